/*
 * Shared page metadata used by CommentCaseResult, FanResult and FocusResult; values are taken as
 * sent, and each int defaults to 0.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Paginator {
    public int currentPage;
    public int totalCount;
    public int totalPages;
    public int limit;
}
