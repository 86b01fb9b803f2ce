/*
 * Shows a bottom-anchored dialog where the user types or dictates a request, sends the text to a
 * server and shows the reply, which may also launch another installed app. Dictation goes through
 * the SDK's SpeechRecognizer. The speak button clears stored segments and starts listening,
 * mRecognizerListener passes each result to printResult, and printResult merges segments and hands
 * the full text to updateTextData on the last one. Typed text goes from the send button straight
 * to updateTextData. onCreate builds the views, the paged app grid and the recognizer, so nothing
 * here is usable until the dialog is created; a static field shares one instance per current
 * activity.
 */
package cn.cyvilia.im.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
 * Acts as its own click listener: onClick tells apart the six views wired in onCreate by id, and
 * each branch changes visibility or starts listening, sending, closing or opening the web page.
 */
public class FloatDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the instance that getInstance hands out; being static, it stays referenced after its
     * activity is destroyed, until getInstance replaces it.
     */
    private static FloatDialog floatDialog;
    private List<View> viewPagerList;
    private ViewPager viewPager; //对应的viewPager
    private int totalPage; //总的页数
    /**
     * Items per grid page, used both to split listDatas into pages in initViewPage and, in
     * onItemClick, to turn a grid position back into an index into listDatas.
     */
    private int mPageSize = 4; //每页显示的最大的数量
    private ArrayList<AppBean> listDatas = new ArrayList<AppBean>();
    private ImageView[] ivPoints; //小圆点图片的集合
    private int pos = 0; //标识选中是哪个按钮
    /**
     * Index of the page last reported by onPageSelected; it starts at 0, which matches the first
     * page the ViewPager shows before any swipe.
     */
    private int currentPage; //当前页面
    /**
     * Gets one adapter per grid page, added in the same order as the pages in viewPagerList.
     */
    private ArrayList<MyGridViewAdapter> adaptersList = new ArrayList<>();
    private ViewGroup points;//小圆点容器
    RelativeLayout rlVoice;//语音提示容器
    LinearLayout llClose;//关闭
    EditText etContent; //输入框内容
    ImageView imgKeyBoard, showApp;//切换键盘
    ImageView imgSpeak;//按住说话按钮
    Button btSend;//发送按钮
    TextView tv1, tv2, tv3;
    LinearLayout meituan;
    ImageView meituan_img;
    TextView meituan_txt;
    /**
     * Set only from a server reply whose state is not 0; the meituan click passes them to
     * WebviewActivity, so before such a reply both are null.
     */
    String title, url;
    // 语音听写对象
    private SpeechRecognizer mIat;
    /**
     * Holds the last code returned by startListening, compared against ErrorCode.SUCCESS in
     * onClick.
     */
    int ret = 0;// 函数调用返回值
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Read only in onError, where it decides whether one specific error code gets an extra line in
     * the toast.
     */
    private boolean mTranslateEnable = false;
    private View mView;
    /**
     * Every constructor stores this; getInstance casts it to Activity to test isDestroyed, and
     * onCreate inflates the layout with it, so it must be an Activity when getInstance is used.
     */
    Context context;

    public FloatDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * getInstance creates the shared dialog through this constructor with the BottomDialog style.
     */
    public FloatDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected FloatDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /*单例*/
    public static FloatDialog getInstance() {
        // Lazily creates one shared dialog bound to whichever activity is current when it is
        // made. Later calls return that same instance until its activity is destroyed.
        if (floatDialog == null || ((Activity) floatDialog.context).isDestroyed()) {
            // Making it needs a current activity from AppManager, because that activity becomes
            // the dialog's context.
            floatDialog = new FloatDialog(AppManager.getAppManager().currentActivity(), R.style.BottomDialog);
        }
        return floatDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent; setContentView further down attaches it to the
        // dialog window.
        mView = View.inflate(context, R.layout.fragment_float, null);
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
        // tv2 shows the sent text and tv3 the reply; both start hidden but keep their space, and a
        // send or a reply makes them visible.
        tv2.setVisibility(View.INVISIBLE);
        tv3.setVisibility(View.INVISIBLE);
        imgSpeak.setOnClickListener(this);
        imgKeyBoard.setOnClickListener(this);
        showApp.setOnClickListener(this);
        btSend.setOnClickListener(this);
        llClose.setOnClickListener(this);
        meituan.setOnClickListener(this);
        // initViewPage fills viewPager and points, so it has to run after both are looked up
        // above.
        initViewPage();
        // Creates mIat, on which the speak branch of onClick later calls startListening.
        initSpeech();
        setContentView(mView);
        // Touching outside the content or pressing back cancels the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        // Bottom gravity, a transparent background and a full-window size together leave the
        // inflated layout to decide where its visible parts sit on screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text shows the send button and hides the previous reply views;
                // clearing the field, by hand or after a send, sets the button GONE so it also
                // frees its space.
                if (!TextUtils.isEmpty(editable.toString())) {
                    btSend.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.INVISIBLE);
                    meituan.setVisibility(View.INVISIBLE);
                } else {
                    btSend.setVisibility(View.GONE);
                }
            }
        });
    }

    /*语音听写*/
    private void initSpeech() {
        // The recognizer is built against the current activity from AppManager, not this dialog's
        // context; mInitListener only reports a failed init.
        mIat = SpeechRecognizer.createRecognizer(AppManager.getAppManager().currentActivity(), mInitListener);
    }

    /*
   * @Description: 初始化监听器
   */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A failed init is only shown as a toast with the code; mIat is still kept, and a
            // later startListening failure is reported with its own code in onClick.
            if (code != ErrorCode.SUCCESS) {
                NToast.shortToast(AppManager.getAppManager().currentActivity(), "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "开始说话");
        }

        /**
         * 听写出错回调
         *
         * @param error
         */
        public void onError(SpeechError error) {
            // The extra line is added only when mTranslateEnable is set and the code matches;
            // every other error shows just the SDK's plain description.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                NToast.shortToast(AppManager.getAppManager().currentActivity(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                NToast.shortToast(AppManager.getAppManager().currentActivity(), error.getPlainDescription(true));
            }
        }

        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial and final result is logged and merged; only the last one is sent.
            Log.e("onResult", results.getResultString());
            printResult(results, isLast);
        }

        /**
         * 获取音频回调
         *
         * @param volume 音量值
         * @param data   音频数据
         */
        public void onVolumeChanged(int volume, byte[] data) {
        }

        /**
         * 扩展用接口
         */
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void printResult(RecognizerResult results, boolean isLast) {
        // text is this segment's wording as extracted by JsonParser, while sn is read separately
        // from the same JSON string just below.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString reads sn without throwing when the field is absent, so only a string that
            // is not valid JSON reaches the catch.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Segments are keyed by their "sn" value. A repeated sn replaces its earlier text, and the
        // LinkedHashMap keeps first-insertion order, so the joined text follows the order segments
        // arrived in. If parsing fails, sn stays null and the text is stored under the null key.
        // The map is cleared when a listening session starts, so only this session's text is
        // joined.
        mIatResults.put(sn, text);
        // For segments sn 1 with "open" and sn 2 with "mail", the buffer becomes "openmail"; if sn
        // 2 comes again with "maps", its entry is replaced in place and the result is "openmaps".
        StringBuffer resultBuffer = new StringBuffer();
        // Rebuilds the whole utterance, so updateTextData is sent the full text, not just the
        // latest segment, once the last result is in.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Earlier results only update the map, so a single dictation sends at most one request.
        if (isLast) {
            updateTextData(resultBuffer.toString());
        }
    }

    /*发送请求*/
    private void updateTextData(final String text) {
        // Request code 99 is handed back to each callback but not used by them; doInBackground
        // returns SealAction's speechRecognition result, which onSuccess casts to SpeechBean.
        AsyncTaskManager.getInstance(getContext()).request(99, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String parameter)
                    throws HttpException {
                return new SealAction(getContext()).speechRecognition(text);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                SpeechBean speechBean = (SpeechBean) result;
                // The sent text is echoed into tv2 whatever state the reply has.
                tv2.setText(text);
                // State 0 shows the reply title in tv3 and hides the meituan row; any other state
                // fills the meituan row with title and icon, and keeps title and url for the row's
                // click.
                if (speechBean.getState() == 0) {
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.VISIBLE);
                    tv3.setText(speechBean.getTitle());
                    meituan.setVisibility(View.GONE);
                } else {
                    //返回url，title，及图标等值
                    title = speechBean.getTitle();
                    url = speechBean.getUrl();
                    meituan_txt.setText(speechBean.getTitle());
                    ImageLoader.getInstance().displayImage(speechBean.getIcon(), meituan_img, App.getOptions());
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                    meituan.setVisibility(View.VISIBLE);
                    // Only the first keyword found, checked in this order, opens an app; tv3 gets
                    // its message text here but stays hidden, because it was set GONE above.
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
                    AppUtils.getPkgAndCls(context);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /*判断设备是否含有微博*/
    private void openWB() {
        // Every open method follows this pattern: check the package with AppUtils.checkPackage
        // against the current activity, open the named launch activity if it is present, otherwise
        // show a toast that it is not installed.
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.sina.weibo")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.sina.weibo", "com.sina.weibo.SplashActivity");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装微博客户端");
        }
    }

    /*饿了么*/
    private void openELM() {
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "me.ele")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "me.ele", "me.ele.Launcher");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装饿了么客户端");
        }
    }

    /*网易新闻*/
    private void openWYXW() {
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.netease.newsreader.activity")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.netease.newsreader.activity", "com.netease.nr.biz.ad.AdActivity");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装网易新闻客户端");
        }
    }

    /*淘宝*/
    private void openTB() {
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.taobao.taobao")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装淘宝客户端");
        }
    }

    /*京东*/
    private void openJD() {
        // Reached only from the app grid, at position 4; the server reply path never calls it.
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.jingdong.app.mall")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.jingdong.app.mall", "com.jingdong.app.mall.main.MainActivity");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装京东客户端");
        }
    }

    /*美团*/
    private void openMT() {
        // Reached only from the app grid, at position 5, like openJD.
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.sankuai.meituan")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.sankuai.meituan", "com.meituan.android.pt.homepage.activity.MainActivity");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装美团客户端");
        }
    }

    /*网易云音乐*/
    private void openWYY() {
        if (AppUtils.checkPackage(AppManager.getAppManager().currentActivity(), "com.netease.cloudmusic")) {
            AppUtils.openApp(AppManager.getAppManager().currentActivity(), "com.netease.cloudmusic", "com.netease.cloudmusic.activity.LoadingActivity");
        } else {
            NToast.shortToast(AppManager.getAppManager().currentActivity(), "未安装网易云音乐");
        }
    }

    /**
     * @Description 初始化viewpage
     */
    private void initViewPage() {
        //初始化默认数据
        setData();
        //1. 提供LayoutInflater布局转换器.
        LayoutInflater inflater = LayoutInflater.from(AppManager.getAppManager().currentActivity());
        //2.计算出有几页
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        // With six items from setData and four per page, totalPage above is ceil(6 * 1.0 / 4) = 2,
        // so two grid pages and two dots are created.
        viewPagerList = new ArrayList<View>();//每个页面的view集合
        //3.循环创建页面，并添加到页面容器中
        for (int i = 0; i < totalPage; i++) {
            //3.1每个页面都是inflate出一个新实例
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            // Each adapter gets the whole list plus its page index and mPageSize, so which items a
            // page shows is left to MyGridViewAdapter.
            MyGridViewAdapter adapter = new MyGridViewAdapter(AppManager.getAppManager().currentActivity(),
                    listDatas, i, mPageSize);
            gridView.setAdapter(adapter);
            //3.2 每页的条目被点击事件监听
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Turns the position within the grid into a position across all pages. Each
                    // page holds mPageSize items, so the second item on page 1 gives 1 + 1 * 4 =
                    // 5.
                    int pos = i + currentPage * mPageSize;//点击条目实际标识
                    // Positions follow the order of setData, so reordering that list changes which
                    // app each tile opens; any position past 5 does nothing.
                    if (pos == 0) {
                        openWYXW();
                    } else if (pos == 1) {
                        openWB();
                    } else if (pos == 2) {
                        openTB();
                    } else if (pos == 3) {
                        openELM();
                    } else if (pos == 4) {
                        openJD();
                    } else if (pos == 5) {
                        openMT();
                    }
                }
            });
            //3.3 添加到页面容器中
            viewPagerList.add(gridView);
            //添加到页面集合中
            adaptersList.add(adapter);
        }
        //4.设置适配器
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        //5.加载小圆点
        ivPoints = new ImageView[totalPage];
        // One dot per page, so indexes in ivPoints match the ViewPager page indexes that
        // setImageBackground receives.
        for (int i = 0; i < ivPoints.length; i++) {
            //定义小圆点
            ImageView imageView = new ImageView(AppManager.getAppManager().currentActivity());
            //大小
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            //初始时，将第一个设置高亮
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                imageView.setBackgroundResource(R.drawable.page__normal_indicator);
            }
            //数据对象
            ivPoints[i] = imageView;
            //定义LinearLayout直线布局方式，父类非LinearLayout类型
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //间隔
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            //添加到容器中
            points.addView(imageView, layoutParams);
        }
        //6.滑动页面监听，用于初始化小圆点
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //页面被选中时候，设置圆点背景.
                setImageBackground(i);
                //初始当前页面所在位置
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 提供初始化的个数数据
     */
    private void setData() {
        // Clearing first keeps the list at exactly these six entries, whose order fixes the
        // positions onItemClick maps to apps.
        listDatas.clear();
        listDatas.add(new AppBean("网易", R.drawable.ic_wy_logo));
        listDatas.add(new AppBean("微博", R.drawable.ic_wb_logo));
        listDatas.add(new AppBean("淘宝", R.drawable.ic_tb_logo));
        listDatas.add(new AppBean("饿了么", R.drawable.ic_elm_logo));
        listDatas.add(new AppBean("京东", R.drawable.ic_jd_logo));
        listDatas.add(new AppBean("美团", R.drawable.meituan));
    }

    /**
     * @param selectItems 选中的位置
     * @Description 重点高亮显示获取的图片
     */
    private void setImageBackground(int selectItems) {
        // A valid page index gets the selected drawable on exactly one dot; an index outside the
        // array leaves every dot normal.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page__selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page__normal_indicator);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_keyboard) {//切换语音、键盘监听
            // isShown on the input field decides the direction: a visible field switches to the
            // voice panel, anything else switches back to typing.
            if (etContent.isShown()) {
                rlVoice.setVisibility(View.VISIBLE);
                etContent.setVisibility(View.GONE);
                imgKeyBoard.setBackgroundResource(R.drawable.bg_speak_keyboard);
            } else {
                etContent.setVisibility(View.VISIBLE);
                rlVoice.setVisibility(View.GONE);
                imgKeyBoard.setBackgroundResource(R.drawable.btn_speak_normal);
            }
        } else if (view.getId() == R.id.img_show) {//app显示和隐藏
            // Hides or shows the app grid together with its dots, and swaps the button image to
            // match.
            if (viewPager.isShown()) {
                viewPager.setVisibility(View.GONE);
                points.setVisibility(View.GONE);
                showApp.setBackgroundResource(R.drawable.btn_more_press);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                points.setVisibility(View.VISIBLE);
                showApp.setBackgroundResource(R.drawable.btn_more_normal);
            }
        } else if (view.getId() == R.id.img_speak) {//说话
            TipHelper.Vibrate(MainActivity.mActivity, 100L);
            // Views from the previous reply are hidden so that only the reply to the coming
            // dictation appears.
            tv2.setVisibility(View.INVISIBLE);
            tv3.setVisibility(View.INVISIBLE);
            meituan.setVisibility(View.INVISIBLE);
            mIatResults.clear();
            // Only a failing return code is reported here; results come later through
            // mRecognizerListener and printResult.
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                NToast.shortToast(AppManager.getAppManager().currentActivity(), "听写失败,错误码:" + ret);
            }
        } else if (view.getId() == R.id.bt_send) {//发送消息
            // Empty input only shows a toast; otherwise the text is sent and the field cleared,
            // and clearing fires the TextWatcher, which sets the send button GONE again.
            if (!TextUtils.isEmpty(etContent.getText().toString())) {
                updateTextData(etContent.getText().toString());
                etContent.setText("");
                tv2.setVisibility(View.VISIBLE);
                meituan.setVisibility(View.INVISIBLE);
            } else {
                NToast.shortToast(AppManager.getAppManager().currentActivity(), "请填写内容");
            }
        } else if (view.getId() == R.id.ll_close) {
            this.dismiss();
        } else if (view.getId() == R.id.meituan) {
            // Opens the url and title stored by the last reply whose state was not 0.
            WebviewActivity.startactivity(getContext(), url, title, true);
        }
    }


}
