/*
 * Describes an uploaded file: description, name, byte size, pixel width and height, and duration.
 * It implements Parcelable so the object can travel between Android components. The constructor
 * that reads from a Parcel, together with writeToParcel, has to keep one field order, and CREATOR
 * is what the framework calls to rebuild the object.
 */
package org.evrivel.zpsy.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpFileEntity implements Parcelable {
    public String desc;

    public int size;
    public String fileName;

    public int width;
    public int height;

    public int duration;

    public UpFileEntity() {
    }

    /**
     * Reads must follow writeToParcel exactly, in the order desc, fileName, size, width, height,
     * duration, even though the fields are declared in another order; any mismatch silently puts
     * values into the wrong fields.
     */
    protected UpFileEntity(Parcel in) {
        desc = in.readString();
        fileName = in.readString();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(fileName);
        dest.writeInt(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
    }

    /**
     * Android looks up this static field by the name CREATOR, so it must stay public, static and
     * named exactly this.
     */
    public static final Creator<UpFileEntity> CREATOR = new Creator<UpFileEntity>() {
        @Override
        public UpFileEntity createFromParcel(Parcel in) {
            return new UpFileEntity(in);
        }

        @Override
        public UpFileEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length; the framework fills it.
            return new UpFileEntity[size];
        }
    };
}
