/*
 * Binds each PublishPhotoBean into the item_publish_photo layout by its flag string: "0" shows the
 * add-photo placeholder on a grey background, "1" loads the path as an image, and "2" loads the
 * path and shows the tv label.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.PublishPhotoBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PublishPhotoAdapter extends BaseQuickAdapter<PublishPhotoBean, BaseViewHolder> {
    Context mContext;
    public PublishPhotoAdapter(Context context) {
        super(R.layout.item_publish_photo);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishPhotoBean item) {
        ImageView img = helper.getView(R.id.img);
        TextView tv = helper.getView(R.id.tv);
        // The flag must be non-null. Any other value sets nothing, so the recycled view keeps its
        // previous image and label.
        if (item.getFlag().equals("0")){
            img.setImageResource(R.drawable.ic_add_photo);
            img.setBackgroundColor(Color.parseColor("#f2f2f2"));
            tv.setVisibility(View.GONE);
        }else if (item.getFlag().equals("1")){
            Glide.with(mContext).load(item.getPath()).into(img);
            tv.setVisibility(View.GONE);
        }else if (item.getFlag().equals("2")){
            Log.e("视频路径",item.getPath());
            Glide.with(mContext).load(item.getPath()).into(img);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
