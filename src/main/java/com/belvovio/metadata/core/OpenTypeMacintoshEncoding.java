/*
 * Lists seven Macintosh name encodings whose raw values are their declaration positions, 0 to 6.
 * Lookups by raw value and by name are built in the static block.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypeMacintoshEncoding implements IEnumValue {
    DefaultSemantics,
    Version11Semantics,
    Iso106461993Semantics,
    Unicode20BmpOnly,
    Unicode20NonBmp,
    UnicodeVariationSequences,
    FullUnicodeCoverage;

    public static OpenTypeMacintoshEncoding getByRawValue(int rawValue) {
        // 0 gives DefaultSemantics and 6 gives FullUnicodeCoverage, while values outside 0..6 give
        // null.
        return valuesByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        // Returns DefaultSemantics, the same constant OpenTypeMacintoshNameRecord uses as its
        // fallback encoding.
        return OpenTypeMacintoshEncoding.values()[0];
    }

    public Object[] getAllValues() {
        return OpenTypeMacintoshEncoding.values();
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

    private static final HashMap<Integer, OpenTypeMacintoshEncoding> valuesByRawValue = new HashMap<Integer, OpenTypeMacintoshEncoding>();
    private static final HashMap<String, OpenTypeMacintoshEncoding> valuesByName = new HashMap<String, OpenTypeMacintoshEncoding>();

    static {
        // The maps are filled here because enum constants exist before the static maps are
        // initialised.
        for (OpenTypeMacintoshEncoding enumValue : OpenTypeMacintoshEncoding.values()) {
            valuesByRawValue.put(enumValue.rawValue, enumValue);
            valuesByName.put(enumValue.name(), enumValue);
        }
    }

    /**
     * The raw value is taken from ordinal(), so reordering constants shifts every raw value after
     * the change.
     */
    private final int rawValue = this.ordinal();
}
