/*
 * Page of favs entries that include medicine fields. Unlike most results here it has no Jackson
 * annotations, so unknown keys and nulls are handled as the mapper is configured.
 */
package com.zalvitor.wk.domain.result;

import java.util.List;

public class FavsResult {

    public int code;
    public String message;
    public PaginatorEntity paginator;
    public List<FavsEntity> favs;

    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        public String limit;
    }

    public static class FavsEntity {
        public int postId;
        public String nickname;
        public String headerIconUrl;
        public String gender;
        public String title;
        public String content;
        public String sendTime;
        public int loveNums;
        public int contentType;
        /**
         * pics is kept as one raw string, and the ints default to 0 when missing.
         */
        public String pics;
        public int replyNums;
        public int medicineId;
        public String medicineName;
        public int medicineTypeId;
        public int sendUserId;
    }
}
