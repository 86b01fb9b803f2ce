package cn.cyvilia.im.server.model;

import java.util.List;

/**
 * Reply of the collection list: one Result per saved item.
 */
public class CollectionBean {
    private int code;

    private List<Result> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One saved item. pic is "" when the item has no picture; date has the form
     * "2018-10-22T12:23:11".
     */
    public static class Result {
        private String id;
        private String text;
        private String pic;
        private String date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
