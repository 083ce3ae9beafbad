/*
 * Wraps one FontData as a single property. Its descriptor key is StyleSheetData, matching the
 * class name rather than the field name data.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;

public class StyleSheetData extends DataNode {
    private FontData data;

    public final FontData getData() {
        return data;
    }

    public final void setData(FontData value) {
        data = value;
    }

    public StyleSheetData() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getData();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast throws ClassCastException for any other type. Null clears the data
                // field, after which getData returns null.
                setData((FontData) value);
            }
        }, TypeConverter.getTypeInfo(FontData.class), "StyleSheetData"));
    }



}
