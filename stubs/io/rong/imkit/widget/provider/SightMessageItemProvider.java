// Stand-in for RongCloud IMKit's sight (short video) message template: shows the duration; a tap opens
// the sight player with the extras "Message" and "SightMessage".
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.SightMessage;
import io.rong.sight.player.SightPlayerActivity;

@ProviderTag(messageContent = SightMessage.class)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {

    /**
     * The row is a plain text view here, where IMKit's sight template shows the video's thumbnail.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setPadding(20, 40, 20, 40);
        textView.setBackgroundColor(0xFF333333);
        textView.setTextColor(0xFFFFFFFF);
        return textView;
    }

    @Override
    public void bindView(View v, int position, SightMessage content, UIMessage message) {
        ((TextView) v).setText("▶ 视频 " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), SightPlayerActivity.class);
        intent.putExtra("Message", message.getMessage());
        intent.putExtra("SightMessage", content);
        view.getContext().startActivity(intent);
    }
}
