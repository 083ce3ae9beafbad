/*
 * Wraps one StyleSheetData as a single property named StyleSheet and registers it as a
 * PropertyDescriptor in the DataNode items list. This record is the element type RunData uses for
 * its default run and its run list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;

public class StyleSheetRecord extends DataNode {
    private StyleSheetData styleSheet;

    public final StyleSheetData getStyleSheet() {
        return styleSheet;
    }

    public final void setStyleSheet(StyleSheetData value) {
        styleSheet = value;
    }

    public StyleSheetRecord() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getStyleSheet();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A value of another type throws ClassCastException in the cast, while null clears
                // the field.
                setStyleSheet((StyleSheetData) value);
            }
        }, TypeConverter.getTypeInfo(StyleSheetData.class), "StyleSheet"));
    }
}
