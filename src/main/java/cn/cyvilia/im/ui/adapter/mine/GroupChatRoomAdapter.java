package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.response.GetGroupResponsetwo;
import cn.cyvilia.im.ui.activity.mine.GroupChatRoomActivity;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

public class GroupChatRoomAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private  Context context;
    private List<GetGroupResponsetwo.ResultEntity> dataList;

    public GroupChatRoomAdapter(Context context, List<GetGroupResponsetwo.ResultEntity> dataList) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.dataList=dataList;
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so dataList must be non-null.
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // With no parent passed, the XML root's layout_width/height are not used; the row gets
        // layout params generated by the RecyclerView.
        View view = inflater.inflate(R.layout.item_group_chatroom, null);


        return new MyChatHomeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyChatHomeViewHolder) {
            MyChatHomeViewHolder myChatHomeViewHolder= (MyChatHomeViewHolder) viewHolder;
            myChatHomeViewHolder.dis_groupchatroomname.setText(dataList.get(position).getName());
            // The default group portrait is the fallback when the entry's URI gives no image.
            myChatHomeViewHolder.dis_groupchatroomuri.setAvatar(dataList.get(position).getPortraitUri(), R.drawable.rc_default_group_portrait);
            // The position stored here is what onClick and onLongClick read back; refreshing it on
            // each bind keeps it pointing at the row's current entry.
            myChatHomeViewHolder.itemView.setTag(position);

        }


    }

    /**
     * Holder and click listener in one; listeners are attached once in the constructor and find
     * their entry through the tag.
     */
    class MyChatHomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dis_groupchatroomname;
        AsyncImageView dis_groupchatroomuri;

        public MyChatHomeViewHolder(View itemView) {
            super(itemView);
            dis_groupchatroomuri = itemView.findViewById(R.id.dis_groupchatroomuri);
            dis_groupchatroomname = itemView.findViewById(R.id.dis_groupchatroomname);
            // The holder itself is the listener, so onClick checks that the event came from
            // itemView.
            itemView.setOnClickListener(this);
            // The long press goes to the activity by group id and skips the conversation.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((GroupChatRoomActivity) context).updateGroups(dataList.get((int) view.getTag()).getId());
                    // Returning true consumes the long press, so onClick does not also run.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (view==itemView) {
                int position= (int) view.getTag();
                GetGroupResponsetwo.ResultEntity itemresult=dataList.get(position);

                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("groupconversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US))
                        .appendQueryParameter("targetId",itemresult.getId())
                        .appendQueryParameter("title", itemresult.getName())
                        .build();

                // The implicit VIEW intent reaches whichever activity declares a filter for this
                // URI.
                context.startActivity(new Intent("android.intent.action.VIEW", uri));

            }
        }
    }

}
