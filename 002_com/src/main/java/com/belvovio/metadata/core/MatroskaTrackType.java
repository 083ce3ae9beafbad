package com.belvovio.metadata.core;

/// <summary>
/// Describes track types
/// </summary>

public enum MatroskaTrackType implements IEnumValue
{
	/// <summary>
	/// Undefined track type
	/// </summary>
	Undefined(0x00),
	/// <summary>
	/// Video track
	/// </summary>
	Video(0x01),
	/// <summary>
	/// Audio track
	/// </summary>
	Audio(0x02),
	/// <summary>
	/// Complex track 
	/// </summary>
	Complex(0x03),
	/// <summary>
	/// Logo track
	/// </summary>
	Logo(0x10),
	/// <summary>
	/// Subtitle track
	/// </summary>
	Subtitle(0x11),
	/// <summary>
	/// Control button track
	/// </summary>
	Button(0x12),
	/// <summary>
	///  Control track
	/// </summary>
	Control(0x20);

	/**
	 * Codes must stay unique; with a duplicate code, the later constant would replace the earlier
	 * one in this map.
	 */
	private static final java.util.HashMap<Integer, MatroskaTrackType> valuesByRawValue = new java.util.HashMap<Integer, MatroskaTrackType>();
	private static final java.util.HashMap<String, MatroskaTrackType> valuesByName = new java.util.HashMap<String, MatroskaTrackType>();

	static
	{
		for (MatroskaTrackType value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * An unlisted code, such as 0x04, yields null rather than Undefined.
	 */
	public static MatroskaTrackType getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	public static IEnumValue getFirst()
	{
		return MatroskaTrackType.values()[0];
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
	 * Codes are explicit, not ordinals, so the constants may be reordered; the gaps 0x04..0x0F and
	 * 0x13..0x1F map to nothing.
	 */
	MatroskaTrackType(int value)
	{
		this.rawValue = value;
	}

	/**
	 * Reported as an unsigned byte; every code here fits in 0..255.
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
