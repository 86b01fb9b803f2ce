/*
 * Shows the user's group chat rooms in a vertical list. A no-data label replaces the list when the
 * server gives no result, and a header add button opens SelectChatRoomActivity. Every onResume
 * rebuilds the SealAction and issues GROUPCHATROOMITEM, so the list is fetched again each time the
 * screen returns. doInBackground fetches the rooms for that code. onSuccess then refills the
 * single datalist the adapter was built with and switches which view is visible.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.GetGroupResponsetwo;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.BottomMenuDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.GroupChatRoomAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class GroupChatRoomActivity extends BaseActivity {
    /**
     * Request code passed to request and matched in doInBackground and onSuccess to recognise the
     * room query.
     */
    private final static int GROUPCHATROOMITEM=26;
    private final static int ADD_GROUPS = 27, DELETE_GROUPS = 28;
    private String biggroupId, memberIds;
    private RecyclerView rl_groupchatroom;
    protected SealAction action;//对服务器的请求
    private GroupChatRoomAdapter groupChatRoomAdapter;
    private TextView nodata;
    /**
     * Handed to the adapter once in onCreate; onSuccess clears and refills this same instance
     * instead of replacing it, so the adapter keeps the current rows.
     */
    private List<GetGroupResponsetwo.ResultEntity> datalist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_room);
        setTitle("社群");
        mHeadRightText.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setBackground(getResources().getDrawable(R.drawable.icon_add_36));

        rl_groupchatroom = (RecyclerView) findViewById(R.id.rl_groupchatroom);//注册控件
        groupChatRoomAdapter=new GroupChatRoomAdapter(this,datalist);
        rl_groupchatroom.setAdapter(groupChatRoomAdapter);
        rl_groupchatroom.setLayoutManager(new LinearLayoutManager(this));

       // 设置点击事件
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatRoomActivity.this, SelectChatRoomActivity.class);
                startActivity(intent);
            }
        });

        nodata= (TextView) findViewById(R.id.show_no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created here, before request, because doInBackground dereferences action; a new instance
        // is made on every resume.
        action = new SealAction(GroupChatRoomActivity.this);
       request(GROUPCHATROOMITEM);

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GROUPCHATROOMITEM:
                // The empty-string argument is passed as it stands; the returned object is cast to
                // GetGroupResponsetwo in onSuccess.
                return action.queryGroupCharRoom("");
            case ADD_GROUPS:
                return action.addBigGroupMember(biggroupId, memberIds);
            case DELETE_GROUPS:
                return action.delBigGroupMember(biggroupId, memberIds);

        }
        // Any other request code falls back to BaseActivity's handling.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GROUPCHATROOMITEM:
                GetGroupResponsetwo entity = (GetGroupResponsetwo) result;

                if (entity != null) {
                    // Cleared and notified before the refill, so the old rows disappear even when
                    // the new result is null.
                    datalist.clear();
                    groupChatRoomAdapter.notifyDataSetChanged();
                    // A null result shows the no-data label; a non-null but empty list still shows
                    // the empty RecyclerView rather than the label.
                    if(entity.getResult()!=null){
                        datalist.addAll(entity.getResult());
                        rl_groupchatroom.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }else {
                        nodata.setVisibility(View.VISIBLE);
                        rl_groupchatroom.setVisibility(View.GONE);
                    }
                }
                // Also runs when entity is null, in which case the rows already shown are left as
                // they were.
                groupChatRoomAdapter.notifyDataSetChanged();
                break;
            case ADD_GROUPS:
            case DELETE_GROUPS:
                NToast.shortToast(mContext, "200".equals(JSON.parseObject((String) result).getString("code")) ? "修改社群成功" : "修改社群失败");
                request(GROUPCHATROOMITEM);
            default:
                break;

        }

        super.onSuccess(requestCode, result);

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    /**
     * Long press on a community: pick groups to add to it or to remove from it.
     * UpdateSelectChatRoomActivity returns 100 (add) or 101 (remove) with memberIds.
     */
    public void updateGroups(final String id) {
        final BottomMenuDialog dialog = new BottomMenuDialog(mContext, "添加群组", "移除群组");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickGroups(id, "isAddGroupMember");
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickGroups(id, "isDeleteGroupMember");
            }
        });
        dialog.show();
    }

    private void pickGroups(String id, String flag) {
        biggroupId = id;
        Intent intent = new Intent(this, UpdateSelectChatRoomActivity.class);
        intent.putExtra("biggroupId", id);
        intent.putExtra(flag, true);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && (resultCode == 100 || resultCode == 101)) {
            memberIds = data.getStringExtra("memberIds");
            request(resultCode == 100 ? ADD_GROUPS : DELETE_GROUPS);
        }
    }
}
