/*
 * Immutable pair of an attribute's name and value; AttributeMap keys each one by its name.
 */
package com.belvovio.metadata.internal.dom;

class Attribute {

    private final String name;
    private final String value;

    public Attribute(String name, String value) {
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
