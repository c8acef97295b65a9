/*
 * Starts the back end, launches MainActivity, prints its view tree, and waits past the splash
 * delay. It then builds whatever activity was started next from its intent and prints that screen
 * too. The test asserts nothing and fails only if a step throws.
 */
package com.nornetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nornetix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the back-end stand-in, launches
 * MainActivity in Robolectric and prints what the first screen and the one after the splash show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The back end must be running before MainActivity starts, so that the first screen's
        // requests are answered.
        TestSupport.startBackend();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== First screen: " + main.getClass().getSimpleName());
        System.out.println(TestSupport.describe(main.getWindow().getDecorView(), ""));
        // Idling 4000 ms of main-looper time lets the splash delay run and start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The next activity is built from the started intent's component name and extras, as the
        // system would launch it.
        Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        TestSupport.waitFor(() -> true);
        System.out.println("== Next screen: " + second.getClass().getSimpleName());
        System.out.println(TestSupport.describe(second.getWindow().getDecorView(), ""));
    }
}
