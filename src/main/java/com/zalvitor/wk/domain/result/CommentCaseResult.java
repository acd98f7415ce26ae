/*
 * Response for a page of comments on a case. It reuses the shared Paginator and lists each comment
 * with both sender and recipient details.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CommentCaseResult {

    public int code;
    public String message;
    public Paginator paginator;
    public List<CommentsEntity> comments;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class CommentsEntity {
        /**
         * Numeric fields such as commentId, sendUserId, toUserId and postId read as 0 when their
         * key is absent.
         */
        public int commentId;
        public int actionType;
        public String content;
        public String sendHeaderIconUrl;
        public int sendUserId;
        public String sendUserName;
        public String toHeaderIconUrl;
        public int toUserId;
        public String toUserName;
        public int postId;
        public String sendTime;
    }
}
