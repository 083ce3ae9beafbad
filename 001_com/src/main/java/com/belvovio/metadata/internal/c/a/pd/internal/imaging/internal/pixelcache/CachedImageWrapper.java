/*
 * Exposes a CachedPixelRaster through the DxfEmbeddedObjects interface. Palette reads and writes
 * go straight to the raster. Raw data is not offered: isRawDataAvailable reports false and both
 * raw-data methods throw. ARGB loads and saves each build a fresh TiledPixelLoader over the same
 * raster, and loads are routed through DrawingUtils.loadPixels with a PixelPipeline. dispose
 * releases the raster exactly once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.lang.ref.WeakReference;

public final class CachedImageWrapper implements DxfEmbeddedObjects, Disposable {
	/**
	 * Held weakly, so get() yields null once the options object has been collected, and that null
	 * is what loadPartialArgb32Pixels then passes on.
	 */
	private final WeakReference<LoadOptions> imageRef;
	/**
	 * Null after disposal; every delegating method dereferences it, so none of them may be called
	 * once the wrapper is disposed.
	 */
	private CachedPixelRaster source;

	CachedImageWrapper(CachedPixelRaster cachedRaster, LoadOptions imageRef) {
		this.source = cachedRaster;
		this.imageRef = new WeakReference<LoadOptions>(imageRef);
	}

	@Override
	public Palette getPalette() {
		return source.getPalette();
	}

	@Override
	public void setPalette(Palette value) {
		source.setPalette(value);
	}

	@Override
	public boolean isRawDataAvailable() {
		return false;
	}

	@Override
	public RawDataSettings getRawDataSettings() {
		throw new NotImplementedException();
	}

	@Override
	public void loadRawData(Rectangle src, RawDataSettings dataSettings, BytePixelProcessor processor) {
		throw new NotImplementedException();
	}

	@Override
	public void loadPartialArgb32Pixels(Rectangle rectangle, PixelProcessor processor) {
		// A new loader per call with cacheEnabled true, so a failed cache read throws as soon as
		// the error is built instead of being returned.
		TiledPixelLoader loader = new TiledPixelLoader(true, source);
		DrawingUtils.loadPixels(rectangle, new PixelPipeline(loader.createAdapter(), processor), imageRef.get());
	}

	@Override
	public void saveArgb32Pixels(Rectangle rect, int[] pixels) {
		new TiledPixelLoader(true, this.source).savePixels(rect, pixels);
	}

	protected void release() {
		this.source.dispose();
		this.source = null;
	}

	@Override
	public void dispose() {
		// The null check makes dispose idempotent: release clears source, so a second call does
		// nothing.
		if (this.source != null) {
			this.release();
		}
	}
}
