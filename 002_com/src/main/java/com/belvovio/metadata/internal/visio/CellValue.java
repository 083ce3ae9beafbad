/*
 * Holds an integer cell value together with a FormatInfo tag; equality compares both parts, while
 * the hash uses only the integer, so equal instances always hash alike.
 */
package com.belvovio.metadata.internal.visio;

/// Represents value of the shape's property.
public class CellValue {
    /// Numeric value.
    private int value;

    public CellValue(int value) {
        this.value = value;
        tag = new FormatInfo(Integer.MIN_VALUE,"","");
    }

    /// Contains tags (units, formulas, etc.) of the property value.
    private FormatInfo tag;

    /**
     * True only when the number is still Integer.MIN_VALUE and the tag also reports itself empty.
     */
    boolean isUnset() {
        return (this.value == Integer.MIN_VALUE) && (tag.isEmpty());
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public FormatInfo getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;
        // Null or any other type fails the instanceof test and yields false.
        if (o instanceof CellValue) {
            CellValue other = (CellValue)o;
            result = (this.value == other.getValue()) && this.tag.equals(other.getTag());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
