// Stand-in for FRDialog (cn.jake.share.frdialog.dialog.FRDialog): a Material-style dialog with a
// title, a message and positive / negative buttons, built with MDBuilder. Laid out in code.
package cn.jake.share.frdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

public class FRDialog extends Dialog {

    private FRDialog(Context context) {
        super(context);
    }

    public static class MDBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private FRDialogClickListener positiveListener;
        private String negativeText;
        private FRDialogClickListener negativeListener;

        public MDBuilder(Context context) {
            this.context = context;
        }

        public MDBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MDBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MDBuilder setPositiveContentAndListener(String text, FRDialogClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public MDBuilder setNegativeContentAndListener(String text, FRDialogClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public FRDialog create() {
            final FRDialog dialog = new FRDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float d = context.getResources().getDisplayMetrics().density;
            int pad = (int) (20 * d);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad / 2);
            if (!TextUtils.isEmpty(title)) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(18);
                t.setTextColor(Color.BLACK);
                root.addView(t);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView m = new TextView(context);
                m.setText(message);
                m.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(m);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final FRDialog dialog, String text, final FRDialogClickListener listener) {
            Button b = new Button(context);
            b.setText(text);
            b.setBackgroundColor(Color.TRANSPARENT);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null || listener.onDialogClick(v)) {
                        dialog.dismiss();
                    }
                }
            });
            return b;
        }
    }
}
