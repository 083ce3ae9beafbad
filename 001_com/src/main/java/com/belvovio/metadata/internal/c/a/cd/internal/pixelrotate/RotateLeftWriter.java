/*
 * Writes a rectangle of source pixels into a target of the given size turned a quarter turn:
 * source column sx becomes target row sx and source row sy becomes target column w - sy - 1, so
 * the source top-left corner lands at the target top-right. The target width w must exceed every
 * source row used, or the column goes negative.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class RotateLeftWriter extends AbsFunction {
	public RotateLeftWriter(int cx, int cy) {
		super(new Size(cx, cy));
	}

	@Override
	public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
		int w = getSize().getWidth();
		int width = rect.getWidth();
		int height = rect.getHeight();
		int top = rect.getTop();
		int left = rect.getLeft();
		PixelBuffer pixelBuffer = getPixelBuffer();

		if (pixelBuffer != null) {
			for (int ix = 0; ix < width; ++ix) {
				// Base index of the target row for source column left + ix; e.g. with w = 3,
				// source (0, 0) lands at 2 and source (0, 2) at 0.
				int offset2 = (ix + left) * w;

				for (int iy = 0; iy < height; ++iy) {
					pixelBuffer.setPixel(w - (iy + top) - 1 + offset2, pixels[ix + iy * width]);
				}
			}
		} else {
			int index = 0;
			StreamContainer stream = getStream();
			for (int iy = 0; iy < height; ++iy) {
				// Here offset2 is the target column for source row top + iy, and each step of ix
				// moves w pixels further on.
				int offset2 = w - (iy + top) - 1;
				for (int ix = 0; ix < width; ++ix) {
					stream.seek((offset2 + (ix + left) * w) * 4, 0);
					stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
				}
			}
		}
	}
}
