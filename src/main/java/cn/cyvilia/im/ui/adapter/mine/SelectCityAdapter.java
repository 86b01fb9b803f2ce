/*
 * Shows a list of SelectCityBean entries as rows of names and, when a row is tapped, opens
 * ConfirmCityActivity for a result from the hosting SelectCityActivity. The adapter keeps the list
 * reference it was given, so that list's contents decide what is drawn. A click passes the row's
 * index under "province" and the row's name under "provinceName".
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SelectCityBean;
import cn.cyvilia.im.ui.activity.mine.ConfirmCityActivity;
import cn.cyvilia.im.ui.activity.mine.SelectCityActivity;

import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter {
    private List<SelectCityBean> cityList = null;
    private LayoutInflater inflater = null;
    private SelectCityActivity selectCityActivity;

    public SelectCityAdapter(SelectCityActivity selectCityActivity,List<SelectCityBean> cityList) {
        this.selectCityActivity = selectCityActivity;
        this.cityList = cityList;
         // The inflater is built once from the activity and reused for every row in
         // onCreateViewHolder.
         inflater =LayoutInflater.from(selectCityActivity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        return cityList != null ? cityList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
    if(viewHolder instanceof SelectCityBeanHolder){

        final SelectCityBeanHolder holder = (SelectCityBeanHolder) viewHolder;

        // The index and bean are fixed when the row is bound, and the click listener keeps them,
        // so a list change without a rebind leaves the old values in the extras.
        final SelectCityBean localSelectCityBean = cityList.get(position);
        holder.city_name.setText(localSelectCityBean.getName());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(selectCityActivity,ConfirmCityActivity.class);

                intent.putExtra("province", position);
                intent.putExtra("provinceName", localSelectCityBean.getName());

                // Started from the activity with request code 0, so the reply goes to
                // SelectCityActivity rather than to this adapter.
                selectCityActivity.startActivityForResult(intent, 0);


            }
        });

    }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself, hence
        // false.
        return new SelectCityBeanHolder(inflater.inflate(R.layout.item_select_city,parent,false));

    }

    private class SelectCityBeanHolder extends RecyclerView.ViewHolder{
        TextView city_name;

        View rootView;

        public SelectCityBeanHolder(View itemView) {
            super(itemView);
            city_name = itemView.findViewById(R.id.city_name);

            // Clicks are taken on this rootview child, not on itemView, so the layout must contain
            // it.
            rootView = itemView.findViewById(R.id.rootview);
        }
    }




}
