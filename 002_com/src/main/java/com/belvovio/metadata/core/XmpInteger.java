/*
 * Holds an XMP integer as a long. The int and text constructors both widen or parse into the long
 * constructor. The XMP form is that long formatted by Int64Helper.
 */
package com.belvovio.metadata.core;

public final class XmpInteger extends XmpValueBase {

    public XmpInteger(long value) {
        super(value);
    }

    public XmpInteger(int value) {
        this((long)value);
    }

    public XmpInteger(String value) {
        this(parseLong(value));
    }

    public final long getValue() {
        // Reads 0 when no value is stored.
        return getValueOrDefault(0L);
    }

    @Override
    public String getXmpRepresentation() {
        return com.belvovio.metadata.internal.shared.runtime.ms.System.Int64Helper.toString(getValue(), com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa());
    }

    private static long parseLong(String text) {
        Throw.ifNullOrEmpty(text, "value");

        long result = 0L;
        // A one-element array serves as the out parameter of tryParse, and its slot is copied back
        // into result.
        long[] value = new long[]{result};
        boolean success = com.belvovio.metadata.internal.shared.runtime.ms.System.Int64Helper.tryParse(text, value);
        result = value[0];
        if (success) {
            return result;
        }

        // Text that tryParse rejects ends here with an invalid-value error.
        throw invalidValueError();
    }
}
