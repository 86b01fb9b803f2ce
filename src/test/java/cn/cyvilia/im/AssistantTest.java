/*
 * Drives the assistant end to end under Robolectric: MainActivity starts FloatWindowService, whose
 * floating icon opens the panel, shown either as FloatDialog or as FloatFragment. Each test reads
 * private fields through reflection helpers and idles the main looper after clicks so posted work
 * runs. It uses waitFor for answers that come back from the backend. The static panel instances
 * are cleared before each launch and the heard-speech system property is cleared after each test,
 * so no state crosses tests.
 */
package cn.cyvilia.im;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.cyvilia.im.service.FloatWindowService;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.mine.WebviewActivity;
import cn.cyvilia.im.ui.fragment.FloatDialog;
import cn.cyvilia.im.ui.fragment.FloatFragment;
import cn.cyvilia.im.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant: floating icon, panel, app shortcuts, from the app's start. */
public class AssistantTest extends AppTestBase {

    /**
     * Controller for the first MainActivity, kept so the first test can destroy that screen and
     * the third can recreate it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Built by the test from the intent MainActivity started, since Robolectric only records
     * started services.
     */
    private FloatWindowService service;

    @Before
    public void startApp() throws Exception {
        // Clears the static panel instances so a panel tied to an earlier test's activity is not
        // reused.
        setStatic(FloatDialog.class, "floatDialog", null);
        setStatic(FloatFragment.class, "floatFragment", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Launching MainActivity must have asked to start FloatWindowService; the assertion fails
        // otherwise.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(FloatWindowService.class, started).create().get();
    }

    @After
    public void clearHeard() {
        // The tests supply heard speech through this property; clearing it keeps one test's text
        // from reaching the next.
        System.clearProperty("cyvilia.heard");
    }

    @Test
    public void floatingIconIsAddedDraggedSnappedAndItsTapShowsThePanel() throws Exception {
        // Private fields of the service: the floating view and the window parameters it was added
        // with.
        View layout = (View) get(service, "mFloatLayout");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) get(service, "wmParams");
        assertTrue(layout.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The icon starts at the right edge, 40 dp in from the screen width; for example, a width
        // of 720 at density 2 gives 720 - 80 = 640.
        int right = (int) (width - Utils.dp2px(main, 40));
        assertEquals(right, params.x);

        View icon = layout.findViewById(R.id.iv_float);
        // Dragging from near the right edge to x 60 ends with the icon snapped to x 0, the left
        // edge.
        drag(icon, right + 10, 500, 60, 300);
        assertEquals(0, params.x);
        // The y follows the finger: the start y of screen height less 130 dp, plus the vertical
        // move 300 - 500 = -200.
        assertEquals(300 - 500 + (int) (main.getResources().getDisplayMetrics().heightPixels
                - Utils.dp2px(main, 130)), params.y);
        // Released at width - 50, the icon snaps back to the right-edge x.
        drag(icon, 10, 300, width - 50, 300);
        assertEquals(right, params.x);

        // Without the microphone the tap asks for it first.
        icon.performClick();
        // getLastRequestedPermission holds the request the tap made; the panel must not be the
        // latest dialog yet.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FloatDialog);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        icon.performClick();
        // Idle so any work the tap posted to the main thread runs before the panel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once the screen is gone, the next tap shows the panel on the screen that took its place.
        ShadowDialog.getLatestDialog().dismiss();
        // The first screen is destroyed while the service and its icon stay; the icon view is
        // reused from before.
        controller.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's context wraps the new MainActivity, not the destroyed one.
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void typedOrHeardRequestsGetAnAnswerOrALinkCardThatOpensItsPage() {
        FloatDialog panel = showPanel();
        final TextView tv2 = (TextView) panel.findViewById(R.id.tv2);
        final TextView tv3 = (TextView) panel.findViewById(R.id.tv3);
        final View card = panel.findViewById(R.id.meituan);
        EditText input = (EditText) panel.findViewById(R.id.et_content);

        // An empty box is refused.
        panel.findViewById(R.id.bt_send).performClick();
        // Toasts are posted, so the looper is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        // A request heard in two pieces is sent once, when the last piece is in.
        install("com.taobao.taobao");
        // The '|' separates the two pieces of one heard request.
        System.setProperty("cyvilia.heard", "淘宝|购物");
        panel.findViewById(R.id.img_speak).performClick();
        // waitFor idles the looper repeatedly, letting the backend reply reach the card.
        waitFor(() -> card.getVisibility() == View.VISIBLE);

        // A typed greeting gets a plain answer.
        panel.findViewById(R.id.img_keyboard).performClick();
        input.setText("你好");
        panel.findViewById(R.id.bt_send).performClick();
        // The check also requires tv3 to be visible, so leftover text in a hidden view does not
        // count.
        waitFor(() -> tv3.getVisibility() == View.VISIBLE && tv3.getText().toString().startsWith("你好，我是你的小助手"));
        assertEquals("你好", tv2.getText().toString());
        // A plain answer hides the card that the earlier request showed.
        assertEquals(View.GONE, card.getVisibility());
        // The launch of the installed package is checked only now: exactly one launch shows that
        // the two-piece request ran once.
        assertEquals("com.taobao.taobao", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A heard request gets a link card, and the card opens its page; nothing of the earlier
        // request is heard again.
        System.setProperty("cyvilia.heard", "我想看新闻");
        panel.findViewById(R.id.img_speak).performClick();
        // The card's title must change to the new link; the card merely staying visible from
        // before is not enough.
        waitFor(() -> card.getVisibility() == View.VISIBLE
                && "今日头条".contentEquals(((TextView) panel.findViewById(R.id.meituan_txt)).getText()));
        assertEquals("我想看新闻", tv2.getText().toString());
        card.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.toutiao.com/", web.getStringExtra("url"));
        assertEquals("今日头条", web.getStringExtra("title"));

        // The same panel as a dialog fragment hears the same two requests the same way.
        FloatFragment.getInstance().show(main.getSupportFragmentManager(), "float");
        // Idling lets the fragment transaction commit so getView returns the panel.
        shadowOf(Looper.getMainLooper()).idle();
        final View fragment = FloatFragment.getInstance().getView();
        System.setProperty("cyvilia.heard", "淘宝|购物");
        fragment.findViewById(R.id.img_speak).performClick();
        waitFor(() -> fragment.findViewById(R.id.meituan).getVisibility() == View.VISIBLE);
        System.setProperty("cyvilia.heard", "我想看新闻");
        fragment.findViewById(R.id.img_speak).performClick();
        waitFor(() -> fragment.findViewById(R.id.meituan).getVisibility() == View.VISIBLE
                && "今日头条".contentEquals(((TextView) fragment.findViewById(R.id.meituan_txt)).getText()));
        assertEquals("我想看新闻", ((TextView) fragment.findViewById(R.id.tv2)).getText().toString());
        // Again exactly one launch of the installed package, with nothing after it.
        assertEquals("com.taobao.taobao", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shortcutOpensAnInstalledAppOrSaysItIsNotInstalled() throws Exception {
        // Only this shortcut's package is installed; the others must report that they are missing.
        install("com.jingdong.app.mall");

        FloatDialog panel = showPanel();
        ViewPager pager = (ViewPager) panel.findViewById(R.id.viewPager);
        @SuppressWarnings("unchecked")
        List<View> pages = (List<View>) get(panel, "viewPagerList");
        // The shortcuts are split into two grid pages, read through the private list so each page
        // view can be reached directly.
        assertEquals(2, pages.size());

        // Page 1: 网易 is not installed.
        GridView first = (GridView) pages.get(0);
        assertEquals(4, first.getAdapter().getCount());
        // A null view is passed; the position alone chooses the shortcut.
        first.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装网易新闻客户端", ShadowToast.getTextOfLatestToast());

        // Page 2: 京东 opens, 美团 is not installed.
        pager.setCurrentItem(1);
        GridView second = (GridView) pages.get(1);
        assertEquals(2, second.getAdapter().getCount());
        second.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.jingdong.app.mall", opened.getComponent().getPackageName());
        // Position 1 on page two is the shortcut whose app is not installed.
        second.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装美团客户端", ShadowToast.getTextOfLatestToast());

        // The same grid as a dialog fragment: its second page opens 京东 and 美团 too.
        FloatFragment.getInstance().show(main.getSupportFragmentManager(), "float");
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        List<View> fragmentPages = (List<View>) get(FloatFragment.getInstance(), "viewPagerList");
        ((ViewPager) FloatFragment.getInstance().getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ((GridView) fragmentPages.get(1)).performItemClick(null, 0, 0);
        assertEquals("com.jingdong.app.mall", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        ((GridView) fragmentPages.get(1)).performItemClick(null, 1, 1);
        assertEquals("未安装美团客户端", toast());

        // After the screen is recreated, close removes the panel that the screen shows.
        main = controller.recreate().get();
        // Recreation restores the fragment under its tag as a new instance, so it is looked up
        // there rather than through getInstance.
        FloatFragment shown = (FloatFragment) main.getSupportFragmentManager().findFragmentByTag("float");
        shown.getView().findViewById(R.id.ll_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("float"));
        // After removal the dialog may be null, so the check passes if the dialog is missing or
        // hidden.
        assertFalse(shown.getDialog() != null && shown.getDialog().isShowing());
    }

    /**
     * Opens the panel from the floating icon with the microphone already granted, so the tap skips
     * the permission request seen in the first test.
     */
    private FloatDialog showPanel() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View layout;
        try {
            // The reflection call is wrapped so callers need not declare exceptions.
            layout = (View) get(service, "mFloatLayout");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        layout.findViewById(R.id.iv_float).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FloatDialog panel = (FloatDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    /**
     * Registers a bare package with the shadow package manager so lookups by package name find it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 10 ms apart and all with the
     * same down time; for example, (10,300) to (670,300) passes through (340,300).
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * getDeclaredField looks only at the target's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * A null target is how reflection sets a static field.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
