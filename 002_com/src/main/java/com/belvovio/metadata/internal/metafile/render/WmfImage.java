/*
 * Loads a WMF metafile from a stream into a record collection and answers size, resolution and
 * playback queries through one of two views chosen once after loading. A non-placeable file that
 * resolves to an embedded DIB image forwards every call to that DIB; any other file renders its
 * own records. Bounds and DPI are computed lazily from the first source that gives them: the
 * placeable header, a tertiary record's map mode and size, window extent records with a measured
 * playback, or the measured playback alone. Record-by-record playback keeps its renderer and
 * iterator in shared fields, so beginPlayback must run before playRecord and endPlayback.
 */
package com.belvovio.metadata.internal.metafile.render;

import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.options.RenderOptions;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.display.ColorSupport;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.measure.ResettableGraphics;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.objects.ExtentRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.rendering.MetafileRenderer;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.records.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.shapes.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.IteratorAdapter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.LayoutCollection;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.RecordCursor;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.parsing.WmfRecord;
import com.belvovio.metadata.internal.c.a.e.internal.wmf.WmfRecordReader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfImage extends MetafileBase
{
	/**
	 * Holds the file and placeable headers and every record read by load; all record iterators and
	 * the resolved DIB come from it.
	 */
	private LayoutCollection metafile;
	/**
	 Bounds in pixels at actual DPI.
	*/
	private Rectangle bounds2;
	/**
	 * Pixel bounds measured by a playback in getViewBounds, reused until computeBoundsFromRecords
	 * clears it.
	 */
	private Rectangle cachedBounds = null;
	/**
	 Gets DPI of image.
	*/
	
	private float dpi;
	/**
	 Default DPI of image (and of its records).
	*/
	private float defaultDpi;
	/**
	 Default DPI Y of image (and of its records).
	*/
	
	private float defaultDpiY;
	/**
	 Display area used as the device bounds for rendering.
	*/
	private Rectangle displayBounds;
	/**
	 Renderer of the current playback.
	*/
	private MetafileRenderer renderer;
	
	/**
	 Iterator of internal metafile records.
	*/
	private IteratorAdapter recordIterator;
	
	/**
	* An affine transform set on the graphics when playback ends.
	*/
	private AffineTransform transform;
	/**
	* View to delegate image queries to.
	*/
	private ImageView view;


	private static byte[] scratch = null;
	/**
	 * Only sets defaults; view and metafile stay null until load runs, so the stream constructor
	 * is the usable entry point.
	 */
	private WmfImage()
	{
		this.initDefaults();
	}
	/**
	 Loads metafile from stream.
	*/
	public WmfImage(InputStream stream)
			throws MetafileException
	{
		// Defaults come first so displayBounds and both default DPIs are set before any query
		// computes bounds.
		this();
		this.load(stream);
	}
	private void load(InputStream stream)
			throws MetafileException
	{
		WmfRecordReader reader = new WmfRecordReader();
		reader.open(stream);

		// A stream without a file header is rejected before any record is read.
		if (reader.getFileHeader() == null) throw new MetafileException("Not WMF metafile");
		this.metafile = new LayoutCollection(reader.getFileHeader(), reader.getPlaceableHeader());
		WmfRecord record = null;
		// Reading stops when the reader returns null or after a type-0 record; that type-0 record
		// is still added, so it ends the collection.
		do
		{
			record = reader.readRecord();
			if (record != null) this.metafile.add(record);
		}
		while (record != null && record.getType() != 0);
		// Resolution must finish before selectView, because hasDib reads the resolved image.
		this.metafile.resolve();
		this.selectView();
	}
	private void selectView()
	{
		// Placeable files always use RecordRenderer, even when a DIB is present.
		if (this.isDibOnly()) 
		{
			this.view = new DelegatingRenderer(this.metafile.getResolved());
		}
		else
		{
			this.view = new RecordRenderer();
		}
	}

	private void ensureBounds()
	{
		// bounds holds default-DPI units and bounds2 pixels at dpi; they are filled together, so
		// either one being null triggers a full recompute.
		if (this.bounds2 == null || this.bounds == null) 
		{
			this.computeBounds();
		}
	}
	private void computeBounds()
	{
		this.dpi = this.defaultDpi;
		// Both are cleared so the later steps can test bounds2 for null to see whether a source
		// has been found yet.
		this.bounds2 = null;
		this.bounds = null;
		if (this.isPlaceable()) 
		{
			this.bounds2 = this.getHeader().bounds;
			this.dpi = this.getHeader().dpi;
			// The display area becomes the same Rectangle object as the placeable bounds.
			this.displayBounds = this.bounds2;
		}
		else
		{
			if (this.metafile.getTertiary() != null) 
			{
				// units per inch of the mapping mode
				switch (this.metafile.getTertiary().getMapMode())
				{
					// For example map mode 2 gives 254 units per inch, so a drawing 2540 units
					// wide spans 10 inches.
					case 2:
						this.dpi = 254.0F;
						break;
					
					case 3:
					case 7:
					case 8:
						this.dpi = 2540.0F;
						break;
					
					case 4:
						this.dpi = 100.0F;
						break;
					
					case 5:
						this.dpi = 1000.0F;
						break;
					
					case 6:
						this.dpi = 1440.0F;
						break;
					
					// Any other map mode keeps the default of 96.
					default:
						this.dpi = this.defaultDpi;
						break;
				
				}
				// Extents may be negative, so only their magnitude is used.
				this.bounds2 = new Rectangle(0, 0, Math.abs(this.metafile.getTertiary().getWidth()), Math.abs(this.metafile.getTertiary().getHeight()));
			}
		}
		if (this.bounds2 == null) 
		{
			// Runs only when neither the placeable header nor a tertiary record gave a size.
			this.computeBoundsFromRecords();
		}
		if (this.bounds2 == null) 
		{
			// Last fallback: the measured playback bounds are taken as default-DPI units.
			Rectangle raw = new Rectangle(this.getPlaceable().getX(), 
				this.getPlaceable().getY(), 
				this.getPlaceable().getWidth(), 
				this.getPlaceable().getHeight());
			this.bounds = new Rectangle2D.Float(raw.x, raw.y, raw.width, raw.height);
			// Example: a measured width of 192 with defaultDpi 96 and dpi 2540 gives
			// Math.round(192 / 96 * 2540) = 5080 pixels.
			this.bounds2 = new Rectangle(Math.round(this.bounds.x / this.defaultDpi * this.dpi), 
				Math.round(this.bounds.y / this.defaultDpi * this.dpi), 
				Math.round(this.bounds.width / this.defaultDpi * this.dpi), 
				Math.round(this.bounds.height / this.defaultDpi * this.dpi));
		}
		else
		{
			// The reverse conversion: a pixel width of 5080 at dpi 2540 gives 5080 / 2540 * 96 =
			// 192 default-DPI units.
			this.bounds = new Rectangle2D.Float(this.bounds2.x / this.dpi * this.defaultDpi, 
				this.bounds2.y / this.dpi * this.defaultDpi, 
				this.bounds2.width / this.dpi * this.defaultDpi, 
				this.bounds2.height / this.dpi * this.defaultDpi);
		}
	}
	/**
	 * Starts from the measured playback bounds, or 1x1 when there are none, and clips them to the
	 * display area unless the last extent record is larger than that area; a zero width or height
	 * is reported as null so computeBounds falls back.
	 */
	private void computeBoundsFromRecords()
	{
		// getPlaceable plays the whole metafile on a measuring device; createRenderer skips
		// ensureBounds when the device is a ResettableGraphics, which keeps this playback from
		// re-entering the bounds computation.
		Rectangle2 placeable = this.getPlaceable();
		this.bounds2 = placeable == null ? new Rectangle(0, 0, 1, 1) : new Rectangle(placeable.getX(), placeable.getY(), placeable.getWidth(), placeable.getHeight());
		// Cleared after the measurement, so the next getViewBounds call, including the fallback in
		// computeBounds, plays the metafile again.
		this.cachedBounds = null;
		Dimension actualDim = null;
		{
			// the last extent record gives the drawing size
			for (Iterator<MetafileRecord> iterator = this.getRecords(); iterator.hasNext(); )
			{
				MetafileRecord record = iterator.next();
				// Type 524 records are read as SetWindowExtRecord and type 9 as ExtentRecord; a
				// later record overwrites an earlier one.
				if (record.getType() == 524) 
				{
					actualDim = ((SetWindowExtRecord) record).getExtent();
				}
				else if (record.getType() == 9) 
				{
					actualDim = ((ExtentRecord) record).getExtent();
				}
			}
			// When the extent exceeds the display area in either direction, bounds2 is left
			// unclipped.
			if (actualDim == null || actualDim.width <= this.displayBounds.width && actualDim.height <= this.displayBounds.height) 
			{
				// clip bounds exceeding the display area and shift the display area by half the excess
				if (this.bounds2.width > this.displayBounds.width) 
				{
					// Example: display x 0 and width 1920 with a bounds width of 2000 moves
					// display x to 0 - 80 / 2 = -40 and cuts the width to 1920. displayBounds is
					// changed in place, and later renderers clone it.
					this.displayBounds.x = (int) (this.displayBounds.x - (this.bounds2.width - this.displayBounds.width) / 2.0F);
					this.bounds2.width = this.displayBounds.width;
				}

				if (this.bounds2.height > this.displayBounds.height) 
				{
					this.displayBounds.y = (int) (this.displayBounds.y - (this.bounds2.height - this.displayBounds.height) / 2.0F);
					this.bounds2.height = this.displayBounds.height;
				}

			}

		}
		if (this.bounds2.width == 0 || this.bounds2.height == 0) 
		{
			this.bounds2 = null;
		}
	}
	/**
	 * Both resolutions start at 96 and the display area at the screen size with origin 0,0; a
	 * placeable header later replaces this display area.
	 */
	private void initDefaults()
	{
		this.defaultDpiY = 96.0F;
		this.defaultDpi = 96.0F;
		Dimension dimension = ColorSupport.getScreenSize();
		this.displayBounds = new Rectangle(dimension);
	}
	private PlaceableHeader getHeader()
	{
		return this.metafile.getPlaceableHeader();
	}

	/**
	 Gets value indicating if image is placeable metafile.
	*/
	public boolean isPlaceable()
	{
		return this.getHeader() != null;
	}

	/**
	 Gets value indicating if image has raster component.
	*/
	
	public boolean hasDib()
	{
		// True when resolving the records produced an embedded DIB image.
		return this.metafile.getResolved() != null;
	}

	/**
	 Gets value indicating if parsed metafile is vector-only.
	*/
	
	public boolean isVectorOnly()
	{
		return !this.isPlaceable() && !this.hasDib();
	}

	/**
	 Gets value indicating if parsed metafile is some raster image (DIB).
	*/
	
	private boolean isDibOnly()
	{
		return !this.isPlaceable() && this.hasDib();
	}
	/**
	 Gets if image is rasterized.
	*/
	@Override
	public boolean isRasterized()
	{
		return true;
	}
	/**
	 Gets image type.
	*/
	@Override
	public int getType()
	{
		// Placeable metafiles report type 2, all others type 1.
		return this.isPlaceable() ? 2 : 1;
	}
	/**
	 Gets horizontal resolution of an image.
	*/
	@Override
	public float getDpiX()
	{
		// This and the queries below forward to the view picked in selectView, so they need a
		// completed load.
		return this.view.getDpiX();
	}
	/**
	 Gets vertical resolution of an image.
	*/
	@Override
	
	public float getDpiY()
	{
		return this.view.getDpiY();
	}
	/**
	 Gets X coordinate of the left edge of the image.
	*/
	
	@Override
	public float getX()
	{
		return this.view.getX();
	}
	/**
	 Gets Y coordinate of the top of the image.
	*/
	
	@Override
	public float getY()
	{
		return this.view.getY();
	}
	/**
	 Gets width of the image in pixels.
	*/
	
	@Override
	public int getPixelWidth()
	{
		return this.view.getPixelWidth();
	}
	/**
	 Gets height of the image in pixels.
	*/
	@Override
	public int getPixelHeight()
	{
		return this.view.getPixelHeight();
	}
	/**
	 Gets bounds of the metafile drawing.
	*/
	
	public Rectangle2 getPlaceable()
	{
		// With RecordRenderer this may play the whole metafile to measure it, and it returns null
		// when that playback fails.
		return this.view.getViewBounds();
	}
	@Override
	public Rectangle2D.Float getBounds()
	{
		return this.view.getBoundsF();
	}
	/** Prepares to playback of the metafile on graphics surface. */
	@Override
	
	public Iterator<MetafileRecord> beginPlayback(Graphics graphics)
	{
		return this.view.beginPlayback(graphics);
	}
	/** Cleans up after image playback on graphics surface. */
	@Override
	
	public void endPlayback(Graphics graphics)
	{
		this.view.endPlayback(graphics);
	}
	
	/** Plays back specified metafile record on graphics surface. */
	@Override
	public void playRecord(int index, MetafileRecord record, Graphics graphics)
	{
		this.view.playRecord(index, record, graphics);
	}
	@Override
	public void play(Graphics graphics, AffineTransform transform)
			throws MetafileException
	{
		view.play(graphics, transform);
	}
	/**
	 Gets iterator over metafile records.
	*/
	
	public Iterator<MetafileRecord> getRecords()
	{
		// Each call returns a new iterator over the collection.
		return this.metafile.createIterator();
	}
	/**
	 Adds new record to metafile.
	*/
	@Override
	public void addRecord(MetafileRecord record)
	{
		// The record goes ahead of the current last one, so a type-0 record that ended loading
		// stays at the end.
		this.metafile.insertBeforeLast(record);
	}
	/**
	 * Both private accessors make sure the lazy bounds exist before returning them.
	 */
	private Rectangle getBoundsRect()
	{
		this.ensureBounds();
		return this.bounds2;
	}
	private Rectangle2D.Float getBoundsF()
	{
		this.ensureBounds();
		return this.bounds;
	}
	public float getDefaultDpi()
	{
		return this.defaultDpi;
	}
	public float getDpi()
	{
		// dpi is only meaningful after computeBounds has set it.
		this.ensureBounds();
		return this.dpi;
	}
	/**
	 * The two ways of answering image queries; WmfImage forwards its public queries to one
	 * instance chosen in selectView.
	 */
	private interface ImageView
	{
		float getDpiX();
		float getDpiY();
		int getPixelWidth();
		int getPixelHeight();
		float getX();
		float getY();
		Rectangle2 getViewBounds();
		Rectangle2D.Float getBoundsF();
		Iterator<MetafileRecord> beginPlayback(Graphics graphics);
		void endPlayback(Graphics graphics);
		void playRecord(int index, MetafileRecord record, Graphics graphics);
		void play(Graphics graphics, AffineTransform transform) throws MetafileException;
	}
	// Delegates everything to the embedded DIB image
	private class DelegatingRenderer implements ImageView
	{
		/**
		 * The resolved DIB from the collection; every method passes straight through to it.
		 */
		private DibImage delegate;
		public DelegatingRenderer(DibImage delegate)
		{
			this.delegate = delegate;
		}
		@Override
		public float getDpiX()
		{
			return this.delegate.getDpiX();
		}
		@Override
		public float getDpiY()
		{
			return this.delegate.getDpiY();
		}
		@Override
		public int getPixelWidth()
		{
			return this.delegate.getPixelWidth();
		}
		@Override
		public int getPixelHeight()
		{
			return this.delegate.getPixelHeight();
		}
		@Override
		public float getX()
		{
			return this.delegate.getX();
		}
		@Override
		public float getY()
		{
			return this.delegate.getY();
		}
		@Override
		public Rectangle2 getViewBounds()
		{
			return this.delegate.getPlaceable();
		}
		@Override
		public Rectangle2D.Float getBoundsF()
		{
			return this.delegate.getBounds();
		}
		@Override
		public Iterator<MetafileRecord> beginPlayback(Graphics graphics)
		{
			return this.delegate.beginPlayback(graphics);
		}
		@Override
		public void endPlayback(Graphics graphics)
		{
			this.delegate.endPlayback(graphics);
		}
		@Override
		public void playRecord(int index, MetafileRecord record, Graphics graphics)
		{
			this.delegate.playRecord(index, record, graphics);
		}
		@Override
		public void play(Graphics graphics, AffineTransform transform)
				throws MetafileException
		{
			this.delegate.play(graphics, transform);
		}
	}
	// Implements image methods by playing back the metafile records
	private class RecordRenderer implements ImageView
	{
		@Override
		public float getDpiX()
		{
			// With the forceDefaultDpi option a vector-only file reports 72; otherwise the
			// computed dpi is used, and both axes share that one value.
			return RenderOptions.forceDefaultDpi && WmfImage.this.isVectorOnly() ? 72.0F : WmfImage.this.getDpi();
		}
		@Override
		public float getDpiY()
		{
			return RenderOptions.forceDefaultDpi && WmfImage.this.isVectorOnly() ? 72.0F : WmfImage.this.getDpi();
		}
		@Override
		public int getPixelWidth()
		{
			// Size and origin come from bounds2, computed first if needed; getX and getY truncate
			// to whole pixels.
			return (int) WmfImage.this.getBoundsRect().getWidth();
		}
		@Override
		public int getPixelHeight()
		{
			return (int) WmfImage.this.getBoundsRect().getHeight();
		}
		@Override
		public float getX()
		{
			return (int) WmfImage.this.getBoundsRect().getMinX();
		}
		@Override
		public float getY()
		{
			return (int) WmfImage.this.getBoundsRect().getMinY();
		}
		@Override
		public Rectangle2 getViewBounds()
		{
			try
			{
				// Measures the drawing once by playing it on a bounds-collecting device and caches
				// the result in WmfImage.
				if (WmfImage.this.cachedBounds == null) 
				{
					// measure the drawing by playing it on a bounds-collecting surface
					ResettableGraphics reader = new ResettableGraphics();
					this.play(Graphics.fromDevice(reader), null);
					Rectangle2D raw = reader.getBounds();
					// A drawing that marks nothing measures as a 1x1 rectangle at the origin.
					if (raw == null) raw = new Rectangle2D.Float(0.0F, 0.0F, 1.0F, 1.0F);
					// Adding 0.5 before the int cast rounds non-negative values to nearest: 10.6
					// becomes 11 and 10.4 becomes 10.
					WmfImage.this.cachedBounds = new Rectangle((int) (raw.getX() + 0.5), 
						(int) (raw.getY() + 0.5), 
						(int) (raw.getWidth() + 0.5), 
						(int) (raw.getHeight() + 0.5));
				}
				// A new Rectangle2 is built on each call from the cached values.
				return new Rectangle2(WmfImage.this.cachedBounds.x, 
					WmfImage.this.cachedBounds.y, 
					WmfImage.this.cachedBounds.width, 
					WmfImage.this.cachedBounds.height);
			}
			catch (MetafileException ex)
			{
				// A playback failure is reported as null rather than thrown.
				return null;
			}
		}
		@Override
		public Rectangle2D.Float getBoundsF()
		{
			return WmfImage.this.getBoundsF();
		}
		@Override
		public Iterator<MetafileRecord> beginPlayback(Graphics graphics)
		{
			// Renderer and iterator go into WmfImage fields for playRecord and endPlayback, so
			// this must run first; unlike play, no transform is passed and no header is set on the
			// renderer.
			WmfImage.this.renderer = this.createRenderer(graphics, null);
			// The cast requires the collection's iterator to be an IteratorAdapter.
			WmfImage.this.recordIterator = (IteratorAdapter) WmfImage.this.metafile.createIterator();
			return WmfImage.this.recordIterator;
		}
		@Override
		public void endPlayback(Graphics graphics)
		{
			// The null check lets endPlayback run even when beginPlayback never did.
			if (WmfImage.this.renderer != null) 
			{
				WmfImage.this.renderer.dispose();
			}

			if (WmfImage.this.transform != null) 
			{
				graphics.setTransform(AffineMatrix.fromTransform(WmfImage.this.transform));
			}

		}
		@Override
		public void playRecord(int index, MetafileRecord record, Graphics graphics)
		{
			// index and graphics are not used; records draw with the renderer and iterator from
			// beginPlayback and always with record number 0.
			WmfImage.this.renderRecord(record, WmfImage.this.renderer, WmfImage.this.recordIterator, 0);
		}
		@Override
		
		public void play(Graphics graphics, AffineTransform transform)
				throws MetafileException
		{
			// A local renderer, so this does not touch the fields used by record-by-record
			// playback.
			MetafileRenderer renderer = this.createRenderer(graphics, AffineMatrix.fromTransform(transform));
			RecordCursor cursor = WmfImage.this.metafile.createIterator();
			renderer.setHeader(WmfImage.this.metafile.getHeader());
			int recordNumber = 0;
			try
			{
				while (cursor.hasNext())
				{
					MetafileRecord record = cursor.next();
					// recordNumber is incremented before renderRecord runs, so the error message
					// gives a count from 1: a failure in the first record reports number 1.
					WmfImage.this.renderRecord(record, renderer, cursor, recordNumber++);
				}
			}
			catch (MetafileException e)
			{
				// The cause chain runs from the general playback error, to the record-number
				// error, to the original exception.
				throw new MetafileException(
						"Error playing metafile", 
						new MetafileException(
								"Error rendering record number " + recordNumber, 
								e));
			}
			finally
			{
				// The renderer is disposed on success and on failure.
				renderer.dispose();
			}
		}
		/**
		 * Builds a renderer whose viewport and window are the display area, scaled from pixels to
		 * physical size and by the file's resolution.
		 */
		private MetafileRenderer createRenderer(Graphics graphics, AffineMatrix transform)
		{
			MetafileRenderer renderer = new MetafileRenderer(graphics, transform);
			// Skipped while measuring, because bounds computation itself measures this way and
			// calling ensureBounds there would start it again before bounds2 is set.
			if (!(graphics.getDevice() instanceof ResettableGraphics)) 
			{
				WmfImage.this.ensureBounds();
			}

			// Map mode 8 is preset before any record runs.
			renderer.getState().mapMode = 8;
			// Clones keep renderer changes to viewport and window from altering displayBounds.
			renderer.getState().viewportBounds = (Rectangle) WmfImage.this.displayBounds.clone();
			renderer.getState().windowBounds = (Rectangle) WmfImage.this.displayBounds.clone();
			renderer.setAutoScale(true);
			renderer.setPixelSize(WmfImage.this.displayBounds.getSize());
			// Physical size is display pixels times 25 over the default DPI: a width of 1920 at 96
			// gives round(500.0) = 500.
			renderer.setPhysicalSize(new Dimension((int) Math.round(WmfImage.this.displayBounds.getWidth() * 25.0 / WmfImage.this.defaultDpi), (int) Math.round(WmfImage.this.displayBounds.getHeight() * 25.0 / WmfImage.this.defaultDpiY)));
			// With those numbers scaleX is 1920 / 500 = 3.84.
			renderer.setScaleX(renderer.getPixelSize().getWidth() / renderer.getPhysicalSize().getWidth());
			renderer.setScaleY(renderer.getPixelSize().getHeight() / renderer.getPhysicalSize().getHeight());
			// dpi over default DPI, for example 2540 / 96 ≈ 26.46 for map mode 3; during measuring
			// it uses whatever dpi computeBounds has set so far.
			renderer.setResolutionScale(WmfImage.this.dpi / WmfImage.this.defaultDpi);
			return renderer;
		}
	}
}
