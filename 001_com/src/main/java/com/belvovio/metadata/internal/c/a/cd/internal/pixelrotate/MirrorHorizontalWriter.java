/*
 * Writes a rectangle of source pixels into a target of the given size mirrored left to right:
 * source (sx, sy) lands at column w - sx - 1 of the same row. Output goes to the inherited pixel
 * buffer when present, else to the inherited stream at 4 bytes per pixel; pixels is read in row
 * order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class MirrorHorizontalWriter extends AbsFunction {
	public MirrorHorizontalWriter(int cx, int cy) {
		super(new Size(cx, cy));
	}

	@Override
	public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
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
					// Example with w = 4: source column 0 of row 2 lands at index 3 + 2 * 4 = 11,
					// column 3 at index 8.
					pixelBuffer.setPixel(w - (ix + left) - 1 + (iy + top) * w, pixels[index++]);
				}
			}
		} else {
			StreamContainer stream = getStream();
			for (int iy = 0; iy < height; ++iy) {
				for (int ix = 0; ix < width; ++ix) {
					// Consecutive source pixels land in descending positions, so each write needs
					// its own seek.
					stream.seek((w - (ix + left) - 1 + (iy + top) * w) * 4, 0);
					stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
				}
			}
		}
	}
}
