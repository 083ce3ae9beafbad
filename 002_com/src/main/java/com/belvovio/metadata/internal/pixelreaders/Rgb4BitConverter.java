/*
 * Writes 4-bit pixels, packed two per byte, from a source buffer into a region of a packed image.
 * When the formats match and the region starts on an even column, whole source bytes are copied
 * row by row, and only a trailing half byte is merged. On an odd start column the nibbles no
 * longer line up with bytes, so each sample is set through the raster one pixel at a time. Other
 * formats map through a lookup table.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.common.internal.bitmaps.TableReader;
import com.belvovio.metadata.internal.imaging.engine.common.internal.converters.PixelFormat;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteBuffer;
import com.belvovio.metadata.internal.imaging.engine.common.internal.iteration.ByteRowBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.PixelWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.PixelWalker.PixelAction;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Rgb4BitConverter extends AbstractPixelConverter {
	public Rgb4BitConverter(Bitmap bitmap, PixelFormat targetFormat,
			BitmapData sourceImage) {
		super(bitmap, targetFormat, sourceImage);
	}

	@Override
	protected void fillPixels() {
		final byte[] source = getBuffer();

		// An even x means the region begins on a byte boundary in the destination, so source bytes
		// can be copied unchanged.
		if (x % 2 == 0)
			packNibbles(source);
		else {
			final WritableRaster raster = getRaster();
			ByteBuffer cell = createReader(source);
			new PixelWalker(x, y, width, height, cell).walk(new PixelAction() {
				public void accept(int w, int col, int h, int row, ByteBuffer cells) {
					byte sample = cells.read();
					raster.setSample(h, row, 0, sample);
				}
			});
		}
	}

	private void packNibbles(byte[] source) {
		byte[] scans = ((DataBufferByte) getDataBuffer()).getData();

		// Bytes per destination scan line, rounded up for odd widths: a 7-pixel-wide image uses 4
		// bytes per line.
		final int scanSize = (int) Math.ceil(getBufferedImage().getWidth() / 2f);
		// Source bytes per region row; for example, width 5 needs 3 bytes, and the last byte holds
		// only one pixel, in its high nibble.
		final int src = (int) Math.ceil(width / 2f);

		final boolean oddWidth = width % 2 != 0;
		// When the region reaches the end of the scan line, the spare low nibble of the last byte
		// belongs to no other pixel and may be overwritten.
		final boolean endOfScan = x + width >= getBufferedImage().getWidth();
		int dst = x / 2 + y * scanSize;

		int pos = 0;
		for (int i = 0; i < height; i++) {
			// For an odd width that ends before the end of the scan line, all but the last byte
			// are copied. The last byte then takes its high nibble from the source and keeps its
			// own low nibble, so the pixel to its right survives. For example, destination 0xAB
			// and source 0xCD give 0xCB.
			if (oddWidth && !endOfScan) {
				System.arraycopy(source, pos, scans, dst, src - 1);
				scans[dst + src - 1] = (byte) ((scans[dst + src - 1] & 0x0F) | (0xF0 & source[pos + src - 1]));
			} else {
				System.arraycopy(source, pos, scans, dst, src);
			}
			dst += scanSize;
			// Source rows advance by the transform padding plus the row's byte count.
			pos += transform + src;
		}
	}

	@Override
	protected ByteBuffer createReader(byte[] buffer) {
		return new ByteRowBuffer(width, transform, buffer);
	}

	@Override
	protected int mapPixel(int pixel) {
		// The pixel value indexes the table directly with no masking, so it must lie within the
		// table's bounds.
		return TableReader.rgb4Table[pixel];
	}
}
