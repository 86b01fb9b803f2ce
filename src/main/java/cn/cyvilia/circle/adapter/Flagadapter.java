/*
 * Shows each flag from a shared list as a row with its name and member count. A tap opens
 * CreateFlagActivity in edit mode, and a long press offers a one-item delete menu. Each row's list
 * index is stored as its view tag when bound, and both click handlers read that tag back to find
 * their FlagResponse. A delete posts the flag id to the server on a worker thread. On a "200" code
 * it hands the list removal and a message to the screen's Handler, which is held only weakly. The
 * adapter keeps the caller's list reference, so removals here change the caller's data.
 */
package cn.cyvilia.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvilia.circle.activity.CreateFlagActivity;
import cn.cyvilia.circle.utils.HttpConnection;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.BaseAction;
import cn.cyvilia.im.server.response.FlagResponse;
import cn.cyvilia.im.server.utils.NToast;

import com.alibaba.fastjson.JSON;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Flagadapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FlagResponse> flagResponses;

    /**
     * Held weakly so the adapter does not keep the screen's handler alive; once it is collected,
     * getmHandler returns null and a successful delete does nothing further.
     */
    private WeakReference<Handler> mHandler;

    public Flagadapter(Context context, List<FlagResponse> flagResponses,Handler handler) {
        this.context = context;
        this.flagResponses = flagResponses;
        this.inflater = LayoutInflater.from(context);
        mHandler = new WeakReference<Handler>(handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FlagHolder(inflater.inflate(R.layout.flag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlagHolder) {
            FlagHolder flagHolder = (FlagHolder) holder;
            FlagResponse data = flagResponses.get(position);
            // The tap and long-press listeners read this tag back as the row's index into
            // flagResponses, so it is reset on every bind as holders are reused.
            flagHolder.itemView.setTag(position);
            if (data != null) {
                flagHolder.initdata(data);
            }
        }
    }

    @Override
    public int getItemCount() {
        return flagResponses != null ? flagResponses.size() : 0;
    }

    private class FlagHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView text;
        public FlagHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Intent intent = new Intent(context, CreateFlagActivity.class);
                    // The extras tell CreateFlagActivity which flag to edit: its member list, name
                    // and id; isEdit is passed as the string "true", not a boolean.
                    intent.putExtra("selectedFriendids", flagResponses.get(position).getUserList());
                    intent.putExtra("isEdit","true");
                    intent.putExtra("flagName",flagResponses.get(position).getFlagName());
                    intent.putExtra("flagId",flagResponses.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }

        public void initdata(FlagResponse data) {
            String userNumber = data.getUserNumber();
            // Shows userNumber minus one, never below zero: "5" shows 4 and "0" shows 0.
            // userNumber must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            int num = Integer.parseInt(userNumber)-1;
            if (num < 0)  num = 0;
            text.setText(data.getFlagName() + "(" + num +")");
        }

        private String[] items = new String[]{"删除"};
        @Override
        public boolean onLongClick(View v) {
            // Final so the dialog and thread callbacks can use it; it is the index tagged when the
            // menu opened, not when the server replies.
            final int position = (int) v.getTag();
            final OptionsPopupDialog dialog =  OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                // The menu has a single option, so which is not checked and any choice starts the
                // delete.
                @Override
                public void onOptionsItemClicked(int which) {
                    // The HTTP call runs off the main thread; the list removal and the handler
                    // message below run on the screen's handler, the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String deleteFlag = BaseAction.baseUrl(context) + "/api/moments.ashx?act=deltag";
                            Map<String,String> map = new HashMap<>();
                            map.put("flagid",flagResponses.get(position).getId());
                            String result = null;
                            try {
                                 result = HttpConnection.httpPost(deleteFlag,map,null);
                            } catch (Exception e) {
                                // On failure result stays null, so the check below skips parsing
                                // and nothing is removed.
                                NToast.shortToast(context, "删除失败");
                            }
                                if (result != null) {
                                    // Only a code of "200" in the JSON reply counts as success;
                                    // any other code leaves the list unchanged.
                                    String code = JSON.parseObject(result).getString("code");
                                    final Handler handler = getmHandler();
                                    if ("200".equals(code) && handler != null) {
                                        // Message what=1 carries the raw server response as obj;
                                        // it is handled together with the removal, so the list
                                        // and its adapter change in one step. A screen already
                                        // collected has no list left to change.
                                        final Message message = handler.obtainMessage(1);
                                        message.obj = result;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                flagResponses.remove(position);
                                                handler.dispatchMessage(message);
                                            }
                                        });

                                    }
                                }
                        }
                    }).start();
                }
            });
            dialog.show();
            // Returning true consumes the long press, so the tap (which opens the editor) does not
            // follow it.
            return true;
        }
    }

    public Handler getmHandler() {
        // Returns null both when no reference was kept and when the handler has been collected, so
        // callers need only one null check.
        return mHandler != null && mHandler.get() != null ? mHandler.get() : null;
    }
}
