/*
 * Response for one post's details: a single PostEntity with counts, a share link and int flags,
 * and a nested list of LoversEntity profiles.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * 获取帖子详情的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostDetailsResult {

    public int code;
    public String message;
    public PostEntity post;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PostEntity {
        public int postId;
        public int userid;
        public String nickname;
        public String headerIconUrl;
        public String gender;
        public String title;
        public String content;
        public String sendTime;
        public String shareUrl;
        public int replyNums;
        /**
         * isLove, isFocus and isFav are plain ints read as sent; a missing key leaves 0.
         */
        public int isLove;
        public int isFocus;
        public int isFav;
        public int loveNums;
        public String pics;
        /**
         * LoversEntity is nested inside PostEntity here and repeats the four fields of
         * LoveResult.UserinfoEntity without sharing its type.
         */
        public List<LoversEntity> lovers;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
        public static class LoversEntity {
            public int userid;
            public String nickname;
            public String headerIconUrl;
            public String gender;
        }
    }
}
