/*
 * Shows saved collection items in a RecyclerView. Each row shows its text, the date part of its
 * timestamp and an optional picture. Taps and long presses are passed on by position to an
 * ItemClickListener set from outside. The activity passed to the constructor serves only as the
 * inflater's context. setItemClickListener must be called before any row is touched, because both
 * handlers call the listener without a null check.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.CollectionBean;
import cn.cyvilia.im.ui.activity.mine.MyCollectionActivity;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter {

    private MyCollectionActivity myCollectionActivity;
    private List<CollectionBean.Result> dataList=null;
    private LayoutInflater inflater=null;

    public MyCollectionAdapter(MyCollectionActivity myCollectionActivity,List<CollectionBean.Result> dataList) {
        this.myCollectionActivity=myCollectionActivity;
        this.dataList=dataList;
        inflater=LayoutInflater.from(myCollectionActivity);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so binding never runs against it.
        return dataList!=null?dataList.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {

        // Copied into a final local so the anonymous listeners can capture it; they report the
        // position as of this bind.
        final int position = pos;

        // The holder is cast without a type check; this works because onCreateViewHolder builds no
        // other type. The date is cut before the first 'T', so yyyy-MM-ddTHH:mm:ss shows as
        // yyyy-MM-dd. A date with no 'T' makes indexOf return -1, and substring then throws.
        CollectionBean.Result result=dataList.get(position);

        ((CollectionBeanHolder)viewHolder).content.setText(result.getText());
        ((CollectionBeanHolder)viewHolder).time.setText(result.getDate().substring(0,result.getDate().indexOf("T")));

        // An empty pic skips loading and clears any image from a recycled row; a null pic throws.
        if (!result.getPic().equals("")) {
            ImageLoader.getInstance().displayImage(result.getPic(),((CollectionBeanHolder)viewHolder).img, App.getOptions());
        } else {
            ((CollectionBeanHolder)viewHolder).img.setImageDrawable(null);
        }

        ((CollectionBeanHolder)viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index is passed; turning it into a Result is left to the listener.
                itemClickListener.onClick(position);
            }
        });

        ((CollectionBeanHolder)viewHolder).rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The pressed row view is passed along with the position.
                itemClickListener.onLongClick(view,position);
                // Returning true keeps the normal click from also firing after a long press.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CollectionBeanHolder(inflater.inflate(R.layout.item_my_collection,viewGroup,false));
    }

    /**
     * Caches text, time, image and clickable root views of one collection row.
     */
    private class CollectionBeanHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView time;
        ImageView img;
        View rootView;

        public CollectionBeanHolder(View itemView) {
            super(itemView);
            content=itemView.findViewById(R.id.content);
            time=itemView.findViewById(R.id.time);
            img=itemView.findViewById(R.id.img);
            rootView=itemView.findViewById(R.id.rootview);

        }
    }
    /**
     * Row callbacks, both keyed by the position captured when the row was bound.
     */
    public interface ItemClickListener{
        void onClick(int pos);
        void onLongClick(View view, int pos);
    }

    /**
     * Null until setItemClickListener is called; a tap or long press before then throws.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }
}
