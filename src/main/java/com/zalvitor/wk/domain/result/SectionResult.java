/*
 * Page of sections with no Jackson annotations, so unknown keys and nulls are handled as the
 * mapper is configured; limit is a String here.
 */
package com.zalvitor.wk.domain.result;

import java.util.List;

public class SectionResult {

    public int code;
    public String message;
    public PaginatorEntity paginator;
    public List<SectionsEntity> sections;

    public static class PaginatorEntity {
        public int currentPage;
        public int totalCount;
        public int totalPages;
        public String limit;
    }

    public static class SectionsEntity {
        public int sectionId;
        public String sectionName;
        public String sectionIconUrl;
        public int sectionAdminId;
        public int sectionIndex;
        public String sectionRemark;
    }
}
