/*
 * Renders ZhongziMessage items in the conversation list. newView inflates the item layout and
 * stores a holder in the view's tag. bindView fills that holder with the message's wishing text
 * and a background chosen by message direction. A tap opens ZhongziOpenActivity with the message
 * content.
 */
package cn.cyvilia.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.message.ZhongziMessage;
import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.mine.ZhongziOpenActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ZhongziMessage.class)
public class ZhongziMessageProvider extends IContainerItemProvider.MessageProvider<ZhongziMessage> {

    @Override
    public void bindView(View view, int i, ZhongziMessage info, UIMessage uiMessage) {
        // The tag is set only in newView, so bindView expects a view created there.
        ZhongziHolder zhongziHolder= (ZhongziHolder) view.getTag();
        zhongziHolder.textView.setText(info.wishing);
        // Messages sent from this side use one background, and any other direction uses the other.
        if (uiMessage.getMessageDirection()== Message.MessageDirection.SEND){
            zhongziHolder.mLayout.setBackgroundResource(R.drawable.icon_hongbao_r_normal);
        }else {
            zhongziHolder.mLayout.setBackgroundResource(R.drawable.icon_hongbao_l_normal);
        }


    }

    @Override
    public Spannable getContentSummary(ZhongziMessage info) {

        // Returns null, so this message type supplies no summary text.
        return null;
    }

    @Override
    public void onItemClick(View view, int i, ZhongziMessage info, UIMessage uiMessage) {
        ZhongziOpenActivity.startActivity(view.getContext(),info);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.zhongzi_layout, null);

        ZhongziHolder holder=new ZhongziHolder();
        holder.mLayout=(LinearLayout)view.findViewById(R.id.layout);
        holder.textView=(TextView) view.findViewById(R.id.content);

        view.setTag(holder);
        return view;
    }



     class ZhongziHolder {
        LinearLayout mLayout;
        TextView textView;
    }
}
