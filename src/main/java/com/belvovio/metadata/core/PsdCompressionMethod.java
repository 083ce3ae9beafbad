package com.belvovio.metadata.core;

import java.util.HashMap;

/**
* Specifies compression technique.
 */
public enum PsdCompressionMethod implements IEnumValue {
	/**
	 * Corresponds uncompressed raw data to store image data.
	 */
	Raw, 
	
	/**
	 * Corresponds Run-length encoding (RLE) algorithm used to reduce the size of repeating values in data.
	 */
	Rle, 
	
	/**
	 * Corresponds ZIP algorithm without prediction.
	 */
	ZipWithoutPrediction, 
	
	/**
	 * Corresponds ZIP algorithm with prediction.
	 */
	ZipWithPrediction;
	
	/**
	 * The raw value is the ordinal, so declaration order fixes codes 0 to 3. Reordering or
	 * inserting constants changes the values read and written.
	 */
	private final int rawValue;
	private static final HashMap<Integer, PsdCompressionMethod> valuesByRawValue = new HashMap<Integer, PsdCompressionMethod>();
	private static final HashMap<String, PsdCompressionMethod> valuesByName = new HashMap<String, PsdCompressionMethod>();

	static {
		for (PsdCompressionMethod item : PsdCompressionMethod.values()) {
			valuesByRawValue.put(item.rawValue, item);
			valuesByName.put(item.name(), item);
		}
	}

	public static PsdCompressionMethod getByRawValue(int nRawValue) {
		// Returns null for any code outside 0 to 3.
		return valuesByRawValue.get(nRawValue);
	}

	public static IEnumValue getFirst() {
		return PsdCompressionMethod.values()[0];
	}

    @Override
    public RawIntegerType getRawValueType()
    {
        return RawIntegerType.SignedInt;
    }

	@Override
	public int getRawValue() {
		return rawValue;
	}

	@Override
	public Object[] getAllValues() {
		return PsdCompressionMethod.values();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int nRawValue) {
		return valuesByRawValue.get(nRawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String sName) {
		return valuesByName.get(sName);
	}

    private PsdCompressionMethod(){
        this.rawValue = ordinal();
    }
}
