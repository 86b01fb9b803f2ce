/*
 * Lays out a post's image URLs as fixed square tiles and loads each URL into a Fresco
 * SimpleDraweeView. Each tile is one third of the screen width less a margin. A tap reads the
 * tile's index from its view tag and asks the hosting CircleMainActivity to show the picture at
 * that index, passing the tapped view and the whole URL list.
 */
package cn.cyvilia.circle.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvilia.circle.activity.CircleMainActivity;
import cn.cyvilia.circle.utils.Utils;
import cn.cyvilia.im.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImageContentAdapter extends RecyclerView.Adapter {
    private ArrayList<String> imageUrls;
    private LayoutInflater inflater;
    private int imageWidth;
    private Activity activity;

    public ImageContentAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Tile side is (screen width − 99dp + 10px) / 3 with integer division: at 1080px wide and
        // 3x density, 1080 − 297 + 10 = 793, so each tile is 264px square.
        imageWidth = (int) (width-Utils.dp2px(activity,99)+10f);
        imageWidth = imageWidth/3;
        this.inflater = LayoutInflater.from(activity);
        this.imageUrls = imageUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set here to make every tile
        // imageWidth square.
        View mLayout = inflater.inflate(R.layout.grid_item, null);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageWidth));
        return new ImageHolder(mLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            String url = imageUrls.get(position);
            imageHolder.itemView.setTag(position);
            imageHolder.load(url);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 :imageUrls.size();
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView imageView;
        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.simpleImage);
            itemView.setOnClickListener(this);
        }

        public void load(String url) {
            try {
                // A URL that fails to parse or load is caught and logged, leaving the tile empty
                // instead of failing the bind.
                imageView.setImageURI(Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Any failure here, such as a host that is not a CircleMainActivity, is caught and
                // only logged, so the tap then does nothing.
                int position = (int) v.getTag();
                ((CircleMainActivity) activity).showPicture(position,imageView,imageUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
