/*
 * Wraps a single Paragraph under the name ParagraphSheet. The wrapper is exposed as one
 * PropertyItem, and TextRun reaches it through a Ref.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class ParagraphContainer extends PropertyHolder {


    /**
     * The Paragraph held by this container. It is null until set.
     */
    private Paragraph paragraphSheet;

    public final Paragraph getParagraphSheet() {
        return paragraphSheet;
    }

    public final void setParagraphSheet(Paragraph value) {
        paragraphSheet = value;
    }

    public ParagraphContainer() {
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getParagraphSheet();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A plain cast, so a null value is stored as null. A value of any other type
                // throws ClassCastException here.
                setParagraphSheet((Paragraph) value);
            }
        }, ObjectConverter.getTypeInfo(Paragraph.class), "ParagraphSheet", ""));
    }
}
