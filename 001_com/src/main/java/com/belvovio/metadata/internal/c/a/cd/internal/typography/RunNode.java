/*
 * Node for one run: a data value and an integer length, exposed as descriptors named RunData/0 and
 * Length/1. createNode uses the one-argument constructor when a type comes through a descriptor's
 * nested types, and the no-argument one otherwise.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.Accessor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 Run node.

 */
public class RunNode<T> extends DataNode {
    private T privaterunData;

    /**
     Run data.

     Gets the run data.

     @return The run data.
     */
    public final T getRunData() {
        return privaterunData;
    }

    public final void setRunData(T value) {
        privaterunData = value;
    }

    private int privatelength;

    /**
     Run length.

     Gets the length.

     @return The length.
     */
    public final int getLength() {
        return privatelength;
    }

    public final void setLength(int value) {
        privatelength = value;
    }

    /**
     * RunData is converted to valueType; for a DataNode subtype a nested dictionary becomes that
     * node.
     */
    public RunNode(TypeInfo2 valueType) {
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return RunNode.this.getRunData();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        RunNode.this.setRunData((T) value);
                    }
                },
                valueType,
                "RunData",
                "0"));
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        // Boxed to Integer on read, so serializeValue passes it through unchanged.
                        return RunNode.this.getLength();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        // The converted value is passed through TypeConverter.requireValue for int
                        // and unboxed; DataTreeSerializer delivers integers unchanged.
                        RunNode.this.setLength(TypeConverter.requireValue(value, int.class).intValue());
                    }
                },
                TypeConverter.getTypeInfo(int.class),
                "Length",
                "1"));
    }

    /**
     * With the Object type, convertValue hands a dictionary to createNode, which returns a copy of
     * it instead of a node; integers, doubles, booleans and byte arrays pass through unchanged.
     */
    public RunNode() {
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return RunNode.this.getRunData();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        RunNode.this.setRunData((T) value);
                    }
                },
                TypeConverter.getTypeInfo(Object.class),
                "RunData",
                "0"));
        items.addItem(new PropertyDescriptor(
                new Accessor.ValueGetter<Object>() {
                    public Object get() {
                        return RunNode.this.getLength();
                    }
                },
                new ItemHandler<Object>() {
                    public void set(Object value) {
                        RunNode.this.setLength(TypeConverter.requireValue(value, int.class).intValue());
                    }
                },
                TypeConverter.getTypeInfo(int.class),
                "Length",
                "1"));
    }
}
