/*
 * Plain data holder for one feed post: poster, time, text, images, video links, like count,
 * comment list and reward list.
 */
package cn.cyvilia.circle.bean;

import java.util.List;

public class CircleBean {
    public String headImageUrl;
    public String name;
    public String time;
    public String content;
    public List<String> imageUrls;
    public String videoUrl;
    public String videoPreUrll;
    public int likeNumber;
    public List<CommitBead> commitList;
    public List<CommitBead> rewardList;

}
