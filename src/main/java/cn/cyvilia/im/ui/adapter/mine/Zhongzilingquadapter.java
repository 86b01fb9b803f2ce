/*
 * Shows the records of one ZhongziOpenBean as rows with portrait, user name and number.
 * getItemCount walks from data to its result to its record list and returns zero if any of them is
 * null. That is what lets onBindViewHolder index the record list without checks of its own. Each
 * row's views are looked up once in the holder and filled in loaddata.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.ZhongziOpenBean;

import com.facebook.drawee.view.SimpleDraweeView;

public class Zhongzilingquadapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ZhongziOpenBean data;
    public Zhongzilingquadapter(Context context, ZhongziOpenBean data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZhongzilingquHolder(inflater.inflate(R.layout.zhongzilingqu_item, parent, false));
    }
     @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         if (holder instanceof ZhongzilingquHolder) {
             ZhongzilingquHolder zhongzilingquHolder = (ZhongzilingquHolder) holder;
             // Only reached for positions below getItemCount, so the result and the record list
             // are non-null here.
             ZhongziOpenBean.Record  record = data.getResult().getRecord().get(position);
             zhongzilingquHolder.loaddata(record);

         }
    }
    @Override
    public int getItemCount() {
        return data != null && data.getResult() != null && data.getResult().getRecord() != null ? data.getResult().getRecord().size() : 0;
    }
    private class ZhongzilingquHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView head;
        TextView name, time,number;

        public ZhongzilingquHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            number = itemView.findViewById(R.id.number);
        }
        public void loaddata(ZhongziOpenBean.Record  record) {
              name.setText(record.getUsername());
            // The portrait string goes to the SimpleDraweeView, which loads the image itself.
            head.setImageURI(record.getPortraitUri());
            // The number gets a fixed suffix, so a number of 5 shows as "5个".
            number.setText(record.getNumber() + "个");
        }
    }

}
