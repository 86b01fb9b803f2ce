/*
 * Carries a seed red packet as IM message content that can pass through an Android Parcel.
 * writeToParcel and CREATOR are a pair: both handle the six fields in one fixed order.
 */
package cn.rongcloud.contactcard.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Seed red packet message: the packet id on the backend, seeds, packet count, wish text, the chat it
 * was sent into and its type (0 ordinary, 1 lucky-draw).
 */
public class ZhongziMessage extends MessageContent {
    public String redpacketId;
    public int zhongzi;
    public int hongbao;
    public String wishing;
    public String targetId;
    public int type;

    public ZhongziMessage(String redpacketId, int zhongzi, int hongbao, String wishing, String targetId, int type) {
        this.redpacketId = redpacketId;
        this.zhongzi = zhongzi;
        this.hongbao = hongbao;
        this.wishing = wishing;
        this.targetId = targetId;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; changing one without the
        // other shifts every later field.
        dest.writeString(redpacketId);
        dest.writeInt(zhongzi);
        dest.writeInt(hongbao);
        dest.writeString(wishing);
        dest.writeString(targetId);
        dest.writeInt(type);
    }

    public static final Creator<ZhongziMessage> CREATOR = new Creator<ZhongziMessage>() {
        @Override
        public ZhongziMessage createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the constructor's
            // parameter order, which is also the write order.
            return new ZhongziMessage(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public ZhongziMessage[] newArray(int size) {
            return new ZhongziMessage[size];
        }
    };
}
