/*
 * Shows the server's tag list with checkboxes and hands the checked tags back to the calling
 * screen. The static startActivity passes the ids of the user's current tags. onCreate requests
 * the list with code 40 and binds a RecyclerView over flagResponses, which it shares with the
 * adapter. onSuccess parses the JSON reply, checks each tag whose id was passed in, and refills
 * that shared list in place. The "完成" button joins the checked ids and names into comma strings
 * and returns them with result code 100.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.FlagResponse;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.SetUserDetailFlagadapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SetUserDetailFlagActivity extends BaseActivity {
    /**
     * This same list object is given to the adapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private List<FlagResponse> flagResponses = new ArrayList<>();
    private RecyclerView mRecycleList;
    private Handler handler;

    public SetUserDetailFlagadapter flagadapter;

    /** list: the ids of the user's current tags, shown checked. The caller gets the result at requestCode. */
    public static void startActivity(Activity activity, ArrayList<String> list, int requestCode) {
        Intent intent = new Intent(activity, SetUserDetailFlagActivity.class);
        intent.putExtra("data", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag);
        request(40);
        setHeadRightTextVisibility(View.GONE);
        setHeadRightButtonVisibility(View.GONE);
        mTitle.setText("选择备注标签");
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText("完成");
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With checked tags id 3 "work" and id 7 "home", the loop builds "3,7," and
                // "work,home,", and the trims below give "3,7" and "work,home".
                String tagIds = "";
                String tagName = "";
                for (FlagResponse flag : flagResponses) {
                    if (flag.isCheck()) {
                        tagIds += flag.getId() + ",";
                        tagName += flag.getFlagName() + ",";
                    }
                }

                if (!tagIds.equals("")) {
                    tagIds = tagIds.substring(0, tagIds.lastIndexOf(","));
                    tagName = tagName.substring(0, tagName.lastIndexOf(","));
                    Intent intent = new Intent();
                    intent.putExtra("tagIds", tagIds);
                    intent.putExtra("tagNames", tagName);
                    // The result code is 100, not RESULT_OK, so the caller must check for 100.
                    setResult(100, intent);
                    finish();
                } else {
                    NToast.shortToast(SetUserDetailFlagActivity.this, "你没有选择标签");
                }

            }
        });


        // The handler is passed into the adapter. Messages with what 1 refresh the list; any other
        // message is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        flagadapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mRecycleList = (RecyclerView) findViewById(R.id.recycleview);
        flagadapter = new SetUserDetailFlagadapter(this, flagResponses, handler);

        mRecycleList.setAdapter(flagadapter);
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onRestart() {
        // The tag list is fetched again each time the screen comes back, so tags changed elsewhere
        // appear. This resets the check states to the tags passed in.
        request(40);
        super.onRestart();

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 40:

                return action.queryFlag();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 40:

                String flagStr = (String) result;
                JSONObject flagJson = JSONObject.parseObject(flagStr);
                // A code other than 200 leaves the current list and its check states unchanged.
                int code = flagJson.getInteger("code");
                if (200 == code) {
                    JSONArray flagArray = flagJson.getJSONArray("result");
                    // A reply with no "result" array counts as no tags, so the list below is
                    // cleared.
                    if (flagArray == null) {
                        flagArray = new JSONArray();
                    }
                    List<FlagResponse> flagResponsesnew = new ArrayList<>();
                    for (Object obj : flagArray) {
                        JSONObject flagObject = (JSONObject) obj;
                        flagResponsesnew.add(JSON.toJavaObject(flagObject, FlagResponse.class));
                    }
                    // Ids passed in by the caller. When none were passed, every tag starts
                    // unchecked.
                    ArrayList<String> chosen = getIntent().getStringArrayListExtra("data");
                    for (FlagResponse flag : flagResponsesnew) {
                        flag.setCheck(chosen != null && chosen.contains(flag.getId()));
                    }
                    flagResponses.clear();
                    flagResponses.addAll(flagResponsesnew);
                    flagadapter.notifyDataSetChanged();
                }

                break;
            default:
                break;

        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {


        switch (requestCode) {
            case 40:
                // Only shows a toast; the list already shown is kept.
                NToast.shortToast(this, "获取标签列表失败");
                break;

            default:
                break;

        }
        super.onFailure(requestCode, state, result);
    }
}
