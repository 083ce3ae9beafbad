/*
 * Holds fixed sizes and limits for lossless decoding, including the 19 code-length codes and the
 * 15-bit code-length cap that table building checks.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless;

public final class LosslessConstants {

	public static final short MAX_LENGTH_CODE_PREFIX = 11;
	/**
	 * The first size, 280, is 256 plus LENGTH_PREFIX_CODES, and the last matches
	 * DISTANCE_ALPHABET_SIZE.
	 */
	public static final short ALPHABET_SIZES[] = new short[] { (short) (256 + 24), 256, 256, 256, 40 };
	
	public static final short CACHE_BITS_DEFAULT = 5;
	public static final short MAX_CODE_LENGTH = 15;
	public static final short LITERAL_ALPHABET_SIZE = 256;
	public static final short CODE_LENGTH_CODES = 19;
	public static final short DISTANCE_ALPHABET_SIZE = 40;
	public static final short LENGTH_PREFIX_CODES = 24;
	public static final short ARGB_ALPHABET_SIZE = 256;
	public static final short MAX_DISTANCE_CODE = 47;
	public static final int DEFAULT_BUFFER_SIZE = 120;
	public static final short VERSION = 1;
}
