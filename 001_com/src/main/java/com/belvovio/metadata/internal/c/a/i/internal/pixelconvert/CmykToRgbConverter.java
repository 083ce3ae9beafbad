/*
 * Turns four-byte pixels into three-byte pixels, either from one interleaved buffer or from four
 * separate planes. The first three bytes of each pixel are inverted, passed through a fixed linear
 * formula, inverted again and clamped to 0..255. They are then scaled to 0..1 and handed, with the
 * inverted fourth byte also scaled to 0..1, to a ColorTransform from createColorTransform(). Its
 * three outputs are scaled back to bytes. Both paths share clamp() and the same channel-order
 * switch on the pixel format.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.color.management.ColorTransform;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class CmykToRgbConverter extends CategoryFunction {
	@Override
	protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height, byte[] dst, int dstOff, int dstStride) {
		// A pixel format of 1 makes this path write the three results in reverse order, third
		// component first.
		boolean reversed = (imageInfo.getPixelFormat() == 1);
        float[] cmyk = new float[4];
        float[] rgb = new float[3];
        int sPos = srcOff;
        int dPos = dstOff;
        float red_f, green_f, blue_f;
        byte cyan, magneta, yellow,black;
        // One transform per call is reused for every pixel; cmyk and rgb are scratch arrays it
        // reads from and writes into.
        ColorTransform transform = createColorTransform();
        for (int y = 0; y < height; y++) {
            int sPosX = sPos;
            int dPosX = dPos;
            for (int x = 0; x < width; x++) {
                // Each source byte is inverted here and the formula results are inverted again
                // below. For example, source bytes all 255 become 0, giving 434.456, 119.54 and
                // 481.816, which clamp to 255, 119.54 and 255.
                cyan = (byte) (255 - (src[sPosX++] & 255));
                magneta = (byte) (255 - (src[sPosX++] & 255));
                yellow = (byte) (255 - (src[sPosX++] & 255));
                black = (byte) (255 - (src[sPosX++] & 255));

                red_f = (cyan & 255) + (1.402f*(yellow&255)) - 179.456F;
				green_f = (cyan&255) - (0.34414f*(magneta&255)) - (0.71414f*(yellow&255)) + 135.45984F;
				blue_f = (cyan&255) + (1.7718F*(magneta&255)) - 226.816F;
                red_f = 255 - red_f;
				green_f = 255 - green_f;
				blue_f = 255 - blue_f;

                red_f = clamp(red_f);
				green_f = clamp(green_f);
				blue_f = clamp(blue_f);

                // convert the four CMYK values to RGB
                cmyk[0]=red_f/255;
				cmyk[1]=green_f/255;
				cmyk[2]=blue_f/255;
				// The fourth value is the inverted source byte scaled to 0..1; the first three are
				// the clamped formula results scaled the same way.
				cmyk[3]=(black&255)/255f;
                transform.transform(cmyk,rgb);

				if (reversed) {
					dst[dPosX++] = ColorMath.toByte(rgb[2]*255f);
					dst[dPosX++] = ColorMath.toByte(rgb[1]*255f);
					dst[dPosX++] = ColorMath.toByte(rgb[0]*255f);
				}
				else {
					dst[dPosX++] = ColorMath.toByte(rgb[0]*255f);
					dst[dPosX++] = ColorMath.toByte(rgb[1]*255f);
					dst[dPosX++] = ColorMath.toByte(rgb[2]*255f);
				}
            }
			// Rows advance by the inherited sourceStride and by dstStride, so any padding between
			// rows is skipped on both sides. Within a row the source moves four bytes and the
			// destination three per pixel.
			sPos += sourceStride;
			dPos += dstStride;
        }
	}

	@Override
	protected void convertPlanar(Rectangle2 rectangle, byte[][] planes, int srcOff, int srcExtent, int width, int height, byte[] dst, int dstOff,
			int dstStride, int planeStride) {
		boolean reversed = (imageInfo.getPixelFormat() == 1);
		// All four planes share one index: srcOff, plus the rectangle's top row times planeStride,
		// plus the column running from left up to right.
		int rowStart = srcOff + (rectangle.getTop() * planeStride);
		int dPos = dstOff;
		float[] cmyk = new float[4];
		float[] rgb = new float[3];
		float red_f, green_f, blue_f;
		byte cyan, magneta, yellow, black;
		int right = rectangle.getRight();
		int left = rectangle.getLeft();
		ColorTransform transform = createColorTransform();
		for (int y = 0; y < height; y++) {
			for (int x = left; x < right; x++) {
				int pos = rowStart + x;
				cyan = (byte) (255 - (planes[0][pos] & 255));
				magneta = (byte) (255 - (planes[1][pos] & 255));
				yellow = (byte) (255 - (planes[2][pos] & 255));
				black = (byte) (255 - (planes[3][pos] & 255));

				red_f = (cyan & 255) + (1.402f * (yellow & 255)) - 179.456F;
				green_f = (cyan & 255) - (0.34414f * (magneta & 255)) - (0.71414f * (yellow & 255)) + 135.45984F;
				blue_f = (cyan & 255) + (1.7718F * (magneta & 255)) - 226.816F;

				red_f = 255 - red_f;
				green_f = 255 - green_f;
				blue_f = 255 - blue_f;

				// convert the four CMYK values to RGB
				cmyk[0] = clamp(red_f) / 255;
				cmyk[1] = clamp(green_f) / 255;
				cmyk[2] = clamp(blue_f) / 255;
				cmyk[3] = (black & 255) / 255f;

				transform.transform(cmyk, rgb);

				if (reversed) {
					dst[dPos++] = ColorMath.toByte(rgb[2] * 255d);
					dst[dPos++] = ColorMath.toByte(rgb[1] * 255d);
					dst[dPos++] = ColorMath.toByte(rgb[0] * 255d);
				} else {
					dst[dPos++] = ColorMath.toByte(rgb[0] * 255d);
					dst[dPos++] = ColorMath.toByte(rgb[1] * 255d);
					dst[dPos++] = ColorMath.toByte(rgb[2] * 255d);
				}
			}
			// Only the plane index advances by planeStride here. dPos is never reset per row and
			// dstStride is not applied, so output rows follow each other with no gap.
			rowStart += planeStride;
		}
	}

	private static float clamp(float value) {
		// Pins a value to 0..255; for example -179.4 gives 0, 434.5 gives 255 and 119.5 stays as
		// is.
		return value < 0 ? 0 : Math.min(value, 255.0F);
	}

}
