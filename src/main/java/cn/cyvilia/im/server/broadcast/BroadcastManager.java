/*
 * Registers and sends in-app broadcasts through one shared application Context. It keeps at most
 * one receiver per action name. A receiver must be added with addAction before sendBroadcast can
 * reach it, and destroy unregisters it again.
 */
package cn.cyvilia.im.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/** In-app broadcasts by action name. */
public class BroadcastManager {

    private static BroadcastManager instance;
    private final Context mContext;
    private final Map<String, BroadcastReceiver> receiverMap = new HashMap<>();

    private BroadcastManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        // A new instance is made when the stored application context is not the caller's.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        // Any receiver already registered for this action is unregistered first, so the map never
        // holds two receivers for one name.
        destroy(action);
        // From Android 13 on, registration must say whether the receiver is exported; this one is
        // not.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, new IntentFilter(action));
        }
        receiverMap.put(action, receiver);
    }

    public void sendBroadcast(String action) {
        // setPackage limits delivery to this app's own package.
        mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
    }

    public void destroy(String action) {
        // If no receiver is registered for the action, remove returns null and nothing else
        // happens.
        BroadcastReceiver receiver = receiverMap.remove(action);
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
