/*
 * Renders a WmfImage. The constructor rebuilds the image's draw cache from the settings and fills
 * the shared viewport fields and a RenderContext: base matrix, scale, map mode, clip and viewport.
 * renderInto then runs each cached draw operation through the player registered for its code.
 * createBounds and renderInRect map the cached bounds onto the target, not the metafile size. The
 * one RenderContext is reused by every call, and its bitmap is swapped through setBitmap before
 * drawing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.wmf2.WmfImage;
import com.belvovio.metadata.internal.c.a.s.internal.wmfrecords.DrawOperation;
import com.belvovio.metadata.internal.c.a.s.internal.render.OpBase;
import com.belvovio.metadata.internal.color.internal.bitwise.OperationBase;
import com.belvovio.metadata.internal.c.a.s.internal.playback.OperationRegistry;
import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.playback.Watch;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.encoding.internal.tables.WmfRecordType;

import java.util.Iterator;

public class WmfRenderer extends MetafileRenderer
{
	private RenderContext renderContext;

	public WmfRenderer(WmfImage wmf, RenderSettings settings)
	{
		super(wmf, settings);
		renderContext = new RenderContext(this);
		// Allocates an object table with one empty slot per object counted in the header.
		renderContext.allocateObjects(new Object[wmf.getHeader2().getObjectCount()]);

		// Rebuild the draw list according to the render settings
		wmf.setCache(new Watch(wmf, getSettings()).build());

		// The world rectangle starts at (0, 0) with a copy of the settings' default canvas size,
		// and the output size, clip and viewport below come from it.
		worldMatrix = new Rectangle2(new IntPoint(), settings.getDefaultCanvasSize().copy());

		RectF metafileBounds = RectF.fromRectangle(getMetafileBounds());
		RectF defaultViewport = getDefaultViewport();
		Matrix baseMatrix = computeClipPath(metafileBounds.getBounds(), defaultViewport.getBounds());
		renderContext.setBaseMatrix(baseMatrix);

		outputSize = new ImageSize(worldMatrix.getWidth(), worldMatrix.getHeight());

		// The scale is 25 times the output size over the DPI, so the ratios set next always come
		// to DPI over 25; at 96 DPI, 1600 / (25 × 1600 / 96) = 3.84. A zero output dimension gives
		// NaN.
		SizeF scale = computeScale(outputSize.copy());
		scale.copyTo(scaleFactor);

		renderContext.setScaleX(outputSize.getWidth() / scaleFactor.getWidth());
		renderContext.setScaleY(outputSize.getHeight() / scaleFactor.getHeight());

		// Set initial mode
		renderContext.setMapMode(8);

		// Set clip and viewport sizes
		if (renderContext.isInitialized())
		{
			renderContext.setClip(getMetafileBounds().copy());
		}
		else
		{
			// When the image yields extracted images, the clip comes from the cache's clip bounds,
			// and the viewport is set here because the method returns early; every path leaves the
			// viewport equal to the world rectangle.
			if (wmf.extractImages().length > 0)
			{
				renderContext.setClip(wmf.getCache().getClipBounds().copy());
				renderContext.setViewport(worldMatrix.copy());
				return;
			}

			renderContext.setClip(worldMatrix.copy());
		}
		renderContext.setViewport(worldMatrix.copy());
	}

	/**
	 * Converts the metafile size from its resolution to DPI units; a width of 2880 at 1440 units
	 * per inch and 96 DPI gives 2880 × 96 / 1440 = 192.
	 */
	protected final RectF getDefaultViewport()
	{
		return new RectF(
			0,
			0,
			(float)getMetafile().getWidth() * horizontalDpi / getResolution(),
			(float)getMetafile().getHeight() * verticalDpi / getResolution());
	}

	/**
	 *  Returns image as an image of standard size.
	 *
	 *  @return image
	 */
	@Override
	public Bitmap getDefaultBounds()
	{
		return createBounds(((WmfImage)getMetafile()).getDefaultWidth(), ((WmfImage)getMetafile()).getDefaultHeight());
	}

	/**
	 *  Returns image as an image of custom size.
	 *
	 *  @param width        Image width
	 *  @param height       Image height
	 *
	 *  @return image
	 */
	@Override
	public Bitmap createBounds(float width, float height)
	{
		int w = TypeConverter.toInt32(MathHelper.round(width), 14);
		int h = TypeConverter.toInt32(MathHelper.round(height), 14);
		Bitmap image = new Bitmap(w, h);
		// The bitmap goes straight into the render context, with the same effect as
		// onBoundsCreated.
		renderContext.setBitmap(image);

		// Normalize metafile coordinates
		RectF inner = new RectF(
			0,
			0,
			((WmfImage)getMetafile()).getCache().getBounds().getWidth(),
			((WmfImage)getMetafile()).getCache().getBounds().getHeight());
		// The output's top-left, top-right and bottom-left corners go with the cache bounds placed
		// at the origin, so an 800 by 600 cache drawn at 400 by 300 is halved on each axis.
		PointF[] points = {new PointF(0, 0), new PointF(width, 0), new PointF(0, height)};
		Matrix matrix = new Matrix(inner.getBounds(), points);

		Canvas canvas = Canvas.fromImage(image);
		try
		{
			if (!getSettings().getBaseTransform().isIdentity())
			{
				canvas.setBaseTransform(getSettings().getBaseTransform().copy());
			}

			// No settings indexes are pushed onto the canvas in this path, so join 3 is not
			// replaced by the settings as it is in the base class.
			canvas.setLineJoin(3);

			renderInto(canvas, matrix);
		}
		finally
		{
			if (canvas != null)
			{
				canvas.dispose();
			}
		}

		return image;
	}

	/**
	 *  Renders the metafile into the target banner.
	 *
	 *  @param canvas canvas whose transform is used
	 *  @param image image the metafile is drawn on
	 *  @param banner target banner with size and position
	 */
	@Override
	public void renderInRect(Canvas canvas, Bitmap image, RectF banner)
	{
		renderContext.setBitmap(image);
		WmfImage wmf = (WmfImage)getMetafile();
		// Starts from a copy of the canvas transform; a 100 by 50 banner at (10, 20), with cache
		// bounds of 200 by 100 and cache origin (5, 5), gives offset (15, 25) and scale 0.5.
		Matrix matrix = canvas.getTransform6().copy();
		matrix.translate(banner.getX() + wmf.getCache().getOrigin().getX(), banner.getY() + wmf.getCache().getOrigin().getY());
		matrix.scale(banner.getWidth() / wmf.getCache().getBounds().getWidth(), banner.getHeight() / wmf.getCache().getBounds().getHeight());
		renderInto(canvas, matrix);
	}

	@Override
	public void onBoundsCreated(Bitmap image)
	{
		renderContext.setBitmap(image);
	}

	/**
	 * renders wmf into specified canvas (device context)
	 */
	@Override
	public void renderInto(Object canvas, Matrix matrix)
	{
		renderContext.setSettings(getSettings());

		Canvas canvas2 = TypeConverter.castTo(canvas, Canvas.class);
		renderContext.setTransform(canvas2.getTransform6());

		renderContext.setFont(canvas2.getFont().copy());

		renderContext.setMatrix(matrix);
		// The canvas is saved, then restored from a copy, so the context's matrix object stays
		// separate from the one given to the canvas.
		canvas2.save();
		canvas2.restore(matrix.copy());
		try
		{
			Iterator iterator = getMetafile().getPalette().iterator();
			try
			{
				while (iterator.hasNext())
				{
					DrawOperation wmr = (DrawOperation)iterator.next();
					OperationBase player = OperationRegistry.find(wmr.getCode());
					// A code with no registered player ends playback with an exception that names
					// its WMF record type.
					if (player == null)
					{
						throw new DuplicateElementException(StringHelper.concat(
						"Player for ", EnumHelper2.getName(WmfRecordType.class, wmr.getCode()), " was not found."));
					}

					player.execute(wmr, canvas2, renderContext);

					// Playback stops right after an operation with code 0 or 65535 runs.
					if (wmr.getCode() != 0 && wmr.getCode() != 65535)
					{
						continue;
					}

					break;
				}
			}
			finally
			{
				if (TypeConverter.isIterator(iterator, Disposable.class))
				{
					Disposable disposable = (Disposable)iterator;
					disposable.dispose();
				}
			}
		}
		finally
		{
			// Whether playback finished or threw, the context is released through OpBase only when
			// it holds a handle and owns it.
			if (renderContext.getHandle() != null)
			{
				if (renderContext.isOwned())
				{
					OpBase.release(renderContext);
				}
			}
		}
	}

	private int getResolution()
	{
		if (getMetafile().getVersion() == 2)
		{
			// Only version 2 reads units per inch from the placeable header, masked to 16 bits; a
			// zero value, or any other version, falls back to 96.
			if ((((WmfImage)getMetafile()).getPlaceable().getUnitsPerInch() & 0xFFFF) > 0)
			{
				return (((WmfImage)getMetafile()).getPlaceable().getUnitsPerInch() & 0xFFFF);
			}
		}
		return 96;
	}

	/**
	 * calc scale factor for dimension
	 */
	private SizeF computeScale(ImageSize imageSize)
	{
			float dx = (25f * imageSize.getWidth()) / horizontalDpi;
			float dy = (25f * imageSize.getHeight()) / verticalDpi;
			return new SizeF(dx, dy);
	}
}
