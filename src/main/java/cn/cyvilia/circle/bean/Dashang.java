/*
 * Parcelable holder for a name and two ints, prict and drawable, whose setters return this so
 * calls can be chained.
 */
package cn.cyvilia.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Dashang implements Parcelable {
    public Dashang() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, prict, drawable.
     * Changing one order without the other would swap the two ints.
     */
    protected Dashang(Parcel in) {
        this.name = in.readString();
        this.prict = in.readInt();
        this.drawable = in.readInt();
    }

    private int drawable;
    private String name;
    private int prict;
    /**
     * Lets Android rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<Dashang> CREATOR = new Creator<Dashang>() {
        @Override
        public Dashang createFromParcel(Parcel in) {
            return new Dashang(in);
        }

        @Override
        public Dashang[] newArray(int size) {
            return new Dashang[size];
        }
    };


    public Dashang setDrawable(int mDrawable) {
        this.drawable = mDrawable;
        return this;
    }

    public Dashang setName(String mName) {
        this.name = mName;
        return this;
    }

    public Dashang setPrict(int mPrict) {
        this.prict = mPrict;
        return this;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getPrict() {
        return prict;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Zero means the written contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(prict);
        parcel.writeInt(drawable);
    }
}
