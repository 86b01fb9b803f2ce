/*
 * Shows one user's posts as a dated timeline: the logged-in user's own, or another user's when the
 * intent carries a non-empty "userId". onCreate works out which user it is and builds the views
 * and the list, and every onResume asks AsyncTaskManager for request 100. That request is served
 * by this class's doInBackground, onSuccess and onFailure, and onSuccess passes the parsed posts
 * to setData, which rebuilds the adapter content. In the owner's own album, the add entry opens a
 * bottom menu that leads to the Matisse picker, and onActivityResult then starts PublishActivity
 * with the chosen paths. iwHelper shows images full screen and gets the first chance to handle
 * back presses.
 */
package cn.cyvilia.im.ui.activity.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvilia.circle.bean.AllBean;
import cn.cyvilia.circle.bean.CircleListBean;
import cn.cyvilia.circle.task.CircleAction;
import cn.cyvilia.im.R;
import cn.cyvilia.im.model.PhotoAlbumBean;
import cn.cyvilia.im.server.network.async.AsyncTaskManager;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.utils.NToast;
import cn.cyvilia.im.server.widget.BottomMenuDialog;
import cn.cyvilia.im.ui.activity.BaseActivity;
import cn.cyvilia.im.ui.adapter.mine.PhotoAlbumAdapter;
import cn.cyvilia.im.ui.widget.PhotoAlbumDivideLine;
import cn.cyvilia.im.utils.Constants;
import cn.cyvilia.im.utils.Glide4Engine;
import cn.cyvilia.im.utils.GlideSimpleLoader;
import cn.cyvilia.im.utils.GsonBeanFactory;
import cn.cyvilia.im.utils.SizeFilter;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The "config" preferences, read for the logged-in id, nickname and portrait.
     */
    private SharedPreferences sp;
    /**
     * Id whose posts are fetched: the stored login id, replaced in onCreate by a non-empty
     * "userId" extra.
     */
    private String userId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    public static final int REQUEST_CODE_PHOTO = 100;
    public static final int REQUEST_CODE_VIDEO = 101;
    private PhotoAlbumAdapter mPhotoAlbumAdapter;
    List<PhotoAlbumBean> list;
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * True when viewing someone else's album. It hides the add entry in setData, is handed to the
     * adapter, and makes initView take the header name and portrait from the intent.
     */
    private boolean isNotSelf;
    private String userName;
    /**
     * Set in initView before initRecyclerView hands userName and headUrl to the adapter header, so
     * that call order in onCreate matters.
     */
    private String headUrl;
    /**
     * Scratch reference, reassigned for every entry that setData or addData builds.
     */
    PhotoAlbumBean bean;
    List<String> imgList;
    String yearTag;
    String monthTag;
    String dayTag;
    int page = 1;
    private CircleAction action;
    /**
     * Guards the page increment in the scroll listener, so one pass through the list end bumps
     * page only while the flag is false.
     */
    boolean isLoadingMore = false;
    private TextView nodata;
    private BottomMenuDialog dialog;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 102;
    private ImageWatcherHelper iwHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        action = new CircleAction(this);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        userId = sp.getString("userIdKey", "");
        String NotselfUserId = getIntent().getStringExtra("userId");
        if (NotselfUserId != null && !NotselfUserId.equals("")) {
            isNotSelf = true;
            userId = NotselfUserId;
        }
        // initView must run before initRecyclerView: it finds mRecyclerView and fills headUrl and
        // userName, which the adapter header reads.
        initView();
        initRecyclerView();
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, for example after coming back from PublishActivity.
        loadData();
    }

    private void loadData() {
        mAsyncTaskManager.request(100, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        String json = null;
        if (requestCode == 100) {
            try {
                json = action.getCircleData(
                        "",
                        "0",
                        userId, "");

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result leaves the screen unchanged. A parsed code other than "200" swaps the list
        // for the no-data text, and a later "200" swaps it back.
        if (requestCode == 100 && result!=null) {
            CircleListBean circleListBean = GsonBeanFactory
                    .getBean(result.toString(), CircleListBean.class);
            if (circleListBean.getCode().equals("200")) {
                nodata.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                setData(circleListBean.getResult());
            }
            else {
                nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == 100) {
            // Shows a toast and nothing else, so the entries already shown stay visible.
            NToast.shortToast(this, "服务器异常");
        }
    }
    /**
     * Builds a new list on every call, so a reload replaces the shown entries instead of adding to
     * them. When the user views their own album, the add-camera placeholder is always the first
     * entry. Dates are cut from create_date by position once it is longer than 10 characters:
     * "2018-10-22 12:23:11" gives year "2018", month "10" and day "22".
     */
    private void setData(List<AllBean> result) {
        list = new ArrayList<PhotoAlbumBean>();

        bean = new PhotoAlbumBean();
        bean.setType(Constants.ADD_CAMERA);
        if (!isNotSelf) {
            list.add(bean);
        }
        for (int i=0; i<result.size(); i++) {
            bean = new PhotoAlbumBean();
            bean.setContent(result.get(i).getMessage());
            bean.setId(result.get(i).getMessage_id());
            if (!TextUtils.isEmpty(result.get(i).getCreate_date()) && result.get(i).getCreate_date().length()>10) {
                bean.setYear(result.get(i).getCreate_date().substring(0, 4));
                bean.setMonth(result.get(i).getCreate_date().substring(5, 7));
                bean.setDay(result.get(i).getCreate_date().substring(8, 10));
            }
            // The first post always shows both the year and the day header.
            if (i == 0) {
                bean.setShowYear(true);
                bean.setShowDay(true);
            }
            else {
                // The previous post's bean is the last one in the list. Its date fields are
                // compared, so a post whose create_date was too short to cut has none to compare.
                PhotoAlbumBean last = list.get(list.size() - 1);
                // The year header shows only when the year differs from the previous post's.
                // "2018-09-01…" after "2018-10-22…" keeps it hidden, and "2017-12-31…" after that
                // shows it.
                if (TextUtils.equals(bean.getYear(), last.getYear())) {
                    bean.setShowYear(false);
                } else {
                    bean.setShowYear(true);
                }
                // The day header hides only when both month and day match the previous post.
                // "…-10-22" after "…-10-22" hides it, and "…-10-21" shows it. The year is not part
                // of this test.
                if (TextUtils.equals(bean.getMonth(), last.getMonth()) && TextUtils.equals(bean.getDay(), last.getDay())) {
                    bean.setShowDay(false);
                } else {
                    bean.setShowDay(true);
                }
            }

            // The type depends on which fields are filled. With neither, the post is text. With
            // pics only, it is an image post whose comma list "a.jpg,b.jpg" becomes two files.
            // With video only, it is a one-file video post. A post with both matches none of the
            // branches, so no type or files are set on its bean.
            if (TextUtils.isEmpty(result.get(i).getPics()) && TextUtils.isEmpty(result.get(i).getVideo())) {
                bean.setType(Constants.PUSH_TEXT);
            }
            else if (!TextUtils.isEmpty(result.get(i).getPics()) && TextUtils.isEmpty(result.get(i).getVideo())) {
               bean.setType(Constants.PUSH_IMAGE);
               String[] picArray = result.get(i).getPics().split(",");
               bean.setFiles(Arrays.asList(picArray));
            }
            else if (TextUtils.isEmpty(result.get(i).getPics()) && !TextUtils.isEmpty(result.get(i).getVideo())) {
                bean.setType(Constants.PUSH_VIDEO);
                List<String> realViedoList = new ArrayList<>();
                realViedoList.add(result.get(i).getVideo());
                bean.setFiles(realViedoList);
            }
            list.add(bean);
        }
        // Gives the adapter the whole rebuilt list.
        mPhotoAlbumAdapter.setFriendCircleBeans(list);
    }

    private void initRecyclerView() {
        // Glide requests pause while the list moves and resume once it is idle, which keeps image
        // loading from competing with scrolling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState== RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(PhotoAlbumActivity.this).resumeRequests();
                } else {
                    Glide.with(PhotoAlbumActivity.this).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the layout manager is set to a LinearLayoutManager just
                // below. The condition fires while scrolling down near the end: with 20 items, a
                // last visible position of 18 passes (18 >= 18).
                int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                if (lastVisibleItem >= totalItemCount - 2 && dy>0) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page++;
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new PhotoAlbumDivideLine(this));
        mPhotoAlbumAdapter = new PhotoAlbumAdapter(this, isNotSelf);
        // The header takes the "momentUrl" extra together with the portrait and name that initView
        // resolved.
        mPhotoAlbumAdapter.addHeadView(getIntent().getStringExtra("momentUrl"), headUrl, userName, "");
        mRecyclerView.setAdapter(mPhotoAlbumAdapter);
        // A tap on the add entry opens the photo/video menu. A long press goes straight to
        // PublishActivity in "text" mode.
        mPhotoAlbumAdapter.setClickListener(new PhotoAlbumAdapter.ClickListenerInterface() {
            @Override
            public void OnClick() {
                showPhotoDialog();
            }

            @Override
            public void OnLongClick() {
                Intent intent = new Intent(PhotoAlbumActivity.this, PublishActivity.class);
                intent.putExtra("type", "text");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swpie_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nodata = (TextView) findViewById(R.id.show_no_data);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        // mTitle is inherited from BaseActivity.
        mTitle.setText(getString(R.string.gallery));
        // isNotSelf is already final here, because onCreate sets it before calling initView.
        if (isNotSelf) {
            headUrl = getIntent().getStringExtra("portraitUri");
            userName = getIntent().getStringExtra("nickName");
        }
        else {
            userName = getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname","");
            headUrl = getSharedPreferences("config", MODE_PRIVATE).getString("loginPortrait","");
        }
        // Pull-to-refresh only stops the spinner and starts no new request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_title) {
            // Going through onBackPressed means an open image viewer closes before the activity
            // does.
            onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed reports whether the viewer used the press. The activity finishes only
        // when it did not.
        if (!iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private void addData() {
        bean = new PhotoAlbumBean();
        imgList = new ArrayList<>();
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212231136944.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212231145650.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212270989637.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/2018102217523771025.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212231136944.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212231145650.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212270989637.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/2018102217523771025.jpg");
        imgList.add("http://203.0.113.10:8082/user/21/circle/images/2018102212231136944.jpg");

        bean.setType(Constants.PUSH_IMAGE);
        bean.setContent("发布9张图片");
        bean.setYear("2018");
        bean.setMonth("10");
        bean.setDay("22");
        bean.setShowYear(false);
        bean.setShowDay(false);
        bean.setFiles(imgList);

        list.clear();
        list.add(bean);
        mPhotoAlbumAdapter.addFriendCircleBeans(list);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Any menu still showing is closed before a new one is built, so two menus never stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The confirm listener handles the first option (photos) and the middle listener the
        // second (video).
        dialog = new BottomMenuDialog(mContext, "选择照片", "选择视频", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The photo path checks the camera permission because selectPhoto turns on
                // capture. If it is granted, the picker opens. If not, the app either asks again
                // directly or first shows a dialog whose confirm button asks. Neither route opens
                // the picker in this method; onRequestPermissionsResult opens it once granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否为android6.0系统版本，如果是，需要动态添加权限
                    int checkPermission = checkSelfPermission(Manifest.permission.CAMERA);//检查是否有相机权限
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {//没有授权，编写申请权限代码
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            new AlertDialog.Builder(mContext).setMessage("您需要在设置里打开相机权限。").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            }).setNegativeButton("取消", null).create().show();
                            return;
                        }
                    } else {
                        selectPhoto();
                    }
                } else {
                    selectPhoto();
                }
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The video path opens the picker without any camera permission check.
                selectVideo();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera permission granted in the prompt opens the photo picker that asked for it.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectPhoto();
        }
    }

    private void selectVideo() {
        // Picks exactly one video and offers only video. The SizeFilter is built with 320, 320 and
        // 1024*1024*5 = 5,242,880.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .theme(R.style.Matisse_Zhihu)
                .countable(false)
                .addFilter(new SizeFilter(320, 320, 1024 * 1024 * 5))
                .maxSelectable(1)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new Glide4Engine())
                .showSingleMediaType(true)
                .forResult(REQUEST_CODE_VIDEO);
    }

    private void selectPhoto() {
        // Picks up to 9 images, with numbered selection and camera capture. Capture uses the given
        // file-provider authority and directory name. The SizeFilter is built with 320, 320 and
        // 1024*1024*3 = 3,145,728, and the picker is locked to portrait.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Zhihu)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider", "cyvilia"))
                .maxSelectable(9)
                .addFilter(new SizeFilter(320, 320, 1024 * 1024 * 3))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .showSingleMediaType(true)
                .forResult(REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches hand the picked paths to PublishActivity as "path", differing only in the
        // "type" extra. Cancelled picks or other result codes do nothing. The cast relies on
        // Matisse returning an ArrayList.
        if(requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK){
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putStringArrayListExtra("path", (ArrayList<String>) Matisse.obtainPathResult(data));
            intent.putExtra("type", "photo");
            startActivity(intent);
        }
        else if(requestCode == REQUEST_CODE_VIDEO && resultCode == RESULT_OK){
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putStringArrayListExtra("path", (ArrayList<String>) Matisse.obtainPathResult(data));
            intent.putExtra("type", "video");
            startActivity(intent);
        }
    }

    public void  showPicture(ImageView clickedImage, ArrayList<String> urlList) {
        SparseArray<ImageView> mapping = new SparseArray<>();
        mapping.put( 0, clickedImage );
        List<Uri> uriList = convert(urlList);
        // The viewer always opens at index 0, so the first URL is shown first whichever image was
        // tapped.
        iwHelper.show(uriList, 0);
    }


    /**
     * Parses each string with Uri.parse and keeps the input order.
     */
    private List<Uri> convert(List<String> data) {
        List<Uri> list = new ArrayList<>();
        for (String d: data) {
            list.add(Uri.parse(d));
        }
        return list;
    }

}
