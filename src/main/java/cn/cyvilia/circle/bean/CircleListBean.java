package cn.cyvilia.circle.bean;

import java.util.List;

/**
 * Reply of the moments endpoints: a code ("200" on success) and, for the feed, the posts.
 */
public class CircleListBean {
    private String code;
    private List<AllBean> result;

    public String getCode() {
        return code;
    }

    public List<AllBean> getResult() {
        return result;
    }
}
