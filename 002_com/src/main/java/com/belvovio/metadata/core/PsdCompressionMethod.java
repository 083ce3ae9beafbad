package com.belvovio.metadata.core;

import java.util.HashMap;

/// 
/// Represents the various types of compression that can be used to compress the image data of a PSD file.
/// 
public enum PsdCompressionMethod implements IEnumValue {
	/// 
	/// Raw data.
	/// 
	Raw,

	/// 
	/// RLE (PackBits) compression.
	/// 
	Rle,

	/// 
	/// ZIP compression without prediction.
	/// 
	ZipWithoutPrediction,

	/// 
	/// ZIP compression with prediction.
	/// 
	ZipWithPrediction;

	private static final HashMap<Integer, PsdCompressionMethod> byRawValue = new HashMap<Integer, PsdCompressionMethod>();
	private static final HashMap<String, PsdCompressionMethod> byName = new HashMap<String, PsdCompressionMethod>();

	public static PsdCompressionMethod getByRawValue(int rawValue) {
		// Unknown raw values give null.
		return byRawValue.get(rawValue);
	}

	public static IEnumValue getFirst() {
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

	/// 
	/// This field should match the ordinal value of the enum field.
	/// 
	private final int rawValue;

	@Override
	public RawIntegerType getRawValueType() {
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue() {
		return rawValue;
	}

	static {
		for (PsdCompressionMethod compressionMethod : values()) {
			byRawValue.put(compressionMethod.rawValue, compressionMethod);
			byName.put(compressionMethod.name(), compressionMethod);
		}
	}

	private PsdCompressionMethod() {
		// Raw values follow declaration order: Raw 0, Rle 1, ZipWithoutPrediction 2,
		// ZipWithPrediction 3. Reordering or inserting constants changes them.
		rawValue = ordinal();
	}
}
