/*
 * Platform IDs whose raw values are their ordinals, from Unicode 0 through Custom 4. Lookups by
 * raw value and by name are filled once at class load, and unknown inputs return null.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypePlatform implements IEnumValue {
    /**
     * Unicode.
     */
    Unicode,
    /**
     * Macintosh.
     */
    Macintosh,
    /**
     * ISO.
     */
    Iso,
    /**
     * Windows.
     */
    Windows,
    /**
     * Custom.
     */
    Custom;

    private final int rawValue;
    private static final HashMap<Integer, OpenTypePlatform> platformsByRawValue = new HashMap<Integer, OpenTypePlatform>();
    private static final HashMap<String, OpenTypePlatform> platformsByName = new HashMap<String, OpenTypePlatform>();

    static {
        for (OpenTypePlatform platform : values()) {
            platformsByRawValue.put(platform.rawValue, platform);
            platformsByName.put(platform.name(), platform);
        }
    }

    public static OpenTypePlatform getByRawValue(int rawValue) {
        return platformsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }

    /**
     * Constant order defines the raw values, so adding a platform anywhere but the end shifts
     * every later ID.
     */
    private OpenTypePlatform() {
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
        return platformsByName.get(name);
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
