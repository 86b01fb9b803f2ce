/*
 * Holds an avatar URL, a name, an int number and a long time stamp, as the field comments
 * describe. Its setters return this so calls can chain.
 */
package cn.cyvilia.im.model;

public class ZhongzilingquBean {
    private String headUrl;//":"头像链接",
    private String name;//":"用户昵称",
    private int number;//":4,金额
    private long time;//":12531613453413 时间戳

    public int getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Returning this allows new ZhongzilingquBean().setName(n).setNumber(4).setTime(t) in one
     * expression.
     */
    public ZhongzilingquBean setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public ZhongzilingquBean setName(String name) {
        this.name = name;
        return this;
    }

    public ZhongzilingquBean setNumber(int number) {
        this.number = number;
        return this;
    }

    public ZhongzilingquBean setTime(long time) {
        this.time = time;
        return this;
    }
}
