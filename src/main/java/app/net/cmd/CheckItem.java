/*
 * Parcelable holder of a day number, a text and a checked flag, so Android can write an instance
 * into a Parcel and rebuild it through CREATOR, which calls the Parcel constructor.
 */
package app.net.cmd;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckItem implements Parcelable {
    public int dayNum;
    public String text;
    public boolean isChecked;

    public CheckItem(int dayNum, String text, boolean isChecked) {
        this.dayNum = dayNum;
        this.text = text;
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as int, string, byte, and the Parcel constructor reads them back in that
        // same order; changing one side alone shifts every later value.
        dest.writeInt(this.dayNum);
        dest.writeString(this.text);
        // A Parcel has no boolean slot used here, so true is stored as byte 1 and false as 0;
        // reading treats any non-zero byte as true.
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }

    public CheckItem(Parcel in) {
        this.dayNum = in.readInt();
        this.text = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<CheckItem> CREATOR = new Creator<CheckItem>() {
        @Override
        public CheckItem createFromParcel(Parcel source) {
            return new CheckItem(source);
        }

        @Override
        public CheckItem[] newArray(int size) {
            return new CheckItem[size];
        }
    };
}
