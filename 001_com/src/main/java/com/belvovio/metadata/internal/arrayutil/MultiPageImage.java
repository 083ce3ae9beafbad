package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.RenderSupport.RenderedPixels;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.raster.core.CacheSettings;
import com.belvovio.metadata.internal.imaging.raster.core.Image2;
import com.belvovio.metadata.internal.imaging.raster.core.PageSource;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.RenderContext;

/**
 * Image made of several page images; most image operations are not supported.
 */
public class MultiPageImage extends Image2 implements PageSource {
	/**
	 * Gets if the data is currently cached from the underlying resource into the memory.
	 * @return true if image is cached; otherwise, false.
	 */
	public boolean isCached() {
		throw new NotSupportedException2();
	}

	/**
	 * Gets the number of bits per pixel for the specified image format.
	 * @return Number of bits per pixel.
	 */
	public int getBitsPerPixel() {
		throw new NotSupportedException2();
	}

	/**
	 * Gets the width in pixels.
	 * @return An integer representing the width in pixels.
	 */
	public int getWidth() {
		// Width and height report 0 instead of throwing, unlike the other image members here.
		return 0;
	}

	/**
	 * Gets the height in pixels.
	 * @return An integer representing the height in pixels.
	 */
	public int getHeight() {
		return 0;
	}

	/**
	 * Gets the number of pages.
	 * @return The number of pages.
	 */
	public final int getPageCount() {
		return pages != null ? pages.length : 0;
	}

	private Image2[] pages;
	private boolean disposePages;

	/**
	 * Gets the pages.
	 * @return Array of the images associated with pages.
	 */
	public final Image2[] getPages() {
		// Returns the internal array itself, so changing its elements changes this image's pages.
		return pages;
	}

	private CacheSettings cacheSettings;

	public final CacheSettings getCacheSettings() {
		return cacheSettings;
	}

	public final void setCacheSettings(CacheSettings value) {
		cacheSettings = value;
	}

	/**
	 * Loads the underlying resource into the memory.
	 */
	public void cacheData() {
		throw new NotSupportedException2();
	}

	/**
	 * Reads the data from the specified stream.
	 * @param stream The stream to read data from.
	 */
	protected void readData(Stream2 stream) {
		throw new NotSupportedException2();
	}

	/**
	 * Resizes the image.
	 * @param width The new width.
	 * @param height The new height.
	 * @param resizeType Type of the resize.
	 */
	public void resize(int width, int height, int resizeType) {
		throw new NotSupportedException2();
	}

	/**
	 * Rotates, flips, or rotates and flips the image.
	 * @param rotateFlipType A value that specifies the type of rotation and flipping to apply to the image.
	 */
	public void rotateFlip(int rotateFlipType) {
		throw new NotSupportedException2();
	}

	public RenderedPixels renderRegion(RenderContext context, int pageIndex, Rectangle2 newBounds) {
		throw new NotSupportedException2();
	}

	@Override
	protected void releaseManagedResources() {
		// disposePages decides ownership. Owned pages are disposed; the others are only detached
		// from this image so they outlive it. Null or already disposed pages are skipped.
		for (Image2 page : pages != null ? pages : new Image2[0]) {
			if (page != null && !page.isDisposed()) {
				if (disposePages) {
					page.dispose();
				} else {
					page.setParent(null);
				}
			}
		}

		// Base cleanup runs after the pages have been handled.
		super.releaseManagedResources();
	}
}
