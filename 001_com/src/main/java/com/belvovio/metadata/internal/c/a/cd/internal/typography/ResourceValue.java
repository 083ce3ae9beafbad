/*
 * Wraps one value of type T as a node with exactly one property descriptor, named "Resource",
 * whose callbacks read and write the value field. Which type info that descriptor carries depends
 * on the constructor: the one the caller supplies, or the type info for Object.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.common.formats.document.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Holds a single value registered under the "Resource" key.
 *
 * @param <T> Value type
 */
public class ResourceValue<T> extends DataNode {
    private T value;

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }


    /**
     * The setter's cast to T is unchecked because of erasure, so a value of the wrong type is
     * stored without error and fails only where it is later used as T.
     */
    public ResourceValue(TypeInfo2 typeInfo) {
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ResourceValue.this.getValue();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ResourceValue.this.setValue((T)_value);
            }
        }, typeInfo, "Resource", "0"));
    }


    /**
     * Falls back to Object type info when no TypeInfo2 is given.
     */
    public ResourceValue() {
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ResourceValue.this.getValue();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ResourceValue.this.setValue((T)_value);
            }
        }, TypeConverter.getTypeInfo(Object.class), "Resource", "0"));
    }
}
