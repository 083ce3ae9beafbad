/*
 * Rotates a tile of 32-bit pixels by an angle in degrees about the image centre, using
 * nearest-pixel lookup. The create method picks the destination size: either the bounding size of
 * the rotated image or the source size. For each tile, the forward map projects the tile's corners
 * to a destination box, which is clipped to the layer bounds. Each destination pixel in that box
 * is mapped back through the inverse map and copied if its source pixel lies in the tile. Pixels
 * go to the int raster when one exists, otherwise to the byte stream.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageSize;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ByteConverter;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public class RotateTransform extends RasterLayerBase
{
	// Maps source coordinates to destination coordinates.
	private static final class ForwardRotationMap extends RotationMap
	{
		private final double sine;
		private final double cosine;

		/**
		 * Sine and cosine are computed once here, so each map call does no trigonometry.
		 */
		public ForwardRotationMap(ImageSize src, ImageSize dst, double angle)
		{
			super(src, dst);
			this.sine = MathHelper.sin(angle);
			this.cosine = MathHelper.cos(angle);
		}

		@Override
		public void map(int x, int y, int[] resultX, int[] resultY)
		{
			double sxMinusSrcCenterX = x - srcCenterX;
			double syMinusSrcCenterY = y - srcCenterY;
			// The offset from the source centre is rotated, moved to the destination centre and
			// rounded half to even. For example, 4x2 to 4x2 at 90 degrees (sine 1, cosine about 0)
			// sends (0, 0), with offset (-2, -1), to (3, -1).
			resultX[0] = ByteRounder
					.roundToInt(MathHelper.roundToEven(cosine * sxMinusSrcCenterX - sine * syMinusSrcCenterY + dstCenterX));
			resultY[0] = ByteRounder
					.roundToInt(MathHelper.roundToEven(sine * sxMinusSrcCenterX + cosine * syMinusSrcCenterY + dstCenterY));
		}
	}

	// Maps destination pixel centers back to source coordinates.
	private static final class InverseRotationMap extends RotationMap
	{
		private final double sine;
		private final double cosine;

		public InverseRotationMap(ImageSize src, ImageSize dst, double angle)
		{
			super(src, dst);
			// The negated angle reverses the forward rotation.
			this.sine = MathHelper.sin(-angle);
			this.cosine = MathHelper.cos(-angle);
		}

		@Override
		public void map(int x, int y, int[] resultX, int[] resultY)
		{
			// Adding 0.5 measures from the pixel centre, and the final -0.5 turns the result back
			// into a pixel index. At angle 0 in a width-4 image, x = 3 gives 1.5 + 2 - 0.5 = 3,
			// the same pixel.
			double dxMinusDstCenterX = x - dstCenterX + 0.5;
			double dyMinusDstCenterY = y - dstCenterY + 0.5;
			resultX[0] = ByteRounder
					.roundToInt(MathHelper.roundToEven(cosine * dxMinusDstCenterX - sine * dyMinusDstCenterY + srcCenterX - 0.5));
			resultY[0] = ByteRounder
					.roundToInt(MathHelper.roundToEven(sine * dxMinusDstCenterX + cosine * dyMinusDstCenterY + srcCenterY - 0.5));
		}
	}

	private static abstract class RotationMap
	{
		protected final double srcCenterX;
		protected final double srcCenterY;
		protected final double dstCenterX;
		protected final double dstCenterY;

		protected RotationMap(ImageSize src, ImageSize dst)
		{
			// The centres are kept as doubles, so an odd size such as 5 gives 2.5.
			srcCenterX = (double)src.getWidth() / 2.0;
			srcCenterY = (double)src.getHeight() / 2.0;
			dstCenterX = (double)dst.getWidth() / 2.0;
			dstCenterY = (double)dst.getHeight() / 2.0;
		}

		public abstract void map(int x, int y, int[] resultX, int[] resultY);

		/**
		 * Returns the box spanned by the four mapped corners of bounds, running from the smallest
		 * to the largest mapped x and y.
		 */
		public final ImageCanvas mapBounds(ImageCanvas bounds)
		{
			int maxRight = 0;
			int minLeft = 0;
			int maxBottom = 0;
			int minTop = 0;
			int[] cx = new int[4];
			int[] cy = new int[4];
			int[] rx = new int[]{0};
			int[] ry = new int[]{0};
			map(bounds.getLeft(), bounds.getTop(), rx, ry);
			cx[0] = rx[0];
			cy[0] = ry[0];
			map(bounds.getRight(), bounds.getTop(), rx, ry);
			cx[1] = rx[0];
			cy[1] = ry[0];
			map(bounds.getRight(), bounds.getBottom(), rx, ry);
			cx[2] = rx[0];
			cy[2] = ry[0];
			map(bounds.getLeft(), bounds.getBottom(), rx, ry);
			cx[3] = rx[0];
			cy[3] = ry[0];
			// Starting from the extreme int values makes the first corner set every bound,
			// including negative ones.
			minLeft = Integer.MAX_VALUE;
			minTop = Integer.MAX_VALUE;
			maxRight = Integer.MIN_VALUE;
			maxBottom = Integer.MIN_VALUE;

			for (int i = 0; i < 4; i++)
			{
				if (minLeft > cx[i])
				{
					minLeft = cx[i];
				}

				if (minTop > cy[i])
				{
					minTop = cy[i];
				}

				if (maxRight < cx[i])
				{
					maxRight = cx[i];
				}

				if (maxBottom < cy[i])
				{
					maxBottom = cy[i];
				}
			}

			return new ImageCanvas(minLeft, minTop, maxRight - minLeft, maxBottom - minTop);
		}
	}

	/**
	 * Lets applyTransform choose the raster or the stream once, before the pixel loop.
	 */
	private interface PixelWriter
	{
		void write(int x, int y, int value);
	}

	/**
	 * Both maps are built from the same sizes and angle, so inverseMap reverses the rotation of
	 * forwardMap.
	 */
	private final RotationMap forwardMap;
	private final RotationMap inverseMap;

	private RotateTransform(ImageSize src, ImageSize dst, double angle, int targetColorMode)
	{
		super(dst, targetColorMode);

		// Degrees are converted to radians here; for example, 90 gives about 1.5708.
		double radians = angle * 3.141592653589793 / 180.0;
		forwardMap = new ForwardRotationMap(src, dst, radians);
		inverseMap = new InverseRotationMap(src, dst, radians);
	}

	public static RotateTransform create(int width, int height, float angle, boolean expand, int targetColorMode)
	{
		ImageSize src = new ImageSize(width, height);
		ImageSize dst;
		// With expand, the destination takes the rotated bounding size. Without it the source size
		// is kept, and pixels mapped outside it are dropped by the bounds clip.
		if (expand)
		{
			dst = rotatedSize(width, height, angle);
			return new RotateTransform(src, dst, (double) angle, targetColorMode);
		}
		else
		{
			dst = src;
			return new RotateTransform(src, dst, (double)angle, targetColorMode);
		}
	}

	@Override
	public void applyTransform(ImageCanvas area, final int[] buffer, ImageRegion sourceLocation, ImageRegion destLocation)
	{
		// These are row start offsets, so buffer[srcRows[row] + column] reads a pixel by its
		// area-relative position.
		final int[] srcRows = buildRowOffsets(area.getWidth(), area.getHeight());
		final RotateTransform.PixelWriter pixelWriter;
		if (this.getRaster() != null)
		{
			pixelWriter = new PixelWriter()
			{
				@Override
				public void write(int x, int y, int value)
				{
					RotateTransform.this.setPixel(x, y, value);
				}
			};
		}
		else
		{
			pixelWriter = new PixelWriter()
			{
				@Override
				public void write(int x, int y, int value)
				{
					RotateTransform.this.writePixel(x, y, value);
				}
			};
		}

		// Only destination pixels inside both the layer bounds and this tile's mapped box are
		// visited.
		ImageCanvas bounds = ImageCanvas.intersect(new ImageCanvas(ImageRegion.getEmpty(), getBounds()),
				this.forwardMap.mapBounds(area));
		int[] mx = new int[]{0};
		int[] my = new int[]{0};
		final int bottom = bounds.getBottom();
		final int right = bounds.getRight();
		final int left = bounds.getLeft();
		final int areaTop = area.getTop();
		final int areaLeft = area.getLeft();

		for (int y = bounds.getTop(); y < bottom; y++)
		{
			for (int x = left; x < right; x++)
			{
				this.inverseMap.map(x, y, mx, my);
				// Destination pixels whose source falls outside this tile are skipped. The index
				// converts absolute source coordinates to area-relative ones.
				if (area.contains(mx[0], my[0]))
				{
					pixelWriter.write(x, y, buffer[srcRows[my[0] - areaTop] + mx[0] - areaLeft]);
				}
			}
		}

	}

	/**
	 * Folds an angle into the 0 to 90 range used for sizing: 135 gives 45, 200 gives 160 then 20,
	 * and 270 gives 90. Negative angles pass through unchanged.
	 */
	private static float normalizeAngle(float angle)
	{
		float ret = angle <= 180.0F ? angle : 360.0F - angle;
		if (ret > 90.0F)
		{
			ret = 180.0F - ret;
		}

		return ret;
	}

	private static ImageSize rotatedSize(int width, int height, float angle)
	{
		// Computes the rotated bounding size. For example, 4x2 at 90 degrees gives height
		// round(4*1 + 2*0) = 4 and width round(4*0 + 2*1) = 2, and at 45 degrees both are round(6
		// * 0.7071) = 4.
		angle = (float)(normalizeAngle(angle) * 3.141592653589793 / 180.0);
		int h = ByteRounder
				.roundToInt((double) Math.round(MathHelper.abs(width * Math.sin(angle) + height * Math.cos(angle))));
		int w = ByteRounder
				.roundToInt((double) Math.round(MathHelper.abs(width * Math.cos(angle) + height * Math.sin(angle))));
		return new ImageSize(w, h);
	}

	/**
	 * Row i starts at i * width. For example, width 5 and height 3 give 0, 5, 10, and height 0
	 * gives an empty array.
	 */
	private static int[] buildRowOffsets(int width, int height)
	{
		int[] rows = new int[height];
		int offset = 0;

		for (int i = 0; i < rows.length; offset += width)
		{
			rows[i] = offset;
			++i;
		}

		return rows;
	}

	/**
	 * This is a row-major index into the raster using the layer width.
	 */
	private void setPixel(int x, int y, int value)
	{
		int offset = y * this.getBounds().getWidth() + x;
		this.getRaster().setInt(offset, value);
	}

	/**
	 * The same index is shifted left by 2 to give a byte position, since each pixel takes four
	 * bytes.
	 */
	private void writePixel(int x, int y, int value)
	{
		int offset = y * this.getBounds().getWidth() + x;
		this.getStream().seek(offset << 2, 0);
		this.getStream().write(ByteConverter.toBytes(value), 0, 4);
	}
}
