/*
 * Lists nearby users from Fujinderen results in a RecyclerView. Each row gets a portrait through
 * the shared ImageLoader with App's display options, the nickname in the name view and the sign
 * text in the qianming view. Tapping a row calls FujinderenActivity.jumpDetail with that result's
 * id, nickname and portrait URI. The list is held by reference, and a null list reads as zero
 * rows.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.model.Fujinderen;
import cn.cyvilia.im.server.widget.SelectableRoundedImageView;
import cn.cyvilia.im.ui.activity.mine.FujinderenActivity;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 展示所有附近的联系人的适配器
 *
 */

public class FujinderenAdapter extends RecyclerView.Adapter {

    private FujinderenActivity context;
    private LayoutInflater inflater=null;
    private List<Fujinderen.Result> userInfoList=null;

    public FujinderenAdapter(FujinderenActivity context, List<Fujinderen.Result> userInfoList) {
        this.context = context;
        this.userInfoList=userInfoList;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never touches it.
        return userInfoList!=null?userInfoList.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FujinderenHolder) {
            // Final so the row's click listener, reinstalled on each bind, uses the result now
            // bound to this position.
            final Fujinderen.Result fujinderenResult=userInfoList.get(position);

            ((FujinderenHolder)viewHolder).initdata(fujinderenResult);

            ((FujinderenHolder)viewHolder).rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    context.jumpDetail(fujinderenResult.getId(),fujinderenResult.getNickname(),fujinderenResult.getPortraitUri());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent is passed for layout params only; attaching is left to RecyclerView.
        return new FujinderenHolder(inflater.inflate(R.layout.fujinderen_item,viewGroup,false));
    }

    /**
     * Caches the four views of a nearby-user row so each bind only sets values.
     */
    private class FujinderenHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        SelectableRoundedImageView head;
        TextView name;
        TextView qianming;

        public FujinderenHolder(View itemView) {
            super(itemView);
            rootview=itemView.findViewById(R.id.rootview);
            head=itemView.findViewById(R.id.headImg);
            name=itemView.findViewById(R.id.name);
            qianming=itemView.findViewById(R.id.qianming);

        }


        public void initdata(Fujinderen.Result result) {

            // This runs on every bind, so a recycled row gets this result's portrait instead of
            // the previous one.
            ImageLoader.getInstance().displayImage(result.getPortraitUri(),head, App.getOptions());

            name.setText(result.getNickname());

            // Set on every bind so an earlier row's signature never lingers; a null sign shows as
            // empty text.
            qianming.setText(result.getSign());


        }
    }
}
