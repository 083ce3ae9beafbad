/*
 * Typed parameter holding a String, read with readString or assigned from an object by a plain
 * cast.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class StringParameter extends TypedParameter<String> {
    /**
     * No initial value, so getValue returns null until a value or a default is set.
     */
    public StringParameter(int paramType) {
        parameterType = paramType;
    }

    public StringParameter(int paramType, int mode) {
        super(paramType, mode);
    }

    public StringParameter() {
    }

    public StringParameter(int paramType, int mode, String defaultValue) {
        super(paramType, mode, defaultValue);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        setValue(dwgObject.readString());
    }

    @Override
    public void setValueObject(Object value) {
        // A plain cast: a value that is not a String throws ClassCastException, while null is
        // stored and still marks the parameter cached.
        setValue((String) value);
    }

    @Override
    public Object getBoxedValue() {
        return getValue();
    }
}
