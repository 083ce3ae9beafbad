/*
 * Holds the list of FontDescriptor entries and registers it as the single FontSet property in the
 * DataNode items list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class FontSetData extends DataNode {
    private List<FontDescriptor> fontSet;

    public final List<FontDescriptor> getFontSet() {
        // Returns the stored list itself, so changes a caller makes to it show up in this node.
        return fontSet;
    }

    public final void setFontSet(List<FontDescriptor> value) {
        fontSet = value;
    }

    public FontSetData() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getFontSet();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast to List<FontDescriptor> is unchecked, so wrong element types are not
                // caught here but only when an element is later used as a FontDescriptor.
                setFontSet((List<FontDescriptor>) value);
            }
        }, TypeConverter.getTypeInfo(List.class), "FontSet"));
    }
}
