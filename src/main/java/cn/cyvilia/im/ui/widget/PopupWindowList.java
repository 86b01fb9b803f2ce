/*
 * Collects the anchor, items, modality and click listener through setters and applies them only
 * when show builds a new ListPopupWindow, whose items are shown by a one-line ArrayAdapter. hide
 * dismisses the last window built. All setters except setOnItemClickListener affect only the next
 * show.
 */
package cn.cyvilia.im.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.List;

/**
 * A list of text items that pops up at an anchor view.
 */
public class PopupWindowList {
    private Context mContext;
    private ListPopupWindow mPopupWindow;
    private View mAnchorView;
    private List<String> mItemData;
    private boolean mModal;
    private AdapterView.OnItemClickListener mItemClickListener;

    public PopupWindowList(Context context) {
        mContext = context;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setItemData(List<String> itemData) {
        mItemData = itemData;
    }

    public void setModal(boolean modal) {
        mModal = modal;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        // The list of a popup already showing was built with the old listener, so it is set there too.
        if (mPopupWindow != null && mPopupWindow.getListView() != null) {
            mPopupWindow.getListView().setOnItemClickListener(listener);
        }
    }

    public void show() {
        // Each call builds a fresh window, so settings changed since the last show take effect
        // here; this call does not dismiss an earlier window.
        mPopupWindow = new ListPopupWindow(mContext);
        mPopupWindow.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItemData));
        mPopupWindow.setAnchorView(mAnchorView);
        mPopupWindow.setModal(mModal);
        // Fixed width of 150dp, e.g. 412 px at density 2.75 (150 * 2.75 = 412.5, truncated).
        mPopupWindow.setWidth((int) (mContext.getResources().getDisplayMetrics().density * 150));
        mPopupWindow.setOnItemClickListener(mItemClickListener);
        mPopupWindow.show();
    }

    public void hide() {
        // Before the first show there is no window, so this does nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
