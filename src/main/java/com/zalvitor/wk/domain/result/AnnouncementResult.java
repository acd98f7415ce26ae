/*
 * Response for a page of announcements, read by Jackson with unknown keys ignored. Four newly*
 * counters come alongside the paginator and the list.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AnnouncementResult {

    public int code;
    public String message;

    /**
     * Page metadata is taken as sent; nothing here derives totalPages from totalCount and limit,
     * and limit is a String in this block.
     */
    public PaginatorEntity paginator;
    public int newlyCommentNums;
    public int newlyLoveNums;
    public int newlyChatNums;
    public int newlyAnnouncementNums;
    /**
     * Stays null, not empty, when the JSON has no announcements key.
     */
    public List<AnnouncementsEntity> announcements;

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
    public static class AnnouncementsEntity {
        public String content;
        public String sendTime;
    }
}
