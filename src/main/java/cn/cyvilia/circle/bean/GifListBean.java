package cn.cyvilia.circle.bean;

import java.util.List;

/**
 * Reply of "act=giftall": a code ("200" on success) and the gifts.
 */
public class GifListBean {
    private String code;
    private List<GifAllBean> result;

    public String getCode() {
        return code;
    }

    public List<GifAllBean> getResult() {
        return result;
    }
}
