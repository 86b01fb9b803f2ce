// Stand-in for RongCloud's imageloader DisplayImageOptions: the placeholder pictures handed on to Glide.
package io.rong.imageloader.core;

/**
 * Holds only the three placeholder pictures; the library's options also cover caching, decoding
 * and display, which are absent here.
 */
public class DisplayImageOptions {
    final int imageOnLoading;
    final int imageForEmptyUri;
    final int imageOnFail;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
