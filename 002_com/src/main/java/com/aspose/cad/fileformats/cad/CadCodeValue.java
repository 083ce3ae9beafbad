/*
 * Pairs an integer group code with its text value and a parameter type. It reads that text back as
 * a bool, short, int, long, double, string or bytes. getObjectValue chooses the reader from the
 * parameter type, and equality looks only at the code and the value.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.aa;
import com.aspose.cad.internal.F.au;
import com.aspose.cad.internal.F.av;
import com.aspose.cad.internal.F.aw;
import com.aspose.cad.internal.F.u;
import com.aspose.cad.internal.T.i;
import com.aspose.cad.internal.fM.a_2;

public class CadCodeValue {

	public CadCodeValue(int cadIntegralParameterType, int code, String value) {
		this.code = code;
		this.value = value;
		this.cadIntegralParameterType = cadIntegralParameterType;
	}
	
	public CadCodeValue(int code, String value) {
		this.code = code;
		this.value = value;
		// When no parameter type is given, a_2.d derives it from the code.
		this.cadIntegralParameterType = a_2.d(code);
	}

	private int cadIntegralParameterType;

	public int getCadIntegralParameterType() {
		return this.cadIntegralParameterType;
	}

	public int getAttribute() {
		return this.code;
	}

	private int code;

	public int getCode() {
		return this.code;
	}

	public void setCode(int value) {
		this.code = value;
	}

	private String value;

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStringValue() {
		return this.value;
	}

	public byte[] getBinaryData() {
		return parseBinary(this.value);
	}

	public boolean getBoolValue() {

		boolean result;
		// The value is matched against "1" and "0" after aW.c is applied to it. Any other text
		// goes to u.a.
		if ("1".equals(aW.c(this.value))) {
			result = true;
		} else {
			if ("0".equals(aW.c(this.value))) {
				result = false;
			} else {
				result = u.a(this.value);
			}
		}

		return result;
	}

	public short getShortValue() {
		return au.a(this.value, 167, i.d());
	}

	public int getIntValue() {
		return av.a(this.value, i.d());
	}

	public long getLongValue() {
		return aw.a(this.value, i.d());
	}

	public double getDoubleValue() {
		return aa.a(this.value, i.d());
	}

	public final Object getObjectValue() {
		Object result;
		// Types 1 to 7 select the bool, double, int, short, string, long and binary readers. For
		// example, type 3 with value "42" returns getIntValue's result, and any other type gives
		// null.
		switch (this.cadIntegralParameterType) {
		case 1:
			result = this.getBoolValue();
			break;
		case 2:
			result = this.getDoubleValue();
			break;
		case 3:
			result = this.getIntValue();
			break;
		case 4:
			result = this.getShortValue();
			break;
		case 5:
			result = this.getStringValue();
			break;
		case 6:
			result = this.getLongValue();
			break;
		case 7:
			result = this.getBinaryData();
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	public boolean equals(CadCodeValue _other) {
		return this.code == _other.code && aW.e(this.value, _other.value);
	}

	private static byte[] parseBinary(String str) {
		if (str.length() % 2 == 1) {
			throw new com.aspose.cad.internal.Exceptions.Exception("The binary key cannot have an odd number of digits");
		}
		final byte[] bArray = new byte[str.length() >> 1];
		for (int i = 0; i < bArray.length; ++i) {
			// Byte i comes from characters 2i and 2i+1, with the first as the high nibble: "1F"
			// gives 1*16 + 15 = 31.
			bArray[i] = (byte) ((hexDigitValue(str.charAt(i << 1)) << 4) + (int) (hexDigitValue(str.charAt((i << 1) + 1))));
		}
		return bArray;
	}

	private static int hexDigitValue(char c) {
		// Characters below ':' subtract 48, those below 'a' subtract 55, and the rest subtract 87.
		// So '7' gives 7, and both 'F' and 'f' give 15.
		return c - ((c < ':') ? 48 : ((c < 'a') ? 55 : 87));
	}
}
