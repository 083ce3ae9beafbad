/*
 * Two scaling codes: 0x01, and 0xFE, which is 254.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontScalingTechnology
{
	TRUE_TYPE(0x01), BITMAP(0xFE);

	int code;

	private FontScalingTechnology(int code) {
		this.code = code;		
	}

	/**
	 * Compares the int code with both constants and throws UnsupportedOperationException, naming
	 * the value, for anything else such as 2.
	 */
	public static FontScalingTechnology fromCode(int code) {
		if(code==TRUE_TYPE.getCode()) {
			return TRUE_TYPE;
		}
		if(code==BITMAP.getCode()) {
			return BITMAP;
		}
		
		throw new UnsupportedOperationException("Only 1 and 254 Font Scaling Technology are supported, but it is: "+code);		
	}
	
	public int getCode() {
		return code;
	}
}
