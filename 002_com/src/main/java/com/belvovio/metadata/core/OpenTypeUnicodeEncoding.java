/*
 * Lists the Unicode-platform encoding IDs. Each raw value is the constant's ordinal, so Unicode10
 * is 0 and UnicodeFull is 6. Raw values and constant names map back to constants through lookup
 * tables filled once at class load, and an unknown value or name returns null.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypeUnicodeEncoding implements IEnumValue {
    Unicode10,
    Unicode11,
    Iso,
    Unicode20Bmp,
    Unicode20Full,
    UnicodeVariation,
    UnicodeFull;

    private final int rawValue;
    private static final HashMap<Integer, OpenTypeUnicodeEncoding> encodingsByRawValue = new HashMap<Integer, OpenTypeUnicodeEncoding>();
    private static final HashMap<String, OpenTypeUnicodeEncoding> encodingsByName = new HashMap<String, OpenTypeUnicodeEncoding>();

    static {
        for (OpenTypeUnicodeEncoding encoding : values()) {
            encodingsByRawValue.put(encoding.rawValue, encoding);
            encodingsByName.put(encoding.name(), encoding);
        }
    }

    public static OpenTypeUnicodeEncoding getByRawValue(int rawValue) {
        return encodingsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }

    /**
     * Raw values come from ordinal(), so reordering or inserting constants changes the IDs they
     * stand for.
     */
    private OpenTypeUnicodeEncoding() {
        this.rawValue = ordinal();
    }

    @Override
    public Object[] getAllValues() {
        return values();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return getByRawValue(rawValue);
    }

    @Override
    public IEnumValue getEnumValueByName(String name) {
        return encodingsByName.get(name);
    }

    @Override
    public RawIntegerType getRawValueType() {
        // Raw values are typed as unsigned 16-bit.
        return RawIntegerType.UnsignedShort;
    }

    @Override
    public int getRawValue() {
        return rawValue;
    }
}
