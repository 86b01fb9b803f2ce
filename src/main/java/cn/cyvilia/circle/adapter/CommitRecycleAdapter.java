/*
 * Shows a post's grant and comment rows, built by CircleAdapter as AllComment items, as a plain
 * list. Each row's type decides its look: type 1 puts the grant user and grant text together in
 * the name view and hides the text view, while type 2 shows the commenter's name with a colon and
 * the comment text beside it.
 */
package cn.cyvilia.circle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.model.AllComment;

import java.util.List;

public class CommitRecycleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; CircleAdapter creates a new list and a new adapter for every post it
     * binds.
     */
    private List<AllComment> commitBeadList;

    public CommitRecycleAdapter(Context context, List<AllComment> commitBeadList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.commitBeadList = commitBeadList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommitHolder(inflater.inflate(R.layout.commit_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommitHolder) {
            CommitHolder commitHolder = (CommitHolder) holder;
            AllComment commitBead = commitBeadList.get(position);
            commitHolder.initdata(commitBead);
        }
    }

    @Override
    public int getItemCount() {
        return commitBeadList == null ? 0 : commitBeadList.size();
    }
    private class CommitHolder extends RecyclerView.ViewHolder {
        TextView name,text,dianzanTxt;
        LinearLayout dianzanll;
        public CommitHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.c_name);
            text = itemView.findViewById(R.id.c_text);
            dianzanll = itemView.findViewById(R.id.dianzan_ll);
            dianzanTxt = itemView.findViewById(R.id.dianzanTxt);
        }
        /**
         * Any type other than 1 or 2 leaves the row's views as a reused holder last set them.
         */
        public void initdata(AllComment commitBead) {
            if (commitBead.getType() == 1) {
                // Grant user and grant text are joined with no separator.
                name.setText(commitBead.getGrant_user() + commitBead.getGrant_text());
                text.setVisibility(View.GONE);
            } else if (commitBead.getType() == 2) {
                // Set back to VISIBLE because a reused holder may last have shown a grant row with
                // this view hidden.
                text.setVisibility(View.VISIBLE);
                name.setText(commitBead.getComment_user_name() + ":  ");
                text.setText(commitBead.getComment_text());
            }
        }

    }
}
