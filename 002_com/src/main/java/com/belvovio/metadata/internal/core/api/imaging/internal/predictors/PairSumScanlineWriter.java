/*
 * Undoes horizontal differencing for samples made of several 16-bit words. Each word lane of a
 * pixel gets the same lane of the previous pixel added, modulo 65536, and is written back in place
 * in the given byte order. wordSums keeps the lane sums between calls within a row. onRowStart
 * zeroes them, and onSegment advances them over pixels outside the region without writing.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

/**
  对由多个16位字组成的样本反转水平差分预测。
 */
public class PairSumScanlineWriter extends ScanlineWriter
{
	private final int bytesPerRow;
	private final int wordsPerRow;
	private final int[] wordSums;
	private final boolean littleEndian;

	public PairSumScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region, int byteOrder)
	{
		super(bitsPerSample, pixelsPerRow, rowCount, region.copy());
		// Holds bitsPerSample / 8, the byte step from one pixel to the next; for example, 64 bits
		// gives 8 bytes and 4 word lanes.
		bytesPerRow = bitsPerSample / 8;
		// 0x4949 selects little-endian words; any other value reads them big-endian.
		littleEndian = byteOrder == 0x4949;
		wordsPerRow = bytesPerRow / 2;
		wordSums = new int[wordsPerRow];
	}

	@Override
	protected void writeRun(int[] source, ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		// Works on a copy of the sums and stores it back once the run is done.
		int[] sums = new int[wordsPerRow];
		System.arraycopy(wordSums, 0, sums, 0, wordsPerRow);
		if (littleEndian)
		{
			for (int i = 0; i < maxPixel; i++)
			{
				for (int j = 0; j < wordsPerRow; j++)
				{
					short w = (short)(((pendingBytes.readByte(inputByteStart + 2 * j + 1) & 0xFF) << 8) | (pendingBytes.readByte(inputByteStart + 2 * j) & 0xFF));
					// The word is sign-extended as a short, but masking the sum keeps the result
					// correct: 0x0010 plus 0xFFF0 (-16) gives 0.
					sums[j] = (sums[j] + w) & 0xFFFF;
					pendingBytes.writeByte(inputByteStart + 2 * j + 1, (byte)(sums[j] >> 8));
					pendingBytes.writeByte(inputByteStart + 2 * j, (byte)(sums[j] & 0xFF));
				}
				inputByteStart += bytesPerRow;
			}
		}
		else
		{
			for (int i = 0; i < maxPixel; i++)
			{
				for (int j = 0; j < wordsPerRow; j++)
				{
					// Big-endian: the high byte of each word comes first.
					short w = (short)(((pendingBytes.readByte(inputByteStart + 2 * j) & 0xFF) << 8) | (pendingBytes.readByte(inputByteStart + 2 * j + 1) & 0xFF));
					sums[j] = (sums[j] + w) & 0xFFFF;
					pendingBytes.writeByte(inputByteStart + 2 * j, (byte)(sums[j] >> 8));
					pendingBytes.writeByte(inputByteStart + 2 * j + 1, (byte)(sums[j] & 0xFF));
				}
				inputByteStart += bytesPerRow;
			}
		}
		source[0] += maxPixel;
		System.arraycopy(sums, 0, wordSums, 0, wordsPerRow);
	}

	@Override
	protected void onRowStart()
	{
		Arrays.fill(wordSums, 0);
	}

	@Override
	protected void onSegment(ByteSource input, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		int[] sums = new int[wordsPerRow];
		System.arraycopy(wordSums, 0, sums, 0, wordsPerRow);
		if (littleEndian)
		{
			for (int i = 0; i < maxPixel; i++)
			{
				for (int j = 0; j < wordsPerRow; j++)
				{
					short w = (short)(((input.readByte(inputByteStart + 2 * j + 1) & 0xFF) << 8) | (input.readByte(inputByteStart + 2 * j) & 0xFF));
					sums[j] = (sums[j] + w) & 0xFFFF;
				}
				inputByteStart += bytesPerRow;
			}
		}
		else
		{
			for (int i = 0; i < maxPixel; i++)
			{
				for (int j = 0; j < wordsPerRow; j++)
				{
					short w = (short)(((input.readByte(inputByteStart + 2 * j) & 0xFF) << 8) | (input.readByte(inputByteStart + 2 * j + 1) & 0xFF));
					sums[j] = (sums[j] + w) & 0xFFFF;
				}
				inputByteStart += bytesPerRow;
			}
		}
		System.arraycopy(sums, 0, wordSums, 0, wordsPerRow);
	}
}
