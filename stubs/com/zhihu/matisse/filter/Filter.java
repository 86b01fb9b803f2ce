// Stand-in for Matisse's Filter (com.zhihu.matisse.filter): a rule that can refuse a media item;
// the picker shows the refusal's message and does not select the item.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

public abstract class Filter {
    public static final int K = 1024;

    /** null when the item may be picked, else the reason it may not. */
    public abstract IncapableCause filter(Context context, Item item);
}
