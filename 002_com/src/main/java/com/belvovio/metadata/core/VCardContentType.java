/*
 * Lists the value kinds a vCard property can hold, giving each an integer raw value equal to its
 * ordinal, with lookups by raw value or by constant name.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Specifies data type stored in a vCard property.
 */
public enum VCardContentType implements IEnumValue
{
	/**
	 * Custom value.
	 */
	Custom,

	/**
	 * Text value.
	 */
	Text,

	/**
	 * Binary value.
	 */
	Binary,

	/**
	 * DateTime value.
	 */
	DateTime,

	/**
	 * Object is a vCard value.
	 */
	Agent;

	private static final HashMap<Integer, VCardContentType> byRawValue = new HashMap<>();
	private static final HashMap<String, VCardContentType> byName = new HashMap<>();

	static
	{
		for (VCardContentType enumValue : VCardContentType.values())
		{
			byRawValue.put(enumValue.rawValue, enumValue);
			byName.put(enumValue.name(), enumValue);
		}
	}

	/**
	 * Raw values follow declaration order, Custom 0 through Agent 4, so reordering or inserting
	 * constants changes the stored numbers; an unknown number or name makes the lookups return
	 * null.
	 */
	private final int rawValue = this.ordinal();

	public static VCardContentType getByRawValue(int rawValue)
	{
		return byRawValue.get(rawValue);
	}

	public static IEnumValue getFirst()
	{
		return values()[0];
	}

	@Override
	public Object[] getAllValues()
	{
		return values();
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

	@Override
	public RawIntegerType getRawValueType()
	{
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue()
	{
		return rawValue;
	}
}
