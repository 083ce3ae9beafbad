/*
 * Produces two check values joined by ';'. Each is the sum of character codes times weights,
 * modulo 107, formatted with HexIntFormatter; the first pass uses weights 2, 3, 4, ... and the
 * second 1, 2, 3, .... The first result is parsed back to a number and appended as the character
 * with that code, not as its text, before the second pass runs.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

class MsiChecksumCalculator implements Watch {
	
	private final String value;
	
	public MsiChecksumCalculator(String data) {
		this.value = data;
	}
	
	@Override
	public String calculate() {
		if ((value == null) || "".equals(StringUtils.trim(value))) {
			return null;
		}
        String oneCheck = calculateCheck(value, true);
        char oneCheckSum = (char) HexIntFormatter.parse(oneCheck);
        String twoCheck = calculateCheck(StringUtils.concatObjects(new Object[]{value, Character.valueOf(oneCheckSum)}), false);
        return StringUtils.concat(new String[]{oneCheck, ";", twoCheck});
	}

	
	private String calculateCheck(String data, boolean firstCheck) {
		int w = firstCheck ? 2 : 1;   // weight
		int[] weights = new int[data.length()];
		for (int i = 0; i < weights.length; i++) {
			weights[i] = w + i;
		}
		int z = 0;
		for (int i = 0; i < weights.length; i++) {
			z += data.charAt(i) * weights[i];
		}
		return HexIntFormatter.format(z % 107);
	}
}
