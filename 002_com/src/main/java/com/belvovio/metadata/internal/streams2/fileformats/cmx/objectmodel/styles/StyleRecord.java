/*
 * Pairs an int value with a long extent, and gives it value-based equality, hashing and a readable
 * form. toString names the int through the StyleValue type and prints the extent next to it.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.enums.StyleValue;
import com.belvovio.metadata.internal.streams2.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.system.TypeNameHelper;

public class StyleRecord {

    private int value;
    private long extent;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final long getExtent() {
        return extent;
    }

    public final void setExtent(long value) {
        extent = value;
    }

    @Override
    public String toString() {
        // The int field is shown under the "Model" label as a StyleValue name, and the extent is
        // shown under "Value", boxed as a Long for the X8 placeholder.
        return StringHelper.format("[Model: {0}, Value: {1:X8}]",
                new Object[]{TypeNameHelper.toString(StyleValue.class, value), Long.valueOf(extent)});
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof StyleRecord))
            return false;

        StyleRecord record = (StyleRecord) other;

        return value == record.value && extent == record.extent;
    }

    @Override
    public int hashCode() {
        // For example, value 2 and extent 5 give (2 * 397) ^ 5 = 794 ^ 5 = 799. Only the low 32
        // bits of the extent count, so extents that differ only above bit 31 hash alike.
        return (value * 397) ^ (int) extent;
    }
}
