/*
 * Holds the same seven string fields as ItemMySeed, without the background colour, with a getter
 * and setter for each. The fields are package-private, so other classes in cn.cyvilia.im.model can
 * bypass the accessors. Every field starts null, and nothing is validated or parsed.
 */
package cn.cyvilia.im.model;

public class ItemSeed {
    /**
     * Each field stays unset until its setter runs, so getters can return null for a row built
     * piecemeal.
     */
    String item_header;
    String item_replace_name;
    String item_conact;
    String tv_date;
    String seed_count;
    String tv_request;
    String tv_show_code;



    public String getTv_show_code() {
        return tv_show_code;
    }

    public void setTv_show_code(String tv_show_code) {
        this.tv_show_code = tv_show_code;
    }

    public String getItem_header() {
        return item_header;
    }

    public void setItem_header(String item_header) {
        this.item_header = item_header;
    }

    public String getItem_replace_name() {
        return item_replace_name;
    }

    public void setItem_replace_name(String item_replace_name) {
        this.item_replace_name = item_replace_name;
    }

    public String getItem_conact() {
        return item_conact;
    }

    public void setItem_conact(String item_conact) {
        this.item_conact = item_conact;
    }

    public String getTv_date() {
        return tv_date;
    }

    public void setTv_date(String tv_date) {
        this.tv_date = tv_date;
    }

    public String getSeed_count() {
        return seed_count;
    }

    public void setSeed_count(String seed_count) {
        this.seed_count = seed_count;
    }

    public String getTv_request() {
        return tv_request;
    }

    public void setTv_request(String tv_request) {
        this.tv_request = tv_request;
    }
}
