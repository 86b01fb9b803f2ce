package cn.cyvilia.im.server.model;

/**
 * Reply of a picture upload: code and the stored picture's URL.
 */
public class UploadUserFaceBean {
    private int code;
    private String imgurl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
