package cn.cyvilia.im.server.model;

/**
 * One row of the province or city lists.
 */
public class SelectCityBean {
    private String name;

    public SelectCityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
