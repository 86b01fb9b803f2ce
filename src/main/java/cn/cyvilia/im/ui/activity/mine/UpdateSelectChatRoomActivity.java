/*
 * Presents a checkable list of groups, filtered against the members of one big group, and hands
 * the ids of the checked groups back to the caller. doInBackground fetches the members of
 * biggroupId; onSuccess takes that response, loads the local groups and keeps either the groups
 * whose name matches no member display name (add mode) or those that match one (delete mode). The
 * kept list is copied into sourceDataList and given to the nested adapter, which stores a checked
 * flag per list position in mCBFlag. Ticking a box updates those flags, the header button, a strip
 * of avatars and selectedList. The header button then returns the comma-joined ids with result
 * code 100 for add or 101 for delete.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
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
import cn.cyvilia.im.server.response.GetGroupMemberResponse;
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

public class UpdateSelectChatRoomActivity extends BaseActivity {
    public static final String DISCUSSION_UPDATE = "DISCUSSION_UPDATE";

    /**
     * Request code that onFailure handles by dismissing the loading dialog and showing a
     * creation-failed toast.
     */
    private final static int CREATE_GROUP_CHARROOM = 24;
    private TextView mNoFriends;
    private ListView mListView;
    private StartDiscussionAdapter adapter;
    private List<Groups> data_list = new ArrayList<Groups>();
    private List<Groups> sourceDataList = new ArrayList<Groups>();
    protected SealAction action;
    private String groupChatRoomId;
    public List<Groups> adapterList;
    /**
     * Checked state keyed by list position. init() writes one entry for each position of
     * adapterList, and getView and updateSelectedSizeView read it by position, so its keys must
     * follow the indices of the list on screen.
     */
    public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();

    private List<String> startDisList;
    private List<Groups> createGroupList;
    /**
     * Checked groups in sourceDataList order, rebuilt by updateSelectedSizeView whenever at least
     * one box is ticked; createChatroom reads the group ids from it.
     */
    private List<Groups> selectedList;
    private String biggroupId;
    public TextView dialog;
    /**
     * isAdd and isDel pick both the filter in onSuccess and the result code; isStartPrivateChat is
     * set false in onCreate, so the adapter uses its multi-select branch.
     */
    private boolean isCrateGroup, isDel, isAdd, isStartPrivateChat;
    SharedPreferences sp;
    /**
     * Kept in the same order as the child views of mSelectedGroupsLinearLayout, so an index into
     * this list is also the index of that group's avatar in the strip.
     */
    private List<Groups> mSelectedGroup;//控制按钮颜色的list
    private LinearLayout mSelectedGroupsLinearLayout;//控制布局的选中组联系人的linearLayout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_room);
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setText("确定");
        // The header text acts as the confirm button and hands off to createChatroom.
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChatroom();
            }
        });
        isStartPrivateChat = false;
        mSelectedGroup = new ArrayList<>();
        // mSelectedGroup was just created empty, so setRight(false) runs here, replacing the text
        // with 完成 and leaving the button grey and unclickable until a box is ticked.
        if (mSelectedGroup.isEmpty()) {
            setRight(false);
        } else {
            setRight(true);
        }
        mSelectedGroupsLinearLayout = (LinearLayout) findViewById(R.id.ll_selected_friends);

        isCrateGroup = getIntent().getBooleanExtra("createGroup", false);
        // Of these extras only biggroupId is used, as the id for the member lookup.
        groupChatRoomId = getIntent().getStringExtra("groupChatRoomId");
        biggroupId = getIntent().getStringExtra("biggroupId");
        setTitle("选择群组");
        action = new SealAction(mContext);
        initView();
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        /**
         *  判断是否是添加群成员
         */
        isAdd = getIntent().getBooleanExtra("isAddGroupMember", false);
        // Both flags are read before initData so that the filter in onSuccess sees them.
        isDel = getIntent().getBooleanExtra("isDeleteGroupMember", false);
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.dis_friendlistview);
        mNoFriends = (TextView) findViewById(R.id.dis_show_no_friend);
        // The adapter starts on the empty sourceDataList, so init() writes no flags yet and the
        // list shows no rows.
        adapter = new StartDiscussionAdapter(mContext, sourceDataList);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        // A failed member lookup shows the empty-list hint (see onFailure).
        request(100);
    }

    /**
     * Copies data_list into a new list, so later reassignments of data_list don't change what the
     * adapter holds; on a null or empty list it keeps the previous sourceDataList and shows the
     * no-data hint.
     */
    private void fillSourceDataList() {
        if (data_list != null && data_list.size() > 0) {
            sourceDataList = new ArrayList<Groups>(data_list);
        } else {
            mNoFriends.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {
        // The adapter is gone once the screen is destroyed; a late lookup result is dropped.
        if (adapter == null) {
            return;
        }
        adapter.setData(sourceDataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows all local groups without the member filter; an error from the lookup is ignored and
     * leaves the list as it was.
     */
    private void fillSourceDataListWithGroups() {
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                if (groups != null) {
                    data_list = new ArrayList<Groups>(groups);
                }
                fillSourceDataList();
                updateAdapter();

            }

            @Override
            public void onError(String errString) {

            }
        });
    }

    /**
     * Formats the current time as eight digits, year then month then day, using the default time
     * zone.
     */
    public String getDay() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date.getTime());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.getBigGroupMember(biggroupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        final GetGroupMemberResponse response = (GetGroupMemberResponse) result;
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                // Built fresh for each callback, so every filter starts from the full groups list.
                List<Groups> newlist = new ArrayList<Groups>();
                if (groups != null) {
                    data_list = new ArrayList<Groups>(groups);
                }
                if (response != null) {

                    if (isAdd) {
                        for (Groups model : data_list) {
                            String name = model.getName();
                            if (isContainsName(name, response)) {

                            } else {
                                newlist.add(model);
                            }
                        }

                    }
                    if (isDel) {

                        for (Groups model : data_list) {
                            String name = model.getName();
                            if (isContainsName(name, response)) {
                                newlist.add(model);
                            } else {

                            }
                        }

                    }
                    data_list = newlist;
                } else {
                    if (isDel) {
                        data_list = newlist;
                    }
                }
                fillSourceDataList();
                updateAdapter();
            }

            @Override
            public void onError(String errString) {
                // A failed groups lookup shows the empty-list hint without touching the adapter.
                mNoFriends.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Compares the group name with each member display name using exact, case-sensitive equals;
     * returns true at the first match and false when no member matches or the member list is
     * empty.
     */
    private boolean isContainsName(String name, GetGroupMemberResponse response) {
        List<GetGroupMemberResponse.ResultEntity> result = response.getResult();
        boolean flag = false;
        for (GetGroupMemberResponse.ResultEntity model : result) {

            String chatName = model.getDisplayName();
            if (name.equals(chatName)) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }
        return flag;

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case CREATE_GROUP_CHARROOM:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, "创建社群失败");
                break;
            case 100:
                mNoFriends.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // With adapter set to null, updateAdapter drops any groups result that arrives after the
        // screen is gone.
        super.onDestroy();
        mListView = null;
        adapter = null;
    }


    /**
     * Refuses with a toast when no groups are listed. Otherwise each selected id is followed by a
     * comma, so ids 7 and 9 give "7,9,". If both modes are set, the second setResult wins with
     * 101; with neither set the screen closes without setting a result.
     */
    public void createChatroom() {

        if (mCBFlag == null || sourceDataList == null || sourceDataList.size() <= 0) {
            Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();

        } else {
            String memberIds = new String();
            for (Groups model : selectedList) {
                memberIds += model.getGroupId() + ",";
            }

            Intent intent = new Intent();
            intent.putExtra("memberIds", memberIds);

            if (isAdd) {
                setResult(100, intent);

            }
            if (isDel) {
                setResult(101, intent);
            }
            finish();
        }
    }

    /**
     * Shares adapterList and mCBFlag with the activity, so the activity reads the checked state
     * straight from the map this adapter fills.
     */
    class StartDiscussionAdapter extends BaseAdapter {
        private Context context;
        /**
         * Used only in single-select mode, to hold the one box left checked.
         */
        private ArrayList<CheckBox> checkBoxList = new ArrayList<CheckBox>();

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
         * A position is flagged true when its group id equals the id of any group already in
         * mSelectedGroup; with an empty mSelectedGroup every flag is false.
         */
        void init() {
            boolean flag = false;
            for (int i = 0; i < adapterList.size(); i++) {
                for (Groups selected : mSelectedGroup) {
                    if (adapterList.get(i).getGroupId().equals(selected.getGroupId())) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
                mCBFlag.put(i, flag);
            }
        }

        /**
         * Unlike setData this does not run init(), so mCBFlag keeps the flags of the previous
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final Groups group = adapterList.get(position);
            // Rows are recycled through the ViewHolder tag; the listeners below are set again on
            // every bind because a recycled checkbox now belongs to a different position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_discussion, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.dis_friendname);
                holder.tvLetter = (TextView) convertView.findViewById(R.id.dis_catalog);
                holder.mImageView = (AsyncImageView) convertView.findViewById(R.id.dis_frienduri);
                holder.isSelect = (CheckBox) convertView.findViewById(R.id.dis_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isStartPrivateChat) {
                holder.isSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        if (cb != null) {
                            if (cb.isChecked()) {
                                // Unchecks every previously ticked box before recording this one,
                                // so at most one stays checked.
                                for (CheckBox box : checkBoxList) {
                                    box.setChecked(false);
                                }
                                checkBoxList.clear();
                                checkBoxList.add(cb);
                            } else {
                                checkBoxList.clear();
                            }
                        }
                    }
                });
                holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Mirrors the checkbox into mCBFlag for this row's position.
                        mCBFlag.put(position, holder.isSelect.isChecked());
                    }
                });
            } else {
                holder.isSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the new state, refreshes the count and button, then toggles this
                        // group's avatar in the strip.
                        mCBFlag.put(position, holder.isSelect.isChecked());
                        updateSelectedSizeView(mCBFlag);
                        // contains and indexOf use Groups.equals; the avatar is removed by index
                        // before the list entry so both stay aligned.
                        if (mSelectedGroup.contains(group)) {
                            int index = mSelectedGroup.indexOf(group);
                            if (index > -1) {
                                UpdateSelectChatRoomActivity.this.mSelectedGroupsLinearLayout.removeViewAt(index);
                            }
                            mSelectedGroup.remove(group);
                        } else {
                            mSelectedGroup.add(group);
                            LinearLayout view = (LinearLayout) View.inflate(UpdateSelectChatRoomActivity.this, R.layout.item_selected_friends, null);
                            AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.iv_selected_friends);
                            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(group);
                            asyncImageView.setAvatar(portraitUri, R.drawable.de_default_portrait);
                            // The avatar is detached from its inflated parent first, since
                            // Android's addView rejects a view that already has a parent.
                            view.removeView(asyncImageView);

                            UpdateSelectChatRoomActivity.this.mSelectedGroupsLinearLayout.addView(asyncImageView);
                        }

                    }
                });
            }

            // Runs after the listeners are set; a plain click listener doesn't fire on setChecked,
            // so restoring the state here doesn't change the selection. The flag for this position
            // must exist, since it is unboxed.
            holder.isSelect.setChecked(mCBFlag.get(position));
            // Falls back to the group name when the display name is empty or null.
            if (TextUtils.isEmpty(adapterList.get(position).getDisplayName())) {
                holder.tvTitle.setText(adapterList.get(position).getName());
            } else {
                holder.tvTitle.setText(adapterList.get(position).getDisplayName());
            }

            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(adapterList.get(position));
            holder.mImageView.setAvatar(portraitUri, R.drawable.rc_default_portrait);
            return convertView;
        }

        /**
         * Counts flags for keys 0 up to the map size. Example: {0:true, 1:false, 2:true} gives
         * count 2, button text "确定(2)" and selectedList holding groups 0 and 2. A count of zero
         * disables the button and hides the avatar strip.
         */
        private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag) {
            if (!isStartPrivateChat) {
                if (mCBFlag != null) {
                    int count = 0;
                    for (int i = 0; i < mCBFlag.size(); i++) {
                        if (mCBFlag.get(i)) {
                            count++;
                        }

                    }
                    if (count == 0) {
                        setRight(false);
                        mSelectedGroupsLinearLayout.setVisibility(View.GONE);

                    } else {
                        setRight(true);
                        mHeadRightText.setText("确定(" + count + ")");
                        /**
                         * 接收选中的用户对象
                         */
                        selectedList = new ArrayList<>();
                        for (int j = 0; j < sourceDataList.size(); j++) {
                            if (mCBFlag.get(j)) {
                                selectedList.add(sourceDataList.get(j));
                            }
                        }
                        mSelectedGroupsLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        final class ViewHolder {
            TextView tvLetter;
            AsyncImageView mImageView;
            TextView tvTitle;
            CheckBox isSelect;

        }
    }

    /**
     * Text is 完成 in both cases; only clickability and colour change: green when enabled, grey when
     * disabled.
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

}
