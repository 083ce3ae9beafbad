/*
 * Holds one parsed JSON object: its name, taken from a primitive member other than Type or
 * RawValue, and the named values gathered for it. Children stay null until setChildren runs, and
 * only the jsonparser package can call the setters.
 */
package com.belvovio.metadata.imports.jsonparser;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

public class JsonNode {
    private String autoName;


    public final String getAutoName() {
        return autoName;
    }


    final void setAutoName(String value) {
        autoName = value;
    }


    private GenericList<JsonValue> children;


    public final GenericList<JsonValue> getChildren() {
        return children;
    }


    final void setChildren(GenericList<JsonValue> value) {
        children = value;
    }
}
