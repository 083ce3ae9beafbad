package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.MetafilesException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents single metafile image.
 */
abstract public class MetafileImage extends Image implements Cloneable
{

	static final boolean debugEnabled = false;

	/**
	 * Shared by every instance, since the field is static.
	 */
	static RenderingHints.Key hintKey = new ColorMapKey(3, "");
	/**
	 * The default rendering hints. For example, it's enough to specify, that we need antialiasing
	 */
	RenderingHints defaultRenderingHints = null;
	/**
	 * Bounds
	 */
	Rectangle2D.Float bounds;
	/**
	 * Operations, where text information is represented
	 */
	RenderedObject[] textOperations = null;
	/**
	 * The minimum, potential number of pixels in the result image.
	 */
	int minPixelCount = 0;
	/**
	 * The maximal number of pixels in the rendering result
	 */
	int maxPixelCount = 10000000;
	/**
	 * The background color in metafile renderings. If it is transparent or NULL,
	 * the rendering will be done over a transparent background, producing
	 * an Argb32bpp image, otherwise, it will be flattened against
	 * this color.
	 */
	Color renderableBackgroundColor;
	/**
	 * Bitmaps that are obtained from EMF and WMF files.
	 */
	MetafileFontEntry[] embeddedBitmaps = null;

	/**
	 * Watermark drawer
	 */
	WatermarkDrawer watermarkDrawer = null;

	/**
	 * Metrics
	 */
	int[] metrics = null;

	/**
	 * Cropping rectangle
	 */
	Rectangle croppingRectangle;

	/**
	 * Initializes a new instance of the <see cref="MetafileImage"/> class.
	 */
	MetafileImage()
	{
		// Each instance starts with its own hint set (antialiasing, LCD text antialiasing, LCD
		// contrast). renderToImage layers caller hints on top of these.
		this.defaultRenderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		this.defaultRenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
		// The LCD contrast depends only on whether the lower-cased OS name contains "win". Both
		// values fall inside the 100 to 250 range this key accepts.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			this.defaultRenderingHints.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, 150);
		}
		else {
			this.defaultRenderingHints.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
		}
	}

	@Override
	public abstract Rectangle getBounds();

	public abstract void playMetafile(Graphics2D graph2D) throws MetafilesException;

	public abstract void playMetafile(Graphics2D graph2D, AffineTransform viewer) throws MetafilesException;

	public Vector getSources()
	{
		return null;
	}

	/**
	 * Gets the bounds minimum x value
	 */
	public float getMinX()
	{
		return this.bounds.x;
	}

	/**
	 * Gets the bounds minimum y value
	 */
	public float getMinY()
	{
		return this.bounds.y;
	}


	/**
	 * Gets the pixel width of this metafile image.
	 */
	@Override
	public int getWidth()
	{
		// Width and height are the bounds rounded half up, so a bound 10.5 wide reports 11.
		return Math.round(this.bounds.width);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resize(int newWidth, int newHeight, ImageResizeSettings settings)
	{
		throw new MetafilesException("This format does not support resizing!");
	}

	/**
	 * Gets the pixel height of this metafile image.
	 */
	@Override
	public int getHeight()
	{
		return Math.round(this.bounds.height);
	}

	/**
	 * Gets a value indicating whether metafile images are dynamic.
	 */
	public boolean isDynamic()
	{
		return false;
	}

	public String[] getPropertyNames() {
		return new String[0];
	}

	public Object getProperty(String name) {
		return java.awt.Image.UndefinedProperty;
	}

	/**
	 * Renders the metafile to image with given target sizes and rendering hints
	 *
	 * @param width     Image width.
	 * @param height    Image height.
	 * @param hints     Hints for the rendering process.
	 * @param transform Coordinate transformation.
	 * @return The rendered image, or null if playing the metafile failed.
	 */
	private RenderedImage renderToImage(int width, int height, RenderingHints hints, AffineTransform transform)
	{
		// Hints are added in order: defaults, then caller hints. A later add overwrites the same
		// key, so a caller hint always wins over a default.
		RenderingHints renderingHints = new RenderingHints(new HashMap());
		if (this.defaultRenderingHints != null)
			renderingHints.add(this.defaultRenderingHints);
		if (hints != null)
			renderingHints.add(hints);

		Color backgroundColor = this.renderableBackgroundColor;

		// With no background, or any alpha below 255, an ARGB buffer is needed so transparency
		// survives. Only a fully opaque color gets the RGB buffer.
		boolean supportsAlphaChannel =
				(backgroundColor == null || backgroundColor.getAlpha() < 255) ? true : false;
		BufferedImage image =
				new BufferedImage(width, height, supportsAlphaChannel
				? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics = image.createGraphics();
		graphics.addRenderingHints(renderingHints);
		try
		{
			// clear the background, then fill it with backgroundColor if it is not fully transparent
			Composite composite = graphics.getComposite();
			// Clear makes every covered pixel transparent whatever the paint is. The rectangle
			// reaches one pixel past each edge of the image.
			graphics.setComposite(AlphaComposite.Clear);
			graphics.fillRect(-1, -1, width + 2, height + 2);
			// A color with alpha 0 is skipped, because painting it with SrcOver changes nothing.
			if (backgroundColor != null && backgroundColor.getAlpha() > 0)
			{
				graphics.setComposite(AlphaComposite.SrcOver);
				graphics.setPaint(backgroundColor);
				graphics.fillRect(-1, -1, width + 2, height + 2);
			}
			// The graphics' original composite is restored before playback, so the records draw
			// with it rather than with Clear or SrcOver.
			graphics.setComposite(composite);

			// A MetafilesException during playback yields null instead of a partial image, so
			// callers must check for null.
			playMetafile(graphics, transform);
			return image;
		}
		catch (MetafilesException e)
		{
			return null;
		}
	}

	/**
	 * Creates a rendering of the metafile with respect to the provided
	 * rendering hints. The rendering will be stretched to fit the target sizes.
	 * Must have at least one non-zero dimension.
	 *
	 * @param width  Target width.
	 * @param height Target height.
	 * @param hints  Rendering hints for the rendering process.
	 * @return Scaled rendering.
	 */
	public RenderedImage createScaledRendering(int width, int height, RenderingHints hints)
	{
		// A zero dimension is derived from the other through the bounds aspect ratio. Bounds
		// 200x100 with height 50 give width round(50 * 2.0) = 100.
		if (width == 0 && height == 0)
			throw new IllegalArgumentException("width and height cannot be zero both");

		if (width == 0)
		{
			float ratio = (float) this.getWidth() / this.getHeight();
			width = Math.round(height * ratio);
		}
		if (height == 0)
		{
			float ratio = (float) this.getHeight() / this.getWidth();
			height = Math.round(width * ratio);
		}

		// Translate is concatenated after scale, so points are first shifted by (-minX, -minY) and
		// then scaled. The bounds origin therefore lands at 0,0.
		AffineTransform transform =
				AffineTransform.getScaleInstance(
						(double) width / (double) this.getWidth(),
						(double) height / (double) this.getHeight());
		transform.translate(-this.getMinX(), -this.getMinY());

		return this.renderToImage(width, height, hints, transform);
	}

	/**
	 * Creates the default rendering of this metafile, scaled so that the
	 * pixel count lies between the minimal and maximal pixel count.
	 *
	 * @return Default rendering.
	 */
	public RenderedImage createDefaultRendering()
	{
		AffineTransform transform;
		int resultingWidth = this.getWidth();
		int resultingHeight = this.getHeight();
		float transX = -this.getMinX();
		float transY = -this.getMinY();

		// The area is computed in double so width * height cannot overflow int.
		double area = (double) resultingWidth * resultingHeight;
		float scale = 1;
		// to prevent Integer overflow
		if (area != 0)
		{
			// For areas above a tenth of Integer.MAX_VALUE, the maximum used for this rendering is
			// capped at that value. Scaling keeps the aspect ratio: area 40,000,000 against a maximum
			// of 10,000,000 gives scale sqrt(0.25) = 0.5, halving each side.
			int maxCount = maxPixelCount;
			if (area > Integer.MAX_VALUE * 0.1)
				maxCount = Math.min(maxCount, (int) (Integer.MAX_VALUE * 0.1));
			// correct image to have the minimum area needed
			if (area < minPixelCount)
				scale = (float) Math.sqrt(minPixelCount / area);
			else if (area > maxCount)
				scale = (float) Math.sqrt(maxCount / area);
		}
		// Same order as in createScaledRendering: translate the bounds origin to 0,0, then scale.
		transform = AffineTransform.getScaleInstance(scale, scale);
		transform.translate(transX, transY);

		return this.renderToImage(
				Math.round(resultingWidth * scale),
				Math.round(resultingHeight * scale),
				null,
				transform);
	}

	/**
	 * Sets the default rendering hints for rendering.
	 */
	public void setDefaultRenderingHints(RenderingHints value)
	{
		this.defaultRenderingHints = value;
	}

	/**
	 * Gets the default rendering hints for rendering.
	 */
	public RenderingHints getDefaultRenderingHints()
	{
		return this.defaultRenderingHints;
	}

	/**
	 * Gets the raw textual information contained in metastream data.
	 *
	 * @return Array of record instances.
	 */
	public RenderedObject[] getTextOutOperations() throws MetafilesException
	{
		ensureTextParsed();
		// Array clone is shallow: callers get their own array, but the RenderedObject elements are
		// shared.
		return ((RenderedObject[]) this.textOperations.clone());
	}

	/**
	 * Gets the details of textual text metafile
	 *
	 * @return Array of the text records
	 */
	public String[] getTextStrings() throws MetafilesException
	{
		this.ensureTextParsed();
		String[] result = new String[this.textOperations.length];

		for (int i = 0; i < this.textOperations.length; i++)
		{
			result[i] = this.textOperations[i].text;
		}


		return result;
	}

	/**
	 * Ensures the text operations have already been parsed.
	 *
	 */
	private void ensureTextParsed() throws MetafilesException
	{
		// Parsing happens at most once. The callers read textOperations right after this, so
		// playback through BoundsCalculatorGraphics2D must leave it non-null.
		if (this.textOperations != null)
			return;

		BoundsCalculatorGraphics2D graphics = new BoundsCalculatorGraphics2D();
		// run playing, just to get the required information - for operations with text
		this.playMetafile(graphics);
	}

	public void crop(int left, int right, int top, int bottom)
	{
		// Zero margins are allowed. All four being zero removes any crop.
		if (left < 0 || right < 0 || top < 0 || bottom < 0)
		{
			throw new FrameworkException("Parameters must be positive!");
		}
		if (left == 0 && right == 0 && top == 0 && bottom == 0)
		{
			this.crop(null);
		}
		else
		{
			// Margins become a rectangle at (left, top) whose size is the bounds minus both
			// opposite margins, rounded up. Width 100.2 with left 10 and right 5 gives ceil(85.2)
			// = 86.
			this.crop(new Rectangle(left, top,
					(int) Math.ceil(this.bounds.getWidth() - left - right),
					(int) Math.ceil(this.bounds.getHeight() - top - bottom)
			));
		}
	}

	/**
	 * Cropping
	 *
	 * @param rect
	 */
	public void crop(Rectangle rect)
	{
		// A null rectangle, or one whose isEmpty() is true, clears the crop.
		if (rect == null || rect.isEmpty())
		{
			this.croppingRectangle = null;
		}
		else
		{
			this.croppingRectangle = rect.Clone();
		}
	}

	/**
	 * return cropping rectangle
	 */
	public Rectangle getCroppingRectangle()
	{
		if (croppingRectangle != null)
		{
			return croppingRectangle.Clone();
		}
		return null;
	}

	/**
	 * Gets / sets the minimal pixel count in the result image.
	 * <p>
	 * Negative values are being changed to zero.
	 */
	public int getMinPixelCount()
	{
		return this.minPixelCount;
	}

	/**
	 * Negatives clamp to 0. A minimum above the maximum raises the maximum too, keeping min <=
	 * max.
	 */
	public void setMinPixelCount(int value)
	{
		if (value < 0)
			value = 0;
		this.minPixelCount = value;
		// if the minimum pixel count is greater
		if (value > this.maxPixelCount)
			this.maxPixelCount = value;
	}

	/**
	 * Gets / sets the maximal pixel count in the rendering result.
	 * By default it's 10 million of pixels (3162x3162).
	 * Its minimum value is 1.
	 */
	public int getMaxPixelCount()
	{
		return this.maxPixelCount;
	}

	/**
	 * Values below 1 clamp to 1. A maximum below the minimum lowers the minimum too, keeping min
	 * <= max.
	 */
	public void setMaxPixelCount(int value)
	{
		if (value < 1)
			value = 1;
		this.maxPixelCount = value;
		// if the minimum pixel count is greater
		if (value < this.minPixelCount)
			this.minPixelCount = value;
	}

	public Color getRenderableBackgroundColor()
	{
		return renderableBackgroundColor;
	}

	public void setRenderableBackgroundColor(Color value)
	{
		this.renderableBackgroundColor = value;
	}

	/**
	 * Gets metafile comments, if any.
	 */
	public abstract MetafileComment[] getComments();

	/**
	 * Gets embedded bitmaps as an array.
	 */
	public MetafileFontEntry[] getEmbeddedBitmaps()
	{
		// Loading runs under the instance lock, so concurrent callers load at most once.
		// loadEmbeddedBitmaps must leave embeddedBitmaps non-null for the clone below.
		synchronized (this)
		{
			if (this.embeddedBitmaps == null)
			{
				this.loadEmbeddedBitmaps();
			}
		}
		return ((MetafileFontEntry[]) this.embeddedBitmaps.clone());
	}

	/**
	 * Parse records in order to add bitmaps if they are
	 */
	abstract void loadEmbeddedBitmaps();

	/**
	 * Adds the embedded bitmap.
	 *
	 * @param list   List of bitmaps.
	 * @param source Source places for the given bitmap.
	 */
	void addEmbeddedBitmap(ArrayList list, BitmapSource source)
	{
		// Sources with a null FontFolder are skipped without notice.
		if (source != null && source.FontFolder != null)
			list.add(new MetafileFontEntry(source.FontFolder, source.rasterData));
	}

	/// Creates a new object that is a copy of the current instance.
	/// <returns>A new object that is a copy of this instance.</returns>
	@Override
	public Object clone()
	{
		MetafileImage result = null;
		try
		{
			result = (MetafileImage) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}

		// super.clone copies fields by reference. Only the hint set is cloned, so textOperations,
		// embeddedBitmaps and croppingRectangle stay shared between the copies.
		if (this.defaultRenderingHints != null)
		{
			result.defaultRenderingHints = (RenderingHints) result.defaultRenderingHints.clone();
		}

		return result;
	}

	@Override
	public boolean isCached()
	{
		return true;
	}

	@Override
	public void cacheData()
	{
		throw new UnsupportedOperationException("This method is not applicable for this implementation.");
	}

	@Override
	public void save(Stream stream)
	{
		this.checkNotDisposed();
		this.saveData(stream);
	}

	@Override
	protected void saveData(Stream stream)
	{
		this.save(stream);
	}

	@Override
	public void resize(int newWidth, int newHeight, int flags)
	{
		throw new UnsupportedOperationException("This method is not applicable for this implementation.");
	}

	@Override
	public void rotateFlip(int rotateFlipType)
	{
	}

	@Override
	public void setPalette(IColorPalette palette, boolean updateColors)
	{
		this.setPalette(palette);
	}

	@Override
	public int getBitsPerPixel()
	{
		throw new UnsupportedOperationException("This method is not applicable for this implementation.");
	}

	/**
	 * returns implementation of WatermarkDrawer interface
	 *
	 * @return implementation of Graphics2D for recording metafile operations
	 */
	public abstract WatermarkDrawer getWatermarkDrawer();

	/**
	 * Returns used fonts if metafile contains text strings
	 *
	 * @return array of fonts is using in metafile
	 */
	public abstract String[] getUsedFonts();

	/**
	 * Returns missed fonts if metafile contains text strings
	 *
	 * @return array of fonts missing for the metafile
	 */
	public abstract String[] getMissedFonts();

	abstract boolean isFinished();
}
