/*
 * Holds a name string and a nested LineBreakSet, and exposes both through the inherited properties
 * collection so that generic code can read and write them by name as well as through the typed
 * accessors. The constructor registers one descriptor per field. Each descriptor pairs a getter
 * callback with a setter callback, plus type info and two string labels. Both callbacks use the
 * same fields as the public accessors, so both routes see the same state.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Arrays2 extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private LineBreakSet data;

    public final LineBreakSet getData() {
        return data;
    }

    public final void setData(LineBreakSet value) {
        data = value;
    }

    /**
     * Values set through these descriptors go through plain casts, so a value of the wrong type
     * fails with ClassCastException when the setter callback runs, not at registration.
     */
    public Arrays2() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getName();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// A null value passes the String cast and clears the name.
						setName((String) value);
					}
				}, ObjectConverter.getTypeInfo(String.class), "Name", "0"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getData();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Null is accepted and clears the nested LineBreakSet.
						setData((LineBreakSet) value);
					}
				}, ObjectConverter.getTypeInfo(LineBreakSet.class), "Data", "5"
            ));
    }
}
