/*
 * Holds the pixel data of an abstract image element and applies edits to it: scaling, resizing,
 * rotate/flip, crop, brightness, contrast and pixel writes. Scale, resize, rotate/flip and crop go
 * to the installed CacheHandler when one is set. Otherwise each edit runs under the syncRoot lock
 * between beginChange and endChange. It drives the shared ProcessingEngine over the image, writes
 * the output into a new CachedImageSource view, then installs that view with storeResult, which
 * swaps the source, updates dimensions and calls onCached. The nested OffsetProcessor, CacheRegion
 * and RegionLoader are the sinks that move pixels into those new caches.
 */
package com.belvovio.metadata.internal.imaging.engine.psd;

import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.adjustments.BrightnessOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.adjustments.ContrastOperation;
import com.belvovio.metadata.internal.c.a.psd.internal.rastercache.CachedImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pixeldata.PixelDataRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pixeldata.PixelDataStore;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.CacheHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.CacheRegionHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ImageCache;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.PaletteAwareSource;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.PixelStore;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ProcessingEngine;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.RegionProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ResizeHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceWrapper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.FlipXOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.FlipYOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.Rotate180Operation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.Rotate270Operation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.Rotate90FlipXYOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.Rotate90FlipYOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.Rotate90Operation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.TransformOperation;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.palettehelper.PaletteHelper;
import com.belvovio.metadata.internal.imaging.engine.psd.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.ByteStream;

import java.util.Iterator;

public abstract class Brush extends Element2
{
	/**
	 * When positive, RegionLoader.processRegion throws OutOfMemoryError for any region with more
	 * pixels than this; zero or a negative value turns the check off.
	 */
	private static int maxPixels;

	/**
	 * Null by default; when set, scaleBy, resize, rotateFlip and crop hand their work to it
	 * instead of the core methods in this class.
	 */
	private CacheHandler cacheHandler;

	/// <summary>
	/// Maximum pixels can be processed in one pass
	/// </summary>
	public static int getMaxPixels()
	{
		return maxPixels;
	}

	/**
	 * Initializes a new instance of the {@link Brush} class.
	 */
	protected Brush()
	{
	}

	/**
	 * Initializes a new instance of the {@link Brush} class.
	 * 
	 * @param colorPalette
	 *            The color palette.
	 */
	protected Brush(ColorPalette colorPalette)
	{
		super(colorPalette);
	}

	 /**
	 * Gets the cache handler.
	 */
	public final CacheHandler getCacheHandler()
	{
		return this.cacheHandler;
	}

	/**
	 * Sets the cache handler.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setCacheHandler(CacheHandler value)
	{
		this.cacheHandler = value;
	}

	 /**
	 * Gets a value indicating whether image is cached.
	 */
	@Override
	public boolean isCached()
	{
		// storeResult installs an ImageCache view as the source, so after any completed edit this
		// reports true.
		return getSource() instanceof PixelStore;
	}

	/// <summary>
	/// Caches the image.
	/// </summary>
	@Override
	public void cacheData()
	{

		// The lock keeps the source swap from interleaving with other edits, and endChange in the
		// finally block closes the change even if caching throws.
		synchronized (syncRoot)
		{
			try
			{
				beginChange(true);

				cacheSelf();
			}
			finally
			{
				endChange(true);
			}
		}
	}


	/**
	 * Scales the image by the specified factor.
	 * 
	 * @param dx
	 *            The horizontal scale factor.
	 * @param dy
	 *            The vertical scale factor.
	 * @param method
	 *            Interpolation method.
	 */
	public final void scaleBy(double dx, double dy, int method)
	{

		try
		{
			synchronized (syncRoot)
			{
				try
				{
					beginChange(true);
					if (getCacheHandler() != null)
					{
						getCacheHandler().scaleBy(dx, dy, method);
					}
					else
					{
						// The new size is the current size divided by the factor, rounded, and
						// never below 1. For example, width 200 with dx 2.0 gives 100, and width 3
						// with dx 10 gives round(0.3) = 0, which is raised to 1.
						resizeCore(MathUtil.max((int)MathUtil.round((double)getWidth() / dx), 1), MathUtil.max((int)MathUtil.round((double)getHeight() / dy), 1), method);
					}
				}
				finally
				{
					// finishStep runs while the lock is still held, but endChange sits in the
					// outer finally and runs after the lock is released.
					finishStep(true);
				}
			}
		}
		finally
		{
			endChange(true);
		}
	}

	/**
	 * Resizes the specified width.
	 * 
	 * @param width
	 *            The new width.
	 * @param height
	 *            The new height.
	 * @param method
	 *            Interpolation method.
	 */
	@Override
	public void resize(int width, int height, int method)
	{

		// Same dispatch as scaleBy, except that the handler call here is not made under syncRoot.
		if (getCacheHandler() != null)
		{
			getCacheHandler().resize(width, height, method);
		}
		else
		{
			resizeCore(width, height, method);
		}
	}

	/**
	 * Reached from resize and scaleBy when no cache handler is set; ResizeHelper does the
	 * resampling of this image to the requested size.
	 */
	public void resizeCore(int width, int height, int method)
	{

		try
		{
			synchronized (syncRoot)
			{
				try
				{
					beginChange(true);
					ResizeHelper.resize(this, width, height, method);
					finishStep(true);
				}
				finally
				{
					finishStep(true);
				}
			}
		}
		finally
		{
			endChange(true);
		}
	}


	 /// <summary>
	/// Flips and/or rotates the brush
	/// </summary>
	/// <param name="rotateFlipType">The rotate/flip type to perform on the image</param>
	@Override
	public void rotateFlip(int rotateFlipType)
	{

		if (getCacheHandler() != null)
		{
			synchronized (syncRoot)
			{
				// Unlike resize and crop, the handler call here is made while holding syncRoot.
				this.cacheHandler.rotateFlip(rotateFlipType);
			}
		}
		else
		{
			rotateFlipCore(rotateFlipType);
		}
	}

	public void rotateFlipCore(int rotateFlipType)
	{

		synchronized (syncRoot)
		{
			try
			{
				beginChange(true);
				// 14 and 0 leave the image unchanged
				if (rotateFlipType == 14 || rotateFlipType == 0)
				{
					// Returning here still runs endChange through the outer finally, so the change
					// begun above is always closed.
					return;
				}

				// Three stages follow: Initialization, Processing and Finalization.
				ProgressReporter.beginOperation(this, 3);
				ProgressReporter.reportStage(this, ProgressStage.Initialization);
				TransformOperation operation = null;
				try
				{
					// Each transform accepts two codes. For the quarter-turn cases (1/15, 3/13,
					// 5/11, 7/9) the operation is built with height and width swapped, and the
					// resolutions are swapped to match. Any other code throws ImageException.
					switch (rotateFlipType)
					{
						case 1:
						case 15:
							operation = new Rotate90Operation(getHeight(), getWidth());
							swapResolution();
							break;
						case 2:
						case 12:
							operation = new Rotate180Operation(getWidth(), getHeight());
							break;
						case 3:
						case 13:
							operation = new Rotate270Operation(getHeight(), getWidth());
							swapResolution();
							break;
						case 4:
						case 10:
							operation = new FlipXOperation(getWidth(), getHeight());
							break;
						case 5:
						case 11:
							operation = new Rotate90FlipYOperation(getHeight(), getWidth());
							swapResolution();
							break;
						case 6:
						case 8:
							operation = new FlipYOperation(getWidth(), getHeight());
							break;
						case 7:
						case 9:
							operation = new Rotate90FlipXYOperation(getHeight(), getWidth());
							swapResolution();
							break;
						default:
							throw new ImageException("Unsupported rotate flip operation.");
					}

					ProcessingEngine engine = ProcessingEngine.getInstance();
					operation.setResolution(getResolution());

					ProgressReporter.reportStage(this, ProgressStage.Processing);
					// The registration key is the XOR of the engine's and this image's hash codes;
					// the engine then runs the operation over the full image bounds.
					engine.register(this, engine.hashCode() ^ hashCode());
					engine.process(this, getBounds(), operation);
					ProgressReporter.reportStage(this, ProgressStage.Finalization);

					// The new image size comes from the operation's result bounds, not from the
					// current width and height.
					storeTransformResult(operation.getResultBounds().getWidth(), operation.getResultBounds().getHeight(), operation);
				}
				finally
				{
					// finishStep and disposal run even if processing throws; operation is still
					// null when the switch threw, hence the check.
					finishStep(true);
					if (operation != null)
					{
						operation.dispose();
					}
				}
			}
			finally
			{
				endChange(true);
			}
		}
	}



	/**
	 * Crops the image to the specified rectangle.
	 * 
	 * @param rect
	 *            The rect.
	 */
	@Override
	public void crop(Rectangle2 rect)
	{
		if (getCacheHandler() != null)
		{
			getCacheHandler().crop(rect);
		}
		else
		{
			cropTo(rect);
		}
	}

	public void cropTo(Rectangle2 rect)
	{

		synchronized (syncRoot)
		{
			try
			{
				beginChange(true);
				verifyNotDisposed();

				// Four stages follow: Initialization, PreProcessing, Processing and Finalization.
				ProgressReporter.beginOperation(this, 4);

				// An empty rectangle, or one with a negative origin or size, is rejected before
				// the containment test. For example, (50, 50, 60, 10) on a 100×100 image passes
				// here but fails the next check.
				if ((rect != null && rect.isEmpty()) || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0)
				{
					throw new InvalidValueException("Rectangle incorrect.", "rectangle");
				}

				if (getBounds().contains(rect) == false)
				{
					throw new InvalidValueException("Rectangle must be contained in the image bounds.", "rectangle");
				}

				ImageCache cache = null;
				try
				{
					ProgressReporter.reportStage(this, ProgressStage.Initialization);
					// The cache is sized to the crop rectangle only and keeps the image's pixel
					// format and resolution; createView ties it to this image.
					cache = new CachedImageSource(rect.getWidth(), rect.getHeight(), getPixelFormat(), getResolution());
					cache = ((CachedImageSource)cache).createView(this);

					// Incoming rectangles are shifted by minus the crop origin. With a crop at
					// (10, 20), a block read at (15, 25) is stored at (5, 5) in the cache.
					OffsetProcessor offsetProcessor = new OffsetProcessor(cache, new ChangeSource(-rect.getX(), -rect.getY()));

					ProgressReporter.reportStage(this, ProgressStage.PreProcessing);
					ProgressReporter.reportStage(this, ProgressStage.Processing);

					ProcessingEngine engine = ProcessingEngine.getInstance();
					engine.register(this, engine.hashCode() ^ hashCode());
					engine.process(this, rect, offsetProcessor);
					ProgressReporter.reportStage(this, ProgressStage.Finalization);

					// The cache becomes the image source and the dimensions shrink to the crop
					// size.
					storeResult(cache, rect.getWidth(), rect.getHeight());
					finishStep(true);
				}

				catch (RuntimeException ex)
				{
					// The partly filled cache is disposed before wrapping the failure, so it does
					// not outlive the failed crop.
					if (TypeUtils.isInstance(cache, Disposable.class))
					{
						((Disposable)cache).dispose();
					}
					throw new ImageException("Can't clone cache image.", ex);
				}
			}
			finally
			{
				endChange(true);
			}
		}
	}


	/**
	 * Change brightness properties of the image 
	 * 
	 * @param brightness
	 *            The brightness correction factor.
	 */
	@Override
	public void adjustBrightness(int brightness)
	{
		synchronized (syncRoot)
		{
			try
			{
				beginChange(true);
				verifyNotDisposed();

				try
				{
					// The operation covers the full bounds and is disposed in the inner finally;
					// any runtime failure, including from disposal, is rewrapped as
					// ImageException.
					BrightnessOperation op = new BrightnessOperation(this, getBounds(), brightness);
					try
					{
						ProgressReporter.beginOperation(this, 1);

						ProgressReporter.reportStage(this, ProgressStage.Processing);
						ProcessingEngine engine = ProcessingEngine.getInstance();
						engine.register(this, engine.hashCode() ^ hashCode());
						engine.process(this, getBounds(), op);
					}
					finally
					{
						op.dispose();
					}

					finishStep(true);
				}
				catch (RuntimeException ex)
				{
					throw new ImageException("Can't change brigthness.", ex);
				}
			}
			finally
			{
				endChange(true);
			}
		}
	}



	/**
	 * Change color contrast properties of the image 
	 * 
	 * @param contrast
	 *            The contrast correction factor.
	 */
	@Override
	public void adjustContrast(float contrast)
	{
		synchronized (syncRoot)
		{
			try
			{
				beginChange(true);
				verifyNotDisposed();

				try
				{
					// Same structure as adjustBrightness, with a contrast operation instead.
					ContrastOperation op = new ContrastOperation(this, getBounds(), contrast);
					try
					{
						ProgressReporter.beginOperation(this, 1);

						ProgressReporter.reportStage(this, ProgressStage.Processing);
						ProcessingEngine engine = ProcessingEngine.getInstance();
						engine.register(this, engine.hashCode() ^ hashCode());
						engine.process(this, getBounds(), op);
					}
					finally
					{
						op.dispose();
					}

					finishStep(true);
				}
				catch (RuntimeException ex)
				{
					throw new ImageException("Can't change contrast.", ex);
				}
			}
			finally
			{
				endChange(true);
			}
		}
	}

	/**
	 * The returned handler collects pixels into a fresh cache of the given size and installs it on
	 * this image when complete is called.
	 */
	public CacheRegionHandler createCacheRegion(int width, int height)
	{
		return new CacheRegion(this, width, height);
	}

	/**
	 * Gives callers outside this class a RegionLoader that copies an operation's output into the
	 * given store.
	 */
	public static RegionProcessor createProcessor(TransformOperation operation, PixelStore source,
			int sourceWidth, int sourceHeight)
	{
		return new RegionLoader(operation, source, sourceWidth, sourceHeight);
	}

	/**
	 * Called by storeResult only when the new source is non-null, so implementations receive the
	 * size of the installed source.
	 */
	protected abstract void updateDimensions(int width, int height);

	/// <summary>
	/// Called when the image cached.
	/// </summary>
	protected void onCached()
	{
	}

	/// <summary>
	/// Writes the pixels.
	/// </summary>
	/// <param name="rect">The rect.</param>
	/// <param name="pixels">The pixels.</param>
	@Override
	protected void writePixels(Rectangle2 rect, int[] pixels)
	{
		// If the source is not yet a PixelStore, the write goes through writeRegionPixels, which
		// first turns the image into a cached one; otherwise the pixels go straight into the
		// store, and null pixels are ignored.
		if (getSource() instanceof PixelStore == false)
		{
			// Only a write covering the whole image of an indexed image rebuilds the palette from
			// the written pixels, with 8 as the palette bit depth.
			if (Rectangle2.areEqual(rect, getBounds()) && isIndexed())
			{
				int depth = 8;
				setPalette(PaletteHelper.createPalette(pixels, rect, 8));
			}

			writeRegionPixels(rect, pixels);
		}
		else if (pixels != null)
		{
			((PixelStore)getSource()).storePixels(rect, pixels);
		}
	}

	/**
	 * flag stays true until storeResult has taken the cache, so the cache is disposed only when a
	 * step before that throws.
	 */
	private void writeRegionPixels(Rectangle2 rect, int[] pixels)
	{
		boolean flag = true;
		ImageCache source = null;
		try
		{
			source = new CachedImageSource(getWidth(), getHeight(), getPixelFormat(), getResolution());
			source = ((CachedImageSource)source).createView(this);

			// A full-bounds write replaces every pixel, so the current content need not be copied
			// first.
			if (Rectangle2.areEqual(rect, getBounds()))
			{
				source.storePixels(rect, pixels);
			}
			else
			{
				writeRegion(source, rect, pixels);
			}

			storeResult(source, this.getWidth(), this.getHeight());
			flag = false;
		}
		finally
		{
			if (flag && source instanceof Disposable)
			{
				((Disposable)source).dispose();
			}
		}
	}

	private void writeRegion(PixelStore source, Rectangle2 rect, int[] pixels)
	{
		// Order matters: the whole current image is copied into the cache first and the new pixels
		// are stored after it; the other way round, the copy would overwrite the written region.
		ProcessingEngine engine = ProcessingEngine.getInstance();
		engine.register(this, engine.hashCode() ^ hashCode());
		engine.process(this, getBounds(), new SourceWrapper(source));
		source.storePixels(rect, pixels);
	}

	/// <summary>
	/// Called when the palette changed. Can update depended objects.
	/// </summary>
	/// <param name="oldPalette">The old palette.</param>
	/// <param name="newPalette">The new palette.</param>
	@Override
	protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette)
	{
		// A palette-aware source is updated before the base class handles the change.
		PaletteAwareSource alphaChannel = TypeUtils.as(getSource(), PaletteAwareSource.class);
		if (alphaChannel != null)
		{
			alphaChannel.updatePalette(newPalette);
		}
		super.onPaletteChanged(oldPalette, newPalette);
	}

	/**
	 * Runs the engine over the full bounds with this image wrapped in a SourceWrapper; cacheData
	 * calls it inside the lock and the change bracket.
	 */
	private void cacheSelf()
	{
		ProcessingEngine engine = ProcessingEngine.getInstance();
		engine.register(this, engine.hashCode() ^ hashCode());
		engine.process(this, getBounds(), new SourceWrapper(this));
	}

	/**
	 * Sets the new source, updates dimensions only for a non-null source, fires onCached, and
	 * always calls finishStep, even when one of these throws.
	 */
	private void storeResult(IRawFrameSource resultSource, int width, int height)
	{
		try
		{
			setSource(resultSource);
			if (resultSource != null)
			{
				updateDimensions(width, height);
			}
			onCached();
		}
		finally
		{
			finishStep(true);
		}
	}

	/**
	 * Builds a cache of the result size, lets RegionRenderer drive a RegionLoader over (0, 0,
	 * width, height) to fill it, and then installs it; if any step throws, the cache is disposed.
	 */
	private void storeTransformResult(int width, int height, TransformOperation operation)
	{
		ImageCache original = null;
		boolean flag = true;
		try
		{
			original = new CachedImageSource(width, height, getPixelFormat(), getResolution());
			original = ((CachedImageSource)original).createView(this);
			RegionLoader processor = new RegionLoader(operation, original, width, height);
			RegionRenderer.render(new Rectangle2(0, 0, width, height), processor, this);

			storeResult(original, width, height);
			flag = false;
		}
		finally
		{
			if (flag && original instanceof Disposable)
			{
				((Disposable)original).dispose();
			}
		}
	}

	/**
	 * Only differing values are swapped; for example, 300 horizontal and 150 vertical become 150
	 * and 300.
	 */
	private void swapResolution()
	{
		double horizontalResolution = getHorizontalResolution();
		double verticalResolution = getVerticalResolution();
		if (horizontalResolution != verticalResolution)
		{
			setHorizontalResolution(verticalResolution);
			setVerticalResolution(horizontalResolution);
		}
	}


	/**
	 * Writes each incoming block into the target store after moving it by a fixed offset; the
	 * offset is held in its own ChangeSource, filled through copyTo from the given parameters.
	 */
	private static class OffsetProcessor implements ChangeListener
	{
		private final PixelStore source;
		private final ChangeSource offset;

		OffsetProcessor(PixelStore source, ChangeSource parameters)
		{
			this.offset = new ChangeSource();
			this.source = source;
			parameters.copyTo(this.offset);
		}

		@Override
		public void apply(Rectangle2 rect, int[] pixels, ChangeSource source, ChangeSource previousSource)
		{
			// The rectangle passed in is moved in place before the pixels are stored.
			rect.offset(this.offset);
			this.source.storePixels(rect, pixels);
		}
	}

	/**
	 * init creates the cache, apply stores each incoming block, and complete hands the cache to
	 * the owner. If the region is disposed without complete, the cache is disposed with it.
	 */
	private static class CacheRegion extends DisposableBase implements CacheRegionHandler
	{
		private final Brush owner;
		private final int regionHeight;
		private final int regionWidth;
		private ImageCache cache;

		CacheRegion(Brush owner, int regionWidth, int regionHeight)
		{
			this.owner = owner;
			this.regionHeight = regionHeight;
			this.regionWidth = regionWidth;
			init();
		}

		@Override
		public void apply(int[] pixels, Rectangle2 rect, ChangeSource parameters, ChangeSource previousParameters)
		{
			this.cache.storePixels(rect, pixels);
		}

		@Override
		public void complete()
		{
			this.owner.storeResult(this.cache, this.regionWidth, this.regionHeight);
			// Clearing the field keeps releaseManagedResources from disposing a cache that the
			// owner image now uses as its source.
			this.cache = null;
		}

		@Override
		protected void releaseManagedResources()
		{
			if (this.cache instanceof Disposable)
			{
				((Disposable)this.cache).dispose();
			}
			super.releaseManagedResources();
		}

		private void init()
		{
			ImageCache source = null;
			boolean flag = true;
			try
			{
				// Unlike the other caches, this one is created with a null pixel format; only the
				// owner's resolution is passed.
				source = new CachedImageSource(this.regionWidth, this.regionHeight, null, this.owner.getResolution());
				source = ((CachedImageSource)source).createView(this.owner);
				this.cache = source;
				flag = false;
			}
			finally
			{
				if (flag && TypeUtils.isInstance(source, Disposable.class))
				{
					((Disposable)source).dispose();
				}
			}
		}
	}

	/**
	 * Copies a finished transform's output into a target store, one requested region at a time,
	 * from either the operation's optimized pixel store or its raw bytes.
	 */
	private static class RegionLoader implements RegionProcessor
	{
		private final TransformOperation operation;
		private final PixelStore source;
		private final int sourceWidth;
		private final int sourceHeight;

		RegionLoader(TransformOperation operation, PixelStore source, int sourceWidth,
				int sourceHeight)
		{
			this.operation = operation;
			this.source = source;
			this.sourceWidth = sourceWidth;
			this.sourceHeight = sourceHeight;
		}

		@Override
		public void processRegion(Rectangle2 rect)
		{
			int maxPixels = Brush.getMaxPixels();
			// The pixel count is width times height. For example, with a limit of 1,000,000, a
			// 2000×1000 region (2,000,000) throws.
			if (maxPixels > 0 && (rect.getWidth() * rect.getHeight()) > maxPixels)
			{
				throw new OutOfMemoryError();
			}

			int width = rect.getWidth();
			int height = rect.getHeight();
			int x = rect.getLeft();
			int y = rect.getTop();
			int xCount = sourceWidth;
			int yCount = sourceHeight;

			PixelDataStore store = operation.getOptimizedData();
			if (store != null)
			{
				// A region covering the whole source copies every record at its own bounds; x and
				// y are 0 here, so no shift is added.
				if (x == 0 && y == 0 && width == xCount && height == yCount)
				{
					Iterator entry = store.getRecords(true).iterator();
					try
					{
						while (entry.hasNext())
						{
							PixelDataRecord dataRecord = (PixelDataRecord)entry.next();
							source.storePixels(new Rectangle2(x + dataRecord.bounds.getLeft(), y + dataRecord.bounds.getTop(),
									dataRecord.bounds.getWidth(), dataRecord.bounds.getHeight()), dataRecord.getPixels());
						}
					}
					finally
					{
						if (TypeUtils.isAssignable(entry, Disposable.class))
						{
							((Disposable)entry).dispose();
						}
					}
				}
				else
				{
					// Partial region: each pixel is read at linear index (y + iy) * sourceWidth +
					// x + ix. With sourceWidth 100, a rectangle at (10, 5) and pixel (2, 3) in it,
					// the index is 8 * 100 + 12 = 812.
					int[] entry = new int[width * height];
					for (int iy = 0; iy < height; iy++)
					{
						int offset = iy * width;
						int sourceOffset = (iy + y) * xCount;

						for (int ix = 0; ix < width; ix++)
						{
							entry[ix + offset] = store.getPixel(ix + x + sourceOffset);
						}
					}

					source.storePixels(rect, entry);
				}
			}
			else
			{
				// No optimized store: each pixel is 4 bytes of raw data, so pixel index 812 is
				// read at byte offset 3248. A short read throws ImageException, and the stream is
				// disposed in every case.
				byte[] entry = new byte[4];
				int[] entry3 = new int[width * height];
				RandomAccessStream stream = new RandomAccessStream(
						new ByteStream(this.operation.getRawData().toBytes()), true);
				try
				{

					for (int iy = 0; iy < height; iy++)
					{
						int offset = iy * width;
						int sourceOffset = (iy + y) * xCount;

						for (int ix = 0; ix < width; ix++)
						{
							int sourceIndex = (ix + x + sourceOffset) * 4;
							int pixelIndex = ix + offset;
							stream.seek(sourceIndex, 0);
							if (stream.read(entry) != entry.length)
							{
								throw new ImageException("Cannot read color data. Unable to continue execution.");
							}

							entry3[pixelIndex] = ByteArrayConverter.readInt32Raw(entry, 0);
						}
					}
				}
				finally
				{
					stream.dispose();
				}
				source.storePixels(rect, entry3);
			}
		}
	}

}
