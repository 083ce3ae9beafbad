package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class OpenTypeUnicodeNameRecord extends OpenTypeBaseNameRecord {
	/**
	 * Initializes a new instance of the OpenTypeUnicodeNameRecord class.
	 * @param nameId       The name identifier.
	 * @param encodingId   The Unicode encoding identifier.
	 * @param value        The name value.
	 */
	OpenTypeUnicodeNameRecord(int nameId, int encodingId, String value) {
		// Platform 0 is fixed here, which is OpenTypePlatform.Unicode.
		super(0, nameId, value);
		setEncoding(encodingId);
	}

	public final int getEncoding() {
		// An unset encoding reads as 0, which is Unicode10.
		return getPropertyValue("NameUnicodeEncoding").intOrDefault(c.castToInt32(c.castToUInt16(0, 8), 8));
	}

	/**
	 * The value is narrowed to an unsigned 16-bit value before it is stored.
	 */
	private void setEncoding(int value) {
		set("NameUnicodeEncoding", c.castToInt32(Integer.valueOf(c.castToUInt16(Integer.valueOf(value), 8)), 8));
	}
}
