package com.belvovio.metadata.core;

import java.util.HashMap;

public enum PngCompressionMethod implements IEnumValue {
    /// Deflate compression.
    Deflate;

    private static final HashMap<Integer, PngCompressionMethod> valuesByRawValue = new HashMap<>();
    private static final HashMap<String, PngCompressionMethod> valuesByName = new HashMap<>();

    /// Gets the raw value associated with the current enumeration element.
    @Override
    public int getRawValue()
    {
        return rawValue;
    }

    /// Gets the type of the raw value.
    @Override
    public RawIntegerType getRawValueType()
    {
        return RawIntegerType.SignedInt;
    }

    /// Returns an array of possible values of this enumeration.
    /// @return Array of enumeration values.
    @Override
    public Object[] getAllValues() {
        return PngCompressionMethod.values();
    }

    /// Returns the enumeration value by given raw value.
    /// @param rawValue Given raw value.
    /// @return Enumeration value or <value>null</value>.
    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    /// Returns enumeration value by its name.
    /// @param name Name of the enumeration element.
    /// @return Enumeration value or <c>null</c>.
    @Override
    public IEnumValue getEnumValueByName(String name) {
        return valuesByName.get(name);
    }

    /// Raw value of the enumeration element.
    private final int rawValue;

    static {
        // This runs after all constants exist, so both maps hold every constant. Names are matched
        // exactly, including case.
        for (PngCompressionMethod value : PngCompressionMethod.values()) {
            valuesByRawValue.put(value.rawValue, value);
            valuesByName.put(value.name(), value);
        }
    }

    PngCompressionMethod() {
        // The raw value is the ordinal, so Deflate is 0. Inserting or reordering constants changes
        // the raw values that are read and written.
        rawValue = this.ordinal();
    }

    /**
     * Returns null for any raw value other than 0.
     */
    public static PngCompressionMethod getByRawValue(int rawValue) {
        return valuesByRawValue.get(rawValue);
    }

    /**
     * PlatformEnumValueInterpreter finds this method by the name "getFirst" through reflection, so
     * renaming it breaks that interpreter.
     */
    public static IEnumValue getFirst() {
        return PngCompressionMethod.values()[0];
    }
}
