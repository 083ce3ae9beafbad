/*
 * Carries an int flag and a double min as primitives and publishes both through the inherited
 * properties collection. Because the fields are primitive, the descriptor setters must unbox
 * incoming values, so they route them through ObjectConverter.requireNotNull first.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class FlagRange extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * Primitive fields default to 0 and 0.0, so a FlagRange that was never set cannot be told
     * apart from one set to zero, unlike the boxed fields in Component.
     */
    private int flag;
    private double min;

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int value) {
        flag = value;
    }

    public final double getMin() {
        return min;
    }

    public final void setMin(double value) {
        min = value;
    }

    public FlagRange() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                // The int is autoboxed to an Integer here, so generic readers always get a
                // non-null value.
                return getFlag();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Goes through requireNotNull with int.class before intValue, since the
						// primitive field has no way to store null.
						setFlag(ObjectConverter.requireNotNull(value, int.class).intValue());
					}
				}, ObjectConverter.getTypeInfo(int.class), "Flag", ""
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getMin();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Same pattern for the double field: checked through requireNotNull with
						// double.class, then unboxed.
						setMin(ObjectConverter.requireNotNull(value, double.class).doubleValue());
					}
				}, ObjectConverter.getTypeInfo(double.class), "Min", ""
            ));
    }
}
