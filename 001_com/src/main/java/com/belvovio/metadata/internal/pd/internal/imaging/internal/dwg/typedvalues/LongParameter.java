/*
 * Typed parameter holding a Long. Its only constructor takes a parameter type and starts the value
 * at 0 without marking it cached.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class LongParameter extends TypedParameter<Long> {
    public LongParameter(int paramType) {
        parameterType = paramType;
        setRawValue(0L);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readLong());
        setCached(true);
    }

    @Override
    public void setValueObject(Object value) {
        // Converted through TypeCast with long.class and cast to Long; setValue marks it cached.
        setValue((Long) TypeCast.castValue(value, long.class));
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }
}
