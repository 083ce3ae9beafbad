/*
 * Base for metafiles. open sniffs the first 64 bytes of a stream and builds an EmfMetafile or a
 * WmfImage; subclasses fill bounds and supply record playback. toImage renders through render and
 * playRecords into a new raster. playRecord is the shared per-record step that subclasses call,
 * and the hints, background and bounds held on the instance feed render.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.hints.AngleRange;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.QrSymbol;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.compositingMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emf.RecordCursor;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Image2;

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

public abstract class Metafile implements Cloneable
{
	public static RenderingHints.Key qualityKey = new AngleRange(3, "");

	protected RenderingHints renderingHints = null;
	protected Rectangle2D.Float bounds;
	protected QrSymbol[] records = null;
	protected int minSize;
	protected int maxSize;
	protected Color background;
	protected compositingMode[] palette = null;
	protected int pixelFormat = 139273;

	protected Metafile()
	{
		this.minSize = 0;
		this.maxSize = 10000000;
	}

	public static Metafile open(InputStream _input) throws PsdFormatException
	{
		// The buffer holds more than the 64 bytes marked, so reset returns to the start and the
		// chosen reader sees the whole stream.
		InputStream input = new BufferedInputStream(_input, 68);
		input.mark(64);
		byte[] buffer = new byte[64];
		try
		{
			// A short stream leaves the rest of the buffer at zero; an empty one matches neither
			// check and ends in "Unknown format."
			readInto(input, buffer);
			input.reset();
		}
		catch (Exception ex)
		{
			throw new PsdFormatException( "Internal error.", ex);
		}
		// EMF: first record type is 1 and the signature sits at offset 40
		if ((BinaryIO.readInt(buffer, 0) == 1) && (BinaryIO.readInt(buffer, 40) == 0x464d4520))
		{
			try
			{
				return (new EmfMetafile(input));
			}
			catch (Exception ex)
			{
				throw new PsdFormatException( "Error reading EMF metafile.", ex);
			}
		}
		short type = BinaryIO.readShort(buffer, 0);
		// A leading 16-bit value from 1 to 8, or -12841, selects the WMF reader.
		if (((type > 0) && (type <= 8)) || (type == -12841))
		{
			try
			{
				return (new WmfImage(input));
			}
			catch (Exception ex)
			{
				throw new PsdFormatException( "Error reading WMF metafile.", ex);
			}
		}
		throw new PsdFormatException( "Unknown format.");
	}

	private static int readInto(InputStream input, byte[] buffer) throws IOException
	{
		return readFully(input, buffer, 0, buffer.length);
	}

	private static int readFully(InputStream input, byte[] buffer, int offset, int len) throws IOException
	{
		int result = 0;
		int count = 1;
		// Stops once len bytes are in, or when read returns 0 or the end of the stream (-1,
		// counted as 0); the return value can therefore be below len.
		while (len > 0 && count > 0)
		{
			count = input.read(buffer, offset, len);
			if (count < 0)
			{
				count = 0;
			}
			result += count;
			offset += count;
			len -= count;
		}
		return result;
	}

	public abstract boolean isPlaceable();

	public abstract int getFormatKind();

	public abstract float getWidthMm();

	public abstract float getHeightMm();

	public float getX()
	{
		return bounds.x;
	}

	public float getY()
	{
		return bounds.y;
	}

	public int getWidth()
	{
		return (int) bounds.width;
	}

	public int getHeight()
	{
		return (int) bounds.height;
	}

	public Rectangle2D.Float getBounds()
	{
		return bounds;
	}

	public abstract Iterator<DrawItem> openRecords(Image2 dst);

	public abstract void finish(Image2 dst);

	public abstract void playIndexedRecord(int ndxRec, DrawItem rec, Image2 dst);

	public abstract void playRecords(Image2 dst, AffineTransform mtx) throws PsdFormatException;

	public abstract void addRecord(DrawItem rec);

	/**
	 * A PsdFormatException disposes the context and is rethrown, wrapped in ArgumentException3,
	 * with the record's type in the message. Any other exception goes to the cursor's handle,
	 * which decides what happens next instead of stopping here.
	 */
	protected void playRecord(DrawItem rec, RenderContext dc, RecordCursor enumerator, int recordNumber)
	{
		try
		{
			rec.play(dc, this, recordNumber);
		}
		catch (PsdFormatException ex)
		{
			dc.dispose();
			throw new ArgumentException3("Error playing metafile",
					new PsdFormatException( "Error rendering record number " + rec.getType(),
							ex));
		}
		catch (Exception ex)
		{
			enumerator.handle(ex);
		}
	}

	public RenderedImage toImage()
	{
		java.awt.geom.Rectangle2D.Float bounds = this.getBounds();
		// destRect uses the float x and y and the truncated int width and height; the matrix pairs
		// it with the origin, top-right and bottom-left corners of the full bounds size.
		RectangleF destRect = new RectangleF(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		PointF[] innerPoints;
		innerPoints = new PointF[]
		{
			new PointF(0f, 0f),
			new PointF((float) bounds.getWidth(), 0f),
			new PointF(0f, (float) bounds.getHeight())
		};
		AffineMatrix mtx = new AffineMatrix(destRect, innerPoints);
		// The output size rounds the bounds while destRect truncates them: a width of 10.6 gives
		// an 11-pixel image and a 10-wide rectangle.
		return this.render(Math.round(bounds.width), Math.round(bounds.height), null,
				mtx.getTransform());
	}

	private RenderedImage render(int width, int height, RenderingHints hints,
		AffineTransform mtx)
	{
		// Instance hints are added first and argument hints after, so on a shared key the
		// argument's value wins.
		RenderingHints hintsTmp = new RenderingHints(new HashMap());
		if (this.renderingHints != null)
		{
			hintsTmp.add(this.renderingHints);
		}
		if (hints != null)
		{
			hintsTmp.add(hints);
		}

		Color colorBg = this.background;
		// A missing or translucent background picks the first format code; a fully opaque one
		// picks the second, the same value as the default pixelFormat.
		final int format = ((colorBg == null) || (colorBg.getAlpha() < 255)) ? 2498570
				: 139273;

		RasterImage raster = new RasterImage(width, height, format);
		int formatKind = this.getFormatKind();
		// The cast assumes kinds 4 and 5 come from an EmfMetafile, whose logical sizes set the
		// raster resolution.
		if (formatKind == 4 || formatKind == 5)
		{
			EmfMetafile emf = (EmfMetafile) this;
			raster.setResolution(emf.getLogicalWidth(), emf.getLogicalHeight());
		}
		BufferedImage bim = raster.toBufferedImage();
		Image2 img = Image2.fromRaster(raster);

		Graphics2D g2 = img.getGraphics();
		g2.addRenderingHints(hintsTmp);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

		try
		{
			Composite composite = g2.getComposite();
			// Clear wipes the whole area plus a one-pixel margin, and then a background with any
			// alpha above 0 is painted over it with SrcOver.
			g2.setComposite(AlphaComposite.Clear);
			g2.fillRect(-1, -1, width + 2, height + 2);

			if ((colorBg != null) && colorBg.getAlpha() > 0)
			{
				g2.setComposite(AlphaComposite.SrcOver);
				g2.setPaint(colorBg);
				g2.fillRect(-1, -1, width + 2, height + 2);
			}
			g2.setComposite(composite);
			this.playRecords(img, mtx);
		}
		catch (PsdFormatException ex)
		{
			// A playback PsdFormatException yields null rather than a partly drawn image.
			return null;
		}
		return this.withProperties(bim, format);
	}

	private BufferedImage withProperties(BufferedImage img, int pixelFormat)
	{
		// Wraps the same color model and raster with properties: the format, bits per pixel, and
		// the getWidthMm and getHeightMm values under dpiX and dpiY.
		Hashtable properties = new Hashtable();
		properties.put("pixelFormat", pixelFormat);
		properties.put("bitspPixel", img.getColorModel().getPixelSize());
		properties.put("dpiX", this.getWidthMm());
		properties.put("dpiY", this.getHeightMm());
		return new BufferedImage(img.getColorModel(), img.getRaster(),
				img.isAlphaPremultiplied(), properties);
	}

	public void setPixelFormat(int pixelFormat)
	{
		this.pixelFormat = pixelFormat;
	}

	public int getPixelFormat()
	{
		return pixelFormat;
	}

	@Override
	public Object clone()
	{
		Metafile result = null;
		try
		{
			// Object.clone gives a shallow copy, so bounds, records and palette stay shared with
			// the original; only renderingHints gets its own copy. The catch cannot fire, because
			// the class implements Cloneable.
			result = (Metafile) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
		}
		if (this.renderingHints != null)
		{
			result.renderingHints = (RenderingHints) result.renderingHints.clone();
		}
		return result;
	}
}
