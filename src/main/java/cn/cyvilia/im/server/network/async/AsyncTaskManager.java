/*
 * Moves a listener's work onto pooled threads and posts its outcome back to the main looper
 * through one shared singleton. A non-null result from doInBackground goes to onSuccess, while a
 * null result or a thrown Exception goes to onFailure with state -1. The listener travels with
 * each request, so no table of pending callbacks is kept.
 */
package cn.cyvilia.im.server.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.cyvilia.im.server.utils.NLog;

/**
 * Runs a listener's doInBackground on a worker thread and hands its result to the same listener's
 * onSuccess or onFailure on the main thread. Each request keeps its own listener, so several
 * listeners may use the same request code at once.
 */
public class AsyncTaskManager {

    private static AsyncTaskManager instance;
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
     * never queue behind a slow one.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread called request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AsyncTaskManager() {
    }

    /**
     * Synchronized so two first callers cannot build two instances.
     */
    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        // The parameter handed to doInBackground is null on this path.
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
                boolean ok;
                try {
                    result = listener.doInBackground(requestCode, parameter);
                    // A null result counts as failure, so onFailure receives -1 and null.
                    ok = result != null;
                } catch (Exception e) {
                    NLog.e("AsyncTaskManager", e);
                    // The caught exception becomes the result given to onFailure, so the caller
                    // can inspect it.
                    result = e;
                    ok = false;
                }
                // Copied into finals so the posted Runnable can capture them.
                final Object r = result;
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(requestCode, r);
                        } else {
                            listener.onFailure(requestCode, -1, r);
                        }
                    }
                });
            }
        });
    }
}
