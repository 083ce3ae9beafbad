/*
 * Implements an enum-like set of access flags as a class with a private constructor, registering
 * each named constant in maps keyed by raw value and by name. The raw values are bit flags (Update
 * 1, Remove 2, Add 4), with Full 7 and AddOrUpdate 5 as their combinations and Read 0 as no flag,
 * which PropertyDescriptor.hasAccess tests with a bitwise AND. Lookups build an unregistered
 * instance for raw values that match no constant. Equality depends on the raw value alone.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

public final class PropertyAccessLevels implements IEnumValue
{
	private static final HashMap<Integer, PropertyAccessLevels> valuesByRawValue = new HashMap<Integer, PropertyAccessLevels>();
	private static final HashMap<String, PropertyAccessLevels> valuesByName = new HashMap<String, PropertyAccessLevels>();
    /**
     * The two maps are declared above this block, and static initializers run in textual order, so
     * the maps exist before register fills them; placing this block above the maps would hit null.
     */
    static
    {
        register(Read = new PropertyAccessLevels("Read", 0));
        register(Update = new PropertyAccessLevels("Update", 1));
        register(Remove = new PropertyAccessLevels("Remove", 2));
        register(Add = new PropertyAccessLevels("Add", 4));
        register(Full  = new PropertyAccessLevels("Full", 7));
        register(AddOrUpdate  = new PropertyAccessLevels("AddOrUpdate", 5));
    }
    private static void register(PropertyAccessLevels value)
	{
		valuesByRawValue.put(value.rawValue, value);
		valuesByName.put(value.name(), value);
	}
    /**
     * An unknown raw value is not an error: 3, for example, yields a new instance named "3" that
     * is not added to the maps. Each such call returns a fresh object, though equals treats them
     * all as the same value.
     */
    public static PropertyAccessLevels getByRawValue(int rawValue)
	{
		PropertyAccessLevels value = valuesByRawValue.get(rawValue);
		if (value == null)
		{
			value = new PropertyAccessLevels(Integer.toString(rawValue), rawValue);
		}
		return value;
	}
    public static final PropertyAccessLevels Read;
    public static final PropertyAccessLevels Update;
    public static final PropertyAccessLevels Remove;
    public static final PropertyAccessLevels Add;
    public static final PropertyAccessLevels Full;
    public static final PropertyAccessLevels AddOrUpdate;

    private final int rawValue;
	private final String enumName;

    /**
	 * Gets the enum value with smallest numeric value.
	 * 
	 * @return Enum value.
	 */
	public static IEnumValue getFirst()
	{
		return PropertyAccessLevels.Read;
	}

    /**
	 * Gets the array of all values possible for this enumeration type.
	 * 
	 * @return Array of possible values.
	 */
    @Override
    public Object[] getAllValues()
	{
		// Drawn from a HashMap, so the array holds the six registered constants in no order fixed
		// by the map.
		return valuesByName.values().toArray();
	}

    /**
	 * Gets the enument value by the raw value
	 * 
	 * @param rawValue
	 *            Raw value
	 * @return Enum value
	 */
    @Override
    public IEnumValue getEnumValueByRawValue(int rawValue)
	{
		return PropertyAccessLevels.getByRawValue(rawValue);
	}

    @Override
    public IEnumValue getEnumValueByName(String name)
	{
		// Tries the name first, then a decimal number. "Full" gives the constant, "6" gives an
		// unregistered instance with raw value 6, and an unknown non-numeric name yields null.
		IEnumValue value = valuesByName.get(name);
		if (value == null)
		{
			try
			{
				value = getByRawValue(Integer.parseInt(name));
			}
			catch (NumberFormatException e)
			{
				value = null;
			}
		}
		return value;
	}

    private PropertyAccessLevels(String name, int rawValue)
	{
		enumName = name;
		this.rawValue = rawValue;
	}
    
    @Override
    public RawIntegerType getRawValueType()
	{
		return RawIntegerType.UnsignedByte;
	}
    @Override
    public int getRawValue()
	{
		return rawValue;
	}
    /**
	 * Returns a string representation of value.
	 * 
	 * @return String representation of value.
	 */
	@Override
	public String name()
	{
		return enumName;
	}

    @Override
    public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if (obj instanceof PropertyAccessLevels)
		{
			PropertyAccessLevels other = (PropertyAccessLevels)obj;
			return other.rawValue == rawValue;
		}
		return false;
	}
    @Override
    public int hashCode()
	{
		// Depends only on rawValue, as equals does, so equal instances hash alike; for example,
		// Full gives 141 + 7 = 148.
		return 47 * 3 + this.rawValue;
	}

}
