/*
 * Lists FlagResponse tags with one checkbox each, writes every checkbox change back into its
 * FlagResponse, and offers deletion on long press. A long press shows a one-entry popup. Choosing
 * that entry posts the tag id to the server's deltag action on a new thread. When the reply's code
 * is "200", the item is removed from the list on the Handler's thread, and message 1 carrying the
 * raw reply is then sent to that Handler. The Handler is held weakly, so once it has been
 * collected the reply is dropped.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

public class SetUserDetailFlagadapter extends RecyclerView.Adapter {
    private Context context;
    private List<FlagResponse> flagResponses;
    private LayoutInflater inflater;
    /**
     * Weakly held so the adapter does not keep the Handler alive; getmHandler returns null once it
     * is gone.
     */
    private WeakReference<Handler> mHandler;

    public SetUserDetailFlagadapter(Context context, List<FlagResponse> flagResponses, Handler mHandler) {
        this.context = context;
        this.flagResponses = flagResponses;
        inflater = LayoutInflater.from(context);
        this.mHandler = new WeakReference<Handler>(mHandler);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FlagHolder(inflater.inflate(R.layout.set_user_detail_flag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlagHolder) {
            FlagHolder flagHolder = (FlagHolder) holder;
            FlagResponse data = flagResponses.get(position);
            // The bound index is stored as the view's tag so onLongClick can tell which item to
            // delete.
            flagHolder.itemView.setTag(position);
            if (data != null) {
                flagHolder.initdata(data, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return flagResponses != null ? flagResponses.size() : 0;
    }

    private class FlagHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView text;
        CheckBox cb;
        /**
         * The popup has this single entry, and the listener does not check which entry was chosen.
         */
        private String[] items = new String[]{"删除"};

        public FlagHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            cb = itemView.findViewById(R.id.checkbox);
            // One listener per holder; the item index comes from the view tag, not from the
            // holder.
            itemView.setOnLongClickListener(this);
        }

        public void initdata(FlagResponse data, final int position) {
            text.setText(data.getFlagName());
            // The listener is replaced before setChecked is called, so a recycled holder's old
            // listener, tied to another position, never sees this change. If the state changes,
            // setChecked fires the new listener, which writes back the value already in data.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb.isChecked()) {
                        flagResponses.get(position).setCheck(true);
                    } else {
                        flagResponses.get(position).setCheck(false);
                    }
                }
            });
            cb.setChecked(data.isCheck());
        }

        @Override
        public boolean onLongClick(View v) {
            // Unboxes the Integer tag set in onBindViewHolder.
            final int position = (int) v.getTag();
            OptionsPopupDialog.newInstance(context, items).
                    setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The request is built and sent on the new thread, because
                                    // Android forbids network calls on the main thread.
                                    String url = BaseAction.baseUrl(context) + "/api/moments.ashx?act=deltag";
                                    Map<String, String> params = new HashMap<>();
                                    params.put("flagid", flagResponses.get(position).getId());
                                    // If httpPost throws, result stays empty and code stays null,
                                    // so the checks below fall through without touching the list.
                                    String result = "";
                                    String code = null;
                                    try {
                                        result = HttpConnection.httpPost(url, params, null);
                                        code = JSON.parseObject(result).getString("code");
                                    } catch (Exception e) {
                                        NToast.shortToast(context, "删除失败");
                                    }
                                    // A failed request or a reply that is not JSON leaves code null.
                                    final Handler handler = getmHandler();
                                    // Nothing happens when httpPost returned null or when the
                                    // Handler has already been collected.
                                    if (result != null && handler != null) {
                                        // Only the exact string "200" counts as success; a reply
                                        // such as "500", or one with no code, leaves the list
                                        // unchanged.
                                        if ("200".equals(code)) {
                                            // Removed on the main thread, where the list is read.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    flagResponses.remove(position);  //删除数据源,移除集合中当前下标的数据
                                                }
                                            });
                                            // The removal was posted to the same Handler before
                                            // this message, so it runs first and the item is gone
                                            // by the time message 1 is handled.
                                            Message message = handler.obtainMessage(1);
                                            message.obj = result;
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                            }).start();

                        }
                    }).show();
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    /**
     * Returns null both when no Handler was passed and when the referenced Handler has been
     * collected.
     */
    public Handler getmHandler() {
        if (mHandler != null && mHandler.get() != null) {
            return mHandler.get();
        } else {
            return null;
        }
    }
}
