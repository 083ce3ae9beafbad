/*
 * Inverts the four leading bytes of each source pixel, maps them to RGB through CmykRgbMapper, and
 * writes four bytes per pixel: three color bytes followed by an alpha byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

public class InvertedRgbConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		// With five source channels, the fifth byte is copied as alpha and the source steps five
		// bytes per pixel; otherwise it steps four and alpha is 0xFF.
		boolean hasAlpha = srcFormat.getChannelsCount() == 5;
		int[] rgb = new int[3];
		int[] cmyk = new int[4];
		for (int row = 0; row < rowCount; row++) {
			int line = dataOffset + srcLineSize * row;
			int outputIndex = row * outputLineSize + outputDataOffset;
			int index = line;
			for (int column = 0; column < width; column++) {
				cmyk[0] = 255 - (data[index++] & 0xFF);
				cmyk[1] = 255 - (data[index++] & 0xFF);
				cmyk[2] = 255 - (data[index++] & 0xFF);
				cmyk[3] = 255 - (data[index++] & 0xFF);
				CmykRgbMapper.mapToRgb(cmyk, rgb);
				outputData[outputIndex++] = (byte) rgb[0];
				outputData[outputIndex++] = (byte) rgb[1];
				outputData[outputIndex++] = (byte) rgb[2];
				outputData[outputIndex++] = hasAlpha ? data[index++] : (byte) 0xFF;
			}
		}
	}

}
