/*
 * Immutable pair of two strings, set once by the constructor through private setters so neither
 * can change afterwards. toString formats them with the pattern {0}: {1}, giving the name, a colon
 * and space, then the value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.exiftags;

import com.belvovio.metadata.internal.arrays.StringHelper;

public class NameValuePair {
    private String name;
    private String value;

    public NameValuePair(String name, String value) {
        setName(name);
        setValue(value);
    }

    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}: {1}", new Object[] {getName(), getValue()});
    }
}
