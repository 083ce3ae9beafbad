/*
 * Converts YCbCr pixels into four output bytes per pixel, from either interleaved three-byte
 * source pixels or three separate planes. The interleaved path computes RGB with floating-point
 * formulas. The planar path looks RGB up in the tables and range-limit table inherited from
 * YccLookupFilter. Both paths then take black as the smallest of the three complements, remove it
 * from the other three, and write three colour bytes followed by 255 × (1 − black).
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class YCbCrToCmykConverter extends YccLookupFilter {
	@Override
	protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height, byte[] dst, int dstOff, int dstStride) {
        for (int row = 0; row < height; row++) {
		int dest = dstOff + row * dstStride;
        // walks one source row of the region in three-byte steps
        for (int pos = srcOff + row * sourceStride, end = pos + width * 3 ; pos < end ; pos += 3) {

            // Bytes are luma, Cb, Cr in that order. Each source row starts at srcOff + row ×
            // sourceStride and spans width × 3 bytes, while dest restarts at dstOff + row ×
            // dstStride.
            short const1 = (short) (src[pos] & 0xff);
            short const2 = (short) (src[pos+1] & 0xff);
            short const3 = (short) (src[pos+2] & 0xff);

            float red = (float) (const1 + 1.402 * (const3 - 128));
            float green = (float) (const1 - 0.34414 * (const2 - 128) - 0.71414 * (const3 - 128));
            float blue = (float) (const1 + 1.772 * (const2 - 128));
            float cyan = 1 - (red / 255);
            float magneta = 1 - (green / 255);
            float yellow = 1 - (blue / 255);
            float black = MathUtils.min(MathUtils.min(MathUtils.min(1.0F, cyan), magneta), yellow);
            // When black is within 0.001 of 1, the divisor 1 − black is near zero, so the other
            // three are set to 0 instead of divided.
            if (MathUtils.abs(black - 1.0F) < 0.001) {
                cyan = magneta = yellow = 0;
            }
            else {
                // Example: Y, Cb and Cr of 128 give red, green and blue of 128 and complements of
                // about 0.498 each. Black is then 0.498 and cyan becomes 0, and the writes below
                // yield about 128 for all four bytes.
                cyan = (cyan - black) / (1 - black);
                magneta = (magneta - black) / (1 - black);
                yellow = (yellow - black) / (1 - black);
            }
            // Because 1 − cyan here equals (1 − original cyan) / (1 − black), the first three
            // bytes come back to the RGB values clamped to 0..255.
            dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - cyan) * (1.0F - black))));

            dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - magneta) * (1.0F - black))));
            dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - yellow) * (1.0F - black))));
            dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - black))));
        }
        }
	}

	@Override
	protected void convertPlanar(Rectangle2 rectangle, byte[][] values, int srcOff, int srcExtent, int width, int height, byte[] dst, int dstOff,
			int dstStride, int planeStride) {
		 int dest;
	     // destGap steps the source index. Added after each row, it skips the plane bytes beyond
	     // the rectangle so pos lands on the left column of the next row.
	     int destGap = planeStride - rectangle.getWidth();
	     int left = rectangle.getLeft();
	     int pos = srcOff + left + rectangle.getTop() * planeStride;

	     int oddLookupOffset = rangeLimit.getOffset();
	     byte[] oddLookupTable = rangeLimit.getTable();

	     byte[] lumaPlane = values[0];
	     byte[] cbPlane = values[1];
	     byte[] crPlane = values[2];
	     int rectHeight = rectangle.getHeight();
	     int right = rectangle.getRight();
	     // Rows come from rectangle.getHeight(), not the height argument. Each output row starts
	     // at dstOff + row × dstStride and takes four bytes per pixel.
	     for (int row = 0; row < rectHeight; row ++) {
	            dest = dstOff + row * dstStride;
	            for (int col=left; col<right; col ++) {
	                int luma = lumaPlane[pos] & 255;
	                int cb = cbPlane[pos] & 255;
	                int cr = crPlane[pos] & 255;

	                int redD = 255 & oddLookupTable[oddLookupOffset + luma + crToRed[cr]];
	                // Green sums its two chroma entries and shifts the sum right by 16 before
	                // adding luma; red and blue each add a single table entry.
	                int greenD = 255 & oddLookupTable[oddLookupOffset + (luma + (cbToGreen[cb] + crToGreen[cr] >> 16))];
	                int blueD = 255 & oddLookupTable[oddLookupOffset + luma + cbToBlue[cb]];

	                float cyanF, magnetaF, yellowF, blackF;
	                cyanF = 1 - (redD / 255f);
	                magnetaF = 1 - (greenD / 255f);
	                yellowF = 1 - (blueD / 255f);
	                blackF = MathUtils.min(MathUtils.min(MathUtils.min(1.0F, cyanF), magnetaF), yellowF);
	                if (MathUtils.abs(blackF - 1.0F) < 0.001) {
	                    cyanF = magnetaF = yellowF = 0;
	                }
	                else {
	                    cyanF = (cyanF - blackF) / (1 - blackF);
	                    magnetaF = (magnetaF - blackF) / (1 - blackF);
	                    yellowF = (yellowF - blackF) / (1 - blackF);
	                }
	                dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - cyanF) * (1.0F - blackF))));

	                dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - magnetaF) * (1.0F - blackF))));
	                dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - yellowF) * (1.0F - blackF))));
	                dst[dest++] = ColorMath.floatToByte(MathUtils.max(0.0F, MathUtils.min(255.0F, 255.0F * (1.0F - blackF))));
	                pos++;
	            }
	            pos += destGap;
	     }
	}

}
