// Stand-in for RongCloud IMKit's AsyncImageView: an ImageView that loads an avatar URL through Glide.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String imageUri, int defaultResId) {
        if (imageUri == null || imageUri.isEmpty()) {
            setImageResource(defaultResId);
            return;
        }
        Glide.with(getContext()).load(imageUri)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId))
                .into(this);
    }
}
