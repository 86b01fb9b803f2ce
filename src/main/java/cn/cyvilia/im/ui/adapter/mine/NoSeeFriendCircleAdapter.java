/*
 * Binds NoSeeFriendCircleBean items through BaseQuickAdapter; each row's image shows the bean's
 * drawable resource. Tapping the image calls add() for type 1, delete() for type 2, and does
 * nothing for any other type. The ClickListenerInterface must be set before a type 1 or 2 image is
 * tapped.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.NoSeeFriendCircleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 不看朋友圈成员列表的适配器，带添加和删除按钮
 *
 */

public class NoSeeFriendCircleAdapter extends BaseQuickAdapter<NoSeeFriendCircleBean, BaseViewHolder> {


    public interface ClickListenerInterface {

        void add();
        void delete();

    }

    private ClickListenerInterface clickListenerInterface;

    public NoSeeFriendCircleAdapter(Context context) {
        super(R.layout.item_no_see_friend_circle);
        // mContext is inherited from BaseQuickAdapter and is set directly from the caller's
        // context.
        mContext=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final NoSeeFriendCircleBean item) {
        ImageView img=helper.getView(R.id.img);
        // getRes is used as a drawable resource id, so it must name an existing resource.
        img.setImageResource(item.getRes());

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getType()==1) {
                    clickListenerInterface.add();
                } else if(item.getType()==2){
                    clickListenerInterface.delete();
                }
            }
        });
    }

    /**
     * Without this call, tapping an add or delete image throws, because convert calls the listener
     * unchecked.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        this.clickListenerInterface=clickListener;

    }

}
