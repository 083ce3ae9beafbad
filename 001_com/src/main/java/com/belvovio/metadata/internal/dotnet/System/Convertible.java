/*
 * Declares conversions of an implementing value into each primitive kind, a decimal, a date-time
 * box, a string or a reflected target type, each shaped by a culture provider, plus a type code
 * identifying the value's kind.
 */
package com.belvovio.metadata.internal.dotnet.System;

@InterfaceOptions(enabled = false)
public interface Convertible {
    int getTypeCode();

    boolean toBoolean(CultureInfo2 provider);

    byte toByte(CultureInfo2 provider);

    char toChar(CultureInfo2 provider);

    ByteArrayBox toDateTime(CultureInfo2 provider);

    Decimal toDecimal(CultureInfo2 provider);

    double toDouble(CultureInfo2 provider);

    short toInt16(CultureInfo2 provider);

    int toInt32(CultureInfo2 provider);

    long toInt64(CultureInfo2 provider);

    byte toSByte(CultureInfo2 provider);

    float toSingle(CultureInfo2 provider);

    String toStringWith(CultureInfo2 provider);

    Object toType(ReflectedType type, CultureInfo2 provider);

    /**
     * Unsigned 16-bit and 32-bit results come back in the next wider signed Java type, int and
     * long, so their whole unsigned range fits.
     */
    int toUInt16(CultureInfo2 provider);

    long toUInt32(CultureInfo2 provider);

    long toUInt64(CultureInfo2 provider);
}
