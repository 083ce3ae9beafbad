/*
 * Classifies a Matroska file as undefined, audio, video or 3D video, and maps each constant to and
 * from an integer raw value and its name. Raw values are ordinals, so Undefined is 0, Audio 1,
 * Video 2 and Video3D 3; the static initializer fills both lookup maps once all constants exist.
 */
package com.belvovio.metadata.core;

/**
 * Describes content of a video file.
 */
public enum MatroskaContentType implements IEnumValue
{
	/** Content type is undetermined. */
	Undefined,
	/** File contains only audio. */
	Audio,
	/** File contains video. */
	Video,
	/** File contains 3D video. */
	Video3D;

	private static final java.util.HashMap<Integer, MatroskaContentType> valuesByRawValue = new java.util.HashMap<Integer, MatroskaContentType>();
	private static final java.util.HashMap<String, MatroskaContentType> valuesByName = new java.util.HashMap<String, MatroskaContentType>();

	static
	{
		for (MatroskaContentType value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * Returns null for a raw value with no constant, such as 4 or -1.
	 */
	public static MatroskaContentType getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	public static IEnumValue getFirst()
	{
		return MatroskaContentType.values()[0];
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

	MatroskaContentType()
	{
		rawValue = ordinal();
	}

	public RawIntegerType getRawValueType()
	{
		return RawIntegerType.SignedInt;
	}

	public int getRawValue()
	{
		return this.rawValue;
	}
}
