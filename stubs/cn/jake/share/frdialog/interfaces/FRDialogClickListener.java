// Stand-in for FRDialog's click listener (cn.jake.share.frdialog.interfaces): returning true
// closes the dialog after the click.
package cn.jake.share.frdialog.interfaces;

import android.view.View;

public interface FRDialogClickListener {
    boolean onDialogClick(View view);
}
