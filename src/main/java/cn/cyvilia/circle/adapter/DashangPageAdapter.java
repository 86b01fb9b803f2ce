/*
 * Shows a list of gift choices and keeps the selection as flags on the GifAllBean items
 * themselves. Tapping a row makes it the only selected one, or clears it if it was already
 * selected, then redraws all rows so the highlight follows the flags. A tap therefore leaves at
 * most one gift selected, and getSelectDashangList reads those flags back.
 */
package cn.cyvilia.circle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.circle.bean.GifAllBean;
import cn.cyvilia.im.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DashangPageAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Selection is stored on these beans, so it lives in the caller's list and survives rebinding.
     */
    private List<GifAllBean> dashangList;
    private List<GifAllBean> selectDashangList = new ArrayList<>();

    public DashangPageAdapter(Context context, List<GifAllBean> dashangList) {
        this.context = context;
        this.dashangList = dashangList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Refills a list kept across calls with the gifts selected now, so it holds zero or one gift.
     * The returned list is the adapter's own.
     */
    public List<GifAllBean> getSelectDashangList() {
        selectDashangList.clear();
        for(int i = 0;i< dashangList.size();i++){
            if(dashangList.get(i).isSelect()){
                selectDashangList.add(dashangList.get(i));
            }
        }
        return  selectDashangList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DashangHolder(inflater.inflate(R.layout.dashang_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashangHolder) {
            DashangHolder dashangHolder = (DashangHolder) holder;
            // The position is stored on the row view so the click handler knows which gift was
            // tapped; it is set again on every bind because holders are reused.
            dashangHolder.itemView.setTag(position);
            GifAllBean dashang = dashangList.get(position);
            dashangHolder.initata(dashang, position);
        }
    }

    @Override
    public int getItemCount() {
        return dashangList != null ? dashangList.size() : 0;
    }

    private class DashangHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name, zhongzi;

        public DashangHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            zhongzi = itemView.findViewById(R.id.price);
        }

        public void initata(GifAllBean dashang, int position) {
            Glide.with(context)
                    .load(dashang.getIcon())
                    .into(image);
            name.setText(dashang.getName());
            // The price is shown with a fixed unit label appended.
            zhongzi.setText(dashang.getPrice() + "种子");
            // The background is set both ways so a reused row drops a highlight left over from
            // another gift.
            if(dashang.isSelect()){
                itemView.setBackgroundResource(R.drawable.dashang_bk);
            }else{
                itemView.setBackground(null);
            }
            // The holder is its own listener, and the click reads the position from the row's tag.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            //点击的时候需要遍历一下了，看那个被点击，这是个单选
            if (v == itemView) {
                // Tapping row 2 while it is unselected selects it and clears every other row;
                // tapping it again clears it, leaving none selected.
                int tag = (int) itemView.getTag();
                for (int i = 0; i < dashangList.size(); i++) {
                    if (i == tag) { //选中的item
                        if (!dashangList.get(i).isSelect()) {
                            dashangList.get(i).setSelect(true);
                        } else {
                            dashangList.get(i).setSelect(false);
                        }
                    } else {
                        dashangList.get(i).setSelect(false);
                    }
                }
                // The whole list is redrawn because the previously selected row's highlight may
                // also have changed.
                notifyDataSetChanged();

            }
        }
    }
}
