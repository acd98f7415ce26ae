/*
 * Nested case-type tree. TypesEntity and SubTypesEntity refer to each other, so the JSON may nest
 * types to any depth.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CaseTypesResult {

    public int code;
    public String message;

    public List<TypesEntity> types;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class TypesEntity {
        public int typeId;
        public String typeName;

        /**
         * Levels alternate: types[0].subTypes[0].subTypes[0] is again a TypesEntity with its own
         * typeId, typeName and subTypes.
         */
        public List<SubTypesEntity> subTypes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class SubTypesEntity {
        public List<TypesEntity> subTypes;
    }
}
