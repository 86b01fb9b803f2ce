/*
 * Shows a list of city beans in a RecyclerView, one name per row. When a row is tapped, the
 * adapter hands that name back to the owning ConfirmCityActivity through setResultParam and then
 * finishes the activity. The activity supplies both the list and the inflater's context. The
 * adapter keeps the caller's list reference, so count and bind always read its current contents.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.SelectCityBean;
import cn.cyvilia.im.ui.activity.mine.ConfirmCityActivity;

import java.util.List;

/**
 * 展示所有城市的适配器
 *
 */

public class ConfirmCityAdapter extends RecyclerView.Adapter {


    private List<SelectCityBean> cityList=null;
    private LayoutInflater inflater=null;
    private ConfirmCityActivity confirmCityActivity;

    public ConfirmCityAdapter(ConfirmCityActivity activity, List<SelectCityBean> list) {
        this.confirmCityActivity=activity;
        this.cityList=list;
        this.inflater=LayoutInflater.from(confirmCityActivity);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called and never reads it.
        return cityList!=null?cityList.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds SelectCityBeanHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof SelectCityBeanHolder) {
            // Final so the click listener can capture it; each bind installs a new listener, so a
            // recycled row reports its current city and not one it showed earlier.
            final SelectCityBean cityBean=cityList.get(position);
            ((SelectCityBeanHolder)holder).city_name.setText(cityBean.getName());
            ((SelectCityBeanHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is handed over before finish() closes the screen.
                    confirmCityActivity.setResultParam(cityBean.getName());
                    confirmCityActivity.finish();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row root's layout params from XML apply.
        return new SelectCityBeanHolder(inflater.inflate(R.layout.item_select_city,viewGroup,false));
    }


    /**
     * Caches the name view and the clickable root of one row so binding does no lookups.
     */
    private class SelectCityBeanHolder extends RecyclerView.ViewHolder {

        TextView city_name;//城市名
        View rootView;

        public SelectCityBeanHolder(View itemView) {
            super(itemView);
            city_name=itemView.findViewById(R.id.city_name);
            rootView=itemView.findViewById(R.id.rootview);
        }
    }

}
