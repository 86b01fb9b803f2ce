/*
 * Lists the friends chosen for a flag, each with an avatar, a display name and an alphabetical
 * header, plus a delete icon. The name falls back to the plain name when the display name is
 * empty. Headers come from each friend's letters string: a row shows it only if it is the first
 * row whose first letter matches, found by scanning from the start of the list. Each holder
 * remembers the position it was last bound to. The delete icon removes that index from the shared
 * list and rebinds every row.
 */
package cn.cyvilia.circle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Friend;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class SelectedFlagFriendAdapter extends RecyclerView.Adapter {
    private List<Friend> dataList;
    private Context context;
    private LayoutInflater inflater;

    public SelectedFlagFriendAdapter(Context context, List<Friend> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedFlagFriendHolder(inflater.inflate(R.layout.item_selected_flag_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedFlagFriendHolder) {
            SelectedFlagFriendHolder selectedFlagFriendHolder = (SelectedFlagFriendHolder) holder;
            Friend friend = dataList.get(position);
            selectedFlagFriendHolder.initdata(friend, position);
        }
    }

    public int getSectionForPosition(int position) {
        // Returns the first char of letters as an int, without changing its case: "B..." gives 66.
        // letters must be non-empty, or charAt(0) throws.
        return dataList.get(position).getLetters().charAt(0);
    }

    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and uppercases each first char before comparing: with letters "A",
        // "B", "B" and sectionIndex 66, it returns 1.
        for (int i = 0; i < dataList.size(); i++) {
            String sortStr = dataList.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // -1 when no row matches; a bound position is never -1, so the header stays hidden.
        return -1;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private class SelectedFlagFriendHolder extends RecyclerView.ViewHolder {
        AsyncImageView dis_frienduri;
        TextView dis_friendname, dis_catalog;
        int position;
        ImageView iv_delete;

        public SelectedFlagFriendHolder(View itemView) {
            super(itemView);
            dis_frienduri = itemView.findViewById(R.id.dis_frienduri);
            dis_friendname = itemView.findViewById(R.id.dis_friendname);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            dis_catalog = itemView.findViewById(R.id.dis_catalog);

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check keeps remove from running on an empty list.
                    if (dataList.size() > 0) {
                        // Removes the index stored by initdata; notifyDataSetChanged rebinds every
                        // row, so each holder's stored position and the headers are refreshed
                        // after the entries shift.
                        dataList.remove(position);
                        SelectedFlagFriendAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        private void initdata(Friend friend, int position) {
            // Stored for the delete listener, which runs later and has no other way to know this
            // row's index.
            this.position = position;
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(friend);
            dis_frienduri.setAvatar(portraitUri, R.drawable.rc_default_portrait);
            if (TextUtils.isEmpty(friend.getDisplayName())) {
                dis_friendname.setText(friend.getName());
            } else {
                dis_friendname.setText(friend.getDisplayName());
            }
            // Show the letter header only on the first item of each section
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                dis_catalog.setVisibility(View.VISIBLE);
                dis_catalog.setText(friend.getLetters());
            } else {
                dis_catalog.setVisibility(View.GONE);
            }
        }
    }
}
