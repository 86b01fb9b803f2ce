/*
 * Plain holder with public fields for one dated entry, its text, its image URLs and its video
 * URLs.
 */
package cn.cyvilia.im.model;

import java.util.List;

public class GalleryBean {
    public String year;
    public String month;
    public String day;
    public String content;
    public int imageNumber;//1/2/3/4+
    public List<String> imageUrls;
    public String videoPreUrll;//有可能
    public String videoUrl;
}
