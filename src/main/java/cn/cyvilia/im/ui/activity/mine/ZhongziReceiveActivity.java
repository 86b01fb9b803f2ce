/*
 * Displays the outcome of opening a seed red packet from the ZhongziOpenBean extra that
 * ZhongziOpenActivity supplies. init shows the username, amount and portrait from the bean's
 * result and hands the whole bean to a Zhongzilingquadapter that fills the recycler list. The
 * close view is the only control and finishes the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ZhongziOpenBean;
import cn.cyvilia.im.model.ZhongzilingquBean;
import cn.cyvilia.im.server.widget.SelectableRoundedImageView;
import cn.cyvilia.im.ui.adapter.mine.Zhongzilingquadapter;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZhongziReceiveActivity extends FragmentActivity implements View.OnClickListener {
    private SelectableRoundedImageView mHeadView;
    private TextView name, amount;
    private RecyclerView mList;
    private Zhongzilingquadapter mAdapter;
    private ZhongziOpenBean zhongziOpenBean;
    private List<ZhongzilingquBean> zhongzilingquBeanList = new ArrayList<>();
    private SelectableRoundedImageView head;

    /**
     * The bean is passed as a parcelable under the "ZhongziOpenBean" key, which onCreate reads
     * back.
     */
    public static void startActivity(Context context, ZhongziOpenBean zhongziOpenBean) {
        Intent intent = new Intent(context, ZhongziReceiveActivity.class);
        intent.putExtra("ZhongziOpenBean", zhongziOpenBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzilingqu);
        // Callers need to go through startActivity so this extra is set, because init reads the
        // bean's result right away.
        zhongziOpenBean = getIntent().getParcelableExtra("ZhongziOpenBean");
        init();
    }

    private void init() {
        mHeadView = (SelectableRoundedImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        amount = (TextView) findViewById(R.id.amount);
        findViewById(R.id.close).setOnClickListener(this);
        mList = (RecyclerView) findViewById(R.id.list);
        // The adapter is given the whole bean and builds its rows from it.
        mAdapter = new Zhongzilingquadapter(this, zhongziOpenBean);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        name.setText(zhongziOpenBean.getResult().getUsername());
        // Appending "" turns the amount into a String, whatever type getAmount returns, before it
        // reaches the TextView.
        amount.setText(zhongziOpenBean.getResult().getAmount() + "");
        ImageLoader.getInstance().displayImage(zhongziOpenBean.getResult().getPortraitUri(), mHeadView, App.getOptions());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }
    }
}
