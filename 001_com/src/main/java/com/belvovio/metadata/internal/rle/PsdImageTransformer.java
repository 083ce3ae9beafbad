/*
 * Applies geometric edits to a PSD image and its layers through the ImageTransformer interface:
 * rotate-flip, resize by size or by scale, and free rotation. The image is held weakly, and each
 * public method first fetches it and quietly does nothing once it has been collected. When the
 * image has no layers, rotate-flip and resize act on the raster as a whole. Otherwise each layer
 * is transformed on its own, vector path resources are updated for rotate-flip, and the header
 * width and height are rewritten to match. Resizing runs under the image's syncRoot lock and ends
 * by installing a fresh LayeredDataLoader on the image.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.ImageException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.codec2.ImageTransformer;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.codec2.RasterResizer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WeakHashReference;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PathTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.shapeGeometry.VectorPathResource;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public class PsdImageTransformer implements ImageTransformer
{
	/**
	 * Held weakly so this transformer does not keep the image alive; every method that reads it
	 * checks for null first.
	 */
	private final WeakHashReference<PsdImage> imageRef;

	public PsdImageTransformer(PsdImage image)
	{
		this.imageRef = new WeakHashReference<PsdImage>(image);
	}

	@Override
	public final void rotateFlip(int value)
	{
		// These two values return at once with nothing changed; per swapsDimensions, both keep
		// width and height as they are.
		if ((value == 0) || (value == 14))
		{
			return;
		}

		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		// Iterates over a copy of the image's layer array rather than the array itself.
		List<PsdLayer> layers = new List<PsdLayer>(image.getLayers());

		// Without layers, the raster rotates as a whole and the header is not changed by this
		// method.
		if (layers.size() == 0)
		{
			image.rotateFlipRaster(value);
		}
		else
		{
			Iterator iterator = layers.iterator();

			try
			{
				while (iterator.hasNext())
				{
					PsdLayer layer = (PsdLayer)iterator.next();
					// The rotated canvas size is computed from the image width and height. It is
					// passed to both transform overloads, one taking integer points and one taking
					// double-precision points.
					Point imageSize = com.belvovio.metadata.internal.shaded.imaging.cad.internal.sizing.RotationHelper.getRotatedSize(image.getWidth(), image.getHeight(), value);
					com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.transform(layer, value, Point.getEmpty(), imageSize);
					com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.transform(layer, value, com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD.getEmpty(), new com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD(imageSize));
				}
			}
			finally
			{
				if (TypeConverter.is(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}

			rotateFlipPaths(value);

			// For odd values the header's width and height are exchanged through a temporary; even
			// values leave them unchanged.
			if (swapsDimensions(value))
			{
				int temp = image.getHeader().getWidth();
				image.getHeader().setWidth(image.getHeader().getHeight());
				image.getHeader().setHeight(temp);
			}
		}
	}

	@Override
	public final void resize(int newWidth, int newHeight, int method)
	{
		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		// Scales are old size over new size, so shrinking 200 pixels to 100 gives xScale 2.0.
		double xScale = (double)image.getWidth() / newWidth;
		double yScale = (double)image.getHeight() / newHeight;
		resizeLayers(newWidth, newHeight, xScale, yScale, method);
	}

	@Override
	public final void resizeByScale(double xScale, double yScale, int method)
	{
		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		// This is the inverse of resize: the new size is the current size divided by the scale and
		// rounded, so 200 pixels at xScale 2.0 becomes 100.
		int imageWidth = TypeConverter.toInt32(MathUtils.round(image.getWidth() / xScale));
		int imageHeight = TypeConverter.toInt32(MathUtils.round(image.getHeight() / yScale));
		resizeLayers(imageWidth, imageHeight, xScale, yScale, method);
	}

	@Override
	public final void rotate(float radians, boolean b, Color color)
	{
		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		for (PsdLayer layer : image.getLayers())
		{
			// Bounds are cloned so the center computed next reflects the layer as it was before
			// rotation.
			Rectangle bounds = layer.getBounds().Clone();
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD offset = new com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD();
			// Despite its name, this holds the center of the layer's bounds; bounds with left 10
			// and width 20 give x = 20.0.
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD imageSize = new com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD(bounds.getLeft() + (bounds.getWidth() / 2.0), bounds.getTop() + (bounds.getHeight() / 2.0));

			// The layer is rotated between two LayerTransformer.transform calls, the first with
			// the image background color and the second with the color passed in.
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.transform(layer, image.getBackgroundColor());
			layer.rotate(radians, b, color);
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.transform(layer, color);

			// When b is false the offset stays as constructed, so the final transform uses the old
			// center with no shift.
			if (b)
			{
				// Offset of the rotated layer's center from its former center.
				com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD.subtract(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.geometry.PointD(layer.getLeft() + (layer.getWidth() / 2.0), layer.getTop() + (layer.getHeight() / 2.0)), imageSize).cloneTo(offset);
			}

			// Applies the rotation angle about the former center, shifted by the offset where one
			// was computed.
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.transform(layer, radians, imageSize, offset);
		}
	}

	@Override
	public final void crop(Rectangle bounds)
	{
	}

	/**
	 * Acts only when the layer casts to AdjustmentLayer; other layers are left untouched. Both
	 * quadrilaterals are inverse-translated by imageSize before updateTransform runs, so the
	 * transform is rebuilt from the updated pair.
	 */
	public static void inverseTranslateLayer(PsdLayer layer, Point imageSize)
	{
		com.belvovio.metadata.internal.shaded.imaging.cad.internal.adjustment.AdjustmentLayer adjustmentLayer = TypeConverter.<com.belvovio.metadata.internal.shaded.imaging.cad.internal.adjustment.AdjustmentLayer>cast(layer, com.belvovio.metadata.internal.shaded.imaging.cad.internal.adjustment.AdjustmentLayer.class);

		if (adjustmentLayer != null)
		{
			adjustmentLayer.setSourceQuadrilateral(com.belvovio.metadata.internal.core.engine.cad.internal.geometry.Quadrilateral.inverseTranslate(adjustmentLayer.getSourceQuadrilateral(), Point.to_PointF(imageSize)));
			adjustmentLayer.setTargetQuadrilateral(com.belvovio.metadata.internal.core.engine.cad.internal.geometry.Quadrilateral.inverseTranslate(adjustmentLayer.getTargetQuadrilateral(), Point.to_PointF(imageSize)));
			adjustmentLayer.updateTransform();
		}
	}

	/**
	 * Reuses the caller's ScaleTransform by setting its bounds, scaling and reading them back, so
	 * the result depends on that transform's center. Width and height are floored at 1, so a
	 * scaled width of 0 becomes 1 and no layer ends with empty bounds.
	 */
	private static Rectangle scaleBounds(com.belvovio.metadata.internal.shaded.imaging.cad.internal.sizing.ScaleTransform transform, Rectangle bounds, double xScale, double yScale)
	{
		transform.setBounds(bounds);
		transform.scale(xScale, yScale, 0);
		Rectangle result = transform.getBounds();

		return new Rectangle(result.getLeft(), result.getTop(), MathUtils.max(1, result.getWidth()), MathUtils.max(1, result.getHeight()));
	}

	// Odd rotate-flip types turn the image by 90 or 270 degrees and so swap width and height.
	private static boolean swapsDimensions(int value)
	{
		switch (value)
		{
			case 0:
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
			case 14:
				return false;
			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
			case 13:
			case 15:
				return true;
			default:
				throw new ImageException("Unsupported rotate flip operation.");
		}
	}

	private void rotateFlipPaths(int value)
	{
		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		// Each VectorPathResource among the image resources is transformed with the current image
		// width and height; other resources are skipped.
		for (PsdResource resource : image.getResources())
		{
			if (TypeConverter.isInstanceOf(resource, VectorPathResource.class))
			{
				PathTransformer pathTransformer = new PathTransformer((VectorPathResource)resource, image.getWidth(), image.getHeight());
				pathTransformer.transform(value);
			}
		}
	}

	private void resizeLayers(int newWidth, int newHeight, double xScale, double yScale, int method)
	{
		PsdImage image = imageRef.get();

		if (image == null)
		{
			return;
		}

		// Holding syncRoot makes the layer bounds, header size and data loader change as one step
		// for any other code locking the same object.
		synchronized (image.syncRoot)
		{
			PsdLayer[] layers = image.getLayers();
			// Scaling is centered at half the image size, so a 200 by 100 image gives a center of
			// 100, 50.
			com.belvovio.metadata.internal.shaded.imaging.cad.internal.sizing.ScaleTransform transform = new com.belvovio.metadata.internal.shaded.imaging.cad.internal.sizing.ScaleTransform(TypeConverter.toInt32(MathUtils.round(image.getWidth() / 2.0)), TypeConverter.toInt32(MathUtils.round(image.getHeight() / 2.0)));

			if (layers.length == 0)
			{
				// Without layers, the raster is resized and the method returns before the header
				// and loader updates below.
				RasterResizer.resize(image, newWidth, newHeight, method);

				return;
			}

			for (PsdLayer layer : layers)
			{
				// Only layers that have non-empty content bounds and are not group layers get
				// their bounds forced to the scaled result.
				boolean hasLayerImage = !layer.getContentBounds().isEmpty() && !TypeConverter.<com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.GroupLayer>isInstanceOf(layer, com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.GroupLayer.class);
				com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer vectorLayer = TypeConverter.<com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer>cast(layer.getTransformer(), com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.LayerTransformer.class);
				// Scaled bounds are computed from the bounds as they were before layer.resize
				// runs.
				Rectangle scaledBounds = scaleBounds(transform, layer.getBounds().Clone(), xScale, yScale);

				if (hasLayerImage && (vectorLayer != null))
				{
					// The target bounds are handed to the layer's transformer before the layer
					// resizes itself.
					vectorLayer.setTargetBounds(scaledBounds);
				}

				layer.resize(xScale, yScale, method);

				// If the layer's own resize lands on different bounds, the precomputed scaled
				// bounds replace them.
				if (hasLayerImage && (Rectangle.op_Inequality(layer.getBounds(), scaledBounds)))
				{
					layer.setBounds(scaledBounds);
				}
			}

			image.getHeader().setWidth(newWidth);
			image.getHeader().setHeight(newHeight);
			// A new LayeredDataLoader is installed only after the header has the new size.
			image.setDataLoader(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.ps.loading.LayeredDataLoader(image));
		}
	}
}
