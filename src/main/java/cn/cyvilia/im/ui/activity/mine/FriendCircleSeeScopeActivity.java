/*
 * Lets the user pick how far back their moments are visible: three days, half a year or all. The
 * screen uses its own top bar in place of the base header. Tapping an option row shows that row's
 * check image and hides the other two, so at most one check shows at a time. Cancel and finish
 * both just close the screen, so the choice lives only in which image is visible.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

/**
 * 朋友圈可见范围
 */

public class FriendCircleSeeScopeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvCancel;
    TextView tvFinish;
    TextView tvMyTitle;
    RelativeLayout rlThreeDay;
    RelativeLayout rlHalfYear;
    RelativeLayout rlAll;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    TextView tvBottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle_see_scope);
        // The base header is hidden because this layout carries its own cancel, title and finish
        // bar.
        mHeadLayout.setVisibility(View.GONE);
        initView();
    }

    /**
     * Binds the views and routes every click to this activity's onClick; which check shows at
     * first is left to the layout.
     */
    private void initView() {
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvFinish=(TextView)findViewById(R.id.tv_finish);
        tvMyTitle=(TextView)findViewById(R.id.tv_my_title);
        tvBottom=(TextView)findViewById(R.id.tv_bottom);
        rlThreeDay=(RelativeLayout)findViewById(R.id.rl_three_day);
        rlHalfYear=(RelativeLayout)findViewById(R.id.rl_half_year);
        rlAll=(RelativeLayout)findViewById(R.id.rl_all);
        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        img3=(ImageView)findViewById(R.id.img3);
        rlThreeDay.setOnClickListener(this);
        rlHalfYear.setOnClickListener(this);
        rlAll.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; img1, img2 and img3 belong to the three-day, half-year and all rows
     * in that order.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }else if (v.getId() == R.id.tv_finish) {
            // Finish behaves the same as cancel.
            finish();
        }else if (v.getId() == R.id.rl_three_day) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }else if (v.getId() == R.id.rl_half_year) {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
        }else if (v.getId() == R.id.rl_all) {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
        }
    }
}
