package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.System.MathHelper;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class RgbToCmykConverter extends ColorConverter {

	/**
	 * Initializes a new instance of the RgbToCmykConverter class.
	 *
	 * @param sourceBitsPerPixel The bits per pixel source value.
	 * @param sourceLineSize     Size of the source line.
	 * @param destLineSize       Size of the destination line.
	 * @param sourceColorModel   The source color model.
	 * @param frameHeader        The frame header.
	 * @param destinationFormat  The destination format.
	 * @param destLastByte       The destination last byte.
	 */
	public RgbToCmykConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize,
							  ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat,
							  int destLastByte) {
		super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat,
				destLastByte);
	}

	@Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer,
                               int dstIndex, int dstStride) {
        for (int row = 0; row < rowsCount; row++) {
            int srcRowIndex = srcIndex + row * sourceLineSize;
            int dstRowIndex = dstIndex + row * dstStride;
            for (int col = 0; col < srcWidth; col++) {
                // All three components read the same byte at srcRowIndex + col, so each source
                // pixel is one byte wide here and r, g and b are always equal.
                byte rByte = imageData[srcRowIndex  + col];
                byte gByte = imageData[srcRowIndex  + col];
                byte bByte = imageData[srcRowIndex  + col];
                double r = 1d - (rByte & 0xFF) / 255d;
                double g = 1d - (gByte & 0xFF) / 255d;
                double b = 1d - (bByte & 0xFF) / 255d;
                // k is the smallest of the three components, capped at 1.0; with equal inputs it
                // equals the inverted input value.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0d, g), b), r);
                double c, m, y;
                // When k is within 0.001 of 1 the divisor 1 - k would be near zero, so c, m and y
                // are set to 0 instead.
                if (MathHelper.abs(k - 1.0d) < 0.001d) {
                    c = 0d;
                    m = 0d;
                    y = 0d;
                } else {
                    // c, m and y take g, b and r in that order; each is scaled by 1 - k into the
                    // 0..1 range.
                    c = (g - k) / (1d - k);
                    m = (b - k) / (1d - k);
                    y = (r - k) / (1d - k);
                }
                // Values are clamped to 0..255 before the byte cast, so 255 is stored as byte -1
                // and reads back as 255 when masked.
                dstBuffer[dstRowIndex++] = (byte)MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * c));
                dstBuffer[dstRowIndex++] = (byte)MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * m));
                dstBuffer[dstRowIndex++] = (byte)MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * y));
                dstBuffer[dstRowIndex++] = (byte)MathHelper.max(0.0d, MathHelper.min(255.0d, 255d * k));
            }
        }
    }
}
