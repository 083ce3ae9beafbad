/*
 * Wraps a named string value as a metadata property together with an optional spreadsheet value
 * type. The type is set only by the constructor, and the value is read back by converting the
 * stored PropertyValue to String.
 */
package com.belvovio.metadata.core;

/**
 * Represents Spreadsheet content type property
 */
public final class SpreadsheetContentTypeProperty extends MetadataProperty {
    SpreadsheetContentTypeProperty(String name, String value) {
        this(name, value, null);
    }

    SpreadsheetContentTypeProperty(String name, String value, String type) {
        super(name, new PropertyValue(value));
        setPropertyType(type);
    }

    /**
     * Null when the two-argument constructor is used.
     */
    private String propertyType;

    /**
     * Returns spreadsheet property value type.
     */
    public final String getSpreadsheetPropertyType() {
        return propertyType;
    }

    private void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Returns spreadsheet property value
     */
    public final String getSpreadsheetPropertyValue() {
        return getValue().toClass(String.class);
    }
}
