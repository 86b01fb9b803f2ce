/*
 * Web-view activity that adds no behaviour; onCreate only forwards to RongWebviewActivity.
 */
package cn.cyvilia.im.ui.activity;

import android.os.Bundle;

import io.rong.imkit.tools.RongWebviewActivity;

public class SealWebActivity extends RongWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
