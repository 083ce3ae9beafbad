/*
 * Passes scanline bytes through unchanged: writeRun only moves the output position by the sample
 * count, so the base class does all region and pending handling.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.Rectangle2;

/**
  不改变扫描线数据，仅推进已写入的样本位置。
 */
public class CopyScanlineWriter extends ScanlineWriter
{
	public CopyScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region)
	{
		super(bitsPerSample, pixelsPerRow, rowCount, region.copy());
	}

	@Override
	protected void writeRun(int[] offset, ByteSource pendingBytes, int inputByteStart, int inputBitOffset, int cnt)
	{
		offset[0] += cnt;
	}
}
