package cn.cyvilia.im.model;

/**
 * One tile of the publish grid: flag "0" the add tile, "1" a picture, "2" a video.
 */
public class PublishPhotoBean {
    private String path;
    private String flag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
