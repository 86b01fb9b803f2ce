/*
 * Composes a post with text and optional pictures, then publishes it through CircleAction.
 * Pressing the header text uploads each selected picture as its own async request, numbered 10
 * plus its index, and counts the replies down in picRequest. Once all replies are in, request 100
 * publishes the text with the collected image URLs. On a 200 reply the activity returns the text,
 * the video fields and the picture URIs to its caller and finishes. Pictures are added from the
 * picture selector through onActivityResult.
 */
package cn.cyvilia.circle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvilia.circle.adapter.SendCirclePictureAdapter;
import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.circle.utils.Utils;
import cn.cyvilia.im.R;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.widget.LoadDialog;

import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class SendCircleActivity extends FragmentActivity implements View.OnClickListener, OnDataListener {
	
	private TextView mTitle;
	private TextView mTextRight;
	private EditText mSendText;
	/**
	 * Taken from the input at send time so the background publish uses the text as it was when the
	 * user pressed send.
	 */
	private String message;
	
	public AsyncTaskManager mAsyncTaskManager;
	private CircleAction action;
	private RecyclerView mPictureView;
	private SendCirclePictureAdapter sendCirclePictureAdapter;
	
	/**
	 * Local URIs of the chosen pictures; its size sets both the number of uploads and the valid
	 * range of upload request codes.
	 */
	private ArrayList<Uri> piclist = new ArrayList<Uri>();
	private String video;
	private Uri fileUri = null;
	//  视频视频封面
	private String videoPic;
	/**
	 * Number of upload replies still awaited; it starts at the picture count, and publishing
	 * starts when it reaches zero.
	 */
	private int picRequest;
	/**
	 * The caller gets the result through onActivityResult with this requestcode once a publish
	 * succeeds.
	 */
	public static void startActivityforResult(Activity context,int requestcode) {
		Intent intent = new Intent(context, SendCircleActivity.class);
		context.startActivityForResult(intent,requestcode);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAsyncTaskManager = AsyncTaskManager.getInstance(this);
		action = new CircleAction(this);
		setContentView(R.layout.activity_sendcircle);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTextRight = (TextView) findViewById(R.id.text_right);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		mSendText = (EditText) findViewById(R.id.send_textinput);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setText("发表");
		mTextRight.setOnClickListener(this);
		mTitle.setText("");
		mPictureView = (RecyclerView) findViewById(R.id.send_imagelist);
		sendCirclePictureAdapter = new SendCirclePictureAdapter(this,piclist);
		mPictureView.setAdapter(sendCirclePictureAdapter);
		// Four pictures per row.
		mPictureView.setLayoutManager(new GridLayoutManager(this, 4));
	}
	
	/*
	保存路径集合
	 */
	private ArrayList<String> picAddrList = new ArrayList<>();
	
	/*
	用户点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v == mTextRight) {
			// 上传集合为空直接上插入数据，否则需要先把图片传到图片服务器上
			if (TextUtils.isEmpty(mSendText.getText())) {
				Toast.makeText(SendCircleActivity.this,"请输入内容",Toast.LENGTH_SHORT).show();
			} else {
				LoadDialog.show(this);
				message = mSendText.getText().toString();
				// A send after a rejected publish uploads the pictures again, so the earlier URLs go.
				picAddrList.clear();
				// With three pictures this issues requests 10, 11 and 12 and sets picRequest to 3;
				// with none it goes straight to publish request 100.
				if (piclist != null && piclist.size() > 0) {
					picRequest = piclist.size();
					for (int i = 0; i < piclist.size(); i++) {
						mAsyncTaskManager.request(10 + i, this);
					}
				} else {
					mAsyncTaskManager.request(100, this);
				}
			}
		}
	}
	
	/*
	选择图片的方法
	 */
	public void selectPicture() {
		String[] permissions = {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA};
		// The selector starts only when checkPermissions returns true; otherwise nothing happens
		// on this call.
		if (PermissionCheckUtil.checkPermissions(this, permissions)) {
			Intent intent = new Intent(this, PictureSelectorActivity.class);
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 here is the selector's activity result and is separate from async request 100;
		// the returned URIs are appended, so repeated picks add to the list.
		if(requestCode ==100 && resultCode == RESULT_OK){
			ArrayList<Uri> datalist =  data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
			piclist.addAll(datalist);
			sendCirclePictureAdapter.notifyDataSetChanged();
		}
		// Code 200 is the video capture started by startRecord.
		if(requestCode ==200 && resultCode == RESULT_OK){
			Toast.makeText(this, "Video saved to:\n" +
					data.getData(), Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Create a File for saving a video */
    private File createMediaFile() throws IOException {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CameraDemo");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the directory is missing and cannot be created.
            if (! mediaStorageDir.mkdirs()){

                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "VID_"+ timeStamp;
        String suffix = ".mp4";
        return new File(mediaStorageDir + File.separator + videoFileName+suffix);
    }
	
	/** Start the video capture */
	private void startRecord() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		
		// create a file to save the video
		try {
			fileUri = Uri.fromFile(createMediaFile()); // create a file to save the video
		} catch (IOException e) {
			// On failure fileUri keeps its earlier value, null if no file was made before.
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);  // set the output file
		
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high
		
		// start the Video Capture Intent
		startActivityForResult(intent, 200);
	}
	
	@Override
	public Object doInBackground(int requestCode, String parameter) throws HttpException {
		String result =null;
		try {
			// The publish sends whatever has reached picAddrList, so it holds only uploads that
			// answered with code 200.
			if (requestCode == 100) {
				result =  action.publish(message, video, videoPic, picAddrList);
			} else if (requestCode >=10 && requestCode <piclist.size()+10) {
					int i = requestCode - 10;
					Uri fileUri = piclist.get(i);
					File file = Utils.uri2File(this, fileUri);
					String fileName = file.getName();
					// The extension is the text after the last dot, so "photo.jpg" gives "jpg" and
					// is sent as ".jpg".
					String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
					result = action.userface("." + suffix, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		try {
			// Every upload reply counts down, even a non-200 one, so a rejected picture is left
			// out and the publish still goes ahead.
			if(requestCode >=10 && requestCode <piclist.size()+10){
				picRequest--;
				String data = (String) result;
				JSONObject jsonObject = new JSONObject(data);
				int code = jsonObject.getInt("code");
				String imgurl = jsonObject.optString("imgurl");
				if (code == 200) {
					// URLs are appended in the order replies arrive.
					picAddrList.add(imgurl);
				} else {
					Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				if (picRequest ==0) {
					mAsyncTaskManager.request(100, this);
				}
			}
			if (requestCode == 100) {
				// The spinner stays up from send until the publish answers.
				LoadDialog.dismiss(this);
				String data = (String) result;
				JSONObject jsonObject = new JSONObject(data);
				int code = jsonObject.getInt("code");
				if (code == 200) {
					Intent intent = new Intent();
					intent.putExtra("message",message);
					intent.putExtra("video",video);
					intent.putExtra("ideo__pic",videoPic);
					// Hands back the local picture URIs, not the uploaded URLs, together with the
					// text.
					intent.putExtra("piclist",piclist);
					this.setResult(Activity.RESULT_OK,intent);
					finish();
				} else {
					Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			LoadDialog.dismiss(this);
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
				// The same toast for every request code. A failed upload counts down like a rejected
				// one, so the publish still goes ahead; a failed publish ends the send.
				Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
				if (requestCode >= 10 && requestCode < piclist.size() + 10) {
					picRequest--;
					if (picRequest == 0) {
						mAsyncTaskManager.request(100, this);
					}
				}
				if (requestCode == 100) {
					LoadDialog.dismiss(this);
				}
	}
}
