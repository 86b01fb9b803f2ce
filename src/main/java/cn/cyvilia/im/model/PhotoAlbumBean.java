/*
 * A plain bean for one row of the album timeline, filled field by field through its setters.
 * Nothing checks that the fields agree with each other or with type, so each row's view uses
 * whichever fields its layout needs. The class holds no logic beyond storing and returning values.
 */
package cn.cyvilia.im.model;

import java.util.List;

/**
 * One row of the photo album timeline; type is one of the Constants view types. For the header
 * row, content holds the avatar URL and head_img the background URL.
 */
public class PhotoAlbumBean {
    /**
     * Decides which layout the row gets, and therefore which of the other fields are read for that
     * row.
     */
    private int type;
    private String id;
    private String content;
    /**
     * Year, month and day are kept as strings exactly as set; nothing here parses or checks them.
     */
    private String year;
    private String month;
    private String day;
    /**
     * These two flags are set on their own and are not worked out from year or day, so whoever
     * fills the rows decides when a date label repeats.
     */
    private boolean showYear;
    private boolean showDay;
    /**
     * setFiles stores the list it is given, not a copy, so later changes to that list show up in
     * this row.
     */
    private List<String> files;
    private String head_img;
    private String user_name;
    private String userSignature;
    /**
     * share_title and share_image have getters but no setters in this class, so code shown here
     * only ever reads them.
     */
    private String share_title;
    private String share_image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public boolean isShowDay() {
        return showDay;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_image() {
        return share_image;
    }
}
