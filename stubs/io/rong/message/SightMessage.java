// Stand-in for RongCloud's SightMessage: a short video message body (its file, or a URL until downloaded, and the duration in seconds).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class SightMessage extends MessageContent {
    private Uri localPath;
    private int duration;

    public static SightMessage obtain(Uri localPath, int duration) {
        SightMessage message = new SightMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localPath, flags);
        dest.writeInt(duration);
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel in) {
            SightMessage message = new SightMessage();
            message.localPath = in.readParcelable(Uri.class.getClassLoader());
            message.duration = in.readInt();
            return message;
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
