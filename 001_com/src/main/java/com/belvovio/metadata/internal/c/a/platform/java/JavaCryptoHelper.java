package com.belvovio.metadata.internal.c.a.platform.java;

import com.belvovio.metadata.internal.c.a.shared.internal.drawing.ClipShape;
import com.belvovio.metadata.internal.c.a.shared.system.DateTime;
import com.belvovio.metadata.internal.c.a.shared.system.Holder;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;

/**
 * The Class JavaCryptoHelper.
 */
public class JavaCryptoHelper
{
	/**
	 * Captured once, when this class is initialized.
	 */
	public static java.util.Date buildDate = DateTime.toDate(DateTime.NOW.getDate());

	/**
	 * Creates the public key.
	 *
	 * @param modulus The modulus.
	 * @param exponent The exponent.
	 * @return The key.
	 * @throws Exception the execution exception.
	 */
	public static PublicKey createPublicKey(String modulus, String exponent) throws Exception
	{
		byte[] modulusBytes = ClipShape.decode(modulus);
		byte[] exponentBytes = ClipShape.decode(exponent);

		modulusBytes = stripLeadingZero(modulusBytes);
		exponentBytes = stripLeadingZero(exponentBytes);

		// Signum 1 makes the bytes a non-negative magnitude, even when the high bit of the first
		// byte is set.
		BigInteger modulusInt = new BigInteger(1, modulusBytes);
		BigInteger exponentInt = new BigInteger(1, exponentBytes);

		RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulusInt, exponentInt);
		KeyFactory fact = KeyFactory.getInstance("RSA");

		return fact.generatePublic(rsaPubKey);
	}

	/**
	 * Strip leading zeros.
	 *
	 * @param bytes The bytes.
	 * @return The stripped bytes.
	 */
	private static byte[] stripLeadingZero(byte[] bytes) {
		int index = -1;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != 0) break;
			index = i;
		}
		// index becomes the number of leading zero bytes. Example: {0, 0, 5, 7} gives 2, and {5,
		// 7} is returned.
		index++;

		if (index > 0) {
			byte[] tmpByteArray = new byte[bytes.length - index];
			System.arraycopy(bytes, index, tmpByteArray, 0, tmpByteArray.length);
			return tmpByteArray;
		}
		return bytes;
	}

	/**
	 * Format date.
	 *
	 * @param value The value.
	 * @param format The format.
	 * @return The formatted date as string.
	 */
	public static String formatDate(Holder value, String format, boolean clearUp)
	{
		String pattern = convertPattern(format, clearUp);
		String adapted = value.toString(pattern);
		DateTime zone = value.getDateTime();
		adapted = replaceZoneToken(adapted, zone, clearUp);
		return adapted;
	}

	/**
	 * Replace time zone token in pattern by returns formatted zone date time.
	 *
	 * @param value The string.
	 * @param zone The zone.
	 * @return The formatted string.
	 */
	private static String replaceZoneToken(String value, DateTime zone, boolean clearUp) {
		String ZONE_TOKEN = "ZZZZ";
		// Only when clearUp is set is ZZZZ replaced, by the "zZ" output of SimpleDateFormat in the
		// JVM default time zone. Otherwise convertPattern has already turned ZZZZ into zzz.
		if (value.contains(ZONE_TOKEN) && clearUp) {
			String firstFormatString = "zZ";
			SimpleDateFormat sdf = new SimpleDateFormat(firstFormatString);
			String firstString = sdf.format(DateTime.toDate(zone));
			value = value.replace(ZONE_TOKEN, firstString);
		}
		return value;
	}

	/**
	 * Converts Java format specifiers to the custom ones.
	 *
	 * @param pattern The pattern.
	 * @return The pattern.
	 */
	private static String convertPattern(String pattern, boolean clearUp) {
		// Longer tokens must be replaced before shorter ones. If "E" went first, "EEEE" would
		// become twelve d's instead of "dddd". The d and f output is never matched again.
		pattern = pattern.replace("EEEE", "dddd"); // Monday
		pattern = pattern.replace("EEE", "ddd");   // Mon
		pattern = pattern.replace("EE", "ddd");    // Mon
		pattern = pattern.replace("E", "ddd");     // Mon
		pattern = pattern.replace("SSS", "fff");   // fraction of second
		pattern = pattern.replace("SS", "fff");    // fraction of second
		pattern = pattern.replace("S", "fff");    // fraction of second
		pattern = pattern.replace("YYYY", "yyyy"); // 4-digit year
		if (!clearUp) {
			pattern = pattern.replace("ZZZZ", "zzz"); // time zone
		}
		return pattern;
	}
}
