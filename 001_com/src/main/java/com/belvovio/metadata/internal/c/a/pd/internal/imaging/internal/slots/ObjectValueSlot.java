package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ElementList;

/**
 * Object-typed slot whose reads are passed through the converter only in certain states.
 */
public class ObjectValueSlot extends ValueSlot<Object> {
    public ObjectValueSlot(ValueConverter converter, String name) {
        super(converter, name);
    }

    public ObjectValueSlot(ValueConverter converter, String name, Object value) {
        super(converter, name, value);
    }

    public ObjectValueSlot(ValueConverter converter, String name, ElementList<Object> elements) {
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
    public ObjectValueSlot(ValueConverter converter, String name, LoadContext values) {
        super(converter, name, values);
    }

    private interface Converter {
        Object transform(Object value);
    }

    /**
     * Supplies the next value, converted by the slot's converter when the slot
     * was reset or keeps returning its single value
     *
     * @return the next value
     */
    public Object nextConverted() {
        return this.readWith(new Converter() {
            @Override
            public Object transform(Object value) {
                return ObjectValueSlot.this.converter.convertValue(value);
            }
        });
    }

    private Object readWith(Converter convert) {
        // hasPending is evaluated before nextRaw advances the position, so conversion depends on
        // the state before the read.
        return hasPending() ? convert.transform(this.nextRaw()) : this.nextRaw();
    }

    private boolean hasPending() {
        int count = this.count();
        // Converts after reset, or when a one-value slot is being repeated past its end; an
        // ordinary first read returns the raw value.
        return this.finished
                || (this.position >= count && count == 1);
    }

    @Override
    public Object next() {
        return this.readWith(new Converter() {
            @Override
            public Object transform(Object value) {
                return ObjectValueSlot.this.convert(value);
            }
        });
    }

    /**
     * Converts value using the slot's converter
     *
     * @param value value to convert
     * @return the converted value
     */
    private Object convert(Object value) {
        return this.converter.convert(value);
    }
}
