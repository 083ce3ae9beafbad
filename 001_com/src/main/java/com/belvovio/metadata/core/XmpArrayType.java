package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Represents types of XMP arrays.
 */
public enum XmpArrayType implements IEnumValue
{
    /**
     * The order of items in the Bag is undefined.
     */
	Unordered,
    /**
     * The order of items in the Seq is significant.
     */
	Ordered,
    /**
     * The order of items in the Alt is significant.
     */
    Alternative;

	private final static HashMap<Integer, XmpArrayType> valuesByRawValue = new HashMap<>();
	private final static HashMap<String, XmpArrayType> valuesByName = new HashMap<>();

	static {for (XmpArrayType item : XmpArrayType.values()) {
		valuesByRawValue.put(item.getRawValue(), item);
		valuesByName.put(item.name(), item);
	}}

	@Override
	public RawIntegerType getRawValueType() { return RawIntegerType.SignedInt; }

	private final int rawValue;

	public int getRawValue() { return rawValue; }

	/**
	 * Gets enum member by its raw value.
	 *
	 * @return Enum member with corresponding raw value.
	 */
	static public XmpArrayType getByRawValue(int value)
	{
		// An unknown raw value returns null, not an exception.
		return valuesByRawValue.get(value);
	}

	/**
	 * Returns Unordered, the constant declared first.
	 */
	public static IEnumValue getFirst() { return XmpArrayType.values()[0];	}

	public Object[] getAllValues() {
		return XmpArrayType.values();
	}

	public IEnumValue getEnumValueByRawValue(int rawValue) {
		return valuesByRawValue.get(rawValue);
	}

	public IEnumValue getEnumValueByName(String name) {
		return valuesByName.get(name);
	}

	/**
	 * The raw value is the ordinal: Unordered 0, Ordered 1, Alternative 2. Reordering or inserting
	 * constants changes these values.
	 */
	XmpArrayType() { this.rawValue = this.ordinal(); }
}
