// Stand-in for Matisse's OnCheckedListener (com.zhihu.matisse.listener): told whenever the
// picker's selection changes.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
