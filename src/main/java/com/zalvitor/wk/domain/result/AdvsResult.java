/*
 * Response for an ad list: Jackson fills code, message and advs from JSON, and each AdvsEntity can
 * then be put into a Parcel and rebuilt by another Android component. Unknown keys are ignored on
 * read, and null fields are dropped on write.
 */
package com.zalvitor.wk.domain.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AdvsResult {

    public int code;
    public String message;

    public List<AdvsEntity> advs;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class AdvsEntity implements Parcelable {
        public String picUrl;
        public int positionId;
        public String url;
        public String title;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeToParcel and the Parcel constructor must keep this same string, int, string,
            // string order; a mismatch would read positionId from the wrong bytes.
            dest.writeString(this.picUrl);
            dest.writeInt(this.positionId);
            dest.writeString(this.url);
            dest.writeString(this.title);
        }

        public AdvsEntity() {
        }

        protected AdvsEntity(Parcel in) {
            this.picUrl = in.readString();
            this.positionId = in.readInt();
            this.url = in.readString();
            this.title = in.readString();
        }

        /**
         * Android finds this through its exact public static name when it unparcels an AdvsEntity.
         */
        public static final Parcelable.Creator<AdvsEntity> CREATOR = new Parcelable.Creator<AdvsEntity>() {
            @Override
            public AdvsEntity createFromParcel(Parcel source) {
                return new AdvsEntity(source);
            }

            @Override
            public AdvsEntity[] newArray(int size) {
                return new AdvsEntity[size];
            }
        };
    }
}
