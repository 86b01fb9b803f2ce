/*
 * Shows a user's album as a RecyclerView timeline: an optional header (background, avatar, name,
 * signature), an add-photo tile, and text, share, image and video posts, each item's layout chosen
 * by its bean's type. Items arrive through addHeadView (header at index 0), setFriendCircleBeans
 * (replace the list) and addFriendCircleBeans (append). The flags isShowTopBg and isFirst link
 * these calls: a header added before the first load survives that load and every later reload.
 * Taps on the add-photo tile go to the listener from setClickListener, image posts open
 * PhotoAlbumActivity's viewer, and video posts start VideoPlayActivity.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvilia.circle.activity.VideoPlayActivity;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.PhotoAlbumBean;
import cn.cyvilia.im.ui.activity.mine.PhotoAlbumActivity;
import cn.cyvilia.im.utils.Constants;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, null until the first data call. After setFriendCircleBeans it may be the
     * caller's own list object, so later inserts and appends here also change that list.
     */
    private List<PhotoAlbumBean> mPhotoAlbumBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Set by addHeadView and cleared by the next setFriendCircleBeans, which then appends to the
     * list holding the header instead of replacing it.
     */
    private boolean isShowTopBg;//是否已添加顶部背景
    /**
     * Fixed at construction; when true every add-photo tile hides its layout.
     */
    private boolean isNotSelf;//是否不是本人
    /**
     * Becomes true after the first setFriendCircleBeans and stays true, routing every later reload
     * into the branch that carries the header over.
     */
    private boolean isFirst;

    /**
     * Leaves isNotSelf false, so the add-photo tile stays visible.
     */
    public PhotoAlbumAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    public PhotoAlbumAdapter(Context context, boolean isNotSelf) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.isNotSelf = isNotSelf;
    }

    /**
     * Builds a header bean of type PUSH_TOP_BG that reuses bean fields: head_img holds the
     * background URL and content holds the avatar URL, which is how onBindViewHolder reads them
     * back. Each call inserts another header, so calling twice yields two header rows.
     */
    public void addHeadView(String bgImageUrl, String HeadImageUrl, String userName, String signature) {
        PhotoAlbumBean bean = new PhotoAlbumBean();
        bean.setType(Constants.PUSH_TOP_BG);
        bean.setHead_img(bgImageUrl);
        bean.setContent(HeadImageUrl);
        bean.setUser_name(userName);
        bean.setUserSignature(signature);
        if (mPhotoAlbumBeans == null){
            mPhotoAlbumBeans = new ArrayList<>();
        }
            isShowTopBg = true;
            // Index 0 places the header before any items already loaded, and a full refresh is
            // needed because every position shifts by one.
            mPhotoAlbumBeans.add(0, bean);
            notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param photoAlbumBeans
     */
    public void setFriendCircleBeans(List<PhotoAlbumBean> photoAlbumBeans) {
        // A null list is ignored and nothing is refreshed.
        if (photoAlbumBeans != null) {
            if (mPhotoAlbumBeans == null) {
                mPhotoAlbumBeans = new ArrayList<>();
            }
            // Example: addHeadView gives [H]; setFriendCircleBeans([a, b]) appends to give [H, a,
            // b] and sets isFirst; a later setFriendCircleBeans([c]) takes the carry-over branch
            // and gives [H, c].
            if (isShowTopBg){
                isShowTopBg = false;
                mPhotoAlbumBeans.addAll(photoAlbumBeans);
                isFirst = true;
            }else {
                if (!isFirst) {
                    // First load with no header pending: the caller's list is adopted by
                    // reference, not copied.
                    mPhotoAlbumBeans = photoAlbumBeans;
                }else {
                    // On a later reload, a header at index 0 is moved into the new list. When no
                    // header was ever added, nothing is carried over. The caller's list is changed
                    // in place and must allow add(0, ...).
                    PhotoAlbumBean bean = mPhotoAlbumBeans.isEmpty() ? null : mPhotoAlbumBeans.get(0);
                    mPhotoAlbumBeans = photoAlbumBeans;
                    if (bean != null && bean.getType() == Constants.PUSH_TOP_BG) {
                        mPhotoAlbumBeans.add(0,bean);
                    }
                }
                // Once set, this is never cleared again, so every later reload takes the
                // carry-over branch, which keeps the header if there is one.
                isFirst = true;
            }

            // A full refresh, since the list may have been replaced outright.
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after everything already present, header included; a null list is ignored.
     */
    public void addFriendCircleBeans(List<PhotoAlbumBean> friendCircleBeans) {
        if (friendCircleBeans != null) {
            if (mPhotoAlbumBeans == null) {
                mPhotoAlbumBeans = new ArrayList<>();
            }
            mPhotoAlbumBeans.addAll(friendCircleBeans);
            // The range starts at the old size: with 3 items and 2 new ones the size becomes 5 and
            // positions 3 and 4 are reported as inserted, which avoids a full rebind.
            notifyItemRangeInserted(mPhotoAlbumBeans.size() - friendCircleBeans.size(), friendCircleBeans.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each type constant to its layout; any type not listed falls back to the text-post
        // layout and so binds as a text row.
        return viewType == Constants.PUSH_TOP_BG ?
                new TopBgViewHolder(mLayoutInflater.inflate(R.layout.circle_detail_host_header, parent, false)) :
                viewType == Constants.PUSH_TEXT ? new TextViewHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_list_wenzi, parent, false)) :
                        viewType == Constants.PUSH_SHARE ? new ShareViewHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_list_lianjie, parent, false)) :
                                viewType == Constants.PUSH_IMAGE ? new ImageViewHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_list, parent, false)) :
                                        viewType == Constants.PUSH_VIDEO ? new VideoViewHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_list_shipin, parent, false)) :
                                                viewType == Constants.ADD_CAMERA ? new AddCameraHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_add_camera, parent, false)) :
                                                        new TextViewHolder(mLayoutInflater.inflate(R.layout.lv_photo_item_list_wenzi, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type doubles as the view type passed to onCreateViewHolder. RecyclerView
        // calls this only for positions below getItemCount, so the list is non-null here.
        return mPhotoAlbumBeans.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the position is outside the current list, for example after the list
        // was swapped by reference.
        if (holder == null || mPhotoAlbumBeans == null || position >= mPhotoAlbumBeans.size()) {
            return;
        }
        final PhotoAlbumBean bean = mPhotoAlbumBeans.get(position);
        // Binding dispatches on the holder's class rather than the view type, so a fallback
        // TextViewHolder for an unknown type binds as text.
        if (holder instanceof TopBgViewHolder) {
            // An empty or null background URL falls back to the bundled pbg drawable.
            if (!TextUtils.isEmpty(bean.getHead_img())) {
                Glide.with(mContext).load(bean.getHead_img()).into(((TopBgViewHolder) holder).friend_wall_pic);
            }else {
                Glide.with(mContext).load(R.drawable.pbg).into(((TopBgViewHolder) holder).friend_wall_pic);
            }
            // Content carries the avatar URL for header beans; null or empty uses the default
            // avatar.
            if (bean.getContent()!=null && !bean.getContent().equals("")){
                Glide.with(mContext).load(bean.getContent()).into(((TopBgViewHolder) holder).friend_avatar);
            }else {
                Glide.with(mContext).load(R.drawable.nim_avatar_default).into(((TopBgViewHolder) holder).friend_avatar);
            }
            ((TopBgViewHolder) holder).user_name.setText(bean.getUser_name());
            ((TopBgViewHolder) holder).user_signature.setText(bean.getUserSignature());
        } else if (holder instanceof AddCameraHolder) {
            ((AddCameraHolder) holder).addImage.setImageResource(R.drawable.ic_add_photo);
            ((AddCameraHolder) holder).addImage.setBackgroundColor(Color.parseColor("#f2f2f2"));
            ((AddCameraHolder) holder).addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener from setClickListener must be set before the tile is tapped,
                    // since it is called without a null check.
                    clickListenerInterface.OnClick();
                }
            });
            ((AddCameraHolder) holder).addImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListenerInterface.OnLongClick();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire after it.
                    return true;
                }
            });
            // Only hides; nothing shows the layout again, which holds because isNotSelf never
            // changes after construction.
            if (isNotSelf) {
                ((AddCameraHolder) holder).addImgLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).tv_content.setText(bean.getContent());
            // The year label is shown only on beans flagged to show it, so recycled rows must hide
            // it explicitly in the else branch.
            if (bean.isShowYear()) {
                ((TextViewHolder) holder).showYear.setText(bean.getYear() + "年");
                ((TextViewHolder) holder).showYear.setVisibility(View.VISIBLE);
            } else {
                ((TextViewHolder) holder).showYear.setVisibility(View.GONE);
            }
            // Text rows blank the month and day but keep their views visible, so the row keeps its
            // date column width.
            if (bean.isShowDay()) {
                ((TextViewHolder) holder).showMonth.setText(bean.getMonth() + "月");
                ((TextViewHolder) holder).showDay.setText(bean.getDay());
            } else {
                ((TextViewHolder) holder).showMonth.setText("");
                ((TextViewHolder) holder).showDay.setText("");
            }
            ((TextViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
                // Tapping a text row does nothing.
                @Override
                public void onClick(View view) {
                }
            });
        } else if (holder instanceof ImageViewHolder) {
            // Same year and date handling as text rows.
            if (bean.isShowYear()) {
                ((ImageViewHolder) holder).showYear.setText(bean.getYear() + "年");
                ((ImageViewHolder) holder).showYear.setVisibility(View.VISIBLE);
            } else {
                ((ImageViewHolder) holder).showYear.setVisibility(View.GONE);
            }
            if (bean.isShowDay()) {
                ((ImageViewHolder) holder).showMonth.setText(bean.getMonth() + "月");
                ((ImageViewHolder) holder).showDay.setText(bean.getDay());
            } else {
                ((ImageViewHolder) holder).showMonth.setText("");
                ((ImageViewHolder) holder).showDay.setText("");
            }
            ((ImageViewHolder) holder).tv_content.setText(bean.getContent());
            // Example: five files give the label 共5张 while the grid below shows only the first
            // four.
            if (bean.getFiles() != null && bean.getFiles().size() > 0) {
                ((ImageViewHolder) holder).tv_num.setText("共" + bean.getFiles().size() + "张");
            } else {
                ((ImageViewHolder) holder).tv_num.setText("");
            }
            // From here on, files must not be null, because only the count label above checks for
            // null. An empty list hides every grid.
            if (bean.getFiles().size() == 1) {
                ((ImageViewHolder) holder).ll_1.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).ll_2.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_3.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_4.setVisibility(View.GONE);
                // Exactly one of the four grid containers is visible per bind; one file uses the
                // single large cell.
                Glide.with(mContext).load(bean.getFiles().get(0)).into(((ImageViewHolder) holder).image_1);
            } else if (bean.getFiles().size() == 2) {
                ((ImageViewHolder) holder).ll_1.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_2.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).ll_3.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_4.setVisibility(View.GONE);
                // Two files fill the two-cell grid in list order.
                Glide.with(mContext).load(bean.getFiles().get(0)).into(((ImageViewHolder) holder).image_2_1);
                Glide.with(mContext).load(bean.getFiles().get(1)).into(((ImageViewHolder) holder).image_2_2);
            } else if (bean.getFiles().size() == 3) {
                ((ImageViewHolder) holder).ll_1.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_2.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_3.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).ll_4.setVisibility(View.GONE);
                // Three files fill the three-cell grid in list order.
                Glide.with(mContext).load(bean.getFiles().get(0)).into(((ImageViewHolder) holder).image_3_1);
                Glide.with(mContext).load(bean.getFiles().get(1)).into(((ImageViewHolder) holder).image_3_2);
                Glide.with(mContext).load(bean.getFiles().get(2)).into(((ImageViewHolder) holder).image_3_3);
            } else if (bean.getFiles().size() == 4 || bean.getFiles().size() > 4) {
                ((ImageViewHolder) holder).ll_1.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_2.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_3.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_4.setVisibility(View.VISIBLE);
                // Four or more files use the four-cell grid with indices 0 to 3; e.g. seven files
                // still show only the first four here.
                Glide.with(mContext).load(bean.getFiles().get(0)).into(((ImageViewHolder) holder).image_4_1);
                Glide.with(mContext).load(bean.getFiles().get(1)).into(((ImageViewHolder) holder).image_4_2);
                Glide.with(mContext).load(bean.getFiles().get(2)).into(((ImageViewHolder) holder).image_4_3);
                Glide.with(mContext).load(bean.getFiles().get(3)).into(((ImageViewHolder) holder).image_4_4);
            } else {
                ((ImageViewHolder) holder).ll_1.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_2.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_3.setVisibility(View.GONE);
                ((ImageViewHolder) holder).ll_4.setVisibility(View.GONE);
            }
            ((ImageViewHolder) holder).lv_photo_item_list.setOnClickListener(new View.OnClickListener() {
                // Tapping anywhere on the post opens the viewer.
                @Override
                public void onClick(View view) {
                    // Copies every file URL, not only the four shown, so the viewer can page
                    // through all of them.
                    ArrayList<String> datas = new ArrayList<>();
                    for (String url : bean.getFiles()) {
                        datas.add(url);
                    }
                    // The viewer is anchored on the first cell of whichever grid is visible. The
                    // cast requires the adapter to be built with a PhotoAlbumActivity context.
                    // With no files no branch matches and the tap does nothing.
                    if (bean.getFiles().size() == 1) {
                        ((PhotoAlbumActivity) mContext).showPicture(((ImageViewHolder) holder).image_1, datas);
                        Glide.with(mContext).load(bean.getFiles().get(0)).into(((ImageViewHolder) holder).image_1);
                    } else if (bean.getFiles().size() == 2) {
                        ((PhotoAlbumActivity) mContext).showPicture(((ImageViewHolder) holder).image_2_1, datas);
                    } else if (bean.getFiles().size() == 3) {
                        ((PhotoAlbumActivity) mContext).showPicture(((ImageViewHolder) holder).image_3_1, datas);
                    } else if (bean.getFiles().size() == 4 || bean.getFiles().size() > 4) {
                        ((PhotoAlbumActivity) mContext).showPicture(((ImageViewHolder) holder).image_4_1, datas);
                    }
                }
            });
        } else if (holder instanceof ShareViewHolder) {
            // Share rows handle the year like the other post types.
            if (bean.isShowYear()) {
                ((ShareViewHolder) holder).showYear.setText(bean.getYear() + "年");
                ((ShareViewHolder) holder).showYear.setVisibility(View.VISIBLE);
            } else {
                ((ShareViewHolder) holder).showYear.setVisibility(View.GONE);
            }
            // Unlike text rows, share rows set the month and day to INVISIBLE when not shown,
            // keeping their space but hiding them.
            if (bean.isShowDay()) {
                ((ShareViewHolder) holder).showMonth.setText(bean.getMonth() + "月");
                ((ShareViewHolder) holder).showDay.setText(bean.getDay());
                ((ShareViewHolder) holder).showMonth.setVisibility(View.VISIBLE);
                ((ShareViewHolder) holder).showDay.setVisibility(View.VISIBLE);
            } else {
                ((ShareViewHolder) holder).showMonth.setText("");
                ((ShareViewHolder) holder).showDay.setText("");
                ((ShareViewHolder) holder).showMonth.setVisibility(View.INVISIBLE);
                ((ShareViewHolder) holder).showDay.setVisibility(View.INVISIBLE);
            }
            ((ShareViewHolder) holder).tv_title_share.setText(bean.getContent());
            ((ShareViewHolder) holder).tv_content_share.setText(bean.getShare_title());
            // Just above, content fills the title view and share_title the body text; the share
            // image is loaded without an empty check.
            Glide.with(mContext).load(bean.getShare_image()).into(((ShareViewHolder) holder).iv_share_pic);
            ((ShareViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
                // Tapping the share row or its link block does nothing.
                @Override
                public void onClick(View view) {
                }
            });
            ((ShareViewHolder) holder).shareLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else if (holder instanceof VideoViewHolder) {
            // Video rows handle year, month and day as text rows do.
            if (bean.isShowYear()) {
                ((VideoViewHolder) holder).showYear.setText(bean.getYear() + "年");
                ((VideoViewHolder) holder).showYear.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).showYear.setVisibility(View.GONE);
            }
            if (bean.isShowDay()) {
                ((VideoViewHolder) holder).showMonth.setText(bean.getMonth() + "月");
                ((VideoViewHolder) holder).showDay.setText(bean.getDay());
            } else {
                ((VideoViewHolder) holder).showMonth.setText("");
                ((VideoViewHolder) holder).showDay.setText("");
            }
            // The first file doubles as the cover: it is loaded only when the list exists, is
            // non-empty and its first entry is non-empty; otherwise the launcher icon is shown.
            if (bean.getFiles() != null && !bean.getFiles().equals("") && bean.getFiles().size()!=0 && !bean.getFiles().get(0).equals("")){
                Glide.with(mContext).load(bean.getFiles().get(0)).into(((VideoViewHolder) holder).iv_image2);
            }else {
                ((VideoViewHolder) holder).iv_image2.setImageResource(R.drawable.ic_launcher);
            }
            ((VideoViewHolder) holder).tv_content.setText(bean.getContent());
            ((VideoViewHolder) holder).iv_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a file there is nothing to play, so the tap does nothing.
                    if (bean.getFiles() != null && bean.getFiles().size() != 0) {
                        // The same first file is passed as both arguments to the player.
                        VideoPlayActivity.startActivity(mContext,bean.getFiles().get(0),bean.getFiles().get(0));
                    }
                }
            });
        }
    }

    /**
     * 用户点击事件
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        // Stored as is; a null listener is accepted here.
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Callbacks for a tap and a long press on the add-photo tile.
     */
    public interface ClickListenerInterface {
        void OnClick();
        void OnLongClick();
    }

    @Override
    public int getItemCount() {
        // Reports zero before any data call, so no binding happens on an empty adapter.
        return mPhotoAlbumBeans == null ? 0 : mPhotoAlbumBeans.size();
    }

    /**
     * Holds the header views; the signature view is looked up as user_sign.
     */
    static class TopBgViewHolder extends RecyclerView.ViewHolder {

        ImageView friend_wall_pic;
        ImageView friend_avatar;
        TextView user_name, user_signature;

        public TopBgViewHolder(View itemView) {
            super(itemView);
            friend_wall_pic = (ImageView) itemView.findViewById(R.id.friend_wall_pic);
            friend_avatar = (ImageView) itemView.findViewById(R.id.friend_avatar);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_signature = (TextView) itemView.findViewById(R.id.user_sign);
        }
    }

    /**
     * Holds the date column, body text and the row container for text posts.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView showYear, showMonth, showDay, tv_content;
        LinearLayout linearLayout;

        public TextViewHolder(View itemView) {
            super(itemView);
            showYear = (TextView) itemView.findViewById(R.id.tv_year);
            showMonth = (TextView) itemView.findViewById(R.id.tv_month);
            showDay = (TextView) itemView.findViewById(R.id.tv_day);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * The add-photo layout reuses the ids image_1 and lv_photo_item_list for its image and
     * container.
     */
    static class AddCameraHolder extends RecyclerView.ViewHolder {

        ImageView addImage;
        LinearLayout addImgLayout;

        public AddCameraHolder(View itemView) {
            super(itemView);
            addImage = (ImageView) itemView.findViewById(R.id.image_1);
            addImgLayout = (LinearLayout) itemView.findViewById(R.id.lv_photo_item_list);
        }
    }

    /**
     * The four containers ll_1 to ll_4 hold the grids for one, two, three and four or more images,
     * matching the image_N_M cells below.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lv_photo_item_list;
        TextView showYear, showMonth, showDay, tv_content, tv_num;
        LinearLayout ll_1, ll_2, ll_3, ll_4;
        ImageView image_1, image_2_1, image_2_2, image_3_1, image_3_2, image_3_3, image_4_1, image_4_2, image_4_3, image_4_4;

        public ImageViewHolder(View itemView) {
            super(itemView);
            lv_photo_item_list = (LinearLayout) itemView.findViewById(R.id.lv_photo_item_list);
            showYear = (TextView) itemView.findViewById(R.id.tv_year);
            showMonth = (TextView) itemView.findViewById(R.id.tv_month);
            showDay = (TextView) itemView.findViewById(R.id.tv_day);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            ll_1 = (LinearLayout) itemView.findViewById(R.id.ll_1);
            ll_2 = (LinearLayout) itemView.findViewById(R.id.ll_2);
            ll_3 = (LinearLayout) itemView.findViewById(R.id.ll_3);
            ll_4 = (LinearLayout) itemView.findViewById(R.id.ll_4);
            image_1 = (ImageView) itemView.findViewById(R.id.image_1);

            image_2_1 = (ImageView) itemView.findViewById(R.id.image_2_1);
            image_2_2 = (ImageView) itemView.findViewById(R.id.image_2_2);

            image_3_1 = (ImageView) itemView.findViewById(R.id.image_3_1);
            image_3_2 = (ImageView) itemView.findViewById(R.id.image_3_2);
            image_3_3 = (ImageView) itemView.findViewById(R.id.image_3_3);

            image_4_1 = (ImageView) itemView.findViewById(R.id.image_4_1);
            image_4_2 = (ImageView) itemView.findViewById(R.id.image_4_2);
            image_4_3 = (ImageView) itemView.findViewById(R.id.image_4_3);
            image_4_4 = (ImageView) itemView.findViewById(R.id.image_4_4);
        }
    }

    /**
     * Holds the date column, share title, body, image and the two clickable containers.
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView showYear, showMonth, showDay, tv_title_share, tv_content_share;
        ImageView iv_share_pic;
        LinearLayout linearLayout, shareLinearLayout;

        public ShareViewHolder(View itemView) {
            super(itemView);
            showYear = (TextView) itemView.findViewById(R.id.tv_year);
            showMonth = (TextView) itemView.findViewById(R.id.tv_month);
            showDay = (TextView) itemView.findViewById(R.id.tv_day);
            tv_title_share = (TextView) itemView.findViewById(R.id.tv_title_share);
            tv_content_share = (TextView) itemView.findViewById(R.id.tv_content_share);
            iv_share_pic = (ImageView) itemView.findViewById(R.id.iv_share_pic);

            shareLinearLayout = (LinearLayout) itemView.findViewById(R.id.shareLinearLayout);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Holds the date column, text and the video cover, which is also the tap target for playback.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView showYear, showMonth, showDay, tv_content;
        ImageView iv_image2;

        public VideoViewHolder(View itemView) {
            super(itemView);
            showYear = (TextView) itemView.findViewById(R.id.tv_year);
            showMonth = (TextView) itemView.findViewById(R.id.tv_month);
            showDay = (TextView) itemView.findViewById(R.id.tv_day);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
        }
    }
}
