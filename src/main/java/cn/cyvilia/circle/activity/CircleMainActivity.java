/*
 * Shows the friend-circle feed, one tab per post flag. On create it reads the signed-in user's
 * name, portrait and wall picture from the "config" preferences, then calls request(50) for the
 * flag list. The success handler for code 50 builds an "all" tab plus the flag tabs, each with a
 * CircleFragment, and hands them to the pager. The right title button and the wall picture each
 * open a camera/album menu. Post media flows through onActivityResult into PublishActivity, and a
 * returned result code 999 reloads the first fragment. A new wall picture is chained through
 * request codes GET_QI_NIU_TOKEN and UP_LOAD_PORTRAIT, and iwHelper shows pictures full screen,
 * where a long press offers saving or forwarding.
 */
package cn.cyvilia.circle.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvilia.circle.adapter.MyPageAdapter;
import cn.cyvilia.circle.bean.AllBean;
import cn.cyvilia.circle.bean.CircleBean;
import cn.cyvilia.circle.fragment.CircleFragment;
import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.circle.utils.MediaFile;
import cn.cyvilia.circle.utils.Utils;
import cn.cyvilia.im.App;
import cn.cyvilia.im.R;
import cn.cyvilia.im.SealUserInfoManager;
import cn.cyvilia.im.model.ForwardMessageBean;
import cn.cyvilia.im.server.model.UploadUserFaceBean;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.response.FlagResponse;
import cn.cyvilia.im.server.response.SetPortraitResponse;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.utils.photo.PhotoNotCropUtils;
import cn.cyvilia.im.server.widget.BottomMenuDialog;
import cn.cyvilia.im.server.widget.LoadDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.activity.ShareMsgActivity;
import cn.cyvilia.im.ui.activity.mine.CameraActivity;
import cn.cyvilia.im.ui.activity.mine.PublishActivity;
import cn.cyvilia.im.ui.widget.NoScrollViewPager;
import cn.cyvilia.im.utils.Glide4Engine;
import cn.cyvilia.im.utils.GlideSimpleLoader;
import cn.cyvilia.im.utils.ImageUtils;
import cn.cyvilia.im.utils.SizeFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.qiniu.android.storage.UploadManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is both the click and the long-click listener, so btn_right can open the photo menu on
 * a tap and the text-post screen on a long press.
 */
public class CircleMainActivity extends BaseActivity implements View.OnClickListener ,View.OnLongClickListener{

    private TabLayout mTable;
    /**
     * Holds the flags parsed from the request-50 response, replaced as a whole on each success;
     * flag i gets tab i+1 and fragment i+1, because index 0 is the "all" entry.
     */
    private ArrayList<FlagResponse> titleList = new ArrayList<>();
    private NoScrollViewPager mPage;
    private AllBean allBean;
    private LayoutInflater inflater;
    private SimpleDraweeView mHead;
    private TextView mName;
    private ImageView wallPic;
    /**
     * Filled only in the request-50 success branch. Index 0 is the "all" fragment, which is the
     * one reloaded after a post, so it exists only once that response has arrived.
     */
    private List<CircleFragment> circleFragmentList;
    private MyPageAdapter adapter;
    /**
     * Each dialog is rebuilt every time it is shown; any copy still showing is dismissed first, so
     * only one instance of each is visible.
     */
    private BottomMenuDialog dialog, dialogMoment,saveDialog;
    private CircleAction circleAction;
    /**
     * Set by the photo callback on the main thread and read by the GET_QI_NIU_TOKEN background
     * step to find the file to upload.
     */
    private Uri selectUri;
    /**
     * Request code under which the Matisse picker returns its selection to onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 197;
    public static final int REQUEST_CODE_VIDEO = 198;
    private SharedPreferences sp;
    private PhotoNotCropUtils photoUtils;
    /**
     * Request code for the camera permission prompts raised by both menus.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 199;
    private UploadManager uploadManager;
    /**
     * Its background step uploads the file behind selectUri through action.userface, and its
     * success handler reads the image URL from the result.
     */
    private static final int GET_QI_NIU_TOKEN = 128;
    /**
     * The uploaded wall-picture URL, set by the GET_QI_NIU_TOKEN success, sent by UP_LOAD_PORTRAIT
     * and stored as "loginmoment" once the server answers 200.
     */
    private String imageUrl ;
    private static final int UP_LOAD_PORTRAIT = 8;
    /**
     * Editor taken from sp in onCreate and kept for writing the new wall-picture URL later.
     */
    private SharedPreferences.Editor editor;
    /**
     * Uri of the picture last long-pressed in the viewer; both saveImg and forwardImg read this
     * field rather than taking a parameter.
     */
    private Uri imgUrl;
    /**
     * Created in onCreate; onBackPressed and showPicture rely on it being set by then.
     */
    private ImageWatcherHelper iwHelper;

    /**
     * 启动朋友圈列表界面
     *
     * @param context 上下文
     */

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CircleMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The image viewer gets the first chance at the back key; the activity itself only closes
        // when the viewer reports it did not handle it.
        if (!iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_main);
        // The login data is kept in the "config" preferences; the editor is kept so the wall
        // picture URL can be written back later.
        sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        circleAction = new CircleAction(this);
        circleFragmentList = new ArrayList<>();
        // mTitle, mHeadRightText and mBtnRight are not declared here, so they come from
        // BaseActivity; the right button is restyled as a photo icon.
        mTitle.setText(getString(R.string.circle_of_friends));
        mTable = (TabLayout) findViewById(R.id.table_friend);
        mHead = (SimpleDraweeView) findViewById(R.id.use_head);
        mName = (TextView) findViewById(R.id.name);
        wallPic = (ImageView) findViewById(R.id.friend_wall_pic);
        mHeadRightText.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.photo);
        mBtnRight.setBackground(drawable);
        // Sizes are given in dp and converted, for example 22 dp on a 3.0-density screen becomes
        // 66 px.
        mBtnRight.setWidth(dip2px(22));
        mBtnRight.setHeight(dip2px(20));
        mBtnRight.setVisibility(View.VISIBLE);
        String id = sp.getString("loginid", "a");
        String title = sp.getString("loginnickname", "");
        String header = sp.getString("loginPortrait","");
        String moment = sp.getString("loginmoment", "");
        mName.setText(title);
        mHead.setImageURI(header);
        // The wall picture is loaded only when a URL was stored earlier, so a fresh login keeps
        // the layout's default image.
        if (!TextUtils.isEmpty(moment)) {
            ImageLoader.getInstance().displayImage(moment, wallPic, App.getOptions());
        }
        mPage = (NoScrollViewPager) findViewById(R.id.table_page);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        // The same button gets both a click and a long-click handler; see onLongClick for why they
        // do not both fire.
        findViewById(R.id.btn_right).setOnLongClickListener(this);
        findViewById(R.id.send_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 99 is matched in onActivityResult, which reloads the "all" fragment
                // when the post screen returns RESULT_OK.
                SendCircleActivity.startActivityforResult(CircleMainActivity.this, 99);
            }
        });
        inflater = LayoutInflater.from(this);

        // Starts the flag query; the tabs and the pager adapter exist only after its success
        // handler runs.
        request(50);


        // Only tab-to-page is wired: selecting a tab moves the pager with a smooth scroll.
        mTable.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPage.setCurrentItem(tab.getPosition(), true);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must run before the wall picture can be tapped, because showMomentDialog and
        // onActivityResult call into photoUtils.
        setPortraitChangeListener();
        wallPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMomentDialog();
            }
        });
        mPage.setOffscreenPageLimit(0);
        // Full-screen viewer for circle pictures, loading images through GlideSimpleLoader.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        iwHelper.setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
            @Override
            public void onPictureLongPress(ImageView imageView, Uri uri, int pos) {
                Log.i("cos","长----------------按");
                // The Uri is saved to a field before the dialog opens, because the save and share
                // actions run later from the dialog's buttons.
                imgUrl = uri;
                showSaveDialog();
            }
        });


    }
    /**
     * Opens the viewer on the given list of URL strings at position index; for example index 2
     * with three URLs opens the third picture.
     */
    public void showPicture(int index, ImageView iv , List<String> datas) {
        SparseArray<ImageView> imageOriginArray = new SparseArray<>();
        imageOriginArray.put(0, iv);
        iwHelper.show(convert(datas), index);
    }

    /**
     * Bottom menu for a long-pressed picture: the confirm option saves it to storage and the
     * middle option forwards it as a chat image.
     */
    private void showSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        saveDialog = new BottomMenuDialog(mContext, "保存图片", "分享图片");
        saveDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                // Before Android M, storage permission is granted at install, so the save runs at
                // once. On M and later a missing grant is requested with code 101, and
                // onRequestPermissionsResult resumes the save when it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(CircleMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                        saveImg();
                    } else {
                        ActivityCompat.requestPermissions(CircleMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    }
                } else {
                    saveImg();
                }
            }
        });
        saveDialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardImg();
            }
        });
        saveDialog.show();
    }

    /**
     * Wraps the picture's Uri as the remote Uri of an ImageMessage inside a private-conversation
     * Message with a null target id. It is posted as a sticky event so ShareMsgActivity, started
     * just after, still receives it when it registers later.
     */
    private void forwardImg() {
        ImageMessage imageMessage=ImageMessage.obtain();
        imageMessage.setRemoteUri(imgUrl);
        io.rong.imlib.model.Message rongMessage=io.rong.imlib.model.Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
        ForwardMessageBean forwardMessageBean=new ForwardMessageBean();
        forwardMessageBean.setMessages(Collections.singletonList(rongMessage));
        EventBus.getDefault().postSticky(forwardMessageBean);
        startActivity(new Intent(CircleMainActivity.this, ShareMsgActivity.class));

    }

    /**
     * Glide loads the picture asynchronously as a Bitmap. Only when it is ready is a PNG written
     * to the public Pictures folder, named by the current time in milliseconds so repeated saves
     * do not overwrite each other.
     */
    private void saveImg(){
        Glide.with(this)
                .asBitmap()
                .load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        String saveImgPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+File.separator
                                +System.currentTimeMillis()+".png";
                        Log.i("cos",saveImgPath);
                        ImageUtils.save(resource, saveImgPath, Bitmap.CompressFormat.PNG);
                        Toast.makeText(CircleMainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Parses each string into a Uri in the same order; an empty list yields an empty list.
     */
    private List<Uri> convert(List<String> data){
        List<Uri> uris = new ArrayList();
        for (String d : data){
            uris.add(Uri.parse(d));
        }
        return uris;
    }

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed so an open picture viewer closes before the activity
        // does.
        if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_title) {
            onBackPressed();

        }
        if (v.getId() == R.id.btn_right) {
            showPhotoDialog();


        }
    }

    /**
     * A long press opens a text-only post. Returning true consumes it, so the click listener (the
     * photo dialog) does not fire afterwards.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.btn_right){
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra("type", "text");
            startActivityForResult(intent, 999);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(String isSuccess) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events reach this activity only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Post-media menu. The confirm option opens CameraActivity (request 888) only when
        // storage, audio and camera are all granted, otherwise asking for all three with code 100.
        // The middle option opens the gallery picker after a camera check.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext, "拍摄", "从手机相册选择", "取消");

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(CircleMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(CircleMainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(CircleMainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                        Intent intent = new Intent(CircleMainActivity.this, CameraActivity.class);
                        startActivityForResult(intent, 888);
                    } else {
                        ActivityCompat.requestPermissions(CircleMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 100);
                    }
                } else {
                    Intent intent = new Intent(CircleMainActivity.this, CameraActivity.class);
                    startActivityForResult(intent, 888);
                }
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The album option also checks CAMERA, and the picker built in selectPhoto has
                    // capture enabled.
                    int CheckPermission = CircleMainActivity.this.checkSelfPermission(android.Manifest.permission.CAMERA);
                    if (CheckPermission != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the request goes out directly. Otherwise an
                        // alert is shown first and the request is made only on its confirm button,
                        // while its cancel button does nothing. The result for
                        // REQUEST_CODE_ASK_PERMISSIONS has no branch in
                        // onRequestPermissionsResult, so the user picks the option again after
                        // granting.
                        if (CircleMainActivity.this.shouldShowRequestPermissionRationale(
                                android.Manifest.permission.CAMERA)) {
                            CircleMainActivity.this.requestPermissions(
                                    new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CircleMainActivity.this.requestPermissions(
                                            new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            }).setNegativeButton("取消", null).create().show();
                        }
                    } else {

                        selectPhoto();
                    }
                } else {

                    selectPhoto();
                }
            }
        });

        dialog.show();
    }

    /**
     * The picker allows up to 9 images or 1 video. It filters out items under 320x320 or over 5 MB
     * (5242880 bytes). Captured photos are shared through the "cn.cyvilia.im.FileProvider"
     * authority.
     */
    private void selectPhoto() {
        // The chosen paths come back under REQUEST_CODE_PHOTO and are read with
        // Matisse.obtainPathResult in onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.Matisse_Zhihu)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "cn.cyvilia.im.FileProvider", "test"))
                .maxSelectablePerMediaType(9, 1)
                .addFilter(new SizeFilter(320, 320, 5242880))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .showSingleMediaType(true)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2, 3 and 4 are passed to PhotoNotCropUtils, which starts 2 and 3 (4 it
        // never starts) for the wall-picture flow. Its result comes back through onPhotoResult.
        if (requestCode == 4 || requestCode == PhotoNotCropUtils.SELECT_PICTURE || requestCode == PhotoNotCropUtils.TAKE_PICTURE) {
            photoUtils.onActivityResult(CircleMainActivity.this, requestCode, resultCode, data);
        }
        // This branch reads the returned extras and builds a CircleBean, which is not stored; the
        // new post shows because the first ("全部") fragment reloads.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // Only the message text and the login name and portrait are used below; the other
            // extras are read without being kept.
            String content = data.getStringExtra("message");
            data.getStringExtra("video");
            data.getStringExtra("ideo__pic");
            data.getParcelableArrayListExtra("piclist");
            String id = this.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginid", "");
            String name = this.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginnickname", "");

            String header = this.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginPortrait","");
            this.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getString("loginphone", "");
            // The portrait shown for the author is resolved through SealUserInfoManager from the
            // stored id, nickname and portrait URL.
            String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(new UserInfo(id, name, Uri.parse(header)));

            CircleBean bean = new CircleBean();
            bean.name = name;
            bean.headImageUrl = portraitUri;
            bean.content = content;
            bean.time = "刚才";
            circleFragmentList.get(0).onLoadData();
        }
        // The post type is "video" as soon as any non-empty path is a video file, otherwise
        // "photo". For example, [a.jpg, b.mp4] gives "video" and [a.jpg, c.png] gives "photo". An
        // empty selection returns before PublishActivity is started.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            Intent intent = new Intent(CircleMainActivity.this, PublishActivity.class);
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.isEmpty()) return;
            String type = "photo";
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    if (MediaFile.isVideoFileType(path)) {
                        type = "video";
                        break;
                    }
                }
            }
            intent.putStringArrayListExtra("path", (ArrayList<String>) paths);
            intent.putExtra("type", type);
            // PublishActivity is started with request code 999; the reload below keys on the
            // result code it returns.
            startActivityForResult(intent, 999);

        }
        // Keyed on the result code alone, so any activity launched from here that finishes with
        // code 999 reloads the "all" fragment.
        if (resultCode == 999) {
            circleFragmentList.get(0).onLoadData();
        }
        // CameraActivity returns a single path and a type, wrapped here into a one-item list. A
        // null data intent skips the branch, and a type other than "photo" or "video" starts
        // nothing.
        if (requestCode == 888 && data != null) {
            ArrayList<String> list = new ArrayList<>();
            String path = data.getStringExtra("path");
            list.add(path);
            String type = data.getStringExtra("type");
            if (type.equals("photo")) {
                Intent intent = new Intent(CircleMainActivity.this, PublishActivity.class);
                intent.putStringArrayListExtra("path", list);
                intent.putExtra("type", "photo");
                startActivityForResult(intent, 999);
            }
            if (type.equals("video")) {
                Intent intent = new Intent(CircleMainActivity.this, PublishActivity.class);
                intent.putStringArrayListExtra("path", list);
                intent.putExtra("type", "video");
                startActivityForResult(intent, 999);
            }

        }


    }

    /**
     * Runs the network call for each request code; codes not handled here are passed to
     * BaseActivity.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result = null;
        switch (requestCode) {
            case UP_LOAD_PORTRAIT:
                // Sends the URL that the GET_QI_NIU_TOKEN step stored in imageUrl, so that step
                // must have succeeded first.
                result = action.setMomentsUrl(imageUrl);
                break;
            case 50:
                result = action.queryFlag();
                break;
            case GET_QI_NIU_TOKEN:
                // The extension is everything after the last dot, for example "IMG_1.jpg" gives
                // ".jpg". With no dot, lastIndexOf returns -1 and the whole name is used, so
                // "photo" gives ".photo".
                File file = Utils.uri2File(CircleMainActivity.this, selectUri);
                String filename = file.getName();
                String fileFormat = filename.substring(filename.lastIndexOf(".") + 1);
                result = action.userface("." + fileFormat, file.getAbsolutePath());
                break;
            default:
                result = super.doInBackground(requestCode, id);
                break;
        }


        return result;

    }

    /**
     * Handles results by request code on the main thread, then always calls super afterwards.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {


        switch (requestCode) {
            case 50:

                // The flag response comes back as a raw JSON string; nothing is built unless its
                // "code" is 200.
                String stringFlagObjectresult = (String) result;

                JSONObject flagObject = JSONObject.parseObject(stringFlagObjectresult);
                int code = flagObject.getInteger("code");

                if (200 == code) {
                    JSONArray flagArray = null;
                    // A missing "result" array is treated as empty, which leaves only the "all"
                    // tab.
                    if (flagObject.getJSONArray("result") == null) {
                        flagArray = new JSONArray();
                    } else {
                        flagArray = flagObject.getJSONArray("result");
                    }
                    List<FlagResponse> flagResponsesnew = new ArrayList<>();
                    for (Object listobj : flagArray) {
                        JSONObject flagJson = (JSONObject) listobj;
                        FlagResponse flagResponsenew = JSON.toJavaObject(flagJson, FlagResponse.class);
                        flagResponsesnew.add(flagResponsenew);
                    }
                    titleList.clear();
                    titleList.addAll(flagResponsesnew);

                    // "全部" tab first, then one tab per flag
                    mTable.addTab(mTable.newTab());
                    // The "all" tab is read back at index 0 to get its custom view. Its fragment
                    // is built with the fixed id "biaoqian000", while the flag fragments get the
                    // flag id, so fragment index matches tab index.
                    TabLayout.Tab allTab = mTable.getTabAt(0);
                    if (allTab != null) {
                        allTab.setCustomView(R.layout.tab_item);
                        TextView title = (TextView) allTab.getCustomView().findViewById(R.id.title);
                        title.setText("全部");
                        circleFragmentList.add(new CircleFragment("biaoqian000", ""));
                    }
                    for (int i = 0; i < titleList.size(); i++) {

                        mTable.addTab(mTable.newTab());
                        // Tab i+1 holds flag i because index 0 is taken by "all". For example,
                        // flags [A, B] give tabs all, A, B at 0, 1, 2 and fragments in the same
                        // order.
                        TabLayout.Tab tab = mTable.getTabAt(i + 1);
                        if (tab != null) {
                            tab.setCustomView(R.layout.tab_item);
                            TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                            title.setText(titleList.get(i).getFlagName());
                            circleFragmentList.add(new CircleFragment(titleList.get(i).getId(), ""));
                        }
                    }

                    // The adapter is created only after the fragment list is complete, since it is
                    // given the list at construction.
                    adapter = new MyPageAdapter(getSupportFragmentManager(), circleFragmentList);
                    mPage.setAdapter(adapter);


                }
                break;
            case GET_QI_NIU_TOKEN:
                // The upload result carries the image URL, which is immediately saved through
                // UP_LOAD_PORTRAIT. The loading dialog shown in the photo callback stays up across
                // both steps.
                imageUrl = ((UploadUserFaceBean) result).getImgurl();
                request(UP_LOAD_PORTRAIT);
                break;
            case UP_LOAD_PORTRAIT:
                SetPortraitResponse setPortraitResponse = (SetPortraitResponse) result;
                // On 200 the URL is committed under "loginmoment" so onCreate shows it next time,
                // and the wall picture is refreshed. The loading dialog is dismissed whatever the
                // code was.
                if (setPortraitResponse.getCode() == 200) {
                    editor.putString("loginmoment", imageUrl);
                    editor.commit();
                    ImageLoader.getInstance().displayImage(imageUrl, wallPic, App.getOptions());


                    NToast.shortToast(mContext, "设置背景图成功");


                }
                LoadDialog.dismiss(mContext);
                break;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Multiplies by the screen density and adds 0.5 so the cast rounds; for example 22 dp at
     * density 2.75 gives 60.5 + 0.5 = 61 px.
     */
    public int dip2px(int value) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Builds photoUtils for the wall-picture flow. A returned Uri with a non-empty path is kept in
     * selectUri, the loading dialog is shown, and the upload request starts. A cancel or empty
     * result does nothing.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoNotCropUtils(new PhotoNotCropUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    LoadDialog.show(mContext);
                    request(GET_QI_NIU_TOKEN);
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showMomentDialog() {
        if (dialogMoment != null && dialogMoment.isShowing()) {
            dialogMoment.dismiss();
        }
        dialogMoment = new BottomMenuDialog(mContext, "拍摄", "从手机相册选择", "取消");

        dialogMoment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialogMoment != null && dialogMoment.isShowing()) {
                    dialogMoment.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int CheckPermission = CircleMainActivity.this.checkSelfPermission(android.Manifest.permission.CAMERA);
                    if (CheckPermission != PackageManager.PERMISSION_GRANTED) {
                        if (CircleMainActivity.this.shouldShowRequestPermissionRationale(
                                android.Manifest.permission.CAMERA)) {
                            CircleMainActivity.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CircleMainActivity.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            }).setNegativeButton("取消", null).create().show();
                        }
                    } else {
                        photoUtils.takePicture(CircleMainActivity.this);
                    }
                } else {
                    photoUtils.takePicture(CircleMainActivity.this);
                }
            }
        });
        dialogMoment.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialogMoment != null && dialogMoment.isShowing()) {
                    dialogMoment.dismiss();
                }

                photoUtils.selectPicture(CircleMainActivity.this);
            }
        });

        dialogMoment.show();
    }


    /**
     * 接收保存图片和拍摄的权限结果
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 101 comes from the save option, which asks for one permission, so only the first
        // result is checked.
        if (requestCode == 101) {
            boolean isSucceed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isSucceed) {
                saveImg();
            } else {
                Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
            }
        }

        // Code 100 comes from the camera option. Denials are counted across the three results, in
        // request order of storage, audio and camera. Zero denials opens CameraActivity; for
        // example, a denied audio grant gives a count of 1 and shows the toast instead.
        if (requestCode == 100) {
            int Nopermission = 0;
            if (grantResults.length >= 1) {
                boolean writeSD = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!writeSD) {
                    Nopermission++;

                }
                boolean recordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!recordPermission) {
                    Nopermission++;

                }
                boolean cameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermission) {
                    Nopermission++;

                }

                if (Nopermission == 0) {
                    Intent intent = new Intent(CircleMainActivity.this, CameraActivity.class);
                    startActivityForResult(intent, 888);
                } else {
                    Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                }


            }


        }
    }

}
