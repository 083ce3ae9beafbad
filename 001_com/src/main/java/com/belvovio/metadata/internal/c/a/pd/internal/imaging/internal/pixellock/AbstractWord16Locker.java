/*
 * Copies 16-bit pixels from the image into the lock buffer as two bytes each, low byte first.
 * createReader's action reads one element from the cursor and passes it to writePixel. mapColor
 * stays abstract, so each subclass sets its own color mapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

/// <summary>
/// Transfers 16-bit pixel data between the image and the rawBytes in the memory, low byte first.
/// </summary>
abstract class AbstractWord16Locker extends AbstractPixelLocker {
	protected AbstractWord16Locker(Bitmap image, ImageRegion imageRegion) {
		super(image, imageRegion);
	}

	@Override
	protected RegionWalker.PixelAction createReader() {
		return new RegionWalker.PixelAction() {
			@Override
			public void visit(PixelCursor cursor, PixelReader buffer) {
				// The cast to short keeps only the low 16 bits and sign-extends them. writePixel
				// masks each byte, so the stored bytes are unaffected by the sign.
				short element = (short)cursor.readElement();
				writePixel(element, buffer);
			}
		};
	}

	@Override
	protected void writePixel(int pixel, PixelReader buffer) {
		// Example: 0x1234 is written as 0x34, then 0x12.
		buffer.writeByte((byte)((pixel >> 0) & 0xFF));
		buffer.writeByte((byte)((pixel >> 8) & 0xFF));
	}

	@Override
	protected abstract int mapColor(int color);
}
