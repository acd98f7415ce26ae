/*
 * Response for one conversation's history, holding the other party's profile fields, page metadata
 * and a list of records, each with a structured send time. Jackson fills it and ignores unknown
 * keys.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChatRecordsResult {

    public int code;
    public String message;

    public String chatUserid;
    public String chatNickname;
    public String chatHeaderIconUrl;
    public String chatGender;

    public PaginatorEntity paginator;
    public List<RecordsEntity> records;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        /**
         * Typed int here, while several other page blocks in these results use String for limit.
         */
        public int limit;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class RecordsEntity {
        public int sendType;
        public int contentType;
        public String content;
        public String imageUrl;
        public String thumbnailUrl;
        /**
         * An object rather than a plain string, unlike sendTime in ChatResult; date, timezoneType
         * and timezone are read as separate fields.
         */
        public SendTimeEntity sendTime;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
        public static class SendTimeEntity {
            public String date;
            public int timezoneType;
            public String timezone;
        }
    }
}
