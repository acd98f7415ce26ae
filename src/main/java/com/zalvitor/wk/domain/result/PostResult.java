/*
 * List of posts with no paginator, where each entry adds isTop, isLove and isFav ints to the
 * common post fields.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostResult {

    public int code;
    public String message;
    public List<PostsEntity> posts;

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
        public String pics;
        public int replyNums;
        /**
         * These three ints come straight from JSON and default to 0 when omitted; nothing here
         * interprets their values.
         */
        public int isTop;
        public int isLove;
        public int isFav;

    }
}
