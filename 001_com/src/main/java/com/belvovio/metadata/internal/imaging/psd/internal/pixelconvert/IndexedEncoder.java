/*
 * Converts ARGB ints to one palette index byte per pixel. A PaletteIndexer, built once from the
 * palette in the constructor, finds the nearest entry for each pixel.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.palette.PaletteIndexer;

public class IndexedEncoder extends PixelEncoderBase {
	private final PaletteIndexer indexer;

	public IndexedEncoder(RawDataSink sink, ColorPalette palette) {
		super(sink);
		indexer = new PaletteIndexer(palette);
	}

	@Override
	protected byte[] encodePixels(int[] pixels) {
		byte[] source = new byte[pixels.length];
		PaletteIndexer indexer = this.indexer;
		for (int i = 0; i < pixels.length; i++) {
			// Casting to byte stores only the low 8 bits of the returned index.
			source[i] = (byte) indexer.getNearestColorIndex(pixels[i]);
		}
		return source;
	}
}
