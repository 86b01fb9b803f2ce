/*
 * Shows the signed-in user's nickname, area and avatar from the "config" SharedPreferences, and
 * renders a QR code that encodes their user id. All values are read once in onCreate, so the
 * screen shows what was cached when it opened.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.widget.SelectableRoundedImageView;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.QRCodeUtil;

import io.rong.imageloader.core.ImageLoader;

public class MyQrCodeActivity extends BaseActivity {
    private SelectableRoundedImageView headImg, headLogo;

    private TextView mNick, mArea;
    private ImageView qrCodeImg;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        setTitle("我的二维码");
        headImg = (SelectableRoundedImageView) findViewById(R.id.headImg);
        mNick = (TextView) findViewById(R.id.niceName);
        mArea = (TextView) findViewById(R.id.area);
        qrCodeImg = (ImageView) findViewById(R.id.qrcode);
        sp= getSharedPreferences("config", MODE_PRIVATE);
        editor=sp.edit();
        String cacheArea=sp.getString("loginarea","");
        String cacheName= sp.getString("loginnickname","");
        String cachePortrait=sp.getString("loginPortrait","");

        mArea.setText(cacheArea);
        mNick.setText(cacheName);
        ImageLoader.getInstance().displayImage(cachePortrait,headImg, App.getOptions());

        // Falls back to "-1" when no id is stored, so the code then encodes app/userid/-1.
        String userId = sp.getString("userIdKey", "-1");

        //拼装字符串
        String content = "app/userid/" + userId;
        // The payload is the fixed prefix plus the id; for example, id 42 gives app/userid/42,
        // requested as a 680 by 680 bitmap.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(content, 680, 680);
        qrCodeImg.setImageBitmap(mBitmap);
    }
}
