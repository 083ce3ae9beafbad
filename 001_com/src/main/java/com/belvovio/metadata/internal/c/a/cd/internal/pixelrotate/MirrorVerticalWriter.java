/*
 * Writes a rectangle of source pixels into a target of the given size mirrored top to bottom:
 * source (sx, sy) lands at the same column in row h - sy - 1. Output goes to the inherited pixel
 * buffer when present, else to the inherited stream at 4 bytes per pixel, reading pixels in row
 * order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class MirrorVerticalWriter extends AbsFunction {
	public MirrorVerticalWriter(int cx, int cy) {
		super(new Size(cx, cy));
	}

	@Override
	public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
		int h = getSize().getHeight();
		int w = getSize().getWidth();
		int width = rect.getWidth();
		int height = rect.getHeight();
		int index = 0;
		int top = rect.getTop();
		int left = rect.getLeft();
		PixelBuffer pixelBuffer = getPixelBuffer();

		if (pixelBuffer != null) {
			for (int iy = 0; iy < height; ++iy) {
				for (int ix = 0; ix < width; ++ix) {
					// Example with h = 3 and w = 4: source (1, 0) lands at 1 + 2 * 4 = 9, and
					// source row 2 goes to target row 0.
					pixelBuffer.setPixel(ix + left + (h - (iy + top) - 1) * w, pixels[index++]);
				}
			}
		} else {
			StreamContainer stream = getStream();
			for (int iy = 0; iy < height; ++iy) {
				for (int ix = 0; ix < width; ++ix) {
					// The position is recomputed from the formula for every pixel rather than
					// relying on where the previous write left the stream.
					stream.seek((ix + left + (h - (iy + top) - 1) * w) * 4, 0);
					stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
				}
			}
		}
	}
}
