/*
 * Builds the activity named by the package manager's launch intent. For up to five hops it idles
 * the main looper five seconds and moves on to whichever activity the current one started. Once no
 * further activity is started, it idles two more seconds, prints the visible view tree and renders
 * the decor view at 480 by 800 into a PNG. The PNG goes to the app.screenshot property's path, or
 * to target/app-launch.png if that property is unset.
 */
package com.org.app.lorvelor.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (surefire skips the name): launches the manifest's launcher activity as Android would, follows the screens
 * it starts by itself, prints where the program lands as a view tree and writes a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Passing the launch intent means the activity's getIntent() returns it. If the named
        // class is not an Activity, asSubclass throws ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The five-hop cap stops screens that keep starting one another. The last activity built
        // is the one printed and drawn.
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component cannot be built as a class here, so the walk ends on
            // the current screen.
            if (next == null || next.getComponent() == null) break;
            System.out.println("-> " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("Landed on " + activity.getClass().getName());
        print(root, "");
        // Measures exactly 480 by 800 px, the bitmap's size, so the drawing fills it whatever size
        // the emulated display has.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("app.screenshot", "target/app-launch.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // A gone or invisible view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with NO_ID or a non-positive id print no #name; others print their resource entry
        // name.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
