/*
 * Plain data holder for one case entry that Android can pass between components by flattening it
 * into a Parcel. writeToParcel writes the eight fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.zalvitor.wk.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LatestCaseInfo implements Parcelable {

    public String title;
    public String preContent;
    public String imgUrl;
    public String name;
    public String headUrl;
    public int commentCount;
    public int goodCount;
    public String time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. The Parcel constructor must read the same fields in
        // the same sequence, or values land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.preContent);
        dest.writeString(this.imgUrl);
        dest.writeString(this.name);
        dest.writeString(this.headUrl);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.goodCount);
        dest.writeString(this.time);
    }

    public LatestCaseInfo() {
    }

    protected LatestCaseInfo(Parcel in) {
        this.title = in.readString();
        this.preContent = in.readString();
        this.imgUrl = in.readString();
        this.name = in.readString();
        this.headUrl = in.readString();
        this.commentCount = in.readInt();
        this.goodCount = in.readInt();
        this.time = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances; newArray returns an
     * array of nulls for the caller to fill.
     */
    public static final Parcelable.Creator<LatestCaseInfo> CREATOR = new Parcelable.Creator<LatestCaseInfo>() {
        @Override
        public LatestCaseInfo createFromParcel(Parcel source) {
            return new LatestCaseInfo(source);
        }

        @Override
        public LatestCaseInfo[] newArray(int size) {
            return new LatestCaseInfo[size];
        }
    };
}
