/*
 * Shows the signed-in user's nickname and promotion code from the "config" preferences. It also
 * draws a 600 by 600 QR code of "app/userid/" followed by the id.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.QRCodeUtil;

/**
 * Promotion (推广): the signed-in user's promotion code (their id) and its QR code, the app's
 * "app/userid/&lt;id&gt;" payload that the scanner turns into this user's detail.
 */
public class PromotionActivity extends BaseActivity {

    /**
     * Static entry point that needs only a context; the screen reads no extras.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PromotionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        setTitle("推广");
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Falls back to "-1" when no id is stored, so the code then reads "推广码：-1" and the QR
        // payload ends in "-1".
        String userId = sp.getString("userIdKey", "-1");
        ((TextView) findViewById(R.id.tv_promotion_name)).setText(sp.getString("loginnickname", ""));
        ((TextView) findViewById(R.id.tv_promotion_code)).setText("推广码：" + userId);
        ((ImageView) findViewById(R.id.img_promotion_qrcode))
                .setImageBitmap(QRCodeUtil.createQRCodeBitmap("app/userid/" + userId, 600, 600));
    }
}
