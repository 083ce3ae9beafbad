/*
 * Describes one run-data node with two child properties: Editor, holding a TextRunData, and
 * StyleRun, holding a RunData. Each is registered as a PropertyDescriptor in the inherited items
 * list, so code working on a DataNode can read and assign them by name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;

public class EditorRunData extends DataNode {
    private TextRunData editor;
    private RunData styleRun;

    public final TextRunData getEditor() {
        return editor;
    }

    public final void setEditor(TextRunData value) {
        editor = value;
    }

    public final RunData getStyleRun() {
        return styleRun;
    }

    public final void setStyleRun(RunData value) {
        styleRun = value;
    }

    public EditorRunData() {
        // Each descriptor pairs a getter, a setter, the type info of the value and the key name.
        // Registration order puts Editor before StyleRun in items.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getEditor();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast throws ClassCastException for a value of another type, while null
                // passes through and clears the field.
                setEditor((TextRunData) value);
            }
        }, TypeConverter.getTypeInfo(TextRunData.class), "Editor"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getStyleRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStyleRun((RunData) value);
            }
        }, TypeConverter.getTypeInfo(RunData.class), "StyleRun"));
    }
}
