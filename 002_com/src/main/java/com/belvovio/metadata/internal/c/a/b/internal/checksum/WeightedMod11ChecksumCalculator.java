/*
 * Returns null for null or blank input. Otherwise it adds up HexIntFormatter.parse of each single
 * character times its weight and formats the remainder modulo 11, which ranges from 0 to 10.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

// Modulo 11 checksum where the character at position i, counted from the left, has weight i + 2.
class WeightedMod11ChecksumCalculator implements Watch {
	
	private final String value;
	
	public WeightedMod11ChecksumCalculator(String data) {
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
		int n = 0;
		for (int i = 0; i < data.length(); i++) {
			String c = CharUtils.toString(data.charAt(i));
			int weight = 2 + i;
			n += HexIntFormatter.parse(c) * weight;
		}
		int m = n % 11;
		return HexIntFormatter.format(m);
	}
}
