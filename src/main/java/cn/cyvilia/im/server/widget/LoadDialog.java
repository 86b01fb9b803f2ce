/*
 * Keeps at most one spinner in a static field. show skips a finishing activity and an already
 * showing spinner; dismiss hides it and clears the field.
 */
package cn.cyvilia.im.server.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown over a screen while a request runs. */
public class LoadDialog extends Dialog {

    private static LoadDialog loadDialog;

    private LoadDialog(Context context) {
        super(context);
        // Not cancelable, so the back key cannot close it; only dismiss does.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static void show(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second show while one is visible does nothing, so nested requests share one spinner.
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadDialog(context);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show builds a fresh dialog for its
        // own context.
        loadDialog = null;
    }
}
