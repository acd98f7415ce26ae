/*
 * Response for a page of posts, with an int-typed limit and one PostsEntity per post, bound by
 * Jackson with unknown keys ignored.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MyPostResult {

    public int code;
    public String message;
    public PaginatorEntity paginator;
    public List<PostsEntity> posts;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        public int limit;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PostsEntity {
        /**
         * Same fields as PostResult.PostsEntity minus isTop, isLove and isFav. The two classes are
         * separate, so a change to one does not reach the other.
         */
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
        /**
         * pics arrives as a single raw string.
         */
        public String pics;
        public int replyNums;
    }
}
