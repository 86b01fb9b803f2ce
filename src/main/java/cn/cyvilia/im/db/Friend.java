/*
 * Holds one user's profile for the contact screens and can travel between Android components as a
 * Parcel. The public constructor fills only id, name and portrait, and the display name and sort
 * letter are set afterwards through their setters. writeToParcel and the Parcel constructor have
 * to handle the same five fields in the same order, and CREATOR joins the two so Android can
 * rebuild an instance.
 */
package cn.cyvilia.im.db;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the people lists and the user detail screen hold it: id, name, portrait, the name the
 * signed-in user gave it (may be empty) and the letter the lists sort by.
 */
public class Friend implements Parcelable {

    private String userId;
    private String name;
    private Uri portraitUri;
    private String displayName;
    private String letters;

    /**
     * displayName and letters stay null here until setDisplayName and setLetters are called.
     */
    public Friend(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one place and not the other shifts every later read.
     */
    protected Friend(Parcel in) {
        userId = in.readString();
        name = in.readString();
        // Uri is itself Parcelable, so it is read back with a loader that can find Uri's creator;
        // a null portrait written by writeParcelable comes back as null.
        portraitUri = in.readParcelable(Uri.class.getClassLoader());
        displayName = in.readString();
        letters = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is userId, name, portraitUri, displayName, letters, which the Parcel constructor
     * mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeParcelable(portraitUri, flags);
        dest.writeString(displayName);
        dest.writeString(letters);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
