/*
 * Response for the chat list, with page metadata, four newly* counters and one ChatsEntity per
 * conversation, read by Jackson with unknown keys skipped.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChatResult {

    public int code;
    public String message;
    public int newlyCommentNums;
    public int newlyLoveNums;
    public int newlyChatNums;
    public int newlyAnnouncementNums;
    public PaginatorEntity paginator;
    public List<ChatsEntity> chats;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        public String limit;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class ChatsEntity implements Serializable {
        public int sendType;
        public int contentType;
        public String content;
        public int chatUserid;
        public String chatNickname;
        public String chatHeaderIconUrl;
        public String chatGender;
        /**
         * A plain string here, not the object form used by ChatRecordsResult.
         */
        public String sendTime;
        public String imageUrl;
        public String thumbnailUrl;
    }

}
