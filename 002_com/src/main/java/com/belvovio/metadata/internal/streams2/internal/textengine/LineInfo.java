/*
 * Holds a single int line count and registers it as one PropertyItem.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class LineInfo extends PropertyHolder {

    private int lineCount;

    public final int getLineCount() {
        return lineCount;
    }

    public final void setLineCount(int value) {
        lineCount = value;
    }

    public LineInfo() {

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getLineCount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The Object value goes through requireNotNull with int.class and is unboxed. The
                // getter above autoboxes, so both directions go through Integer.
                setLineCount(ObjectConverter.requireNotNull(value, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "LineCount", ""));
    }
}
