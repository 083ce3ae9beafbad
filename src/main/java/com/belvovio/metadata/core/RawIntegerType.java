package com.belvovio.metadata.core;

/**
 * The integer type in which the raw value of an {@link IEnumValue} is stored.
 */
public enum RawIntegerType {
    UnsignedByte,
    SignedShort,
    UnsignedShort,
    SignedInt,
    UnsignedInt
}
