/*
 * Units for display width and height, each mapped to its ordinal as raw value: Pixels 0,
 * Centimeters 1, Inches 2, AspectRatio 3, Unknown 4. Two maps filled in the static initializer
 * resolve constants by raw value or by name.
 */
package com.belvovio.metadata.core;

/** Unit to express DispWidth and DispHeight values. */
public enum MatroskaVideoDisplayUnit implements IEnumValue
{
	/** Pixels. */
	Pixels,
	/** Centimeters. */
	Centimeters,
	/** Inches. */
	Inches,
	/** Aspect ratio. */
	AspectRatio,
	/** Unknown. */
	Unknown;

	private static final java.util.HashMap<Integer, MatroskaVideoDisplayUnit> valuesByRawValue = new java.util.HashMap<Integer, MatroskaVideoDisplayUnit>();
	private static final java.util.HashMap<String, MatroskaVideoDisplayUnit> valuesByName = new java.util.HashMap<String, MatroskaVideoDisplayUnit>();

	static
	{
		for (MatroskaVideoDisplayUnit value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * A code outside 0 to 4 has no entry and yields null.
	 */
	public static MatroskaVideoDisplayUnit getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	public static IEnumValue getFirst()
	{
		return MatroskaVideoDisplayUnit.values()[0];
	}

	public Object[] getAllValues()
	{
		return values();
	}

	public IEnumValue getEnumValueByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	public IEnumValue getEnumValueByName(String name)
	{
		return valuesByName.get(name);
	}

	/**
	 * Reordering the constants changes every raw value, since each is its ordinal.
	 */
	MatroskaVideoDisplayUnit()
	{
		rawValue = ordinal();
	}

	public RawIntegerType getRawValueType()
	{
		return RawIntegerType.UnsignedByte;
	}

	public int getRawValue()
	{
		return this.rawValue;
	}
}
