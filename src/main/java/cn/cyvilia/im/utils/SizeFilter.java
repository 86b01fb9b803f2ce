package cn.cyvilia.im.utils;

import android.content.Context;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

/**
 * Matisse filter: a picture must be at least minWidth x minHeight (when its size is known) and a
 * file no bigger than maxSize bytes.
 */
public class SizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public SizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (item.isImage() && item.width > 0 && item.height > 0
                && (item.width < mMinWidth || item.height < mMinHeight)) {
            return new IncapableCause("图片尺寸不能小于" + mMinWidth + "x" + mMinHeight);
        }
        if (item.size > mMaxSize) {
            return new IncapableCause("文件不能大于" + (mMaxSize / (K * K)) + "M");
        }
        return null;
    }
}
