/*
 * Starts the launcher activity, then runs print over the same decor view twice: once after the
 * first load and once after clicking the tab_mine tab. Finally it clicks tab_discover and draws
 * that view into an ARGB bitmap, which is saved as PNG. Each step shows whatever the previous
 * click left on screen.
 */
package cn.cyvilia.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the host's part under Robolectric. Launches the manifest's launcher
 * activity (through the App class) against the backend replacement, prints the texts that its
 * screen shows and saves a PNG of it to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component, so the manifest's launcher activity is
        // started whatever its name is. setup() takes the activity through its lifecycle to a
        // visible window.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        activity.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> true);
        System.out.println("== tab 我");
        print(root);
        activity.findViewById(R.id.tab_discover).performClick();
        waitFor(() -> true);
        // createBitmap throws when either size is zero, so the window must already be laid out
        // with a size by this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to target/main-screen.png");
    }

    /**
     * Walks depth-first in child order. A view that is not shown, either itself or through an
     * ancestor, ends the walk for its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
