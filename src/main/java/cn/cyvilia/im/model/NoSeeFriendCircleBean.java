package cn.cyvilia.im.model;

/**
 * One tile of the moments-privacy member grid: an image resource and its kind
 * (0 member, 1 add, 2 delete).
 */
public class NoSeeFriendCircleBean {
    private int res;
    private int type;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
