/*
 * Serves one fixed page of a shared AppBean list to a GridView: getCount sizes the page, and
 * getItem and getItemId shift each grid position by page * pageSize into the whole list. getView
 * inflates a cell once, keeps its icon and name views in a ViewHolder stored as the cell's tag,
 * and refills them from the item every time the cell is reused.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.AppBean;

/**
 * One page of the assistant's app grid: shows the slice [page * pageSize, page * pageSize + pageSize)
 * of the whole list.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private List<AppBean> listData;
    private LayoutInflater inflater;
    private int page;
    private int pageSize;

    public MyGridViewAdapter(Context context, List<AppBean> listData, int page, int pageSize) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // With 20 apps, pageSize 8 and page 2, this gives min(8, 20 - 16) = 4, so the last page
        // shows only the remaining cells.
        return Math.min(pageSize, listData.size() - page * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so ids stay distinct across pages.
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its holder as tag, so findViewById runs only for newly
        // inflated cells.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppBean bean = (AppBean) getItem(position);
        holder.icon.setImageResource(bean.getIcon());
        holder.name.setText(bean.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
