/*
 * Field orders of a video track, each carrying an explicit, non-contiguous raw code: 0, 1, 2, 6, 9
 * and 14 in declaration order. The static initializer indexes the constants by code and by name
 * for the lookup methods.
 */
package com.belvovio.metadata.core;

/** Describes field order. */
public enum MatroskaVideoFieldOrder implements IEnumValue
{
	/** Progressive. */
	Progressive(0x00),
	/** Top field first. */
	Tff(0x01),
	/** Undetermined. */
	Undetermined(0x02),
	/** Bottom field first. */
	Bff(0x06),
	/** Bottom field first (swapped). */
	BffSwapped(0x09),
	/** Top field first (swapped). */
	TffSwapped(0x0E);

	private static final java.util.HashMap<Integer, MatroskaVideoFieldOrder> valuesByRawValue = new java.util.HashMap<Integer, MatroskaVideoFieldOrder>();
	private static final java.util.HashMap<String, MatroskaVideoFieldOrder> valuesByName = new java.util.HashMap<String, MatroskaVideoFieldOrder>();

	static
	{
		for (MatroskaVideoFieldOrder value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * Codes between the listed ones, such as 3 or 7, return null rather than a constant.
	 */
	public static MatroskaVideoFieldOrder getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	/**
	 * Returns Progressive, the first declared constant, not the Undetermined fallback used by
	 * MatroskaVideoTrack.
	 */
	public static IEnumValue getFirst()
	{
		return MatroskaVideoFieldOrder.values()[0];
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

	MatroskaVideoFieldOrder(int value)
	{
		this.rawValue = value;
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
