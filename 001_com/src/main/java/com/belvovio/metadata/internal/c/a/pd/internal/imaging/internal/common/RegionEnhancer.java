/*
 * Smooths an image by rebuilding pixels of each colour plane from a weighted blend of interpolated
 * values. filter resamples the packed pixels, splits them into four byte planes, runs filterPlane
 * on each plane and merges the planes back. filterPlane slides a 13-pixel window over an unchanged
 * copy of the plane and samples every second pixel into a 7 by 7 BicubicSurface;
 * estimateCenterSample then writes one value near the window centre. Three weight sets cover the 3
 * by 3 cells around the centre cell: one from distance, one from Sobel gradient and one from
 * second differences. They are multiplied and normalised into four blend weights.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.CastMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.DictionaryEntry2;

public class RegionEnhancer implements ImageFilter{
	/**
	 * Each sigma divides a squared distance, gradient or second difference inside exp, so a larger
	 * sigma pulls its weight closer to 1.
	 */
	private static final double sigmaSpatial = 1981.000000001;
	private static final double sigmaRange = 127.500000001;
	private static final double sigmaColor = 46.000000001;
	private static final String regionKey = "region";

	@Override
	public int[] filter(int[] packedImage, int bitsPerPixel, int width, int height) {
		if (packedImage == null) {
			throw new ArgumentNullException("packedImage");
		}

		Workspace workspace = new Workspace();
		KernelResampler kernelResampler = new KernelResampler(workspace);
		// The resampled array replaces the input, while the same width and height are still passed
		// to the splitter and to each plane's filter.
		packedImage = kernelResampler.resample(packedImage, bitsPerPixel, width, height);
		PlaneSplitter devicePlaneSplitter = new PlaneSplitter(packedImage, width);
		ByteMatrix[] planes = new ByteMatrix[] { devicePlaneSplitter.getPlane0(), devicePlaneSplitter.getPlane1(),
				devicePlaneSplitter.getPlane2(), devicePlaneSplitter.getPlane3() };
		// Each plane is filtered in place and independently of the others.
		for (ByteMatrix plane : planes) {
			filterPlane(plane, width, height);
		}
		int[] destWidth = new int[] { width };
		return PlaneMerger.merge(planes[0], planes[1], planes[2], planes[3], destWidth);
	}

	private static void filterPlane(ByteMatrix plane, int width, int height) {
		// Windows read from this copy, so values already written to plane in this pass never feed
		// later windows.
		ByteMatrix scannedPlane = new ByteMatrix(width, height);
		copyPlane(plane, scannedPlane);
		// A window needs offset + 13 < size, so offsets run from 0 to size - 14; for width 20, x
		// runs 0 to 6. Pixels near the borders are never written and keep their values.
		for (int y = 0; y + 13 < height; ++y) {
			for (int x = 0; x + 13 < width; ++x) {
				BicubicSurface region = extractRegion(scannedPlane, x, y);
				PixelSample sample = estimateCenterSample(region);
				// The byte cast turns values above 127 into negative bytes; extractRegion reads
				// them back as 0 to 255 with & 0xFF.
				plane.setElement(sample.x, sample.y, (byte) MathUtils.round(sample.value));
			}
		}
	}

	private static void copyPlane(ByteMatrix srcPlane, ByteMatrix dstPlane) {
		if (srcPlane == null) {
			throw new ArgumentNullException("srcPlane");
		}

		if (dstPlane == null) {
			throw new ArgumentNullException("dstPlane");
		}

		// getRows serves as the x extent and getColumns as the y extent, the same convention as
		// extractRegion's bounds check.
		int width = srcPlane.getRows();
		int height = srcPlane.getColumns();
		if ((width != dstPlane.getRows()) || (height != dstPlane.getColumns())) {
			throw new InvalidArgumentException("Invalid destination plane size");
		}

		byte[] dstData = dstPlane.getData();
		// Copies dstData.length bytes, starting at index 0 of both arrays.
		System.arraycopy(srcPlane.getData(), 0, dstData, 0, dstData.length);
	}

	private static BicubicSurface extractRegion(ByteMatrix plane, int offsetX, int offsetY) {
		if (plane == null) {
			throw new ArgumentNullException("plane");
		}

		// A window reads pixels from offset to offset + 12 on each axis.
		if ((offsetX + 13 > plane.getRows()) || (offsetY + 13 > plane.getColumns())) {
			throw new InvalidArgumentException(
					StringHelper.format("Can't get the region for offsetX = {0}, offsetY = {1}",
							new Object[] { Integer.valueOf(offsetX), Integer.valueOf(offsetY) }));
		}

		// Point (x, y) takes pixel (offsetX + 2x, offsetY + 2y), with its coordinates shifted by
		// 0.5. For offsetX = 10 the x coordinates are 10.5, 12.5, ..., 22.5, giving the surface a
		// step of 2.
		GridPoint[][] pixels = new GridPoint[7][7];
		for (int y = 0; y < 7; ++y) {
			for (int x = 0; x < 7; ++x) {
				pixels[x][y] = new GridPoint();
				pixels[x][y].x = offsetX + 2 * x + 0.5;
				pixels[x][y].y = offsetY + 2 * y + 0.5;
				pixels[x][y].value = plane.getElement(offsetX + 2 * x, offsetY + 2 * y) & 0x000000FF;
			}
		}

		return new BicubicSurface(pixels);
	}

	/**
	 * Returns ten values: a placeholder at index 0, then cell rows i = 2..4 and columns j = 2..4
	 * at index (i - 2) * 3 + (j - 2) + 1, which puts the centre cell (3, 3) at 5. Each weight is
	 * exp(-d² / sigmaSpatial), where d is the distance between the cell's origin and the centre
	 * cell's origin. With step 2, an edge cell gives exp(-4 / 1981) ≈ 0.998 and a corner gives
	 * exp(-8 / 1981) ≈ 0.996.
	 */
	private static DoubleList computeRangeWeights(BicubicSurface region) {
		double x = 0.0D, y = 0.0D;
		double x0 = 0.0D, y0 = 0.0D;
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		DoubleList weight = new DoubleList(10);
		// Index 0 is a placeholder; the weights are addressed from 1.
		weight.append(0.0D);
		// One-element arrays serve as out parameters for getCellOrigin.
		double[] refArg0 = new double[] { x0 };
		double[] refArg1 = new double[] { y0 };
		region.getCellOrigin(3, 3, refArg0, refArg1);
		x0 = refArg0[0];
		y0 = refArg1[0];
		for (int i = 2; i < 5; ++i) {
			for (int j = 2; j < 5; ++j) {
				double[] refArg2 = new double[] { x };
				double[] refArg3 = new double[] { y };
				region.getCellOrigin(j, i, refArg2, refArg3);
				x = refArg2[0];
				y = refArg3[0];
				weight.append(MathUtils.exp(-((x - x0) * (x - x0) + (y - y0) * (y - y0)) / RegionEnhancer.sigmaSpatial));
			}
		}

		// The centre cell takes no part in the weighting.
		weight.update(5, 0.0D);
		return weight;
	}

	/**
	 * Uses the same ten-entry layout. Each weight is exp(-g² / sigmaRange), where g is the Sobel
	 * gradient magnitude at that cell. A flat cell (g = 0) weighs 1, and g = 10 gives exp(-100 /
	 * 127.5) ≈ 0.46.
	 */
	private static DoubleList computeSpatialWeights(BicubicSurface region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		DoubleList weight = new DoubleList();
		weight.append(0.0D);
		for (int i = 2; i < 5; ++i) {
			for (int j = 2; j < 5; ++j) {
				double grad = region.getGradientMagnitude(j, i);
				weight.append(MathUtils.exp(-(grad * grad) / RegionEnhancer.sigmaRange));
			}
		}
		// Zeroing index 5 drops the centre cell, as in computeRangeWeights.
		weight.update(5, 0.0D);
		return weight;
	}

	/**
	 * Takes second differences of cell averages through the centre along four lines: (2,2)-(4,4),
	 * (3,2)-(3,4), (4,2)-(2,4) and (2,3)-(4,3). Each line's weight goes to both of its end cells,
	 * so the list mirrors about index 5 with the same indexing as the other two lists. Averages
	 * are scaled by 0.03, so a centre average of 100 with neighbours at 0 gives ds = 6 and exp(-36
	 * / 46) ≈ 0.46.
	 */
	private static DoubleList computeCombinedWeights(BicubicSurface region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		double ds1 = 2.0 * region.getAverageValue(3, 3) - region.getAverageValue(2, 2) - region.getAverageValue(4, 4);
		ds1 = MathUtils.abs(ds1);
		double ds2 = 2.0 * region.getAverageValue(3, 3) - region.getAverageValue(3, 2) - region.getAverageValue(3, 4);
		ds2 = MathUtils.abs(ds2);
		double ds3 = 2.0 * region.getAverageValue(3, 3) - region.getAverageValue(4, 2) - region.getAverageValue(2, 4);
		ds3 = MathUtils.abs(ds3);
		double ds4 = 2.0 * region.getAverageValue(3, 3) - region.getAverageValue(2, 3) - region.getAverageValue(4, 3);
		ds4 = MathUtils.abs(ds4);
		double w1 = MathUtils.exp(-(ds1 * ds1) / RegionEnhancer.sigmaColor);
		double w2 = MathUtils.exp(-(ds2 * ds2) / RegionEnhancer.sigmaColor);
		double w3 = MathUtils.exp(-(ds3 * ds3) / RegionEnhancer.sigmaColor);
		double w4 = MathUtils.exp(-(ds4 * ds4) / RegionEnhancer.sigmaColor);
		DoubleList result = new DoubleList();
		result.append(0.0D);
		result.append(w1);
		result.append(w2);
		result.append(w3);
		result.append(w4);
		result.append(0.0D);
		result.append(w4);
		result.append(w3);
		result.append(w2);
		result.append(w1);
		return result;
	}

	/**
	 * Multiplies the three lists entry by entry, then splits the eight outer cells into four
	 * overlapping groups of three. Each edge cell falls in two groups and each corner in one,
	 * which is why edges count twice in totalWeight and the four results sum to 1. With every
	 * composite weight equal to c, the total is 12c and each result is 3c / 12c = 0.25.
	 */
	private static void computeNormalizedWeights(BicubicSurface region, double[] refWeight1, double[] refWeight2,
			double[] refWeight3, double[] refWeight4) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		DoubleList rangeWeight = computeRangeWeights(region);
		DoubleList spatialWeight = computeSpatialWeights(region);
		DoubleList combinedWeight = computeCombinedWeights(region);
		DoubleList compositeWeight = new DoubleList();
		// All three lists have ten entries, so their indices line up.
		for (int i = 0; i < rangeWeight.size(); ++i) {
			compositeWeight.append(
					rangeWeight.elementAt(i) * spatialWeight.elementAt(i) * combinedWeight.elementAt(i));
		}

		double totalWeight = compositeWeight.elementAt(1) + compositeWeight.elementAt(3) + compositeWeight.elementAt(7)
				+ compositeWeight.elementAt(9)
				+ 2.0 * (compositeWeight.elementAt(2) + compositeWeight.elementAt(4) + compositeWeight.elementAt(6)
				+ compositeWeight.elementAt(8));
		refWeight1[0] = (compositeWeight.elementAt(6) + compositeWeight.elementAt(8) + compositeWeight.elementAt(9))
				/ totalWeight;
		refWeight2[0] = (compositeWeight.elementAt(4) + compositeWeight.elementAt(7) + compositeWeight.elementAt(8))
				/ totalWeight;
		refWeight3[0] = (compositeWeight.elementAt(1) + compositeWeight.elementAt(2) + compositeWeight.elementAt(4))
				/ totalWeight;
		refWeight4[0] = (compositeWeight.elementAt(2) + compositeWeight.elementAt(3) + compositeWeight.elementAt(6))
				/ totalWeight;
	}

	/**
	 * Interpolates the centre cell at its origin and at the origin minus 1 in x, in both axes, and
	 * in y. With step 2 these points sit at local offsets (0.5, 0.5), (0, 0.5), (0, 0) and (0.5,
	 * 0). The target pixel is the rounded cell origin, at about offsetX + 5.5 and offsetY + 5.5 of
	 * the window.
	 */
	private static PixelSample estimateCenterSample(BicubicSurface region) {
		double weight1 = 0.0D, weight2 = 0.0D, weight3 = 0.0D, weight4 = 0.0D;
		double x0 = 0.0D, y0 = 0.0D, v1 = 0.0D, v2 = 0.0D, v3 = 0.0D, v4 = 0.0D;
		double[] refArg0 = new double[] { weight1 };
		double[] refArg1 = new double[] { weight2 };
		double[] refArg2 = new double[] { weight3 };
		double[] refArg3 = new double[] { weight4 };
		computeNormalizedWeights(region, refArg0, refArg1, refArg2, refArg3);
		weight1 = refArg0[0];
		weight2 = refArg1[0];
		weight3 = refArg2[0];
		weight4 = refArg3[0];
		double[] refArg4 = new double[] { x0 };
		double[] refArg5 = new double[] { y0 };
		region.getCellOrigin(3, 3, refArg4, refArg5);
		x0 = refArg4[0];
		y0 = refArg5[0];
		v1 = region.interpolate(3, 3, x0, y0);
		v2 = region.interpolate(3, 3, x0 - 1.0D, y0);
		v3 = region.interpolate(3, 3, x0 - 1.0D, y0 - 1.0D);
		v4 = region.interpolate(3, 3, x0, y0 - 1.0D);
		PixelSample result = new PixelSample();
		result.x = (int) MathUtils.round(x0);
		result.y = (int) MathUtils.round(y0);
		// Each interpolated value lies in [0, 255] and the weights sum to 1, so the rounded blend
		// stays in byte range; the mask and clamps keep it there.
		result.value = MathUtils.max(MathUtils.min(
				(int) MathUtils.round(weight1 * v1 + weight2 * v2 + weight3 * v3 + weight4 * v4) & 0x000000FF, 255), 0)
				& 0x000000FF;
		return result;
	}

	/**
	 * Stores the sample points in a grid padded by one unused index on each axis. It interpolates
	 * inside a cell from the 3 by 3 points starting at that cell, using nine fixed basis
	 * functions, and also supplies cell averages and Sobel gradients.
	 */
	private static class BicubicSurface {
		private static final int KERNEL_SIZE = 3;
		/**
		 * epsilon and rangeScale keep the basis denominators positive for offsets in [0, 1]; for
		 * example, offsetX + (1 - offsetX) * epsilon equals epsilon at 0 and 1 at 1.
		 */
		private static final double epsilon = 1E-09D;
		private static final double rangeScale = 24688.140000001D;
		/**
		 * Each basis function blends two terms, weighted by mixWeight and by 1 - mixWeight.
		 */
		private static final double mixWeight = 2.958360001D;
		private static final double valueScale = 0.03D;
		private final double stepX;
		private final double stepY;

		public BicubicSurface(GridPoint[][] pixels) {
			if (pixels == null) {
				throw new ArgumentNullException("pixels");
			}

			validateGrid(pixels);
			// The step is taken from the first two points only, so every later cell is assumed to
			// use the same spacing.
			this.stepX = pixels[1][0].x - pixels[0][0].x;
			this.stepY = pixels[0][1].y - pixels[0][0].y;
			int w = pixels.length;
			int h = pixels[0].length;
			// Data sits at indices 1..w and 1..h while index 0 stays null, so no read may touch
			// index 0 on either axis.
			this.grid = new GridPoint[w + 1][h + 1];

			for (int i = 0; i < w; ++i) {
				for (int j = 0; j < h; ++j) {
					this.grid[i + 1][j + 1] = new GridPoint();
					this.grid[i + 1][j + 1].x = pixels[i][j].x;
					this.grid[i + 1][j + 1].y = pixels[i][j].y;
					this.grid[i + 1][j + 1].value = pixels[i][j].value;
				}
			}

		}

		/**
		 * At offsets (0, 0) this returns mixWeight + (1 - mixWeight) = 1, up to rounding, while
		 * every other basis has a zero factor there; interpolate therefore returns the corner
		 * point's own value at that spot.
		 */
		private static double basis00(double offsetX, double offsetY) {
			return (1.0D - offsetX) * (1.0D - offsetX) * (offsetX + epsilon) * (1.0D - offsetY) * (1.0D - offsetY)
					* (1.0D + offsetY) * mixWeight
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					+ (1.0D + offsetX) * (1.0D - offsetX) * (1.0D - offsetX) * (1.0D - offsetY) * (1.0D - offsetY)
					* (offsetY + rangeScale) * (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis01(double offsetX, double offsetY) {
			return (1.0D - offsetX) * (1.0D - offsetX) * (offsetX + epsilon) * offsetY
					* (1.0D + 2.0D * offsetY - 2.0D * offsetY * offsetY) * mixWeight
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					+ (1.0D - offsetX) * (1.0D - offsetX) * (1.0D + offsetX) * offsetY
					* (3.0D * offsetY - 2.0D * offsetY * offsetY + (1.0D - offsetY) * rangeScale)
					* (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis02(double offsetX, double offsetY) {
			return -((1.0D - offsetX) * (1.0D - offsetX) * (offsetX + epsilon) * offsetY * offsetY * (1.0D - offsetY)
					* mixWeight) / (offsetX + ((1.0D - offsetX) * epsilon))
					- (1.0D - offsetX) * (1.0D - offsetX) * (1.0D + offsetX) * offsetY * offsetY * (1.0D - offsetY)
					* (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis10(double offsetX, double offsetY) {
			return offsetX * (3.0D * offsetX - 2.0D * offsetX * offsetX + (1.0D - offsetX) * epsilon) * (1.0D - offsetY)
					* (1.0D - offsetY) * (1.0D + offsetY) * mixWeight
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					+ offsetX * (1.0D + 2.0D * offsetX - 2.0D * offsetX * offsetX)
					* (1.0D - offsetY) * (1.0D - offsetY)
					* (offsetY + rangeScale) * (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis11(double offsetX, double offsetY) {
			return offsetX * (3.0D * offsetX - 2.0D * offsetX * offsetX + (1.0D - offsetX) * epsilon) * offsetY
					* (1.0D + 2.0D * offsetY - 2.0D * offsetY * offsetY) * mixWeight
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					+ offsetX * (1.0D + 2.0D * offsetX - 2.0D * offsetX * offsetX) * offsetY
					* (3.0D * offsetY - 2.0D * offsetY * offsetY + (1.0D - offsetY) * rangeScale)
					* (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis12(double offsetX, double offsetY) {
			return -(offsetX * (3.0D * offsetX - 2.0D * offsetX * offsetX + (1.0D - offsetX) * epsilon) * offsetY
					* offsetY * (1.0D - offsetY) * mixWeight)
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					- offsetX * (1.0D + 2.0D * offsetX - 2.0D * offsetX * offsetX)
					* offsetY * offsetY * (1.0D - offsetY) * (1.0D - mixWeight)
					/ (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis20(double offsetX, double offsetY) {
			return -(offsetX * offsetX * (1.0D - offsetX) * (1.0D - offsetY) * (1.0D - offsetY) * (1.0D + offsetY)
					* mixWeight) / (offsetX + ((1.0D - offsetX) * epsilon))
					- offsetX * offsetX * (1.0D - offsetX) * (1.0D - offsetY) * (1.0D - offsetY)
					* (offsetY + rangeScale) * (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis21(double offsetX, double offsetY) {
			return -(offsetX * offsetX * (1.0D - offsetX) * offsetY * (1.0D + 2.0D * offsetY - 2.0D * offsetY * offsetY)
					* mixWeight) / (offsetX + ((1.0D - offsetX) * epsilon))
					- offsetX * offsetX * (1.0D - offsetX) * offsetY
					* (3.0D * offsetY - 2.0D * offsetY * offsetY + (1.0D - offsetY) * rangeScale)
					* (1.0D - mixWeight) / (offsetY + ((1.0D - offsetY) * rangeScale));
		}

		private static double basis22(double offsetX, double offsetY) {
			return offsetX * offsetX * (1.0D - offsetX) * offsetY * offsetY * (1.0D - offsetY) * mixWeight
					/ (offsetX + ((1.0D - offsetX) * epsilon))
					+ offsetX * offsetX * (1.0D - offsetX) * offsetY * offsetY * (1.0D - offsetY) * (1.0D - mixWeight)
					/ (offsetY + (1.0D - offsetY) * rangeScale);
		}

		/**
		 * With 7 sample points per axis the padded grid has 8 entries, so this returns 6.
		 */
		public int getWidth() {
			return this.grid.length - 2;
		}

		public int getHeight() {
			return this.grid[0].length - 2;
		}

		/**
		 * Averages the four corners of cell (x, y) and scales the result by valueScale; x and y
		 * must lie between 1 and grid size - 2.
		 */
		public double getAverageValue(int x, int y) {
			return (this.grid[x][y].value
					+ this.grid[x + 1][y].value
					+ this.grid[x][y + 1].value
					+ this.grid[x + 1][y + 1].value) / 4.0 * valueScale;
		}

		/**
		 * Returns the cell centre, which is the grid point plus half a step. With grid[3][3].x =
		 * offsetX + 4.5 this gives offsetX + 5.5.
		 */
		public void getCellOrigin(int x, int y, double[] refX, double[] refY) {
			refX[0] = this.grid[x][y].x + this.stepX / 2.0;
			refY[0] = this.grid[x][y].y + this.stepY / 2.0;
		}

		public double getGradientMagnitude(int x, int y) {
			// Returning 0 outside 2..size - 1 keeps the 3 by 3 neighbourhood of averages off index
			// 0 and inside the grid.
			if ((x < 2) || (y < 2) || (x >= getWidth()) || (y >= getHeight())) {
				return 0.0D;
			}
			double gx = 0.0D;
			double gy = 0.0D;
			for (int i = 0; i < this.sobelY.length; ++i) {
				for (int j = 0; j < this.sobelY.length; ++j) {
					// Both kernels are indexed [x offset][y offset]. sobelY changes along the
					// first index, so gx measures change along x.
					gx += getAverageValue(j + x - 1, i + y - 1) * this.sobelY[j][i];
					gy += getAverageValue(j + x - 1, i + y - 1) * this.sobelX[j][i];
				}
			}
			return MathUtils.sqrt(gx * gx + gy * gy);
		}

		/**
		 * Requires at least 3 by 3 points. Along the first index x must rise strictly with y equal
		 * within 1e-8; along the second index y must rise strictly with x equal. The last row and
		 * column are checked only as neighbours.
		 */
		private static void validateGrid(GridPoint[][] pixels) {
			int width = pixels.length;
			int height = pixels[0].length;
			if ((width < 3) || (height < 3)) {
				throw new InvalidArgumentException(
						StringHelper.format("The region should be at least {0} points along each axis",
								new Object[] { Integer.valueOf(3) }));
			}
			for (int x = 0; x < width - 1; ++x) {
				for (int y = 0; y < height - 1; ++y) {
					if (!((pixels[x][y].x < pixels[(x + 1)][y].x)
							&& (MathUtils.abs(pixels[x][y].y - pixels[(x + 1)][y].y) <= 1.0E-008D)
							&& (MathUtils.abs(pixels[x][y].x - pixels[x][(y + 1)].x) <= 1.0E-008D)
							&& (pixels[x][y].y < pixels[x][(y + 1)].y)
							&& (pixels[x][y].x < pixels[(x + 1)][(y + 1)].x)
							&& (pixels[x][y].y < pixels[(x + 1)][(y + 1)].y))) {
						throw new InvalidArgumentException("Invalid region structure");
					}
				}
			}
		}

		/**
		 * Points grid[ix..ix+2][iy..iy+2] must exist, so ix may range from 1 to grid.length - 3.
		 */
		@CastMarker("Item")
		public double interpolate(int ix, int iy, double x, double y) {
			if ((ix < 1) || (iy < 1) || (ix + 3 > this.grid.length) || (iy + 3 > this.grid[0].length)) {
				throw new DictionaryEntry2(StringHelper.format("Indices i = {0}, j = {1} are out of range",
						new Object[] { Integer.valueOf(ix), Integer.valueOf(iy) }));
			}
			// A point is rejected only when it lies more than one step beyond grid[ix][iy]. tx and
			// ty are offsets measured in steps, so a point half a cell away gives 0.5.
			if ((x - this.grid[ix][iy].x > this.stepX) || (y - this.grid[ix][iy].y > this.stepY)) {
				throw new InvalidArgumentException("Invalid point value");
			}
			double tx = (x - this.grid[ix][iy].x) / this.stepX;
			double ty = (y - this.grid[ix][iy].y) / this.stepY;
			double result = 0.0D;
			for (int i = 0; i < 3; ++i) {
				for (int j = 0; j < 3; ++j) {
					// basisFunctions[i][j] weights the point i steps along x and j steps along y.
					result += this.basisFunctions[i][j].evaluate(tx, ty) * this.grid[ix + i][iy + j].value;
				}
			}
			return
					MathUtils.max(MathUtils.min(result, 255.0D), 0.0D);
		}

		private interface BasisFunction {
			double evaluate(double offsetX, double offsetY);
		}

		/**
		 * The row index is the x offset and the column index the y offset into the 3 by 3 points,
		 * matching the digits in the basis names.
		 */
		private final BasisFunction[][] basisFunctions = { { new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis00(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis01(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis02(offsetX, offsetY);
			}
		} }, { new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis10(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis11(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis12(offsetX, offsetY);
			}
		} }, { new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis20(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis21(offsetX, offsetY);
			}
		}, new BasisFunction() {
			@Override
			public double evaluate(double offsetX, double offsetY) {
				return RegionEnhancer.BicubicSurface.basis22(offsetX, offsetY);
			}
		} } };
		private final GridPoint[][] grid;
		private final double[][] sobelY = new double[][]{{-1.0D, -2.0D, -1.0D}, {0.0D, 0.0D, 0.0D}, {1.0D, 2.0D, 1.0D}};

		private final double[][] sobelX = new double[][]{{-1.0D, 0.0D, 1.0D}, {-2.0D, 0.0D, 2.0D}, {-1.0D, 0.0D, 1.0D}};
	}
}
