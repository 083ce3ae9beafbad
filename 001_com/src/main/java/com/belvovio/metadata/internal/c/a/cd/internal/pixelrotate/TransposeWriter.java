/*
 * Writes a rectangle of source pixels into a target of the given size turned a quarter turn:
 * source (sx, sy) lands at target column sy and row h - sx - 1, so the source top-left corner
 * lands at the target bottom-left. Output goes to the inherited pixel buffer when present, else to
 * the inherited stream at 4 bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class TransposeWriter extends AbsFunction {
	public TransposeWriter(int cx, int cy) {
		super(new Size(cx, cy));
	}

	@Override
	public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
		int h = getSize().getHeight();
		int w = getSize().getWidth();
		int width = rect.getWidth();
		int height = rect.getHeight();
		int top = rect.getTop();
		int left = rect.getLeft();
		PixelBuffer pixelBuffer = getPixelBuffer();

		if (pixelBuffer != null) {
			for (int ix = 0; ix < width; ++ix) {
				// Base index of the target row for source column left + ix; e.g. with h = 3 and w
				// = 2, source (0, 0) lands at 2 * 2 = 4, the start of the last row.
				int offset2 = (h - (ix + left) - 1) * w;
				for (int iy = 0; iy < height; ++iy) {
					pixelBuffer.setPixel(iy + top + offset2, pixels[ix + iy * width]);
				}
			}
		} else {
			int index = 0;
			StreamContainer stream = getStream();
			for (int iy = 0; iy < height; ++iy) {
				// offset2 is the target column for source row top + iy; each step of ix moves one
				// target row up, w pixels back.
				int offset2 = iy + top;
				for (int ix = 0; ix < width; ++ix) {
					stream.seek((offset2 + (h - (ix + left) - 1) * w) * 4, 0);
					stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
				}
			}
		}
	}
}
