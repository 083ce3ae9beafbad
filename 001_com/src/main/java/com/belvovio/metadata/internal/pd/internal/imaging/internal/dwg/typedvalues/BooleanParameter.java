/*
 * Typed parameter holding a Boolean, read from a DWG object with readBoolean.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class BooleanParameter extends TypedParameter<Boolean> {

    /**
     * Constructors without a default start at false through setRawValue, which leaves the cached
     * flag clear.
     */
    public BooleanParameter(int paramType) {
        parameterType = paramType;
        setRawValue(false);
    }

    public BooleanParameter() {
        setRawValue(false);
    }

    public BooleanParameter(int paramType, int mode) {
        super(paramType, mode);
        setRawValue(false);

    }

    /**
     * No raw value is stored here; the given default is recorded, and getValue returns it until a
     * value is set.
     */
    public BooleanParameter(int paramType, int mode, boolean defaultValue) {
        super(paramType, mode, defaultValue);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readBoolean());
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }

}
