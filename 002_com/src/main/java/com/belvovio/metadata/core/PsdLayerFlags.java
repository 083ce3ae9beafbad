/*
 * Models PSD layer flags as an open enum. Seven named singletons are registered in maps by code
 * and by name. Unknown codes are accepted by creating unregistered instances named after their
 * decimal value. Because such an instance is created anew on each lookup, equals and hashCode
 * compare only the raw code, so it equals any other instance with the same code.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/// 
/// Represents layer flags of the PSD file with basic (0,1,2,4) and extended values (8, 16, 32)
/// 
public final class PsdLayerFlags implements IEnumValue {
	public static final PsdLayerFlags None;
	public static final PsdLayerFlags TransparencyProtected;
	public static final PsdLayerFlags Visible;
	public static final PsdLayerFlags Obsolete;
	public static final PsdLayerFlags HasUsefulInformation;
	public static final PsdLayerFlags PixelDataIrrelevantToAppearanceInDocument;
	public static final PsdLayerFlags Undocumented;

	/**
	 * These maps must be declared before the static block below, because register writes to them
	 * while the constants are built.
	 */
	private static final HashMap<Integer, PsdLayerFlags> valuesByRawValue = new HashMap<Integer, PsdLayerFlags>();
	private static final HashMap<String, PsdLayerFlags> valuesByName = new HashMap<String, PsdLayerFlags>();

	static {
		register(None = new PsdLayerFlags("None", 0x00));

		register(TransparencyProtected = new PsdLayerFlags("TransparencyProtected", 0x01));

		register(Visible = new PsdLayerFlags("Visible", 0x02));

		register(Obsolete = new PsdLayerFlags("Obsolete", 0x04));

		register(HasUsefulInformation = new PsdLayerFlags("HasUsefulInformation", 0x08));

		register(PixelDataIrrelevantToAppearanceInDocument = new PsdLayerFlags(
				"PixelDataIrrelevantToAppearanceInDocument", 0x10));

		// 0x20 is the highest registered bit; combinations such as 0x03 are not registered and go
		// through the fallback in getByRawValue.
		register(Undocumented = new PsdLayerFlags("Undocumented", 0x20));
	}

	private static void register(PsdLayerFlags value) {
		valuesByRawValue.put(value.rawValue, value);
		valuesByName.put(value.name(), value);
	}

	public static PsdLayerFlags getByRawValue(int rawValue) {
		PsdLayerFlags value = valuesByRawValue.get(rawValue);
		// An unknown code gets a fresh instance named after its decimal form, e.g. 10 gives a flag
		// named "10"; it is not added to the maps, so each call returns a new object.
		if (value == null)
			value = new PsdLayerFlags(Integer.toString(rawValue), rawValue);
		return value;
	}

	public static IEnumValue getFirst() {
		return None;
	}

	@Override
	public Object[] getAllValues() {
		// Only the seven registered values are returned, in HashMap order rather than declaration
		// order.
		return valuesByName.values().toArray();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int rawValue) {
		return getByRawValue(rawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String name) {
		PsdLayerFlags value = valuesByName.get(name);
		// A name that is not registered is tried as a decimal code, so "3" yields a flag with raw
		// value 3, while text such as "Hidden" yields null.
		if (value == null)
			try {
				value = getByRawValue(Integer.parseInt(name));
			} catch (NumberFormatException e) {
				value = null;
			}
		return value;
	}

	private final String name;
	private final int rawValue;

	private PsdLayerFlags(String name, int rawValue) {
		this.name = name;
		this.rawValue = rawValue;
	}

	@Override
	public RawIntegerType getRawValueType() {
		// The code is held in an int but reported as an unsigned byte.
		return RawIntegerType.UnsignedByte;
	}

	@Override
	public int getRawValue() {
		return rawValue;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof PsdLayerFlags))
			return false;
		return ((PsdLayerFlags) obj).rawValue == rawValue;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// For example, Visible with code 2 hashes to 47 * 3 + 2 = 143.
		hash = 47 * hash + rawValue;
		return hash;
	}

}
