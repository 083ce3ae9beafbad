package com.belvovio.metadata.core;

/**
 * A value of an enumeration that is stored as a raw integer of a given width.
 */
public interface IEnumValue {
    String name();

    int getRawValue();

    RawIntegerType getRawValueType();

    Object[] getAllValues();

    IEnumValue getEnumValueByRawValue(int rawValue);

    IEnumValue getEnumValueByName(String name);
}
