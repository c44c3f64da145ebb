package qiya.tech.dada.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dada.server.DadaServer;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;
import qiya.tech.dada.user.utils.ButtonUtil;

/** Test helpers: one backend replacement per sandbox, waiting on the main looper, login, screen texts. */
public final class TestSupport {
    private static DadaServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the backend replacement once and points the app's Constants at it. */
    public static synchronized DadaServer server() {
        if (server == null) {
            server = DadaServer.start(0);
            System.setProperty("dada.api", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the steps while the lawyer lists {@code count} practice realms (its own, repeated past
     * three, so filters find the same lawyers), then gives it back its own.
     */
    public static void withRealms(String lawyerUid, int count, Runnable steps) {
        DadaServer.Lawyer lawyer = server().lawyers.get(lawyerUid);
        String[] own = lawyer.realms;
        String[] realms = new String[count];
        for (int i = 0; i < count; i++) {
            realms[i] = own[i % own.length];
        }
        synchronized (server) {
            lawyer.realms = realms;
        }
        try {
            steps.run();
        } finally {
            synchronized (server) {
                lawyer.realms = own;
            }
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls finish: idles the main looper for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number no other test has used, so each test logs in as a new user. */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000L);
    }

    /**
     * Logs in as a new user through the app's own start: MainActivity, logged out, runs the one-tap
     * login, which ends by starting MainActivity again. Returns that logged-in MainActivity.
     */
    public static MainActivity login() {
        server();
        System.setProperty("dada.phone", newPhone());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> UserInfo.getInstance().isAutoLogin());
        Intent next = nextStarted(MainActivity.class);
        first.pause().stop();
        freshTaps();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * The fast-tap guard keeps its last tap in a static, which outlives a test in the same sandbox:
     * move the clock past it so the test's first tap counts, as in a new process.
     */
    public static void freshTaps() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ButtonUtil.isNotFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next activity the app started, which must be of the given class; its intent. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Starts the activity an intent of the app names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under a view, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
