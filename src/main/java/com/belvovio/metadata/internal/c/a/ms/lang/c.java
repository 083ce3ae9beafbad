package com.belvovio.metadata.internal.c.a.ms.lang;

/**
 * The numeric conversions of the runtime under the short names that the converted code calls;
 * each names the .NET type code of its source value and hands on to
 * {@link com.belvovio.metadata.internal.c.a.ms.c.c}.
 */
public final class c {
    private c() {
    }

    /** Conversion to Int16. */
    public static short S(Object value, int typeCode) {
        return (short) com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, typeCode);
    }

    /** Conversion to UInt16 (carried in an int). */
    public static int T(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(value, typeCode);
    }

    /** Conversion to Int32. */
    public static int U(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, typeCode);
    }

    /** Conversion to UInt32 (carried in a long). */
    public static long V(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(value, typeCode);
    }

    /** Conversion to Int64. */
    public static long W(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(value, typeCode);
    }
}
