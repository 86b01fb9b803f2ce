package cn.cyvilia.im.server.response;

/**
 * The assistant's reply: state 0 is a plain answer in title; any other state is a link card with
 * title, url and icon.
 */
public class SpeechBean {
    private int state;
    private String title;
    private String url;
    private String icon;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
