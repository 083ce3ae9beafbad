/*
 * Presents a fixed-size image whose pixels are kept in a cache object built by CachedRasterImage.
 * That cache receives pixel writes and palette changes. Construction builds a cache and installs
 * it through the overridden setSource, which unwraps LoadOptions2 and then builds a fresh cache
 * from this image. When a source image is given, its resolved root is then set as the source,
 * which rebuilds the cache once more. Both cache-building paths dispose the half-built cache if
 * any step throws. Geometry and format operations such as crop, rotate and dither throw
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public final class CachedRasterImage2 extends ImageSource {
	private final int width;
	private final int height;
	/**
	 * The cache that pixel writes and palette changes are sent to; it is replaced each time
	 * setSource runs.
	 */
	private DxfEmbeddedObjects cachedData;

	public CachedRasterImage2(ImageSource imageSource, int width, int height) {
		super();

		this.width = width;
		this.height = height;
		this.initCache(imageSource);
	}

	private void initCache(ImageSource imageSource) {
		DxfEmbeddedObjects ds = null;
		// tempVar stays true until every step has succeeded; if any step throws, the finally block
		// disposes the partly built cache so it is not left open.
		boolean tempVar = true;
		try {
			ds = new CachedRasterImage(this.width, this.height, this.getPalette(),
					this.getDataSettings());
			ds = ((CachedRasterImage) ds).initCache(imageSource);
			this.cachedData = ds;
			// This call goes through the overridden setSource, which builds a second cache from
			// this image and installs that one in place of ds.
			this.setSource(this.cachedData);
			if (imageSource != null) {
				// The root found by LicenseParser.resolveRoot becomes the source, which rebuilds
				// the cache yet again from this image.
				this.initFromSource((Image) imageSource);
			}
			tempVar = false;
		} finally {
			if (tempVar) {
				if (ds instanceof Disposable) {
					((Disposable) ds).dispose();
				}
			}
		}
	}

	@Override
	public void dither(int newBitsPerPixel, int newFormat, Palette palette) {
		throw new NotImplementedException();
	}

	@Override
	public void cacheData() {
		throw new NotImplementedException();
	}

	@Override
	public void rotateFlip(int rotateFlipType) {
		throw new NotImplementedException();
	}

	@Override
	protected void saveData(DataStream stream) {
		throw new NotImplementedException();
	}

	@Override
	protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
		// The cache gets the new palette before the base class handles the change, so both hold
		// the same palette.
		this.cachedData.setPalette(newPalette);
		super.onPaletteChanged(oldPalette, newPalette);
	}

	@Override
	public void setSource(Object source) {
		// A LoadOptions2 wrapper is unwrapped so the base class stores the object it carries, not
		// the wrapper.
		if (ValueConverter.isOfType(source, LoadOptions2.class)) {
			source = ((LoadOptions2) source).getSource();
		}

		super.setSource(source);

		DxfEmbeddedObjects ds = null;
		boolean tempVar = true;
		try {
			// The new cache is filled from this image, which at this point already holds the
			// source just stored.
			ds = new CachedRasterImage(this.width, this.height, this.getPalette(),
					this.getDataSettings());
			ds = ((CachedRasterImage) ds).initCache(this);
			this.cachedData = ds;
			// This hands the new cache object to the base class, which is not a LoadOptions2,
			// without re-entering the rebuild.
			super.setSource(this.cachedData);
			tempVar = false;
		} finally {
			if (tempVar) {
				if (ds instanceof Disposable) {
					((Disposable) ds).dispose();
				}
			}

		}
	}

	private void initFromSource(Image source) {
		this.setSource(LicenseParser.resolveRoot(source));
	}

	@Override
	protected void savePixelsInternal(Rectangle rectangle, int[] argbPixels) {
		// Pixel writes go straight to the current cache object.
		this.cachedData.saveArgb32Pixels(rectangle, argbPixels);
	}

	@Override
	public void crop(int left, int top, int right, int bottom) {
		throw new NotImplementedException();
	}

	@Override
	public final void crop(Rectangle bounds) {
		throw new NotImplementedException();
	}

	@Override
	public boolean isCached() {
		throw new NotImplementedException();
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public int getBitsPerPixel() {
		// Always 32, whatever the depth of the source image.
		return 32;
	}

	@Override
	public void rotate(float angle, boolean resize, Color backgroundColor) {
		throw new NotImplementedException();
	}

	@Override
	public void rotate(float degrees) {
		throw new NotImplementedException();
	}
}
