/*
 * Computes a float luminance for each pixel of source rows stored as red, green, blue bytes and
 * writes it as a 4-byte float per output pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.ByteArrayReader;

public class LuminanceConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		for (int row = 0; row < rowCount; row++) {
			int line = dataOffset + srcLineSize * row;
			int outputIndex = row * outputLineSize + outputDataOffset;
			int index = line;
			float luminance;
			// The source steps three bytes per pixel; mid gray 128,128,128 yields 128 because the
			// weights add up to 1.
			for (int column = 0; column < width; column++) {
				luminance = 0.2126f * (data[index++] & 0xFF);
				luminance += 0.7152f * (data[index++] & 0xFF);
				luminance += 0.0722f * (data[index++] & 0xFF);
				ByteArrayReader.floatWriter.writeFloat(luminance, outputData, outputIndex);
				outputIndex += 4;
			}
		}
	}

}
