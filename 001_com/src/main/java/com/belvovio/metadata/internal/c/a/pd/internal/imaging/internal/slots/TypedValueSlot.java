package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.Comparison;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ElementList;

/**
 * Slot holding Comparison values; project routes each read through convert, which subclasses may
 * override.
 */
public class TypedValueSlot extends ValueSlot {
    public TypedValueSlot(ValueConverter converter, String name) {
        super(converter, name);
    }

    public TypedValueSlot(ValueConverter converter, String name, Comparison value) {
        super(converter, name, value);
    }

    public TypedValueSlot(ValueConverter converter, String name, ElementList elements) {
        super(converter, name, elements);
    }

    /**
     * Initializes slot with list of values.
     * <b>NOTE</b>: values are copied into internal storage
     *
     * @param values initial list of values
     * @deprecated use explicit list of values instead
     */
    @Deprecated
    public TypedValueSlot(ValueConverter converter, String name, LoadContext values) {
        super(converter, name, values);
    }

    public Object nextValue() {
        // Every value read is cast to Comparison, so storing any other type fails here with
        // ClassCastException.
        return this.converter.wrapToken((Comparison)this.nextRaw());
    }

    public Comparison nextTyped() {
        return (Comparison)this.nextRaw();
    }

    /**
     * Converts a stored value; returns it unchanged by default
     *
     * @param original stored value
     * @return the value itself
     */
    protected Object convert(Comparison original) {
        return original;
    }

    @Override
    protected Object project(Object stored) {
        return this.convert((Comparison)stored);
    }
}
