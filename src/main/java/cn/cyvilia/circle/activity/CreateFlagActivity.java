/*
 * Edits a tag's name and member list on screen and sends both in one save request. Friends arrive
 * asynchronously from SealUserInfoManager. When they arrive, the ids passed in are matched against
 * them to preselect members. The selected list is the same instance the adapter shows, so each
 * change to it is followed by sortSelected, which sorts and redraws. save calls
 * request(SAVE_FLAG), and the doInBackground, onSuccess and onFailure overrides handle that code.
 */
package cn.cyvilia.circle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.circle.adapter.SelectedFlagFriendAdapter;
import cn.cyvilia.circle.fragment.InptFragment;
import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.LoadDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Creates a tag, or edits one when "isEdit" is "true" ("flagId", "flagName" and the member ids
 * "selectedFriendids", comma-separated): the name is asked for with InptFragment, members are
 * picked from the friends and listed with SelectedFlagFriendAdapter, "保存" sends it.
 */
public class CreateFlagActivity extends BaseActivity {
    /**
     * Request code for the save. Each override below branches on it and passes any other code on
     * to BaseActivity.
     */
    private static final int SAVE_FLAG = 41;

    private boolean isEdit;
    private String flagId;
    private String flagName;
    /**
     * Read once when the friends arrive, to preselect members. Later picks do not change it.
     */
    private String selectedIds;
    private TextView nameView;
    /**
     * Every friend of the account, filled by loadFriends. It stays empty until the fetch answers,
     * so until then pickMembers finds no candidates and shows a toast.
     */
    private final List<Friend> allFriends = new ArrayList<>();
    /**
     * Handed to the adapter in onCreate. It must be changed in place, never reassigned, or the
     * list on screen would stop following it.
     */
    private final List<Friend> selected = new ArrayList<>();
    private SelectedFlagFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flag);
        // Only the exact string "true" turns on edit mode. An absent extra, or any other value,
        // means create.
        isEdit = "true".equals(getIntent().getStringExtra("isEdit"));
        flagId = getIntent().getStringExtra("flagId");
        flagName = getIntent().getStringExtra("flagName");
        selectedIds = getIntent().getStringExtra("selectedFriendids");
        setTitle(isEdit ? "编辑标签" : "新建标签");
        setHeadRightButtonVisibility(View.GONE);
        setHeadRightTextVisibility(View.VISIBLE);
        mHeadRightText.setText("保存");
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        nameView = (TextView) findViewById(R.id.flag_name);
        // In create mode flagName is null, so the field starts empty.
        nameView.setText(flagName);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InptFragment input = new InptFragment();
                input.setCallback(new InptFragment.CallBack() {
                    @Override
                    public void sure(String s) {
                        // null means cancelled
                        if (s != null) {
                            // save reads flagName, not the view, so the name is stored in both
                            // places.
                            flagName = s;
                            nameView.setText(s);
                        }
                    }
                });
                input.show(getSupportFragmentManager(), "flag_name");
            }
        });
        findViewById(R.id.flag_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMembers();
            }
        });
        RecyclerView members = (RecyclerView) findViewById(R.id.flag_members);
        members.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedFlagFriendAdapter(this, selected);
        members.setAdapter(adapter);
        // Runs after the adapter exists, because the callback's sortSelected notifies it.
        loadFriends();
    }

    private void loadFriends() {
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                // Cleared first so the list cannot double if the fetch answers more than once.
                allFriends.clear();
                if (friends != null) {
                    allFriends.addAll(friends);
                }
                // Ids with no matching friend are dropped. For example, "a,b,x" with friends a and
                // b selects a and b, and a later save sends "a,b".
                if (!TextUtils.isEmpty(selectedIds)) {
                    // Split on bare commas with no trimming, so "a, b" yields " b", which matches
                    // no friend.
                    List<String> ids = Arrays.asList(selectedIds.split(","));
                    for (Friend friend : allFriends) {
                        if (ids.contains(friend.getUserId())) {
                            selected.add(friend);
                        }
                    }
                    // Without this call the preselected members would be in the list but not
                    // drawn.
                    sortSelected();
                }
            }

            @Override
            public void onError(String errString) {
            }
        });
    }

    /** Friends not yet in the tag, in a multi-choice list. */
    private void pickMembers() {
        final List<Friend> candidates = new ArrayList<>();
        for (Friend friend : allFriends) {
            // Friends already selected are left out, so the dialog cannot add the same friend
            // twice.
            if (!containsUser(friend.getUserId())) {
                candidates.add(friend);
            }
        }
        if (candidates.isEmpty()) {
            NToast.shortToast(mContext, "没有可添加的好友");
            return;
        }
        String[] names = new String[candidates.size()];
        for (int i = 0; i < names.length; i++) {
            Friend friend = candidates.get(i);
            // An empty display name falls back to the plain name.
            names[i] = TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName();
        }
        // Index i of checked, names and candidates is the same friend. The array starts all false
        // and the listener keeps it in step with the ticks.
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(this)
                .setTitle("添加成员")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a confirm adds the ticked friends. Cancel leaves the selection
                        // unchanged.
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.add(candidates.get(i));
                            }
                        }
                        sortSelected();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private boolean containsUser(String userId) {
        for (Friend friend : selected) {
            if (friend.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** By letter, so each letter's header shows once. */
    private void sortSelected() {
        Collections.sort(selected, new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                // Equal letters end up next to each other, which the adapter's
                // one-header-per-letter display relies on.
                return a.getLetters().compareTo(b.getLetters());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void save() {
        // A name is required but members are not. An empty selection sends "" as the member ids.
        if (TextUtils.isEmpty(flagName)) {
            NToast.shortToast(mContext, "请输入名称");
            return;
        }
        // Dismissed in onSuccess or onFailure for SAVE_FLAG.
        LoadDialog.show(mContext);
        request(SAVE_FLAG);
    }

    /**
     * Joins the ids in list order, for example [a, b, c] gives "a,b,c". An empty list gives "".
     */
    private String memberIds() {
        StringBuilder ids = new StringBuilder();
        for (Friend friend : selected) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(friend.getUserId());
        }
        return ids.toString();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == SAVE_FLAG) {
            // Edit mode sends flagId along with the name and ids. Create sends only the name and
            // ids.
            return isEdit ? action.updateFlag(flagId, flagName, memberIds()) : action.addFlag(flagName, memberIds());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == SAVE_FLAG) {
            LoadDialog.dismiss(mContext);
            // The reply string is parsed as JSON. Only a code of 200 counts as saved and closes
            // the screen; a missing code counts as a failure.
            Integer code = JSONObject.parseObject((String) result).getInteger("code");
            if (code != null && code == 200) {
                NToast.shortToast(mContext, "保存成功");
                finish();
            } else {
                NToast.shortToast(mContext, "保存失败");
            }
        }
        // Reached for every request code, after SAVE_FLAG is handled.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == SAVE_FLAG) {
            // The loading dialog from save is closed here too, so it never stays up after a failed
            // request.
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "保存失败");
        }
        super.onFailure(requestCode, state, result);
    }
}
