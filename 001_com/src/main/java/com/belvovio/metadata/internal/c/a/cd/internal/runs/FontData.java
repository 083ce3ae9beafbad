/*
 * Holds an optional font index and an optional font size as NullableDouble values. Both are
 * exposed through typed accessors and through two PropertyDescriptors, named Font and FontSize,
 * registered in the DataNode items list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;

public class FontData extends DataNode {
    private NullableDouble<Integer> font = new NullableDouble<Integer>();
    private NullableDouble<Double> fontSize = new NullableDouble<Double>();

    /**
     * Both the getter and the setter pass through copy(), so setFont(null) throws
     * NullPointerException on that call.
     */
    public final NullableDouble<Integer> getFont() {
        return font.copy();
    }

    public final void setFont(NullableDouble<Integer> value) {
        font = value.copy();
    }

    public final NullableDouble<Double> getFontSize() {
        return fontSize.copy();
    }

    public final void setFontSize(NullableDouble<Double> value) {
        fontSize = value.copy();
    }

    public FontData() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getFont();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // This setter takes a raw Integer and wraps it, while its getter returns the
                // NullableDouble itself, so values written and read through the descriptor differ
                // in type. A non-Integer value throws ClassCastException.
                setFont(new NullableDouble<Integer>((Integer) value));
            }
        }, TypeConverter.getTypeInfo(NullableDouble.class), "Font"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getFontSize();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // FontSize is wrapped the same way but expects a Double, so an Integer passed here
                // fails the cast.
                setFontSize(new NullableDouble<Double>((Double)value));
            }
        }, TypeConverter.getTypeInfo(NullableDouble.class), "FontSize"));
    }
}
