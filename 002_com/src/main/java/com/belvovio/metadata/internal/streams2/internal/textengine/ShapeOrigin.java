/*
 * Holds a single DoubleList origin and exposes it as one PropertyItem. ShapeModel uses it as its
 * transform.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.geometry.DoubleList;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class ShapeOrigin extends PropertyHolder {

    /**
     * A plain reference with no derived state. Replacing it via setOrigin leaves any earlier list
     * untouched.
     */
    private DoubleList origin;

    public final DoubleList getOrigin() {
        return origin;
    }

    public final void setOrigin(DoubleList value) {
        origin = value;
    }

    public ShapeOrigin() {

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getOrigin();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A null value is stored as is. Any non-DoubleList value throws ClassCastException
                // at the cast.
                setOrigin((DoubleList) value);
            }
        }, ObjectConverter.getTypeInfo(DoubleList.class), "Origin", ""));
    }
}
