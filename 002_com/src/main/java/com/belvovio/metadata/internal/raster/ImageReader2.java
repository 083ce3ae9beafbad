/*
 * Static helpers that turn streams and images into drawable rasters: stream loading with a
 * re-encode fallback, loading with an optional resize, cropping from the top-left corner, and
 * rasterizing raster or vector images through a DrawingScope into pixel sinks. Each stream path
 * rewinds to position 0 before reading, and each image it opens is closed in a finally block.
 * PixelSink paints every pixel block it receives into one target bitmap. RasterPainter paints each
 * block into a temporary bitmap and draws it onto a Canvas that bindTarget must set first.
 */
package com.belvovio.metadata.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.ChartTypeChecker;
import com.belvovio.metadata.internal.core.api.imaging.ClutBase;
import com.belvovio.metadata.internal.core.api.imaging.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.FormatSettings;
import com.belvovio.metadata.internal.core.api.imaging.Image2;
import com.belvovio.metadata.internal.core.api.imaging.InputSource2;
import com.belvovio.metadata.internal.core.api.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.api.imaging.PointF;
import com.belvovio.metadata.internal.core.api.imaging.RectangleF2;
import com.belvovio.metadata.internal.core.api.imaging.VectorImage;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.Attribute;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.DrawingScope;
import com.belvovio.metadata.internal.core.api.imaging.internal.saving.ImageSaver;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Canvas;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.PointI;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.api.imaging.internal.paint.ColorPalette;
import com.belvovio.metadata.internal.core.api.imaging.internal.paint.PaintEffect;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.render.PageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.resampling.ResamplerBase;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.api.imaging.internal.watermark.WatermarkPainter;

public final class ImageReader2 {
	/**
	 * Tries a direct load from the start of the stream; any exception from it sends the stream
	 * through loadRasterCopy, which re-encodes it first.
	 */
	public static BaseImage loadImage(Stream2 stream)  {
		BaseImage resultImage = null;
		stream.setPosition(0);
		try
		{
			resultImage = BaseImage.load(stream);
		}
		catch (Exception ex)
		{
			// The failed attempt may have moved the position, so the stream is rewound before the
			// second pass.
			stream.setPosition(0);
			resultImage = loadRasterCopy(stream);
		}
		return resultImage;
	}

	/**
	 * Opens the stream as an Image2, casts it to FormatSettings, saves it to a new stream and
	 * loads that. The opened image is closed in the finally block even when saving throws.
	 */
	public static BaseImage loadRasterCopy(Stream2 stream)  {
		stream.setPosition(0);
		FormatSettings image = (FormatSettings)Image2.open(stream);
		Stream2 copy_0 = null;
		try
		{
			copy_0 = ImageSaver.toStream(image);
		}
		finally
		{
			image.close();
		}
		// Rewinds the copy so loading reads it from its beginning, wherever saving left the
		// position.
		copy_0.setPosition(0);
		return BaseImage.load(copy_0);
	}

	/**
	 * Works like loadRasterCopy, but first resizes the opened image to the rectangle's size when
	 * either dimension is off by enough for needsResize.
	 */
	public static BaseImage loadResized(Stream2 source, RectangleF rectangle)  {
		source.setPosition(0);
		FormatSettings image = (FormatSettings)Image2.open(source);
		Stream2 copy_0 = null;
		try
		{
			ChartTypeChecker currentSize = image.getSize();
			if (needsResize(currentSize.getWidth(), rectangle.getWidth()) || needsResize(currentSize.getHeight(), rectangle.getHeight()))
			{
				// The int casts drop fractional target sizes.
				image.resize((int)rectangle.getWidth(), (int)rectangle.getHeight(), 10);
			}
			copy_0 = ImageSaver.toStream(image);
		}
		finally
		{
			image.close();
		}
		copy_0.setPosition(0);
		return BaseImage.load(copy_0);
	}

	/**
	 * True when the two values differ by more than about 5% in either direction. With current 100
	 * and target 104, the ratios are 0.96 and 1.04, so there is no resize. With target 110,
	 * 100/110 is 0.91, so it resizes.
	 */
	private static boolean needsResize(float currentSize, float targetSize)
	{
		return currentSize / targetSize < 0.95f || targetSize / currentSize < 0.95f;
	}

	/**
	 * Clamps the clip size to the source size and crops from the origin, so the clip's own X and Y
	 * are not used. A 500x200 clip on a 300x400 source gives 300x200. The palette is copied only
	 * when it has at least one colour.
	 */
	public static RasterImage cropCanvas(RasterImage sourceImage, Rectangle2 clipRectangle) {
		int height = Math.min(clipRectangle.getHeight(), sourceImage.getHeight3());
		int width = Math.min(clipRectangle.getWidth(), sourceImage.getWidth3());
		RasterImage newImage = sourceImage.cropRegionAs(new Rectangle2(0, 0, width, height), sourceImage.getPixelFormat());
		ColorPalette palette = sourceImage.getPalette();
		if (palette != null && palette.getColors().length > 0)
		{
			newImage.setPalette(palette);
		}
		return newImage;
	}

	/**
	 * A FormatSettings image is drawn directly. A VectorImage is first rendered into one, using
	 * export options built from the default key and the image's width and height. Any other type
	 * throws NotSupportedException2.
	 */
	@Deprecated
	public static BaseImage rasterizeImage(Image2 sourceImage)  {
		final InputSource2 source;
		FormatSettings physicalImage;
		if (!(sourceImage instanceof FormatSettings))
		{
			if (sourceImage instanceof VectorImage)
			{
				try
				{
					source = new InputSource2(sourceImage);
					source.setOptions((ExportOptions)sourceImage.createExportOptions(new Object[] { ClutBase.getDefaultKey(), sourceImage.getWidth(), sourceImage.getHeight() }));
					physicalImage = PageRenderer.renderPage(((VectorImage)sourceImage), source, sourceImage.getRegion());
				}
				catch (RuntimeException ex)
				{
					// A RuntimeException from rendering is logged and rethrown as
					// NotSupportedException2, with the original message appended.
					Log.error(StringHelper.concatAll(new String[] { "ImageExtension error:", ex.getMessage() }));
					throw new NotSupportedException2("This type of images are not supported at the moment!" + "\n" + ex.getMessage());
				}
			}
			else
			{
				throw new NotSupportedException2("This image is not supported at the moment");
			}
		}
		else
		{
			physicalImage = (FormatSettings)sourceImage;
		}

		try
		{
			RasterImage targetImage = new RasterImage(physicalImage.getWidth(), physicalImage.getHeight());
			PixelSink sink = new PixelSink(targetImage, physicalImage.getPalette());
			// When the image reports premultiplied components, the sink is wrapped in an Attribute
			// before drawing.
			IntPixelSink rasterPixelSink = physicalImage.getPremultiplyComponents() ? new Attribute(sink) : sink;
			final DrawingScope scope = DrawingScope.getInstance();
			// Registers the image under a key made by XORing the scope's and the image's hash
			// codes, before drawTo runs on it.
			scope.register(physicalImage, scope.hashCode() ^ physicalImage.hashCode());
			scope.drawTo(physicalImage, physicalImage.getRegion(), rasterPixelSink);
			return targetImage;
		}
		finally
		{
			// Only an image rendered here is closed; an image passed in by the caller stays open.
			if (physicalImage != sourceImage)
			{
				physicalImage.close();
			}
		}
	}

	/**
	 * Pixel sink that paints each delivered block into one bitmap, using the palette given at
	 * construction.
	 */
	public static class PixelSink implements IntPixelSink
	{
		private final RasterImage bitmap;
		private final ColorMap palette;

		PixelSink(RasterImage bitmap, ColorMap palette)
		{
			this.bitmap = bitmap;
			this.palette = palette;
		}

		@Override
		public void draw(DoubleIntPair region, int[] pixels, Point2 loc, Point2 size)
		{
			WatermarkPainter.paint(bitmap, pixels, region, palette);
		}
	}

	/**
	 * Rejects non-raster images, then builds an integer region from absolute values and hands it
	 * to the resampler. A source X of 10 with an offset X of 25 gives ox 15, and a width of -40
	 * gives w 40.
	 */
	public static void rasterizeRegion(Image2 image, RectangleF2 srcRect, PointF offset, ResamplerBase resampler)
	{
		FormatSettings rasterImage = ObjectConverter.castTo(image, FormatSettings.class);
		if (rasterImage == null)
		{
			throw new NotSupportedException2("Only raster images are supported at the moment");
		}

		int ox = ObjectConverter.doubleToInt(MathHelper.abs(srcRect.getX() - offset.getX()));
		int oy = ObjectConverter.doubleToInt(MathHelper.abs(srcRect.getY() - offset.getY()));
		int w = ObjectConverter.doubleToInt(MathHelper.abs(srcRect.getWidth()));
		int h = ObjectConverter.doubleToInt(MathHelper.abs(srcRect.getHeight()));
		DoubleIntPair delta = new DoubleIntPair(ox, oy, w, h);
		resampler.processRegion(DoubleIntPair.floor(RectangleF2.fromRectangle(delta)), rasterImage);
	}

	/**
	 * Returns the same instance, applying its pendingTransform only when the flag is true.
	 */
	public static Image2 applyStoredTransform(Image2 image, boolean applyStoredTransform)
	{
		if (applyStoredTransform)
		{
			image.applyTransform(image.pendingTransform);
		}
		return image;
	}

	/**
	 * Pixel sink that draws each block onto a Canvas, shifted by a fixed offset and by the origin
	 * region. bindTarget must run before draw, because target starts as null.
	 */
	public static class RasterPainter implements IntPixelSink
	{
		private Canvas target;
		private final DoubleIntPair origin = new DoubleIntPair();
		private final RectangleF2 offset = new RectangleF2();
		private final ColorMap options;
		private final PaintEffect effect;

		public RasterPainter(ColorMap options, RectangleF2 offset, PaintEffect effect)
		{
			this.options = options;
			this.effect = effect;
			offset.copyTo(this.offset);
		}

		@Override
		public final void draw(DoubleIntPair screen, int[] pixels, Point2 loc, Point2 size)
		{
			// Empty blocks are skipped so that no zero-sized bitmap is created.
			if (screen.getHeight() == 0 || screen.getWidth() == 0)
			{
				return;
			}

			RasterImage bitmap = new RasterImage(screen.getWidth(), screen.getHeight());
			try
			{
				// The destination is the block position plus the offset, minus the bound origin.
				// Screen X 50, offset X 10 and origin X 40 give 20.
				PointI where = new PointI(screen.getX() + ObjectConverter.doubleToInt(offset.getX()) - origin.getX(), screen.getY() + ObjectConverter.doubleToInt(offset.getY()) - origin.getY());
				// An empty pixel array leaves the new bitmap as created, and it is still drawn.
				if (pixels.length > 0)
				{
					WatermarkPainter.paint(bitmap, pixels, new DoubleIntPair(0, 0, screen.getWidth(), screen.getHeight()), options);
				}

				if (effect == null)
				{
					target.draw(bitmap, where.copy());
				}
				else
				{
					// Three points give the destination top-left, top-right and bottom-left
					// corners, so drawWithEffect maps the whole bitmap onto an unscaled rectangle
					// at where.
					PointF2 p1 = new PointF2((float)(where.getX()) + bitmap.getWidth3(), where.getY());
					PointF2 p2 = new PointF2((float)(where.getX()), (float)(where.getY()) + bitmap.getHeight3());
					PointF2[] dstPoints = new PointF2[] {PointI.toPointF(where), p1, p2};
					RectangleF srcRect = new RectangleF(0, 0, bitmap.getWidth3(), bitmap.getHeight3());
					target.drawWithEffect(bitmap, dstPoints, srcRect, 2, effect);
				}
			}
			finally
			{
				// The temporary bitmap is disposed even when drawing throws.
				bitmap.dispose();
			}
		}

		/**
		 * Stores the canvas and the region whose X and Y are subtracted from every later block
		 * position in draw.
		 */
		public final void bindTarget(Canvas target, DoubleIntPair region)
		{
			this.target = target;
			region.copyTo(origin);
		}
	}
}
