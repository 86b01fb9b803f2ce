/*
 * Checks what the main screen does over its lifecycle. Setting it up stores the signed-in user id
 * under userIdKey in the config preferences and starts FloatWindowService, and an EXIT broadcast
 * finishes it and removes that key. The first test also follows the circle row and the settings
 * row of the mine tab to the screens they start.
 */
package cn.cyvilia.im;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.cyvilia.circle.activity.CircleMainActivity;
import cn.cyvilia.im.service.FloatWindowService;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.mine.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsDiscoverRowsSignsInAndStartsTheFloatingIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads the id straight from the config preferences, so the test checks what sign-in
        // stored, not what the UI shows.
        assertEquals("10001", activity.getSharedPreferences("config", 0).getString("userIdKey", null));
        assertTrue(activity.findViewById(R.id.circlely).isShown());
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.circlely).performClick();
        assertEquals(CircleMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tab_mine).performClick();
        // The mine tab's views show only once the tab switch has settled, so the test waits before
        // it clicks.
        waitFor(() -> activity.findViewById(R.id.mine_setting).isShown());
        View setting = activity.findViewById(R.id.mine_setting);
        assertTrue(setting.isShown());
        setting.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void exitSignsOutAndClosesTheMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setPackage limits the broadcast to this app, so a receiver registered as not exported
        // still gets it.
        activity.sendBroadcast(new Intent("EXIT").setPackage(activity.getPackageName()));
        waitFor(() -> activity.isFinishing());
        // A null read shows that the key was removed, not merely set to another value.
        assertEquals(null, activity.getSharedPreferences("config", 0).getString("userIdKey", null));
    }
}
