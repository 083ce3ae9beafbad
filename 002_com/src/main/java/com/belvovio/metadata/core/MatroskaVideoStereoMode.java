package com.belvovio.metadata.core;

/** Describes available stereo modes. */
public enum MatroskaVideoStereoMode implements IEnumValue
{
	/** Mono. */
	Mono,
	/** Side by side (left eye is first). */
	SideBySideLeft,
	/** Top-bottom (right eye is first). */
	TopBottomRight,
	/** Top-bottom (left eye is first). */
	TopBottomLeft,
	/** Checkboard (right is first). */
	CheckboardRight,
	/** Checkboard (left is first). */
	CheckboardLleft,
	/** Row interleaved (right is first). */
	RowInterleavedRight,
	/** Row interleaved (left is first). */
	RowInterleavedLeft,
	/** Column interleaved (right is first). */
	ColumnInterleavedRight,
	/** Column interleaved (left is first). */
	ColumnInterleavedLeft,
	/** Anaglyph (cyan/red). */
	AnaglyphCyanRed,
	/** Side by side (right eye is first). */
	SideBySideRight,
	/** Anaglyph (green/magenta). */
	AnaglyphGreenMagenta,
	/** Both eyes laced in one Block (left eye is first). */
	BothEyesLacedLeft,
	/** Both eyes laced in one Block (right eye is first). */
	BothEyesLacedRight;

	private static final java.util.HashMap<Integer, MatroskaVideoStereoMode> valuesByRawValue = new java.util.HashMap<Integer, MatroskaVideoStereoMode>();
	private static final java.util.HashMap<String, MatroskaVideoStereoMode> valuesByName = new java.util.HashMap<String, MatroskaVideoStereoMode>();

	/**
	 * Constant names, including CheckboardLleft as spelled, are the keys of valuesByName, so
	 * renaming a constant changes lookup by name.
	 */
	static
	{
		for (MatroskaVideoStereoMode value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * Returns null for -1, which getStereoMode passes when StereoMode is absent. getContentType
	 * treats that null as not 3D, while Mono (0) counts as 3D.
	 */
	public static MatroskaVideoStereoMode getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	public static IEnumValue getFirst()
	{
		return MatroskaVideoStereoMode.values()[0];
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
	 * The raw value is the ordinal, 0..14, from Mono=0 to BothEyesLacedRight=14; adding or moving
	 * a constant shifts every later code.
	 */
	MatroskaVideoStereoMode()
	{
		rawValue = ordinal();
	}

	public RawIntegerType getRawValueType()
	{
		return RawIntegerType.UnsignedInt;
	}

	public int getRawValue()
	{
		return this.rawValue;
	}
}
