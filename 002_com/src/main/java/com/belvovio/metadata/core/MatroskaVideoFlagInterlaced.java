/*
 * Interlacing states of a video track, with raw values taken from ordinals: Undetermined 0,
 * Interlaced 1, Progressive 2. Both lookup maps are filled in the static initializer after all
 * constants are constructed.
 */
package com.belvovio.metadata.core;

/** Indicates whether the video contains interlaced frames. */
public enum MatroskaVideoFlagInterlaced implements IEnumValue
{
	/** Undetermined. */
	Undetermined,
	/** Interlaced. */
	Interlaced,
	/** Progressive. */
	Progressive;

	private static final java.util.HashMap<Integer, MatroskaVideoFlagInterlaced> valuesByRawValue = new java.util.HashMap<Integer, MatroskaVideoFlagInterlaced>();
	private static final java.util.HashMap<String, MatroskaVideoFlagInterlaced> valuesByName = new java.util.HashMap<String, MatroskaVideoFlagInterlaced>();

	static
	{
		for (MatroskaVideoFlagInterlaced value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * Returns null for any code other than 0, 1 or 2.
	 */
	public static MatroskaVideoFlagInterlaced getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	public static IEnumValue getFirst()
	{
		return MatroskaVideoFlagInterlaced.values()[0];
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
	 * Raw values depend on declaration order; inserting a constant shifts every later code.
	 */
	MatroskaVideoFlagInterlaced()
	{
		rawValue = ordinal();
	}

	/**
	 * The reported raw type is UnsignedByte, which covers the 0 to 2 range.
	 */
	public RawIntegerType getRawValueType()
	{
		return RawIntegerType.UnsignedByte;
	}

	public int getRawValue()
	{
		return this.rawValue;
	}
}
