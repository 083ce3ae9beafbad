/*
 * Converts between bytes and standard Base64 text using the "+/" alphabet and "=" padding. encode
 * packs each 3 input bytes into 4 characters and can add CRLF line breaks; decode reverses this
 * through a 256-entry lookup table built once in the static block.
 */
package com.belvovio.metadata.internal.bytes;

import java.util.Arrays;

public final class Base64Decoder {
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	/**
	 * Maps each character code below 256 to its 6-bit value; -1 marks characters decode skips, and
	 * '=' maps to 0 so padding counts as a valid character.
	 */
	private static final int[] decodeTable = new int[256];

	static {
		Arrays.fill(decodeTable, -1);
		for (int i = 0, iS = alphabet.length; i < iS; i++) decodeTable[alphabet[i]] = i;
		decodeTable['='] = 0;
	}

	public static char[] encode(byte[] data, int start, int len, boolean withBr) {
		if (data == null || data.length == 0 || len == 0) return new char[0];
		int dlen = (len / 3) * 3;
		int olen = (((len - 1) / 3) + 1) << 2;
		// with line breaks, a CRLF is inserted after every 76 output chars
		if (withBr) olen += ((olen - 1) / 76) << 1;

		int ip = start, op = 0, c = 0;
		char[] out = new char[olen];

		while (ip < start + dlen) {
			int i0 = data[ip++] & 0xff;
			int i1 = data[ip++] & 0xff;
			int i2 = data[ip++] & 0xff;
			int o = (i0 << 16) | (i1 << 8) | i2;
			out[op++] = alphabet[(o >>> 18) & 0x3f];
			out[op++] = alphabet[(o >>> 12) & 0x3f];
			out[op++] = alphabet[(o >>> 6) & 0x3f];
			out[op++] = alphabet[o & 0x3f];
			// 19 groups make 76 characters; the op check keeps a break from being written at the
			// very end of the output.
			if (withBr && ++c == 19 && op < olen - 2) {
				out[op++] = '\r';
				out[op++] = '\n';
				c = 0;
			}
		}

		int rl = len - dlen;
		if (rl > 0) {
			// The one or two tail bytes form an 18-bit value, the first in bits 17 to 10 and the
			// second in bits 9 to 2, giving three characters of which the third is used only when
			// two bytes remain.
			int i0 = data[start + dlen] & 0xff;
			int i1 = rl == 2 ? (data[start + len - 1] & 0xff) << 2 : 0;
			int o = (i0 << 10) | i1;
			out[olen - 4] = alphabet[o >> 12];
			out[olen - 3] = alphabet[(o >>> 6) & 0x3f];
			out[olen - 2] = rl == 2 ? alphabet[o & 0x3f] : '=';
			out[olen - 1] = '=';
		}

		return out;
	}

	public static String encode(byte[] data, boolean withBr) {
		return encodeToString(data, 0, data.length, withBr);
	}

	public static String encodeToString(byte[] data, int start, int len, boolean withBr) {
		return new String(encode(data, start, len, withBr));
	}

	public static byte[] decode(String data) {
		int tlen = data != null ? data.length() : 0;
		if (tlen == 0) return new byte[0];

		int dl = 0;
		for (int i = 0; i < tlen; i++) {
			if (decodeChar(data.charAt(i)) < 0) dl++;
		}
		// Input whose count of valid characters, padding included, is not a multiple of 4 returns
		// null rather than an array.
		if (((tlen - dl) % 4) != 0) return null;

		int pl = 0;
		for (int i = tlen; i > 1; i--) {
			if (decodeChar(data.charAt(i - 1)) > 0) break;
			if (data.charAt(i - 1) == '=') pl++;
		}
		// Four characters carry 24 bits, so 3 bytes, minus one per '=': "TWE=" decodes to 2 bytes.
		int rl = ((((tlen - dl) * 6) >> 3) - pl);

		byte[] bin = new byte[rl];

		int ri = 0, ti = 0;

		while (ri < rl) {
			int b = 0;
			for (int i = 0; i < 4; i++) {
				int dt = decodeChar(data.charAt(ti++));
				// A character outside the table retries the same slot, so line breaks inside the
				// text are ignored.
				if (dt >= 0) b |= (dt << (18 - (i * 6)));
				else i--;
			}
			bin[ri++] = (byte) (b >> 16);
			if (ri < rl) {
				bin[ri++] = (byte) (b >> 8);
				if (ri < rl) bin[ri++] = (byte) b;
			}
		}
		return bin;
	}

	private static int decodeChar(char c) {
		return c < decodeTable.length ? decodeTable[c] : -1;
	}

}
