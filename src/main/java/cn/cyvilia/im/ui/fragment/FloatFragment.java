/*
 * Shows a full-screen bottom dialog where the user speaks or types a request, sends the resulting
 * text to the server, and reacts to the reply by showing a result card or launching an installed
 * app. Speech comes in through the recognizer created in onCreateView: onResult passes each
 * partial result to printResult, which collects segments in mIatResults and, on the last one,
 * hands the joined text to updateTextData. The send button feeds typed text into the same method.
 * updateTextData runs the server call through AsyncTaskManager and fills tv2, tv3 and the card
 * views on success. A paged grid built by initViewPage offers app launchers by tap, and the pager
 * listener keeps currentPage in step so each tap maps to the right entry.
 */
package cn.cyvilia.im.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.AppBean;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.SpeechBean;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.ui.activity.manager.AppManager;
import cn.cyvilia.im.ui.activity.mine.WebviewActivity;
import cn.cyvilia.im.ui.adapter.mine.MyGridViewAdapter;
import cn.cyvilia.im.ui.adapter.mine.MyViewPagerAdapter;
import cn.cyvilia.im.utils.AppUtils;
import cn.cyvilia.im.utils.JsonParser;
import cn.cyvilia.im.utils.TipHelper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every button wired in onCreateView goes through the
 * single onClick method, which switches on the view id.
 */
public class FloatFragment extends DialogFragment implements View.OnClickListener {

    private static FloatFragment floatFragment = null;
    EditText etContent;
    ImageView imgKeyBoard, showApp, imgSpeak;
    Button btSend;
    LinearLayout llClose, meituan;
    ImageView meituan_img;
    TextView tv1, tv2, tv3, meituan_txt;
    RelativeLayout rlVoice;
    private ViewPager viewPager;
    private ViewGroup points;
    private int type;
    /**
     * Number of app entries per grid page; initViewPage divides the list size by it to count
     * pages, and onItemClick multiplies by it to rebuild flat indexes.
     */
    private int mPageSize = 4;
    /**
     * Launcher entries in grid order; setData refills it, and their positions are the indexes
     * onItemClick dispatches on.
     */
    private ArrayList<AppBean> listDatas = new ArrayList<>();
    private ArrayList<MyGridViewAdapter> adaptersList = new ArrayList<>();
    private View mView;
    /**
     * One indicator dot per page, created in initViewPage and recolored by setImageBackground.
     */
    private ImageView[] ivPoints;
    private int pos = 0;
    private int totalPage;
    private List<View> viewPagerList;
    /**
     * Index of the page the pager shows, changed only in onPageSelected; its default of 0 matches
     * the pager's first page.
     */
    private int currentPage;
    private SpeechRecognizer mIat;// 语音识别对象
    int ret = 0;
    private boolean mTranslateEnable = false;
    /**
     * Recognized text segments keyed by the sn field of each result. The LinkedHashMap keeps them
     * in arrival order, so joining the values rebuilds the sentence, and putting an existing sn
     * again replaces its text without moving it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Title and link of the last server reply with a nonzero state; the card click opens them, and
     * before such a reply both are still null.
     */
    String title;
    String url;


    /**
     * Reports a failed recognizer setup in a toast with the SDK's code; on success nothing
     * happens.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                NToast.shortToast(getActivity(), "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Receives recognizer callbacks: start, end and error are only reported by toast, volume and
     * event callbacks do nothing, and results go to printResult.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            NToast.shortToast(getActivity(), "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // The first branch applies only when mTranslateEnable is set and the code is 14002,
            // adding a second line to the toast; any other error shows the SDK's plain description
            // alone.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                NToast.shortToast(getActivity(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                NToast.shortToast(getActivity(), error.getPlainDescription(true));
            }
        }

        @Override
        public void onEndOfSpeech() {
            NToast.shortToast(getActivity(), "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.e("onResult", results.getResultString());
            printResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Returns one shared instance held in a static field. It is never cleared, so every later call
     * returns the same fragment; ll_close removes the instance it was tapped in.
     */
    public static FloatFragment getInstance() {
        if (floatFragment == null) {
            floatFragment = new FloatFragment();
        }
        return floatFragment;
    }

    /**
     * Removes the title bar, clears the background and stretches the dialog window to fill the
     * screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 去掉Dialog默认的Title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above has to run before the dialog's content view is set, which this
        // superclass call does, so the order of these two calls matters.
        super.onActivityCreated(savedInstanceState);
        // 设置Dialog的背景为空
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // 设置Dialog铺满窗口
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog runs after onCreate and reads this style back through getTheme, so the
        // dialog gets R.style.BottomDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built on the activity that AppManager reports as current, not on
        // getActivity().
        Activity context = AppManager.getAppManager().currentActivity();
        return new Dialog(context, getTheme());
    }

    /**
     * Inflates the layout, binds the views, hides the two result lines until a reply arrives and
     * wires the clicks. The grid and the recognizer are built afterwards because they use the
     * views bound above.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_float, container, false);
        viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        points = (ViewGroup) mView.findViewById(R.id.points);
        rlVoice = (RelativeLayout) mView.findViewById(R.id.rl_voice);
        etContent = (EditText) mView.findViewById(R.id.et_content);
        imgKeyBoard = (ImageView) mView.findViewById(R.id.img_keyboard);
        showApp = (ImageView) mView.findViewById(R.id.img_show);
        imgSpeak = (ImageView) mView.findViewById(R.id.img_speak);
        btSend = (Button) mView.findViewById(R.id.bt_send);
        llClose = (LinearLayout) mView.findViewById(R.id.ll_close);
        tv1 = (TextView) mView.findViewById(R.id.tv1);
        tv2 = (TextView) mView.findViewById(R.id.tv2);
        tv3 = (TextView) mView.findViewById(R.id.tv3);
        meituan = (LinearLayout) mView.findViewById(R.id.meituan);
        meituan_img = (ImageView) mView.findViewById(R.id.meituan_img);
        meituan_txt = (TextView) mView.findViewById(R.id.meituan_txt);
        tv2.setVisibility(View.INVISIBLE);
        tv3.setVisibility(View.INVISIBLE);
        imgSpeak.setOnClickListener(this);
        imgKeyBoard.setOnClickListener(this);
        showApp.setOnClickListener(this);
        btSend.setOnClickListener(this);
        llClose.setOnClickListener(this);
        meituan.setOnClickListener(this);
        initViewPage();
        initSpeech();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button and hides the previous reply line and card.
                // Empty text removes the send button from the layout with GONE, so clearing the
                // field in onClick also hides it.
                if (!TextUtils.isEmpty(s.toString())) {
                    btSend.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.INVISIBLE);
                    meituan.setVisibility(View.INVISIBLE);
                } else {
                    btSend.setVisibility(View.GONE);
                }
            }
        });
        return mView;
    }


    /**
     * Creates a new recognizer each time the view is created; onDestroyView destroys it, so each
     * view gets its own recognizer.
     */
    private void initSpeech() {
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIat.destroy();
    }


    /**
     * Parses the plain text of one result with JsonParser, reads its sn field separately, stores
     * the text under that sn and rebuilds the whole sentence from every stored segment. If the
     * JSON cannot be parsed, sn stays null and the text is stored under a null key, which
     * LinkedHashMap accepts.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // For example, segments stored under sn 1 and 2 with texts A and B join to AB in insertion
        // order.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // The whole joined text is sent once, after the last result of the utterance.
        if (isLast) {
            updateTextData(resultBuffer.toString());
        }
    }


    /**
     * Sends the text to the server with request code 99. SealAction.speechRecognition runs in
     * doInBackground, and its result reaches onSuccess as a SpeechBean; onFailure leaves the
     * screen as it is.
     */
    private void updateTextData(final String text) {
        AsyncTaskManager.getInstance(getContext()).request(99, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).speechRecognition(text);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                SpeechBean speechBean = (SpeechBean) result;
                // The sent text goes into tv2 on every success. State 0 shows the reply title in
                // tv3 and hides the card; any other state fills the card and may launch an app.
                tv2.setText(text);
                if (speechBean.getState() == 0) {
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.VISIBLE);
                    tv3.setText(speechBean.getTitle());
                    meituan.setVisibility(View.GONE);
                } else {
                    // title and url are kept in fields because the card click in onClick opens
                    // them later.
                    title = speechBean.getTitle();
                    url = speechBean.getUrl();
                    meituan_txt.setText(speechBean.getTitle());
                    // The card icon is loaded by the image loader from the reply's icon address
                    // with the app-wide display options.
                    ImageLoader.getInstance().displayImage(speechBean.getIcon(), meituan_img, App.getOptions());
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                    meituan.setVisibility(View.VISIBLE);
                    // Only the first keyword found in the text, checked in this order, picks an
                    // app to launch; text with none of them just shows the card.
                    if (text.contains("网易")) {
                        tv3.setText("正在打开网易新闻");
                        openWYXW();
                    } else if (text.contains("微博")) {
                        tv3.setText("正在打开微博");
                        openWB();
                    } else if (text.contains("淘宝")) {
                        tv3.setText("正在打开淘宝");
                        openTB();
                    } else if (text.contains("饿了")) {
                        tv3.setText("正在打开饿了么");
                        openELM();
                    }

                    AppUtils.getPkgAndCls(getActivity());
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });

    }

    /**
     * Each open method checks that a fixed package is installed and, if so, starts the named
     * activity in it through AppUtils; otherwise it shows a not-installed toast.
     */
    private void openWB() {
        if (AppUtils.checkPackage(getActivity(), "com.sina.weibo")) {
            AppUtils.openApp(getActivity(), "com.sina.weibo", "com.sina.weibo.SplashActivity");
        } else {
            NToast.shortToast(getActivity(), "未安装微博客户端");
        }
    }

    private void openELM() {
        if (AppUtils.checkPackage(getActivity(), "me.ele")) {
            AppUtils.openApp(getActivity(), "me.ele", "me.ele.Launcher");
        } else {
            NToast.shortToast(getActivity(), "未安装饿了么客户端");
        }
    }

    private void openWYXW() {
        if (AppUtils.checkPackage(getActivity(), "com.netease.newsreader.activity")) {
            AppUtils.openApp(getActivity(), "com.netease.newsreader.activity", "com.netease.nr.biz.ad.AdActivity");
        } else {
            NToast.shortToast(getActivity(), "未安装网易新闻客户端");
        }
    }

    private void openTB() {
        if (AppUtils.checkPackage(getActivity(), "com.taobao.taobao")) {
            AppUtils.openApp(getActivity(), "com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        } else {
            NToast.shortToast(getActivity(), "未安装淘宝客户端");
        }
    }

    /**
     * Reached only from the grid, at flat index 4; the reply keywords in updateTextData never
     * select it.
     */
    private void openJD() {
        if (AppUtils.checkPackage(getActivity(), "com.jingdong.app.mall")) {
            AppUtils.openApp(getActivity(), "com.jingdong.app.mall", "com.jingdong.app.mall.main.MainActivity");
        } else {
            NToast.shortToast(getActivity(), "未安装京东客户端");
        }
    }

    /**
     * Reached only from the grid, at flat index 5, the last entry of setData.
     */
    private void openMT() {
        if (AppUtils.checkPackage(getActivity(), "com.sankuai.meituan")) {
            AppUtils.openApp(getActivity(), "com.sankuai.meituan", "com.meituan.android.pt.homepage.activity.MainActivity");
        } else {
            NToast.shortToast(getActivity(), "未安装美团客户端");
        }
    }

    private void openWYY() {
        if (AppUtils.checkPackage(getActivity(), "com.netease.cloudmusic")) {
            AppUtils.openApp(getActivity(), "com.netease.cloudmusic", "com.netease.cloudmusic.activity.LoadingActivity");
        } else {
            NToast.shortToast(getActivity(), "未安装网易云音乐");
        }
    }


    /**
     * Builds one GridView per page, each adapter getting the whole list with its page index and
     * the page size. It then adds one indicator dot per page and keeps the dots and currentPage in
     * step with swipes.
     */
    private void initViewPage() {
        setData();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With six entries and four per page, ceil(6 * 1.0 / 4) = ceil(1.5) = 2 pages; the 1.0
        // factor forces floating-point division so a partial last page still counts.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        viewPagerList = new ArrayList<>();
        //每页的gridview
        for (int i = 0; i < totalPage; i++) {
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            final MyGridViewAdapter adapter = new MyGridViewAdapter(getActivity(), listDatas, i, mPageSize);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid index is turned into a flat list index by adding the offset of the
                    // visible page, and currentPage follows the page shown. With a page size of 4,
                    // item 1 on page 1 gives 1 + 1 * 4 = 5, the sixth entry of setData.
                    int pos = position + currentPage * mPageSize;
                    if (pos == 0) {//网易
                        openWYXW();
                    } else if (pos == 1) {//微博
                        openWB();
                    } else if (pos == 2) {//淘宝
                        openTB();
                    } else if (pos == 3) {//饿了么
                        openELM();
                    } else if (pos == 4) {//京东
                        openJD();
                    } else if (pos == 5) {//美团
                        openMT();
                    }
                }
            });
            viewPagerList.add(gridView);
            adaptersList.add(adapter);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        // 页面指示点
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            // Dot 0 starts selected because the pager opens on its first page.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                imageView.setBackgroundResource(R.drawable.page__normal_indicator);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            points.addView(imageView, layoutParams);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage has to follow the shown page because onItemClick adds its offset to
                // the grid position.
                setImageBackground(position);
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clearing first keeps the list at six entries if initViewPage runs again for a new view; the
     * order here fixes the indexes onItemClick uses.
     */
    private void setData() {
        listDatas.clear();
        listDatas.add(new AppBean("网易", R.drawable.ic_wy_logo));
        listDatas.add(new AppBean("微博", R.drawable.ic_wb_logo));
        listDatas.add(new AppBean("淘宝", R.drawable.ic_tb_logo));
        listDatas.add(new AppBean("饿了么", R.drawable.ic_elm_logo));
        listDatas.add(new AppBean("京东", R.drawable.ic_wy_logo));
        listDatas.add(new AppBean("美团", R.drawable.meituan));
    }

    /**
     * Gives the selected page's dot the selected drawable and every other dot the normal one; an
     * index outside the array leaves all dots normal.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page__normal_indicator);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; each branch either toggles a pair of views or starts a
     * request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_keyboard) {
            // isShown decides the mode: if the text field is visible, switch to the voice area,
            // otherwise back to typing, swapping the button image each way.
            if (etContent.isShown()) {
                rlVoice.setVisibility(View.VISIBLE);
                etContent.setVisibility(View.GONE);
                imgKeyBoard.setBackgroundResource(R.drawable.bg_speak_keyboard);
            } else {
                etContent.setVisibility(View.VISIBLE);
                rlVoice.setVisibility(View.GONE);
                imgKeyBoard.setBackgroundResource(R.drawable.btn_speak_normal);
            }

        } else if (v.getId() == R.id.img_show) {
            // Hides or shows the grid and its dots together, so the dots never appear without the
            // pager.
            if (viewPager.isShown()) {
                viewPager.setVisibility(View.GONE);
                points.setVisibility(View.GONE);
                showApp.setBackgroundResource(R.drawable.btn_more_press);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                points.setVisibility(View.VISIBLE);
                showApp.setBackgroundResource(R.drawable.btn_more_normal);
            }

        } else if (v.getId() == R.id.img_speak) {
            TipHelper.Vibrate(MainActivity.mActivity, 100);
            tv2.setVisibility(View.INVISIBLE);
            meituan.setVisibility(View.INVISIBLE);
            // Old segments are cleared before listening, so printResult does not join a new
            // utterance onto the previous one.
            mIatResults.clear();
            ret = mIat.startListening(mRecognizerListener);
            // startListening returns a code; anything other than SUCCESS is shown in a toast with
            // that code.
            if (ret != ErrorCode.SUCCESS) {
                NToast.shortToast(getActivity(), "听写失败,错误码:" + ret);
            }
        } else if (v.getId() == R.id.bt_send) {
            if (!TextUtils.isEmpty(etContent.getText().toString())) {
                String content = etContent.getText().toString();
                // Clearing the field after reading it fires afterTextChanged with empty text,
                // which hides the send button.
                etContent.setText("");
                updateTextData(content);
            } else {
                NToast.shortToast(getActivity(), "请填写内容");
            }
        } else if (v.getId() == R.id.ll_close) {
            // This removes this instance, the one the activity's fragment manager shows.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else if (v.getId() == R.id.meituan) {
            // Opens the link and title stored by the last nonzero-state reply in the in-app web
            // view.
            WebviewActivity.startactivity(getContext(), url, title, true);
        }
    }
}
