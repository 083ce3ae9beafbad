/*
 * Typed parameter holding a byte array, with getBytes and setBytes as named accessors for the
 * inherited value.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;

public class ByteArrayParameter extends TypedParameter<byte[]> {
    /**
     * No initial value is stored, so getBytes returns null until readFrom or setBytes runs.
     */
    public ByteArrayParameter(int paramType) {
        parameterType = paramType;
    }

    public ByteArrayParameter(int paramType, int mode) {
        super(paramType, mode);
    }

    public final byte[] getBytes() {
        return super.getValue();
    }

    public final void setBytes(byte[] value) {
        super.setValue(value);
    }

    @Override
    public void readFrom(DwgObject dwgObject) {
        // Reads through readBytes, and setValue marks the parameter cached.
        setBytes(dwgObject.readBytes());
    }

    @Override
    public Object getBoxedValue() {
        return getBytes();
    }
}
