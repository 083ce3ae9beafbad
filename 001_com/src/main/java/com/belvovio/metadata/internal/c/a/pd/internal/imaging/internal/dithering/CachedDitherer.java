package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;

/// <summary>
/// Simple, fast dithering by the nearest palette color with a color cache
/// </summary>
public class CachedDitherer extends Ditherer {
	// The next packer in the chain
	private final PixelSink nextDitherer;
	private final int[] paletteLut;
	/**
	 * The cache is keyed by the original input value and lives as long as the ditherer, so a
	 * repeated color skips the palette search.
	 */
	private final Dictionary2<Integer, Integer> colorCache = new Dictionary2<Integer, Integer>();

	/// <summary>
	/// Initializes a new instance of the <see cref="CachedDitherer"/> class.
	/// </summary>
	/// <param name="width">Total image width.</param>
	/// <param name="height">Total image height.</param>
	/// <param name="region">Region to dither.</param>
	/// <param name="bits">Target bits per pixel.</param>
	/// <param name="nextDitherer">Sink for dithered data.</param>
	/// <param name="isTransparencyEnabled">If set to true, transparency is enabled.</param>
	/// <param name="transparentColor">Color of the transparent.</param>
	/// <param name="transparentColorReplacement">The transparent color replacement.</param>
	public CachedDitherer(int width, int height, Rectangle2 region, int bits,
						  PixelSink nextDitherer, boolean isTransparencyEnabled, int transparentColor,
						  int transparentColorReplacement) {
		// Passing a null palette means bits must be 1, 4 or 8.
		super(width, height, bits, region.copy(), nextDitherer, isTransparencyEnabled,
				transparentColor, transparentColorReplacement, null);

		this.nextDitherer = nextDitherer;


		// palette information
		paletteLut = this.palette.getEntries();
	}

	/// <summary>
	/// Performs <see cref="CachedDitherer"/> dither specified data.
	/// </summary>
	/// <param name="region">Region to dither.</param>
	/// <param name="data">Data to dither.</param>
	/// <param name="entranceDataOffset">Entrance data offset.</param>
	/// <param name="targetDataOffset">Target data offset.</param>
	@Override
	public void dither(Rectangle2 region, int[] data, Point2 entranceDataOffset,
					   Point2 targetDataOffset) {

		// apply the dithering by the cached index
		int dataSize = region.getWidth() * region.getHeight();

		for (int i = 0; i < dataSize; i++) {
			int value = data[i];

			// copy transparent color data without modification
			if (isTransparencyEnabled && value == transparentIndex) {
				continue;
			}

			if (colorCache.containsKey(value)) {
				data[i] = colorCache.get_Item(value);
			} else {
				int colorIndex = colorIndexer.indexOfArgb(data[i]);
				int color = paletteLut[colorIndex];
				int packedColor = mapIndex(color);

				data[i] = packedColor;

				colorCache.set_Item(value, packedColor);
			}
		}

		// put dithered data to next packer
		this.nextDitherer.dither(region.copy(), data, entranceDataOffset.copy(),
				targetDataOffset.copy());
	}
}
