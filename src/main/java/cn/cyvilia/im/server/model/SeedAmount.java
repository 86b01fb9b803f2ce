/*
 * Holds the balance reply's status code and its amount, which is kept as text rather than a
 * number.
 */
package cn.cyvilia.im.server.model;

/**
 * Reply of the seed balance query.
 */
public class SeedAmount {
    private int code;

    /**
     * A String as set; parse it before doing arithmetic on the balance.
     */
    private String amount;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
