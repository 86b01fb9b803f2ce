/*
 * Binds a feed of posts, held in the AllBean list the caller passes in, into card views. Taps on a
 * card become calls on one registered setOnClickPraiseListener, always with type 0 and the post's
 * message id. Each CircleHolder fills the card's header, text, video or image grid, counts, liker
 * names, and a nested CommitRecycleAdapter that lists grants first and then comments. The delete
 * link shows only when the post's user id equals the id read from the "config" preferences at
 * construction. A single PopupWindow is built on first use and shared by every holder; it acts on
 * whichever post opened it last, tracked in messageId.
 */
package cn.cyvilia.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;
import cn.cyvilia.circle.activity.VideoPlayActivity;
import cn.cyvilia.circle.bean.AllBean;
import cn.cyvilia.circle.fragment.CircleFragment;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.AllComment;
import cn.cyvilia.im.server.utils.NToast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, preferences, the confirm dialog, Glide loads, toasts and starting the
     * video player.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, so clear, refresh and loadMore change the
     * caller's list directly.
     */
    private List<AllBean> allBeanList;
    private FragmentManager fragmentManager;
    private CircleFragment circleFragment;
    private SharedPreferences sp;
    /**
     * Read once in the constructor under "userIdKey" and compared with each post's user id to
     * decide whether the delete link is shown.
     */
    private String selfUserId;
    /**
     * Receives every reward, like, comment and delete action from the cards and the popup; it
     * stays null until setOnItemClickListener is called.
     */
    setOnClickPraiseListener onClickPraiseListener;
    /**
     * Created lazily by showMore and reused for all items, so its three buttons are wired only
     * once and read the target post from messageId at click time.
     */
    private PopupWindow mMorePopupWindow;
    /**
     * Measured content size, captured once when the popup is built and used only to offset it from
     * the more button.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Message id of the post whose more button opened the popup most recently; the popup's buttons
     * read it when clicked rather than holding a post of their own.
     */
    private String messageId;

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when posts are inserted or removed ahead of
        // it.
        return position;
    }

    public CircleAdapter(CircleFragment circleFragment, Activity context, FragmentManager fragmentManager, List<AllBean> allBeanList) {
        this.circleFragment = circleFragment;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.allBeanList = allBeanList;
        inflater = LayoutInflater.from(context);
        // The user id is read only here, so a later change to that preference is not seen by an
        // existing adapter.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        selfUserId = sp.getString("userIdKey", "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same card layout; viewType is ignored.
        return new CircleHolder(inflater.inflate(R.layout.circle_item_a, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CircleHolder) {
            CircleHolder circleHolder = (CircleHolder) holder;
            AllBean itemtag = allBeanList.get(position);
            // Each clickable area is tagged with the bound post, and its click handler reads the
            // post back from the tag at click time.
            circleHolder.dashangLayout.setTag(itemtag);
            circleHolder.pinglunLayout.setTag(itemtag);
            circleHolder.dianzanLayout.setTag(itemtag);
            circleHolder.moreBtn.setTag(itemtag);
            circleHolder.initdata(allBeanList.get(position), position);
            // A tap on the card background asks the fragment to clear its input focus.
            circleHolder.traceroute_rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    circleFragment.clearEtFocus();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return allBeanList == null ? 0 : allBeanList.size();
    }

    /**
     * Holds one card's views, looked up once per inflated layout. Because holders are reused
     * across positions, initdata sets each part again for every post it binds.
     */
    private class CircleHolder extends RecyclerView.ViewHolder {
        RecyclerView mCommitList, imageContent;
        private TextView name, time, dianzan, dashang, pinglun, content, dianzanTxt, delmoments;
        private int position;
        private LinearLayout dashangLayout, pinglunLayout, dianzanLayout;
        private SimpleDraweeView simpleDraweeView, videoView;
        private FrameLayout videoViewLayout;
        private LinearLayout dianzanll;
        private RelativeLayout traceroute_rootview;
        private ImageView moreBtn;

        public CircleHolder(View itemView) {
            super(itemView);
            traceroute_rootview = itemView.findViewById(R.id.traceroute_rootview);
            moreBtn = itemView.findViewById(R.id.more_pop);
            delmoments = itemView.findViewById(R.id.delmoments);
            dianzanll = itemView.findViewById(R.id.dianzan_ll);
            simpleDraweeView = itemView.findViewById(R.id.head);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            dianzanTxt = itemView.findViewById(R.id.dianzanTxt);
            content = itemView.findViewById(R.id.content);
            imageContent = itemView.findViewById(R.id.imageContent);
            videoView = itemView.findViewById(R.id.videoView);
            videoViewLayout = itemView.findViewById(R.id.videoViewLayout);

            dianzan = itemView.findViewById(R.id.dianzan);
            dashang = itemView.findViewById(R.id.dashang);
            pinglun = itemView.findViewById(R.id.pinglun);
            mCommitList = itemView.findViewById(R.id.commitList);
            dashangLayout = itemView.findViewById(R.id.a);
            pinglunLayout = itemView.findViewById(R.id.b);
            dianzanLayout = itemView.findViewById(R.id.c);
        }

        /**
         * Rebinds a card from circleBean and builds its nested list as AllComment items, type 1
         * for grants and type 2 for comments. Visibility of most views is set both ways here, so a
         * reused holder does not keep the state of an earlier post.
         */
        public void initdata(final AllBean circleBean, final int position) {
            String user_id = circleBean.getUser_id();
            // Hidden first and shown only for the viewer's own post, so a reused holder never
            // keeps the link from another author's post.
            delmoments.setVisibility(View.GONE);
            if (selfUserId.equals(user_id)) {  //判断当前传来的对象id是否和sp里面的相同  确定删除按钮的显示
                delmoments.setVisibility(View.VISIBLE);
            }
            this.position = position;
            name.setText(circleBean.getUser_name());
            time.setText(circleBean.getTime_str());
            simpleDraweeView.setImageURI(circleBean.getPhoto());
            delmoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The like area's tag holds the same bean that onBindViewHolder set, so
                        // this reads the post this card currently shows.
                        final AllBean tag = (AllBean) dianzanLayout.getTag();  //获取tag值
                        FRDialog dialog = new FRDialog.MDBuilder(context)
                                .setTitle("确认删除")
                                .setMessage("是否删除本条朋友圈")
                                .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View v) {
                                        //删除回调
                                        onClickPraiseListener.onClickMoment(0,
                                                tag.getMessage_id());
                                        return true;
                                    }
                                }).setNegativeContentAndListener("取消", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View v) {
                                        return true;
                                    }
                                }).create();
                        dialog.show();

                    }
                });
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AllBean tag = (AllBean) moreBtn.getTag();
                    showMore(v, tag);
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so a post with no text collapses the
            // text view.
            if (TextUtils.isEmpty(circleBean.getMessage())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(circleBean.getMessage());
            }
            // A post with a video hides the image grid and shows a thumbnail loaded from
            // getVideo_pic. The pics block below still shows the grid again when pics is not
            // empty.
            if (TextUtils.isEmpty(circleBean.getVideo())) {
                videoView.setVisibility(View.GONE);
                videoViewLayout.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.VISIBLE);
                videoViewLayout.setVisibility(View.VISIBLE);
                imageContent.setVisibility(View.GONE);
                mCommitList.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(circleBean.getVideo_pic())
                        .into(videoView);
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is checked again at click time; an empty one shows a toast
                        // instead of opening the player.
                        if(!TextUtils.isEmpty(circleBean.getVideo())){
                            VideoPlayActivity.startActivity(context,circleBean.getVideo(),circleBean.getVideo_pic());
                        }else{
                            NToast.shortToast(context, "视频路径异常");
                        }
                    }
                });
            }
            // Splitting "a.jpg,b.jpg" gives two URLs, which are copied into a separate ArrayList
            // and shown in a three-column grid.
            List<String> strings = Arrays.asList(circleBean.getPics().split(","));
            ArrayList<String> imageUrls = new ArrayList<>(strings);
            if (TextUtils.isEmpty(circleBean.getPics())) {
                imageContent.setVisibility(View.GONE);
            } else {
                imageContent.setVisibility(View.VISIBLE);
                imageContent.setAdapter(new ImageContentAdapter(context, imageUrls));
                imageContent.setLayoutManager(new GridLayoutManager(context, 3));
            }
            // The label counts likers: three entries give the label ending in 3, and a null or
            // empty list gives 0.
            if (circleBean.getLike_users() != null && circleBean.getLike_users().size() > 0) {
                dianzan.setText("点赞" + circleBean.getLike_users().size());
            } else {
                dianzan.setText("点赞" + "0");
            }

            // Grants are added before comments, so with 2 grants and 3 comments, rows 0 and 1 are
            // type 1 and rows 2 to 4 are type 2.
            List<AllComment> commitBeadArrayList = new ArrayList<>();
            if (circleBean.getGrants() != null && circleBean.getGrants().size() > 0) {
                dashang.setText("打赏" + circleBean.getGrants().size());
                for (int i = 0; i < circleBean.getGrants().size(); i++) {  //开始添加 打赏条目
                    commitBeadArrayList.add(new AllComment(1, circleBean.getGrants().get(i).getGrant_Id(),
                            circleBean.getGrants().get(i).getGrant_user(), circleBean.getGrants().get(i).getGrant_text()));
                }
            } else {
                dashang.setText("打赏" + "0");
            }
            if (circleBean.getComments() != null && circleBean.getComments().size() > 0) {
                pinglun.setText("评论" + circleBean.getComments().size());
                for (int i = 0; i < circleBean.getComments().size(); i++) {  //开始添加 评论条目
                    // Comment rows also carry the post's liker list along with the comment id,
                    // author id, name and text.
                    commitBeadArrayList.add(new AllComment(circleBean.getLike_users(), 2, circleBean.getComments().get(i).getCommet_id(),
                            circleBean.getComments().get(i).getComment_user_id(), circleBean.getComments().get(i).getComment_user_name(),
                            circleBean.getComments().get(i).getComment_text()));
                }
            } else {
                pinglun.setText("评论" + "0");
            }

            // A fresh CommitRecycleAdapter is set on every bind, so the nested list shows only the
            // current post's rows.
            mCommitList.setAdapter(new CommitRecycleAdapter(context, commitBeadArrayList));
            mCommitList.setLayoutManager(new LinearLayoutManager(context));
            //点赞的名字列表
            List<AllBean.Like_users> likeListNames = circleBean.getLike_users();

            // Each name is followed by a comma and the text is cut at the last comma, so likers A
            // and B give "A,B"; with no likers the whole row is hidden.
            if (likeListNames != null && likeListNames.size() > 0) {
                String names = "";
                for (AllBean.Like_users user : likeListNames) {//拼接,符号
                    names = names + user.getUserName() + ",";
                }
                dianzanTxt.setText(names.substring(0, names.lastIndexOf(",")));
                dianzanTxt.setVisibility(View.VISIBLE);
                dianzanll.setVisibility(View.VISIBLE);
            } else {
                dianzanll.setVisibility(View.GONE);
            }
            // The comment, like and reward areas each read the post from their own tag and forward
            // its message id with type 0.
            pinglunLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final AllBean tag = (AllBean) pinglunLayout.getTag();  //获取tag值  点评论的按钮
                    onClickPraiseListener.onClickComment(0, tag.getMessage_id());//调评论列表


                }
            });
            dianzanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AllBean tag = (AllBean) dianzanLayout.getTag();  //点赞的按钮
                    onClickPraiseListener.onClickPraise(0, tag.getMessage_id());


                }
            });
            dashangLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AllBean tag = (AllBean) dashangLayout.getTag();  //打赏的按钮
                    onClickPraiseListener.onClickReward(0, tag.getMessage_id());
                }
            });
        }

        /**
         * 在更多按钮左侧显示操作弹框
         *
         * @param moreBtnView
         */
        private void showMore(View moreBtnView, AllBean tag) {
            // Set before the popup is built or toggled, so the shared popup's buttons act on this
            // post.
            messageId = tag.getMessage_id();
            // Built only on the first call; later calls just show or close the existing window.
            if (mMorePopupWindow == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater.inflate(R.layout.layout_more, null);
                mMorePopupWindow = new PopupWindow(contentView,
                        dip2px(170), dip2px(38));

                // 设置弹框效果
                mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置点击弹框外部取消弹框
                mMorePopupWindow.setOutsideTouchable(true);
                mMorePopupWindow.setTouchable(true);
                //设置宽高自适应
                contentView.measure(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                mMorePopupWindow.setAnimationStyle(R.style.AnimationPreview);

                //获取自身的长宽高
                mShowMorePopupWindowWidth = contentView.getMeasuredWidth();
                mShowMorePopupWindowHeight = contentView.getMeasuredHeight();
                View view = mMorePopupWindow.getContentView();
                final LinearLayout popDashang = view.findViewById(R.id.pop_dashang);  //获取弹出框 item 的布局
                LinearLayout popDianzan = view.findViewById(R.id.pop_dianzan);  //获取弹出框 item 的布局
                LinearLayout popPinglun = view.findViewById(R.id.pop_pinglun);  //获取弹出框 item 的布局
                // Each popup button forwards the current messageId with type 0 and then closes the
                // popup.
                popDashang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打赏回调
                        onClickPraiseListener.onClickReward(0, messageId);
                        mMorePopupWindow.dismiss();
                    }
                });
                popDianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点赞回调
                        onClickPraiseListener.onClickPraise(0, messageId);
                        mMorePopupWindow.dismiss();
                    }
                });
               popPinglun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 评论
                        onClickPraiseListener.onClickComment(0, messageId);
                        mMorePopupWindow.dismiss();
                    }
                });
            }
            // A tap on any more button while the popup is open only closes it, even if the tap
            // comes from another post; messageId has already switched to that post.
            if (mMorePopupWindow.isShowing()) {
                mMorePopupWindow.dismiss();
            } else {
                // The x offset shifts the popup left by its measured width plus 50 dp. The y
                // offset of -(popup + button)/2 centres it vertically on the button: a 60 px
                // button and a 100 px popup give -80, so the popup top sits 20 px above the button
                // top and both centres line up.
                int itemHeight = moreBtnView.getHeight();
                mMorePopupWindow.showAsDropDown(moreBtnView,
                        -mShowMorePopupWindowWidth - dip2px(50), -(mShowMorePopupWindowHeight + itemHeight) / 2);
            }
        }
    }

    public void clear() {
        // Empties the caller's list itself and redraws every row.
        allBeanList.clear();
        notifyDataSetChanged();
    }

    public void refresh(List<AllBean> list) {
        // Replaces the contents in place, then redraws all rows.
        allBeanList.clear();
        allBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMore(List<AllBean> list) {
        // Appends to the end and redraws every row rather than only the new range.
        allBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(setOnClickPraiseListener listener) {
        onClickPraiseListener = listener;
    }

    /**
     * Every call made in this adapter passes 0 as type.
     */
    public interface setOnClickPraiseListener {
        void onClickReward(int type, String messageId);

        void onClickPraise(int type, String messageId); //点赞

        void onClickMoment(int type, String messageId); //删除朋友圈

        void onClickComment(int type, String messageId); //评论
    }

    public int dip2px(int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 170 dp at density 2.75 is
        // 467.5, which becomes 468.
        return (int) (dip * density + 0.5);
    }

    public void updateItem(String s) {
        allBeanList.get(9).setMessage("更新的Item");
        notifyItemChanged(9);
    }
}
