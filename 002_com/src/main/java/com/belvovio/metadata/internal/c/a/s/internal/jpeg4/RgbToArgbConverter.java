package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.ByteDataConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.ScanlineSink;

/**
 * The Rgb byte data to Argb int data converter class.
 */
class RgbToArgbConverter implements ByteDataConverter {
	private final ScanlineSink consumer;

	/**
	 * Creates new Rgb byte data to Argb int data converter instance using Argb int
	 * data consumer instance.
	 * 
	 * @param consumer Argb int data consumer.
	 */
	public RgbToArgbConverter(ScanlineSink consumer) {
		this.consumer = consumer;
	}

	/**
	 * Converts the specified data region.
	 * 
	 * @param region Data region.
	 * @param data   Data.
	 * @param reqSize Requested size.
	 * @param realSize Real size.
	 */
	@Override
	public final void convert(Rectangle2 region, byte[] data, IntPoint reqSize, IntPoint realSize) {
		// Input must hold whole 3-byte pixels. Bytes are read as B, G, R and packed with alpha
		// 0xFF.
		if (data.length % 3 != 0) { throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException(
				"Data must contain 3 bytes for each pixel."); }
		int[] tempData = new int[data.length / 3];
		for (int i = 0, j = 0; j < data.length; j += 3) {
			tempData[i++] = 0xFF000000 |
					((int) (data[j + 2] & 0xFF) << 16) |
					((int) (data[j + 1] & 0xFF) << 8) |
					((int) (data[j + 0] & 0xFF));
		}
		
		this.consumer.writeRow(region.getBounds(), tempData, reqSize.getValue(), realSize.getValue());
	}
}
