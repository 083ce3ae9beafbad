package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Specifies how Photoshop (.PSD) file colors are interpreted.
 */
public enum PsdColorMode implements IEnumValue {
	/**
	 * Corresponds monochrome style to render two-color (Black and White) images.
	 */
	Bitmap(0),
	/**
	 * Corresponds grayscale: a type of black-and-white image.
	 */
	Grayscale(1),
	/**
	 * Corresponds Indexed Color model which is a method of storing image data in which Photoshop uses
	 * a table or palette of up to 256 colors (8-bit) to store image information.
	 */
	Indexed(2),
	/**
	 * Corresponds RGB color model which represents colors as red, green, or blue light.
	 */
	Rgb(3),
	/**
	 * Corresponds CMYK color model to represent a color image separated into cyan, magenta, yellow and black color components.
	 */
	Cmyk(4),
	/**
	 * Corresponds Multichannel mode to store image as five 8-bit per channel. The multichannel mode is a useful way to store old DCS files.
	 */
	Multichannel(7),
	/**
	 * Corresponds Duotone mode to store image as a grayscale combination of inks to print, operating between grayscale and multichannel color modes.
	 */
	Duotone(8),
	/**
	 * Corresponds Lab color model to convert RGB to achromatic colors as the root of color perception whose values are reduced to three numbers L(lightness), a and b range.
	 */
	Lab(9);

	/**
	 * Raw values are not contiguous (5 and 6 are absent), so they cannot be replaced by ordinal().
	 */
	private final int rawValue;
	private static final HashMap<Integer, PsdColorMode> valuesByRawValue = new HashMap<Integer, PsdColorMode>();
	private static final HashMap<String, PsdColorMode> valuesByName = new HashMap<String, PsdColorMode>();

	static {
		// Both maps are filled once at class initialization. Raw values and names are unique, so
		// no entry is overwritten.
		for (PsdColorMode item : PsdColorMode.values()) {
			valuesByRawValue.put(item.rawValue, item);
			valuesByName.put(item.name(), item);
		}
	}

	public static PsdColorMode getByRawValue(int nRawValue) {
		// An unknown code returns null, not a default. PsdPackage.getColorMode passes that null
		// on.
		return valuesByRawValue.get(nRawValue);
	}

	public static IEnumValue getFirst() {
		// This is the first declared constant, Bitmap.
		return PsdColorMode.values()[0];
	}

	@Override
	public Object[] getAllValues() {
		return PsdColorMode.values();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int nRawValue) {
		return valuesByRawValue.get(nRawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String sName) {
		return valuesByName.get(sName);
	}

	private PsdColorMode(int raw) {
		rawValue = raw;
	}

	@Override
	public RawIntegerType getRawValueType() {
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue() {
		return rawValue;
	}
}
