package cn.cyvilia.im.message.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import cn.cyvilia.im.R;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;

import io.rong.imkit.actions.IClickActions;

public class ShareClickActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_select_multi_share);
    }

    @Override
    public void onClick(Fragment curFragment) {
        curFragment.getActivity().startActivityForResult(
                new Intent(curFragment.getActivity(), ShareMsgActivity.class), 500);
    }
}
