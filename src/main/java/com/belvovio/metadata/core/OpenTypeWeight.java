/*
 * Weight classes with raw values in steps of 100, from Thin 100 to Heavy 900, plus Undefined 0.
 * Each resolves by raw value or by name through maps built once at class load.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Font weight classes.
 *
 */
public enum OpenTypeWeight implements IEnumValue {
    Undefined(0),

    Thin(100),

    ExtraLight(200),

    Light(300),

    Normal(400),

    Medium(500),

    SemiBold(600),

    Bold(700),

    ExtraBold(800),

    Heavy(900);

    private final int rawValue;
    private static final HashMap<Integer, OpenTypeWeight> weightsByRawValue = new HashMap<Integer, OpenTypeWeight>();
    private static final HashMap<String, OpenTypeWeight> weightsByName = new HashMap<String, OpenTypeWeight>();

    static {
        for (OpenTypeWeight weight : values()) {
            weightsByRawValue.put(weight.rawValue, weight);
            weightsByName.put(weight.name(), weight);
        }
    }

    /**
     * Exact match only: 450, or any value between the steps, returns null. OpenTypeStyles differs
     * here, since it makes an instance for an unknown value.
     */
    public static OpenTypeWeight getByRawValue(int rawValue) {
        return weightsByRawValue.get(rawValue);
    }

    public static IEnumValue getFirst() {
        return values()[0];
    }

    private OpenTypeWeight(int rawValue) {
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
        return weightsByName.get(name);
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
