/*
 * Holds the text of an editor run and registers it as the Text property, with every read and write
 * passing through TextMarkers.ensurePrefix. The class is package-private and is reached through
 * EditorRunData's Editor property.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.TextMarkers;

class TextRunData extends DataNode {
    private String text;

    public final String getText() {
        // The field starts as null, so a read before any setText passes null to ensurePrefix and
        // stores whatever it returns.
        text = TextMarkers.ensurePrefix(text);
        return text;
    }

    public final void setText(String value) {
        text = TextMarkers.ensurePrefix(value);
    }

    public TextRunData() {
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getText();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setText((String) value);
            }
        }, TypeConverter.getTypeInfo(String.class), "Text"));
    }

}
