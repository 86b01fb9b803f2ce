/*
 * Shows the user's tag list in a RecyclerView and offers a header button that opens
 * CreateFlagActivity to add a tag. Request code 40 drives the BaseActivity request cycle:
 * doInBackground queries the tags, and onSuccess parses the JSON reply into the shared
 * flagResponses list, which the adapter reads directly. The list is reloaded in onRestart, so
 * returning from the create screen shows new tags.
 */
package cn.cyvilia.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvilia.circle.adapter.Flagadapter;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.FlagResponse;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.ui.activity.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FlagActivity extends BaseActivity {
	
	private RecyclerView mRecycleList;
	/**
	 * Built in onCreate around flagResponses and the handler, so it always renders the same list
	 * instance that onSuccess refills.
	 */
	public Flagadapter flagadapter;
	private Handler handler;
	/**
	 * Never reassigned; onSuccess changes its contents in place because the adapter keeps this
	 * exact reference.
	 */
	private List<FlagResponse> flagResponses = new ArrayList<>();
	
	/**
	 * Puts the given path list under the extra key "data" before launching.
	 */
	static public void startActivity(Context context, ArrayList<String> capturePath) {
		Intent intent = new Intent(context, FlagActivity.class);
		intent.putExtra("data", capturePath);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flag);
		// Starts the tag query; the result comes back through doInBackground and then onSuccess
		// with code 40.
		request(40);
		setHeadRightTextVisibility(View.VISIBLE);
		setHeadRightButtonVisibility(View.GONE);
		mTitle.setText("标签");
		mHeadRightText.setText("新建");
		mHeadRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FlagActivity.this, CreateFlagActivity.class);
				FlagActivity.this.startActivity(intent);
			}
		});
		
		// Passed into the adapter below; a message with what 1 only triggers a full redraw of the
		// list.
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
		flagadapter = new Flagadapter(FlagActivity.this,flagResponses,handler);
		mRecycleList.setAdapter(flagadapter);
		mRecycleList.setLayoutManager(new LinearLayoutManager(FlagActivity.this));
		
	}
	
	@Override
	protected void onRestart() {
		// 刷新标签列表
		request(40);
		super.onRestart();
	}
	
	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		Object result;
		switch (requestCode) {
			case 40:
				result = action.queryFlag();
				break;
			default:
				// Request codes other than 40 go to BaseActivity's handling.
				result = super.doInBackground(requestCode, id);
				break;
		}
		return result;
	}
	
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
			case 40:
				String flagStr = (String) result;
				JSONObject flagJson = JSONObject.parseObject(flagStr);
				int code = flagJson.getInteger("code");
				if (200 == code) {
					JSONArray arr;
					// A missing "result" array becomes an empty one, so a 200 reply without it
					// clears the list instead of failing.
					if (flagJson.getJSONArray("result") == null) {
						arr = new JSONArray();
					} else {
						arr = flagJson.getJSONArray("result");
					}
					// Built fully before the clear, so if one item fails to convert the exception
					// fires before any change and the old tags stay on screen.
					List<FlagResponse> flagResponsesnew = new ArrayList<FlagResponse>();
					for (Object obj : arr) {
						JSONObject item = (JSONObject) obj;
						flagResponsesnew.add(JSON.toJavaObject(item, FlagResponse.class));
					}
					// Clear plus addAll rather than a new list, because the adapter holds this
					// reference.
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
				// Only a toast; the existing list is left as it was.
				NToast.shortToast(this, "获取标签列表失败");
				break;
			default:
				break;
		}
		super.onFailure(requestCode, state, result);
	}
}
