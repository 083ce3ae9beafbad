/*
 * Enumerates the two colorant types, with raw values 1 and 2, and supports lookup by raw value or
 * by constant name through two static maps.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Represents a type of a colorant.
 */
public enum XmpColorType implements IEnumValue
{
	Process(1),
	Spot(2);

	private static final HashMap<Integer, XmpColorType> byRawValue = new HashMap<Integer, XmpColorType>();
	private static final HashMap<String, XmpColorType> byName = new HashMap<String, XmpColorType>();

	/**
	 * Runs after the constants and both maps are initialised and fills the maps once. Afterwards
	 * getByRawValue(3) finds no entry and returns null.
	 */
	static
	{

		for (XmpColorType value : XmpColorType.values())
		{
			byRawValue.put(value.rawValue, value);
			byName.put(value.name(), value);
		}
	}

	public static XmpColorType getByRawValue(int rawValue)
	{
		return byRawValue.get(rawValue);
	}

	public static IEnumValue getFirst()
	{
		// Returns Process, the first declared constant.
		return XmpColorType.values()[0];
	}

	@Override
	public Object[] getAllValues()
	{
		return XmpColorType.values();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int rawValue)
	{
		return byRawValue.get(rawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String name)
	{
		return byName.get(name);
	}

	private final int rawValue;

	private XmpColorType(int rawValue)
	{
		this.rawValue = rawValue;
	}

	@Override
	public RawIntegerType getRawValueType()
	{
		// Raw values are reported as signed ints.
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue()
	{
		return rawValue;
	}
}
