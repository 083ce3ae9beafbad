/*
 * Lists three ISO encodings whose raw values are their declaration positions. Lookup maps by raw
 * value and by name are built once from values() in the static block.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypeIsoEncoding implements IEnumValue {
    Ascii7Bit,
    Iso10646,
    Iso8859;

    public static OpenTypeIsoEncoding getByRawValue(int rawValue) {
        // Raw values follow ordinal: Ascii7Bit is 0, Iso10646 is 1 and Iso8859 is 2, and any other
        // value gives null.
        return valuesByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return OpenTypeIsoEncoding.values()[0];
    }

    public Object[] getAllValues() {
        return OpenTypeIsoEncoding.values();
    }

    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    public IEnumValue getEnumValueByName(String s) {
        return valuesByName.get(s);
    }

    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedShort;
    }

    public int getRawValue() {
        return rawValue;
    }

    private static final HashMap<Integer, OpenTypeIsoEncoding> valuesByRawValue = new HashMap<Integer, OpenTypeIsoEncoding>();
    private static final HashMap<String, OpenTypeIsoEncoding> valuesByName = new HashMap<String, OpenTypeIsoEncoding>();

    static {
        // The maps are filled here rather than in a constructor because enum constants are created
        // before the static maps are initialised.
        for (OpenTypeIsoEncoding enumValue : OpenTypeIsoEncoding.values()) {
            valuesByRawValue.put(enumValue.rawValue, enumValue);
            valuesByName.put(enumValue.name(), enumValue);
        }
    }

    /**
     * The raw value is taken from ordinal(), so inserting or reordering constants changes the raw
     * values.
     */
    private final int rawValue = this.ordinal();
}
