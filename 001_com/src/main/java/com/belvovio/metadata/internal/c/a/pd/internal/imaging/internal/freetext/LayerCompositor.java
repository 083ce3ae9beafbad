package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.imaging.internal.blend.BlendMode;
import com.belvovio.metadata.internal.imaging.internal.blend.BlendModes;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

/**
 * Provides access to pixel data or renders pixels of source image; pixels will be rendered with specified settings of layer
 */
public class LayerCompositor implements PixelProcessor
{
	private final Point2 offset = new Point2();
	private final Rectangle2 bounds = new Rectangle2();
	private final PixelProcessor source;
	/**
	 * Set true only by the DataLoader constructors, which read through a PixelCollector. Otherwise
	 * it stays false and the source is asked directly.
	 */
	private boolean prerendered;
	private final long mode;
	private final byte opacity;
	private PixelPipeline reader;
	private final boolean useFastBlend;
	private final PixelBlender blender;

	/**
	 * Initializes a new instance for the prerendered pixel data
	 * @param reader The reactor.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 */
	public LayerCompositor(DataLoader reader, Rectangle2 bounds, long blendMode, byte opacity)
	{
		this(reader, bounds, blendMode, opacity, new Point2(), true);
	}

	/**
	 * Initializes a new instance for the prerendered pixel data
	 * @param reader The reactor.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 * @param shift The source bounds offset
	 */
	public LayerCompositor(DataLoader reader, Rectangle2 bounds, long blendMode, byte opacity, Point2 shift)
	{
		this(reader, bounds, blendMode, opacity, shift, true);
	}

	/**
	 * Initializes a new instance for the prerendered pixel data
	 * @param reader The reactor.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 * @param shift The source bounds offset
	 * @param useFastBlend true if a quick pixel blending needed; false if the source opacity takes account.
	 */
	public LayerCompositor(DataLoader reader, Rectangle2 bounds, long blendMode, byte opacity, Point2 shift, boolean useFastBlend)
	{
		bounds.CloneTo(this.bounds);
		shift.CloneTo(this.offset);
		this.useFastBlend = useFastBlend;
		mode = blendMode;
		this.opacity = opacity;
		this.prerendered = true;

		// prepare prerendered pixel data for blending though pixel processor
		source = new PixelCollector();
		this.reader = new PixelPipeline(reader, source);
		// Fast blending selects alphaBlender. Otherwise opaqueBlender keeps the background alpha.
		blender = this.useFastBlend ? alphaBlender : opaqueBlender;
	}

	/**
	 * Initializes a new instance for the processed pixel data
	 * @param source The pixel source.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 */
	public LayerCompositor(PixelProcessor source, Rectangle2 bounds, long blendMode, byte opacity)
	{
		this(source, bounds, blendMode, opacity, new Point2(), true);
	}

	/**
	 * Initializes a new instance for the processed pixel data
	 * @param source The pixel source.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 * @param shift The source bounds offset
	 */
	public LayerCompositor(PixelProcessor source, Rectangle2 bounds, long blendMode, byte opacity, Point2 shift)
	{
		this(source, bounds, blendMode, opacity, shift, true);
	}

	/**
	 * Initializes a new instance for the processed pixel data
	 * @param source The pixel source.
	 * @param bounds The source bounds in the image
	 * @param blendMode The blend mode of source data in image
	 * @param opacity The opacity of blended source pixels in range [0..255]
	 * @param shift The source bounds offset
	 * @param useFastBlend true if a quick pixel blending needed; false if the source opacity takes account.
	 */
	public LayerCompositor(PixelProcessor source, Rectangle2 bounds, long blendMode, byte opacity, Point2 shift, boolean useFastBlend)
	{
		// Bounds and shift are copied, so the caller's objects can change later without affecting
		// this one.
		bounds.CloneTo(this.bounds);
		this.useFastBlend = useFastBlend;
		mode = blendMode;
		blender = this.useFastBlend ? alphaBlender : opaqueBlender;
		this.opacity = opacity;
		shift.CloneTo(this.offset);
		this.source = source;
	}

	/**
	 * Process colors of the image.
	 * @param renderingBounds The rendering process bounds.
	 * @param sourcePixels The source pixels.
	 * @param sourceOffset The pixels offset indicates how many pixels has been skipped.
	 * @param sourceStride The pixels stride indicates the count of pixels on each scan line.
	 */
	@Override
	public final void process(Rectangle2 renderingBounds, int[] sourcePixels, Point2 sourceOffset, Point2 sourceStride)
	{
		// The source is rendered even when nothing overlaps; blending is skipped in that case.
		Rectangle2 intersection = Rectangle2.intersect(renderingBounds, bounds);
		PixelResult<int[], Rectangle2> data = renderSource(renderingBounds);
		if (!intersection.isEmpty()) {
			blendInto(sourcePixels, renderingBounds, (int[]) data.getFirst(), (Rectangle2) data.getSecond(), mode, opacity, blender);
		}
	}

	private interface PixelBlender
	{
		/**
		 * Blends the pixels
		 * @param mode The blend mode.
		 * @param backgroundPixel The color of background pixel.
		 * @param foregroundPixel The color of foreground pixel.
		 * @param totalOpacity The resulting opacity.
		 * @return The blended pixel.
		 */
		int blend(BlendMode mode, int backgroundPixel, int foregroundPixel, byte totalOpacity);
	}

	/**
	 * The opaque blender blends base pixels ignoring alpha components and postprocess result by adding alpha component of the background pixel to the result.
	 */
	public static PixelBlender opaqueBlender = new LayerCompositor.PixelBlender()
	{
		@Override
		public int blend(BlendMode mode, final int backgroundPixel, final int foregroundPixel, byte totalOpacity)
		{
			// The background alpha is kept, and only the colour channels come from the alpha
			// blend.
			return backgroundPixel & 0xff000000
					| (alphaBlender.blend(mode, backgroundPixel, foregroundPixel, totalOpacity)
							& 0x00ffffff);
		}
	};

	/**
	 * The alpha blender blends base pixels as transparent pixels.
	 */
	public static PixelBlender alphaBlender = new LayerCompositor.PixelBlender()
	{
		@Override
		public int blend(final BlendMode mode, final int backgroundPixel,
				final int foregroundPixel, final byte totalOpacity) {
			// A fully transparent foreground pixel leaves the background unchanged.
			if ((foregroundPixel & 0xff000000) == 0x00000000)
				return backgroundPixel;

			return mode.blendPixel(backgroundPixel, foregroundPixel, totalOpacity);
		}
	};

	private PixelResult<int[], Rectangle2> renderSource(Rectangle2 renderingBounds)
	{
		Rectangle2 intersection = Rectangle2.intersect(renderingBounds, bounds);
		// The source region is the intersection moved into source space. For bounds left 10,
		// intersection left 15 and offset 2, the source x is 7.
		Rectangle2 sourceData = new Rectangle2(intersection.getLeft() - bounds.getLeft() + offset.getX(),
				intersection.getTop() - bounds.getTop() + offset.getY(), intersection.getWidth(), intersection.getHeight());
		Rectangle2 locatedBounds = new Rectangle2(intersection.getLeft(), intersection.getTop(), intersection.getWidth(), intersection.getHeight());

		// the prerendered pixels should be read from pixel reactor
		if (prerendered) {
			DrawingUtils.processRegion(sourceData, reader);
			return new PixelResult<>(((PixelCollector) source).getPixels(), locatedBounds);
		}

		// process pixels from the source
		int[] sourceBuffer = new int[renderingBounds.getWidth() * renderingBounds.getHeight()];
		source.process(renderingBounds, sourceBuffer,
				new Point2(renderingBounds.getLeft() + offset.getX(), renderingBounds.getTop() + offset.getY()),
				new Point2(renderingBounds.getRight() + offset.getX(), renderingBounds.getBottom() + offset.getY()));

		return new PixelResult<>(sourceBuffer, renderingBounds);
	}

	private static void blendInto(int[] backgroundPixels, Rectangle2 backgroundBounds, int[] foregroundPixels, Rectangle2 foregroundBounds,
			long blendModeId, byte opacity, PixelBlender blender)
	{
		// prepare pixel data for rendering
		BlendMode blendMode = BlendModes.forId(blendModeId);

		// process all scanlines on intersection of rendering and background bounds
		final int endLine = foregroundBounds.getRight();
		final int top = foregroundBounds.getTop();
		final int bottom = foregroundBounds.getBottom();
		// Walks column by column. Both offsets are row-major, using each buffer's own width as the
		// stride.
		for (int x = foregroundBounds.getLeft(); x < endLine; x += 1) {
			for (int y = top; y < bottom; y += 1) {
				// Every foreground point must lie inside the background bounds, or this index
				// leaves the array.
				int backgroundOffset = (x - backgroundBounds.getLeft()) + (y - backgroundBounds.getTop()) * backgroundBounds.getWidth();
				int foregroundOffset = (x - foregroundBounds.getLeft()) + (y - top) * foregroundBounds.getWidth();
				backgroundPixels[backgroundOffset] = blender.blend(blendMode, backgroundPixels[backgroundOffset], foregroundPixels[foregroundOffset], opacity);
			}
		}
	}
}
