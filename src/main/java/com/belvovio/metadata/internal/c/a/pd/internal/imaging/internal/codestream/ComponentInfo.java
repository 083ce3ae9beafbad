/*
 * Holds a component's length, precision and sign flag with plain accessors. Precision and sign
 * flag are Java bytes, so they are signed and range from -128 to 127.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class ComponentInfo {
    private int length;
    private byte precision;
    private byte signFlag;

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte value) {
        precision = value;
    }

    public byte getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(byte value) {
        signFlag = value;
    }
}
