/*
 * A privacy settings screen whose three rows each open another screen. The first two rows open
 * NoSeeFriendCircleActivity and differ only in the "type" extra they pass ("brtk" or "bkt"). The
 * third row opens FriendCircleSeeScopeActivity.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

public class PrivateSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting);
        findViewById(R.id.other).setOnClickListener(this);
        findViewById(R.id.rl_bkt).setOnClickListener(this);
        findViewById(R.id.rl_fw).setOnClickListener(this);
        setTitle(R.string.c);
    }

    @Override
    public void onClick(View view) {
        // The activity is the single listener for all three rows, so it dispatches on the view id.
        // An id outside these three does nothing.
        if (view.getId() == R.id.other) {
            Intent intent = new Intent(this, NoSeeFriendCircleActivity.class).putExtra("type", "brtk");
            startActivity(intent);
        }
        else if (view.getId() == R.id.rl_bkt) {
            Intent intent = new Intent(this, NoSeeFriendCircleActivity.class).putExtra("type", "bkt");
            startActivity(intent);
        }
        else if (view.getId() == R.id.rl_fw) {
            Intent intent = new Intent(this, FriendCircleSeeScopeActivity.class);
            startActivity(intent);
        }
    }
}
