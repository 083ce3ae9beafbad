/*
 * Copies an image's int pixel buffer into a byte array with four bytes per pixel and reports the
 * byte length of one row, returning both through one-element array parameters.
 */
package com.belvovio.metadata.internal.bitmap2;

import java.awt.image.DataBufferInt;

import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.ImageSource;

public class PixelConverter {
	public static void getPixelBytes(ImageSource source, byte[][] bytes, int[] sizes) throws Exception {
		int[] rgbRaster = ((DataBufferInt) source.getImage().getRaster().getDataBuffer()).getData();

		bytes[0] = new byte[rgbRaster.length * 4];
		// Row size is total bytes divided by height, so an image of 10 by 5 pixels gives 200 / 5 =
		// 40.
		sizes[0] = bytes[0].length / source.getHeight();

		// Each packed pixel is split into four bytes, lowest byte first
		for (int i = 0; i < rgbRaster.length; i++) {
			bytes[0][i * 4 + 0] = (byte) (rgbRaster[i] & 255);
			bytes[0][i * 4 + 1] = (byte) ((rgbRaster[i] >> 8) & 255);
			bytes[0][i * 4 + 2] = (byte) ((rgbRaster[i] >> 16) & 255);
			bytes[0][i * 4 + 3] = (byte) ((rgbRaster[i] >> 24) & 255);
		}
	}
}
