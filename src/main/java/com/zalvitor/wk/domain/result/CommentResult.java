/*
 * Response for a page of comments plus the four newly* counters, read by Jackson with unknown keys
 * ignored.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CommentResult {

    public int code;
    public String message;
    public PaginatorEntity paginator;
    public int newlyCommentNums;
    public int newlyLoveNums;
    public int newlyChatNums;
    public int newlyAnnouncementNums;
    public List<CommentsEntity> comments;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        /**
         * limit is a String in this block, unlike the int in the shared Paginator.
         */
        public String limit;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class CommentsEntity {
        public int postId;
        public int userid;
        public String nickname;
        public String headerIconUrl;
        public String gender;
        public String content;
        public String sendTime;
        /**
         * contentType is a String here, while the post and chat entries in the other results use
         * int for contentType.
         */
        public String contentType;
        public String toContent;
    }
}
