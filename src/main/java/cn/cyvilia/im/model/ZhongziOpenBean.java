/*
 * Holds the reply to opening a seed packet and can be passed between Android components as a
 * Parcel. The outer bean owns one Result, and the Result owns a list of Record entries. Each level
 * writes its own fields in writeToParcel, and its CREATOR reads them back in the same order into
 * an instance made with the no-argument constructor. Any field that is missing from a reply stays
 * at its Java default: 0 for the numbers and null for the object fields.
 */
package cn.cyvilia.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of openzhongzi: code 200 when the packet was opened; result holds the opener's name,
 * portrait and the seeds they got, and the claim records of the packet.
 */
public class ZhongziOpenBean implements Parcelable {
    private int code;
    private Result result;

    /**
     * The empty constructor lets the CREATOR, and a parser that builds objects by reflection,
     * create an instance first and fill its fields afterwards.
     */
    public ZhongziOpenBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * It is nested as a static class so it can be built without an outer instance, which both its
     * CREATOR and parsing need.
     */
    public static class Result implements Parcelable {
        private String username;
        private int amount;
        private String portraitUri;
        private List<Record> record;

        public Result() {
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public List<Record> getRecord() {
            return record;
        }

        public void setRecord(List<Record> record) {
            this.record = record;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes username, amount, portraitUri and then the records; createFromParcel reads these
         * same four in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeInt(amount);
            dest.writeString(portraitUri);
            // writeTypedList writes a count and then each Record through its own writeToParcel,
            // with no class names. A null list is written as -1, and createTypedArrayList turns
            // that back into null, so an empty list and a missing list stay different.
            dest.writeTypedList(record);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                Result result = new Result();
                result.username = in.readString();
                result.amount = in.readInt();
                result.portraitUri = in.readString();
                // Record.CREATOR must be used here because writeTypedList stored no class name to
                // look a creator up by.
                result.record = in.createTypedArrayList(Record.CREATOR);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    public static class Record implements Parcelable {
        private String username;
        private String portraitUri;
        private int number;

        public Record() {
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes username, portraitUri, number, which is the order Record's CREATOR reads them in.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeString(portraitUri);
            dest.writeInt(number);
        }

        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel in) {
                Record record = new Record();
                record.username = in.readString();
                record.portraitUri = in.readString();
                record.number = in.readInt();
                return record;
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // writeParcelable also writes Result's class name, so readParcelable below can find
        // Result.CREATOR through the class loader; a null result reads back as null.
        dest.writeParcelable(result, flags);
    }

    public static final Creator<ZhongziOpenBean> CREATOR = new Creator<ZhongziOpenBean>() {
        @Override
        public ZhongziOpenBean createFromParcel(Parcel in) {
            ZhongziOpenBean bean = new ZhongziOpenBean();
            bean.code = in.readInt();
            bean.result = in.readParcelable(Result.class.getClassLoader());
            return bean;
        }

        @Override
        public ZhongziOpenBean[] newArray(int size) {
            return new ZhongziOpenBean[size];
        }
    };
}
