/*
 * Keeps a draggable floating button on screen for as long as the service runs. onCreate registers
 * a receiver for UPDATE_ACTION, builds and attaches the overlay view, and only then publishes the
 * static instance. The touch handler drags the window by keeping the offset between the window
 * origin and the finger, and on release snaps it to the left or right edge. A tap checks the audio
 * permission and then broadcasts "SHOW_RED". hide and show detach and re-attach the same layout,
 * with mHasShown recording whether it is attached; the receiver calls them for commands 1 and 2.
 */
package cn.cyvilia.im.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.MainActivity;
import cn.cyvilia.im.utils.Utils;

public class FloatWindowService extends Service {

    private static final String TAG = "FloatWindowService";
    /**
     * Set at the end of onCreate, so it is null until the floating view has been added, and
     * cleared in onDestroy.
     */
    public static FloatWindowService floatWindowService;
    FrameLayout mFloatLayout;
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    ImageView mFloatView;
    /**
     * True while mFloatLayout is attached to the window manager; show, hide and onDestroy check it
     * so the layout is not added or removed a second time.
     */
    private boolean mHasShown;

    private static String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };
    MyReceiver myReceiver;
    /**
     * Broadcasts with this action carry an int extra "msg": 1 hides the button and 2 shows it
     * again.
     */
    private static final String UPDATE_ACTION = "com.cyvilia.float.ACTIVE_NUMBER";//动态的更新
    private static int activeNumber = 1;

    private float startX;
    private float startY;
    private float nowX;
    private float nowY;
    /**
     * Offset from the finger to the window origin, taken at ACTION_DOWN; adding the current raw
     * touch point to it gives the new window position.
     */
    private float spaceX;
    private float spaceY;
    /**
     * The starting value is replaced in createFloatView by the system's scaled touch slop.
     */
    private int moveSlop =24;
    private static final int GET_RECODE_AUDIO = 1; //录音权限
    /**
     * Set once a drag passes the slop and returned from ACTION_UP, so a drag is not also taken as
     * a tap.
     */
    private boolean moveflag=false;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e( "FloatWindowService","oncreat");
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);
        // The receiver is registered before the view exists, and onDestroy unregisters it.
        registerReceiver(myReceiver,filter);
        createFloatView();
        floatWindowService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void createFloatView() {
        moveSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        //设置window type
        String packname = getPackageName();
        boolean canDrawOverlays = false;
        // If the package holds SYSTEM_ALERT_WINDOW, Android O and later get
        // TYPE_APPLICATION_OVERLAY; in every other case TYPE_PHONE is used.
        int result = getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname);
        if(result == PackageManager.PERMISSION_GRANTED){
            canDrawOverlays = true;
        }
        if (canDrawOverlays) {
            wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
       
        //设置图片格式，效果为背景透明
        wmParams.format=PixelFormat.RGBA_8888;
        
        //设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        //调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = (int)(getResources().getDisplayMetrics().widthPixels - Utils.dp2px(FloatWindowService.this,40));
        // The start position is the screen width minus 40dp and the height minus 130dp, near the
        // bottom-right corner; e.g. on a 1080px-wide screen where 40dp is 120px, x is 960.
        wmParams.y = (int) (getResources().getDisplayMetrics().heightPixels - Utils.dp2px(FloatWindowService.this,130));

        //设置悬浮窗口长宽数据
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The layout is inflated with no parent, so its placement comes only from wmParams when it
        // is added.
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (FrameLayout) inflater.inflate(R.layout.layout_floatwindow, null);
        //悬浮窗默认显示以左上角为起始坐标
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        mHasShown = true;

        mFloatView = (ImageView)mFloatLayout.findViewById(R.id.iv_float);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //浮动窗口按钮
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, so they stay steady while the window
                // itself moves under the finger.
                nowX = event.getRawX();
                nowY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveflag=false;
                        //获取相对屏幕的坐标，即以屏幕左上角为原点
                        startX = event.getRawX();
                        startY = event.getRawY();
                        // Example: a window at x=960 touched at rawX=1000 gives spaceX=-40, so a
                        // finger dragged to 500 places the window at 460.
                        spaceX = wmParams.x - startX;
                        spaceY = wmParams.y - startY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = startX - nowX;
                        float moveY = startY - nowY;
                        // Distance is measured from the down point, not from the last move. A
                        // finger that comes back inside the slop leaves the window where it is,
                        // but moveflag stays true.
                        if (Math.abs(moveX) >= moveSlop ||
                                Math.abs(moveY) >= moveSlop) {
                            moveflag=true;
                            int x = (int) (spaceX + nowX);
                            int y = (int) (spaceY + nowY);

                            wmParams.x = x;
                            wmParams.y = y;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Only x snaps on release; y keeps its dragged value. With width 1080, a
                        // release at x=400 snaps to 0 and one at x=700 snaps to 1080 minus 40dp.
                        int x = (int) (spaceX + nowX);
                        if(x<getResources().getDisplayMetrics().widthPixels/2){
                            x=(int) Utils.dp2px(FloatWindowService.this,0);
                        }else{
                            x=(int)(getResources().getDisplayMetrics().widthPixels - Utils.dp2px(FloatWindowService.this,40));
                        }
                        wmParams.x = x;

                        //手指离开屏幕时,如果相差不大,则视为点击事件
                      
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        // Returning true after a drag keeps the up event from the view's own
                        // handling, so the click listener does not fire; returning false lets a
                        // plain tap become a click.
                        return moveflag;
                  
        }
                // Down and move events return false, so the view's own touch handling still sees
                // the whole gesture it needs to detect a click.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On 6.0 and later, RECORD_AUDIO is checked through MainActivity.mActivity. If it
                // is not granted, the tap only requests the permission and sends nothing, so the
                // user has to tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本号为6.0 动态权限处理
                    {
                        int permission = ActivityCompat.checkSelfPermission(MainActivity.mActivity, Manifest.permission.RECORD_AUDIO);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.mActivity, PERMISSION_AUDIO, GET_RECODE_AUDIO);

                        } else {
                            Intent intent = new Intent();
                            intent.setAction("SHOW_RED");
                            intent.putExtra("msg", 1);
                            FloatWindowService.this.sendBroadcast(intent);
                        }
                    }
                } else {
                    // Below 6.0 the permission is granted at install time, so the broadcast is
                    // sent straight away.
                    Intent intent = new Intent();
                    intent.setAction("SHOW_RED");
                    intent.putExtra("msg", 1);
                    FloatWindowService.this.sendBroadcast(intent);
                }
            }
        });
    }


//重写onDestroy方法,服务停止时移除掉mFloatLayout
    @Override
    public void onDestroy() {
        Log.e( "FloatWindowService","onDestroy");
        super.onDestroy();
        // A layout that hide already removed is not removed again.
        if (mFloatLayout != null && mHasShown)
        {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
        unregisterReceiver(myReceiver);
        // Cleared so that the static field no longer points to the stopped service.
        floatWindowService = null;
    }

    //隐藏悬浮窗
    public void hide() {
        if (mHasShown ) {
            System.out.println("当前App hide");
            // Removes the view at once instead of waiting for the next layout pass.
            mWindowManager.removeViewImmediate(mFloatLayout);
        }
        // Set even when the view was already hidden, so calling hide twice does nothing more.
        mHasShown = false;
    }

    //显示悬浮窗
    public void show() {
        if (!mHasShown ) {
            System.out.println("当前App show");
            // The same layout is re-added with the current wmParams, so it comes back where it was
            // last placed.
            mWindowManager.addView(mFloatLayout,wmParams);
        }
        mHasShown = true;
    }

    public class MyReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (UPDATE_ACTION.equals(intent.getAction())) {
                // A missing extra gives -1, which matches neither command, so nothing happens.
                int command = intent.getIntExtra("msg", -1);
                if(1 == command){
                    hide();
                }
                if(2 == command){
                    show();
                }
            }
        }
    }

}
