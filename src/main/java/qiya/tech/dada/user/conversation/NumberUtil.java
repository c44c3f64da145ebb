package qiya.tech.dada.user.conversation;

public class NumberUtil {

    /**
     * True for a non-empty run of digits; false for "", null, signs, dots and anything else.
     */
    public static boolean isInteger(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
