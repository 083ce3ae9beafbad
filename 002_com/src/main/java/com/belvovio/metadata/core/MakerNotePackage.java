/*
 * Reads maker-note tag values through the inherited dictionary lookups, turning each raw integer
 * tag into a TiffTagID with getByRawValue first; the constructor clears the raw data dictionary
 * once the base constructor has run.
 */
package com.belvovio.metadata.core;

public abstract class MakerNotePackage extends ExifDictionaryBasePackage {
	MakerNotePackage(TiffTag[] tagTypes) {
		super(tagTypes);
		getRawDataDictionary().clear();
	}

	final <T> T getTagValue(java.lang.Class<T> tClass, int rawValue) {
		return getValueByTag(tClass, TiffTagID.getByRawValue(rawValue));
	}

	final String getTagString(int rawValue) {
		return getStringByTag(TiffTagID.getByRawValue(rawValue));
	}

	final <T> T[] getTagArray(java.lang.Class<T> tClass, int rawValue) {
		return getArrayByTag(tClass, TiffTagID.getByRawValue(rawValue));
	}

}
