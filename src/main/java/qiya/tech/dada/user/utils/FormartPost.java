package qiya.tech.dada.user.utils;

import com.google.gson.Gson;

public class FormartPost {

    /**
     * The object as a JSON request body.
     */
    public static String formartData(Object data) {
        return new Gson().toJson(data);
    }
}
