/*
 * Shows the pictures picked for a new post as a grid that always begins with an add tile. Position
 * 0 has view type 1 and gets a SendHolderFlag, whose tap asks SendCircleActivity to pick more
 * pictures. Every later position has type 2 and shows list entry position − 1. A null list still
 * yields the single add tile.
 */
package cn.cyvilia.circle.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvilia.circle.activity.SendCircleActivity;
import cn.cyvilia.im.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SendCirclePictureAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Uri> list = null;

    public SendCirclePictureAdapter(Context context, ArrayList<Uri> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types inflate the same layout; the add tile differs only by the background and
        // click listener set in SendHolderFlag.
        return viewType == 1 ? new SendHolderFlag(inflater.inflate(R.layout.send_pic_holder, parent, false)) :
            new SendHolder(inflater.inflate(R.layout.send_pic_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SendHolder) {
            SendHolder sendHolder = (SendHolder) holder;
            // Position 0 is the "add" button, so pictures start at index position - 1
            Uri uri = list.get(position - 1);
            sendHolder.initdata(uri);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the add tile: three URIs give four items.
        return list != null ? (list.size() + 1): 1;
    }

    private class SendHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageview;

        public SendHolder(View itemView) {
            super(itemView);
            imageview = itemView.findViewById(R.id.imageview);
        }

        public void initdata(Uri uri) {
            imageview.setImageURI(uri);
        }
    }

    private class SendHolderFlag extends RecyclerView.ViewHolder {
        SimpleDraweeView imageview;

        public SendHolderFlag(View itemView) {
            super(itemView);
            imageview = itemView.findViewById(R.id.imageview);
            imageview.setBackgroundResource(R.drawable.add);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a SendCircleActivity host can open the picker; any other context makes
                    // the tap do nothing.
                    if (context instanceof SendCircleActivity) {
                        SendCircleActivity sendCircleActivity = (SendCircleActivity) context;
                        sendCircleActivity.selectPicture();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the add tile for onCreateViewHolder; any other value builds a picture
        // holder.
        return position == 0 ? 1 : 2;
    }
}
