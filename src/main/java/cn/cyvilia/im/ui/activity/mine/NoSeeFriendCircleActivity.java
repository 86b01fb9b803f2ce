/*
 * Shows a screen whose title and bottom text depend on the "type" extra, above a five-column grid
 * of six fixed items: four drawables of type 0, an add icon of type 1 and a delete icon of type 2.
 * initView finds the views, hooks up the two header buttons and then fills the grid. The adapter's
 * add and delete callbacks only show a short toast, and both header buttons close the screen.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.NoSeeFriendCircleBean;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.NoSeeFriendCircleAdapter;
import cn.cyvilia.im.ui.widget.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NoSeeFriendCircleActivity extends BaseActivity implements View.OnClickListener{
    TextView tvCancel, tvFinish, tvMyTitle, tvBottom;
    RecyclerView mRecyclerView;
    NoSeeFriendCircleBean bean;
    NoSeeFriendCircleAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_see_friend_circle);
        // mHeadLayout comes from BaseActivity; the title text goes on tvMyTitle instead.
        mHeadLayout.setVisibility(View.GONE);
        // initView must run before the branch below, because tvMyTitle and tvBottom stay null
        // until it finds them.
        initView();
        // The starting intent is expected to carry a "type" extra: "brtk" selects the eeee
        // strings, and any other value selects the ffff ones.
        if(getIntent().getStringExtra("type").equals("brtk")) {
            tvMyTitle.setText(getResources().getString(R.string.eeee));
            tvBottom.setText(getResources().getString(R.string.eeee2));
        }else {
            tvMyTitle.setText(getResources().getString(R.string.ffff));
            tvBottom.setText(getResources().getString(R.string.ffff22));
        }
    }

    private void initView() {
        tvCancel =(TextView)findViewById(R.id.tv_cancel);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvMyTitle = (TextView) findViewById(R.id.tv_my_title);
        tvBottom=(TextView)findViewById(R.id.tv_bottom);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        setAdapter();
    }
    private void setAdapter() {
        List<NoSeeFriendCircleBean> mList=new ArrayList<>();
        // The bean field is reused for every item, so afterwards it refers to the last one added,
        // the delete icon.
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.aaa1);
        bean.setType(0);
        mList.add(bean);
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.aaa2);
        bean.setType(0);
        mList.add(bean);
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.aaa3);
        bean.setType(0);
        mList.add(bean);
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.aaa4);
        bean.setType(0);
        mList.add(bean);
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.icon_add);
        bean.setType(1);
        mList.add(bean);
        bean=new NoSeeFriendCircleBean();
        bean.setRes(R.drawable.icon_delete);
        bean.setType(2);
        mList.add(bean);

        // With 5 columns, the six items fill one row of five (aaa1 to aaa4 and the add icon), and
        // the delete icon sits alone on a second row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setLayoutManager(manager);
        adapter=new NoSeeFriendCircleAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setNewData(mList);
        // Both callbacks only show fixed text; the list held by the adapter is left unchanged.
        adapter.setClickListener(new NoSeeFriendCircleAdapter.ClickListenerInterface() {
            @Override
            public void add() {
                NToast.shortToast(NoSeeFriendCircleActivity.this, "添加");
            }

            @Override
            public void delete() {
                NToast.shortToast(NoSeeFriendCircleActivity.this, "删除");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel and finish behave the same way: each only calls finish, so nothing is stored from
        // this screen.
        if (view.getId() == R.id.tv_cancel) {
            finish();
        } else if (view.getId() == R.id.tv_finish) {
            finish();
        }
    }
}
