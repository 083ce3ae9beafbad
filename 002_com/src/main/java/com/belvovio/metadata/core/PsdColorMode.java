/*
 * Enumerates the PSD color modes with fixed integer codes, with lookup by code and by constant
 * name through two maps that a static block fills once the constants exist.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/// 
/// The PSD color modes.
/// 
public enum PsdColorMode implements IEnumValue {
	/// 
	/// Bitmap mode.
	/// 
	Bitmap(0),
	/// 
	/// Grayscale mode.
	/// 
	Grayscale(1),
	/// 
	/// Indexed mode.
	/// 
	Indexed(2),
	/// 
	/// RGB mode.
	/// 
	Rgb(3),
	/// 
	/// CMYK mode.
	/// 
	Cmyk(4),
	/// 
	/// Multichannel mode.
	/// 
	Multichannel(7),
	/// 
	/// Duotone mode.
	/// 
	Duotone(8),
	/// 
	/// Lab color mode.
	/// 
	Lab(9);

	/**
	 * Codes 5 and 6 are not assigned, so getByRawValue(5) returns null, as does any other unlisted
	 * code.
	 */
	private static final HashMap<Integer, PsdColorMode> byRawValue = new HashMap<Integer, PsdColorMode>();
	private static final HashMap<String, PsdColorMode> byName = new HashMap<String, PsdColorMode>();

	public static PsdColorMode getByRawValue(int rawValue) {
		return byRawValue.get(rawValue);
	}

	public static IEnumValue getFirst() {
		// Returns Bitmap, the first constant in declaration order.
		return values()[0];
	}

	@Override
	public Object[] getAllValues() {
		return values();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int rawValue) {
		return byRawValue.get(rawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String name) {
		return byName.get(name);
	}

	static {
		// The maps are declared above this block, so they already exist when it runs; each name()
		// key is the constant's identifier, e.g. "Rgb".
		for (PsdColorMode colorMode : values()) {
			byRawValue.put(colorMode.rawValue, colorMode);
			byName.put(colorMode.name(), colorMode);
		}
	}

	private PsdColorMode(int rawValue) {
		this.rawValue = rawValue;
	}

	private final int rawValue;

	@Override
	public RawIntegerType getRawValueType() {
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue() {
		return rawValue;
	}
}
