/*
 * Computes the standard reflected CRC-32 (polynomial 0xEDB88320) over every byte passed to update
 * and counts those bytes, giving the checksum and length used for a stream trailer.
 */
package com.belvovio.metadata.internal.compression2;

import com.belvovio.metadata.internal.core.shared.base.internal.zlib.ZlibException;

class Crc32 {

	/**
	 * One entry per byte value: the register value after shifting that byte through eight bit
	 * steps; longs masked to 32 bits avoid sign problems.
	 */
	private static final long[] crcTable;

	static {
		{
			long c;
			long polynomial = 0xedb88320L;
			crcTable = new long[256];

			for (long i = 0; (i & 0xFFFFFFFFL) < 256; i++) {
				c = i;
				for (long j = 8; (j & 0xFFFFFFFFL) > 0; j--) {
					if ((((((c & 0xFFFFFFFFL) & (1 & 0xFFFFFFFFL))) & 0xFFFFFFFFL)) == 1) {
						c = (((c & 0xFFFFFFFFL)) >> 1) ^ (polynomial & 0xFFFFFFFFL);
					} else {
						c = (c & 0xFFFFFFFFL) >> 1;
					}
					c &= 0xFFFFFFFFL;
				}
				c &= 0xFFFFFFFFL;
				crcTable[(int) i] = c;
			}
		}
	}

	/**
	 * The register starts at all ones and getValue returns its complement, so a fresh instance
	 * reports 0.
	 */
	private long crc = 0xffffffffL;

	public final int getValue() {
		return (int) (~(crc & 0xFFFFFFFFL) & 0xFFFFFFFFL);
	}

	private long totalBytes;

	public final long getTotalBytes() {
		return totalBytes;
	}

	public final void update(byte[] buffer, int offset, int length) {
		if (buffer == null) {
			throw new ZlibException("The data buffer must not be null.");
		}

		long crc = this.crc;
		for (int i = 0; i < length; i++) {
			int ch = buffer[offset + i];
			// The low register byte XOR the input byte selects a table entry, which is XORed into
			// the register shifted right by eight.
			long temp = (crc & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL) ^ ((long) (ch & 0xFF));
			crc = ((crc & 0xFFFFFFFFL) >> 8) ^ (crcTable[(int) (temp & 0xFFFFFFFFL)] & 0xFFFFFFFFL);
			crc &= 0xFFFFFFFFL;
		}
		this.crc = crc;

		totalBytes += length;
	}
}
