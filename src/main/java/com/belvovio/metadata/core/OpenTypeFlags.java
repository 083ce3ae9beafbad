/*
 * An open-ended enum-like type for font flag bits. Ten named instances are registered in two maps,
 * and a lookup for an unregistered raw value builds a fresh unnamed instance instead of failing.
 * Equality and hashing depend only on the raw value, so a built instance equals a registered one
 * with the same bits.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public final class OpenTypeFlags implements IEnumValue {
    public static final OpenTypeFlags None;
    public static final OpenTypeFlags BaselineAtY0;
    public static final OpenTypeFlags LeftSidebearingAtX0;
    public static final OpenTypeFlags DependOnPointSize;
    public static final OpenTypeFlags ForceToInteger;
    public static final OpenTypeFlags AlterAdvanceWidth;
    public static final OpenTypeFlags Lossless;
    public static final OpenTypeFlags Converted;
    public static final OpenTypeFlags Optimized;
    public static final OpenTypeFlags Resort;

    public static OpenTypeFlags getByRawValue(int rawValue) {
        OpenTypeFlags value = valuesByRawValue.get(rawValue);
        // On a miss this returns a new instance named by the decimal raw value. For example,
        // getByRawValue(3) gives an instance named "3" with raw value 3, and it is not added to
        // the maps.
        return value == null ? new OpenTypeFlags(Integer.toString(rawValue), rawValue) : value;
    }

    public static IEnumValue getFirst() {
        return None;
    }

    public Object[] getAllValues() {
        // Returns only registered instances, in HashMap order rather than declaration order.
        return valuesByName.values().toArray();
    }

    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return getByRawValue(rawValue);
    }

    public IEnumValue getEnumValueByName(String s) {
        OpenTypeFlags value = valuesByName.get(s);
        // A name that is not registered is parsed as a decimal number: "16" gives
        // AlterAdvanceWidth, "17" a new instance, and "abc" gives null.
        if (value == null) {
            try {
                int rawValue = Integer.parseInt(s);
                value = getByRawValue(rawValue);
            } catch (NumberFormatException ex) {
                value = null;
            }
        }

        return value;
    }

    private OpenTypeFlags(final String name, int rawValue) {
        this.name = name;
        this.rawValue = rawValue;
    }

    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedShort;
    }

    public int getRawValue() {
        return rawValue;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof OpenTypeFlags)) {
            return false;
        }

        OpenTypeFlags flags = (OpenTypeFlags) obj;
        return (flags.rawValue == rawValue);
    }

    @Override
    public int hashCode() {
        // The hash is 141 plus the raw value, so equal raw values give equal hashes, as equals
        // requires.
        return 47 * 3 + rawValue;
    }

    private static void register(final OpenTypeFlags value) {
        valuesByRawValue.put(value.rawValue, value);
        valuesByName.put(value.name(), value);
    }

    /**
     * These maps are declared before the static block, and static initialisers run in textual
     * order, so the maps already exist when register runs.
     */
    private static final HashMap<Integer, OpenTypeFlags> valuesByRawValue = new HashMap<Integer, OpenTypeFlags>();
    private static final HashMap<String, OpenTypeFlags> valuesByName = new HashMap<String, OpenTypeFlags>();

    static {
        register(None = new OpenTypeFlags("None", 0));
        register(BaselineAtY0 = new OpenTypeFlags("BaselineAtY0", 1));
        register(LeftSidebearingAtX0 = new OpenTypeFlags("LeftSidebearingAtX0", 2));
        register(DependOnPointSize = new OpenTypeFlags("DependOnPointSize", 4));
        register(ForceToInteger = new OpenTypeFlags("ForceToInteger", 8));
        register(AlterAdvanceWidth = new OpenTypeFlags("AlterAdvanceWidth", 16));
        // These four flags occupy bits 12 to 15. Bits 5 to 11 have no named instance, so values
        // using them come back as built instances.
        register(Lossless = new OpenTypeFlags("Lossless", 1 << 12));
        register(Converted = new OpenTypeFlags("Converted", 1 << 13));
        register(Optimized = new OpenTypeFlags("Optimized", 1 << 14));
        register(Resort = new OpenTypeFlags("Resort", 1 << 15));
    }

    private final String name;
    private final int rawValue;
}
