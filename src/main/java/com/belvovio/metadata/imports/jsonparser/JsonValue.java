/*
 * Holds one named value of a JsonNode: primitive text or the primitive itself, or a list of
 * JsonNode for arrays, so readers cast it or call toString.
 */
package com.belvovio.metadata.imports.jsonparser;

public class JsonValue {
    private String autoName;


    public final String getAutoName() {
        return autoName;
    }


    final void setAutoName(String value) {
        autoName = value;
    }


    private Object value;


    public final Object getValue() {
        return value;
    }


    final void setValue(Object value) {
        this.value = value;
    }
}
