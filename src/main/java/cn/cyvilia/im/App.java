/*
 * Sets up the app process once at start. It configures image loading, keeps AppManager's list of
 * live activities, and calls SignIn and SealUserInfoManager.init. It then starts the IM library
 * with the red-packet message type, its template and the plugin panel module. It also hands out
 * shared display options and a video cache proxy created on first use.
 */
package cn.cyvilia.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import cn.cyvilia.im.message.SealExtensionModule;
import cn.cyvilia.im.message.provider.ZhongziMessageProvider;
import cn.cyvilia.im.ui.activity.manager.AppManager;
import cn.rongcloud.contactcard.message.ZhongziMessage;
import cn.cyvilia.signin.SignIn;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

public class App extends Application {

    /**
     * Static, and set only in onCreate. Calls before that return null.
     */
    private static DisplayImageOptions options;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco's memory and transcoder in Java: its native library can't be loaded here.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);
        // The default portrait is shown for an empty URI, a failed load and while loading.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.de_default_portrait)
                .showImageOnFail(R.drawable.de_default_portrait)
                .showImageOnLoading(R.drawable.de_default_portrait)
                .build();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity is added when created and removed in onActivityDestroyed, so
                // AppManager holds only activities that have not been destroyed.
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        SignIn.signIn(this);
        // Must come before any SealUserInfoManager.getInstance() call, which returns null until
        // then.
        SealUserInfoManager.init(this);
        // IM: the in-process messaging stand-in, the red-packet message with its template, and the
        // plugin panel's module (red packet, video).
        RongIM.init(this);
        RongIM.registerMessageType(ZhongziMessage.class);
        RongIM.registerMessageTemplate(new ZhongziMessageProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new SealExtensionModule());
    }

    public static DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * Reaches the App through the application context. The first call creates the one
     * HttpProxyCacheServer, and later calls reuse it.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = new HttpProxyCacheServer(app)) : app.proxy;
    }
}
