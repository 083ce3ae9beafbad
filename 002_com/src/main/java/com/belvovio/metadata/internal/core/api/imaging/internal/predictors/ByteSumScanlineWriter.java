/*
 * Undoes horizontal differencing for samples made of whole bytes. Each byte lane of a pixel gets
 * the same lane of the previous pixel added, modulo 256, and the result is written back in place.
 * runningSums carries the lane sums between calls within a row. onRowStart clears them, and
 * onSegment advances them over pixels outside the region without writing.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

/**
  对按字节存储的样本反转水平差分预测。
 */
public class ByteSumScanlineWriter extends ScanlineWriter
{
	private final int bytesPerPixel;
	private final byte[] runningSums;

	public ByteSumScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region)
	{
		super(bitsPerSample, pixelsPerRow, rowCount, region.copy());
		// For example, 24 bits per sample gives 3 lanes.
		bytesPerPixel = bitsPerSample / 8;
		runningSums = new byte[bytesPerPixel];
	}

	@Override
	protected void writeRun(int[] source, ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		int[] sums = new int[bytesPerPixel];
		for (int i = 0; i < bytesPerPixel; i++)
		{
			sums[i] = runningSums[i] & 0xFF;
		}
		for (int i = 0; i < maxPixel; i++)
		{
			for (int j = 0; j < bytesPerPixel; j++)
			{
				// Example in one lane: stored bytes 10, 250, 20 become 10, 4, 24.
				sums[j] = (byte)((pendingBytes.readByte(inputByteStart + j) & 0xFF) + sums[j]) & 0xFF;
				pendingBytes.writeByte(inputByteStart + j, (byte)sums[j]);
			}
			inputByteStart += bytesPerPixel;
		}
		// Moves the output position by the number of pixels restored.
		source[0] += maxPixel;
		for (int i = 0; i < bytesPerPixel; i++)
		{
			runningSums[i] = (byte)sums[i];
		}
	}

	@Override
	protected void onRowStart()
	{
		Arrays.fill(runningSums, (byte)0);
	}

	@Override
	protected void onSegment(ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		int[] sums = new int[bytesPerPixel];
		for (int i = 0; i < bytesPerPixel; i++)
		{
			sums[i] = runningSums[i] & 0xFF;
		}
		for (int i = 0; i < maxPixel; i++)
		{
			for (int j = 0; j < bytesPerPixel; j++)
			{
				sums[j] = (byte)((pendingBytes.readByte(inputByteStart + j) & 0xFF) + sums[j]) & 0xFF;
			}
			inputByteStart += bytesPerPixel;
		}
		for (int i = 0; i < bytesPerPixel; i++)
		{
			runningSums[i] = (byte)sums[i];
		}
	}
}
