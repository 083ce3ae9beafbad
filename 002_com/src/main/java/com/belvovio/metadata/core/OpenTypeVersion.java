/*
 * Holds the three sfnt version values that OpenTypeReader accepts, each with its 32-bit raw value.
 * Lookups from raw value and from name are built once at class load.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Font file version (sfnt version).
 *
 */
public enum OpenTypeVersion implements IEnumValue {
    /**
     * TrueType.
     */
    TrueType(0x00010000),
    /**
     * Compact Font Format.
     */
    Cff(0x4F54544F),
    /**
     * TrueType format to be used on Mac OS X.
     */
    TrueTypeOsX(0x74727565);

    private final int rawValue;
    private static final HashMap<Integer, OpenTypeVersion> versionsByRawValue = new HashMap<Integer, OpenTypeVersion>();
    private static final HashMap<String, OpenTypeVersion> versionsByName = new HashMap<String, OpenTypeVersion>();

    static {
        for (OpenTypeVersion version : values()) {
            versionsByRawValue.put(version.rawValue, version);
            versionsByName.put(version.name(), version);
        }
    }

    /**
     * Exact match only. Any other value returns null, including a negative one produced by casting
     * a large unsigned value to int, and OpenTypeReader treats that null as an invalid font.
     */
    public static OpenTypeVersion getByRawValue(int rawValue) {
        return versionsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }

    private OpenTypeVersion(int rawValue) {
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
        return versionsByName.get(name);
    }

    @Override
    public RawIntegerType getRawValueType() {
        // Raw values are typed as unsigned 32-bit; all three constants fit below the int sign bit.
        return RawIntegerType.UnsignedInt;
    }

    @Override
    public int getRawValue() {
        return rawValue;
    }
}
