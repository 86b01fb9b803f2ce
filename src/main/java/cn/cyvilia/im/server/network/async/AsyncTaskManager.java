package cn.cyvilia.im.server.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NLog;

/**
 * Runs a listener's doInBackground on a worker thread and hands its result to the same listener's
 * onSuccess or onFailure on the main thread. Each request keeps its own listener, so several
 * listeners may use the same request code at once.
 */
public class AsyncTaskManager {

    public static final int REQUEST_SUCCESS_CODE = 200;
    public static final int REQUEST_ERROR_CODE = -999;
    public static final int HTTP_ERROR_CODE = -400;
    public static final int HTTP_NULL_CODE = -200;

    private static AsyncTaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(final String parameter, final int requestCode, final OnDataListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                int state;
                try {
                    result = listener.doInBackground(requestCode, parameter);
                    state = result == null ? HTTP_NULL_CODE : REQUEST_SUCCESS_CODE;
                } catch (HttpException e) {
                    NLog.e("AsyncTaskManager", e);
                    result = e;
                    state = HTTP_ERROR_CODE;
                } catch (Exception e) {
                    NLog.e("AsyncTaskManager", e);
                    result = e;
                    state = REQUEST_ERROR_CODE;
                }
                final Object r = result;
                final int s = state;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s == REQUEST_SUCCESS_CODE) {
                            listener.onSuccess(requestCode, r);
                        } else {
                            listener.onFailure(requestCode, s, r);
                        }
                    }
                });
            }
        });
    }
}
