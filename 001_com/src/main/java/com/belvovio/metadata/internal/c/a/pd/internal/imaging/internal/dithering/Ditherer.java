package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImagePalettes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;

/// <summary>
/// Base class for image dithering
/// </summary>
public abstract class Ditherer implements PixelSink {

	// Transparency settings
	protected boolean isTransparencyEnabled = false;
	protected final Rectangle2 region = new Rectangle2();
	protected int rowIndex = 0;
	protected int transparentIndex = 0;
	protected int transparentReplacement;
	protected int replacementIndex = 0;
	// Data
	protected final PixelSink source;
	protected final Palette palette;
	protected final CachedPalette colorIndexer;
	private final int width;
	private final int height;

	/**
	 * The region is copied into the ditherer's own rectangle, so later changes to the caller's
	 * rectangle do not affect it.
	 */
	protected Ditherer(int width, int height, int bits, Rectangle2 region, PixelSink source,
					   Palette palette) {
		this.source = source;
		this.width = width;
		this.height = height;
		region.copyTo(this.region);

		// palette
		if (palette == null) {
			switch (bits) {
				case 1:
					this.palette = ImagePalettes.blackAndWhitePalette();
					break;
				case 4:
					this.palette = ImagePalettes.grayscalePalette16(false);
					break;
				case 8:
					this.palette = ImagePalettes.grayscalePalette256(false);
					break;
				default:
					throw new ArgumentOutOfRangeException("bits");
			}
		} else {
			this.palette = palette;
		}

		// build color memory
		this.colorIndexer = new CachedPalette(this.palette);
	}

	protected Ditherer(int width, int height, int bits, Rectangle2 region,
					   PixelSink source, boolean isTransparencyEnabled, int transparentColor,
					   int transparentColorReplacement, Palette palette) {
		this(width, height, bits, region.copy(), source, palette);
		this.isTransparencyEnabled = isTransparencyEnabled;
		// rowIndex is seeded with the transparent color, and the replacement is stored in both
		// replacementIndex and transparentReplacement.
		this.rowIndex = transparentColor;
		this.transparentIndex = transparentColor;
		this.replacementIndex = transparentColorReplacement;
		this.transparentReplacement = transparentColorReplacement;
	}

	/// <summary>
	/// Gets the width of the data being dithered.
	/// </summary>
	public int getWidth() {
		return width;
	}
	/// <summary>
	/// Gets the height of the data being dithered.
	/// </summary>
	public int getHeight() {
		return height;
	}

	/// <summary>
	/// Creates the ditherer for provided parameters.
	/// </summary>
	/// <param name="ditheringMethod">Ditherer type.</param>
	/// <param name="bits">Target bits per pixel.</param>
	/// <param name="palette">Target palette.</param>
	/// <param name="width">Total image width.</param>
	/// <param name="height">Total image height.</param>
	/// <param name="region">Actual dithering region.</param>
	/// <param name="packer">Sink for dithered data.</param>
	/// <param name="isTransparencyEnabled">if set to <c>true</c> [is transparency enabled].</param>
	/// <param name="transparentColor">Color of the transparent.</param>
	/// <param name="transparentColorReplacement">The transparent color replacement.</param>
	public static Ditherer create(int ditheringMethod, int bits, Palette palette, int width,
								  int height, Rectangle2 region, PixelSink packer, boolean isTransparencyEnabled,
								  int transparentColor, int transparentColorReplacement) {

		Ditherer result;
		// Method 0 selects CachedDitherer, which ignores the palette argument and always uses the
		// default for bits; method 1 selects ErrorDiffusionDitherer.
		switch (ditheringMethod) {
			case 0:
				result = new CachedDitherer(width, height, region.copy(), bits, packer,
						isTransparencyEnabled, transparentColor, transparentColorReplacement);
				break;
			case 1:
				result =
						new ErrorDiffusionDitherer(width, height, region.copy(), bits, palette,
								packer, isTransparencyEnabled, transparentColor,
								transparentColorReplacement);
				break;
			default:
				throw new ArgumentOutOfRangeException("ditheringMethod");
		}
		return result;
	}

	public static Ditherer create(int ditheringMethod, int bits, Palette palette, int width,
								  int height, Rectangle2 region, PixelSink packer) {
		// Shorthand with transparency disabled.
		return create(ditheringMethod, bits, palette, width, height, region.copy(), packer, false, 0,
				0);
	}

	@Override
	public abstract void dither(Rectangle2 region, int[] data, Point2 entryOffset,
								Point2 resultOffset);

	/**
	 * Swaps the transparent value for its replacement only when transparency is enabled.
	 */
	protected int mapIndex(int index) {
		return (isTransparencyEnabled && index == transparentIndex) ? replacementIndex : index;
	}
}
