/*
 * Holds a picked image's facts, which MainActivity measures before starting the compression
 * screen, and parcels them into an Intent extra. Its five fields are written and read back in one
 * fixed order.
 */
package media.picker.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image: its path, suffix, size in pixels and file size as text.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final String suffix;
    private final int width;
    private final int height;
    private final String sizeText;

    public MediaModel(String path, String suffix, int width, int height, String sizeText) {
        this.path = path;
        this.suffix = suffix;
        this.width = width;
        this.height = height;
        this.sizeText = sizeText;
    }

    public String getPath() {
        return path;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSizeText() {
        return sizeText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is path, suffix, width, height, sizeText, and createFromParcel reads in
        // exactly this order. Adding a field means adding it at the same place on both sides.
        dest.writeString(path);
        dest.writeString(suffix);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(sizeText);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the two readInt calls fill width and then
            // height, as written. For example, a 1080 by 1920 image comes back as width 1080 and
            // height 1920.
            return new MediaModel(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
