/*
 * Computes Code 11 check characters from weighted sums modulo 11, where '-' counts as 10 and a
 * remainder of 10 is written as '-'. Texts shorter than 10 characters get one check. Longer ones
 * get a second, computed over the text plus the first check with a maximum weight of 9, and the
 * two are returned joined.
 */
package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

class Code11ChecksumCalculator implements Watch {
	
	private final String value;
	
	public Code11ChecksumCalculator(String data) {
		this.value = data;
	}
	
	@Override
	public String calculate() {
		if ((value == null) || "".equals(StringUtils.trim(value))) {
			return null;
		}
		String oneCheck = calculateCheck(value, true); 
	    if (value.length() < 10) {
	    	return oneCheck;
	    } else {
	    	String twoCheck = calculateCheck(StringUtils.concat(new String[]{this.value, oneCheck}), false);
	    	return StringUtils.concat(new String[]{oneCheck, twoCheck});
	    }
	}

	private String calculateCheck(String data, boolean firstCheck) {
		int w = firstCheck ? 10 : 9;     // maximum weight
		int[] weights = new int[data.length()];
		// Weights count from the right as 1, 2, ... up to w and then start again at 1. For 12
		// characters and w = 10, the weights from the left are 2, 1, 10, 9, ..., 1.
		for (int i = weights.length - 1; i >= 0; i--)
		{
			int c = weights.length - i;
			if (c == 0) 
			{
				c = w;
			}
			while (c > w)
			{
				c = c - w;
			}
			weights[i] = c;
		}
		int n = 0;
		for (int i = 0; i < weights.length; i++)
		{
			char c = data.charAt(i);
			int digit = (c == '-') ? 10 : HexIntFormatter.parse(CharUtils.toString(c));
			n += digit * weights[i];
		}
		int m = n % 11;
		return m == 10 ? "-" : HexIntFormatter.format(m);
	}
}
