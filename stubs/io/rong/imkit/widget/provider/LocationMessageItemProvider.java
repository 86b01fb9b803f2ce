// Stand-in for RongCloud IMKit's location message template: shows the place name; a tap opens the
// location preview with the extra "location".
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
import io.rong.imkit.plugin.location.AMapPreviewActivity;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    /**
     * The row is a plain text view here, where IMKit's location template shows a map image of the
     * place.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setPadding(20, 12, 20, 12);
        textView.setBackgroundColor(0xFFFFFFFF);
        return textView;
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        ((TextView) v).setText("[位置] " + content.getPoi());
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString("[位置]");
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), AMapPreviewActivity.class);
        intent.putExtra("location", content);
        view.getContext().startActivity(intent);
    }
}
