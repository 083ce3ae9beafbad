/*
 * Holds two glyph rendering settings, an int and a boolean, and registers both as PropertyItems.
 * Their setters unwrap the incoming Object through ObjectConverter.requireNotNull before storing
 * the primitive.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class GlyphRendering extends PropertyHolder {

    /**
     * A primitive int, so it reads as 0 until set. Nothing here limits its range.
     */
    private int antiAlias;

    public final int getAntiAlias() {
        return antiAlias;
    }

    public final void setAntiAlias(int value) {
        antiAlias = value;
    }

    private boolean useFractionalGlyphWidths;

    public final boolean getUseFractionalGlyphWidths() {
        return useFractionalGlyphWidths;
    }

    public final void setUseFractionalGlyphWidths(boolean value) {
        useFractionalGlyphWidths = value;
    }

    public GlyphRendering() {

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                // The int is autoboxed to Integer because the getter interface returns Object.
                return getAntiAlias();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // requireNotNull is given int.class and its result is unboxed with intValue(). A
                // value of another boxed type can only be stored if that call turns it into a
                // number.
                setAntiAlias(ObjectConverter.requireNotNull(value, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "AntiAlias", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getUseFractionalGlyphWidths();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Same pattern as the int setter, with boolean.class and booleanValue(). A boolean
                // field cannot hold null, so the value must be unwrapped here.
                setUseFractionalGlyphWidths(ObjectConverter.requireNotNull(value, boolean.class).booleanValue());
            }
        }, ObjectConverter.getTypeInfo(boolean.class), "UseFractionalGlyphWidths", "2"));
    }
}
