package cn.cyvilia.im.server;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyvilia.im.model.ZhongziOpenBean;
import cn.cyvilia.im.model.ZhongziSendBean;
import cn.cyvilia.im.server.model.CollectionBean;
import cn.cyvilia.im.server.model.ContactFriend;
import cn.cyvilia.im.server.model.Fujinderen;
import cn.cyvilia.im.server.model.SeedAmount;
import cn.cyvilia.im.server.model.UploadUserFaceBean;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.network.http.RequestParams;
import cn.cyvilia.im.server.response.CreateGroupChatRoom;
import cn.cyvilia.im.server.response.GetGroupMemberResponse;
import cn.cyvilia.im.server.response.GetGroupResponsetwo;
import cn.cyvilia.im.server.response.SetPortraitResponse;
import cn.cyvilia.im.server.response.SpeechBean;

import java.io.File;

/**
 * The app's calls to its backend, in CircleAction's form: each posts a form to
 * /api/&lt;area&gt;.ashx?act=&lt;name&gt; and the signed-in user's id (config "userIdKey") goes along.
 */
public class SealAction extends BaseAction {

    SharedPreferences sp;

    public SealAction(Context context) {
        super(context);
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private RequestParams userParams() {
        RequestParams params = new RequestParams();
        params.add("userId", sp.getString("userIdKey", "-1"));
        return params;
    }

    /** Tags of the signed-in user: raw {code, result:[{id, flagName, userNumber, userList}]}. */
    public String queryFlag() throws HttpException {
        String url = getSelfURL("/api/moments.ashx?act=queryflag");
        return httpManager.post(url, userParams());
    }

    /** Creates a tag; userIds is comma-joined. Raw {code, result:{id}}. */
    public String addFlag(String flagName, String userIds) throws HttpException {
        String url = getSelfURL("/api/moments.ashx?act=addflag");
        RequestParams params = userParams();
        params.add("flagName", flagName);
        params.add("userIds", userIds);
        return httpManager.post(url, params);
    }

    /** Renames a tag and replaces its users; userIds is comma-joined. Raw {code}. */
    public String updateFlag(String flagId, String flagName, String userIds) throws HttpException {
        String url = getSelfURL("/api/moments.ashx?act=updateflag");
        RequestParams params = userParams();
        params.add("flagid", flagId);
        params.add("flagName", flagName);
        params.add("userIds", userIds);
        return httpManager.post(url, params);
    }

    /** Uploads a picture file (multipart); the reply carries its URL in imgurl. */
    public UploadUserFaceBean userface(String fileType, String filePath) throws HttpException {
        String url = getSelfURL("/api/upload.ashx?act=userface&fileType=" + fileType);
        RequestParams params = new RequestParams();
        params.put("file", new File(filePath));
        return jsonToBean(httpManager.post(url, params), UploadUserFaceBean.class);
    }

    /** Sets the moments wall picture of the signed-in user. */
    public SetPortraitResponse setMomentsUrl(String momentsUrl) throws HttpException {
        String url = getSelfURL("/api/user.ashx?act=setmomentsurl");
        RequestParams params = userParams();
        params.add("momentsUrl", momentsUrl);
        return jsonToBean(httpManager.post(url, params), SetPortraitResponse.class);
    }

    public String setSign(String sign) throws HttpException {
        String url = getSelfURL("/api/user.ashx?act=setsign");
        RequestParams params = userParams();
        params.add("sign", sign);
        return httpManager.post(url, params);
    }

    /** Raw {code}; code 200 when the old password matched. */
    public String updatePassword(String oldPassword, String newPassword) throws HttpException {
        String url = getSelfURL("/api/user.ashx?act=updatepassword");
        RequestParams params = userParams();
        params.add("oldPassword", oldPassword);
        params.add("newPassword", newPassword);
        return httpManager.post(url, params);
    }

    /** phones: JSON array [{"name":..,"phone":..}]; the reply lists the registered users among them. */
    public ContactFriend checkPhone(String phones) throws HttpException {
        String url = getSelfURL("/api/user.ashx?act=checkphone");
        RequestParams params = userParams();
        params.add("phones", phones);
        return jsonToBean(httpManager.post(url, params), ContactFriend.class);
    }

    public String deleteFriend(String friendId) throws HttpException {
        String url = getSelfURL("/api/friend.ashx?act=deletefriend");
        RequestParams params = userParams();
        params.add("friendId", friendId);
        return httpManager.post(url, params);
    }

    public CollectionBean allcoll() throws HttpException {
        String url = getSelfURL("/api/collection.ashx?act=allcoll");
        return jsonToBean(httpManager.post(url, userParams()), CollectionBean.class);
    }

    public String dellcoll(String id) throws HttpException {
        String url = getSelfURL("/api/collection.ashx?act=dellcoll");
        RequestParams params = userParams();
        params.add("id", id);
        return httpManager.post(url, params);
    }

    /** position: "lng,lat". */
    public Fujinderen nearbyPosition(String position) throws HttpException {
        String url = getSelfURL("/api/nearby.ashx?act=position");
        RequestParams params = userParams();
        params.add("position", position);
        return jsonToBean(httpManager.post(url, params), Fujinderen.class);
    }

    /** The people near the signed-in user's last position, nearest first. */
    public Fujinderen nearby() throws HttpException {
        String url = getSelfURL("/api/nearby.ashx?act=nearby");
        return jsonToBean(httpManager.post(url, userParams()), Fujinderen.class);
    }

    /** The communities of the signed-in user ("" = all of them). */
    public GetGroupResponsetwo queryGroupCharRoom(String id) throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=querygroupcharroom");
        RequestParams params = userParams();
        params.add("id", id);
        return jsonToBean(httpManager.post(url, params), GetGroupResponsetwo.class);
    }

    /** memberIds: comma-joined group ids. */
    public CreateGroupChatRoom createGroupCharRoom(String memberIds, String name) throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=creategroupcharroom");
        RequestParams params = userParams();
        params.add("memberIds", memberIds);
        params.add("name", name);
        return jsonToBean(httpManager.post(url, params), CreateGroupChatRoom.class);
    }

    /** The groups of a community. */
    public GetGroupMemberResponse getBigGroupMember(String biggroupId) throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=getbiggroupmember");
        RequestParams params = userParams();
        params.add("biggroupId", biggroupId);
        return jsonToBean(httpManager.post(url, params), GetGroupMemberResponse.class);
    }

    public SeedAmount amount() throws HttpException {
        String url = getSelfURL("/api/seed.ashx?act=amount");
        return jsonToBean(httpManager.post(url, userParams()), SeedAmount.class);
    }

    /**
     * type 0: ordinary, zhongzi seeds in each of hongbao packets; type 1: lucky, zhongzi seeds in
     * all, split at random among hongbao packets.
     */
    public ZhongziSendBean sendzhongzi(int zhongzi, int hongbao, String zhufu, String chatId, int type) throws HttpException {
        String url = getSelfURL("/api/seed.ashx?act=sendzhongzi");
        RequestParams params = userParams();
        params.add("zhongzi", String.valueOf(zhongzi));
        params.add("hongbao", String.valueOf(hongbao));
        params.add("zhufu", zhufu);
        params.add("chatId", chatId);
        params.add("type", String.valueOf(type));
        return jsonToBean(httpManager.post(url, params), ZhongziSendBean.class);
    }

    public ZhongziOpenBean openzhongzi(String redpacketId) throws HttpException {
        String url = getSelfURL("/api/seed.ashx?act=openzhongzi");
        RequestParams params = userParams();
        params.add("redpacketId", redpacketId);
        return jsonToBean(httpManager.post(url, params), ZhongziOpenBean.class);
    }

    /** The assistant's answer to a spoken or typed request. */
    public SpeechBean speechRecognition(String text) throws HttpException {
        String url = getSelfURL("/api/speech.ashx?act=recognition");
        RequestParams params = userParams();
        params.add("text", text);
        return jsonToBean(httpManager.post(url, params), SpeechBean.class);
    }

    /** The signed-in user's friends: {code, result:[{id, nickname, portraitUri, sign, ...}]}. */
    public Fujinderen getFriendAll() throws HttpException {
        String url = getSelfURL("/api/friend.ashx?act=all");
        return jsonToBean(httpManager.post(url, userParams()), Fujinderen.class);
    }

    /** The groups the signed-in user belongs to. */
    public GetGroupMemberResponse getMyGroups() throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=mygroups");
        return jsonToBean(httpManager.post(url, userParams()), GetGroupMemberResponse.class);
    }

    /** One user's record: raw {code, result:{id, nickname, portraitUri, sign, momentsUrl, ...}}. */
    public String getUserInfo(String userId) throws HttpException {
        String url = getSelfURL("/api/user.ashx?act=info");
        RequestParams params = new RequestParams();
        params.add("userId", userId);
        return httpManager.post(url, params);
    }

    /** Adds groups (comma-joined ids) to a community. Raw {code}. */
    public String addBigGroupMember(String biggroupId, String memberIds) throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=addbiggroupmember");
        RequestParams params = userParams();
        params.add("biggroupId", biggroupId);
        params.add("memberIds", memberIds);
        return httpManager.post(url, params);
    }

    /** Removes groups (comma-joined ids) from a community. Raw {code}. */
    public String delBigGroupMember(String biggroupId, String memberIds) throws HttpException {
        String url = getSelfURL("/api/group.ashx?act=delbiggroupmember");
        RequestParams params = userParams();
        params.add("biggroupId", biggroupId);
        params.add("memberIds", memberIds);
        return httpManager.post(url, params);
    }
}
