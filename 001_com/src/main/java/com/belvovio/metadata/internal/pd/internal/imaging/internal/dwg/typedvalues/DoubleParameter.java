/*
 * Typed parameter holding a Double, read with readDouble or set from any object through TypeCast.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class DoubleParameter extends TypedParameter<Double> {
    /**
     * Starts at 0.0 through setRawValue, which does not mark the value cached.
     */
    public DoubleParameter(int paramType) {
        parameterType = paramType;
        setRawValue(0.0d);
    }

    public DoubleParameter() {
        setRawValue(0.0d);
    }

    public DoubleParameter(int paramType, int mode) {
        super(paramType, mode);
        setRawValue(0.0d);
    }

    /**
     * Keeps the default instead of a raw value, so getValue returns the default until a value is
     * stored.
     */
    public DoubleParameter(int paramType, int mode, Double defaultValue) {
        super(paramType, mode, defaultValue);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readDouble());
        setCached(true);
    }

    @Override
    public void setValueObject(Object value) {
        // The object goes through TypeCast.castValue with Double.class, and the result is cast to
        // Double. Any other result type from castValue therefore throws ClassCastException.
        setValue((Double) TypeCast.castValue(value, Double.class));
        setCached(true);
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }
}
