/*
 * Launches the Splash activity under Robolectric, then follows whatever screens it opens, up to
 * three hops. At each hop it lets the main looper run for ten simulated seconds, reads the intent
 * the current screen started and builds that activity from it. It prints each hop, then the final
 * activity's class and title. Last, it walks the final view tree depth-first and prints every
 * visible non-empty text. activityClass turns an intent's component name into the class that
 * buildActivity needs.
 */
package com.telmerio.bikepower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the launcher would (Splash), follows the screen it opens and prints where it
 * lands: the activity, its title and the texts on screen. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        // Three hops bound the walk, and a screen that starts nothing within its ten seconds ends
        // it early.
        for (int hop = 0; hop < 3; hop++) {
            // The ten-second idle lets delayed posts, such as a splash timer, fire before the next
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            System.out.println("  -> " + next.getComponent().getShortClassName());
            // The recorded intent is passed along, so the new screen sees the extras the previous
            // one put in it.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A missing class becomes an IllegalStateException, so the run fails instead of
            // printing a wrong landing.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible view's whole subtree is skipped, because the method returns before it
        // visits the children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  | " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
