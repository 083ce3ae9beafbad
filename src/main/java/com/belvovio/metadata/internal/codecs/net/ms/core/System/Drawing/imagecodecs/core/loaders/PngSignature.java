/*
 * Holds the eight-byte PNG signature; getSignature returns that same static array each call, not a
 * copy.
 */
package com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.loaders;

public class PngSignature {
	private static final byte[] signature = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

	public static byte[] getSignature() {
		return signature;
	}
}
