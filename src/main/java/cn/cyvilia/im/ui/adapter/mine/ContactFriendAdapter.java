/*
 * Lists contact search results in a RecyclerView. Each row shows a portrait loaded through the
 * shared ImageLoader with App's options, plus the result's name and its nickname after a fixed
 * prefix. The add button is hidden when SealUserInfoManager returns a Friend for the result's id.
 * Tapping a row passes the id, nickname and portrait URI to ContactFriendActivity.jumpDetail. The
 * caller's list is kept by reference, and a null list counts as empty.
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
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.server.model.ContactFriend;
import cn.cyvilia.im.server.widget.SelectableRoundedImageView;
import cn.cyvilia.im.ui.activity.mine.ContactFriendActivity;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 展示联系人列表的适配器
 *
 */

public class ContactFriendAdapter extends RecyclerView.Adapter {

    private ContactFriendActivity context;
    private LayoutInflater inflater=null;
    private List<ContactFriend.Result> userInfoList =null;

    public ContactFriendAdapter(ContactFriendActivity context, List<ContactFriend.Result> userInfoList) {
        this.context = context;
        this.userInfoList =userInfoList;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // With a null list the count is zero, so no bind ever indexes into it.
        return userInfoList !=null? userInfoList.size() :0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ContactFriendHolder) {
            // Captured as final so the listener, which is replaced on each bind, sends the data of
            // the row's current result.
            final ContactFriend.Result contactResult= userInfoList.get(position);

            ((ContactFriendHolder)viewHolder).initdata(contactResult);

            ((ContactFriendHolder)viewHolder).rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    context.jumpDetail(contactResult.getId(),contactResult.getNickname(),contactResult.getPortraitUri());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Uses the search-contact row layout; attachToRoot is false because RecyclerView attaches
        // the row itself.
        return new ContactFriendHolder(inflater.inflate(R.layout.item_search_contact,viewGroup,false));
    }

    /**
     * Holds the views of one contact row; rootview takes the tap, and add_btn is shown or hidden
     * per result.
     */
    private class ContactFriendHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        SelectableRoundedImageView head;
        TextView realname;
        TextView nickname;
        TextView add_btn;

        public ContactFriendHolder(View itemView) {
            super(itemView);
            rootview=itemView.findViewById(R.id.rootview);
            head=itemView.findViewById(R.id.headImg);
            realname=itemView.findViewById(R.id.realname);
            nickname=itemView.findViewById(R.id.nickname);
            add_btn=itemView.findViewById(R.id.add_btn);

        }


        /**
         * Fills every view of the row from one result. Both branches set add_btn visibility
         * explicitly, so a recycled row that was hidden for a friend becomes visible again for a
         * non-friend.
         */
        public void initdata(ContactFriend.Result result) {

            ImageLoader.getInstance().displayImage(result.getPortraitUri(),head, App.getOptions());

            realname.setText(result.getName());
            nickname.setText("跨界视聊:"+result.getNickname());

            // The friend lookup runs on every bind; a non-null Friend means no add button is
            // offered.
            Friend friendByID = SealUserInfoManager.getInstance().getFriendByID(result.getId());
            if (friendByID!=null) {
                add_btn.setVisibility(View.GONE);
            } else {
                add_btn.setVisibility(View.VISIBLE);
            }

        }
    }
}
