package cn.cyvilia.im.server.network.async;

import cn.cyvilia.im.server.network.http.HttpException;

public interface OnDataListener {

    /** Runs on a worker thread; its result goes to onSuccess. */
    Object doInBackground(int requestCode, String parameter) throws HttpException;

    /** Runs on the main thread. */
    void onSuccess(int requestCode, Object result);

    /** Runs on the main thread. */
    void onFailure(int requestCode, int state, Object result);
}
