/*
 * Shared Robolectric helpers. One back-end server is kept in a static field and reused by every
 * test in the sandbox. A session reset clears CurrentSession's singleton through reflection. A
 * polling wait pumps the main looper, and describe turns a view tree into text. startBackend
 * always resets the session, so each test starts from saved data rather than from the previous
 * test's memory.
 */
package com.nornetix;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterex.appSpecificUtils.CurrentSession;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the back-end stand-in once per JVM sandbox and waits on the main looper for answers. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once; each caller then gets a fresh app session, as after a new start. */
    public static BackendServer startBackend() {
        // Only the first call starts a server; later calls keep the same instance, so a switch set
        // on it lasts until some test turns it back.
        if (server == null) {
            server = BackendServer.start(0);
        }
        restartSession();
        return server;
    }

    /** Drops the session as a new start of the app would; the next getCI() loads what was saved. */
    public static void restartSession() {
        try {
            // Clearing the private static field makes the next getCI() build a new session. A
            // missing field raises IllegalStateException, so a test does not run on the old
            // session.
            Field instance = CurrentSession.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each looper pass, about every 20 ms, for up to 10
        // seconds. A null answer counts as not met, because only Boolean.TRUE ends the wait.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The texts shown in a view tree, one line each, indented by depth. */
    public static String describe(View view, String indent) {
        // Each level adds two spaces. For example, a FrameLayout holding a visible TextView with
        // id title and text Hi gives two lines, the second indented and ending in "Hi". Children
        // that are not visible are skipped along with their subtrees.
        StringBuilder out = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    out.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
                }
            }
        }
        return out.toString();
    }
}
