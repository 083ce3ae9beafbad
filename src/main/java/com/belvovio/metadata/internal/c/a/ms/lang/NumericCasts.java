package com.belvovio.metadata.internal.c.a.ms.lang;

/**
 * The numeric conversions of the runtime that the converted code calls; each takes the .NET
 * type code of its source value and hands on to
 * {@link com.belvovio.metadata.internal.c.a.ms.c.c}.
 */
public final class NumericCasts {
    private NumericCasts() {
    }

    /** Conversion to Int16. */
    public static short castToInt16(Object value, int typeCode) {
        return (short) com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, typeCode);
    }

    /** Conversion to UInt16 (carried in an int). */
    public static int castToUInt16(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(value, typeCode);
    }

    /** Conversion to Int32. */
    public static int castToInt32(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(value, typeCode);
    }

    /** Conversion to UInt32 (carried in a long). */
    public static long castToUInt32(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(value, typeCode);
    }

    /** Conversion to Int64. */
    public static long castToInt64(Object value, int typeCode) {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(value, typeCode);
    }
}
