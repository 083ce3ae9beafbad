/*
 * Stores a group of optional layout values, two nested containers and a list of doubles, and
 * publishes each one through the inherited properties collection. The constructor registers seven
 * descriptors, one for each field, in declaration order. Each descriptor wraps the matching typed
 * getter and setter in callbacks, so generic code that reads or writes by property name changes
 * the same fields as the typed accessors. Nested values such as FlagRange and TileGrid are
 * themselves property containers, so generic code can walk from this object into them.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Component extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * The boxed fields start at null so that null can mean "not set" as distinct from zero, and
     * both the typed setters and the descriptor setters accept null to go back to that state.
     */
    private Integer type = null;
    private Integer lineOrientation = null;
    /**
     * Has no initializer, so it is also null until a setter runs; the list is stored by reference,
     * so later changes to it by the caller show through the getter.
     */
    private DoubleList textOnPathTRange;

    public final Integer getType() {
        return type;
    }

    public final void setType(Integer value) {
        type = value;
    }

    public final Integer getLineOrientation() {
        return lineOrientation;
    }

    public final void setLineOrientation(Integer value) {
        lineOrientation = value;
    }

    public final DoubleList getTextOnPathTRange() {
        return textOnPathTRange;
    }

    public final void setTextOnPathTRange(DoubleList value) {
        textOnPathTRange = value;
    }

    private Double rowGutter = null;

    public final Double getRowGutter() {
        return rowGutter;
    }

    public final void setRowGutter(Double value) {
        rowGutter = value;
    }

    private Double columnGutter = null;

    public final Double getColumnGutter() {
        return columnGutter;
    }

    public final void setColumnGutter(Double value) {
        columnGutter = value;
    }

    private FlagRange firstBaselineAlignment;

    public final FlagRange getFirstBaselineAlignment() {
        return firstBaselineAlignment;
    }

    public final void setFirstBaselineAlignment(FlagRange value) {
        firstBaselineAlignment = value;
    }

    private TileGrid pathData;

    public final TileGrid getPathData() {
        return pathData;
    }

    public final void setPathData(TileGrid value) {
        pathData = value;
    }

    /**
     * Some descriptors are registered with an empty string as their second label and others with a
     * non-empty one; the value is passed through unchanged.
     */
    public Component() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getType();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The cast admits null, which resets the field to unset, but a boxed value
						// of another type such as a Long throws ClassCastException rather than
						// being converted.
						setType((Integer) value);
					}
				}, ObjectConverter.getTypeInfo(Integer.class), "Type", "0"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getLineOrientation();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						setLineOrientation((Integer) value);
					}
				}, ObjectConverter.getTypeInfo(Integer.class), "LineOrientation", ""
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getTextOnPathTRange();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The list object is kept as given, not copied here.
						setTextOnPathTRange((DoubleList) value);
					}
				}, ObjectConverter.getTypeInfo(DoubleList.class), "TextOnPathTRange", "6"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getRowGutter();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// No widening happens through Object: passing Integer 3 throws
						// ClassCastException, so callers must pass a Double such as 3.0.
						setRowGutter((Double) value);
					}
				}, ObjectConverter.getTypeInfo(Double.class), "RowGutter", ""
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getColumnGutter();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						setColumnGutter((Double) value);
					}
				}, ObjectConverter.getTypeInfo(Double.class), "ColumnGutter", ""
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getFirstBaselineAlignment();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Stores a nested FlagRange container; its own flag and min fields are
						// primitives, so they are never null once it exists.
						setFirstBaselineAlignment((FlagRange) value);
					}
				}, ObjectConverter.getTypeInfo(FlagRange.class), "FirstBaselineAlignment", ""
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getPathData();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Stores a nested TileGrid container, whose spacing is a primitive and
						// whose enabled flag can be null.
						setPathData((TileGrid) value);
					}
				}, ObjectConverter.getTypeInfo(TileGrid.class), "PathData", "11"
            ));
    }
}
