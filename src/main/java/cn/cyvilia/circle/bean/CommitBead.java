/*
 * Holds a name and text pair, set directly or through the two-argument constructor.
 */
package cn.cyvilia.circle.bean;

public class CommitBead {
    public String name;
    public String text;

    public CommitBead() {
    }

    public CommitBead(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
