/*
 * Walks through the app's people features: nearby users, phone contacts who also use the app, a
 * user's detail with album, tags, chat and delete, and communities made of groups. Each screen is
 * built from the Intent the previous one started. The tests check the views and then query the
 * server at server.getBaseUrl() to confirm that a change was stored. The helpers keep the chain
 * short: start checks the target class before building, row binds a RecyclerView item without
 * layout, and tick clicks a ListView row's checkbox. post, communities and groupsOf query the
 * server directly, and Contacts answers the contact queries from a fixed list.
 */
package cn.cyvilia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.cyvilia.im.server.pinyin.CharacterParser;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.UserDetailActivity;
import cn.cyvilia.im.server.network.http.HttpManager;
import cn.cyvilia.im.server.network.http.RequestParams;
import cn.cyvilia.im.ui.activity.mine.ContactFriendActivity;
import cn.cyvilia.im.ui.activity.mine.DetailToDeleteActivity;
import cn.cyvilia.im.ui.activity.mine.FujinderenActivity;
import cn.cyvilia.im.ui.activity.mine.GroupChatRoomActivity;
import cn.cyvilia.im.ui.activity.mine.PhotoAlbumActivity;
import cn.cyvilia.im.ui.activity.mine.SelectChatRoomActivity;
import cn.cyvilia.im.ui.activity.mine.SetUserDetailFlagActivity;
import cn.cyvilia.im.ui.activity.mine.UpdateSelectChatRoomActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/** People and communities, from the app's start, against the backend replacement. */
public class PeopleTest extends AppTestBase {


    // ------------------------------------------------------------------ nearby people

    @Test
    public void nearbyPeopleNearestFirstThenOnesDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the location permissions and setting a last known network fix lets
        // FujinderenActivity get a position without waiting for an update.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(113.9600);
        here.setLatitude(22.5610);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nearfriendly).performClick();
        FujinderenActivity nearby = start(FujinderenActivity.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView list = nearby.findViewById(R.id.recycle_list);
        // The adapter is set only after the nearby query returns, so its presence marks the list
        // as loaded.
        waitFor(() -> list.getAdapter() != null);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row binds each position into a fresh holder, so the names can be read without a
            // layout pass.
            names.add(text(row(list, i), R.id.name));
        }
        // Measured from the uploaded position (by the seed position 陈明 would come first).
        assertEquals("[王芳, 陈明, 赵磊]", names.toString());

        // The first, nearest row opens UserDetailActivity with a Friend that carries that user's
        // id.
        row(list, 0).findViewById(R.id.rootview).performClick();
        Intent detail = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10003", ((cn.cyvilia.im.db.Friend) detail.getParcelableExtra("friend")).getUserId());
    }

    @Test
    public void withoutLocationPermissionAsksAndCloses() {
        FujinderenActivity nearby = Robolectric.buildActivity(FujinderenActivity.class).setup().get();
        // No permission was granted, so setup asks for it with request code 0xFF and finishes the
        // screen at once.
        assertTrue(nearby.isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(nearby).getLastRequestedPermission();
        assertEquals(0xFF, asked.requestCode);
    }

    // ------------------------------------------------------------------ contacts who use the app

    /** The phone's contacts: a friend (10002, number with spaces), a stranger user (10005), a non-user. */
    public static class Contacts extends QueryProvider {
        /**
         * Each entry is id, display name and number. A null number means the contact has no phone
         * row, and the number with spaces must still be matched to a user.
         */
        static final String[][] PEOPLE = {{"1", "小陈", "138 0013 8002"}, {"2", "刘洋", "13600136005"},
                {"3", "快递", "95311"}, {"4", "无号码", null}};
        /**
         * Every cursor handed out is kept so the test can later check that the screen closed each
         * one.
         */
        final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A phone query picks one contact by the text after the first '=' in the selection:
            // for a selection ending in =1, id is 1 and the cursor holds the spaced number. Any
            // other URI is the contact list query and returns all four ids with their names.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                String id = selection.substring(selection.indexOf('=') + 1);
                for (String[] p : PEOPLE) {
                    // Only a matching contact that has a number adds a row, so contact 4 gets an
                    // empty cursor.
                    if (p[0].equals(id) && p[2] != null) c.addRow(new Object[]{p[2]});
                }
                given.add(c);
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] p : PEOPLE) c.addRow(new Object[]{Long.valueOf(p[0]), p[1]});
            given.add(c);
            return c;
        }
    }

    @Test
    public void contactsWhoAreUsersWithAddHiddenForFriends() {
        // Registering the provider under ContactsContract.AUTHORITY sends the screen's contact
        // queries to Contacts.
        Contacts book = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.mine_contacts).performClick();
        ContactFriendActivity contacts = start(ContactFriendActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("通讯录好友", ((TextView) contacts.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = contacts.findViewById(R.id.recycle_list);
        waitFor(() -> list.getAdapter() != null);
        // Five cursors: one for the contact list plus one phone query for each of the four
        // contacts, so 1 + 4 = 5.
        assertEquals(5, book.given.size());
        for (Cursor c : book.given) assertTrue(c.isClosed());

        // Only the two contacts whose numbers belong to users are listed; contacts 3 and 4 drop
        // out.
        assertEquals(2, list.getAdapter().getItemCount());
        View friend = row(list, 0);
        assertEquals("小陈", text(friend, R.id.realname));
        assertEquals("跨界视聊:陈明", text(friend, R.id.nickname));
        // The add button is hidden for a user who is already a friend and shown for one who is
        // not.
        assertEquals(View.GONE, friend.findViewById(R.id.add_btn).getVisibility());
        View stranger = row(list, 1);
        assertEquals("跨界视聊:刘洋", text(stranger, R.id.nickname));
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.add_btn).getVisibility());

        stranger.findViewById(R.id.rootview).performClick();
        Intent detail = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10005", ((cn.cyvilia.im.db.Friend) detail.getParcelableExtra("friend")).getUserId());
    }

    // ------------------------------------------------------------------ a user's detail
    // (started as FujinderenActivity and ContactFriendActivity start it, see above)

    @Test
    public void userDetailShowsTheUserAndLeadsToAlbumTagsAndChat() throws Exception {
        final UserDetailActivity detail = start(UserDetailActivity.class, detailIntent("10002", "陈明"));
        // The sign and the delete button appear only after the user's details load, so the test
        // waits for both.
        waitFor(() -> "周末去爬山".equals(text(detail.getWindow().getDecorView(), R.id.sign)));
        waitFor(() -> detail.findViewById(R.id.delete_friend).getVisibility() == View.VISIBLE);
        assertEquals("陈明", text(detail.getWindow().getDecorView(), R.id.name));

        detail.findViewById(R.id.album).performClick();
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("10002", album.getStringExtra("userId"));
        assertEquals("陈明", album.getStringExtra("nickName"));
        // The album link carries the user's wall image URL, whose file name ends in that user's
        // id.
        assertTrue(album.getStringExtra("momentUrl").endsWith("/files/seed_wall_10002.png"));

        detail.findViewById(R.id.set_flag).performClick();
        // Tags are picked for a result, and the picker lists two tags once loaded.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SetUserDetailFlagActivity.class.getName(), pick.intent.getComponent().getClassName());
        final SetUserDetailFlagActivity flags = start(SetUserDetailFlagActivity.class, pick.intent);
        final RecyclerView list = flags.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View done = flags.findViewById(R.id.text_right);
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with nothing ticked only shows a toast.
        assertEquals("你没有选择标签", ShadowToast.getTextOfLatestToast());
        View first = row(list, 0);
        assertEquals("同事", text(first, R.id.text));
        first.findViewById(R.id.checkbox).performClick();
        done.performClick();
        // With a tag ticked, confirm returns result code 100, and passing it back makes the detail
        // show the chosen tag names.
        assertEquals(100, shadowOf(flags).getResultCode());
        shadowOf(detail).receiveResult(pick.intent, 100, shadowOf(flags).getResultIntent());
        assertEquals("标签: 同事", text(detail.getWindow().getDecorView(), R.id.tags));

        // Opened with the user's tags: they come checked, and the choice comes back.
        ArrayList<String> current = new ArrayList<>();
        current.add("2");
        // Starts the picker with tag id 2 already selected and request code 7; confirming without
        // a change returns that tag's name.
        SetUserDetailFlagActivity.startActivity(detail, current, 7);
        ShadowActivity.IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(7, again.requestCode);
        final SetUserDetailFlagActivity kept = start(SetUserDetailFlagActivity.class, again.intent);
        final RecyclerView keptList = kept.findViewById(R.id.recycleview);
        waitFor(() -> keptList.getAdapter().getItemCount() == 2);
        kept.findViewById(R.id.text_right).performClick();
        assertEquals("驴友", shadowOf(kept).getResultIntent().getStringExtra("tagNames"));

        // A long press deletes the tag.
        keptList.measure(0, 0);
        keptList.layout(0, 0, 480, 2000);
        // The long press opens a dialog whose first option deletes the tag. Afterwards the list
        // shrinks to one, and the server's tag list for user 10001 no longer has the removed tag.
        keptList.getChildAt(0).performLongClick();
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        options.performItemClick(options.getChildAt(0), 0, 0);
        waitFor(() -> keptList.getAdapter().getItemCount() == 1);
        assertFalse(post("/api/moments.ashx?act=queryflag", "userId", "10001").toString().contains("同事"));

        detail.findViewById(R.id.start_chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Chat opens a rong URI with targetId set to the user id and the name percent-encoded as
        // title.
        assertEquals("rong://cn.cyvilia.im/conversation/private?targetId=10002&title=%E9%99%88%E6%98%8E",
                chat.getData().toString());
    }

    // ------------------------------------------------------------------ delete a friend

    @Test
    public void deleteFriendOnTheBackend() throws Exception {
        final UserDetailActivity detail = start(UserDetailActivity.class, detailIntent("10004", "赵磊"));
        waitFor(() -> detail.findViewById(R.id.delete_friend).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.delete_friend).performClick();
        // Delete goes through DetailToDeleteActivity, started for a result with the friend id as
        // an extra.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DetailToDeleteActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("10004", asked.intent.getStringExtra("friendId"));

        final DetailToDeleteActivity delete = start(DetailToDeleteActivity.class, asked.intent);
        delete.findViewById(R.id.delete_friend).performClick();
        waitFor(delete::isFinishing);
        // Result code 99 marks a completed delete, and the server's friend list for user 10001
        // must no longer hold id 10004.
        assertEquals(99, shadowOf(delete).getResultCode());
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertFalse(post("/api/friend.ashx?act=all", "userId", "10001").toString().contains("\"10004\""));

        // Handing code 99 back hides the delete button on the detail screen.
        shadowOf(detail).receiveResult(asked.intent, 99, new Intent());
        assertEquals(View.GONE, detail.findViewById(R.id.delete_friend).getVisibility());
    }

    // ------------------------------------------------------------------ communities

    @Test
    public void createCommunityFromTickedGroupsThenOpenItsChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.mine_community).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The controller is kept so that pause and resume can make the list reload after a
        // community is created.
        ActivityController<GroupChatRoomActivity> controller = Robolectric.buildActivity(GroupChatRoomActivity.class, open).setup();
        final GroupChatRoomActivity rooms = controller.get();
        final RecyclerView list = rooms.findViewById(R.id.rl_groupchatroom);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // The count before creation locates the new community: it must appear at index before,
        // both in the list and in the server's answer.
        final int before = list.getAdapter().getItemCount();

        rooms.findViewById(R.id.btn_right).performClick();
        final SelectChatRoomActivity select = start(SelectChatRoomActivity.class, shadowOf(rooms).getNextStartedActivity());
        final ListView groups = select.findViewById(R.id.dis_friendlistview);
        waitFor(() -> groups.getAdapter().getCount() == 3);
        TextView confirm = select.findViewById(R.id.text_right);
        // Confirm stays unclickable and the selection strip stays hidden until a group is ticked.
        assertFalse(confirm.isClickable());
        View strip = select.findViewById(R.id.ll_selected_friends);
        assertEquals(View.GONE, strip.getVisibility());

        tick(groups, 0);
        tick(groups, 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, ((ViewGroup) strip).getChildCount());
        // The confirm label carries the number of ticked groups, 2 here.
        assertEquals("确定(2)", confirm.getText().toString());
        confirm.performClick();
        waitFor(select::isFinishing);

        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        View created = row(list, before);
        assertEquals("我的社群", text(created, R.id.dis_groupchatroomname));
        JSONObject made = (JSONObject) communities().get(before);
        // The server keeps a community's groups as comma-separated ids, and ticking rows 0 and 1
        // gives 7,9.
        assertEquals("7,9", made.getString("groups"));

        created.performClick();
        Intent chat = shadowOf(rooms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat URI's path is the group conversation, and targetId is the new community's id.
        assertEquals("/groupconversation/group", chat.getData().getPath());
        assertEquals(made.getString("id"), chat.getData().getQueryParameter("targetId"));
    }

    // ------------------------------------------------------------------ add or remove groups

    @Test
    public void addAndRemoveGroupsOfACommunity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_community).performClick();
        final GroupChatRoomActivity rooms = start(GroupChatRoomActivity.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView list = rooms.findViewById(R.id.rl_groupchatroom);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals("户外社群", text(row(list, 0), R.id.dis_groupchatroomname));

        // Adding group 9 to community 501 leaves it with 7,9, and removing it leaves 7. The
        // expected result codes are 100 for add and 101 for remove.
        changeGroups(rooms, row(list, 0), "添加群组", 100);
        waitFor(() -> "7,9".equals(groupsOf("501")));

        changeGroups(rooms, row(list, 0), "移除群组", 101);
        waitFor(() -> "7".equals(groupsOf("501")));
    }

    /** Long press on a community row, choose the menu item, tick group 9 in the picker, confirm. */
    private void changeGroups(GroupChatRoomActivity rooms, View row, String menuItem, int expected) {
        // The long press opens a menu dialog whose buttons are found by their text, and the chosen
        // one starts the picker for a result with the community id.
        row.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), Button.class, menuItem).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals("501", asked.intent.getStringExtra("biggroupId"));
        // One left at once drops the lookup's late answer.
        Robolectric.buildActivity(UpdateSelectChatRoomActivity.class, asked.intent).setup().destroy();
        final UpdateSelectChatRoomActivity pick = start(UpdateSelectChatRoomActivity.class, asked.intent);
        final ListView groups = pick.findViewById(R.id.dis_friendlistview);
        waitFor(() -> groups.getAdapter().getCount() > 0);
        // The group is found by its name instead of its position, because the list differs between
        // add and remove. If no row matches, nine stays -1 and tick fails.
        int nine = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("读书会".equals(text(groups.getAdapter().getView(i, null, groups), R.id.dis_friendname))) nine = i;
        }
        tick(groups, nine);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.ll_selected_friends).getVisibility());
        pick.findViewById(R.id.text_right).performClick();
        assertEquals(expected, shadowOf(pick).getResultCode());
        // The picked ids come back with a trailing comma, so a single group reads 9 followed by a
        // comma.
        assertEquals("9,", shadowOf(pick).getResultIntent().getStringExtra("memberIds"));
        shadowOf(rooms).receiveResult(asked.intent, expected, shadowOf(pick).getResultIntent());
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        // Fails with an assertion, not a later NullPointerException, when nothing was started or a
        // different screen was.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent detailIntent(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra("friend", CharacterParser.getInstance()
                .generateFriendFromUserInfo(new UserInfo(id, name, Uri.parse(""))));
        intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        intent.putExtra("type", 1);
        return intent;
    }

    /**
     * Creates and binds a holder for the position's view type that is never attached to the
     * RecyclerView; the tests click these detached views directly.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void tick(ListView list, int position) {
        // getView with a null convertView inflates a fresh row on each call, so the click goes
        // through the adapter's binding, not through a row on screen.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.dis_select).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * form holds name and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
     * form[i + 1].
     */
    private static JSONObject post(String path, String... form) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < form.length; i += 2) params.add(form[i], form[i + 1]);
        // Posts straight to the server and returns the parsed response body.
        return JSON.parseObject(new HttpManager().post(server.getBaseUrl() + path, params));
    }

    private static JSONArray communities() throws Exception {
        // The communities of user 10001, taken from the result array of the response.
        return post("/api/group.ashx?act=querygroupcharroom", "userId", "10001", "id", "").getJSONArray("result");
    }

    private static String groupsOf(String communityId) throws Exception {
        // Returns the groups string of the community with that id, or null when no community
        // matches.
        for (Object o : communities()) {
            if (communityId.equals(((JSONObject) o).getString("id"))) return ((JSONObject) o).getString("groups");
        }
        return null;
    }
}
