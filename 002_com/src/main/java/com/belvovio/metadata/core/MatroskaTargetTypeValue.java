/*
 * Maps Matroska tag target levels to explicit integer codes rather than ordinals, from Undefined
 * at 0 and Shot at 10 up to Collection at 70 in steps of ten, with lookup by code or by constant
 * name through two maps filled in the static initializer.
 */
package com.belvovio.metadata.core;

/// <summary>
/// A number indicating the type hierarchy level for the "TagTargets"
/// </summary>
public enum MatroskaTargetTypeValue implements IEnumValue
{
	Undefined(0),
	Collection(70),
	Edition(60),
	Album(50),
	Part(40),
	Track(30),
	Subtrack(20),
	Shot(10);

	private static final java.util.HashMap<Integer, MatroskaTargetTypeValue> valuesByRawValue = new java.util.HashMap<Integer, MatroskaTargetTypeValue>();
	private static final java.util.HashMap<String, MatroskaTargetTypeValue> valuesByName = new java.util.HashMap<String, MatroskaTargetTypeValue>();

	static
	{
		for (MatroskaTargetTypeValue value : values())
		{
			valuesByRawValue.put(value.rawValue, value);
			valuesByName.put(value.name(), value);
		}
	}

	/**
	 * Only the listed codes resolve; getByRawValue(50) gives Album, while 35 gives null.
	 */
	public static MatroskaTargetTypeValue getByRawValue(int n)
	{
		return valuesByRawValue.get(n);
	}

	private final int rawValue;

	/**
	 * values()[0] is the first declared constant, Undefined.
	 */
	public static IEnumValue getFirst()
	{
		return MatroskaTargetTypeValue.values()[0];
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

	MatroskaTargetTypeValue(int value)
	{
		this.rawValue = value;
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
