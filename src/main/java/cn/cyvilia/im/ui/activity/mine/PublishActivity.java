/*
 * Composes and sends a post of text, pictures or one video, running each network step through
 * CircleAction on AsyncTaskManager request codes. The launching intent gives the kind of post
 * under "type" and the chosen local files under "path". initView turns these into the grid's rows,
 * and the item click handler and the picker result keep those rows in step with pathList.
 * Publishing is a chain: each picture, or the video and then a frame taken from it, is uploaded
 * first, and only then is request 111 sent with the text and the collected addresses.
 * doInBackground and onSuccess share one code table: 111 publish, 10 plus an index per picture, 50
 * video, 51 video frame.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.PublishPhotoBean;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.async.OnDataListener;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.LoadDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.PublishPhotoAdapter;
import cn.cyvilia.im.ui.widget.DividerGridItemDecoration;
import cn.cyvilia.im.utils.Glide4Engine;
import cn.cyvilia.im.utils.SizeFilter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements View.OnClickListener, OnDataListener {

    private RecyclerView mRecyclerView;

    /**
     * Rows shown in the grid. Flag "0" is the add tile with an empty path, "1" is a picture and
     * "2" is the video. When the add tile is present it is the last row, and onActivityResult
     * relies on that when it removes the final element.
     */
    ArrayList<PublishPhotoBean> mList = new ArrayList<>();

    /**
     * Request code passed to Matisse and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 100;

    EditText etContent;
    TextView tvCancel;
    TextView tvPublish;

    private CircleAction action;
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Local file paths from the intent's "path" extra. Picture upload codes index into it, and the
     * video branch reads only its first entry.
     */
    ArrayList<String> pathList;
    /**
     * Addresses returned by picture uploads whose reply code was 200; they are sent with the
     * publish request.
     */
    private ArrayList<String> picAddrList = new ArrayList<>();
    /**
     * "video", "text" or anything else for pictures; it decides both the grid contents and which
     * upload path commitData takes.
     */
    String type;
    /**
     * Picture uploads still waiting for a reply; the publish request is queued when it reaches
     * zero.
     */
    int picRequest;

    PublishPhotoAdapter adapter;

    /**
     * Address returned by the video upload and passed to publish.
     */
    String videourl;
    /**
     * First holds the local path of the saved video frame, then the frame's uploaded address,
     * which publish reads.
     */
    String videoPicPath = "";
    String videoPicUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        mHeadLayout.setVisibility(View.GONE);

        // Both extras are read here and used unchecked in initView: equals is called on type, and
        // pathList is read for video and picture posts.
        pathList = getIntent().getStringArrayListExtra("path");
        type = getIntent().getStringExtra("type");

        mAsyncTaskManager = AsyncTaskManager.getInstance(PublishActivity.this);
        action = new CircleAction(this);

        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        tvCancel = findViewById(R.id.tv_cancel);
        tvPublish = findViewById(R.id.tv_publish);
        tvCancel.setOnClickListener(this);
        tvPublish.setOnClickListener(this);

        // For pictures, 4 paths give 4 rows flagged "1" plus the add tile, so 5 rows. 9 paths give
        // 9 rows and no add tile, which caps a post at nine pictures.
        if (type.equals("video")) {
            PublishPhotoBean bean = new PublishPhotoBean();
            bean.setPath(pathList.get(0));
            bean.setFlag("2");
            mList.add(bean);
            setAdapterData();
        } else if (type.equals("text")) {
            // A text-only post has no grid rows; only the header with the text field and the
            // footer are shown.
            mList = null;
            setAdapterData();
        } else {
            for (int i = 0; i < pathList.size(); i++) {
                PublishPhotoBean bean = new PublishPhotoBean();
                bean.setPath(pathList.get(i));
                bean.setFlag("1");
                mList.add(bean);
            }
            if (pathList.size() < 9) {
                PublishPhotoBean bean = new PublishPhotoBean();
                bean.setPath("");
                bean.setFlag("0");
                mList.add(bean);
            }
            setAdapterData();
        }
    }

    private void setAdapterData() {

        // Three cells per row. The text field goes in as the adapter's header and the options
        // layout as its footer, around the picture cells.
        GridLayoutManager manager = new GridLayoutManager(PublishActivity.this, 3);

        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(PublishActivity.this));
        mRecyclerView.setLayoutManager(manager);

        adapter = new PublishPhotoAdapter(PublishActivity.this);

        adapter.addHeaderView(getEditContentView());
        adapter.addFooterView(getFootView());

        mRecyclerView.setAdapter(adapter);
        adapter.setNewData(mList);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is mList, so the bean here is the row that was tapped.
                PublishPhotoBean bean = (PublishPhotoBean) adapter.getData().get(position);
                if (bean.getFlag().equals("0")) {
                    // mList still includes the add tile at this point, so 10 minus its size is the
                    // room left under nine pictures. With 3 pictures the list holds 4 rows and the
                    // picker allows 6.
                    selectPhoto(10 - mList.size());
                } else {
                    // The same index is removed from both lists, so pathList, which the upload
                    // codes index, keeps matching the pictures in the grid.
                    pathList.remove(position);
                    mList.remove(position);

                    // Removing a picture from a full grid leaves no add tile, so one is appended
                    // at the end. For example, 9 pictures minus one gives 8 rows plus a new add
                    // tile.
                    if (!mList.isEmpty()) {
                        boolean hasAdd = false;
                        for (PublishPhotoBean photoBean : mList) {
                            if (photoBean.getFlag().equals("0")) {
                                hasAdd = true;
                                break;
                            }
                        }
                        if (!hasAdd) {
                            PublishPhotoBean addbean = new PublishPhotoBean();
                            addbean.setPath("");
                            addbean.setFlag("0");
                            mList.add(addbean);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 发表文字
     */
    public View getEditContentView() {
        // Inflated without a parent; etContent is the field whose text the publish request sends.
        View view = LayoutInflater.from(PublishActivity.this).inflate(R.layout.publish_head_view, null);
        etContent = view.findViewById(R.id.et_content);
        return view;
    }

    private View getFootView() {
        View view = LayoutInflater.from(this).inflate(R.layout.publish_foot_view, null);

        RelativeLayout rlLocation = (RelativeLayout) view.findViewById(R.id.rl_location);
        RelativeLayout rlWhoSee = (RelativeLayout) view.findViewById(R.id.rl_who_see);
        RelativeLayout rlRemind = (RelativeLayout) view.findViewById(R.id.rl_remind);

        return view;
    }

    /**
     * 选择相册中图片
     *
     * @param count 最多可选数量
     */
    private void selectPhoto(int count) {

        // Only still images can be picked, at most count of them, and SizeFilter receives 320, 320
        // and 5 * K * K as its limits. The selection comes back in onActivityResult under
        // REQUEST_CODE_PHOTO.
        Matisse.from(PublishActivity.this)
                .choose(MimeType.ofImage())//只显示照片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .theme(R.style.Matisse_Zhihu)
                .capture(true)//选择照片时，是否显示拍照
                .captureStrategy(
                        new CaptureStrategy(true, "cn.cyvilia.im.FileProvider", "test"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同；参数3共有目录下的子目录
                .maxSelectable(count)//最大选择数量
                .addFilter(new SizeFilter(320, 320, 5 * Filter.K * Filter.K))//图片过滤
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new Glide4Engine())//图片加载方式，Glide4需要自定义实现
                .originalEnable(true)//是否显示原图选项
                .maxOriginalSize(10)//最大原图size,仅当originalEnable为true的时候才有效
                .autoHideToolbarOnSingleTap(true)//单击时自动隐藏工具栏
                .showSingleMediaType(true)//只显示一种媒体类型
                .setOnCheckedListener(new OnCheckedListener() {//监听被选中的图片
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            List<String> curPaths = Matisse.obtainPathResult(data);
            // Drops the last row, the add tile, before the new pictures are appended. A fresh tile
            // is added afterwards only below nine rows: 3 pictures plus 6 new ones give 9 rows and
            // no tile, while 3 plus 2 give 5 rows and a tile.
            mList.remove(mList.size() - 1);
            for (int i = 0; i < curPaths.size(); i++) {
                PublishPhotoBean bean = new PublishPhotoBean();
                bean.setFlag("1");
                bean.setPath(curPaths.get(i));
                // New paths also go into pathList, so the upload loop in uploadImage covers them.
                pathList.add(curPaths.get(i));
                mList.add(bean);
            }
            if (mList.size() < 9) {
                PublishPhotoBean bean = new PublishPhotoBean();
                bean.setPath("");
                bean.setFlag("0");
                mList.add(bean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_publish) {
            // The publish button is disabled here and enabled again, with the loading dialog
            // dismissed, when no text, picture or video is left to send or when the publish fails.
            // Otherwise the dialog is dismissed once the publish reply arrives; for a video,
            // already once the upload answers.
            v.setEnabled(false);
            LoadDialog.show(PublishActivity.this);
            commitData();
        }
    }

    /**
     * 上传数据
     */
    private void commitData() {
        // A text post goes straight to publish, and only an empty field is refused. Picture and
        // video posts start with their uploads instead.
        if (type.equals("text")) {
            if (!etContent.getText().toString().equals("")) {
                mAsyncTaskManager.request(111, PublishActivity.this);
            } else {
                NToast.shortToast(PublishActivity.this, "请输入内容");
                LoadDialog.dismiss(PublishActivity.this);
                tvPublish.setEnabled(true);
            }
        } else if (type.equals("video")) {
            // The video branch needs a non-empty first path, because the upload and frame steps
            // read pathList.get(0).
            if (pathList != null && pathList.size() > 0 && !TextUtils.isEmpty(pathList.get(0))) {
                uploadVideo();
            } else {
                NToast.shortToast(PublishActivity.this, "请选择视频");
                LoadDialog.dismiss(PublishActivity.this);
                tvPublish.setEnabled(true);
            }
        } else {
            if (pathList != null && pathList.size() > 0) {
                uploadImage();
            } else {
                NToast.shortToast(PublishActivity.this, "请选择图片");
                LoadDialog.dismiss(PublishActivity.this);
                tvPublish.setEnabled(true);
            }
        }
    }

    private void uploadImage() {
        // picRequest counts the outstanding image uploads. It is set before any request is queued,
        // so replies that arrive early count down from the full total. A retry starts from no
        // uploaded addresses.
        picRequest = pathList.size();
        picAddrList.clear();
        for (int i = 0; i < pathList.size(); i++) {
            // Picture i is sent as request code 10 + i, and doInBackground and onSuccess map the
            // code back to that index. With 3 pictures the codes are 10, 11 and 12.
            mAsyncTaskManager.request(i + 10, PublishActivity.this);
        }
    }

    private void uploadVideo() {
        // Code 50 starts the video chain: the video upload, then the frame upload as 51, then
        // publish as 111.
        mAsyncTaskManager.request(50, PublishActivity.this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result = null;
        try {
            if (requestCode == 111) {
                // videourl and videoPicPath hold the video's addresses only after the video chain
                // has run. For text or pictures they are still null and "", and for text
                // picAddrList is empty.
                result = action.publish(etContent.getText().toString(), videourl, videoPicPath, picAddrList);
            } else if (requestCode >= 10 && requestCode < pathList.size() + 10) {
                int i = requestCode - 10;
                File file = new File(pathList.get(i));
                String fileName = file.getName();
                // Takes the extension after the last dot, so "IMG_1.png" is sent as ".png". A name
                // without a dot gives the whole name after a leading dot.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                result = action.momentPic("." + suffix, file);
            } else if (requestCode == 50) {
                File file = new File(pathList.get(0));
                String fileName = file.getName();
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                Log.e("视频类型", suffix);
                result = action.video("." + suffix, file);
            } else if (requestCode == 51) {
                // videoPicPath here is still the local frame file that onSuccess saved after code
                // 50.
                File file = new File(videoPicPath);
                file.exists();
                result = action.momentPic(".jpg", file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // The pathList null check keeps text posts out of the picture branch.
            if (requestCode >= 10 && pathList != null && requestCode < pathList.size() + 10) {
                // The count drops whatever code the server returns. A refused picture is therefore
                // left out of picAddrList, and publish still goes out once every reply is in: 3
                // uploads with one non-200 reply send publish with 2 addresses.
                picRequest--;
                String s = (String) result;
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                String imgurl = jsonObject.optString("imgurl");
                if (code == 200) {
                    picAddrList.add(imgurl);
                } else {
                    Toast.makeText(PublishActivity.this, "服务器异常" + code, Toast.LENGTH_SHORT).show();
                }
                if (picRequest == 0) {
                    mAsyncTaskManager.request(111, PublishActivity.this);
                }
            }

            if (requestCode == 50) {
                String s = (String) result;
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    videourl = jsonObject.getString("videourl");
                    // The frame is taken from the local video and written as a JPEG before its
                    // upload is queued as 51.
                    Bitmap videoThumb = getVideoThumb(pathList.get(0));
                    videoPicPath = saveBitmap(videoThumb);
                    mAsyncTaskManager.request(51, PublishActivity.this);
                } else {
                    Toast.makeText(PublishActivity.this, "服务器异常" + jsonObject.getInt("code"), Toast.LENGTH_SHORT).show();
                    tvPublish.setEnabled(true);
                }
                LoadDialog.dismiss(this);
            }

            if (requestCode == 51) {
                String s = (String) result;
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.getInt("code");
                // Replaces the local frame path with the uploaded address before publish is
                // queued. The order matters because request 111 reads videoPicPath.
                videoPicPath = jsonObject.getString("imgurl");
                mAsyncTaskManager.request(111, PublishActivity.this);
            }

            if (requestCode == 111) {
                String s = (String) result;
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    NToast.shortToast(PublishActivity.this, "发表成功");
                    // Result code 999 with an empty intent tells the caller the post went out.
                    setResult(999, new Intent());
                    finish();
                } else {
                    Toast.makeText(PublishActivity.this, "服务器异常" + jsonObject.getInt("code"), Toast.LENGTH_SHORT).show();
                    tvPublish.setEnabled(true);
                }
                LoadDialog.dismiss(this);
            }
        } catch (Exception e) {
            // A cast or JSON error in any branch dismisses the dialog and enables the button again
            // for another try.
            Toast.makeText(PublishActivity.this, "解析异常，请稍后再试", Toast.LENGTH_SHORT).show();
            LoadDialog.dismiss(this);
            tvPublish.setEnabled(true);
        }
    }

    /**
     * Any failure dismisses the dialog and enables the button again for a retry. For image
     * uploads, picRequest is not decremented on failure, so the publish request is never sent.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(this);
        tvPublish.setEnabled(true);
        Toast.makeText(PublishActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
    }

    public Bitmap getVideoThumb(String path) {
        // Reads a frame of the local video with MediaMetadataRetriever; getFrameAtTime without a
        // time lets the retriever choose which frame to return.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes a JPEG at quality 100 to /cyvilia/ under external storage, named by the current time
     * in milliseconds. On an I/O error it returns "".
     */
    public String saveBitmap(Bitmap bmp) {
        try {
            String sdCardDir = Environment.getExternalStorageDirectory() + "/cyvilia/";
            File dirFile = new File(sdCardDir);  //目录转化成文件夹
            if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                dirFile.mkdirs();
            }                                       //文件夹有啦，就可以保存图片啦
            // Named by the current time in milliseconds, so frames saved at different moments get
            // different files.
            String picName = new Date().getTime() + ".jpg";
            File file = new File(sdCardDir, picName);// 在SDcard的目录下创建图片文件
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The returned path is built from the same directory and name as the file just
            // written.
            String picPath = Environment.getExternalStorageDirectory() + "/cyvilia/" + picName;
            Log.e("saveBitMap", "saveBitmap: 图片保存到"+picPath);
            out.flush();
            out.close();
            return picPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
