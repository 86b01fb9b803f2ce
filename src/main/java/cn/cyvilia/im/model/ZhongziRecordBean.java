/*
 * Mirrors a response with an int code and a Result. The Result carries two int counts and a list
 * of Recored entries, each with a type, an amount, a long time and a remark. All three classes are
 * plain getter and setter holders. Nothing ties number or total to the list's size.
 */
package cn.cyvilia.im.model;

import java.util.List;

public class ZhongziRecordBean {
    private int code;

    /**
     * Null until setResult runs, so getResult can return null.
     */
    private Result result;

    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return this.code;
    }
    public void setResult(Result result) {
        this.result = result;
    }
    public Result getResult() {
        return this.result;
    }

    public static class Result {
        private int number;

        private int total;

        /**
         * Stored and returned as the same reference, and it can be null or empty.
         */
        private List<Recored> recored;

        public void setNumber(int number) {
            this.number = number;
        }
        public int getNumber() {
            return this.number;
        }
        public void setTotal(int total) {
            this.total = total;
        }
        public int getTotal() {
            return this.total;
        }
        public void setRecored(List<Recored> recored) {
            this.recored = recored;
        }
        public List<Recored> getRecored() {
            return this.recored;
        }

    }

    public static class Recored {
        private int type;

        private int amount;

        /**
         * Held as a long, while amount and type are plain ints with no range checks.
         */
        private long time;

        private String remark;

        public void setTime(long time) {
            this.time = time;
        }
        public void setType(int type) {
            this.type = type;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }
        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getType() {
            return this.type;
        }
        public int getAmount() {
            return this.amount;
        }
        public long getTime() {
            return this.time;
        }
        public String getRemark() {
            return this.remark;
        }
    }
}
