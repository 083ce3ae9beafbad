/*
 * Typed parameter holding an Integer, read with readInt or set from an object converted by
 * TypeCast.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class IntegerParameter extends TypedParameter<Integer> {
    /**
     * Starts at 0 through setRawValue, which leaves the cached flag clear.
     */
    public IntegerParameter(int paramType) {
        parameterType = paramType;
        setRawValue(0);
    }

    public IntegerParameter() {
        setRawValue(0);
    }

    public IntegerParameter(int paramType, int mode) {
        super(paramType, mode);
        setRawValue(0);
    }

    /**
     * The int default is boxed and kept as the default; no raw value is stored.
     */
    public IntegerParameter(int paramType, int mode, int defaultValue) {
        super(paramType, mode, defaultValue);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readInt());
    }

    @Override
    public void setValueObject(Object value) {
        // Converted with the primitive int.class target and then cast to Integer, so castValue has
        // to return a boxed Integer.
        setValue((Integer) TypeCast.castValue(value, int.class));
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }
}
