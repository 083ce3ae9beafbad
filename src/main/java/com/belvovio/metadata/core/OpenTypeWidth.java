/*
 * Width classes whose raw values are their ordinals: Undefined is 0, then UltraCondensed 1 up to
 * UltraExpanded 9. Lookups by raw value and by name are filled once at class load.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Font width classes.
 *
 */
public enum OpenTypeWidth implements IEnumValue {

    /**
     * Undefined.
     */
    Undefined,
    /**
     * Ultra-condensed.
     */
    UltraCondensed,
    /**
     * Extra-condensed.
     */
    ExtraCondensed,
    /**
     * Condensed.
     */
    Condensed,
    /**
     * Semi-condensed.
     */
    SemiCondensed,
    /**
     * Medium.
     */
    Medium,
    /**
     * Semi-expanded.
     */
    SemiExpanded,
    /**
     * Expanded.
     */
    Expanded,
    /**
     * Extra-expanded.
     */
    ExtraExpanded,
    /**
     * Ultra-expanded.
     */
    UltraExpanded;

    private final int rawValue;
    private static final HashMap<Integer, OpenTypeWidth> widthsByRawValue = new HashMap<Integer, OpenTypeWidth>();
    private static final HashMap<String, OpenTypeWidth> widthsByName = new HashMap<String, OpenTypeWidth>();

    static {
        for (OpenTypeWidth width : values()) {
            widthsByRawValue.put(width.rawValue, width);
            widthsByName.put(width.name(), width);
        }
    }

    /**
     * Any value outside 0 to 9 returns null.
     */
    public static OpenTypeWidth getByRawValue(int rawValue) {
        return widthsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }


    /**
     * Raw values come from ordinal(), so the constants must keep this order; moving Medium, for
     * example, would change which constant 5 maps to.
     */
    private OpenTypeWidth() {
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
        return widthsByName.get(name);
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
