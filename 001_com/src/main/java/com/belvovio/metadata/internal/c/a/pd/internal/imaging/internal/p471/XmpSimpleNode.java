/*
 * A simple XMP node: a mutable holder for a name, a string value and that value's type, created
 * with the simple node kind.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

/**
 * XMP simple node
 *
 */
public class XmpSimpleNode extends XmpNode {
    /**
     * A plain int; it defaults to 0, which XmpValueType numbers as Text.
     */
    private int valueType;
    private String value;
    private String name;

    public XmpSimpleNode() {
        super(XmpNodeKind.simpleKind);
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
