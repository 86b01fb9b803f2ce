/*
 * Builds a vertical column of three buttons in code and docks the dialog at the bottom of the
 * screen. All three share one click handler, which sends the first two buttons to listeners set by
 * the caller; the third button, and any button whose listener is unset, just dismisses. The dialog
 * does not dismiss itself when a listener runs, so that listener must do it.
 */
package cn.cyvilia.im.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A menu of two choices and a cancel button at the bottom of the screen. */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    private final Button confirm, middle;
    /**
     * Both listeners stay null until set, which makes their buttons dismiss the dialog.
     */
    private View.OnClickListener confirmListener, middleListener;

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        // The cancel button's label defaults to "取消".
        this(context, confirmText, middleText, "取消");
    }

    public BottomMenuDialog(Context context, String confirmText, String middleText, String cancelText) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        confirm = button(layout, confirmText);
        middle = button(layout, middleText);
        // No reference is kept, so in onClick this button matches no listener and dismisses.
        button(layout, cancelText);
        setContentView(layout);
        if (getWindow() != null) {
            // Gravity.BOTTOM anchors the window to the bottom edge of the screen.
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private Button button(LinearLayout layout, String text) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(this);
        layout.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Picks the listener by comparing the clicked view's identity with the stored buttons.
        View.OnClickListener l = v == confirm ? confirmListener : v == middle ? middleListener : null;
        if (l != null) {
            l.onClick(v);
        } else {
            dismiss();
        }
    }
}
