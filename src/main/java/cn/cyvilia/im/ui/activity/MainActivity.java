/*
 * Shows two tab fragments in one container. Both are added once and switched with hide and show,
 * so each keeps its state. At creation it registers two broadcast actions with BroadcastManager
 * and removes both in onDestroy: "EXIT" signs out and closes the screen, and "SHOW_RED" shows
 * FloatDialog. It also starts FloatWindowService and hands every activity result to QRCodeUtil.
 */
package cn.cyvilia.im.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.broadcast.BroadcastManager;
import cn.cyvilia.im.service.FloatWindowService;
import cn.cyvilia.im.ui.fragment.DiscoverFragment;
import cn.cyvilia.im.ui.fragment.FloatDialog;
import cn.cyvilia.im.ui.fragment.MineFragment;
import cn.cyvilia.im.utils.QRCodeUtil;
import cn.cyvilia.signin.SignIn;

/** The launcher: the Discover and Me tabs; it starts the assistant's floating icon. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the latest instance in onCreate, so other code can reach the running screen.
     */
    public static Activity mActivity;
    private final Fragment discover = new DiscoverFragment();
    private final Fragment mine = new MineFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_discover).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
        // Both tabs are added in one transaction with mine hidden, so Discover shows first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, discover)
                .add(R.id.main_container, mine)
                .hide(mine)
                .commit();
        BroadcastManager.getInstance(this).addAction("EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Signs out before finishing, using the receiver's context.
                SignIn.signOut(context);
                finish();
            }
        });
        BroadcastManager.getInstance(this).addAction("SHOW_RED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FloatDialog.getInstance().show();
            }
        });
        // Started on each creation of this screen.
        startService(new Intent(this, FloatWindowService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whatever the request code is.
        QRCodeUtil.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than tab_mine shows Discover.
        boolean showMine = v.getId() == R.id.tab_mine;
        getSupportFragmentManager().beginTransaction()
                .hide(showMine ? discover : mine)
                .show(showMine ? mine : discover)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Both actions are removed before super.onDestroy, so the receivers stop before the
        // activity is gone.
        BroadcastManager.getInstance(this).destroy("EXIT");
        BroadcastManager.getInstance(this).destroy("SHOW_RED");
        super.onDestroy();
    }
}
