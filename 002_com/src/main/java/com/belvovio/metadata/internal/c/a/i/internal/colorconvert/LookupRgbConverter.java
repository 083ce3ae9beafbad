/*
 * Inverts the first four bytes of each source pixel, maps them to RGB with CmykRgbMapper, and
 * derives three output bytes from the inherited colorTable.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

public class LookupRgbConverter extends TableColorConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		int[] rgb = new int[3];
		int[] cmyk = new int[4];
		int channels = srcFormat.getChannelsCount();
		for (int row = 0; row < rowCount; row++) {
			int line = dataOffset + srcLineSize * row;
			int outputIndex = row * outputLineSize + outputDataOffset;
			for (int column = 0; column < width; column++) {
				// Pixels are spaced by the full channel count, but only four bytes are read.
				int index = column * channels + line;
				cmyk[0] = 255 - (data[index++] & 0xFF);
				cmyk[1] = 255 - (data[index++] & 0xFF);
				cmyk[2] = 255 - (data[index++] & 0xFF);
				cmyk[3] = 255 - (data[index] & 0xFF);
				CmykRgbMapper.mapToRgb(cmyk, rgb);
				// each output byte is the sum of three table lookups, shifted right by 16
				outputData[outputIndex++] = (byte) (colorTable[rgb[0] + 0] + colorTable[rgb[1] + 256]
						+ colorTable[rgb[2] + 512] >> 16);
				// Lookups use 256-entry blocks starting at 0/256/512, 768/1024/1280 and
				// 1280/1536/1792 for the three bytes, so mapped values must stay within 0..255;
				// the sum is taken before the shift.
				outputData[outputIndex++] = (byte) (colorTable[rgb[0] + 768] + colorTable[rgb[1] + 1024]
						+ colorTable[rgb[2] + 1280] >> 16);
				outputData[outputIndex++] = (byte) (colorTable[rgb[0] + 1280] + colorTable[rgb[1] + 1536]
						+ colorTable[rgb[2] + 1792] >> 16);
			}
		}
	}

}
