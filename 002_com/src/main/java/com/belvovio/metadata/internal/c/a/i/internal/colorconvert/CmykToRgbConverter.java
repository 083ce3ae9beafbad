/*
 * Converts four-channel source pixels to three color bytes through the color profile transform
 * from getColorTransform, for both interleaved rows and separate channel planes. Each source byte
 * is inverted and scaled to 0..1 before the transform, and the transform's float outputs are
 * scaled back by 255 and narrowed with floatToUnsignedByte. When the destination pixel format code
 * is 1, the three outputs are written in reverse order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.colormanagement.transforms.ColorProfileTransform;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class CmykToRgbConverter extends FloatColorConverterBase {
	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		final int cmykChannels = 4;
		int rgbChannels = 3;
		// The two work arrays are allocated once per call and reused for every pixel.
		float[] cmyk = new float[cmykChannels];
		float[] rgb = new float[rgbChannels];
		int channels = srcFormat.getChannelsCount();
		int outChannels = destFormat.getChannelsCount();
		int line = dataOffset;
		int outputIndex = outputDataOffset;
		boolean isBgr = destFormat.getPixelFormat() == 1;
		ColorProfileTransform colorTransform = getColorTransform();
		for (int row = 0; row < rowCount; row++) {
			int index = line;
			int outputOffset = outputIndex;
			for (int column = 0; column < width; column++) {
				// Inversion maps byte 0 to 1.0 and byte 255 to 0.0; for example, 204 gives (255 -
				// 204) / 255 = 0.2.
				cmyk[0] = (255 - (data[index] & 0xFF)) / 255.0f;
				cmyk[1] = (255 - (data[index + 1] & 0xFF)) / 255.0f;
				cmyk[2] = (255 - (data[index + 2] & 0xFF)) / 255.0f;
				cmyk[3] = (255 - (data[index + 3] & 0xFF)) / 255.0f;
				colorTransform.convert(cmyk, rgb);
				if (isBgr) {
					outputData[outputOffset] = ObjectConverter.floatToUnsignedByte(rgb[2] * 255.0f);
					outputData[outputOffset + 1] = ObjectConverter.floatToUnsignedByte(rgb[1] * 255.0f);
					outputData[outputOffset + 2] = ObjectConverter.floatToUnsignedByte(rgb[0] * 255.0f);
				} else {
					outputData[outputOffset] = ObjectConverter.floatToUnsignedByte(rgb[0] * 255.0f);
					outputData[outputOffset + 1] = ObjectConverter.floatToUnsignedByte(rgb[1] * 255.0f);
					outputData[outputOffset + 2] = ObjectConverter.floatToUnsignedByte(rgb[2] * 255.0f);
				}
				// The source steps by the format's full channel count, so bytes after the fourth
				// are skipped. The output steps by the destination channel count, so any bytes
				// past the third are not written.
				index += channels;
				outputOffset += outChannels;
			}

			line += srcLineSize;
			outputIndex += outputLineSize;
		}
	}

	@Override
	protected void convertPlanarRegion(Rectangle2 srcRegion, byte[][] data, int dataOffset, int bitDataOffset,
			int width, int rowCount, byte[] outputData, int outputDataOffset, int outputLineSize, int lineSize) {
		int cmykChannels = 4;
		int rgbChannels = 3;
		float[] cmyk = new float[cmykChannels];
		float[] rgb = new float[rgbChannels];
		// Each plane is indexed by absolute column, from the region's left to its right, on the
		// row that starts at dataOffset plus top × lineSize.
		int line = dataOffset + srcRegion.getTop() * lineSize;
		int outputIndex = outputDataOffset;
		boolean isBgr = destFormat.getPixelFormat() == 1;
		int right = srcRegion.getRight();
		ColorProfileTransform colorTransform = getColorTransform();
		for (int row = 0; row < rowCount; row++) {
			int outputOffset = outputIndex;
			for (int column = srcRegion.getLeft(); column < right; column++) {
				int offset = line + column;
				cmyk[0] = (255 - (data[0][offset] & 0xFF)) / 255.0f;
				cmyk[1] = (255 - (data[1][offset] & 0xFF)) / 255.0f;
				cmyk[2] = (255 - (data[2][offset] & 0xFF)) / 255.0f;
				cmyk[3] = (255 - (data[3][offset] & 0xFF)) / 255.0f;
				colorTransform.convert(cmyk, rgb);
				if (isBgr) {
					// Planar output packs exactly three bytes per pixel whatever the destination
					// channel count, with rows spaced by outputLineSize.
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[2] * 255.0f);
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[1] * 255.0f);
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[0] * 255.0f);
				} else {
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[0] * 255.0f);
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[1] * 255.0f);
					outputData[outputOffset++] = ObjectConverter.floatToUnsignedByte(rgb[2] * 255.0f);
				}
			}

			line += lineSize;
			outputIndex += outputLineSize;
		}
	}

}
