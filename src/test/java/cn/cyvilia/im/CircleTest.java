/*
 * Drives the moments screens end to end under Robolectric by clicking real views and waiting for
 * the backend's answers to reach the UI. Started intents and results are handed between activities
 * by hand through shadows. openMoments builds the feed from MainActivity and returns only once its
 * tabs and seed post have loaded. row and rowShows find a post by its visible text in a laid-out
 * list, and pick and publish walk the media picker and the publish screen. MEDIA is static state
 * read by FakeMediaStore and cleared before every test, so a test that needs media fills it and
 * creates the provider under "media" before opening the feed.
 */
package cn.cyvilia.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import cn.cyvilia.circle.activity.CircleMainActivity;
import cn.cyvilia.circle.activity.CreateFlagActivity;
import cn.cyvilia.circle.activity.DashangActivity;
import cn.cyvilia.circle.activity.FlagActivity;
import cn.cyvilia.circle.activity.SendCircleActivity;
import cn.cyvilia.circle.activity.VideoPlayActivity;
import cn.cyvilia.circle.fragment.DashangPageFragment;
import cn.cyvilia.im.model.EventMassageBean;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.ui.activity.mine.PublishActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments screens, opened from Discover (tags from 我), against the backend replacement. */
public class CircleTest extends AppTestBase {

    /**
     * Text of a post the backend already holds; openMoments counts the feed as loaded only once a
     * row shows it, and most tests act on that row.
     */
    private static final String SEED_POST = "今天的梧桐山，云海太美了！";
    /**
     * Each entry is {id, mime type, absolute path}. It is static so the provider instance
     * Robolectric builds can read what the test added, and pick expects one grid cell per entry
     * plus the camera cell.
     */
    private static final List<String[]> MEDIA = new ArrayList<>();

    /** The device's MediaStore: the pictures and videos in MEDIA (id, mime type, path). */
    public static class FakeMediaStore extends QueryProvider {

        /**
         * Ignores the projection, selection, arguments and order, and answers from MEDIA alone.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // _size is read from the real file, so an empty or missing file reports 0; width and
            // height are always 400.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "_size", "width", "height"});
            // One provider serves both kinds of query: a uri containing "video" gets only rows
            // whose mime type starts with "video", and any other uri gets the rest. With image/png
            // and video/mp4 entries, an images uri returns just the png row.
            boolean video = uri.toString().contains("video");
            for (String[] m : MEDIA) {
                if (m[1].startsWith("video") == video) {
                    c.addRow(new Object[]{m[0], m[2], m[1], new File(m[2]).length(), 400, 400});
                }
            }
            return c;
        }
    }

    @Before
    public void permissions() {
        // Without this, entries added by an earlier test would show up in this test's picker and
        // break the cell-count assertion in pick.
        MEDIA.clear();
        // Granted before any screen is built, so code that checks these permissions finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO");
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs the tasks already posted to the main looper, such as a pending fragment transaction
        // or a dialog result, so the next lookup sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Discover's moments row, then the feed with its tabs loaded. */
    private static CircleMainActivity openMoments() {
        // setup() takes the activity through create, start and resume, so the Discover row exists
        // and can take a click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.circlely).performClick();
        // Robolectric records a started activity but does not build it, so the intent MainActivity
        // fired is taken from its shadow and built here.
        Intent next = shadowOf(main).getNextStartedActivity();
        final CircleMainActivity a = Robolectric.buildActivity(CircleMainActivity.class, next).setup().get();
        final TabLayout tabs = a.findViewById(R.id.table_friend);
        // Three tabs means the tag list has arrived from the server; the first page's posts arrive
        // separately, hence the second wait.
        waitFor(() -> tabs.getTabCount() >= 3);
        waitFor(() -> row(a, SEED_POST) != null);
        return a;
    }

    private static void layout(View v) {
        // Exact 1080x8000 specs make a RecyclerView bind and attach its rows; without a layout
        // pass it has no children to search or click. The tall height fits a whole short feed.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    private static void texts(View v, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree, so hidden labels
        // never count as shown text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are collected, and the walk is depth-first, so the list follows
        // on-screen nesting order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void clickInLatestDialog(String text) {
        // The dialog must already be showing; this clicks the TextView carrying exactly that label
        // in its window.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).performClick();
    }

    /** The feed row (of the tab shown) that shows the text, or null. */
    private static View row(CircleMainActivity a, String text) {
        ViewPager pager = a.findViewById(R.id.table_page);
        // Takes the view of the fragment the adapter gives for the selected page; a null view is
        // reported as no row, so a waiting caller simply tries again.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        if (page == null) {
            return null;
        }
        RecyclerView list = page.findViewById(R.id.recyclelist);
        // A hidden list yields no row, matching the rule in texts that hidden views show nothing.
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Laid out on every call so rows that arrived since the previous call are attached before
        // the search.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches whole TextView texts, not substrings: "好美" would not match a view reading
            // "好美啊".
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean rowShows(CircleMainActivity a, String post, String text) {
        View row = row(a, post);
        // Both texts must sit in the same row, so a counter such as "点赞2" is checked against that
        // post and no other.
        return row != null && texts(row).contains(text);
    }

    private static String png(String name, int color) throws Exception {
        // Writes a 400x400 PNG of one solid colour into the cache directory and returns its
        // absolute path; the single colour lets a later check identify a drawn thumbnail from one
        // pixel.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * The feed's 从手机相册选择: the device's picker (the camera cell, then MEDIA), the cells ticked,
     * its done button. Returns the publish screen that the feed starts with the picked paths.
     */
    private static Intent pick(CircleMainActivity a, String done, int... cells) {
        // A click on btn_right opens a source-choice dialog; the long click used elsewhere goes
        // straight to the text-only publish screen.
        a.findViewById(R.id.btn_right).performClick();
        clickInLatestDialog("从手机相册选择");
        // The picker is started for a result, so its intent comes from the for-result queue and is
        // kept to pass back with receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        // The picker's content root holds the media grid as its second child; the index follows
        // that layout.
        View root = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView grid = (RecyclerView) ((ViewGroup) root).getChildAt(1);
        layout(grid);
        // Cell 0 is the camera, so MEDIA's first entry is cell 1: two entries give three cells.
        assertEquals(MEDIA.size() + 1, grid.getAdapter().getItemCount());
        for (int cell : cells) {
            grid.getChildAt(cell).performClick();
        }
        // done is the button's full label, which counts the ticks, for example "确定(2)" after two
        // cells.
        find(root, TextView.class, done).performClick();
        // The picker's own result intent is delivered to the feed as RESULT_OK for the original
        // request; the feed answers by starting the publish screen whose intent is returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(a).getNextStartedActivity();
    }

    /** Writes the text into the PublishActivity that the feed started with this intent, then publishes. */
    private static void publish(CircleMainActivity a, Intent started, String text) {
        final PublishActivity p = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        // Laid out so the cells for the picked media are bound, as they would be on screen.
        layout(p.findViewById(R.id.recyclerView));
        ((EditText) p.findViewById(R.id.et_content)).setText(text);
        p.findViewById(R.id.tv_publish).performClick();
        // Publishing completes asynchronously; the screen finishing marks it done.
        waitFor(p::isFinishing);
        // 999 is the code the publish screen finishes with on success; it is relayed to the feed
        // with an empty intent, and callers then wait for the new row.
        assertEquals(999, shadowOf(p).getResultCode());
        shadowOf(a).receiveResult(started, 999, new Intent());
    }

    // ------------------------------------------------------------------ screens

    @Test
    public void feedHasAnAllTabAndOneTabPerTag() {
        final CircleMainActivity a = openMoments();
        TabLayout tabs = a.findViewById(R.id.table_friend);
        // Tab titles live in each tab's custom view under R.id.title: the all tab first, then the
        // tags, with 同事 at index 1.
        assertEquals("全部", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("同事", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
        // The seed post shows its poster's name, 陈明, in the same row.
        assertTrue(texts(row(a, SEED_POST)).contains("陈明"));
        assertNotNull(row(a, "新买的书到了，周末读书会见。"));
        // 同事 holds 陈明 only: his post shows there, 王芳's does not.
        tabs.getTabAt(1).select();
        // Selecting a tab swaps the pager page, so the seed row is awaited first; otherwise the
        // assertNull below would pass on a page that had not loaded yet.
        waitFor(() -> row(a, SEED_POST) != null);
        assertNull(row(a, "新买的书到了，周末读书会见。"));
    }

    @Test
    public void pictureOpensFullScreenAndLongPressSavesOrShares() {
        final CircleMainActivity a = openMoments();
        View row = row(a, SEED_POST);
        // The row is laid out so its picture grid has children; clicking the first one opens the
        // viewer.
        layout(row);
        ((RecyclerView) row.findViewById(R.id.imageContent)).getChildAt(0).performClick();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The viewer is added as the last child of the activity's content view rather than as a
        // new activity; its first child's first child is the picture.
        ViewGroup watcher = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        layout(watcher);
        View picture = ((ViewGroup) watcher.getChildAt(0)).getChildAt(0);
        picture.performLongClick();
        clickInLatestDialog("保存图片");
        // Saving reports through a toast; after it the public Pictures directory must hold exactly
        // one file, and that file must not be empty.
        waitFor(() -> "保存成功".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        picture.performLongClick();
        clickInLatestDialog("分享图片");
        assertEquals(ShareMsgActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // back closes the viewer first
        int before = content.getChildCount();
        a.onBackPressed();
        assertEquals(before - 1, content.getChildCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void videoPlaysAndLongPressForwardsIt() throws Exception {
        // A 20000-byte file is written, and ShadowMediaMetadataRetriever is given a 320x240 frame
        // at time 1 for its path, so reading a frame from it returns a bitmap.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[20000]);
        out.close();
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // The video mime type means only the video query returns this entry, and it lands in
        // picker cell 1.
        MEDIA.add(new String[]{"3", "video/mp4", video.getAbsolutePath()});
        // MediaStore content uris use the "media" authority, so creating FakeMediaStore under it
        // routes the picker's queries there.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        final CircleMainActivity a = openMoments();
        // One tick gives the label "确定(1)", and a video pick makes the feed start the publish
        // screen with type "video".
        Intent publish = pick(a, "确定(1)", 1);
        assertEquals("video", publish.getStringExtra("type"));
        publish(a, publish, "一段视频");
        waitFor(() -> row(a, "一段视频") != null);

        row(a, "一段视频").findViewById(R.id.videoView).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the uploaded file's url, which keeps the .mp4 ending.
        assertTrue(play.getStringExtra("url").endsWith(".mp4"));
        final VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        View player = v.findViewById(R.id.videoview);
        // Cleared so the wait below sees only activities started by the forward action.
        shadowOf(v).clearNextStartedActivities();
        player.performLongClick();
        // A long press opens the menu and leaves the player open, unlike the plain click further
        // down.
        assertFalse(v.isFinishing());
        clickInLatestDialog("转发视频");
        // The share screen starts some time after the click, so the wait peeks without consuming
        // it and the assertion then takes it.
        waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        assertEquals(ShareMsgActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        // saved where the gallery finds it
        player.performLongClick();
        clickInLatestDialog("保存视频");
        waitFor(() -> "下载成功".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        // The saved copy has the same length as the uploaded clip, 20000 bytes.
        assertEquals(video.length(), saved[0].length());
        player.performClick();
        assertTrue(v.isFinishing());

        // a video gone from the server: saving and forwarding each say that they failed
        VideoPlayActivity gone = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(play).putExtra("url", server.getBaseUrl() + "/files/gone.mp4")).setup().get();
        for (String action : new String[]{"保存视频", "转发视频"}) {
            // Reset each round so the first action's failure toast cannot satisfy the second
            // action's wait.
            ShadowToast.reset();
            gone.findViewById(R.id.videoview).performLongClick();
            clickInLatestDialog(action);
            waitFor(() -> "下载失败".equals(toast()));
        }
    }

    @Test
    public void likeAddsTheUsersName() {
        final CircleMainActivity a = openMoments();
        row(a, SEED_POST).findViewById(R.id.c).performClick();
        // The wait is on the counter text "点赞2" in the seed row; the name list then ends with 林晓,
        // after the earlier 王芳.
        waitFor(() -> rowShows(a, SEED_POST, "点赞2"));
        assertEquals("点赞成功", toast());
        assertTrue(rowShows(a, SEED_POST, "王芳,林晓"));
    }

    @Test
    public void commentShowsUnderThePostAndAnEmptyOneIsRefused() {
        final CircleMainActivity a = openMoments();
        row(a, SEED_POST).findViewById(R.id.b).performClick();
        ViewPager pager = a.findViewById(R.id.table_page);
        // The comment box and its send button belong to the all tab's page, item 0, not to the
        // row.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        page.findViewById(R.id.commmen_btn).performClick();
        // Sending with the box empty is refused with a toast.
        assertEquals("请输入评论内容", toast());
        ((EditText) page.findViewById(R.id.commmen_et)).setText("好美");
        page.findViewById(R.id.commmen_btn).performClick();
        waitFor(() -> rowShows(a, SEED_POST, "好美"));
        assertEquals("评论成功", toast());
        // The commenter's label is a TextView of its own that must read exactly "林晓:  ", two
        // trailing spaces included.
        assertTrue(rowShows(a, SEED_POST, "林晓:  "));
    }

    @Test
    public void ownPostIsDeletedAfterConfirming() {
        final CircleMainActivity a = openMoments();
        // The delete control is GONE on the seed post, which belongs to another user.
        assertEquals(View.GONE, row(a, SEED_POST).findViewById(R.id.delmoments).getVisibility());
        a.findViewById(R.id.btn_right).performLongClick();
        // A long press on btn_right starts the text-only publish screen for a result; that intent
        // is handed to publish.
        publish(a, shadowOf(a).getNextStartedActivityForResult().intent, "马上删掉");
        waitFor(() -> row(a, "马上删掉") != null);
        row(a, "马上删掉").findViewById(R.id.delmoments).performClick();
        clickInLatestDialog("确定");
        // The row goes only after the confirm dialog's "确定" and the server's answer.
        waitFor(() -> row(a, "马上删掉") == null);
        assertEquals("删除成功", toast());
    }

    @Test
    public void rewardShowsInThePostsList() {
        final CircleMainActivity a = openMoments();
        row(a, SEED_POST).findViewById(R.id.a).performClick();
        Intent reward = shadowOf(a).getNextStartedActivity();
        assertEquals(DashangActivity.class.getName(), reward.getComponent().getClassName());
        final DashangActivity d = Robolectric.buildActivity(DashangActivity.class, reward).setup().get();
        final RecyclerView gifts = d.findViewById(R.id.pageview);
        // Four gifts come from the server; sending before one is picked is refused.
        waitFor(() -> gifts.getAdapter().getItemCount() == 4);
        d.findViewById(R.id.dashang_send).performClick();
        assertEquals("请选择礼物", toast());
        layout(gifts);
        // Clicking cell 1 picks a gift; the layout call above gives the grid children to click.
        gifts.getChildAt(1).performClick();
        d.findViewById(R.id.dashang_send).performClick();
        waitFor(d::isFinishing);
        assertEquals("打赏成功", toast());
        // The page fragment still holds the selection after sending: exactly one gift.
        DashangPageFragment page = (DashangPageFragment) d.getSupportFragmentManager().findFragmentById(R.id.dashang_page);
        assertEquals(1, page.getSelectDashang().size());
        // the feed's reload event shows the reward in the open feed too
        EventBus.getDefault().post(new EventMassageBean(997, ""));
        waitFor(() -> rowShows(a, SEED_POST, "打赏1"));

        // A freshly opened feed shows the same count and a line naming sender and gift, so the
        // reward is held by the server and not only by the open feed.
        final CircleMainActivity again = openMoments();
        assertTrue(rowShows(again, SEED_POST, "打赏1"));
        assertTrue(rowShows(again, SEED_POST, "林晓 打赏了咖啡"));
    }

    /**
     * Native graphics mode makes Bitmap, Canvas and PNG handling real, so colours read back from
     * drawn views are the pixels actually drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textAndPicturesArePublishedAndTheFeedDrawsThem() throws Exception {
        // Red and blue pictures become picker cells 1 and 2.
        MEDIA.add(new String[]{"1", "image/png", png("p1.png", Color.RED)});
        MEDIA.add(new String[]{"2", "image/png", png("p2.png", Color.BLUE)});
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        final CircleMainActivity a = openMoments();
        a.findViewById(R.id.btn_right).performLongClick();
        Intent text = shadowOf(a).getNextStartedActivityForResult().intent;
        final PublishActivity p = Robolectric.buildActivity(PublishActivity.class, text).setup().get();
        p.findViewById(R.id.tv_publish).performClick();
        // Empty content is refused at once: no dialog is left showing and the button stays enabled
        // for another try.
        assertEquals("请输入内容", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(p.findViewById(R.id.tv_publish).isEnabled());
        // Spaces only: the server refuses the post, and the button can be pressed again.
        ((EditText) p.findViewById(R.id.et_content)).setText("  ");
        p.findViewById(R.id.tv_publish).performClick();
        // The server's 400 answer surfaces as a toast with the status code appended.
        waitFor(() -> "服务器异常400".equals(toast()));
        assertTrue(p.findViewById(R.id.tv_publish).isEnabled());
        ((EditText) p.findViewById(R.id.et_content)).setText("只有一句话");
        p.findViewById(R.id.tv_publish).performClick();
        waitFor(p::isFinishing);
        // Relayed by hand with code 999 and an empty intent, the same way publish does it.
        shadowOf(a).receiveResult(text, 999, new Intent());
        waitFor(() -> row(a, "只有一句话") != null);

        // A picture that the server refuses (an empty file) is left out, and the text is published.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
        empty.createNewFile();
        // Built directly instead of through the picker, carrying the type "photo" and path list
        // that the feed passes.
        Intent refused = new Intent(a, PublishActivity.class).putExtra("type", "photo")
                .putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(empty.getAbsolutePath())));
        final PublishActivity r = Robolectric.buildActivity(PublishActivity.class, refused).setup().get();
        layout(r.findViewById(R.id.recyclerView));
        ((EditText) r.findViewById(R.id.et_content)).setText("图没传上");
        r.findViewById(R.id.tv_publish).performClick();
        waitFor(r::isFinishing);
        // The result is still the success code, so the post went through without the refused
        // picture.
        assertEquals(999, shadowOf(r).getResultCode());

        // Ticking cells 1 and 2 selects both pictures, and the label counts them.
        Intent publish = pick(a, "确定(2)", 1, 2);
        assertEquals("photo", publish.getStringExtra("type"));
        assertEquals(2, publish.getStringArrayListExtra("path").size());
        publish(a, publish, "两张新图");
        waitFor(() -> row(a, "两张新图") != null);
        // The new post's picture grid holds both uploads.
        assertEquals(2, ((RecyclerView) row(a, "两张新图").findViewById(R.id.imageContent)).getAdapter().getItemCount());
        // What Fresco drew at the middle of a view: the posters' avatars and each thumbnail.
        Function<View, Integer> drawn = v -> {
            Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(shot));
            return shot.getPixel(v.getWidth() / 2, v.getHeight() / 2);
        };
        // Images load asynchronously, so the whole check is retried, and the row is looked up
        // afresh each round because the list may rebind it.
        waitFor(() -> {
            View post = row(a, "两张新图");
            RecyclerView pictures = post.findViewById(R.id.imageContent);
            // The thumbnails come in the order that the uploads finished.
            List<Integer> thumbnails = Arrays.asList(drawn.apply(pictures.getChildAt(0)), drawn.apply(pictures.getChildAt(1)));
            // Avatars only need to be opaque, while the thumbnails must be exactly red and blue,
            // in either order.
            return Color.alpha(drawn.apply(post.findViewById(R.id.head))) == 255
                    && Color.alpha(drawn.apply(row(a, SEED_POST).findViewById(R.id.head))) == 255
                    && thumbnails.contains(Color.RED)
                    && thumbnails.contains(Color.BLUE);
        });
    }

    @Test
    public void wallPictureIsChanged() throws Exception {
        final CircleMainActivity a = openMoments();
        a.findViewById(R.id.friend_wall_pic).performClick();
        clickInLatestDialog("从手机相册选择");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        String wall = png("wall.png", Color.GREEN);
        // The picker is never built: the feed receives a file uri to the green PNG as the result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(wall))));
        waitFor(() -> "设置背景图成功".equals(toast()));
        // The uploaded background's url is stored in the "config" preferences under "loginmoment";
        // it must point at the server's /files/up path.
        String url = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("loginmoment", "");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/files/up"));
    }

    @Test
    public void olderComposeScreenPublishesAndTheFeedShowsIt() throws Exception {
        final CircleMainActivity a = openMoments();
        a.findViewById(R.id.send_circle).performClick();
        Intent compose = shadowOf(a).getNextStartedActivityForResult().intent;
        final SendCircleActivity s = Robolectric.buildActivity(SendCircleActivity.class, compose).setup().get();
        // Sending with neither text nor pictures leaves the screen open.
        s.findViewById(R.id.text_right).performClick();
        assertFalse(s.isFinishing());
        ((EditText) s.findViewById(R.id.send_textinput)).setText("旧界面发的");
        // two pictures, one of them gone from the device before sending: the other is published
        RecyclerView pictures = s.findViewById(R.id.send_imagelist);
        layout(pictures);
        // Cell 0 of the picture list opens the picker for a result.
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(Uri.fromFile(new File(png("old.png", Color.RED))),
                Uri.fromFile(new File(png("gone.png", Color.BLUE)))));
        // The second file is deleted after its uri is made, so only old.png exists when the post
        // is sent.
        new File(picked.get(1).getPath()).delete();
        // The picked uris come back under Intent.EXTRA_RETURN_RESULT.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, picked));
        s.findViewById(R.id.text_right).performClick();
        waitFor(s::isFinishing);
        // The compose screen's own result code and intent are relayed to the feed.
        shadowOf(a).receiveResult(compose, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> row(a, "旧界面发的") != null);
        // Only the picture that still existed is published.
        assertEquals(1, ((RecyclerView) row(a, "旧界面发的").findViewById(R.id.imageContent)).getAdapter().getItemCount());
    }

    @Test
    public void tagIsCreatedEditedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The tag list is reached from the mine tab, not from the feed.
        main.findViewById(R.id.mine_flag).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FlagActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the list screen can later be paused and resumed, which makes
        // it load the tags again.
        final ActivityController<FlagActivity> controller = Robolectric.buildActivity(FlagActivity.class, open).setup();
        final FlagActivity flags = controller.get();
        final RecyclerView list = flags.findViewById(R.id.recycleview);
        // Two tags exist before this test adds one.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        flags.findViewById(R.id.text_right).performClick();
        final CreateFlagActivity create = Robolectric.buildActivity(CreateFlagActivity.class,
                shadowOf(flags).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.flag_name).performClick();
        // The name input is a DialogFragment added under the tag "flag_name"; idle() runs its
        // pending transaction so findFragmentByTag finds it.
        idle();
        DialogFragment input = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("flag_name");
        input.getView().findViewById(R.id.sure).performClick();
        assertEquals("请输入名称", toast());
        ((EditText) input.getView().findViewById(R.id.input)).setText("家人");
        input.getView().findViewById(R.id.sure).performClick();
        // The click is repeated until an AlertDialog listing three contacts is the latest dialog,
        // since earlier clicks may show nothing yet.
        waitFor(() -> {
            create.findViewById(R.id.flag_add_member).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 3;
        });
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are ticked, the positive button confirms, and idle() lets the choice reach
        // the screen before saving.
        shadowOf(pick.getListView()).performItemClick(0);
        shadowOf(pick.getListView()).performItemClick(2);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        create.findViewById(R.id.text_right).performClick();
        waitFor(create::isFinishing);
        // Cycling the list screen through pause and resume makes it reload; the new tag is third,
        // labelled with its name and member count.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals("家人(2)", ((TextView) list.getChildAt(2).findViewById(R.id.text)).getText().toString());

        // Clicking the row opens the same CreateFlagActivity for editing, showing the tag's two
        // members.
        list.getChildAt(2).performClick();
        final CreateFlagActivity edit = Robolectric.buildActivity(CreateFlagActivity.class,
                shadowOf(flags).getNextStartedActivity()).setup().get();
        final RecyclerView members = edit.findViewById(R.id.flag_members);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        layout(members);
        // Removing the first member and saving takes the count from 2 to 1.
        members.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        edit.findViewById(R.id.text_right).performClick();
        waitFor(edit::isFinishing);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> {
            // Laid out inside the retry because the row's text changes only after the reloaded
            // data is bound.
            layout(list);
            return "家人(1)".contentEquals(((TextView) list.getChildAt(2).findViewById(R.id.text)).getText());
        });

        // a long press deletes and does not open the editor
        list.getChildAt(2).performLongClick();
        assertNull(shadowOf(flags).getNextStartedActivity());
        Dialog options = ShadowDialog.getLatestDialog();
        ListView items = find(options.getWindow().getDecorView(), ListView.class, null);
        // Item 0 of the options list deletes the tag, taking the list back to its two original
        // tags.
        shadowOf(items).performItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
