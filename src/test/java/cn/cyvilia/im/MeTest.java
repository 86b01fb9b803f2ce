/*
 * Exercises the screens of the mine section one at a time under Robolectric. Each screen is built
 * either directly or from the Intent the previous screen started. The tests check the views and
 * also what ends up in the config SharedPreferences. setUp fetches sp again before every test, so
 * checks on keys such as loginpaypwd, password, loginsign and loginarea see what the screens
 * wrote. The static helpers open, text, popupList and draw each turn a row tap, a label read, a
 * popup lookup or a gesture into one call that the tests chain together.
 */
package cn.cyvilia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;

import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.ui.activity.UpdatePasswordActivity;
import cn.cyvilia.im.ui.activity.mine.AccountSafeActivity;
import cn.cyvilia.im.ui.activity.mine.CollectionDetailActivity;
import cn.cyvilia.im.ui.activity.mine.ConfirmCityActivity;
import cn.cyvilia.im.ui.activity.mine.GestureActivity;
import cn.cyvilia.im.ui.activity.mine.MyCollectionActivity;
import cn.cyvilia.im.ui.activity.mine.MyQrCodeActivity;
import cn.cyvilia.im.ui.activity.mine.MySignWordActivity;
import cn.cyvilia.im.ui.activity.mine.NoSeeFriendCircleActivity;
import cn.cyvilia.im.ui.activity.mine.PayPwdSetActivity;
import cn.cyvilia.im.ui.activity.mine.PayPwdSetConfirmActivity;
import cn.cyvilia.im.ui.activity.mine.PhotoAlbumActivity;
import cn.cyvilia.im.ui.activity.mine.SelectCityActivity;
import cn.cyvilia.im.ui.activity.mine.SettingActivity;
import cn.cyvilia.im.ui.activity.mine.VideoPlayActivity;
import cn.cyvilia.im.ui.activity.mine.WalletActivity;
import cn.cyvilia.im.ui.activity.mine.WebviewActivity;
import cn.cyvilia.im.utils.Constants;

/** The "me" screens against the backend replacement. */
public class MeTest extends AppTestBase {
    /**
     * The same config preferences file the screens write to; reading it after an action checks
     * what they kept.
     */
    SharedPreferences sp;

    @Before
    public void setUp() {
        Context c = RuntimeEnvironment.getApplication();
        sp = c.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void wallet() throws Exception {
        final WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        final TextView seed = a.findViewById(R.id.tv_seed);
        // The seed balance is filled in after a request, so the test waits for the text instead of
        // asserting it right after setup.
        waitFor(() -> "1000".equals(seed.getText().toString()));
        a.findViewById(R.id.ll_wallet_grid6).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        // The bill row passes its title as an extra and WebviewActivity shows it, so the title is
        // checked on both sides of the hand-off.
        assertEquals("账单记录", i.getStringExtra("title"));
        WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, i).setup().get();
        assertEquals("账单记录", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.ll_wallet_grid10).performClick();
        assertEquals(PayPwdSetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payPwdAndGesture() throws Exception {
        // The controller is kept so that pause().resume() can later make the screen refresh its
        // title and its gesture switch from stored state.
        ActivityController<PayPwdSetActivity> ctl = Robolectric.buildActivity(PayPwdSetActivity.class).setup();
        PayPwdSetActivity a = ctl.get();
        TextView title = a.findViewById(R.id.title);
        assertEquals("设置支付密码", title.getText().toString());
        a.findViewById(R.id.pay_pwd).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        PayPwdSetConfirmActivity c = Robolectric.buildActivity(PayPwdSetConfirmActivity.class, i).setup().get();
        assertEquals("设置支付密码", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        // Child 1 of pwd_view is the EditText that takes the digits and child 0 is the prompt. The
        // screen reacts to each text change, so setText alone submits.
        ViewGroup pv = c.findViewById(R.id.pwd_view);
        ((EditText) pv.getChildAt(1)).setText("12345");
        // Five digits must not submit; the sixth completes the PIN and finishes the screen.
        assertFalse(c.isFinishing());
        ((EditText) pv.getChildAt(1)).setText("123456");
        assertTrue(c.isFinishing());
        String stored = sp.getString("loginpaypwd", "");
        // The stored value must be present and must not contain the plain PIN, so only a
        // transformed form of it is kept.
        assertFalse(stored.isEmpty() || stored.contains("123456"));
        // On resume the screen reads the stored PIN again, which turns the title into the
        // change-PIN wording.
        ctl.pause().resume();
        assertEquals("修改支付密码", title.getText().toString());

        // A change takes the old PIN, then the new one twice.
        a.findViewById(R.id.pay_pwd).performClick();
        c = Robolectric.buildActivity(PayPwdSetConfirmActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        pv = c.findViewById(R.id.pwd_view);
        EditText digits = (EditText) pv.getChildAt(1);
        // Trace of the change flow: 654321 is not the old PIN and is rejected. Then 123456 passes
        // the old-PIN step, and 654321 followed by 111111 differ, so they are rejected with the
        // mismatch toast and the stored value stays the same.
        digits.setText("654321");
        assertEquals("原支付密码错误", toast());
        digits.setText("123456");
        digits.setText("654321");
        digits.setText("111111");
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(c.isFinishing());
        assertEquals(stored, sp.getString("loginpaypwd", ""));
        // The same new PIN entered twice finishes the screen and replaces the stored value.
        digits.setText("654321");
        digits.setText("654321");
        assertTrue(c.isFinishing());
        assertFalse(stored.equals(sp.getString("loginpaypwd", "")));
        a.findViewById(R.id.pay_pwd).performClick();
        c = Robolectric.buildActivity(PayPwdSetConfirmActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        pv = c.findViewById(R.id.pwd_view);
        ((EditText) pv.getChildAt(1)).setText("654321");
        // On a third start, 654321 now passes the old-PIN step and the prompt asks for a new PIN,
        // which shows the change was stored.
        assertEquals("请输入新支付密码", ((TextView) pv.getChildAt(0)).getText().toString());

        CompoundButton sb = a.findViewById(R.id.gesture_pwd);
        assertFalse(sb.isChecked());
        // Switching on opens GestureActivity instead of turning the switch on; after resume the
        // switch stays off until a pattern is stored.
        sb.performClick();
        assertEquals(GestureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ctl.pause().resume();
        assertFalse(sb.isChecked());

        GestureActivity g = Robolectric.buildActivity(GestureActivity.class).setup().get();
        View gv = g.findViewById(R.id.gesture_view);
        // A 300 by 300 layout gives each of the nine dots a 100-pixel cell, which matches the
        // coordinates draw produces.
        gv.layout(0, 0, 300, 300);
        // Dots 0, 1, 2 and 5 are stored as the string 0125 under the password key.
        draw(gv, 0, 1, 2, 5);
        assertTrue(g.isFinishing());
        assertEquals("0125", sp.getString("password", ""));
        ctl.pause().resume();
        // With a pattern stored, the switch reads as checked after resume.
        assertTrue(sb.isChecked());
    }

    /**
     * Dot k sits in column k % 3 and row k / 3 of a 3 by 3 grid of 100-pixel cells and is touched
     * at the centre of its cell. For dot 5, x = 50 + 100 * 2 = 250 and y = 50 + 100 * 1 = 150. The
     * first dot sends DOWN, the others MOVE, and an UP at the last point ends the stroke. Every
     * event shares one timestamp.
     */
    static void draw(View v, int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < dots.length; k++) {
            float x = 50 + 100 * (dots[k] % 3);
            float y = 50 + 100 * (dots[k] / 3);
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (k == dots.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void collection() throws Exception {
        ActivityController<MyCollectionActivity> ctl = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        final MyCollectionActivity a = ctl.get();
        final RecyclerView rv = a.findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates holders for the visible rows, which
        // findViewHolderForAdapterPosition needs further down.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // A row that showed the picture item, bound again to the text item, shows no picture.
        RecyclerView.ViewHolder recycled = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(recycled, 1);
        ImageView picture = recycled.itemView.findViewById(R.id.img);
        // The picture loads asynchronously, so the test waits until it is there before it binds
        // the holder to the text item.
        waitFor(() -> picture.getDrawable() != null);
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertNull(picture.getDrawable());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row opens the detail for a result, so a delete made there can report back to the
        // list.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("1", i.getStringExtra("id"));
        assertEquals("2024-05-18", i.getStringExtra("date"));
        final CollectionDetailActivity d = Robolectric.buildActivity(CollectionDetailActivity.class, i).setup().get();
        d.findViewById(R.id.text_right).performClick();
        // Confirming the delete dialog removes the item, and the detail finishes with RESULT_OK
        // once that completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Passing that result back makes the list reload, after which one of the two items
        // remains.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signWord() throws Exception {
        final MySignWordActivity a = Robolectric.buildActivity(MySignWordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("你好世界");
        // 26 left after four characters typed means a limit of 30, because 30 - 4 = 26.
        assertEquals("剩余字数：26", ((TextView) a.findViewById(R.id.text_count)).getText().toString());
        a.findViewById(R.id.submit_selfname).performClick();
        waitFor(() -> a.isFinishing());
        // Submitting stores the text under loginsign, and the screen finishes once the request
        // completes.
        assertEquals("你好世界", sp.getString("loginsign", ""));
    }

    @Test
    public void regionAndQr() throws Exception {
        final SelectCityActivity s = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView rv = s.findViewById(R.id.recycleview);
        rv.measure(0, 0);
        // A 20000-pixel-tall layout puts all 34 rows on screen, so any position has a holder.
        rv.layout(0, 0, 480, 20000);
        assertEquals(34, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.rootview).performClick();
        Intent i = shadowOf(s).getNextStartedActivityForResult().intent;
        // Position 18 travels as the province extra and decides which list ConfirmCityActivity
        // shows.
        assertEquals(18, i.getIntExtra("province", -1));
        ConfirmCityActivity c = Robolectric.buildActivity(ConfirmCityActivity.class, i).setup().get();
        RecyclerView crv = c.findViewById(R.id.recycleview);
        crv.measure(0, 0);
        crv.layout(0, 0, 480, 20000);
        crv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rootview).performClick();
        // ConfirmCityActivity returns the combined province and city text in the area extra.
        assertEquals("广东深圳", shadowOf(c).getResultIntent().getStringExtra("area"));
        // Handing that result to SelectCityActivity stores it under loginarea and finishes it.
        shadowOf(s).receiveResult(i, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitFor(() -> s.isFinishing());
        assertEquals("广东深圳", sp.getString("loginarea", ""));
        MyQrCodeActivity q = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        assertEquals("广东深圳", ((TextView) q.findViewById(R.id.area)).getText().toString());
        Bitmap b = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        assertNotNull(b);
        // The QR bitmap is decoded back with ZXing. Its ARGB pixels become a luminance source,
        // HybridBinarizer turns that into a black-and-white matrix, and QRCodeReader reads the
        // text, which must carry user id 10001.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        assertEquals("app/userid/10001", r.getText());
    }

    @Test
    public void settingsExit() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // open taps set_version and builds the about screen from the started Intent in a single
        // call.
        assertEquals("Cyvilia", text(open(a, R.id.set_version), R.id.about_app_name));
        a.findViewById(R.id.set_account_safe).performClick();
        AccountSafeActivity as = Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("10001", ((TextView) as.findViewById(R.id.userId)).getText().toString());
        as.findViewById(R.id.password).performClick();
        final UpdatePasswordActivity up = Robolectric.buildActivity(UpdatePasswordActivity.class, shadowOf(as).getNextStartedActivity()).setup().get();
        ((EditText) up.findViewById(R.id.old_password)).setText("123456");
        ((EditText) up.findViewById(R.id.new_password)).setText("abc");
        ((EditText) up.findViewById(R.id.confirm_password)).setText("abd");
        up.findViewById(R.id.update_pwd_confirm).performClick();
        // Idling the main looper lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的密码不一致", toast());
        ((EditText) up.findViewById(R.id.confirm_password)).setText("abc");
        up.findViewById(R.id.update_pwd_confirm).performClick();
        // Once the passwords match, the change is submitted and the screen finishes after the
        // request returns.
        waitFor(() -> up.isFinishing());
        // Parallel arrays pair each settings row with the title its screen must show.
        int[] rows = {R.id.set_newmegtoast, R.id.set_chat, R.id.set_help};
        String[] titles = {"新消息提醒", "聊天设置", "帮助与反馈"};
        for (int k = 0; k < rows.length; k++) {
            assertEquals(titles[k], text(open(a, rows[k]), R.id.tv_title));
        }
        Activity privacy = open(a, R.id.set_private);
        assertEquals("隐私", text(privacy, R.id.tv_title));
        // The privacy screen's two rows are opened through open as well, chained on the privacy
        // activity instead of on settings.
        assertEquals("不让他(她)看我的朋友圈", text(open(privacy, R.id.other), R.id.tv_my_title));
        assertEquals("允许朋友查看朋友圈的范围", text(open(privacy, R.id.rl_fw), R.id.tv_my_title));
        // The anonymous receiver can only capture effectively final locals, so a one-element array
        // lets it record that the broadcast came.
        final boolean[] got = {false};
        BroadcastReceiver exit = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got[0] = true;
            }
        };
        // Registering on the application keeps the receiver alive after SettingActivity finishes;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        RuntimeEnvironment.getApplication().registerReceiver(exit, new IntentFilter("EXIT"), Context.RECEIVER_NOT_EXPORTED);
        a.findViewById(R.id.ac_set_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The broadcast is delivered on the main looper, so the looper is idled before got is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got[0]);
        assertTrue(a.isFinishing());
    }

    /** Taps the row and sets up the screen that it starts. */
    static Activity open(Activity from, int row) throws Exception {
        // If the tap started nothing, getNextStartedActivity returns null and the next line throws
        // NullPointerException.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the Intent's component name, so callers never name the screen.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView popupList() {
        // The application shadow tracks the latest PopupWindow shown anywhere, so this has to be
        // called right after the long press that opened it.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return find(pw.getContentView(), ListView.class, null);
    }

    @Test
    public void collectionForwardAndShare() throws Exception {
        final MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycleview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // A long press opens a popup menu instead of a screen; peekNextStartedActivity confirms
        // this without taking anything off the queue.
        row.performLongClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        ListView lv = popupList();
        assertEquals(2, lv.getAdapter().getCount());
        // Item 0 forwards: it starts ShareMsgActivity and leaves a sticky ForwardMessageBean with
        // the one message on the default EventBus.
        lv.performItemClick(lv, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareMsgActivity.class.getName(), i.getComponent().getClassName());
        ForwardMessageBean fb = EventBus.getDefault().getStickyEvent(ForwardMessageBean.class);
        assertEquals(1, fb.getMessages().size());
        row.performLongClick();
        lv = popupList();
        // Item 1 shares to the circle. After its success toast, the circle feed for user 10001,
        // fetched through CircleAction, must contain the collected text, and the feed is passed as
        // the assertion message so a failure prints it.
        lv.performItemClick(lv, 1, 1);
        waitFor(() -> "发送朋友圈成功".equals(toast()));
        String feed = new CircleAction(a).getCircleData("", "0", "10001", "");
        assertTrue(feed, feed.contains("梧桐山徒步"));
    }

    @Test
    public void albumOpen() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class).putExtra("userId", "10002").putExtra("nickName", "陈明");
        final PhotoAlbumActivity a = Robolectric.buildActivity(PhotoAlbumActivity.class, in).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The album holds at least two entries once loaded, and position 1 is a photo of the other
        // user.
        waitFor(() -> rv.getAdapter().getItemCount() >= 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The content frame's child count is taken before the tap, so one extra child shows that
        // the viewer was added.
        int views = content.getChildCount();
        View img = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lv_photo_item_list);
        img.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the picture viewer covers the album
        assertEquals(views + 1, content.getChildCount());
        // Built without extras, the screen shows the signed-in user's own album, where position 1
        // is the ADD_CAMERA tile.
        final PhotoAlbumActivity own = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        final RecyclerView orv = own.findViewById(R.id.recycler_view);
        waitFor(() -> orv.getAdapter().getItemCount() >= 2);
        assertEquals(Constants.ADD_CAMERA, orv.getAdapter().getItemViewType(1));
        orv.measure(0, 0);
        orv.layout(0, 0, 480, 4000);
        View add = orv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_1);
        // A long press on the tile starts exactly one screen, with the type extra set to text; the
        // second read returning null proves there is only one.
        add.performLongClick();
        Intent p = shadowOf(own).getNextStartedActivity();
        assertEquals("text", p.getStringExtra("type"));
        assertNull(shadowOf(own).getNextStartedActivity());
        // A plain tap shows a dialog instead, and that dialog includes the choose-video option.
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "选择视频"));
        // A refused load shows the no-data text; a later one, with a post that has no date, shows
        // the list again.
        own.onSuccess(100, "{\"code\":\"500\"}");
        // A code other than 200 hides the list.
        assertEquals(View.GONE, orv.getVisibility());
        own.onSuccess(100, "{\"code\":\"200\",\"result\":[{\"message_id\":\"7\",\"message\":\"有日期\",\"create_date\":\"2024-06-09 21:40:00\"},"
                + "{\"message_id\":\"8\",\"message\":\"没有日期\",\"create_date\":\"\"}]}");
        // A later answer with code 200 shows the list again, even though one post has an empty
        // create_date.
        assertEquals(View.VISIBLE, orv.getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.show_no_data).getVisibility());
        assertEquals(4, orv.getAdapter().getItemCount());
    }

    @Test
    public void videoPlayMine() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> m.findViewById(R.id.mine_video).isShown());
        m.findViewById(R.id.mine_video).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText(server.getBaseUrl() + "/files/x.mp4");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent in = shadowOf(m).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/files/x.mp4", in.getStringExtra("url"));
        // No video is behind that address: the screen opens all the same.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(in.getStringExtra("url")), new IllegalArgumentException("setDataSource failed"));
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, in).setup().get();
        // After the control is tapped, the video view must still be visible even though its source
        // failed.
        v.findViewById(R.id.control).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.video).getVisibility());
    }

    @Test
    public void noSee() throws Exception {
        // The type extra chooses which variant of the screen opens, and the title confirms which
        // variant it was.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NoSeeFriendCircleActivity.class).putExtra("type", "bkt");
        NoSeeFriendCircleActivity a = Robolectric.buildActivity(NoSeeFriendCircleActivity.class, in).setup().get();
        assertEquals("不看他(她)的朋友圈", ((TextView) a.findViewById(R.id.tv_my_title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        // Position 4's image only shows a toast and starts no screen.
        rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加", toast());
    }
}
