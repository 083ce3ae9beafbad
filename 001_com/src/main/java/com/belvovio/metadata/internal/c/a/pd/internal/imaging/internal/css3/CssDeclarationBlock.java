/*
 * Stores one slot per property of a StyleResolver, each holding a CssValue and three independent
 * flag bits for important, inherited and computed. Indices are the resolver's property indices,
 * and the arrays get one extra slot, so valid indices run from 0 to getPropertyCount() inclusive.
 * Anything outside that range throws ArrayIndexOutOfBoundsException. toString walks the slots,
 * pairing each set value with the name the resolver gives for its index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public final class CssDeclarationBlock {
    /**
     * Each flag is a separate bit, so setting one never clears the others; a slot with important
     * and computed set holds 5.
     */
    private static final short IMPORTANT_FLAG = 1;
    private static final short INHERITED_FLAG = 2;
    private static final short COMPUTED_FLAG = 4;

    public CssDeclarationBlock(StyleResolver properties) {
        this.properties = properties;
        int count = properties.getPropertyCount() + 1;
        values = new CssValue[count];
        flags = new short[count];
    }

    public CssValue getValue(int index) {
        return values[index];
    }

    public void setValue(int index, CssValue value) {
        values[index] = value;
    }

    public boolean isImportant(int index) {
        return (flags[index] & IMPORTANT_FLAG) != 0;
    }

    public void setImportant(int index, boolean on) {
        if (on)
            flags[index] |= IMPORTANT_FLAG;
        else
            flags[index] &= ~IMPORTANT_FLAG;
    }

    public boolean isInherited(int index) {
        return (flags[index] & INHERITED_FLAG) != 0;
    }

    public void setInherited(int index, boolean on) {
        if (on)
            flags[index] |= INHERITED_FLAG;
        else
            flags[index] &= ~INHERITED_FLAG;
    }

    public boolean isComputed(int index) {
        return (flags[index] & COMPUTED_FLAG) != 0;
    }

    public void setComputed(int index, boolean on) {
        if (on)
            flags[index] |= COMPUTED_FLAG;
        else
            flags[index] &= ~COMPUTED_FLAG;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        // Slots whose value is null are skipped, so an empty block renders as an empty string.
        for (int index = 0; index < values.length; index++) {
            CssValue value = values[index];
            if (value != null) {
                builder.append(properties.getNameByIndex(index));
                builder.append(": ");
                builder.append(value);
                // An important slot renders as name: value !important; followed by a newline.
                if (isImportant(index))
                    builder.append(" !important");
                builder.append(";\n");
            }
        }
        return builder.toString();
    }

    private CssValue[] values;
    private short[] flags;
    private StyleResolver properties;
}
