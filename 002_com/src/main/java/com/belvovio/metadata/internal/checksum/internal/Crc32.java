package com.belvovio.metadata.internal.checksum.internal;

import com.belvovio.metadata.internal.common.base.shared.internal.io.SeekableStream;

/**
 * The class to compute cyclic redundancy checksum. Implements the CRC-32 algorithm.
 */
public class Crc32 {
	private long totalBytes;
	private long crc;

	public final long getTotalBytes() {
		return totalBytes;
	}

	/**
	 * Applies the final inversion without changing the register. With no bytes processed the
	 * register is 0xFFFFFFFF, so this returns 0.
	 */
	public final int getValue() {
		return (int) (~(crc & 0xFFFFFFFFL) & 0xFFFFFFFFL);
	}

	/**
	 * Initializes a new instance of the Crc32 class.
	 */
	public Crc32() {
		this.crc = 0xFFFFFFFFL;
	}

	/**
	 * Gets the CRC-32 of the stream.
	 *
	 * @param inputStream The input stream.
	 * @return The CRC-32 of the stream.
	 */
	public final int computeChecksum(SeekableStream inputStream) {
		return copyAndChecksum(inputStream, null);
	}

	/**
	 * Copies and gets the CRC-32 of the stream.
	 *
	 * @param inputStream  The input stream.
	 * @param outputStream The output stream.
	 * @return The CRC-32 of the stream.
	 */
	public final int copyAndChecksum(SeekableStream inputStream, SeekableStream outputStream) {

		if (inputStream == null)
			throw new ArgumentException("The input stream must not be null.");

		byte[] buffer = new byte[8192];
		int bufferSize = 8192;
		// Reset on each call so the count and register cover only this stream.
		totalBytes = 0;
		crc = 0xFFFFFFFFL;

		// update() counts the processed bytes into totalBytes
		int bytesRead = inputStream.read(buffer, 0, bufferSize);
		if (outputStream != null)
			outputStream.write(buffer, 0, bytesRead);

		// Stops at the first read that returns zero or a negative count.
		while (bytesRead > 0) {
			
				update(buffer, 0, bytesRead);
			

			bytesRead = inputStream.read(buffer, 0, bufferSize);
			if (outputStream != null)
				outputStream.write(buffer, 0, bytesRead);
		}
		return (int) (~(crc & 0xFFFFFFFFL) & 0xFFFFFFFFL);
	}

	/**
	 * Updates the CRC-32 with the specified byte.
	 *
	 * @param crc  The current CRC-32.
	 * @param data The data to update the CRC-32 with.
	 * @return The CRC-32.
	 */
	public final int updateByte(int crc, byte data) {
		// Works on the register value passed in and applies no inversion. This instance's crc and
		// totalBytes stay unchanged.
		return crcStep(((crc & 0xFFFFFFFFL)), data);
	}

	private static final long[] crcTable = new long[256];

	// Builds the lookup table for the reflected polynomial 0xEDB88320.
	static {
		long poly = 0xedb88320L;
		// Entry i is the register after byte i is shifted through eight rounds, so entry 0 stays
		// 0.
		for (long i = 0; ((i & 0xFFFFFFFFL)) < 256; i++) {
			long temp = i & 0xFFFFFFFFL;
			for (long j = 8; ((j & 0xFFFFFFFFL)) > 0; j--) {
				if (((temp & 0xFFFFFFFFL) & 1l & 0xFFFFFFFFL) == 1) {
					temp = ((poly ^ ((temp & 0xFFFFFFFFL) >> 1)) & 0xFFFFFFFFL);
				} else {
					temp = (((temp & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL));
				}
			}
			crcTable[((int) i)] = (long) temp;
		}
	}

	public static int crcStep(long crc, byte input) {
		// Masking with 0xFF after the XOR drops the sign extension of input, so a negative byte
		// still gives an index in 0..255.
		return (int) (crcTable[(int) ((((crc & 0xFFFFFFFFL) ^ input) & 0xFF) & 0xFFFFFFFFL)] ^ ((crc & 0xFFFFFFFFL) >> 8));
	}

	/**
	 * Updates the CRC-32 with the buffer of data.
	 *
	 * @param data   The buffer to with which the CRC-32 should be updated.
	 * @param offset The start offset within the buffer to update the CRC-32 with.
	 * @param size   The number of bytes within the buffer to update the CRC-32
	 *               with.
	 */

	public final void update(byte[] data, int offset, int size) {
		int current = 0;

		if (data == null)
			throw new ArgumentException("The data buffer must not be null.");

		for (current = 0; current < size; current++)
			crc = (((crc & 0xFFFFFFFFL) >> 8)
					^ crcTable[(int) ((((data[offset + current] & 0xFF) ^ (crc & 0xFFFFFFFFL)) & 0xFF) & 0xFFFFFFFF)]) & 0xFFFFFFFFL;
		totalBytes += size;

	}

}
