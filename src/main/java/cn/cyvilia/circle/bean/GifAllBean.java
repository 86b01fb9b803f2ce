package cn.cyvilia.circle.bean;

/**
 * One gift of the reward picker ("act=giftall"). select is the picker's own state.
 */
public class GifAllBean {
    private String id;
    private String icon;
    private String name;
    private String price;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
