/*
 * Response for a page of posts plus the four newly* counters, where each post embeds a list of
 * small UserinfoEntity profiles. Jackson reads everything by field name and skips unknown keys.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoveResult {

    public int code;
    public String message;
    public int newlyCommentNums;
    public int newlyLoveNums;
    public int newlyChatNums;
    public int newlyAnnouncementNums;
    public PaginatorEntity paginator;
    public List<PostsEntity> posts;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        /**
         * int limit here, whereas AnnouncementResult, ChatResult and CommentResult use String.
         */
        public int limit;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PostsEntity {
        public int postId;
        public int userid;
        public String nickname;
        public String headerIconUrl;
        public String gender;
        public String title;
        public String content;
        public String sendTime;
        public int loveNums;
        public int contentType;
        public int replyNums;
        /**
         * Each lover carries only id, nickname, icon URL and gender, not a full UserInfo; the list
         * is null if the key is missing.
         */
        public List<UserinfoEntity> lovers;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class UserinfoEntity {
        public int userid;
        public String nickname;
        public String headerIconUrl;
        public String gender;
    }
}
