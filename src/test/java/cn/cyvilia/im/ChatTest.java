package cn.cyvilia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.ui.activity.ConversationActivity;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.SealWebActivity;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.ui.activity.UserDetailActivity;
import cn.cyvilia.im.ui.activity.mine.ContactFriendActivity;
import cn.cyvilia.im.ui.activity.mine.GroupChatRoomActivity;
import cn.cyvilia.im.ui.activity.mine.PayPwdSetConfirmActivity;
import cn.cyvilia.im.ui.activity.mine.SettingActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziOpenActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziReceiveActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziSingleSendActivity;
import cn.cyvilia.im.ui.activity.mine.ZhongziGroupSendActivity;
import cn.cyvilia.signin.SignIn;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.location.AMapPreviewActivity;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.sight.player.SightPlayerActivity;

/** I1-I8: chats opened by their links, red packets, video, forwarding, links, location, sight player. */
public class ChatTest extends AppTestBase {
    /**
     * Resolves the link against the manifest first, so a broken intent filter fails here, then
     * builds ConversationActivity with that same intent.
     */
    static ConversationActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConversationActivity.class.getName(), ri.activityInfo.name);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /**
     * Opens the plugin panel and returns the item whose title matches exactly; fail throws, so the
     * trailing null is never returned.
     */
    static View plugin(Activity a, String title) {
        a.findViewById(R.id.rc_plugin_toggle).performClick();
        ViewGroup panel = a.findViewById(R.id.rc_plugin_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View item = panel.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.rc_plugin_title)).getText().toString())) {
                return item;
            }
        }
        fail("no plugin " + title);
        return null;
    }

    /**
     * Builds the row for a list position straight from the adapter, so no layout pass is needed,
     * and returns the first child of its content area, which is the view the tests click.
     */
    static View row(Activity a, int pos) {
        ListView list = a.findViewById(R.id.rc_list);
        View row = list.getAdapter().getView(pos, null, list);
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    /**
     * Reads the balance on a separate thread that is joined before returning, so the value is
     * ready; an exception comes back as its text, which then fails the equality assertion with a
     * readable message.
     */
    static String seeds(final Context ctx) throws Exception {
        final String[] r = new String[1];
        Thread t = new Thread(() -> {
            try {
                r[0] = new SealAction(ctx).amount().getAmount();
            } catch (Exception e) {
                r[0] = e.toString();
            }
        });
        t.start();
        t.join();
        return r[0];
    }

    @Test
    public void groupVideoIsSentPlayedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConversationActivity a = open("rong://cn.cyvilia.im/groupconversation/group?targetId=7&title=g");
        ShadowActivity sa = shadowOf(a);
        File f = new File(app.getFilesDir(), "v.mp4");
        // A three-byte file is enough to give the cursor a real path to point to.
        new FileOutputStream(f).write(new byte[]{1, 2, 3});
        String[] cols = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        MatrixCursor none = new MatrixCursor(cols);
        MatrixCursor mc = new MatrixCursor(cols);
        mc.addRow(new Object[]{f.getAbsolutePath(), 12500});
        // Registers FakeMedia under the media authority; its answer is set through the static
        // cursor before each pick.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        // The history size before picking, used to show that only one of the two picks adds a
        // message.
        int sent = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "7").size();
        // an item the store has no row for is not sent; the picked video is
        for (MatrixCursor c : new MatrixCursor[]{none, mc}) {
            FakeMedia.cursor = c;
            plugin(a, "视频").performClick();
            ShadowActivity.IntentForResult ifr = sa.getNextStartedActivityForResult();
            assertEquals("android.intent.action.PICK", ifr.intent.getAction());
            // Both passes return the same content URI; only the cursor behind it differs, empty
            // first and then one row.
            sa.receiveResult(ifr.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/5")));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The empty cursor that the app received must have been closed by it.
        assertTrue(none.isClosed());
        List<Message> h = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "7");
        assertEquals(sent + 1, h.size());
        SightMessage sm = (SightMessage) h.get(h.size() - 1).getContent();
        // 12500 ms becomes 12: the duration is kept in whole seconds with the fraction dropped.
        assertEquals(12, sm.getDuration());
        // The last history entry is also the last list row, which is clicked to start the player.
        View v = row(a, h.size() - 1);
        v.performClick();
        Intent play = sa.getNextStartedActivity();
        assertEquals(SightPlayerActivity.class.getName(), play.getComponent().getClassName());
        SightPlayerActivity p = Robolectric.buildActivity(SightPlayerActivity.class, play).setup().get();
        ViewGroup player = p.findViewById(R.id.rc_sight_player);
        // Long-pressing the player's second child opens a popup whose download entry saves the
        // video.
        player.getChildAt(1).performLongClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.tvDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Answers every query with whatever cursor the test last put in the static field, ignoring the
     * URI and arguments.
     */
    public static class FakeMedia extends QueryProvider {
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return cursor;
        }
    }

    @Test
    public void forwardLocationAndLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConversationActivity a = open("rong://cn.cyvilia.im/conversation/private?targetId=10003&title=x");
        ShadowActivity sa = shadowOf(a);
        ((EditText) a.findViewById(R.id.rc_edit_text)).setText("看看 https://example.com/page");
        // Sends a text holding a link, which is then opened and forwarded before a location is
        // sent.
        a.findViewById(R.id.rc_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Count minus one is the index of the row just sent.
        int sent = ((ListView) a.findViewById(R.id.rc_list)).getCount() - 1;
        // link
        row(a, sent).performClick();
        // The started intent is resolved through the manifest to check that SealWebActivity
        // receives it, then built to see the page it loads.
        Intent web = sa.getNextStartedActivity();
        ResolveInfo ri = app.getPackageManager().resolveActivity(web, 0);
        assertEquals(SealWebActivity.class.getName(), ri.activityInfo.name);
        SealWebActivity w = Robolectric.buildActivity(SealWebActivity.class, web).setup().get();
        assertEquals("https://example.com/page", shadowOf((WebView) w.findViewById(R.id.rc_webview)).getLastLoadedUrl());
        // forward: long press, share action
        row(a, sent).performLongClick();
        // A long press reveals the more-actions bar; the visibility of its parent is what shows or
        // hides it.
        ViewGroup actions = a.findViewById(R.id.rc_more_actions);
        assertEquals(View.VISIBLE, ((View) actions.getParent()).getVisibility());
        // The first action is the one that starts the share screen for a result, with request code
        // 500.
        actions.getChildAt(0).performClick();
        ShadowActivity.IntentForResult ifr = sa.getNextStartedActivityForResult();
        assertEquals(500, ifr.requestCode);
        final ShareMsgActivity s = Robolectric.buildActivity(ShareMsgActivity.class, ifr.intent).setup().get();
        final ListView list = s.findViewById(R.id.share_list);
        // The share targets load in the background; five or more rows means the list is filled.
        waitFor(() -> list.getAdapter().getCount() >= 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            String name = ((TextView) r.findViewById(R.id.share_name)).getText().toString();
            String kind = ((TextView) r.findViewById(R.id.share_kind)).getText().toString();
            // && binds tighter than ||, so the named group is picked, and the first row too if it
            // is a friend.
            if (kind.equals("群组") && name.equals("读书会") || kind.equals("好友") && i == 0) {
                list.performItemClick(r, i, i);
            }
        }
        // Confirming sends to every picked target and finishes the share screen.
        s.findViewById(R.id.text_right).performClick();
        assertTrue(s.isFinishing());
        // The named group has id 9 here; its history must end with the forwarded text, unchanged.
        List<Message> g = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "9");
        assertEquals("看看 https://example.com/page", ((TextMessage) g.get(g.size() - 1).getContent()).getContent());
        // Handing back RESULT_OK is what closes the more-actions bar.
        sa.receiveResult(ifr.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, ((View) actions.getParent()).getVisibility());
        // location
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        // A GPS fix stamped with the current time; the same coordinates must reappear in the
        // navigation URI at the end.
        loc.setLatitude(22.5333);
        loc.setLongitude(113.9305);
        loc.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled first so the simulated fix is delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(loc);
        plugin(a, "位置").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> h = RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10003");
        // The location message is the last history entry and so also the last row.
        row(a, h.size() - 1).performClick();
        Intent prev = sa.getNextStartedActivity();
        assertEquals(AMapPreviewActivity.class.getName(), prev.getComponent().getClassName());
        AMapPreviewActivity p = Robolectric.buildActivity(AMapPreviewActivity.class, prev).setup().get();
        // Route opens a popup; its photographBtn item starts the navigation app with the fix as
        // lat and lon.
        p.findViewById(R.id.rl_route).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.photographBtn).performClick();
        Intent nav = shadowOf(p).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertTrue(nav.getData().toString().contains("lat=22.5333&lon=113.9305"));
    }

    /** The phone's contacts: 王芳 and 小林 (林晓); each account's list shows the other. */
    public static class TwoContacts extends QueryProvider {
        /**
         * Without a selection it lists two contacts as (id, name) rows; with one it returns a
         * single phone column, chosen by whether the selection ends in =1.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns follow the caller's projection, so the rows must fit the columns the app
            // asks for.
            MatrixCursor c = new MatrixCursor(projection);
            if (selection == null) {
                c.addRow(new Object[]{1, "王芳"});
                c.addRow(new Object[]{2, "小林"});
            } else {
                c.addRow(new Object[]{selection.endsWith("=1") ? "13900139003" : "13800138001"});
            }
            return c;
        }
    }

    @Test
    public void packetsReachTheOtherAccountWhoSeesThemReceived() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the contacts provider under the contacts authority for the whole test, serving
        // both accounts.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TwoContacts());
        // 我 → 通讯录好友 → the one contact → 发起聊天
        BiFunction<MainActivity, String, ConversationActivity> chatWith = (main, name) -> {
            main.findViewById(R.id.tab_mine).performClick();
            main.findViewById(R.id.mine_contacts).performClick();
            ContactFriendActivity contacts = Robolectric.buildActivity(ContactFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView list = contacts.findViewById(R.id.recycle_list);
            // The adapter is set once the contact list has loaded.
            waitFor(() -> list.getAdapter() != null);
            // RecyclerView creates view holders only after measure and layout; without them
            // findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            View friend = list.findViewHolderForAdapterPosition(0).itemView;
            // The first listed contact must carry the given name before the chat it links to is
            // opened.
            assertEquals(name, ((TextView) friend.findViewById(R.id.realname)).getText().toString());
            friend.findViewById(R.id.rootview).performClick();
            UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
            detail.findViewById(R.id.start_chat).performClick();
            return open(shadowOf(detail).getNextStartedActivity().getData().toString());
        };
        // The last row of a chat, found from the list's current count.
        Function<Activity, View> lastRow = c -> row(c, ((ListView) c.findViewById(R.id.rc_list)).getCount() - 1);
        // A stored pay password lets the plugin open the send screen; later, the other account's
        // tap opens PayPwdSetConfirmActivity instead.
        app.getSharedPreferences("config", 0).edit().putString("loginpaypwd", "123456").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationActivity a = chatWith.apply(main, "王芳");
        plugin(a, "种子红包").performClick();
        ShadowActivity.IntentForResult ifr = shadowOf(a).getNextStartedActivityForResult();
        ZhongziSingleSendActivity s = Robolectric.buildActivity(ZhongziSingleSendActivity.class, ifr.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_peak_num)).setText("12");
        ((EditText) s.findViewById(R.id.et_peak_message)).setText("给王芳");
        s.findViewById(R.id.btn_putin).performClick();
        // Finishing marks the send as done, and the screen's result intent carries the message
        // back.
        waitFor(s::isFinishing);
        // Robolectric does not route results by itself, so the send screen's result is passed to
        // the chat here.
        shadowOf(a).receiveResult(ifr.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // 988 is the balance expected after the 12 seeds leave this account.
        assertEquals("988", seeds(app));
        // 社群 → 户外社群: a group packet, on the sent side for 林晓
        main.findViewById(R.id.mine_community).performClick();
        GroupChatRoomActivity rooms = Robolectric.buildActivity(GroupChatRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView roomList = rooms.findViewById(R.id.rl_groupchatroom);
        // Exactly one room is owned by this account.
        waitFor(() -> roomList.getAdapter().getItemCount() == 1);
        roomList.measure(0, 0);
        roomList.layout(0, 0, 480, 2000);
        roomList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The room's link is kept so the group chat can be opened again at the end, as the other
        // account.
        String groupLink = shadowOf(rooms).getNextStartedActivity().getData().toString();
        ConversationActivity g = open(groupLink);
        plugin(g, "种子红包").performClick();
        ifr = shadowOf(g).getNextStartedActivityForResult();
        ZhongziGroupSendActivity gs = Robolectric.buildActivity(ZhongziGroupSendActivity.class, ifr.intent).setup().get();
        ((EditText) gs.findViewById(R.id.et_peak_num)).setText("5");
        ((EditText) gs.findViewById(R.id.et_peak_amount)).setText("2");
        ((EditText) gs.findViewById(R.id.et_peak_message)).setText("户外见");
        gs.findViewById(R.id.btn_putin).performClick();
        waitFor(gs::isFinishing);
        shadowOf(g).receiveResult(ifr.intent, Activity.RESULT_OK, shadowOf(gs).getResultIntent());
        // The right-hand packet drawable marks the packet as sent by this account.
        assertEquals(R.drawable.icon_hongbao_r_normal, shadowOf(lastRow.apply(g).getBackground()).getCreatedFromResId());
        // 设置 → 退出登录, then 王芳 signs in
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.ac_set_exit).performClick();
        // Confirms the logout dialog; the main screen finishing shows that the sign-out went
        // through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        // The property picks the account SignIn uses, and it is cleared so later sign-ins use the
        // default.
        System.setProperty(SignIn.ACCOUNT_PROPERTY, "10003");
        SignIn.signIn(app);
        System.clearProperty(SignIn.ACCOUNT_PROPERTY);
        // A new main screen is built, since the earlier one finished at logout.
        ConversationActivity b = chatWith.apply(Robolectric.buildActivity(MainActivity.class).setup().get(), "小林");
        plugin(b, "种子红包").performClick();
        assertEquals(PayPwdSetConfirmActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The last row of this chat is the single packet sent from the first account, shown with
        // its wish text.
        View packet = lastRow.apply(b);
        assertEquals("给王芳", ((TextView) packet.findViewById(R.id.content)).getText().toString());
        // The left-hand drawable marks the packet as received.
        assertEquals(R.drawable.icon_hongbao_l_normal, shadowOf(packet.getBackground()).getCreatedFromResId());
        packet.performClick();
        ZhongziOpenActivity o = Robolectric.buildActivity(ZhongziOpenActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        // Opening the packet finishes this screen and starts the receive screen with what was
        // claimed.
        o.findViewById(R.id.bt_kai).performClick();
        waitFor(o::isFinishing);
        ZhongziReceiveActivity r = Robolectric.buildActivity(ZhongziReceiveActivity.class, shadowOf(o).getNextStartedActivity()).setup().get();
        // 12 is the number of seeds the sender put in.
        assertEquals("12", ((TextView) r.findViewById(R.id.amount)).getText().toString());
        RecyclerView claims = r.findViewById(R.id.list);
        claims.measure(0, 0);
        claims.layout(0, 0, 480, 2000);
        // The first claim row names the account that just opened the packet.
        assertEquals("王芳", ((TextView) claims.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        // 312 is this account's balance expected once the 12 seeds are added.
        assertEquals("312", seeds(app));
        // A member who does not own 户外社群 has no screen that lists it: its chat by the link.
        assertEquals(R.drawable.icon_hongbao_l_normal, shadowOf(lastRow.apply(open(groupLink)).getBackground()).getCreatedFromResId());
    }
}
