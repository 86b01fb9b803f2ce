/*
 * Plays a remote video full screen, streaming through the app's HttpProxyCacheServer and
 * restarting it each time it ends. A tap closes the screen; a long press opens a bottom menu to
 * save or forward the video. Both actions first check storage permission on Android 6 and later,
 * then download the original URL with DownloadUtil and show a progress dialog. Saving puts the
 * file in the public Movies directory and registers it with the media scanner. Forwarding keeps
 * it in the cache directory, wraps it in a SightMessage, posts it as a sticky ForwardMessageBean
 * on EventBus and opens ShareMsgActivity to pick targets. The activity itself is registered on
 * EventBus only between onStart and onStop.
 */
package cn.cyvilia.circle.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.server.widget.BottomMenuDialog;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.utils.DownloadUtil;

import com.danikula.videocache.HttpProxyCacheServer;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayActivity extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener {

    private VideoView videoView;
    private MediaController mc;
    private ProgressBar mPgb;
    private ImageView videoPicImg;
    /**
     * The app-wide cache proxy; playback goes through its local URL while downloads use the
     * original url.
     */
    private HttpProxyCacheServer proxy;
    private String proxyUrl;
    private String url, videoPic;
    /**
     * Rebuilt on each long press; the listeners read this field to dismiss whichever instance is
     * current.
     */
    private BottomMenuDialog forwardDialog;

    static public void startActivity(Context context,String url,String videoPic) {
        Intent intent = new Intent(context,VideoPlayActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("videoPic",videoPic);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_videoplay);
        // MATCH_PARENT for both sides, so the window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        url = getIntent().getStringExtra("url");
        videoPic = getIntent().getStringExtra("videoPic");
        initview();
        // Shows the cover image from the videoPic extra while the video loads.
        ImageLoader.getInstance().displayImage(videoPic, videoPicImg, App.getOptions());
        loaddata();
    }

    private void initview(){
        videoPicImg = (ImageView) findViewById(R.id.video_pic);
        videoView = (VideoView) findViewById(R.id.videoview);
        // Puts the video surface above the window's other content.
        videoView.setZOrderOnTop(true);
        videoView.setOnClickListener(this);
        videoView.setOnLongClickListener(this);
        mPgb = (ProgressBar) findViewById(R.id.grassbar);
        mPgb.setVisibility(View.VISIBLE);

    }

    private void loaddata(){
        proxy = App.getProxy(getApplicationContext());
        // Returns a local address that the proxy serves while it caches the remote file.
        proxyUrl = proxy.getProxyUrl(url);
        videoView.setVideoPath(proxyUrl);
        videoView.requestFocus();
        // Starting again on completion makes the video loop until the screen closes.
        videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        finish();
    }
    @Override
    public boolean onLongClick(View view) {
        // Only the video view opens the menu.
        if (view == videoView) {

            showForwardDialog();
        }
        // Returning true consumes the long press, so the tap (which closes the screen) does not
        // follow it.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showForwardDialog() {
        // Dismisses an earlier dialog so only one menu is on screen.
        if (forwardDialog != null && forwardDialog.isShowing()) {
            forwardDialog.dismiss();
        }
        forwardDialog = new BottomMenuDialog(VideoPlayActivity.this, "保存视频", "转发视频");
        // The confirm entry saves and the middle entry forwards; each first closes the menu.
        forwardDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (forwardDialog != null && forwardDialog.isShowing()) {
                    forwardDialog.dismiss();
                }
                savedVedio();
            }
        });
        forwardDialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forwardDialog != null && forwardDialog.isShowing()) {
                    forwardDialog.dismiss();
                }
                forward();
            }
        });
        forwardDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes playback when the user comes back to this screen.
        if (!videoView.isPlaying()) {
            videoView.start();

        }
    }
    /**
     * The same code is used for every permission request in both savedVedio and forward.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 199;
    private void savedVedio(){
        // Below Android 6 there is no runtime check and the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            //验证是否许可权限
            int hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // Only WRITE_EXTERNAL_STORAGE is checked, though read and write are both
                // requested. After any request the method returns without downloading, so the user
                // has to choose the action again once the permission is granted.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                    return;
                }
                // When no rationale is due, the user first sees a dialog and the permission
                // request is sent only on confirm.
                new AlertDialog.Builder(this).setMessage("您需要在设置里打开文件读写权限。")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                return;
            }
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        // The file goes into the public Movies directory, where the gallery finds it and the
        // system does not purge it; forward only needs it in the app cache.
        DownloadUtil.get().download(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                dialog.dismiss();
                // Registers the file as video/mp4 with the media scanner; the callback only logs
                // the path.
                MediaScannerConnection.scanFile(VideoPlayActivity.this,
                        new String[]{file.getPath()},
                        new String[]{"video/mp4"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("scan>>>>>",path);
                            }
                        });
                Toast.makeText(VideoPlayActivity.this,"下载成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloading(final int progress) {
                // Progress arrives from DownloadUtil and is posted to the UI thread; the dialog is
                // shown on the first update and its percentage text is refreshed on each later
                // one.
                VideoPlayActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                        dialog.setMessage("获取视频信息："+progress+"%");
                    }
                });

            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.d("chos","下载失败:"+e.getMessage());
                dialog.dismiss();
                Toast.makeText(VideoPlayActivity.this,"下载失败",Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void forward() {
        // Same permission flow as savedVedio: the download starts only when write access is
        // already held or the API level is below 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            //验证是否许可权限
            int hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                    return;
                }
                new AlertDialog.Builder(VideoPlayActivity.this).setMessage("您需要在设置里打开文件读写权限。")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                return;
            }
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        DownloadUtil.get().download(url, getCacheDir().getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                dialog.dismiss();
                // Builds a video message around the downloaded local file.
                SightMessage sightMessage = SightMessage.obtain(Uri.fromFile(file), 0);

                // The target id is null and the type PRIVATE; the share screen receives only the
                // message content through the event.
                Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, sightMessage);
                ForwardMessageBean bean = new ForwardMessageBean();
                bean.setMessages(Collections.singletonList(message));
                // Posted sticky so the event is kept and still delivered to ShareMsgActivity when
                // it subscribes after starting.
                EventBus.getDefault().postSticky(bean);

                startActivity(new Intent(VideoPlayActivity.this, ShareMsgActivity.class));
            }

            @Override
            public void onDownloading(final int progress) {
                VideoPlayActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                        dialog.setMessage("获取视频信息："+progress+"%");
                    }
                });

            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.d("chos","下载失败:"+e.getMessage());
                dialog.dismiss();
                Toast.makeText(VideoPlayActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Registering requires at least one subscriber method. This one receives sticky String events
     * on the main thread and does nothing with them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(String isSuccess) {
    }
}
