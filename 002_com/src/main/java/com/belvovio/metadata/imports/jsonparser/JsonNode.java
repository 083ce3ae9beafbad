package com.belvovio.metadata.imports.jsonparser;

import com.belvovio.metadata.internal.compat.net.ms.System.Collections.Generic.List2;

/**
 * One parsed JSON object: its name comes from a primitive field other than Type or RawValue, and
 * its values are the children.
 */
public class JsonNode {
    private String autoName;


    public final String getAutoName() {
        return autoName;
    }


    final void setAutoName(String value) {
        autoName = value;
    }


    private List2<JsonValue> children;


    public final List2<JsonValue> getChildren() {
        return children;
    }


    final void setChildren(List2<JsonValue> value) {
        children = value;
    }
}
