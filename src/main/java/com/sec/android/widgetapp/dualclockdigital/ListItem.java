/*
 * Holds one city clock row: labels, raw offset, home-zone marker, DST flag, time in milliseconds
 * and display state such as selection, alarm and snooze flags. It moves between components as a
 * Parcelable, where writeToParcel and CREATOR carry only the id, the three labels, homeZone,
 * mTimeInMillis, isDst and rawoffset, in one fixed order. Every other field comes back at its
 * default after unparcelling.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Date;
import java.util.TimeZone;

public class ListItem implements Parcelable {
    String topLabel;
    String bottomLabel;
    String bottomRightLabel;
    int rawoffset;

    private Date date;
    private TimeZone timeZone;

    private int backgroundResourceId;
    private int clockBackgroundResourceId;
    private boolean isChecked;
    private boolean isAlarmOn;
    private boolean isSnooze;

    boolean isDst;
    int homeZone;
    long mTimeInMillis;
    int _id;
    private int mDialResourceId;
    private int mHourHandResourceId;
    private int mMinuteHandResourceId;

    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {

        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other shifts every later value. The DST flag travels as an int, with 1 meaning true.
        @Override
        public ListItem createFromParcel(Parcel source) {
            ListItem item = new ListItem();
            item._id = source.readInt();
            item.topLabel = source.readString();
            item.bottomLabel = source.readString();
            item.bottomRightLabel = source.readString();
            item.homeZone = source.readInt();
            item.mTimeInMillis = source.readLong();
            item.isDst = source.readInt() == 1;
            item.rawoffset = source.readInt();
            return item;
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }

    };

    /**
     * Every constructor chains to the four-argument one, so omitted labels stay null and the raw
     * offset and id default to 0.
     */
    public ListItem() {
        this(null);
    }

    public ListItem(String topLabel) {
        this(topLabel, null, 0, 0);
    }

    public ListItem(String topLabel, String bottomLabel) {
        this(topLabel, bottomLabel, 0, 0);
    }

    public ListItem(String topLabel, String bottomLabel, int rawoffset) {
        this(topLabel, bottomLabel, rawoffset, 0);
    }

    public ListItem(String topLabel, String bottomLabel, int rawoff, int id) {
        this.topLabel = topLabel;
        this.bottomLabel = bottomLabel;
        this.rawoffset = rawoff;
        this._id = id;
    }

    public int getId() {
        return _id;
    }
    
    public String getTopLabel() {
        return topLabel;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public String getBottomRightLabel() {
        return bottomRightLabel;
    }

    public boolean getSelected() {
        return isChecked;
    }

    public void setSelected(boolean checked) {
        isChecked = checked;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }
    public void setBackgroundResourceId(int id) {
        this.backgroundResourceId = id;
    }
    public int getClockBackgroundResourceId() {
        return clockBackgroundResourceId;
    }
    public boolean getAlarmOn() {
        return isAlarmOn;
    }
    public void setAlarmOn(boolean alarm) {
        this.isAlarmOn = alarm;
    }
    public boolean getSnooze() {
        return isSnooze;
    }
    public void setSnooze(boolean b) {
        this.isSnooze = b;
    }
    public boolean getDST() {
        return isDst;
    }

    public void setDST(boolean isdst) {
        this.isDst = isdst;
    }

    /**
     * ListAdapter bolds the top label when this equals 1.
     */
    public int getHomeZone() {
        return this.homeZone;
    }

    /**
     * Copies only hour, minute and second from date, as the Date getters read them in the default
     * time zone; all other Time fields keep their defaults.
     */
    public Time getTime() {
        Time t = new Time();
        t.hour = date.getHours();
        t.minute = date.getMinutes();
        t.second = date.getSeconds();
        return t;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public Date getDate() {
        return date;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public int getDialResourceId() {
        return mDialResourceId;
    }

    public int getHourHandResourceId() {
        return mHourHandResourceId;
    }

    public int getMinuteHandResourceId() {
        return mMinuteHandResourceId;
    }

    public int getRawoffset(){
        return rawoffset;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.topLabel);
        dest.writeString(this.bottomLabel);
        dest.writeString(this.bottomRightLabel);
        dest.writeInt(this.homeZone);
        dest.writeLong(this.mTimeInMillis);
        // DST is written as 1 or 0 because the read side compares the int with 1.
        dest.writeInt(this.getDST() ? 1 : 0);
        dest.writeInt(this.rawoffset);
    }
}
