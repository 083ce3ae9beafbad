package com.belvovio.metadata.internal.c.a.b.internal.checksum;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.exceptions.ArgumentException;

// Computes the Code 93 check characters C and K modulo 47. Weights count from the right and
// restart after 20 for C and after 15 for K; the K check also covers the C character.
class Code93ChecksumCalculator implements Watch {
	
	private final String value;
	
	public Code93ChecksumCalculator(String data) {
		this.value = data;
	}
	
	@Override
	public String calculate() {
		if ((value == null) || "".equals(StringUtils.trim(value))) {
			return null;
		}

        int z = value.length();
        String oneCheck = calculateCheck(value, z, true);
        // The second check runs over the data plus the first check, with a count one longer. If
        // the first check is a three-character shift code, the string is two characters longer
        // than the count.
        String twoCheck = calculateCheck(value + oneCheck, z + 1, false);
        return StringUtils.concat(new String[]{oneCheck, twoCheck});
    } 

 
    @SuppressWarnings("incomplete-switch")
	private String calculateCheck(String data, int count, boolean firstCheck) {
		String v1 = "0123456789";   // value = 0 to 9
		String v2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";   // value = 10 to 35
		String v3 = "-. $/+%";   // value = 36 to 42

		String x1 = "($)";   // value = 43
		String x2 = "(%)";   // value = 44
		String x3 = "(/)";   // value = 45
		String x4 = "(+)";   // value = 46

		final int y1 = 43;   // => x1 value
		final int y2 = 44;   // => x2 value
		final int y3 = 45;   // => x3 value
		final int y4 = 46;   // => x4 value

		int z = firstCheck ? 20 : 15;   // z is the modulus for weight

		int[] weights = new int[count];
		int m;
		// For example, with modulus 20 the rightmost character gets weight 1 and the 21st from the
		// right gets weight 1 again.
		for (int i = count - 1; i >= 0; i--) {
			m = count - i;
			if (m == 0) {
				m = z;
			}
			while (m > z) {
				m = m - z;
			}
			weights[i] = m;
		}

		int n = 0;
		char c;
		int t1;
		int t2;
		for (int i = 0; i < count; i++) {
			t1 = 0;
			c = data.charAt(i);
			// Each table lookup can override t1. Characters found in none of the tables add 0 to
			// the sum.
			t2 = StringUtils.indexOf(v1, Character.valueOf(c).toString(), (short) 4);
			if (t2 > -1) {
				t1 = v1.indexOf(c);
			}
			t2 = StringUtils.indexOf(v2, Character.valueOf(c).toString(), (short) 4);
			if (t2 > -1) {
				t1 = c - 'A' + v1.length();
			}
			t2 = StringUtils.indexOf(v3, Character.valueOf(c).toString(), (short) 4);
			if (t2 > -1) {
				t1 = v3.indexOf(c) + v1.length() + v2.length();
			}
			// This holds only when the appended first check was a three-character shift code. Its
			// text is then mapped to values 43 to 46.
			if (!firstCheck && i == count - 1 && data.length() == count + 2)
			{
				// Take care of shift characters
				// Don't use shift when calculating C checksum
				String sc = StringUtils.substring(data, i, 3);
				if (sc.equals(x1))
				{
					t1 = y1;
				}
				if (sc.equals(x2))
				{
					t1 = y2;
				}
				if (sc.equals(x3))
				{
					t1 = y3;
				}
				if (sc.equals(x4))
				{
					t1 = y4;
				}
			}
			n += t1 * weights[i];
		}

		// Remainders 0 to 42 map to a single character. Values 43 to 46 map to the bracketed shift
		// texts.
		int m2 = n % 47;
		if (m2 < 10) {
			return CharUtils.toString((char) ('0' + m2));
		} 
		if (m2 < (10 + 26)) {
			return CharUtils.toString((char) ('A' + m2 - 10));
		} 
		if (m2 < (10 + 26 + 7)) {
			return CharUtils.toString(v3.charAt(m2 - 10 - 26));
		}
		switch(m2) {
			case y1:
				return x1;
			case y2:
				return x2;
			case y3:
				return x3;
			case y4:
				return x4;
		}
		// Remainders are always below 47, so this is reached only if the tables above are changed.
		throw new ArgumentException ("Code93 - incorrect character in checksum calculation.");
	}
}
