package cn.cyvilia.im.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import cn.cyvilia.im.server.pinyin.CharacterParser;
import cn.cyvilia.im.ui.activity.UserDetailActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * QR codes: drawing one (zxing core) and scanning one (zxing-android-embedded's CaptureActivity).
 * The app's own payload is "app/userid/&lt;id&gt;" (MyQrCodeActivity); a scanned one opens that user.
 */
public class QRCodeUtil {
    private static final String USER_PREFIX = "app/userid/";

    /** Opens the scanner; the result comes back to the activity's onActivityResult (see handleResult). */
    public static void startCapture(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("将二维码放入框内，即可自动扫描");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Handles the scanner's result in the activity that started it. Returns false when the result
     * is not the scanner's. A scanned "app/userid/&lt;id&gt;" opens that user's detail.
     */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            return false;
        }
        String contents = result.getContents();
        if (contents != null && contents.startsWith(USER_PREFIX)) {
            String userId = contents.substring(USER_PREFIX.length());
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("friend", CharacterParser.getInstance()
                    .generateFriendFromUserInfo(new UserInfo(userId, "", Uri.parse(""))));
            intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
        return true;
    }

    /** A black-on-white QR code of the content, width x height pixels; null if it cannot be encoded. */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
