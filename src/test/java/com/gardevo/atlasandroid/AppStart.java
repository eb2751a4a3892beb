package com.gardevo.atlasandroid;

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
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command (README): runs the launcher activity in Robolectric with the stand-in server up,
 * follows each activity the app starts (Splash -> UrlActivity -> MainActivity) and prints what the
 * screen shows. Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Lets the main looper run for the given time, in steps, so background answers get posted. */
    public static void run(long millis) {
        // Steps of 100ms of looper time; for example, run(2500) takes 25 steps.
        for (long t = 0; t < millis; t += 100) {
            // idleFor advances the paused main looper's clock. The real sleep gives background
            // threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        // The condition is checked every 200ms of looper time. After a timeout this returns false,
        // and it does not throw.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 200) run(200);
        return condition.getAsBoolean();
    }

    public static boolean runUntil(java.util.function.BooleanSupplier condition) {
        return runUntil(condition, 60000);
    }

    /** Starts the activity the given one started last, or returns null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            // The intent must name its component, as the class is loaded from it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts SplashActivity and follows the activities it opens until MainActivity shows. */
    public static Activity startApp() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop also ends when an activity starts nothing, and then the activity returned need
        // not be MainActivity.
        while (!(activity instanceof MainActivity)) {
            // Time passes before following, so timers and background answers can start the next
            // activity.
            run(2500);
            Activity next = follow(activity);
            if (next == null) break;
            System.out.println("== " + next.getClass().getSimpleName());
            activity = next;
        }
        final Activity home = activity;
        // This waits for either the loaded pager or the failure layout, whichever appears first.
        runUntil(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null
                || home.findViewById(R.id.main_failure_layout).getVisibility() == View.VISIBLE, 60000);
        run(1000);
        return activity;
    }

    static void printTexts(View view, StringBuilder out) {
        // Hidden or gone subtrees are skipped whole, so only text on screen is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), out);
        }
    }

    @Test
    public void start() throws java.io.IOException {
        Activity activity = startApp();
        StringBuilder out = new StringBuilder();
        printTexts(activity.getWindow().getDecorView(), out);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + out);
        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a nonzero size, because createBitmap throws for a width
        // or height of 0.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw produce real pixels here.
        screen.draw(new android.graphics.Canvas(picture));
        try (java.io.FileOutputStream png = new java.io.FileOutputStream("target/screen.png")) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== picture of the screen: target/screen.png");
    }
}
