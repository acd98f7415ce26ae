/*
 * Flat list of case types, each an id and a name, read from JSON with unknown keys ignored.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CaseTypeResult {

    public int code;
    public String message;
    public List<TypesEntity> types;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class TypesEntity {
        /**
         * Defaults to 0 if the key is missing, so a 0 does not show whether the id was absent or
         * sent as 0.
         */
        public int typeId;
        public String typeName;
    }
}
