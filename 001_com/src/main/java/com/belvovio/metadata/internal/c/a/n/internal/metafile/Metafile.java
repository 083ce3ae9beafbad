package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The abstract base class for metafiles of several formats.
 * 
 * <p>This class is not intended to be inherited by user.
 */
public abstract class Metafile extends com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase implements Cloneable {
	/**
	 * Base for EMF and WMF metafiles; readFromStream picks the subclass from the first header
	 * bytes.
	 */
	static final boolean DEBUG = false;

	/** Boolean rendering hint key. */
	static RenderingHints.Key booleanHintKey = new HintsKey(3, "");

	/** Number of bytes read to detect the metafile format. */
	private static final int HEADER_LENGTH = 64;

	RenderingHints renderingHints = null;

	Rectangle2D.Float bounds;
	TextDrawCommand[] items = null;
	int minArea, maxArea;
	Color background;
	RecordSet[] resources = null;

	/**
	 * Default area limits for renderBounded: 0 to 10,000,000 pixels.
	 */
	Metafile() {
		minArea = 0;
		maxArea = 10000000;
	}

	/**
	 * Loads a metafile from the given path.
	 * 
	 * @param path
	 *            The metafile path.
	 * @return The metafile.
	 * @throws MetafileException
	 *             If the metafile format is unknown or unsupported.
	 * @throws FileNotFoundException
	 *             If the file does not exist, is a directory rather than a regular file,
	 *             or for some other reason cannot be opened.
	 */
	public static Metafile loadFromPath(String path)
			throws MetafileException, FileNotFoundException {
		// The stream is closed here even if parsing throws; a close failure is ignored so the
		// original exception wins.
		FileInputStream fis = null;
		try {
			return readFromStream(fis = new FileInputStream(path));
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ignore) {
				}
		}
	}

	/**
	 * Loads a metafile from the given file handle.
	 * 
	 * @param file
	 *            The file handle.
	 * @return The metafile.
	 * @throws MetafileException
	 *             If the metafile format is unknown or unsupported.
	 * @throws FileNotFoundException
	 *             If the file does not exist, is a directory rather than a regular file,
	 *             or for some other reason cannot be opened.
	 */
	public static Metafile loadFromFile(File file)
			throws MetafileException, FileNotFoundException {
		FileInputStream fis = null;
		try {
			return readFromStream(fis = new FileInputStream(file));
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ignore) {
				}
		}
	}

	/**
	 * Reads a metafile from the given byte stream.
	 * 
	 * <p>Supports mark/reset on input stream, but marks only to the initial position.
	 * 
	 * @param inputStream
	 *            The input stream.
	 * @return The decoded metafile.
	 * @throws MetafileException If the metafile format is unknown or unsupported.
	 */
	public static Metafile readFromStream(InputStream inputStream)
			throws MetafileException {
		/* Buffering input stream. */
		inputStream = new BufferedInputStream(inputStream, HEADER_LENGTH + 4);
		// The buffer is HEADER_LENGTH + 4 bytes so the mark stays valid after reading the header,
		// letting reset rewind for the format parser.
		inputStream.mark(HEADER_LENGTH);

		/* Trying to read shared header part. */
		byte[] header = new byte[HEADER_LENGTH];
		try {
			// A stream shorter than the header leaves the rest of the buffer zero, and format
			// detection then runs on those zeros.
			readFully(inputStream, header);
			inputStream.reset();
		} catch (Exception e) {
			throw new MetafileException("Internal error.", e);
		}

		/* Checking for EMF: header record type 1 and the " EMF" signature. */
		if (BinaryCodec.readInt(header, 0) == 1
				&& BinaryCodec.readInt(header, 40) == 1179469088) {
			try {
				return new MetafileStream(inputStream);
			} catch (Exception e) {
				throw new MetafileException("Error reading EMF metafile.", e);
			}
		}
		/* Checking for WMF; -12841 is the low word of the placeable metafile key. */
		else {
			// The first word is checked as a signed short, so the placeable key compares as a
			// negative value.
			short key = BinaryCodec.readShort(header, 0);
			// Any first word from 1 to 8 is taken as a WMF header type.
			if ((key > 0 && key <= 8) || (key == -12841)) {
				try {
					return new Metafile2(inputStream);
				} catch (Exception e) {
					throw new MetafileException("Error reading WMF metafile.", e);
				}
			} else {
				throw new MetafileException("Unknown format.");
			}
		}
	}

	/**
	 * Gets a value indicating whether the metafile is valid.
	 * 
	 * @return <code>true</code> if the metafile is valid; otherwise, <code>false</code>.
	 */
	public abstract boolean isValid();

	/**
	 * Gets a number of records in the metafile.
	 * 
	 * @return The number of records.
	 */
	public abstract int getRecordCount();

	/**
	 * Returns the indicated record decoded from the metafile.
	 * 
	 * @param n
	 *            The record number in the metafile.
	 * @return The decoded record.
	 */
	public abstract MetafileRecord getRecord(int n);

	/**
	 * Gets the horisontal resolution, in pixels per <b>inch</b>, of the metafile.
	 * 
	 * @return The horisontal resolution of the metafile.
	 */
	public abstract float getDpiX();

	/**
	 * Gets the vertical resolution, in pixels per <b>inch</b>, of the metafile.
	 * 
	 * @return The vertical resolution of the metafile.
	 */
	public abstract float getDpiY();

	private static int readFully(InputStream s, byte[] dest)
			throws IOException {
		return readFullyAt(s, dest, 0, dest.length);
	}

	/**
	 * Loops because read may return fewer bytes than asked; stops at the length or at end of
	 * stream, and returns the count actually read.
	 */
	private static int readFullyAt(InputStream s, byte[] dest, int off, int len)
			throws IOException {
		int rcount = 1, rtotal = 0;
		while (rtotal < len && rcount > 0) {
			rcount = s.read(dest, off, len - rtotal);
			if (rcount < 0) {
				// End of stream (-1) is turned into 0 so the totals do not go backwards and the
				// loop ends.
				rcount = 0;
			}
			rtotal += rcount;
			off += rcount;
		}
		return rtotal;
	}

	/**
	 * This method is not applicable.
	 *
	 * @return N/A
	 */
	@Override
	public abstract com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink getByteSink();

	/**
	 * Renders the metafile on the given <code>Graphics2D</code> context.
	 *
	 * @param g
	 *            A <code>Graphics2D</code> this image should be rendered into.
	 * @throws MetafileException
	 *             If an exception has occured in metafile during rendering process given renderer is associated with.
	 */
	public abstract void renderTo(Graphics2D g)
			throws MetafileException;

	/**
	 * Renders the metafile on the given <code>Graphics2D</code> context with
	 * applying the given base transform to image.
	 * 
	 * @param g
	 *            A <code>Graphics2D</code> this image should be rendered into.
	 * @param baseTransform
	 *            The transform applied to image before rendering.
	 * @throws MetafileException
	 *             If an exception has occured in metafile during rendering process given renderer is associated with.
	 */
	public abstract void renderTransformed(Graphics2D g, AffineTransform baseTransform)
			throws MetafileException;

	/**
	 * Renders all records of the metafile on the given <code>Graphics2D</code> context.
	 * 
	 * <p>This method ignores eventual exceptions thrown by the some specific metafile records.
	 * 
	 * @param g
	 *            A <code>Graphics2D</code> this image should be rendered into.
	 */
	public abstract void renderAll(Graphics2D g);

	/**
	 * Extracts the metafile frame and renders it on the given <code>Graphics2D</code> context.
	 * 
	 * <p>This method extracts the picture frame and render it on the given surface
	 * not considering the record-specific transforms or modifications.
	 * 
	 * @param g
	 *            A <code>Graphics2D</code> this image should be rendered into.
	 */
	public abstract void renderFrame(Graphics2D g);

	/**
	 * Renders the given metafile record <code>record</code>, number <code>n</code>,
	 * on the given <code>Graphics2D</code> context <code>g</code>.
	 * 
	 * @param n
	 *            The number of specific record.
	 * @param record
	 *            The metafile record decoded.
	 * @param g
	 *            A <code>Graphics2D</code> this image should be rendered into.
	 */
	public abstract void renderRecord(int n, MetafileRecord record, Graphics2D g);

	/**
	 * This method is not applicable.
	 *
	 * @return N/A
	 */
	public Vector getExtraInfo() {
		return null;
	}

	/**
	 * Returns the X offset of a metafile. This is a leftmost bound of a frame
	 * converted to pixels.
	 * 
	 * @return The X offset.
	 */
	public float getOffsetX() {
		return bounds.x;
	}

	/**
	 * Returns the Y offset of a metafile. This is a topmost bound of a frame
	 * converted to pixels.
	 * 
	 * @return The Y offset.
	 */
	public float getOffsetY() {
		return bounds.y;
	}

	/**
	 * Gets a width of the metafile. This is a horisontal size of a frame
	 * converted to pixels (truncated).
	 * 
	 * @return The metafile width.
	 */
	@Override
	public int getWidth() {
		return (int) (bounds.width);
	}

	/**
	 * Gets a height of the metafile. This is a vertical size of a frame
	 * converted to pixels.
	 * 
	 * @return The metafile height.
	 */
	@Override
	public int getHeight() {
		return (int) (bounds.height);
	}

	/**
	 * This method is not applicable.
	 *
	 * @return N/A
	 */
	public boolean isRasterized() {
		return false;
	}

	/**
	 * Returns an array of all metadata keys supported by this metafile.
	 * 
	 * @return Names of all supported metadata properties of the metafile.
	 */
	public String[] getMetadataKeys() {
		return new String[]{};
	}

	/**
	 * Retrieves the value associated with the specified metadata key for this metafile.
	 * 
	 * @param key
	 *            The name of metadata property to be retrieved.
	 * @return An <code>Object</code> which is the value of the named property,
	 *         or <code>java.awt.Image.UndefinedProperty</code>.
	 */
	public Object getProperty(String key) {
		return Image.UndefinedProperty;
	}

	/**
	 * Returns null if rendering throws MetafileException. Hints are merged with the per-call hints
	 * added last, so they override this metafile's defaults.
	 */
	private RenderedImage renderToImage(int w, int h, RenderingHints ri, AffineTransform t) {
		RenderingHints h2 = new RenderingHints(new HashMap());
		if (this.renderingHints != null)
			h2.add(this.renderingHints);
		if (ri != null)
			h2.add(ri);

		Color b = background;
		// An alpha channel is kept unless the background is fully opaque.
		boolean allowAlpha = b == null || b.getAlpha() < 255;

		BufferedImage image = new BufferedImage(w, h, allowAlpha ?
				BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.addRenderingHints(h2);

		try {
			Composite old = g.getComposite();
			g.setComposite(AlphaComposite.Clear);
			// Clears a band one pixel past each edge so antialiased edges start transparent.
			g.fillRect(-1, -1, w + 2, h + 2);
			if (b != null && b.getAlpha() > 0) {
				g.setComposite(AlphaComposite.SrcOver);
				g.setPaint(b);
				g.fillRect(-1, -1, w + 2, h + 2);
			}
			// The caller's composite is restored before drawing records so the background fill
			// does not affect them.
			g.setComposite(old);
			renderTransformed(g, t);
		} catch (MetafileException e) {
			return null;
		}

		return withProperties(image);
	}

	/**
	 * Wraps the image into one carrying pixel format, bit depth and resolution properties.
	 */
	private BufferedImage withProperties(BufferedImage image) {
		Hashtable ht = new Hashtable();
		// The pixel format code depends only on whether the image has alpha.
		int format = image.getType() == BufferedImage.TYPE_INT_ARGB ?
				2498570 : 139273;
		ht.put("pixelFormat", format);
		ht.put("bitspPixel",
				Integer.valueOf(image.getColorModel().getPixelSize()));
		ht.put("dpiX", Float.valueOf(getDpiX()));
		ht.put("dpiY", Float.valueOf(getDpiY()));
		// A new image shares the raster, so the properties are attached without copying pixels.
		return new BufferedImage(image.getColorModel(), image.getRaster(),
				image.isAlphaPremultiplied(), ht);
	}

	/**
	 * Return this metafile rendered to an image with specified bounds.
	 * 
	 * <p>Only one argument may be zero; it is then computed from the other one
	 * to conform to the metafile's aspect ratio.
	 * 
	 * @param width The image target width.
	 * @param height The image target height.
	 * @param hints The rendering hints.
	 * @return The rendered image.
	 */
	public RenderedImage renderScaled(int width, int height, RenderingHints hints) {
		if (width == 0 && height == 0)
			throw new IllegalArgumentException("width and height cannot be zero both");
		// A zero side is derived from the aspect ratio, e.g. height 200 on a 400x100 frame gives
		// width 800. A zero frame size divides to infinity or NaN.
		if (width == 0)
			width = Math.round(height * ((float) getWidth() / getHeight()));
		if (height == 0)
			height = Math.round(width * ((float) getHeight() / getWidth()));

		// Scales the frame to the target size, then moves its top-left corner to the origin.
		AffineTransform t = AffineTransform.getScaleInstance((double) width / getWidth(), (double) height / getHeight());
		t.translate(-getOffsetX(), -getOffsetY());

		return renderToImage(width, height, hints, t);
	}

	/**
	 * Return this metafile rendered to bounded image.
	 * 
	 * <p>The resulting image area always fits local minArea and maxArea properties.
	 * Properties default value is 0 and 10,000,000 pixels respectively.
	 * 
	 * @return The rendered image.
	 */
	public RenderedImage renderBounded() {
		Rectangle2D.Float bounds = getBounds5();
		double area = bounds.width * bounds.height;
		float k = 1;
		// A zero area skips scaling, which also avoids dividing by zero.
		if (area != 0) {
			// Scaling both sides by the square root scales the area by the ratio, e.g. area
			// 40,000,000 with max 10,000,000 gives k = 0.5.
			if (area < minArea)
				k = (float) Math.sqrt(minArea / area);
			else if (area > maxArea)
				k = (float) Math.sqrt(maxArea / area);
		}

		AffineTransform t = AffineTransform.getScaleInstance(k, k);
		t.translate(-bounds.x, -bounds.y);

		return renderToImage(Math.round(bounds.width * k),
				Math.round(bounds.height * k), null, t);
	}

	/**
	 * Returns the actual bounds of the metafile.
	 * 
	 * @return The bounds Rectangle2D.Float of the metafile.
	 */
	protected Rectangle2D.Float getBounds5() {
		return bounds;
	}

	/**
	 * Set this metafile default rendering hints.
	 * 
	 * @param hints The new rendering hints. If <code>null</code>, then no hints will apply.
	 */
	public void setRenderingHints(RenderingHints hints) {
		renderingHints = hints;
	}

	/**
	 * Returns this metafile rendering hints.
	 * 
	 * @return The current approved rendering hints. If <code>null</code>, then no hints will apply.
	 */
	public RenderingHints getRenderingHints() {
		return renderingHints;
	}

	/**
	 * Returns the text draw items of this metafile.
	 * 
	 * @return The array of draw items.
	 * @throws MetafileException
	 *             If an exception has occured in metafile during rendering process given renderer is associated with.
	 */
	public TextDrawCommand[] getItems()
			throws MetafileException {
		ensureLoaded();
		return (TextDrawCommand[]) items.clone();
	}

	/**
	 * Returns an array of this metafile string draw calls.
	 * 
	 * <p>Each element of returning array is the text of a string draw call.
	 * 
	 * @return The array of draw call texts.
	 * @throws MetafileException
	 *             If an exception has occured in metafile during rendering process given renderer is associated with.
	 */
	public String[] getItemNames()
			throws MetafileException {
		ensureLoaded();
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++)
			names[i] = items[i].text;
		return names;
	}

	/**
	 * Rendering to a recorder fills items as a side effect; renderTo is relied on to set items, or
	 * callers hit a null array.
	 */
	private void ensureLoaded()
			throws MetafileException {
		if (items != null)
			return;
		BoundsRecorder r = new BoundsRecorder();
		renderTo(r);
	}

	/**
	 * Returns this metafile minimal surface area.
	 * 
	 * <p>See {@link #renderBounded()} for details.
	 * 
	 * @return The minimal surface area value.
	 */
	public int getMinArea() {
		return minArea;
	}

	/**
	 * Sets this metafile minimal surface area.
	 * 
	 * <p>See {@link #renderBounded()} for details.
	 * 
	 * @param minArea The minimal surface area value.
	 */
	public void setMinArea(int minArea) {
		// A negative value is raised to 0, and maxArea is raised if needed so that minArea <=
		// maxArea always holds.
		if (minArea < 0)
			minArea = 0;
		this.minArea = minArea;
		if (minArea > maxArea)
			maxArea = minArea;
	}

	/**
	 * Returns this metafile maximum surface area.
	 * 
	 * <p>See {@link #renderBounded()} for details.
	 * 
	 * @return The maximum surface area value.
	 */
	public int getMaxArea() {
		return maxArea;
	}

	/**
	 * Sets this metafile maximum surface area.
	 * 
	 * <p>See {@link #renderBounded()} for details.
	 * 
	 * @param maxArea The maximum surface area value.
	 */
	public void setMaxArea(int maxArea) {
		// The maximum is at least 1, and minArea is lowered if needed so the pair stays ordered.
		if (maxArea < 1)
			maxArea = 1;
		this.maxArea = maxArea;
		if (maxArea < minArea)
			minArea = maxArea;
	}

	/**
	 * Returns the suggested background color of the metafile image.
	 * 
	 * @return The background color, or <code>null</code> if background should be transparent.
	 */
	public Color getBackground() {
		return background;
	}

	/**
	 * Sets the background color.
	 * 
	 * @param background The new background color.
	 * 
	 * @see #getBackground()
	 */
	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Returns an array of objects referencing the metafile items containing user
	 * text.
	 * 
	 * @return an array of such objects.
	 */
	public abstract MetafileItemRef[] getItemRefs();

	/**
	 * Returns an array of resources collected from this metafile's records.
	 * 
	 * @return array of RecordSet objects.
	 */
	public RecordSet[] getResources() {
		// Locking keeps two threads from building the resource array twice; the clone is taken
		// outside the lock.
		synchronized (this) {
			if (resources == null)
				populateResources();
		}
		return (RecordSet[]) resources.clone();
	}

	/**
	 * Creates the resource array.
	 * 
	 * <p>This method is called while the array is not yet created. It does not make the array clone.
	 */
	abstract void populateResources();

	/**
	 * If rec contains resource, adds it to arr.
	 * 
	 * @param arr
	 *            The list of resources being filled.
	 * @param rec
	 *            Record to be added.
	 */
	void addResource(ArrayList arr, RecordEntry rec) {
		// Records without a resource are skipped, so null entries are never added.
		if (rec == null || rec.resource == null)
			return;
		arr.add(new RecordSet(rec.resource, rec.resourceType));
		return;
	}

	/**
	 * Returns a shallow copy of this metafile.
	 * 
	 * @return The copy of this object.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Shallow copy: records, items and bounds are shared with the original; only rendering
		// hints are copied.
		Metafile g = null;
		try {
			g = (Metafile) super.clone();
		} catch (CloneNotSupportedException e) { /* impossible */}

		// Hints shouldn't be shared.
		if (renderingHints != null)
			g.renderingHints = (RenderingHints) g.renderingHints.clone();

		return g;
	}

	/**
	 * This method is not applicable.
	 *
	 * @return Always <code>true</code>.
	 */
	@Override
	public boolean isReadOnly() {
		return true;
	}

	/**
	 * This method is not applicable.
	 */
	@Override
	public void save() {
		throw new UnsupportedOperationException(
				"This method is not applicable for this implementation.");
	}

	/**
	 * This method is not applicable.
	 *
	 * @param ro
	 *            N/A
	 */
	public void setPropertyItem(com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput ro) {
		throw new UnsupportedOperationException(
				"This method is not applicable for this implementation.");
	}

	/**
	 * This method is not applicable.
	 *
	 * @param ro
	 *            N/A
	 */
	@Override
	protected void saveData(com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput ro) {
		// Always throws UnsupportedOperationException via setPropertyItem.
		setPropertyItem(ro);
	}

	/**
	 * This method is not applicable.
	 */
	@Override
	public void setResolution(int x_dpi, int y_dpi, int mode) {
		throw new UnsupportedOperationException(
				"This method is not applicable for this implementation.");
	}

	/**
	 * This method is not applicable.
	 */
	@Override
	public void setFlags(int flags) {
	}

	/**
	 * Applies the given converter, ignoring the flag.
	 */
	@Override
	public void applyColorConverter(com.belvovio.metadata.internal.imaging.core.graphics.internal.color.ColorConverter converter, boolean flag) {
		// Delegates to the one-argument overload; the flag is not used.
		applyColorConverter(converter);
	}

	/**
	 * This method is not applicable.
	 *
	 * @return N/A
	 */
	@Override
	public int getFrameCount() {
		throw new UnsupportedOperationException(
				"This method is not applicable for this implementation.");
	}

	/**
	 * Adds a metafile record at the end of this metafile.
	 * 
	 * @param r
	 *            The new metafile record.
	 */
	public abstract void addRecord(MetafileRecord r);
}
