/*
 * Computes one check character as the sum of each character code times its weight, modulo 103, and
 * returns the character with that code. Weights are 1, 1, 2, 3, ..., so the first two positions
 * both weigh 1. For "AB", 65 + 66 = 131 and 131 % 103 = 28.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.StringUtils;

class Code128ChecksumCalculator implements Watch {
	
	private final String value;
	
	public Code128ChecksumCalculator(String data) {
		this.value = data;
	}
	
	@Override
	public String calculate() {
		if ((value == null) || "".equals(StringUtils.trim(value))) {
			return null;
		}
	    return calculateCheck(value);
	}

	private String calculateCheck(String data) {
		int[] weights = new int[data.length()];
		for (int i = 0; i < weights.length; ++i) {
			weights[i] = (i == 0) ? i + 1 : i;
		}
		int n = 0;
		for (int i = 0; i < weights.length; ++i) {
			n += data.charAt(i) * weights[i];
		}
		return CharUtils.toString((char) (n % 103));
	}
}
