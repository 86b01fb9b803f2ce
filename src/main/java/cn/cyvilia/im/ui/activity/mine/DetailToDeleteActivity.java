/*
 * Deletes one friend. The id comes from the "friendId" extra. Tapping the delete button fires
 * request 43, whose background step calls the server's deleteFriend, and onSuccess parses the
 * returned JSON string. Only a "code" of "200" shows a toast, sets result code 99 and closes the
 * screen; any other reply leaves the screen open.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DetailToDeleteActivity extends BaseActivity implements View.OnClickListener {
    private Button delete_friend;
    private String friendId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_to_delete);
        delete_friend = (Button) findViewById(R.id.delete_friend);
        friendId=getIntent().getStringExtra("friendId");
        delete_friend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_friend:
                   request(43);
                break;
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode){
            case 43:
                return action.deleteFriend(friendId);
        }

        // Request codes other than 43 are passed on to the base class.
        return super.doInBackground(requestCode, id);

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 43:
                String string=(String) result;
                JSONObject jsonObject=JSON.parseObject(string);
                // Comparing with getString accepts the code whether the JSON holds it as a number
                // or as a string.
                if (jsonObject!=null&&"200".equals(jsonObject.getString("code"))){
                    NToast.shortToast(this,"删除好友成功");
                            // The result code is 99 rather than RESULT_OK, so the opener has to
                            // check for 99.
                            setResult(99,new Intent());
                            finish();
                }

                break;
        }
        // The base onSuccess still runs after the local handling, even once finish has been
        // called.
        super.onSuccess(requestCode, result);
    }


}
