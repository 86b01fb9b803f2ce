/*
 * Behaves as a plain ImageView; both constructors pass straight through and add nothing.
 */
package cn.cyvilia.im.server.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A portrait's image view. */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    /**
     * This constructor lets layouts inflate the view from XML.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
