/*
 * Puts each subclass's layout inside a shared frame. onCreate installs layout_base, and the
 * overridden setContentView places subclass views into its container instead of replacing the
 * frame. It also implements OnDataListener with empty callbacks, so a subclass overrides
 * doInBackground, onSuccess and onFailure and calls request(code) to run its work through
 * AsyncTaskManager. Subclasses must call super.onCreate before their own setContentView, because
 * the container and header views are looked up there.
 */
package cn.cyvilia.im.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;

/** A screen under the app's header (back button, title, right text and button). */
public abstract class BaseActivity extends AppCompatActivity implements OnDataListener {

    protected Context mContext;
    protected SealAction action;
    protected CircleAction circleAction;
    protected ViewGroup mHeadLayout;
    protected ViewGroup mContentLayout;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected TextView mTitle;
    protected TextView mHeadRightText;
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly so the frame itself becomes the window content, skipping the
        // overrides below that need mContentLayout.
        super.setContentView(R.layout.layout_base);
        mContext = this;
        action = new SealAction(this);
        circleAction = new CircleAction(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        mHeadLayout = (ViewGroup) findViewById(R.id.layout_head);
        mContentLayout = (ViewGroup) findViewById(R.id.layout_container);
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHeadRightText = (TextView) findViewById(R.id.text_right);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's left button closes the screen.
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates against the container, without attaching, so the XML's layout attributes
        // resolve against it; attaching happens in setContentView(View).
        View view = getLayoutInflater().inflate(layoutResID, mContentLayout, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Removes any earlier content, so calling it twice keeps only the last view.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Writes to the header's TextView, not the window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(getString(titleId));
    }

    public void setHeadRightTextVisibility(int visibility) {
        mHeadRightText.setVisibility(visibility);
    }

    public void setHeadRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    public void request(int requestCode) {
        // Results come back to this activity's onSuccess or onFailure on the main thread, with a
        // null parameter passed to doInBackground.
        mAsyncTaskManager.request(requestCode, this);
    }

    public void request(int requestCode, boolean isCheckNetwork) {
        mAsyncTaskManager.request(requestCode, isCheckNetwork, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The default returns null, which AsyncTaskManager reports as failure, so a subclass that
        // calls request must override this.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
