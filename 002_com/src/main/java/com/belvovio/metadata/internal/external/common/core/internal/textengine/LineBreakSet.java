/*
 * Holds four line-break values and an integer tag, and publishes all five through the inherited
 * properties collection in declaration order. Three of the values are strings, while NoEnd is a
 * byte array. That is why NoEnd is the one descriptor whose setter converts through
 * ObjectConverter.coerceTo instead of casting. The int tag is a primitive, so its setter unboxes
 * through requireNotNull.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class LineBreakSet extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    private String noStart;
    /**
     * Typed as a byte array while its sibling fields are strings; the descriptor setter converts
     * the value rather than casting it.
     */
    private byte[] noEnd;
    private String keep;
    private String hanging;
    /**
     * Primitive, so it defaults to 0 and can never be null.
     */
    private int predefinedTag;

    public final String getNoStart() {
        return noStart;
    }

    public final void setNoStart(String value) {
        noStart = value;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this object's state.
     */
    public final byte[] getNoEnd() {
        return noEnd;
    }

    public final void setNoEnd(byte[] value) {
        noEnd = value;
    }

    public final String getKeep() {
        return keep;
    }

    public final void setKeep(String value) {
        keep = value;
    }

    public final String getHanging() {
        return hanging;
    }

    public final void setHanging(String value) {
        hanging = value;
    }

    public final int getPredefinedTag() {
        return predefinedTag;
    }

    /**
     * Setting through the descriptor cannot clear this field; only a non-null value reaches here.
     */
    public final void setPredefinedTag(int value) {
        predefinedTag = value;
    }

    public LineBreakSet() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getNoStart();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						setNoStart((String) value);
					}
				}, ObjectConverter.getTypeInfo(String.class), "NoStart", "0"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getNoEnd();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The value is passed to coerceTo with the byte array class, rather than
						// cast directly, and the result is stored.
						setNoEnd(ObjectConverter.coerceTo(value, byte[].class));
					}
				}, ObjectConverter.getTypeInfo(byte[].class), "NoEnd", "1"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getKeep();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The String cast admits null, which clears the value.
						setKeep((String) value);
					}
				}, ObjectConverter.getTypeInfo(String.class), "Keep", "2"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getHanging();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The String cast admits null, which clears the value.
						setHanging((String) value);
					}
				}, ObjectConverter.getTypeInfo(String.class), "Hanging", "3"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getPredefinedTag();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Checked through requireNotNull with int.class, then unboxed, because the
						// primitive field has no null state.
						setPredefinedTag(ObjectConverter.requireNotNull(value, int.class).intValue());
					}
				}, ObjectConverter.getTypeInfo(int.class), "PredefinedTag", "4"
            ));
    }
}
