/*
 * Undoes horizontal differencing for single 16-bit samples. Each sample gets the previous restored
 * sample of the row added, modulo 65536, and is written back in place in the given byte order. sum
 * carries the value between calls and is zeroed at each row start. onSegment runs the same sums
 * without writing for samples outside the region.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.Rectangle2;

/**
  处理16位预测值。
 */
public class WordSumScanlineWriter extends ScanlineWriter
{
	private final boolean littleEndian;
	private int sum;

	public WordSumScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region, int byteOrder)
	{
		super(bitsPerSample, pixelsPerRow, rowCount, region.copy());
		// 0x4949 selects little-endian samples; any other value reads them big-endian.
		littleEndian = byteOrder == 0x4949;
	}

	@Override
	protected void writeRun(int[] source, ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		int i = 0;
		int current = this.sum;
		if (this.littleEndian)
		{
			for (i = 0; i < maxPixel; i++)
			{
				// The trailing & 0xFFFF applies to the whole sum, since + binds tighter; 0xFFFE
				// plus 5 gives 0x0003.
				current = (current & 0xFFFF) + (pendingBytes.readByte(inputByteStart) & 0xFF | (pendingBytes.readByte(inputByteStart + 1) & 0xFF) << 8) & 0xFFFF;
				pendingBytes.writeByte(inputByteStart, (byte)(current & 0xffff & 0xFF));
				pendingBytes.writeByte(inputByteStart + 1, (byte)((current & 0xffff) >> 8));
				// Samples are read at whole byte offsets, and inputBitOffset is not used.
				inputByteStart += 2;
			}
		}
		else
		{
			for (i = 0; i < maxPixel; i++)
			{
				// Big-endian: the high byte sits at inputByteStart.
				current = (current & 0xFFFF) + ((pendingBytes.readByte(inputByteStart + 1) & 0xFF) | ((pendingBytes.readByte(inputByteStart) & 0xFF) << 8)) & 0xFFFF;
				pendingBytes.writeByte(inputByteStart + 1, (byte)(current & 0xffff & 0xFF));
				pendingBytes.writeByte(inputByteStart, (byte)((current & 0xffff) >> 8));
				inputByteStart += 2;
			}
		}
		source[0] += maxPixel;
		this.sum = current;
	}

	@Override
	protected void onRowStart()
	{
		this.sum = 0;
	}

	@Override
	protected void onSegment(ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int maxPixel)
	{
		int i = 0;
		int current = this.sum;
		if (this.littleEndian)
		{
			for (i = 0; i < maxPixel; i++)
			{
				current = (current & 0xFFFF) + (pendingBytes.readByte(inputByteStart) & 0xFF | (pendingBytes.readByte(inputByteStart + 1) & 0xFF) << 8) & 0xFFFF;
				inputByteStart += 2;
			}
		}
		else
		{
			for (i = 0; i < maxPixel; i++)
			{
				current = (current & 0xFFFF) + ((pendingBytes.readByte(inputByteStart + 1) & 0xFF) | ((pendingBytes.readByte(inputByteStart) & 0xFF) << 8)) & 0xFFFF;
				inputByteStart += 2;
			}
		}
		this.sum = current;
	}
}
