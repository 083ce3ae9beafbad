/*
 * Fills a bitmap region from a source buffer one cell at a time. fillPixels wraps the target
 * region as a PixelBuffer and the source bytes as a ByteBuffer reader. A GridWalker then hands
 * each pair to the CellAction that a subclass returns from createWriter. mapPixel passes pixels
 * through unchanged, so the writer alone decides the conversion.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker.CellAction;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.PixelBuffer;

public abstract class AbstractIndexedConverter extends AbstractPixelConverter {
	protected AbstractIndexedConverter(Bitmap bitmap, PixelFormat format,
			BitmapData bitmapData) {
		super(bitmap, format, bitmapData);
	}

	@Override
	protected void fillPixels() {
		// The region's x, y, width and height come from the base converter and bound both the
		// target cells and the walk.
		PixelBuffer rCells = new PixelBuffer(x, y, width, height, getBufferedImage());
		ByteBuffer cells = createReader(getBuffer());
		new GridWalker(x, y, width, height, rCells, cells).walk(createWriter());
	}

	protected abstract CellAction createWriter();

	@Override
	protected int mapPixel(int pixel) {
		return pixel;
	}
}
