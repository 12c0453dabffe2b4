/*
 * Carries a picked audio file's path and file name between screens as a Parcelable, so it can ride
 * in an Intent extra and be rebuilt from the same two strings on the other side.
 */
package media.library.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file handed to the media screens: its path and its file name.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final String name;

    public MediaModel(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, path then name, is the read order in createFromParcel; swapping one
        // side would swap the two fields.
        dest.writeString(path);
        dest.writeString(name);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString is the path and the
            // second is the name, matching writeToParcel.
            return new MediaModel(source.readString(), source.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
