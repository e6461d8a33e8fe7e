/*
 * Drives the app's first two screens under Robolectric without a device. The test resolves the
 * launcher activity from the manifest and builds it, advances the main looper, and clicks
 * buttonStart. It then builds whichever activity that click started and walks its view tree. Each
 * step depends on the one before it: the click needs the splash's inflated layout, and the second
 * activity comes only from the intent the click recorded.
 */
package com.syratix.calandar.hijri;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): launches the manifest's launcher
 * activity under Robolectric, waits out the splash, taps Start and prints the main menu's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Restricting the intent to the app's own package keeps the query to this manifest; get(0)
        // takes the first match and throws if no activity declares a launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists before views are looked up.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // idleFor advances the main looper's clock by six seconds and runs every task that falls
        // due in that span, such as delayed posts the splash queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button start = splash.findViewById(R.id.buttonStart);
        System.out.println("Tapping " + start.getText());
        start.performClick();
        // The shadow records intents passed to startActivity instead of launching them; next is
        // null if the click started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity menu = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println(menu.getClass().getSimpleName() + " shows:");
        printButtons(menu.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first and prints a Button before its children. Only each button's own
     * visibility is checked, so buttons inside a hidden parent may still print.
     */
    private static void printButtons(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
