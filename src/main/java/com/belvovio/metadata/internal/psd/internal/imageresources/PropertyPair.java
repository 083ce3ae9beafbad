/*
 * Immutable name and value pair for one node property, stored in PropertyMap under its name.
 */
package com.belvovio.metadata.internal.psd.internal.imageresources;

class PropertyPair {
    private final String name;
    private final String value;

    public PropertyPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
