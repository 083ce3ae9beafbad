/*
 * Holds an immutable name and value pair of strings, read through getters, and renders them as
 * "name: value" through StringHelper.format with positional placeholders.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Represents a name-value pair.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    /**
     * Package-private, so code outside this package creates instances through of.
     */
    NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static NameValuePair of(String name, String value) {
        return new NameValuePair(name, value);
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}: {1}", new Object[]{name, value});
    }
}
