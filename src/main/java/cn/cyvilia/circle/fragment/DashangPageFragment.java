package cn.cyvilia.circle.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvilia.circle.adapter.DashangPageAdapter;
import cn.cyvilia.circle.bean.GifAllBean;
import cn.cyvilia.circle.bean.GifListBean;
import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.utils.GsonBeanFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a four-column grid of gifts fetched from the server and gives out the ones the user
 * picked. onCreateView reads the messageId argument and the stored user id, creates the list and
 * sends request 100, then builds the adapter on that same list. doInBackground calls giftall, and
 * onSuccess appends the returned items and notifies the adapter when the code is "200".
 */
public class DashangPageFragment extends Fragment implements OnDataListener {
    private View mLayout;
    private RecyclerView mPageView;
    private List<GifAllBean> dashangList;
    private DashangPageAdapter dashangApagter;
    private SharedPreferences sp;
    private CircleAction action;
    private AsyncTaskManager mAsyncTaskManager;
    String messageId;
    String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_dashangpage, null);
        // getArguments must be non-null here, so the fragment needs a Bundle when it is created.
        messageId = getArguments().getString("messageId");
        sp = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        userId = sp.getString("userIdKey", "");
        mAsyncTaskManager = AsyncTaskManager.getInstance(getActivity());
        action = new CircleAction(getActivity());
        // initdata must run before init: it creates dashangList, which init hands to the adapter,
        // and onSuccess later fills that list.
        initdata();
        init();
        return mLayout;
    }

    private void init() {
        mPageView = (RecyclerView) mLayout.findViewById(R.id.pageview);
        dashangApagter = new DashangPageAdapter(getActivity(), dashangList);
        mPageView.setAdapter(dashangApagter);
        // Four items per row.
        mPageView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    private void initdata() {
        dashangList = new ArrayList<>();
        mAsyncTaskManager.request(100, this);


    }

    private Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * Delegates to the adapter, so it only works after onCreateView has built it.
     */
    public List<GifAllBean> getSelectDashang() {
        return dashangApagter.getSelectDashangList();
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        Object result = null;
        // Only code 100 does any work. Other codes, and a caught exception, return null, which
        // onSuccess ignores.
        if (requestCode == 100) {
            try {
                result = action.giftall(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 100 && result != null) {
            GifListBean gifListBean = GsonBeanFactory.getBean(result.toString(), GifListBean.class);
            if (gifListBean.getCode().equals("200")) {
                // Appends rather than replaces, so each successful request 100 adds to whatever is
                // already shown.
                dashangList.addAll(gifListBean.getResult());
                dashangApagter.notifyDataSetChanged();
            } else {
                NToast.shortToast(getActivity(), gifListBean.getCode());
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The same toast for every request code and state.
        NToast.shortToast(getActivity(), "服务器异常");
    }
}
