/*
 * Fills the about screen with the app name from resources and with "版本 " followed by the version
 * name that APKVersionCodeUtils returns.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.utils.APKVersionCodeUtils;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于");
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + APKVersionCodeUtils.getVerName(this));
    }
}
