/*
 * Lets the user pick groups from the locally stored group list and asks the server to create a
 * chat room from them. onCreate sets up the header button and the list, then asks
 * SealUserInfoManager for the groups. The callback copies them into data_list and then
 * sourceDataList, and passes them to the adapter. The adapter keeps each row's check state in
 * mCBFlag, keyed by row position. Each row click updates mSelectedGroup, the avatar strip and
 * selectedList together. The header button calls request, whose background step joins
 * selectedList's group ids into a comma list; onSuccess closes the screen when the reply code is
 * 200.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Groups;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.CreateGroupChatRoom;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.LoadDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群聊
 */
public class SelectChatRoomActivity extends BaseActivity {
    /**
     * Made visible when the group lookup fails or returns no groups.
     */
    private TextView mNoFriends;
    private ListView mListView;
    SharedPreferences sp;
    protected SealAction action;
    private StartDiscussionAdapter adapter;

    public List<Groups> adapterList;
    /**
     * Row position to checked state. The adapter's init rebuilds it for each new list and row
     * clicks update it. Keys are positions in adapterList, so the same key can mean a different
     * group after the list changes.
     */
    public Map<Integer, Boolean> mCBFlag = new HashMap<>();
    public TextView dialog;

    public static final String DISCUSSION_UPDATE = "DISCUSSION_UPDATE";
    /**
     * Request code that sends doInBackground, onSuccess and onFailure into the chat-room creation
     * branch.
     */
    private static final int CREATE_GROUP_CHARROOM = 24;
    private List<Groups> data_list = new ArrayList<>();
    private List<Groups> sourceDataList = new ArrayList<>();
    private List<Groups> createGroupList;
    /**
     * Rebuilt by updateSelectedSizeView from mCBFlag and sourceDataList, and read by
     * doInBackground when the request runs.
     */
    private List<Groups> selectedList;//只选择的有
    private List<String> startDisList;
    /**
     * Set to false in onCreate, so rows take the multi-select branch in getView and
     * updateSelectedSizeView counts the checks.
     */
    private boolean isStartPrivateChat;
    private boolean isCrateGroup;
    private String groupChatRoomId;
    private List<Groups> mSelectedGroup; // 所有被选中的群组
    private LinearLayout mSelectedGroupsLinearLayout; // 被选中的用户列表一排显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_room);
        // The header's right text is the confirm button. setRight below replaces "确定" with "完成"
        // and greys it out at once, since nothing is selected yet.
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setText("确定");
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChatroom();
            }
        });

        isStartPrivateChat = false;
        mSelectedGroup = new ArrayList<Groups>();
        // mSelectedGroup不会为null,此时size==0
        if (mSelectedGroup.isEmpty()) {
            setRight(false);
        } else {
            setRight(true);
        }

        // 被选中的用户的布局，用于显示被选中的用户的头像
        mSelectedGroupsLinearLayout = (LinearLayout) findViewById(R.id.ll_selected_friends);

        isCrateGroup = getIntent().getBooleanExtra("createGroup", false);
        groupChatRoomId = getIntent().getStringExtra("groupChatRoomId");
        setTitle("选择群组");
        action = new SealAction(mContext);

        // initView must run before initData: the lookup callback writes mNoFriends and
        // updateAdapter uses adapter, and both are created in initView.
        initView();

        sp = getSharedPreferences("config", MODE_PRIVATE);

        initData();
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.dis_friendlistview);
        mNoFriends = (TextView) findViewById(R.id.dis_show_no_friend);
        // The adapter starts on the empty sourceDataList, so init puts no flags until real data
        // arrives through setData.
        adapter = new StartDiscussionAdapter(mContext, sourceDataList);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        fillSourceDataListWithGroups();
    }

    /**
     * Replaces sourceDataList with a new list object, so the adapter keeps the old list until
     * updateAdapter calls setData. When there are no groups, sourceDataList is left unchanged and
     * only the empty text is shown.
     */
    private void fillSourceDataList() {
        if (data_list != null && data_list.size() > 0) {

            sourceDataList = new ArrayList<>(data_list);
        } else {
            mNoFriends.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {
        // The adapter is gone once the screen is destroyed; a late lookup result is dropped.
        if (adapter == null) {
            return;
        }
        // setData runs init before the redraw, so mCBFlag has a flag for every new row by the time
        // getView reads it.
        adapter.setData(sourceDataList);
        adapter.notifyDataSetChanged();
    }

    private void fillSourceDataListWithGroups() {
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                // A null result keeps data_list as it was (empty at first), so fillSourceDataList
                // then shows the empty text.
                if (groups != null) {
                    data_list = new ArrayList<>(groups);
                }
                fillSourceDataList();
                updateAdapter();
            }

            @Override
            public void onError(String errString) {
                mNoFriends.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Formats the current time as an eight-digit string: four digits of year, then two of month,
     * then two of day.
     */
    public String getDay() {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date.getTime());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case CREATE_GROUP_CHARROOM:

                String memberIds = new String();
                for (Groups groups : selectedList) {
                    memberIds += groups.getGroupId() + ",";
                }
                // For selected groups with ids a and b, memberIds becomes "a,b," and cutting at
                // the last comma gives "a,b". The room name sent is the fixed text "我的社群".
                return action.createGroupCharRoom(memberIds.substring(0, memberIds.lastIndexOf(",")), "我的社群");
        }
        return super.doInBackground(requestCode, id);
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result does nothing. A code other than 200 keeps the screen open and shows a
        // toast.
        if (result != null) {
            switch (requestCode) {
                case CREATE_GROUP_CHARROOM:
                    CreateGroupChatRoom res = (CreateGroupChatRoom) result;
                    if (res.getCode() == 200) {
                        finish();
                    } else {
                        NToast.shortToast(mContext, "已有创社区存在");
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case CREATE_GROUP_CHARROOM:
                // Dismisses the loading dialog, which the success path does not do.
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, "创建社群失败");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListView = null;
        adapter = null;

    }
    /**
     * The request goes ahead whenever groups are loaded. The ids sent are those in selectedList,
     * as last built by updateSelectedSizeView.
     */
    public void createChatroom(){
        if (mCBFlag != null && sourceDataList != null && sourceDataList.size() > 0) {
            request(CREATE_GROUP_CHARROOM);
        }else{
            Toast.makeText(this,"无数据",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Both branches set the same text; only clickability and colour (green or grey) differ.
     * updateSelectedSizeView then overwrites the text with a count when something is checked.
     */
    private void setRight(boolean isClicked) {
        if (isClicked) {
            mHeadRightText.setText("完成");
            mHeadRightText.setClickable(true);
            mHeadRightText.setTextColor(Color.parseColor("#29D67F"));
        } else {
            mHeadRightText.setText("完成");
            mHeadRightText.setClickable(false);
            mHeadRightText.setTextColor(Color.parseColor("#C1C1C1"));
        }
    }

    /**
     * Works directly on the activity's adapterList, mCBFlag and mSelectedGroup instead of its own
     * copies, so the activity and the adapter share that state.
     */
    class StartDiscussionAdapter extends BaseAdapter {

        private Context context;
        /**
         * Only used in single-select mode, where it holds the one box that is currently checked.
         */
        private ArrayList<CheckBox> checkBoxList = new ArrayList<>();


        public StartDiscussionAdapter(Context context, List<Groups> list) {
            this.context = context;
            adapterList = list;
            init();
        }

        public void setData(List<Groups> groups) {
            adapterList = groups;
            init();
        }

        /**
         * A row is flagged true when some group in mSelectedGroup has the same id. For example, if
         * mSelectedGroup holds id "a" and the list is [a, b], the flags become {0:true, 1:false}.
         * With an empty mSelectedGroup, the inner loop never runs and every row gets false.
         */
        void init() {

            boolean isSelected = false;
            for (int i = 0; i < adapterList.size(); i++) {
                for (Groups selected : mSelectedGroup) {
                    // 根据是否选中修改isSelected
                    if (adapterList.get(i).getGroupId().equals(selected.getGroupId())) {
                        isSelected = true;
                        break;
                    } else {
                        isSelected = false;
                    }
                }

                mCBFlag.put(i, isSelected);
            }
        }

        /**
         * Swaps the list without running init, so mCBFlag keeps the flags of the previous
         * positions.
         */
        public void updateListView(List<Groups> list) {
            adapterList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            final Groups group = adapterList.get(position);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, parent, false);

                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.dis_friendname);
                viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.dis_catalog);
                viewHolder.mImageView = (AsyncImageView) convertView.findViewById(R.id.dis_frienduri);
                viewHolder.isSelect = (CheckBox) convertView.findViewById(R.id.dis_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (isStartPrivateChat) {
                // Single-select: checking a box unchecks the one that was checked before, so at
                // most one stays checked.
                viewHolder.isSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        if (cb != null) {
                            if (cb.isChecked()) {
                                for (CheckBox box : checkBoxList) {
                                    box.setChecked(false);
                                }
                                checkBoxList.clear();
                                checkBoxList.add(cb);
                            } else
                                checkBoxList.clear();
                        }
                    }
                });

                viewHolder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mCBFlag.put(position, viewHolder.isSelect.isChecked());
                    }
                });

            } else {
                viewHolder.isSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stores the new state and recounts it first; then the avatar strip is
                        // changed to match.
                        mCBFlag.put(position, viewHolder.isSelect.isChecked());
                        updateSelectedSizeView(mCBFlag);

                        // The strip's children are added in the same order as mSelectedGroup, so
                        // the group's index there is also the index of its avatar view.
                        if (mSelectedGroup.contains(group)) {
                            int index = mSelectedGroup.indexOf(group);
                            if (index > -1) {
                                mSelectedGroupsLinearLayout.removeViewAt(index);
                            }
                            mSelectedGroup.remove(group);
                        } else {
                            mSelectedGroup.add(group);
                            LinearLayout view = (LinearLayout) View.inflate(SelectChatRoomActivity.this, R.layout.item_selected_friends, null);
                            AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.iv_selected_friends);
                            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(group);
                            asyncImageView.setAvatar(portraitUri, R.drawable.de_default_portrait);
                            // The image view is taken out of the inflated row layout because
                            // Android does not allow adding a view that already has a parent to
                            // another parent.
                            view.removeView(asyncImageView);
                            mSelectedGroupsLinearLayout.addView(asyncImageView);
                        }

                    }
                });
            }

            // setChecked does not fire onClick, so rebinding a row never changes mSelectedGroup;
            // it only fires the checked-change listener used in single-select mode.
            viewHolder.isSelect.setChecked(mCBFlag.get(position));

            // Falls back to the group name when there is no display name.
            if (TextUtils.isEmpty(adapterList.get(position).getDisplayName()))
                viewHolder.tvTitle.setText(adapterList.get(position).getName());
            else
                viewHolder.tvTitle.setText(adapterList.get(position).getDisplayName());
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(adapterList.get(position));
            viewHolder.mImageView.setAvatar(portraitUri, R.drawable.rc_default_portrait);
            return convertView;
        }

        /**
         * Counts the true flags over keys 0 to size-1. For example, {0:true, 1:false, 2:true}
         * gives size 2, the header text "确定(2)" and a selectedList holding rows 0 and 2. A count
         * of zero disables the button and hides the avatar strip.
         */
        private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag) {
            if (!isStartPrivateChat && mCBFlag != null) {

                int size = 0;
                for (int i = 0; i < mCBFlag.size(); i++) {
                    boolean flag = mCBFlag.get(i);
                    if (flag) {
                        size++;
                    }
                }

                if (size == 0) {
                    setRight(false);
                    mSelectedGroupsLinearLayout.setVisibility(View.GONE);
                } else {
                    setRight(true);
                    mHeadRightText.setText("确定(" + size + ")");
                    selectedList = new ArrayList<Groups>();
                    for (int i = 0; i < sourceDataList.size(); i++) {

                        if (mCBFlag.get(i))
                            selectedList.add(sourceDataList.get(i));

                    }
                    mSelectedGroupsLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }


        final class ViewHolder {
            TextView tvLetter;
            TextView tvTitle;
            AsyncImageView mImageView;
            CheckBox isSelect;
        }
    }
}
