/*
 * Windows-platform encoding IDs with explicit raw values: 0 to 6, then 10 for UnicodeFull. Each
 * resolves by raw value or by name through maps built once at class load.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Encoding values for the Windows platform.
 *
 */
public enum OpenTypeWindowsEncoding implements IEnumValue {
    /**
     * Symbol.
     */
    Symbol(0),
    /**
     * Unicode BMP (UCS-2).
     */
    UnicodeBmp(1),
    /**
     * SJIS.
     */
    ShiftJis(2),
    /**
     * PRC.
     */
    Prc(3),

    /**
     * BIG5
     */
    Big5(4),

    /**
     * Wansung.
     */
    Wansung(5),

    /**
     * Johab.
     */
    Johab(6),

    /**
     * Unicode full repertoire (UCS-4).
     */
    UnicodeFull(0xA);

    private final int rawValue;
    private static final HashMap<Integer, OpenTypeWindowsEncoding> encodingsByRawValue = new HashMap<Integer, OpenTypeWindowsEncoding>();
    private static final HashMap<String, OpenTypeWindowsEncoding> encodingsByName = new HashMap<String, OpenTypeWindowsEncoding>();

    static {
        for (OpenTypeWindowsEncoding encoding : values()) {
            encodingsByRawValue.put(encoding.rawValue, encoding);
            encodingsByName.put(encoding.name(), encoding);
        }
    }

    /**
     * Because of the gap between Johab and UnicodeFull, 7, 8 and 9 return null, as does any other
     * unlisted value.
     */
    public static OpenTypeWindowsEncoding getByRawValue(int rawValue) {
        return encodingsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }

    /**
     * Values come from the constructor argument, not ordinal(); UnicodeFull sits at position 7 but
     * carries 10, so a new constant needs its own explicit value.
     */
    private OpenTypeWindowsEncoding(int rawValue) {
        this.rawValue = rawValue;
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
