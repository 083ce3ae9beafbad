/*
 * Reads 16-bit pixels stored low byte first from the lock buffer and writes each one as a single
 * raster element. The inherited copyToImage walks the region and runs createWriter's action for
 * each pixel. The base class's converting path calls the same readPixel override, so both
 * write-back paths decode the same values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.RegionWalker;

/// <summary>
/// Writes 16-bit little-endian pixel values from the buffer into the image.
/// </summary>
abstract class AbstractLittleEndian16Locker extends AbstractRemapLocker {
	protected AbstractLittleEndian16Locker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion, rasterInfo);
	}

	@Override
	protected RegionWalker.PixelAction createWriter() {
		return new RegionWalker.PixelAction() {
			@Override
			public void visit(PixelCursor writer, PixelReader reader) {
				writer.writeElement(readPixel(reader));
			}
		};
	}

	@Override
	protected int readPixel(PixelReader reader) {
		// Low byte first: bytes 0x34 then 0x12 give 0x1234. Masking with 255 undoes sign
		// extension, so 0xFF, 0xFF gives 65535, not -1.
		byte bLo = reader.readByte();
		int bHi = reader.readByte() & 255;

		return ((bHi << 8) | (bLo & 255));
	}
}
