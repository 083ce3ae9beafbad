/*
 * Maps a packed RGB color to a gray level by averaging its three channels and looking up the
 * rounded average in NibbleTables.levelTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.NibbleTables;

/// <summary>
/// Handles 16bpp grayscale pixel data locked from a bitmap.
/// </summary>
public class GrayscaleLocker extends AbstractWord16Locker {
	public GrayscaleLocker(Bitmap bmp, ImageRegion imageRegion) {
		super(bmp, imageRegion);
	}

	@Override
	protected int mapColor(int color) {
		int red = (color >> 16) & 255;
		int green = (color >> 8) & 255;
		int blue = color & 255;

		// Example: 10, 20 and 31 sum to 61, and 61 / 3 = 20.33 rounds to index 20. The average
		// never exceeds 255.
		int avg = Math.round((float)(red + green + blue) / 3);

		return NibbleTables.levelTable[avg];
	}
}
