/*
 * Wraps the moments HTTP API: most methods build a URL with getSelfURL from an action path, fill
 * RequestParams and post them through the inherited httpManager, returning the response body
 * unparsed. all() alone turns the response into an AllBean. The three upload methods send one file
 * through HttpConnectionUtil.uploadFile instead. Some methods read the current user id from the
 * "config" preferences under "userIdKey"; delcomment, grant, giftall and getCircleData send no
 * userId.
 */
package cn.cyvilia.circle.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvilia.circle.bean.AllBean;
import cn.cyvilia.circle.utils.HttpConnectionUtil;
import cn.cyvilia.im.server.BaseAction;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.network.http.RequestParams;
import cn.cyvilia.im.server.utils.NLog;

import java.io.File;
import java.util.ArrayList;

public class CircleAction extends BaseAction {

    /**
     * Opened once in the constructor, but getString is called on each request, so a user id
     * written later is picked up by the next call.
     */
    SharedPreferences sp ;
    public CircleAction(Context context) {
        super(context);
        sp = context.getSharedPreferences("config",Context.MODE_PRIVATE) ;
    }

    public String publish(String message, String video, String video_pic, ArrayList<String> pics ) throws HttpException {
        // With no stored id the literal "-1" is sent as userId; nothing here stops the request.
        String userid = sp.getString("userIdKey","-1");
        StringBuilder strpics = new StringBuilder();
        String url = getSelfURL("/api/moments.ashx?act=publish");
        RequestParams params = new RequestParams();
        params.add("message",message);
        params.add("video",video);
        params.add("video_pic",video_pic);
        params.add("userId",userid);
        // Picture paths are joined with commas, no trailing comma: ["a.jpg","b.jpg"] becomes
        // "a.jpg,b.jpg"; a null or empty list still sends the "pics" key, as an empty string.
        if(pics!=null&&pics.size()>0){
            for(int i=0;i<pics.size();i++){
              strpics.append(pics.get(i));
              if(i!=pics.size()-1){
                  strpics.append(",");
              }
            }
          params.add("pics",strpics.toString());
        }else{
            params.add("pics","");
        }
        Log.e("发布圈子的参数", "message:" + message + "\nvideo:" + video + "\nvideo_pic:" + video_pic + "\npics:" + strpics.toString());
        // The server reply is returned as-is; HttpException from the post propagates to the
        // caller.
        return httpManager.post(url,params);
    }



    /**
     * 查询所有的圈子记录
     * @param userflag  谁能看
     * @param pageIndex 查询第几页
     * @param state     查询的动态状态
     */
    public AllBean all(String userflag,String pageIndex, String state) throws Exception {

        AllBean bean = null;
        String action = "/api/moments.ashx?act=all";
        String url = getSelfURL(action);
        RequestParams params = new RequestParams();
        params.add("userflag",userflag);
        params.add("pageIndex",pageIndex);
        params.add("state",state);
        String buffer = httpManager.post(url,params);

        // A null or empty reply leaves bean null, so callers must handle a null result as well as
        // exceptions from parsing.
        if (!TextUtils.isEmpty(buffer)) {
            NLog.e("GetTokenResponse", buffer);
            bean = jsonToBean(buffer, AllBean.class);
        }

        return bean;
    }


    public String praise(String message_id) throws Exception {
        String userid = sp.getString("userIdKey","-1");
        String action = "/api/moments.ashx?act=praise";

        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("message_id",message_id);
        params.add("userId",userid);
        return httpManager.post(url,params);
    }
    /**
     * Unlike comment(), no userId is sent; the key "commet_text" is spelled the same way in both
     * methods.
     */
    public String delcomment(String message_id,String commet_text) throws Exception {
        String action = "/api/moments.ashx?act=delcomment";

        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("message_id",message_id);
        params.add("commet_text",commet_text);
        return httpManager.post(url,params);
    }
    public String comment(String message_id,String commet_text) throws Exception {
        String userid = sp.getString("userIdKey","-1");
        String action = "/api/moments.ashx?act=comment";

        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("message_id",message_id);
        params.add("commet_text",commet_text);
        params.add("userId",userid);
        return httpManager.post(url,params);
    }

    /**
     * Sends only the moment and gift ids, with no user id from preferences.
     */
    public String grant(String message_id,String gift_id) throws Exception {
        String action = "/api/moments.ashx?act=grant";
        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("message_id",message_id);
        params.add("gift_id",gift_id);
        return httpManager.post(url,params);
    }

    /**
     * Here the user is passed by the caller under the key "uid", not read from preferences.
     */
    public String giftall(String uid) throws Exception {
        String action = "/api/moments.ashx?act=giftall";
        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("uid",uid);
        return httpManager.post(url,params);
    }


    public String momentPic(String filetype, File file) throws Exception {
        // filetype is appended to the query string as given, without encoding.
        String action = "/api/upload.ashx?act=moments&fileType="+filetype;

        String url = getSelfURL(action);
        // The single file is passed as a one-element path array.
        return HttpConnectionUtil.uploadFile(url, new String[]{file.getAbsolutePath()});
    }



    public String userface(String filetype, File file) throws Exception {
        String action = "/api/upload.ashx?act=userface&fileType="+filetype;
        String url = getSelfURL(action);
        return HttpConnectionUtil.uploadFile(url, new String[]{file.getAbsolutePath()});
    }
    public String video(String filetype, File file) throws Exception {
        // Same as momentPic and userface except for the upload_video.ashx endpoint.
        String action = "/api/upload_video.ashx?act=video&fileType="+filetype;
        String url = getSelfURL(action);
        return HttpConnectionUtil.uploadFile(url, new String[]{file.getAbsolutePath()});
    }


    /**
     * Same endpoint as all(), but with uid sent and the raw response returned.
     */
    public String getCircleData(String userflag,String pageIndex, String uid, String state) throws Exception {
        String action = "/api/moments.ashx?act=all";

        String url = getSelfURL(action);

        RequestParams params = new RequestParams();

        params.add("userflag",userflag);
        params.add("pageIndex",pageIndex);
        // uid comes from the caller, so this can query on behalf of any user id, not only the
        // stored one.
        params.add("uid",uid);
        params.add("state",state);
        return httpManager.post(url,params);
    }




    /**
     * 删除圈子的动态
     * @param momentId 动态的id
     * @return 服务端返回的结果
     * @throws HttpException
     */
    public Object delmoment(String momentId ) throws HttpException {
        String userid = sp.getString("userIdKey","-1");
        // The action is "delmoments" and the id goes under "momentsID"; the declared Object return
        // holds the String reply.
        String action = "/api/moments.ashx?act=delmoments";

        String url = getSelfURL(action);

        RequestParams params = new RequestParams();
        params.add("momentsID",momentId);
        params.add("userId",userid);
        return httpManager.post(url,params);
    }
}
