/*
 * Reads a metafile from a stream by inspecting its first 64 bytes and returning an EmfMetafile or
 * MetafileRecord subclass, or failing with BmpException. Subclasses fill bounds and supply record
 * iteration and playback. toRenderedImage builds a transform that moves the bounds rectangle to
 * the image origin. renderToImage then merges the rendering hints, clears the image and fills it
 * with background. It plays the records through the subclass's playRecords and wraps the raster
 * with a property table. bounds must be set before any getter or rendering call.
 */
package com.aspose.tasks.private_.metafile2;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.binary.LeBytes;
import com.aspose.tasks.private_.diagnostics.ExceptionHandler;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.functions.DateValueFunction;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.imaging.BmpException;
import com.aspose.tasks.private_.layout.LayoutBase;
import com.aspose.tasks.private_.layout.LayoutOptions;
import com.aspose.tasks.private_.rendering.RenderingHintKey;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class Metafile implements Cloneable {

	public static RenderingHints.Key hintKey = new RenderingHintKey(3, "");
	/**
	 * Added to the merged hints before any hints passed to renderToImage, so passed hints with the
	 * same key take precedence. clone gives each copy its own map.
	 */
	protected RenderingHints renderHints;

	protected Rectangle2D.Float bounds;
	protected LayoutOptions[] records;
	protected int count;
	protected int sizeLimit;
	protected Color background;
	protected LayoutBase[] objects;
	protected int options;

	/**
	 * Subclasses start with no records, objects or hints and a record count of zero. getOptions
	 * returns the default options value until setOptions changes it.
	 */
	protected Metafile() {
		renderHints = null;
		records = null;
		objects = null;
		options = 139273;
		count = 0;
		sizeLimit = 10000000;
	}

	public static Metafile load(InputStream inputStream) throws BmpException {
		// The 68-byte buffer and 64-byte mark limit let the 64-byte header read be undone by
		// reset. The chosen subclass therefore reads the stream from its first byte.
		InputStream bufInputStream = new BufferedInputStream(inputStream, 68);
		bufInputStream.mark(64);
		byte[] header = new byte[64];
		try {
			// The returned count is not checked. A stream shorter than 64 bytes leaves the rest of
			// header zero instead of failing.
			readFully(bufInputStream, header);
			bufInputStream.reset();
		} catch (Exception e) {
			throw new BmpException("Internal error.", e);
		}
		// EMF: header record type 1 followed by the " EMF" signature at offset 40
		if (LeBytes.toInt32(header, 0) == 1) {
			if (LeBytes.toInt32(header, 40) == 1179469088) {
				try {
					return new EmfMetafile(bufInputStream);
				} catch (Exception e) {
					throw new BmpException("Error reading EMF metafile.", e);
				}
			}
		}
		// The first little-endian 16-bit word decides WMF: 1 to 8 or the one listed negative value
		// is accepted. A header with record type 1 but a failed signature also lands here, since
		// its first word is 1.
		short start = LeBytes.toInt16(header, 0);

		if ((start > 0 && start <= 8) || start == -12841) {
			try {
				return new MetafileRecord(bufInputStream);
			} catch (Exception e2) {
				throw new BmpException("Error reading WMF metafile.", e2);
			}
		}
		throw new BmpException("Unknown format.");
	}

	private static int readFully(InputStream bufInputStream, byte[] buffer) throws IOException {
		return readInto(bufInputStream, buffer, 0, buffer.length);
	}

	/**
	 * Loops because one read may return fewer bytes than asked. End of stream (-1) becomes 0,
	 * which stops the loop, so the result is the number of bytes actually stored, from 0 to len.
	 */
	private static int readInto(InputStream bufInputStream, byte[] buffer, int off, int len) throws IOException {
		int read = 0;
		int chunk = 1;
		int offset = off;

		int remaining = len;
		while (remaining > 0 && chunk > 0) {
			chunk = bufInputStream.read(buffer, offset, remaining);
			if (chunk < 0) {
				chunk = 0;
			}
			remaining -= chunk;
			read += chunk;
			offset += chunk;
		}
		return read;
	}

	public abstract boolean isValid();

	public abstract int getType();

	public abstract float getDpiX();

	public abstract float getDpiY();

	public float getX() {
		return bounds.x;
	}

	public float getY() {
		return bounds.y;
	}

	/**
	 * Truncates, so a bounds width of 99.9 gives 99.
	 */
	public int getWidth() {
		return (int) bounds.width;
	}

	public int getHeight() {
		return (int) bounds.height;
	}

	public Rectangle2D.Float getBounds() {
		return bounds;
	}

	public abstract Iterator<ImageInfo> iterateRecords(GraphicsContext graphicsContext);

	public abstract void render(GraphicsContext graphicsContext);

	public abstract void playRecord(int i, ImageInfo imageInfo, GraphicsContext graphicsContext);

	public abstract void playRecords(GraphicsContext graphicsContext, AffineTransform affineTransform) throws BmpException;

	public abstract void addRecord(ImageInfo imageInfo);

	/**
	 * A BmpException from the record resets the context and aborts with the record number in the
	 * message. Any other exception goes to painter and is not rethrown here, so a calling loop can
	 * go on to the next record.
	 */
	protected void playRecordSafely(ImageInfo record, DateValueFunction context, ExceptionHandler painter, int index) {
		try {
			record.play(context, this, index);
		} catch (BmpException ex) {
			context.reset();
			throw new ArgumentNullException2("Error playing metafile", new BmpException("Error rendering record number " + record.getNumber(), ex));
		} catch (Exception e2) {
			painter.handle(e2);
		}
	}

	/**
	 * The three destination points are the origin, the top-right and the bottom-left corners. For
	 * bounds at (10, 20) sized 100 by 50, (10, 20) maps to (0, 0) and (110, 20) to (100, 0). The
	 * image size is rounded while srcBounds uses the truncating getters. Returns null if playback
	 * fails with BmpException.
	 */
	public RenderedImage toRenderedImage() {
		Rectangle2D.Float mfBounds = getBounds();
		Bounds srcBounds = new Bounds(getX(), getY(), getWidth(), getHeight());
		PointF2[] destPoints = {new PointF2(0.0f, 0.0f), new PointF2((float) mfBounds.getWidth(), 0.0f), new PointF2(0.0f, (float) mfBounds.getHeight())};
		Matrix2 matrix = new Matrix2(srcBounds, destPoints);
		return renderToImage(Math.round(mfBounds.width), Math.round(mfBounds.height), null, matrix.toAffineTransform());
	}

	/**
	 * Instance hints go in first and the renderingHints argument second, so the argument wins on a
	 * shared key.
	 */
	private RenderedImage renderToImage(int width, int height, RenderingHints renderingHints, AffineTransform affineTransform) {
		RenderingHints hints = new RenderingHints(new HashMap());
		if (renderHints != null) {
			hints.add(renderHints);
		}
		if (renderingHints != null) {
			hints.add(renderingHints);
		}
		// A missing or translucent background needs a pixel format with alpha
		boolean needsAlpha = background == null || background.getAlpha() < 255;
		int format = needsAlpha ? 2498570 : 139273;
		RasterImage2 image = new RasterImage2(width, height, format);
		int metaType = getType();
		// Only types 4 and 5 copy the resolution from the metafile. The cast requires those
		// instances to be EmfMetafile.
		if (metaType == 4 || metaType == 5) {
			EmfMetafile emf = (EmfMetafile) this;
			image.setResolution(emf.getHorizontalResolution(), emf.getVerticalResolution());
		}
		BufferedImage baseImage = image.getBufferedImage();
		GraphicsContext context = GraphicsContext.forImage(image);
		Graphics2D g2d = context.getGraphics2D();
		g2d.addRenderingHints(hints);
		// These come after addRenderingHints, so they override the same keys from the merged
		// hints.
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		try {
			// Clearing first makes every pixel transparent, and both fills reach one pixel past
			// each edge. The saved composite is restored before playback so records draw with the
			// context's usual compositing.
			Composite composite = g2d.getComposite();
			g2d.setComposite(AlphaComposite.Clear);
			g2d.fillRect(-1, -1, width + 2, height + 2);
			if (background != null && background.getAlpha() > 0) {
				g2d.setComposite(AlphaComposite.SrcOver);
				g2d.setPaint(background);
				g2d.fillRect(-1, -1, width + 2, height + 2);
			}
			g2d.setComposite(composite);
			playRecords(context, affineTransform);
			return withProperties(baseImage, format);
		} catch (BmpException e) {
			return null;
		}
	}

	/**
	 * The new BufferedImage is built on the same raster, so pixels are not copied; only the
	 * property table is new.
	 */
	private BufferedImage withProperties(BufferedImage image, int format) {
		Hashtable props = new Hashtable();
		props.put("pixelFormat", Integer.valueOf(format));
		props.put("bitspPixel", Integer.valueOf(image.getColorModel().getPixelSize()));
		props.put("dpiX", Float.valueOf(getDpiX()));
		props.put("dpiY", Float.valueOf(getDpiY()));
		return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
	}

	public void setOptions(int value) {
		options = value;
	}

	public int getOptions() {
		return options;
	}

	/**
	 * Shallow copy: bounds and the record and object arrays stay shared with the original. Only
	 * renderHints is duplicated, so changing the clone's hints leaves the original's alone.
	 */
	public Object clone() {
		Metafile clone = null;
		try {
			clone = (Metafile) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		if (renderHints != null) {
			clone.renderHints = (RenderingHints) clone.renderHints.clone();
		}
		return clone;
	}

}
