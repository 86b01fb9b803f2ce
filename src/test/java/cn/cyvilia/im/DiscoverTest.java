/*
 * Drives the Discover rows of MainActivity under Robolectric. Each test builds the main screen,
 * clicks a row and reads the Intent that the click started. It then builds the target activity
 * from that Intent and checks what that screen shows. The helpers start, click and title carry
 * this sequence. click must follow start, because it reads the next started activity from the
 * shadow of that same MainActivity.
 */
package cn.cyvilia.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.UserDetailActivity;
import cn.cyvilia.im.ui.activity.mine.PromotionActivity;
import cn.cyvilia.im.ui.activity.mine.WebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab's rows, from the app's start. */
public class DiscoverTest extends AppTestBase {

    /**
     * setup() runs create, start and resume, so the Discover rows exist before any click.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the Intent the click queued, or null when the row started nothing.
     * getNextStartedActivity removes the Intent from the queue, so a second read for the same
     * click returns null.
     */
    private static Intent click(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Expects a TextView with id tv_title in the activity's layout; a view of another type throws
     * ClassCastException here.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void newsShoppingAndSeedFarmRowsLoadTheirPagesUnderTheirTitles() {
        MainActivity main = start();
        // Each row holds the view id as text, the URL the WebView must have loaded last, and the
        // expected title. The ids are kept as strings only so that all three fit one String array,
        // and the loop parses them back.
        String[][] rows = {
                {String.valueOf(R.id.news), "https://m.toutiao.com/", "新闻"},
                {String.valueOf(R.id.shopping), "https://h5.m.taobao.com/", "购物"},
                {String.valueOf(R.id.seedMall), "https://api.app-server.example/seedMarket/collect.aspx", "种子农场"}};
        for (String[] row : rows) {
            Intent next = click(main, Integer.parseInt(row[0]));
            assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
            // Building WebviewActivity from the captured Intent gives it exactly the extras the
            // click put there.
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
            assertEquals(row[2], title(web));
            // getLastLoadedUrl reports only the most recent load, so a second load inside the
            // activity would change what this compares.
            assertEquals(row[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void scanningAUserCodeOpensThatUser() {
        MainActivity main = start();
        main.findViewById(R.id.scanQrly).performClick();
        // The scan button starts the scanner for a result rather than with a plain start, so the
        // result-request queue is read, together with its request code.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // The scanner reads the code that MyQrCodeActivity shows for user 10002.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "app/userid/10002")
                        .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // Feeding the scan result back makes MainActivity start UserDetailActivity, with a Friend
        // carrying the user id found in the scanned text.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10002", ((Friend) detail.getParcelableExtra("friend")).getUserId());

        final UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        // The name is filled in only after a lookup, so the test waits for it instead of reading
        // it straight after setup.
        waitFor(() -> "陈明".contentEquals(((TextView) user.findViewById(R.id.name)).getText()));
    }

    @Test
    public void promotionRowShowsTheUsersCodeAndItsQrCode() {
        Intent next = click(start(), R.id.contrively);
        assertEquals(PromotionActivity.class.getName(), next.getComponent().getClassName());
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, next).setup().get();
        assertEquals("推广", title(promotion));
        assertEquals("林晓", ((TextView) promotion.findViewById(R.id.tv_promotion_name)).getText().toString());
        assertEquals("推广码：10001", ((TextView) promotion.findViewById(R.id.tv_promotion_code)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) promotion.findViewById(R.id.img_promotion_qrcode)).getDrawable()).getBitmap();
        assertNotNull(qr);
        // The QR bitmap must exist and be 600 pixels wide.
        assertEquals(600, qr.getWidth());
    }
}
