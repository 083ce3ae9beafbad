/*
 * Holds an int spacing and an optional Boolean enabled flag, and registers both in the inherited
 * properties collection. Spacing is a primitive and defaults to 0. The flag has three states:
 * null, true and false.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class TileGrid extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * Primitive, so an unset spacing reads as 0.
     */
    private int spacing;

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int value) {
        spacing = value;
    }

    /**
     * Null means not set, which a primitive boolean could not represent.
     */
    private Boolean enabled = null;

    public final Boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(Boolean value) {
        enabled = value;
    }

    public TileGrid() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getSpacing();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Checked through requireNotNull with int.class, then unboxed into the
						// primitive field.
						setSpacing(ObjectConverter.requireNotNull(value, int.class).intValue());
					}
				}, ObjectConverter.getTypeInfo(int.class), "Spacing", "4"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getEnabled();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The Boolean cast keeps the null, true or false state as given; a
						// non-Boolean value throws ClassCastException.
						setEnabled((Boolean) value);
					}
				}, ObjectConverter.getTypeInfo(Boolean.class), "", "7"
            ));
    }
}
