package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

class LuhnChecksumCalculator implements Watch {
	
	private final String value;
	
	public LuhnChecksumCalculator(String data) {
		this.value = data;
	}
	
	@Override
	public String calculate() {
		if ((value == null) || "".equals(StringUtils.trim(value))) {
			return null;
		}
	    return calculateCheck(value);
	}

	
	private String calculateCheck(String value) {
		int s1 = 0;
		int s2 = 0;
		char[] checkDigits = StringUtils.toCharArray(value);
		// Reverse the string
		for (int i = 0; i < (checkDigits.length / 2); i++)
		{
			char ch = checkDigits[i];
			checkDigits[i] = checkDigits[checkDigits.length - i - 1];
			checkDigits[checkDigits.length - i - 1] = ch;
		}
		for (int i = 0; i < checkDigits.length; i++)
		{
			if (i % 2 == 0)
			{
				// Characters are taken as ASCII digits minus 48. Doubled values above 9 have 9
				// subtracted.
				int k = 2 * (checkDigits[i] - 48);
				s1 += (k > 9) ? k - 9 : k;
			}
			else
			{
				s2 += checkDigits[i] - 48;
			}
		}
		// This returns ten minus the sum modulo 10, or 0 when the sum is a multiple of 10. For
		// example, "12" reversed gives 2*2 = 4, plus 1, which is 5, so the result is "5".
		return HexIntFormatter.format((10 - ((s1 + s2) % 10)) % 10);
	}
}
