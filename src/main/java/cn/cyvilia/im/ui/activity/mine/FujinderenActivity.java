/*
 * Shows people nearby. If all location permissions are granted, onCreate asks GPSUtils for a
 * location, formats it as "longitude,latitude" and fires request 99 to upload it. A 200 reply
 * chains into request 100, which fetches the nearby list and shows it, and any failure or non-200
 * reply shows the empty-state text. Without the permissions, the screen requests them and closes
 * at once, so it has to be opened again after they are granted.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvilia.im.R;
import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.server.model.Fujinderen;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.pinyin.CharacterParser;
import cn.cyvilia.im.server.widget.DialogWithYesOrNoUtils;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.activity.UserDetailActivity;
import cn.cyvilia.im.ui.adapter.mine.FujinderenAdapter;
import cn.cyvilia.im.utils.GPSUtils;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 附近的人
 */
public class FujinderenActivity extends BaseActivity {


    private RecyclerView mRecycleList;
    private FujinderenAdapter fujinderenAdapter;
    /**
     * Set by the location callback and read by request 99, so request 99 must not run before a
     * location has arrived.
     */
    private String postion;
    private TextView nodata;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FujinderenActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujinderen);
        mTitle.setText("附近的人");
        mBtnRight.setVisibility(View.VISIBLE);
        mRecycleList = (RecyclerView) findViewById(R.id.recycle_list);
        nodata = (TextView) findViewById(R.id.show_no_data);

        // Confirming this dialog only calls finish; nothing else is sent or cleared here.
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "是否清除位置信息退出?", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        finish();
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
            }
        });
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        // Proceeds only when all three permissions are already granted.
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {


            GPSUtils.getInstance(this).getLngAndLat(new GPSUtils.OnLocationResultListener() {
                @Override
                public void onLocationResult(Location location) {
                    // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
                    postion = location.getLongitude()+","+location.getLatitude();
                    // The requests start from inside the location callback, so no list loads until
                    // a location arrives.
                    request(99);
                }
                @Override
                public void OnLocationChange(Location location) {
                }
            });
        } else {
            // The screen finishes right after asking, so the permission result is not handled
            // here.
            PermissionCheckUtil.requestPermissions(this, permissions, 0xFF);
            finish();
        }


    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        // Code 99 uploads the position; any other code, in practice 100, fetches the nearby list.
        if (requestCode==99){
            return action.nearbyPosition(postion);
        }else {

            return action.nearby();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode==99){
            Fujinderen fujinderen = (Fujinderen) result;
            if (fujinderen.getCode() == 200) {

                // The list is fetched only after the server has accepted the uploaded position.
                request(100);
            } else {
                nodata.setVisibility(View.VISIBLE);
                mRecycleList.setVisibility(View.GONE);
            }
        }
        if (requestCode==100){
            Fujinderen fujinderen = (Fujinderen) result;
            if (fujinderen.getCode() == 200) {
                fujinderenAdapter = new FujinderenAdapter(this, fujinderen.getResult());
                mRecycleList.setAdapter(fujinderenAdapter);
                mRecycleList.setLayoutManager(new LinearLayoutManager(this));

            } else {
                // A non-200 list response shows the empty-state text, as a failed upload does.
                nodata.setVisibility(View.VISIBLE);
                mRecycleList.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A network failure in either request leads to the same empty-state text.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        nodata.setVisibility(View.VISIBLE);
        mRecycleList.setVisibility(View.GONE);
    }

    /**
     * Same as the contacts screen: builds a Friend from the given id, name and portrait, then
     * opens the detail screen with conversation type GROUP and type 1; portraitUri must not be
     * null.
     */
    public void jumpDetail(String userID, String name, String portraitUri) {
        UserInfo user = new UserInfo(userID, name, Uri.parse(portraitUri));
        Intent intent = new Intent(this, UserDetailActivity.class);
        Friend friend = CharacterParser.getInstance().generateFriendFromUserInfo(user);
        intent.putExtra("friend", friend);
        intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
