/*
 * Works out the box a CAD drawing occupies once projected to the view, computing it lazily on the
 * first call to getMin, getMax or isValid and caching it for later calls. With a supplied draw
 * context, rasterizer and viewport, ensureBounds first builds a box from the layout's extents or
 * plot window (possibly resized by adjustPlotWindow) or from the image's own extents. It then
 * projects the box's eight corners and reduces them with computeExtents. If that box is empty,
 * non-finite, at MaxVal or flat in an unaligned view, it falls back to measuring the entities
 * through the context. When built from an image and layout index, createContextFromImage makes the
 * context, viewport and rasterizer, and the entity-based bounds are always used. regenerate and
 * regenerateEntity rebuild that context and draw through it.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.cad.cadconsts.CadPlotRotation;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.cad.cadconsts.CadPlotStandardScaleType;
import com.belvovio.metadata.internal.shaded.imaging.cad.fileformats.cad.cadconsts.CadPlotType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.BoundsCalculator;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.Tolerance;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layout.MetafileRecord;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.primitives.PageSize;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.viewport.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.PointTransformer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;
import java.util.List;

/**
 * Calculates bounds of CAD image.
 */
public class CadBoundsCalculator implements BoundsCalculator
{
	/**
	 * Projected lower corner; it starts at zero and keeps its last value when neither bound source
	 * yields two points.
	 */
	private Vector3D min;
	private Vector3D max;
	/**
	 * Set only in computeBoundsFromImage, so it stays false for an instance built from an image
	 * and layout index.
	 */
	private boolean valid;
	/**
	 * Shared by all three getters so the bounds are computed once; nothing in this class resets
	 * it, so later regenerate calls do not refresh the cached box.
	 */
	private boolean boundsReady;

	@Override
	public final Vector3D getMin()
	{
		if (!this.boundsReady)
		{
			ensureBounds();
			this.boundsReady = true;
		}
		return this.min;
	}
	private void setMin(Vector3D value)
	{
		this.min = value;
	}

	@Override
	public final Vector3D getMax()
	{
		if (!boundsReady)
		{
			ensureBounds();
			boundsReady = true;
		}
		return this.max;
	}
	private void setMax(Vector3D value)
	{
		this.max = value;
	}

	@Override
	public final boolean isValid()
	{
		if (!boundsReady)
		{
			ensureBounds();
			boundsReady = true;
		}
		return this.valid;
	}

	private void setValid(boolean value)
	{
		this.valid = value;
	}

	/**
	 * Supplied by the first constructor or rebuilt by createContextFromImage, which replaces it
	 * together with rasterizer and viewport.
	 */
	private CadDrawContext context;

	private LayoutBase rasterizer;

	/**
	 * When present, enabled and carrying a layout, its layout supplies the extents and plot
	 * settings read by computeBoundsFromImage.
	 */
	private MetafileRecord viewport;

	private boolean fromImage;
	private CadImage cadImage;
	/**
	 * Zero selects model space in createContextFromImage; any other index selects paper space.
	 */
	private int layoutIndex = 0;
	private static final float EPSILON = 0.0001f;
	/**
	 * Coordinates within EPSILON of plus or minus this value are treated as infinite extents.
	 */
	private static final double MaxVal = 100000000000000000000.0;

	/**
	 * Initializes a new instance of the {@link CadBoundsCalculator}
	 * class.
	 *
	 * @param context  Draw context.
	 * @param rasterizer  Rasterizer.
	 * @param viewport  Viewport
	 */
	public CadBoundsCalculator(CadDrawContext context, LayoutBase rasterizer, MetafileRecord viewport)
	{
		// Chaining to the private constructor starts both bounds at zero before the fields are
		// filled.
		this();
		this.context = context;
		this.rasterizer = rasterizer;
		this.viewport = viewport;
	}

	public CadBoundsCalculator(CadImage image, int layoutId)
	{
		this();
		// Makes ensureBounds build the context itself and always take the entity-based bounds.
		fromImage = true;
		cadImage = image;
		layoutIndex = layoutId;
	}

	/**
	 * Prevents a default instance of the <see cref="CadBoundsCalculator" /> class from being created.
	 */
	private CadBoundsCalculator()
	{
		setMin(Vector3D.zero());
		setMax(Vector3D.zero());
	}

	/**
	 * Determines whether the is near infinity the specified number.
	 *
	 * @param number  The number.
	 * @return  <c>True</c> if number is near minus or plus infinity.
	 */
	@Override
	public final boolean isNearInfinity(double number)
	{
		// At a magnitude of 1e20, neighbouring doubles lie thousands of units apart, so in
		// practice this test matches only exactly -MaxVal or MaxVal; 1e20 matches, while 9.99e19
		// does not.
		return MathUtils.abs(number + MaxVal) < EPSILON || (MathUtils.abs(number - MaxVal) < EPSILON);
	}

	private void createContextFromImage()
	{
		// Each call builds a fresh context, so state set on an earlier context, such as its view
		// matrix, is not carried over.
		context = new CadDrawContext(cadImage, 0);
		context.spaceMode = layoutIndex == 0 ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;

		try
		{
			LayoutOptions layoutOptions = null;

			// The one-element arrays act as out parameters: resolveLayout writes the resolved
			// viewport and layout options into slot 0, and they are copied back below.
			MetafileRecord[] viewRef = {viewport};
			LayoutOptions[] layoutRef = {layoutOptions};

			context.resolveLayout(layoutIndex, viewRef, layoutRef);
			viewport = viewRef[0];
			layoutOptions = layoutRef[0];

			rasterizer = new LayoutBase(context.getImage(), layoutOptions, viewport, new CadRasterizationOptions());
		}
		catch (RuntimeException argumentException)
		{
			// If resolving the layout throws, a rasterizer without layout options or viewport is
			// used instead, and the viewport field keeps its earlier value.
			rasterizer = new LayoutBase(context.getImage(), null, null, new CadRasterizationOptions());
		}
	}

	/**
	 * Ensures the bounds property have correct values.
	 */
	private void ensureBounds()
	{

		// Stays true on the image path, where the flat-box test below does not matter because
		// fromImage alone forces extractBounds.
		boolean hasZ = true;

		// On the image path min and max are not computed first, so they stay at zero or their
		// earlier values until extractBounds replaces them; on the other path, a projected box of
		// (0,0)-(0,0) in X and Y still triggers the entity fallback.
		if (fromImage)
			this.createContextFromImage();
		else
			hasZ = computeBoundsFromImage();

		// Take the bounds from the entities when the image has no entities, the bounds are zero, invalid,
		// a plane that is not aligned to the view, near infinity, or the context was created from the image.
		if (context.isEmpty() || context.getOptions() == null
				|| (MathUtils.abs(min.getX4()) < EPSILON && MathUtils.abs(min.getY4()) < EPSILON && MathUtils.abs(max.getX4()) < EPSILON && MathUtils.abs(max.getY4()) < EPSILON)
				|| !isValidBox(min) || !isValidBox(max)
				|| (!ViewTransforms.isAlignedToView(context, true) && (!hasZ || (MathUtils.abs(min.getZ()) < EPSILON && MathUtils.abs(max.getZ()) < EPSILON)))
				|| Tolerance.areEqual(max.getY4(), MaxVal, EPSILON)
				|| Tolerance.areEqual(max.getX4(), MaxVal, EPSILON)
				|| Tolerance.areEqual(min.getX4(), -MaxVal, EPSILON)
				|| Tolerance.areEqual(min.getY4(), -MaxVal, EPSILON) || fromImage)
			extractBounds();

	}

	private void extractBounds()
	{
		// The rasterizer is attached and the context prepared before measuring, the same order
		// regenerate uses before drawing.
		context.setRasterizer(rasterizer);

		context.prepare();
		// Item 0 is taken as the lower corner and item 1 as the upper; with a null list or fewer
		// than two points, min and max keep the values from computeBoundsFromImage or zero.
		List points = context.computeBounds(this.rasterizer.getEntities(), this.rasterizer.getBlockHandle(), true);
		if (points != null && points.size() > 1)
		{
			setMin(((Vector3D) points.get(0)));
			setMax(((Vector3D) points.get(1)));
		}
	}

	@Override
	public final void regenerate()
	{
		// Recreate the draw context from the image.
		this.createContextFromImage();

		// The base view matrix is set on the new context before preparing, so drawing uses it
		// rather than any matrix from an earlier context.
		context.setViewMatrix(ViewTransforms.getBaseViewMatrix(context));
		context.setRasterizer(rasterizer);
		context.prepare();

		// Draws every entity of the rasterizer's block; the cached bounds are not recomputed
		// because boundsReady is left unchanged.
		context.draw(rasterizer.getEntities(), rasterizer.getBlockHandle(), true, true);
	}

	@Override
	public final void regenerateEntity(int i)
	{
		// Recreate the draw context from the image.
		this.createContextFromImage();

		context.setViewMatrix(ViewTransforms.getBaseViewMatrix(context));
		context.setRasterizer(rasterizer);
		context.prepare();

		// Only entity i of the image is drawn, always under the Model layout's block record
		// whatever layoutIndex is; an i outside the entity array throws
		// ArrayIndexOutOfBoundsException.
		context.draw(new CadEntityBase[] { context.getImage().getEntities()[i] }, context.getImage().getLayouts().get_Item("Model").getBlockTableRecordHandle(), true, true);
	}

	/**
	 * Checks X and Y only; a NaN or infinite Z still passes.
	 */
	private static boolean isValidBox(Vector3D _min)
	{
		// NaN values and infinite values are invalid.
		// Such values are not suitable for projection and transformation operations.
		return !(DoubleUtils.isNaN(_min.getX4()) ||
				DoubleUtils.isNaN(_min.getY4()) ||
				DoubleUtils.isInfinity(_min.getX4()) ||
				DoubleUtils.isInfinity(_min.getY4()));
	}

	/**
	 * Computes the extents.
	 *
	 * @return  Whether the bounds have a Z extent.
	 */
	private boolean computeBoundsFromImage()
	{
		// Returned as false only when both Z extents are within EPSILON of zero.
		boolean hasZ = true;
		CadImage image = context.getImage();
		PageSize page = context.getPageSize();

		Point3D minPoint;
		Point3D maxPoint;

		int imageHeight;

		// A viewport counts only when present, enabled and carrying a layout; otherwise the
		// image's own extents are used.
		if ((viewport != null) && !viewport.disabled && (viewport.layout != null))
		{
			minPoint = new Point3D(viewport.layout.getMinExtents().getX(), viewport.layout.getMinExtents().getY(), viewport.layout.getMinExtents().getZ());
			maxPoint = new Point3D(viewport.layout.getMaxExtents().getX(), viewport.layout.getMaxExtents().getY(), viewport.layout.getMaxExtents().getZ());

			if (context.getOptions() != null)
			{
				// Plot type ordinal 4 switches to the two plot-window corners, which are built
				// from X and Y only.
				if (!context.getOptions().getExportAllLayoutContent() && (short) viewport.layout.getPlotType().ordinal() == 4)
				{
					minPoint = new Point3D(viewport.layout.getPlotWindowArea1().getX(), viewport.layout.getPlotWindowArea1().getY());
					maxPoint = new Point3D(viewport.layout.getPlotWindowArea2().getX(), viewport.layout.getPlotWindowArea2().getY());
				}

				if (!context.getOptions().getExportAllLayoutContent())
				{
					Point3D minPointTemp = minPoint;
					Point3D maxPointTemp = maxPoint;

					// adjustPlotWindow changes the upper corner through its setters on the same
					// Point3D objects the arrays hold, so the change reaches maxPoint without
					// reading the arrays back.
					adjustPlotWindow(viewport.layout, new Point3D[] {minPointTemp}, new Point3D[] {maxPointTemp});
					minPoint = minPointTemp;
					maxPoint = maxPointTemp;
				}
			}

			// if there are some infinite points - then take bounds from image's bounds
			if (image.getMinPoint() != null)
			{
				// The tests look at the layout extents, not at minPoint, so a coordinate taken
				// from the plot window is also overwritten when the matching extent is near
				// infinity.
				if (isNearInfinity(viewport.layout.getMinExtents().getX()))
					minPoint.setX(image.getMinPoint().getX());
				if (isNearInfinity(viewport.layout.getMinExtents().getY()))
					minPoint.setY(image.getMinPoint().getY());
				if (isNearInfinity(viewport.layout.getMinExtents().getZ()))
					minPoint.setZ(image.getMinPoint().getZ());
			}
			if (image.getMaxPoint() != null)
			{
				if (isNearInfinity(viewport.layout.getMaxExtents().getX()))
					maxPoint.setX(image.getMaxPoint().getX());
				if (isNearInfinity(viewport.layout.getMaxExtents().getY()))
					maxPoint.setY(image.getMaxPoint().getY());
				if (isNearInfinity(viewport.layout.getMaxExtents().getZ()))
					maxPoint.setZ(image.getMaxPoint().getZ());
			}
			// On this path the height comes from the layout's plot paper size, not from the image.
			imageHeight = TypeConverter.toInt32(Double.valueOf(viewport.layout.getPlotPaperSize().getHeight()), 14);
		}
		else
		{
			try
			{
				// A missing or failing image point surfaces as a RuntimeException; the lower
				// corner then falls back to the origin with weight 1.
				minPoint = new Point3D(image.getMinPoint().getX(), image.getMinPoint().getY(), image.getMinPoint().getZ());
			}
			catch (RuntimeException unused)
			{
				minPoint = new Point3D(0.0, 0.0, 0.0, 1.0);
			}

			try
			{
				maxPoint = new Point3D(image.getMaxPoint().getX(), image.getMaxPoint().getY(), image.getMaxPoint().getZ());
			}
			catch (RuntimeException unused)
			{
				// The upper corner falls back to the page width and height, or to the origin when
				// there is no page, which gives an empty box.
				if (page != null)
				{
					maxPoint = new Point3D(page.getWidth(), page.getHeight(), 0.0, 1.0);
				}
				else
				{
					maxPoint = new Point3D(0.0, 0.0, 0.0, 1.0);
				}
			}

			try
			{
				imageHeight = image.getHeight();
			}
			catch (RuntimeException unused)
			{
				imageHeight = TypeConverter.toInt32(Float.valueOf(page.getHeight()), 13);
			}
		}
		// A height equal to either int limit marks the bounds as not valid; every other height,
		// including zero or negative, counts as valid.
		setValid((imageHeight != Integer.MIN_VALUE) && (imageHeight != Integer.MAX_VALUE));

		// Example: Z extents 0 and 0.00005 are both under EPSILON, so the box is treated as flat.
		if ((MathUtils.abs(minPoint.getZ()) < EPSILON) && (MathUtils.abs(maxPoint.getZ()) < EPSILON))
			hasZ = false;

		com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Point3D> vertices = new com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<>();

		// All eight corners are listed, each axis taking its min or max, so the projected extents
		// cover the whole box even when the view rotates it; projecting only the two diagonal
		// corners could miss the outermost ones.
		vertices.addItem(new Point3D(minPoint.getX(), minPoint.getY(), minPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(minPoint.getX(), minPoint.getY(), maxPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(minPoint.getX(), maxPoint.getY(), minPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(minPoint.getX(), maxPoint.getY(), maxPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(maxPoint.getX(), minPoint.getY(), minPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(maxPoint.getX(), minPoint.getY(), maxPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(maxPoint.getX(), maxPoint.getY(), minPoint.getZ(), 1.0));
		vertices.addItem(new Point3D(maxPoint.getX(), maxPoint.getY(), maxPoint.getZ(), 1.0));

		TransformationMatrix tempMatrix = ViewTransforms.getViewTransform(context, false, false, true);
		com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Vector3D> positions = new com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<>();

		Iterator<Point3D> iterator = vertices.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Point3D v = iterator.next();
				// transform changes v in place with the view matrix; the context transform is then
				// applied to produce the stored position.
				v.transform(tempMatrix);
				positions.addItem(PointTransformer.transform(v, context.getTransform()));
			}
		}
		finally
		{
			// Release the enumerator if it holds resources
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Vector3D> extents = computeExtents(positions);

		if (extents != null && extents.size() > 1)
		{
			setMin((Vector3D) extents.get_Item(0));
			setMax((Vector3D) extents.get_Item(1));
		}

		return hasZ;
	}

	/**
	 * Computes extents of given bounding box.
	 *
	 * @param bbox Bounding box.
	 * @return  Extents of given bounding box.
	 */
	public static com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Vector3D> computeExtents(com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Vector3D> bbox)
	{
		// Starting values are inverted so the first accepted vertex sets every bound; with an
		// empty list or all vertices rejected, the result is the inverted pair (MAX,MAX,MAX) and
		// (-MAX,-MAX,-MAX).
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;

		Iterator<Vector3D> iterator = bbox.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Vector3D vertex = iterator.next();
				// A vertex with any X4, Y4 or Z of magnitude exactly Double.MAX_VALUE is skipped,
				// so such coordinates do not stretch the extents.
				if (MathUtils.abs(vertex.getX4()) != Double.MAX_VALUE
						&& MathUtils.abs(vertex.getY4()) != Double.MAX_VALUE
						&& MathUtils.abs(vertex.getZ()) != Double.MAX_VALUE) {
					// Example: vertices (1,2,0) and (3,-1,5) give min (1,-1,0) and max (3,2,5).
					minX = MathUtils.min(minX, vertex.getX4());
					minY = MathUtils.min(minY, vertex.getY4());
					minZ = MathUtils.min(minZ, vertex.getZ());

					maxX = MathUtils.max(maxX, vertex.getX4());
					maxY = MathUtils.max(maxY, vertex.getY4());
					maxZ = MathUtils.max(maxZ, vertex.getZ());
				}
			}
		}
		finally
		{
			// Release the enumerator if it holds resources
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Always returns exactly two items, lower corner first.
		com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<Vector3D> positions = new com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List<>();
		positions.addItem(new Vector3D(minX, minY, minZ));
		positions.addItem(new Vector3D(maxX, maxY, maxZ));

		return positions;
	}

	static void adjustPlotWindow(CadLayout layout, Point3D[] minPointRef, Point3D[] maxPointRef)
	{
		// Resizing applies only for scaled-to-fit, for 1:1 scale with bit 16 of the plot layout
		// flag set, or for the Extents plot type; other layouts leave both corners unchanged.
		if ((layout.getStandardScaleType() == CadPlotStandardScaleType.ScaledToFit) || ((layout.getStandardScaleType() == CadPlotStandardScaleType.Scale1To1) && ((layout.getPlotLayoutFlag() & 16) == 0x10)) || (layout.getPlotType() == CadPlotType.Extents))
		{
			double width = 0.0;
			double height = 0.0;
			double scale = 1.0;
			// With plot layout flag 16 the standard scale factor is used, otherwise the custom print scale when its denominator is usable
			if ((layout.getPlotLayoutFlag() & 16) == 0x10)
				scale = layout.getStandardScaleTypeFactor();
			else
			if ((layout.getCustomPrintScaleDenominator() != 0.0f) && !DoubleUtils.isNaN(layout.getCustomPrintScaleDenominator()) && !DoubleUtils.isInfinity(layout.getCustomPrintScaleDenominator()))
				scale = layout.getCustomPrintScaleNumerator() / layout.getCustomPrintScaleDenominator();
			else
				scale = layout.getStandardScaleTypeFactor();

			// A non-finite or zero scale would make the divisions below meaningless, so it falls
			// back to 1.
			if (DoubleUtils.isInfinity(scale) || DoubleUtils.isNaN(scale) || (scale == 0.0))
				scale = 1.0;
			// Width subtracts the bottom and top sizes from the paper width, and height subtracts
			// getRightSideSize twice from the paper height; a 90-degree rotation swaps the two.
			// With units other than millimetres or inches, width and height stay 0.
			if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInMillimeters)
			{
				if ((layout.getPlotRotation() == CadPlotRotation.NoRotation) || (layout.getPlotRotation() == CadPlotRotation.UpsideDown))
				{
					// Example: paper 297 by 210, all margins 5, scale 2 and no rotation give width
					// (297-5-5)/2 = 143.5 and height (210-5-5)/2 = 100.
					width = (layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / scale;
					height = (layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / scale;
				}
				if ((layout.getPlotRotation() == CadPlotRotation.Clockwise90Degrees) || (layout.getPlotRotation() == CadPlotRotation.Counterclockwise90Degrees))
				{
					width = (layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / scale;
					height = (layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / scale;
				}
			}
			if (layout.getPlotPaperUnits() == CadPlotPaperUnits.PlotInInches)
			{
				// Multiplying the scale by 25.4, the millimetres in an inch, divides the same
				// paper sums by an extra 25.4.
				scale = scale * 25.4;
				if ((layout.getPlotRotation() == CadPlotRotation.NoRotation) || (layout.getPlotRotation() == CadPlotRotation.UpsideDown))
				{
					width = (layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / scale;
					height = (layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / scale;
				}
				if ((layout.getPlotRotation() == CadPlotRotation.Clockwise90Degrees) || (layout.getPlotRotation() == CadPlotRotation.Counterclockwise90Degrees))
				{
					width = (layout.getPlotPaperSize().getHeight() - layout.getRightSideSize() - layout.getRightSideSize()) / scale;
					height = (layout.getPlotPaperSize().getWidth() - layout.getBottomSize() - layout.getTopSize()) / scale;
				}
			}
			Point3D maxLimit = new Point3D(layout.getMaxLimits().getX(),layout.getMaxLimits().getY());
			Point3D minLimit = new Point3D(layout.getMinLimits().getX(),layout.getMinLimits().getY());
			// Tolerance for MinLimits,MaxLimits based PlotArea().Width,PlotArea().Height comparision with MinPoint,MaxPoint based calculated value
			double maxTolerance = 1.2;
			double minTolerance = 0.8;

			// Either axis out of range counts for each source; a zero-width window gives an
			// infinite ratio, which is out of range, while 0/0 gives NaN, which is in range.
			// Example: width 200 against a window 100 wide gives ratio 2, but limits spanning 190
			// give 1.05, and with an in-range height ratio the window is kept.
			if ((((width / (maxPointRef[0].getX() - minPointRef[0].getX()) < minTolerance) || (width / (maxPointRef[0].getX() - minPointRef[0].getX()) > maxTolerance)) || ((height / (maxPointRef[0].getY() - minPointRef[0].getY()) < minTolerance) || (height / (maxPointRef[0].getY() - minPointRef[0].getY()) > maxTolerance))) && (((width / (maxLimit.getX() - minLimit.getX()) < minTolerance) || (width / (maxLimit.getX() - minLimit.getX()) > maxTolerance)) || ((height / (maxLimit.getY() - minLimit.getY()) < minTolerance) || (height / (maxLimit.getY() - minLimit.getY()) > maxTolerance))))
			{
				// Only the upper corner moves: the window keeps its lower corner and takes the
				// computed width and height.
				maxPointRef[0].setX(minPointRef[0].getX() + width);
				maxPointRef[0].setY(minPointRef[0].getY() + height);
			}
		}
	}
}
