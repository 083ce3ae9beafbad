/*
 * Typed parameter holding a Short, read with readShort or set from an object through TypeCast.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class ShortParameter extends TypedParameter<Short> {
    /**
     * Starts at zero through setRawValue, so the zero is not marked cached, and a default set
     * later would take precedence in getValue.
     */
    public ShortParameter(int paramType) {
        parameterType = paramType;
        setRawValue((short) 0);
    }

    public ShortParameter() {
        setRawValue((short) 0);
    }

    public ShortParameter(int paramType, int mode) {
        super(paramType, mode);
        setRawValue((short) 0);
    }

    /**
     * The short default is boxed and stored as the default; the raw value stays null.
     */
    public ShortParameter(int paramType, int mode, short defaultValue) {
        super(paramType, mode, defaultValue);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readShort());
    }

    @Override
    public void setValueObject(Object value) {
        // Converted with short.class and cast to Short, so castValue has to return a boxed Short.
        setValue((Short) TypeCast.castValue(value, short.class));
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }
}
