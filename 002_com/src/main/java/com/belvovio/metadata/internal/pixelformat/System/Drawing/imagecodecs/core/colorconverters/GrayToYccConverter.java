package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class GrayToYccConverter extends ColorConverter {

	/**
	 * Initializes a new instance of the GrayToYccConverter class.
	 *
	 * @param sourceBitsPerPixel The bits per pixel source value.
	 * @param sourceLineSize     Size of the source line.
	 * @param destLineSize       Size of the destination line.
	 * @param sourceColorModel   The source color model.
	 * @param frameHeader        The frame header.
	 * @param destinationFormat  The destination format.
	 * @param destLastByte       The destination last byte.
	 */
	public GrayToYccConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize,
							  ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat,
							  int destLastByte) {
		super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat,
				destLastByte);
	}

	@Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer,
                               int dstIndex, int dstStride) {
        // Each source byte becomes three destination bytes, row by row from srcIndex and
        // dstIndex.
        for (int row = 0; row < rowsCount; row++) {
            for (int i = srcIndex + row * sourceLineSize, k = dstIndex + row * dstStride, col = 0; col < srcWidth; col++, i++, k += 3) {
                dstBuffer[k] = imageData[i];
                // 128 is the neutral chroma value, so the result stays gray.
                dstBuffer[k + 1] = (byte) 128;
                dstBuffer[k + 2] = (byte) 128;
            }
        }
    }
}
