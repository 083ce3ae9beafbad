/*
 * Converts rows of plain 8-bit Y, Cb, Cr samples into opaque ARGB ints through the lookup table
 * built by YCbCrRowBase, with no state carried between pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.tiff.raster.DecodeParams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class YCbCrRow extends YCbCrRowBase {
    private final int bytesPerPixel;

    public YCbCrRow(int bitsPerPixel, int imageWidth, int imageHeight, Rectangle2 frameBounds, DecodeParams decodeParams) {
        super(bitsPerPixel, imageWidth, imageHeight, frameBounds.copy(), decodeParams);
        // This is the stride between pixels; any bytes past the first three of a pixel are
        // skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

	@Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);

        int pos = startBitPos;
        for(int i = 0; i < pixelCount; ++i) {
			byte cY = rowBuffer.getByte(pos);
			byte cCb = rowBuffer.getByte(pos + 1);
			byte cCr = rowBuffer.getByte(pos + 2);
			// The Y and Cr fixed-point terms are summed and then shifted down. With the default
			// coefficients, Y = 100 and Cr = 200 give a red of 200.
			int cR = this.lookupTable[(cY & 255) + 0] + this.lookupTable[(cCr & 255) + 768] >> 16;
			int cG = this.lookupTable[(cY & 255) + 256] + this.lookupTable[(cCb & 255) + 1024] + this.lookupTable[(cCr & 255) + 1280] >> 16;
			int cB = this.lookupTable[(cY & 255) + 512] + this.lookupTable[(cCb & 255) + 1536] >> 16;
			// An arithmetic shift keeps a negative sum negative, and bright values can pass 255,
			// so each channel is clamped into 0..255.
			if (cR < 0) {
				cR = 0;
			} else if (cR > 255) {
				cR = 255;
			}

			if (cG < 0) {
				cG = 0;
			} else if (cG > 255) {
				cG = 255;
			}

			if (cB < 0) {
				cB = 0;
			} else if (cB > 255) {
				cB = 255;
			}

			int pixelValue = -16777216 | cR << 16 | cG << 8 | cB;
			argbPixels[bitPos[0]++] = pixelValue;

			pos += this.bytesPerPixel;
        }
    }
}
