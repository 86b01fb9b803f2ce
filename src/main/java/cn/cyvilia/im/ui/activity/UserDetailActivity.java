/*
 * Shows a user's detail from the "friend" passed in, then refines it from two sources. The local
 * friend list adds a remark name and reveals the delete button. A backend request supplies the
 * nickname, portrait, signature and moments address. nickName, portraitUri and momentUrl carry the
 * latest values into showUser, the album and the chat. A result from the tag picker sets the tag
 * line, and a confirmed deletion removes the friend locally and hides the button.
 */
package cn.cyvilia.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.ui.activity.mine.DetailToDeleteActivity;
import cn.cyvilia.im.ui.activity.mine.PhotoAlbumActivity;
import cn.cyvilia.im.ui.activity.mine.SetUserDetailFlagActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * A user's detail: portrait, name, id and signature, from the "friend" its caller hands over and
 * the user's record on the backend. From here: the user's album, the remark-tag picker (result
 * 100), delete friend (result 99; shown for friends only) and the private chat.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the backend user lookup. The two codes below are activity request codes,
     * and onActivityResult matches each one with an equal result code.
     */
    private static final int GET_USER_INFO = 70;
    private static final int REQUEST_FLAG = 100;
    private static final int REQUEST_DELETE = 99;

    private Friend friend;
    private int conversationType;
    private int type;
    private String nickName;
    private String portraitUri;
    /**
     * Stays at its initial value until the backend reply sets it; the album receives whatever
     * value it holds when tapped.
     */
    private String momentUrl = "";

    private ImageView headImg;
    private TextView name;
    private TextView userId;
    private TextView sign;
    private TextView tags;
    private Button deleteFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        setTitle("详细资料");
        // Every later step reads friend's id, so callers must pass a "friend" extra.
        friend = getIntent().getParcelableExtra("friend");
        conversationType = getIntent().getIntExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue());
        type = getIntent().getIntExtra("type", 0);

        headImg = (ImageView) findViewById(R.id.headImg);
        name = (TextView) findViewById(R.id.name);
        userId = (TextView) findViewById(R.id.user_id);
        sign = (TextView) findViewById(R.id.sign);
        tags = (TextView) findViewById(R.id.tags);
        deleteFriend = (Button) findViewById(R.id.delete_friend);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.set_flag).setOnClickListener(this);
        findViewById(R.id.start_chat).setOnClickListener(this);
        deleteFriend.setOnClickListener(this);

        nickName = friend.getName();
        // A null portrait is turned into a string here, so the image loader and the album never
        // receive null from this step.
        portraitUri = friend.getPortraitUri() == null ? "" : friend.getPortraitUri().toString();
        userId.setText("ID: " + friend.getUserId());
        showUser();

        // Hidden first and shown only when this user's id is found in the local friend list, so
        // people who are not friends get no delete button.
        deleteFriend.setVisibility(View.GONE);
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                for (Friend f : friends) {
                    if (f.getUserId().equals(friend.getUserId())) {
                        // A remark, when set, replaces the name on screen. nickName keeps the
                        // account name, which is used for the chat title and the album.
                        if (!TextUtils.isEmpty(f.getDisplayName())) {
                            name.setText(f.getDisplayName());
                        }
                        deleteFriend.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errString) {
            }
        });
        request(GET_USER_INFO);
    }

    private void showUser() {
        name.setText(nickName);
        ImageLoader.getInstance().displayImage(portraitUri, headImg, App.getOptions());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_USER_INFO) {
            return action.getUserInfo(friend.getUserId());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Expects a reply shaped like {"result": {...}} carrying nickname, portraitUri, momentsUrl
        // and sign. Without a "result" object the earlier values stay; otherwise showUser redraws
        // the name and portrait with the backend values.
        if (requestCode == GET_USER_INFO && result != null) {
            JSONObject reply = JSON.parseObject((String) result);
            JSONObject user = reply == null ? null : reply.getJSONObject("result");
            if (user != null) {
                nickName = user.getString("nickname");
                portraitUri = user.getString("portraitUri");
                momentUrl = user.getString("momentsUrl");
                sign.setText(user.getString("sign"));
                showUser();
            }
        }
        // Forwarded to BaseActivity for every request code, after this screen's own handling.
        super.onSuccess(requestCode, result);
    }

    /**
     * The album receives the latest id, portrait, nickname and moments address. The chat button
     * opens a private conversation titled with nickName.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album:
                Intent album = new Intent(this, PhotoAlbumActivity.class);
                album.putExtra("userId", friend.getUserId());
                album.putExtra("portraitUri", portraitUri);
                album.putExtra("nickName", nickName);
                album.putExtra("momentUrl", momentUrl);
                startActivity(album);
                break;
            case R.id.set_flag:
                startActivityForResult(new Intent(this, SetUserDetailFlagActivity.class), REQUEST_FLAG);
                break;
            case R.id.delete_friend:
                Intent delete = new Intent(this, DetailToDeleteActivity.class);
                delete.putExtra("friendId", friend.getUserId());
                startActivityForResult(delete, REQUEST_DELETE);
                break;
            case R.id.start_chat:
                RongIM.getInstance().startPrivateChat(this, friend.getUserId(), nickName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag picker must answer with result 100 and a "tagNames" extra. Deletion answers with
        // 99, after which the friend is dropped from the local store and the button is hidden
        // again.
        if (requestCode == REQUEST_FLAG && resultCode == 100 && data != null) {
            tags.setText("标签: " + data.getStringExtra("tagNames"));
        } else if (requestCode == REQUEST_DELETE && resultCode == 99) {
            SealUserInfoManager.getInstance().deleteFriend(friend.getUserId());
            deleteFriend.setVisibility(View.GONE);
        }
    }
}
