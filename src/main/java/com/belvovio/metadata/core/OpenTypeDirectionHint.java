/*
 * Maps the five direction hints to signed raw values from -2 to 2. Lookups by raw value and by
 * name are filled in the static block.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public enum OpenTypeDirectionHint implements IEnumValue {
    FullyMixed(0),
    OnlyLeftToRight(1),
    LeftToRightAndNeutrals(2),
    /**
     * The negative values are the reason getRawValueType reports SignedShort rather than an
     * unsigned type.
     */
    OnlyRightToLeft(-1),
    RightToLeftAndNeutrals(-2);

    public static OpenTypeDirectionHint getByRawValue(int rawValue) {
        // Returns null for raw values outside -2..2, for example 3.
        return valuesByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        // values()[0] is FullyMixed, the constant with raw value 0.
        return OpenTypeDirectionHint.values()[0];
    }

    public Object[] getAllValues() {
        return OpenTypeDirectionHint.values();
    }

    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    public IEnumValue getEnumValueByName(String s) {
        return valuesByName.get(s);
    }

    private OpenTypeDirectionHint(int rawValue) {
        this.rawValue = rawValue;
    }

    public RawIntegerType getRawValueType() {
        return RawIntegerType.SignedShort;
    }

    public int getRawValue() {
        return rawValue;
    }

    private static final HashMap<Integer, OpenTypeDirectionHint> valuesByRawValue = new HashMap<Integer, OpenTypeDirectionHint>();
    private static final HashMap<String, OpenTypeDirectionHint> valuesByName = new HashMap<String, OpenTypeDirectionHint>();

    static {
        // The maps are filled only after all constants exist, because an enum constructor cannot
        // write to these static maps.
        for (OpenTypeDirectionHint enumValue : OpenTypeDirectionHint.values()) {
            valuesByRawValue.put(enumValue.rawValue, enumValue);
            valuesByName.put(enumValue.name(), enumValue);
        }
    }

    private final int rawValue;
}
