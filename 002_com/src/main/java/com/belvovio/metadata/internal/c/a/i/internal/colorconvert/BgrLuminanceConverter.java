/*
 * Computes a float luminance for each pixel of source rows stored as blue, green, red bytes,
 * weighting red 0.2126, green 0.7152 and blue 0.0722, and writes one 4-byte float per pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.ByteArrayReader;

public class BgrLuminanceConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		for (int row = 0; row < rowCount; row++) {
			int line = dataOffset + srcLineSize * row;
			int outputIndex = row * outputLineSize + outputDataOffset;
			int index = line;
			float luminance;
			byte blue;
			byte green;
			// The source index steps exactly three bytes per pixel; a pure red pixel (B=0, G=0,
			// R=255) gives 0.2126 × 255 = 54.213.
			for (int column = 0; column < width; column++) {
				blue = data[index++]; // Blue
				green = data[index++]; // Green
				luminance = 0.2126f * (data[index++] & 0xFF); // Red
				luminance += 0.7152f * (green & 0xFF);
				luminance += 0.0722f * (blue & 0xFF);
				ByteArrayReader.floatWriter.writeFloat(luminance, outputData, outputIndex);
				outputIndex += 4;
			}
		}

	}

}
