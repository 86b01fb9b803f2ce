/*
 * Shows a feed of posts in a RecyclerView and runs four numbered requests through
 * AsyncTaskManager: 100 loads the list, 101 likes, 102 comments and 103 deletes a post. Adapter
 * taps store the target post id in a field and then fire a request. doInBackground reads those
 * fields and calls CircleAction. onSuccess parses the reply and, for 101 to 103, reloads with 100
 * when the code is "200". The first load waits until the view exists and the page is visible.
 * EventBus messages can also post a comment or reload, and a bottom comment bar collects the text,
 * its focus driving the soft keyboard.
 */
package cn.cyvilia.circle.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvilia.circle.activity.DashangActivity;
import cn.cyvilia.circle.adapter.CircleAdapter;
import cn.cyvilia.circle.bean.AllBean;
import cn.cyvilia.circle.bean.CircleListBean;
import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.circle.task.CircleTask;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.EventMassageBean;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.utils.AppUtils;
import cn.cyvilia.im.utils.GsonBeanFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友圈
 */

@SuppressLint("ValidFragment")
public class CircleFragment extends Fragment implements OnDataListener {

    /**
     * Passed, together with uid, to getCircleData on every request 100.
     */
    private final String userflag;
    private final String uid;
    private SharedPreferences sp;
    private View mLayout;
    private RecyclerView mRecycleList;
    private CircleAction action;
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * The list the adapter is built with; sendCircle inserts into it directly.
     */
    private List<AllBean> circleBeanList;
    private CircleTask circleTask;
    private CircleAdapter circleAdapter;
    private LinearLayout mCommentLl;
    private Button mCommentBtn;
    private EditText mCommentEt;
    private LinearLayout mRootView;//根布局
    private boolean isUIVisible;      //是否用户可见
    private boolean isViewCreated;    //是否视图加载完成
    String userId;
    String pMessageId;//点赞
    String commentId;//评论
    /**
     * Text sent by request 102, set by sendCommit or by a type 998 event just before the request.
     */
    String commentContent;
    String momentId;//删除朋友圈id
    private TextView nodata;

    public CircleFragment(String userflag, String uid) {
        this.userflag = userflag;
        this.uid = uid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //视图创建完成
        isViewCreated = true;
        //加载数据
        loadData();
    }

    /**
     * Reloads the feed directly, skipping the flag check in loadData; the type 997 event uses
     * this.
     */
    public void onLoadData() {
        mAsyncTaskManager.request(100, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may run before the view exists. In that case loadData returns, and the load waits
        // for onViewCreated to set the other flag.
        if (isVisibleToUser) {
            isUIVisible = true;
            //加载数据
            loadData();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which builds the adapter on circleBeanList and may send
        // request 100 through mAsyncTaskManager, so both must exist by then.
        sp = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getActivity());
        action = new CircleAction(getActivity());
        circleBeanList = new ArrayList<>();
    }

    /**
     * 创建并返回Fragment的视图，或者在Fragment没有UI时返回null。
     * 1、仅在Fragment需要绘制UI时调用。
     * 2、如果Fragment以Activity布局的一部分加载，则可以返回null。
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registering here lets events arrive from the first view onward. onStart checks
        // isRegistered before registering again, and onStop unregisters.
        EventBus.getDefault().register(this);
        mLayout = inflater.inflate(R.layout.fragment_circle, null);
        init();
        // Only proceeds if both flags are already set; onViewCreated calls loadData again right
        // after.
        loadData();
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * If the box had focus, dropping it fires the focus listener's else branch, which hides the
     * keyboard and the comment bar.
     */
    public void clearEtFocus() {
        mCommentEt.setFocusable(false);
        mCommentEt.setFocusableInTouchMode(false);
        mCommentEt.clearFocus();
    }

    private void init() {
        nodata = (TextView) mLayout.findViewById(R.id.show_no_data);
        mRootView = (LinearLayout) mLayout.findViewById(R.id.traceroute_rootview);
        mCommentLl = (LinearLayout) mLayout.findViewById(R.id.commmen_ll);
        mCommentEt = (EditText) mLayout.findViewById(R.id.commmen_et);
        mCommentBtn = (Button) mLayout.findViewById(R.id.commmen_btn);
        mRecycleList = (RecyclerView) mLayout.findViewById(R.id.recyclelist);
        circleAdapter = new CircleAdapter(this, getActivity(), getFragmentManager(), circleBeanList);
        circleAdapter.setHasStableIds(true);
        mRecycleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleList.setAdapter(circleAdapter);
        //父布局点击关软键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEt.getWindowToken(), 0); //强制隐藏键盘
                mCommentLl.setVisibility(View.GONE);
            }
        });
        //输入框 焦点点击
        mCommentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //弹出键盘
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentEt.getWindowToken(), 0); //强制隐藏键盘
                    mCommentLl.setVisibility(View.GONE);
                }
            }
        });
        //提交评论
        mCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast; the box keeps its focus and the bar stays open.
                if (!TextUtils.isEmpty(mCommentEt.getText().toString())) {
                    sendCommit(mCommentEt.getText().toString());
                    // Turning off focusability and clearing focus fires the listener's else
                    // branch, which closes the keyboard and the bar after sending. onClickComment
                    // turns focusability back on.
                    mCommentEt.setFocusable(false);
                    mCommentEt.setFocusableInTouchMode(false);
                    mCommentEt.clearFocus();
                } else {
                    NToast.shortToast(getActivity(), "请输入评论内容");
                }
            }
        });

        // Each callback stores the post id in a field before firing its request, because
        // doInBackground reads those fields.
        circleAdapter.setOnItemClickListener(new CircleAdapter.setOnClickPraiseListener() {
            //点赞
            @Override
            public void onClickPraise(int position, String messageID) {
                // The message id goes with the request as its parameter, so a second tap before
                // the first request runs does not replace the first post's id.
                pMessageId = messageID;
                circleBeanList.get(position).getLike_users();
                sp.getString("loginnickname", "");
                commitPraise();

            }

            //评论
            @Override
            public void onClickComment(int item, String messageID) {
                // Kept until the next comment tap; a later type 998 event also comments on this
                // id.
                commentId = messageID;//获取消息id
                // Resets the box, shows the bar, then makes the box focusable again so
                // requestFocus can succeed and open the keyboard.
                mCommentEt.setText("");
                mCommentLl.setVisibility(View.VISIBLE);
                mCommentEt.setFocusable(true);
                mCommentEt.setFocusableInTouchMode(true);
                mCommentEt.requestFocus();
            }

            //打赏
            @Override
            public void onClickReward(int item, String messageID) {
                // Opens DashangActivity with the post id under the "messageId" extra.
                Intent intent = new Intent(getActivity(), DashangActivity.class);
                intent.putExtra("messageId", messageID);
                getActivity().startActivity(intent);
            }

            //点击删除该朋友圈
            @Override
            public void onClickMoment(int item, String messageID) {
                // Deletes at once, the adapter having asked to confirm; the id lives in a field read
                // by request 103.
                momentId = messageID;
                commitDelmoment();
            }
        });
    }

    //网络请求点赞
    private void commitPraise() {
        AsyncTaskManager.getInstance(getActivity()).request(pMessageId, 101, this);
    }

    //删除该朋友圈
    private void commitDelmoment() {
        // Sends no parameter; doInBackground takes the target from momentId.
        AsyncTaskManager.getInstance(getActivity()).request(103, this);
    }

    //加载数据
    private void loadData() {
        // Both the view and the visibility must be reported before a load. Example: a visible hint
        // arrives first, sets isUIVisible and returns here because isViewCreated is false;
        // onViewCreated then sets isViewCreated and the request is sent.
        if (!isViewCreated || !isUIVisible) {
            return;
        }
        // Clearing both flags means one load per view. A later visible hint on the same view does
        // not reload, because onViewCreated does not run again to set isViewCreated.
        isViewCreated = false;
        isUIVisible = false;

        userId = sp.getString("userIdKey", "");
        mAsyncTaskManager.request(100, this);

    }

    /**
     * 当发送新的朋友圈在数据源从0添加并刷新
     *
     * @param bean
     */
    public void sendCircle(AllBean bean) {
        // Index 0 puts the new post first; the whole list is then redrawn.
        circleBeanList.add(0, bean);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Stays null for an unknown code or when the action throws.
        Object result = null;
        try {
            if (requestCode == 100) {
                // Both "0" arguments are fixed; only userflag and uid vary between fragments.
                result = action.getCircleData(userflag, "0", uid, "0");
            } else if (requestCode == 101) {
                //点赞
                result = action.praise(id);
            } else if (requestCode == 102) {
                //评论
                result = action.comment(commentId, commentContent);
            } else if (requestCode == 103) {
                //删除
                result = action.delmoment(momentId);
            }
        } catch (Exception e) {
            // The exception is swallowed and result stays null; onSuccess ignores a null result
            // for all four codes.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every reply is parsed as a CircleListBean, and the code "200" marks success.
        if (requestCode == 100 && result != null) {
            CircleListBean circleListBean = GsonBeanFactory.getBean(result.toString(), CircleListBean.class);
            if (circleListBean.getCode().equals("200")) {
                nodata.setVisibility(View.GONE);
                mRecycleList.setVisibility(View.VISIBLE);
                // Passes the returned posts to the adapter's refresh.
                circleAdapter.refresh(circleListBean.getResult());
            } else {
                // Any code other than "200" on a load hides the list and shows the no-data view.
                nodata.setVisibility(View.VISIBLE);
                mRecycleList.setVisibility(View.GONE);

            }
            //点赞
        } else if (requestCode == 101 && result != null) {
            CircleListBean circleListBean = GsonBeanFactory.getBean(result.toString(), CircleListBean.class);
            if (circleListBean.getCode().equals("200")) {
                // Reloads the whole list with request 100 instead of patching the one post; 102
                // and 103 do the same.
                operateData();
                NToast.shortToast(getActivity(), "点赞成功");
            } else {
                // Shows the raw reply code as the error text.
                NToast.shortToast(getActivity(), circleListBean.getCode());
            }
            //评论
        } else if (requestCode == 102 && result != null) {
            CircleListBean circleListBean = GsonBeanFactory.getBean(result.toString(), CircleListBean.class);
            if (circleListBean.getCode().equals("200")) {
                operateData();
                NToast.shortToast(getActivity(), "评论成功");
            } else {
                NToast.shortToast(getActivity(), circleListBean.getCode());
            }
            //删除
        } else if (requestCode == 103 && result != null) {
            CircleListBean circleListBean = GsonBeanFactory.getBean(result.toString(), CircleListBean.class);
            if (circleListBean.getCode().equals("200")) {
                operateData();
                NToast.shortToast(getActivity(), "删除成功");
            } else {
                NToast.shortToast(getActivity(), circleListBean.getCode());
            }
        }
    }

    private void operateData() {
        // Shared by the like, comment and delete success paths.
        mAsyncTaskManager.request(100, this);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // All four codes show the same toast; any other code shows nothing.
        if (requestCode == 100) {
            NToast.shortToast(getActivity(), "服务器异常");
        } else if (requestCode == 101) {
            NToast.shortToast(getActivity(), "服务器异常");
        } else if (requestCode == 102) {
            NToast.shortToast(getActivity(), "服务器异常");
        } else if (requestCode == 103) {
            NToast.shortToast(getActivity(), "服务器异常");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMassageBean message) {
        // Events are handled only while AppUtils.isTimeEnabled returns true. Type 998 posts the
        // message text as a comment on the last commentId; type 997 reloads the feed.
        if (AppUtils.isTimeEnabled()) {
            if (message.getType() == 998) {
                commentContent = message.getMsg();
                mAsyncTaskManager.request(102, this);
            } else if (message.getType() == 997) {
                onLoadData();
            }
        }
    }

    //评论
    public void sendCommit(String content) {
        // The text goes through a field, because request 102 takes no parameter and doInBackground
        // reads commentContent and commentId.
        commentContent = content;
        mAsyncTaskManager.request(102, this);

    }

    /**
     * 当Activity执行onStart时候调用
     */
    @Override
    public void onStart() {
        super.onStart();
        // Without this check, the earlier registration in onCreateView would be repeated when the
        // fragment starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 当Activity执行onStop时候调用
     */
    @Override
    public void onStop() {
        super.onStop();
        // No events are handled while stopped; onStart registers again.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
