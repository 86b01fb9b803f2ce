/*
 * Extends EasyVideoPlayer with a long-press download of the shown video. After inflation it hooks
 * a long click on the second child and adds a hidden circular progress view. A long press slides
 * up a bottom popup, and its download button reads a Message and a SightMessage from the hosting
 * Activity's intent. If the SightMessage already points to an existing local file, the file is
 * passed straight to the media scanner. Otherwise RongIM downloads it while the progress view
 * shows progress, and the downloaded message is scanned on success.
 */
package io.rong.sight.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;
import io.rong.sight.R;

import java.io.File;

public class MyEasyVideoPlayer extends EasyVideoPlayer {
    public MyEasyVideoPlayer(Context context) {
        super(context);
    }

    public MyEasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The popup, its content view and its slide animation are created on the first long press and
     * reused after that.
     */
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Visible only while download progress is being reported; success, error and cancel each hide
     * it again.
     */
    private CircleProgressView circleProgressView;
    private TranslateAnimation animation;

    //    用于下载
    private Message mMessage;
    /**
     * notifyMedia reads the local path from this field, so it must be set first; downVideo does
     * this on both of its paths.
     */
    private SightMessage mSightMessage;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assumes the inflated layout has the view to long-press at child index 1. Returning true
        // consumes the long press, so no click follows it.
        getChildAt(1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("choslow", "========================");
                showPopupWindow();
                return true;
            }
        });
        // The indicator is 100×100 pixels and centred. Because it is added last, it draws above
        // the earlier children.
        circleProgressView = new CircleProgressView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                100, 100, Gravity.CENTER);
        circleProgressView.setLayoutParams(params);
        circleProgressView.setVisibility(View.GONE);
        addView(circleProgressView, params);

    }


    private void showPopupWindow() {
        if (popupWindow == null) {
            popupView = View.inflate(getContext(), R.layout.popup, null);
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Moves the view from one parent height below its spot up to its spot, so the popup
            // slides in from the bottom over 200 ms, speeding up as it goes.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0
            );
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            popupView.findViewById(R.id.tvDown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the download starts, so progress shows on the player
                    // and not behind the popup.
                    popupWindow.dismiss();
                    downVideo();
                }
            });
            popupView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // Closes an open popup first, so showing it again also replays the slide animation.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    //下载视频
    private void downVideo() {
        // Both extras are read again from the intent on every tap, replacing whatever an earlier
        // download stored in the fields.
        mMessage = ((Activity) getContext()).getIntent().getParcelableExtra("Message");
        mSightMessage = ((Activity) getContext()).getIntent().getParcelableExtra("SightMessage");
        if (isSightDownloaded(mSightMessage)) {
            notifyMedia();
        } else {
            RongIM.getInstance().downloadMediaMessage(mMessage, new IRongCallback.IDownloadMediaMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    circleProgressView.setVisibility(GONE);
                    mMessage = message;
                    // The downloaded message's content holds the new local path that notifyMedia
                    // scans.
                    mSightMessage = (SightMessage) message.getContent();
                    notifyMedia();
                }

                @Override
                public void onProgress(Message message, int progress) {
                    circleProgressView.setVisibility(VISIBLE);
                    circleProgressView.setProgress(progress, true);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    circleProgressView.setVisibility(GONE);
                }

                @Override
                public void onCanceled(Message message) {
                    circleProgressView.setVisibility(GONE);
                }
            });
        }
    }

    // 通知媒体库更新文件
    private void notifyMedia() {
        // getPath drops the file scheme to give a plain filesystem path. Scanning it as video/mp4
        // adds it to the media library. The toast appears at once and does not wait for the scan
        // callback.
        Uri uri = mSightMessage.getLocalPath();
        android.media.MediaScannerConnection.scanFile(getContext(), new String[]{uri.getPath()}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.e("scan>>>>>", path);
            }
        });
        Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
    }

    // 判断是否下载过
    private boolean isSightDownloaded(SightMessage sightMessage) {
        // A null or empty local path counts as not downloaded.
        if (sightMessage.getLocalPath() == null || TextUtils.isEmpty(sightMessage.getLocalPath().toString()))
            return false;
        String path = sightMessage.getLocalPath().toString();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        return file.exists();
    }
}
