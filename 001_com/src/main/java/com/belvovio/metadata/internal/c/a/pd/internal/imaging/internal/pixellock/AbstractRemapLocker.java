/*
 * Implements the same-format write-back for lockers whose buffer values reach the raster
 * unchanged. copyToImage pairs a cursor over the bitmap region with a reader over the locked bytes
 * and lets a RegionWalker run the subclass's per-pixel action. mapColor passes values through, so
 * the converting path in AbstractImageLocker also keeps them as they were read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

/// <summary>
/// Provides access to transfer pixels between the image and the intermediate representation in the memory into.
/// </summary>
public abstract class AbstractRemapLocker extends AbstractImageLocker {
	protected AbstractRemapLocker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion, rasterInfo);
	}

	@Override
	protected void copyToImage() {
		PixelCursor writer = new PixelCursor(this.xOffset, yOffset, this.width, this.height, this.getBitmap());
		PixelReader buffer = this.createRowBuffer(this.getSourceBytes());

		RegionWalker walker = new RegionWalker(
			this.xOffset, this.yOffset, this.width, this.height,
			writer, buffer
		);

		// The walker holds one reader for the whole region, so each action call must consume
		// exactly one pixel's bytes to keep later pixels aligned.
		walker.forEachPixel(this.createWriter());
	}

	/**
	 * Subclasses supply the per-pixel action, which pulls bytes from the reader and writes
	 * elements through the cursor.
	 */
	protected abstract RegionWalker.PixelAction createWriter();

	@Override
	protected int mapColor(int color) {
		return color;
	}
}
