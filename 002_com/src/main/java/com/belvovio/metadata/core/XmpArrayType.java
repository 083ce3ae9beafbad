package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Represents XMP array element type.
 * 
 */
public enum XmpArrayType implements IEnumValue
{
	/**
	 * Unordered, indeterminate order.
	 */
	Unordered,
	
	/**
	 * Ordered, meaningful order.
	 */
	Ordered,
	
	/**
	 * Alternative (logical) equivalents.
	 */
	Alternative;
	
	/**
	 * The raw value is the declaration position, so reordering the constants changes stored raw
	 * values.
	 */
	private final int rawValue = ordinal();
	
	public static XmpArrayType getByRawValue(int value)
	{
		return byRawValue.get(value);
	}

	public static IEnumValue getFirst()
	{
		return values()[0];
	}

	/**
	 * Gets all enumeration values
	 * 
	 * @return Enum values
	 */
	@Override
	public Object[] getAllValues()
	{
		return values();
	}

	/**
	 * Retrieve enumeration value for the specified integer key
	 * 
	 * @param rawValue
	 *            Int enumeration key
	 * @return Enum value
	 */
	@Override
	public IEnumValue getEnumValueByRawValue(int rawValue)
	{
		return byRawValue.get(rawValue);
	}

	/**
	 * Retrieve enumeration value for the specified name
	 * 
	 * @param name
	 *            Name of the enumerated entity
	 * @return Enum value
	 */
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
		return this.rawValue;
	}
	
	/**
	 * The lookup maps are filled in the static block after all constants exist; an unknown key
	 * returns null.
	 */
	private static final HashMap<Integer, XmpArrayType> byRawValue = new HashMap<Integer, XmpArrayType>();
	private static final HashMap<String, XmpArrayType> byName = new HashMap<String, XmpArrayType>();
	static
	{
		// Keys are the raw ordinal and the exact constant name, so name lookup is case-sensitive.
		for (XmpArrayType item : values())
		{
			byRawValue.put(item.rawValue, item);
			byName.put(item.name(), item);
		}
	}
}
