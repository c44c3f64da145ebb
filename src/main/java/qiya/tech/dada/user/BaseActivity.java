package qiya.tech.dada.user;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Local sign-out: forgets the saved login and restarts the main screen as a new task, which
     * then runs the login again. The context may be the application, so the screen is started
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void logout(Context context) {
        UserInfo.getInstance().clear();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
