package qiya.tech.dada.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dada.server.DadaServer;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

/**
 * The app's start (README), not a test: starts the backend replacement on 127.0.0.1, launches the
 * manifest's launcher activity under Robolectric as Android would, lets it load, prints the visible
 * texts of the screen and writes a PNG of it to target/start-screen.png. Run with mvn -Pstart test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DadaServer server = DadaServer.start(Integer.getInteger("dada.port", 8080));
        System.setProperty("dada.api", server.baseUrl());
        System.out.println("backend replacement at " + server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = TestSupport.launch(launch);
        if (!UserInfo.getInstance().isAutoLogin()) {
            System.out.println("logged out: one-tap login");
            TestSupport.idleUntil(() -> UserInfo.getInstance().isAutoLogin());
            activity = TestSupport.launch(TestSupport.nextStarted(MainActivity.class));
        }
        final Activity shown = activity;
        TestSupport.idleUntil(() -> {
            ListView list = shown.findViewById(R.id.law_listv);
            return list != null && list.getCount() > 0;
        });
        TestSupport.settle(1000);
        // Let a second pass on the screen's clock, so that timers such as the countdown tick once.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = shown.getWindow().getDecorView();
        System.out.println("screen " + shown.getClass().getSimpleName() + " shows:");
        for (String text : TestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        int width = 720, height = 1440;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture written to " + png.getAbsolutePath());
        server.stop();
    }
}
