/*
 * Maps the GPS altitude reference constants to integer raw values and back, using two lookup
 * tables built once when the enum loads.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Defines the altitude used as the reference altitude
 */
public enum ExifGpsAltitudeRef implements IEnumValue
{
    /**
     * Above sea level
     */
    AboveSeaLevel,
    
    /**
     * Below sea level
     */
    BelowSeaLevel;
    
    /**
     * Both tables are filled once in the static block and are only read afterwards.
     */
    private static final HashMap<Integer, ExifGpsAltitudeRef> valuesByRawValue;
    private static final HashMap<String, ExifGpsAltitudeRef> valuesByName;
    
    static {
        valuesByRawValue = new HashMap<Integer, ExifGpsAltitudeRef>();
        valuesByName = new HashMap<String, ExifGpsAltitudeRef>();;
        for (ExifGpsAltitudeRef v : ExifGpsAltitudeRef.values())
        {
            // Because rawValue equals the ordinal, AboveSeaLevel maps to 0 and BelowSeaLevel to 1;
            // getByRawValue(2) returns null.
            valuesByRawValue.put(v.rawValue, v);
            valuesByName.put(v.name(), v);
        }
    }
    private final int rawValue;
    
    private ExifGpsAltitudeRef()
    {
        // The raw value comes from declaration order, so reordering the constants changes the
        // values that are written.
        rawValue = ordinal();
    }
    
    /**
     * Gets enumeration value by raw value.
     * 
     * @param value Raw value.
     * @return Enumeration value.
     */
    public static ExifGpsAltitudeRef getByRawValue(int value)
    {
        return valuesByRawValue.get(value);
    }
    
    public static IEnumValue getFirst()
    {
        return values()[0];
    }
    
    public Object[] getAllValues()
    {
        return values();
    }
    
    public IEnumValue getEnumValueByRawValue(int rawValue)
    {
        return valuesByRawValue.get(rawValue);
    }
    
    public IEnumValue getEnumValueByName(String name)
    {
        return valuesByName.get(name);
    }
    
    public RawIntegerType getRawValueType()
    {
        return RawIntegerType.SignedInt;
    }
    
    public int getRawValue()
    {
        return rawValue;
    }
}
