// Stand-in for RongCloud's imageloader ImageLoader: displayImage hands the URI on to Glide 4.
package io.rong.imageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Needs no prior init, where the library throws IllegalStateException; null options mean no
     * placeholders here, not configured defaults.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            if (options.imageOnLoading != 0) {
                requestOptions = requestOptions.placeholder(options.imageOnLoading);
            }
            if (options.imageOnFail != 0) {
                requestOptions = requestOptions.error(options.imageOnFail);
            }
            if (options.imageForEmptyUri != 0) {
                requestOptions = requestOptions.fallback(options.imageForEmptyUri);
            }
        }
        Glide.with(imageView.getContext()).load(TextUtils.isEmpty(uri) ? null : uri).apply(requestOptions).into(imageView);
    }
}
