/*
 * Wraps one DoubleList and exposes it through the inherited properties collection under a single
 * descriptor. Reads and writes by name reach the same field as the typed accessors.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PointSet extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * Null until set; the list is stored by reference, so changes the caller makes afterwards are
     * visible through getPoints.
     */
    private com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList points;

    public final com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList getPoints() {
        return points;
    }

    public final void setPoints(com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList value) {
        points = value;
    }

    public PointSet() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getPoints();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// A null value passes the cast and clears the list; any other type throws
						// ClassCastException.
						setPoints((DoubleList) value);
					}
				}, ObjectConverter.getTypeInfo(DoubleList.class), "Points", "0"
            ));
    }
}
