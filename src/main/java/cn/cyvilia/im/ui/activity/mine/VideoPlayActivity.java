/*
 * Plays a video whose path or URL arrives in the "url" extra. The screen first shows a frame taken
 * from the video on a background thread under a dimmed overlay with a play icon. The first tap on
 * the overlay switches to the VideoView and sets its path, and playback starts once the player is
 * prepared. Later taps pause or restart using the view's playing flag and the state field; on
 * completion the overlay and icon return and state becomes COMPLETE. isFirst makes sure the video
 * path is set only on the first tap.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.BaseActivity;

import java.io.IOException;
import java.util.HashMap;

public class VideoPlayActivity extends BaseActivity {
    private ImageView mImage;
    private VideoView mVideo;
    private ImageView mPlayer;
    private FrameLayout mControl;
    private String mPlayerPath;
    /**
     * Holds PLAY, PAUSE or COMPLETE; it starts at 0, the same value as PLAY.
     */
    private int state;
    private final int PLAY = 0;
    private final int PAUSE = 1;
    private final int COMPLETE = 2;
    private boolean isFirst = true;

    /**
     * 启动本activity
     *
     * @param context
     * @param url
     */
    public static void startActivity(Context context, String url) {
        // The url is passed as the "url" extra, which onCreate reads as the video source.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mImage = (ImageView) findViewById(R.id.image);
        mVideo = (VideoView) findViewById(R.id.video);
        mControl = (FrameLayout) findViewById(R.id.control);
        mPlayer = (ImageView) findViewById(R.id.player);
        // Semi-transparent black (alpha 0x66 of 0xFF, about 40%) dims the still until playback
        // begins.
        mControl.setBackgroundColor(0x66000000);
        mPlayer.setVisibility(View.VISIBLE);
        mPlayerPath = getIntent().getStringExtra("url");
        initImage();
        initListener();
    }

    // 获取第一帧的图片
    private void initImage() {
        mVideo.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        // The frame is read on its own thread, since reading a network URL may take long. A URL
        // that cannot be read leaves the image empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // On API 14 and later the overload taking a header map is used, which accepts
                    // network URLs; older versions use the single-path overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        mmr.setDataSource(mPlayerPath, new HashMap<String, String>());
                    } else {
                        mmr.setDataSource(mPlayerPath);
                    }
                    // With no time given, the retriever picks a representative frame and may
                    // return null; the bitmap is set on the UI thread because views may only be
                    // changed there.
                    final Bitmap bitmap = mmr.getFrameAtTime();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // release runs in finally so the retriever's resources are freed even
                        // after a failure; newer SDKs declare IOException on release, hence the
                        // catch.
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void initListener() {
        mControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only loads the video; onPrepared starts it once ready.
                if (isFirst) {
                    initVideo();
                    isFirst = false;
                } else {
                    if (mVideo.isPlaying()) {
                        mVideo.pause();
                        state = PAUSE;
                        mControl.setBackgroundColor(0x66000000);
                        mPlayer.setVisibility(View.VISIBLE);
                    } else {
                        // After completion, VideoView.resume() reopens the source, so playback
                        // starts again through onPrepared rather than through start().
                        if (state != COMPLETE) {
                            mVideo.start();
                            state = PLAY;
                            mControl.setBackgroundColor(0x00000000);
                            mPlayer.setVisibility(View.GONE);
                        } else {
                            mVideo.resume();
                            state = PLAY;
                            mControl.setBackgroundColor(0x00000000);
                            mPlayer.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

    /**
     * Listeners are attached after setVideoPath; this works because preparing happens
     * asynchronously and the callbacks come later.
     */
    private void initVideo() {
        mVideo.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        mVideo.setVideoPath(mPlayerPath);
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo.start();
                state = PLAY;
                mControl.setBackgroundColor(0x00000000);
                mPlayer.setVisibility(View.GONE);
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marking COMPLETE makes the next tap take the resume path instead of start.
                state = COMPLETE;
                mControl.setBackgroundColor(0x66000000);
                mPlayer.setVisibility(View.VISIBLE);
            }
        });
    }

}
