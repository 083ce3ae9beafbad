/*
 * Holds one attribute entry whose name is fixed once built and whose value can be replaced, as
 * AttributeCollection.put does for matching names.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

public class NameValuePair {

    private String name;
    private String value;

    NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
