package cn.cyvilia.im.model;

/**
 * One app shortcut of the assistant grid: its name and icon.
 */
public class AppBean {
    private String name;
    private int icon;

    public AppBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
