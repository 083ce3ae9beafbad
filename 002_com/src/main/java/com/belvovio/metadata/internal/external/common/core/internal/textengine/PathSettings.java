/*
 * Links a PointSet with a Component and exposes both through the inherited properties collection.
 * Two descriptors are registered, each wrapping the typed accessors, so generic code can walk from
 * here into the nested point list and the Component's layout values.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PathSettings extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * Both nested values are null until set, since no default objects are created here.
     */
    private PointSet bezier;
    private Component data;

    public final PointSet getBezier() {
        return bezier;
    }

    public final void setBezier(PointSet value) {
        bezier = value;
    }

    public final Component getData() {
        return data;
    }

    public final void setData(Component value) {
        data = value;
    }

    public PathSettings() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getBezier();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Null passes the cast and clears the bezier; any other type throws
						// ClassCastException.
						setBezier((PointSet) value);
					}
				}, ObjectConverter.getTypeInfo(PointSet.class), "Bezier", "1"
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
						// Null passes the cast and clears the nested Component.
						setData((Component) value);
					}
				}, ObjectConverter.getTypeInfo(Component.class), "Data", "2"
            ));
    }
}
