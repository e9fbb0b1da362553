package com.zennolor.mobile.jrlm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import org.greenrobot.eventbus.EventBus;
import spa.lyh.cn.lib_https.CommonOkHttpClient;
import stubserver.StubServer;

/**
 * What the tests share: the replacement server on this machine (the pom points the app's hosts at it through the
 * setting jrlm.server), waiting for the app's network answers on the main looper, and what a screen shows.
 */
public final class Host {
    private Host() {
    }

    public static StubServer server() {
        String server = System.getProperty("jrlm.server");
        return StubServer.start("127.0.0.1", Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads first). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until no request is under way and the answers that came in are handled. */
    public static void waitForAnswers() {
        waitFor(() -> !underWay());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean underWay() {
        Dispatcher dispatcher = CommonOkHttpClient.getClient().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
    }

    /**
     * Lets the requests still under way end before the test does, so that no answer reaches the app during the next
     * test (the host drops what the main looper still holds when a test ends), and gives the next test a fresh
     * EventBus, as a new process of the app would have: screens of this test stay registered on the old one.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        while (underWay() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that a person sees on the screen, one a line, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
