/*
 * Smooths each colour plane of a packed image by sliding a 13-pixel window across it, sampling
 * every second pixel into a 7×7 grid and writing one edge-aware interpolated value back at the
 * window's centre. process transforms the packed pixels, splits them into four byte planes indexed
 * [x][y], filters each plane against an unchanged copy and merges the planes back into packed
 * ints. For every window the nested Region pads the grid and supplies cell averages, Sobel
 * gradients and interpolation; the outer class turns these into spatial, range and edge weights
 * whose products become four blend factors that sum to one. Those factors mix interpolated values
 * taken at the cell centre and at points shifted one pixel back along x, y and both. All scale
 * constants are static, so setting one changes every later call in every instance.
 */
package com.belvovio.metadata.internal.imaging.formats.cd.internal.filters;

import com.belvovio.metadata.internal.imaging.formats.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.geometry.Sample;
import com.belvovio.metadata.internal.imaging.formats.cd.internal.lang.Operators;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.imaging.formats.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.imaging.formats.cd.system.MulticastDelegate;
import com.belvovio.metadata.internal.imaging.formats.cd.system.collections.Generic.List;

/**
 * Filters image planes with weights built from spatial distance, gradient magnitude and edge direction.
 */
public class RegionFilter implements LayoutHelper {
	/**
	 * Divides the squared distance between cell centres in the spatial weight; neighbour centres
	 * lie 4 or 8 squared units from the middle, so weights stay near one, e.g.
	 * exp(-4/1981.000000001) ≈ 0.998.
	 */
	private static double spatialScale = 1981.000000001;
	/**
	 * Divides the squared Sobel gradient magnitude in the range weight, so a cell with gradient 0
	 * gets weight 1 and steeper cells get less.
	 */
	private static double intensityScale = 127.500000001;
	/**
	 * Divides the squared second difference across the centre cell in each of the four direction
	 * weights.
	 */
	private static double edgeScale = 46.000000001;

	protected static double getSpatialScale() {
		return spatialScale;
	}

	/**
	 * Static, so the new value applies to every instance; each weight computation reads it afresh
	 * through the getter.
	 */
	protected static void setSpatialScale(double value) {
		spatialScale = value;
	}

	protected static double getIntensityScale() {
		return intensityScale;
	}

	protected static void setIntensityScale(double value) {
		intensityScale = value;
	}

	protected static double getEdgeScale() {
		return edgeScale;
	}

	protected static void setEdgeScale(double value) {
		edgeScale = value;
	}

	/**
	 * Throws ArgumentNullException for a null image before any work; the parameter is then
	 * replaced by the transformed array, which is what the planes are split from.
	 */
	@Override
	public int[] process(int[] packedImage, int depth, int width, int height) {
		if (packedImage == null) {
			throw new ArgumentNullException("packedImage");
		}

		// Each call builds its own Workspace, so calls do not share transform state through it.
		Workspace workspace = new Workspace();
		ImageTransform transform = new ImageTransform(workspace);

		packedImage = transform.transform(packedImage, depth, width, height);

		PlaneSplitter planeSplitter = new PlaneSplitter(packedImage, width);
		// filterPlane needs each plane to be width by height, indexed [x][y], or copyPlane throws
		// ImageException.
		byte[][][] planes = new byte[][][] { planeSplitter.getPlane1(), planeSplitter.getPlane2(), planeSplitter.getPlane3(), planeSplitter.getPlane4() };
		for (int i = 0; i < planes.length; i++) {
			filterPlane(planes[i], width, height);
		}
		// PlaneMerger reports the merged width through this one-element array.
		int[] outWidth = new int[] { width };
		int[] result = PlaneMerger.merge(planes[0], planes[1], planes[2], planes[3], outWidth);
		width = outWidth[0];
		return result;
	}

	/**
	 * Reads every window from a snapshot so values written into plane by earlier windows never
	 * feed later ones. Offsets run while offset + 13 < size, so a 20-pixel-wide plane gets x
	 * offsets 0 to 6, and a plane of 13 pixels or fewer along an axis is left unchanged. Each
	 * window writes one pixel, at its centre offset + 5.5 rounded.
	 */
	private void filterPlane(byte[][] plane, int width, int height) {
		byte[][] copy = new byte[width][height];
		copyPlane(plane, copy);
		// Each region spans 13 source pixels along each axis
		for (int y = 0; (y + 13) < height; y++) {
			for (int x = 0; (x + 13) < width; x++) {
				Region region = extractRegion(copy, x, y);
				// Coordinates are already rounded and the value already lies in 0..255, so the
				// wrapping byte conversion stores it as an unsigned byte.
				Sample v = computeOutputPixel(region).deepClone();
				plane[Operators.toInt32(v.x)][Operators.toInt32(v.y)] = Operators.toByteWrapped(v.value);
			}
		}
	}

	/**
	 * Throws if either array is null or the two differ in either dimension, so the copy loop never
	 * indexes past dstPlane.
	 */
	private void copyPlane(byte[][] srcPlane, byte[][] dstPlane) {
		if (srcPlane == null) {
			throw new ArgumentNullException("srcPlane");
		}
		if (dstPlane == null) {
			throw new ArgumentNullException("dstPlane");
		}
		int srcWidth = SystemArray.wrap(srcPlane, 2).getDimensionLength(0);
		int srcHeight = SystemArray.wrap(srcPlane, 2).getDimensionLength(1);
		if (srcWidth != SystemArray.wrap(dstPlane, 2).getDimensionLength(0) || srcHeight != SystemArray.wrap(dstPlane, 2).getDimensionLength(1)) {
			throw new ImageException("Invalid destination plane size");
		}

		for (int y = 0; y < srcHeight; y++) {
			for (int x = 0; x < srcWidth; x++) {
				dstPlane[x][y] = srcPlane[x][y];
			}
		}
	}

	/**
	 * The bounds check requires offset + 13 not to exceed the plane size, because the last sample
	 * is read at offset + 12.
	 */
	private Region extractRegion(byte[][] plane, int offsetX, int offsetY) {
		if (plane == null) {
			throw new ArgumentNullException("plane");
		}
		if (((offsetX + 13) > SystemArray.wrap(plane, 2).getDimensionLength(0)) || ((offsetY + 13) > SystemArray.wrap(plane, 2).getDimensionLength(1))) {
			throw new ImageException(StringHelper.format("Can't get the region for offsetX = {0}, offsetY = {1}", new Object[] { Operators.boxInt(offsetX), Operators.boxInt(offsetY) }));
		}
		// Outer index is x and inner is y, matching the plane layout.
		Sample[][] pixels = new Sample[6 + 1][];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (Sample[]) SystemArray.unwrap(SystemArray.createWithFactory(Operators.getTypeInfo(Sample.class), 6 + 1));
		}

		// Samples every second pixel of the source plane
		for (int y = 0; y < 6 + 1; y++) {
			for (int x = 0; x < 6 + 1; x++) {
				pixels[x][y] = new Sample();
				// Coordinates are pixel centres, so for offsetX 10 the samples sit at 10.5, 12.5,
				// … 22.5; Region takes this spacing of 2 as its step.
				pixels[x][y].x = (offsetX + (x * 2)) + 0.5;
				pixels[x][y].y = (offsetY + (y * 2)) + 0.5;
				// Masking reads the signed byte as 0..255, e.g. byte -1 becomes 255.
				pixels[x][y].value = plane[offsetX + (x * 2)][offsetY + (y * 2)] & 255;
			}
		}

		return new Region(pixels);
	}

	/**
	 * Returns ten weights: index 0 is a zero placeholder and indexes 1 to 9 follow the cells
	 * around centre cell (3,3), i fastest, so index = 1 + (i - 2) + 3 * (j - 2). Each is
	 * exp(-d²/spatialScale) with d the distance between cell centres, 2 apart per cell.
	 */
	private List<Double> spatialWeights(Region region) {
		double x = 0.0;
		double y = 0.0;
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		List<Double> weights = new List<Double>();
		weights.addItem(0.0);
		double[] centerXRef = new double[] { 0.0 };
		double[] centerYRef = new double[] { 0.0 };
		region.getCellCenter(3, 3, centerXRef, centerYRef);
		double centerX = centerXRef[0];
		double centerY = centerYRef[0];
		for (int j = 2; j < 5; j++)
			for (int i = 2; i < 5; i++) {
				double[] xRef = new double[] { x };
				double[] yRef = new double[] { y };
				region.getCellCenter(i, j, xRef, yRef);
				x = xRef[0];
				y = yRef[0];
				weights.addItem(MathUtils.exp(-(((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY))) / getSpatialScale()));
			}
		// Index 5 is the centre cell itself, whose weight would be exp(0) = 1; it is zeroed like
		// in the other two lists.
		weights.set_Item(5, 0.0);
		return weights;
	}

	/**
	 * Same ten-entry layout as spatialWeights, each cell weighted by exp(-g²/intensityScale) of
	 * its Sobel magnitude, so in a flat region every weight is 1.
	 */
	private List<Double> rangeWeights(Region region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		List<Double> weights = new List<Double>();
		weights.addItem(0.0);
		for (int j = 2; j < 5; j++)
			for (int i = 2; i < 5; i++) {
				double gm = region.gradientMagnitude(i, j);
				weights.addItem(MathUtils.exp(-(gm * gm) / getIntensityScale()));
			}
		weights.set_Item(5, 0.0);
		return weights;
	}

	/**
	 * Each g is a second difference through the centre: twice cell (3,3) minus the two cells
	 * opposite each other along one line, the diagonal (2,2)-(4,4), along j (3,2)-(3,4), the
	 * anti-diagonal (4,2)-(2,4) and along i (2,3)-(4,3).
	 */
	private List<Double> edgeWeights(Region region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		double g45 = MathUtils.abs((2 * region.cellValue(3, 3)) - region.cellValue(2, 2) - region.cellValue(4, 4));
		double g90 = MathUtils.abs((2 * region.cellValue(3, 3)) - region.cellValue(3, 2) - region.cellValue(3, 4));
		double g135 = MathUtils.abs((2 * region.cellValue(3, 3)) - region.cellValue(4, 2) - region.cellValue(2, 4));
		double g180 = MathUtils.abs((2 * region.cellValue(3, 3)) - region.cellValue(2, 3) - region.cellValue(4, 3));

		// A flat line gives 0 and weight 1; a difference of 4.6 gives exp(-21.16/46) ≈ 0.63.
		double w1 = MathUtils.exp((-g45 * g45) / getEdgeScale());
		double w2 = MathUtils.exp((-g90 * g90) / getEdgeScale());
		double w3 = MathUtils.exp((-g135 * g135) / getEdgeScale());
		double w4 = MathUtils.exp((-g180 * g180) / getEdgeScale());

		// Same index order as the other lists, so each neighbour gets the weight of the line
		// through it and the centre: index 1 (2,2) and index 9 (4,4) both get w1, index 5 gets 0.
		List<Double> weights = new List<Double>();
		weights.addItem(0.0);
		weights.addItem(w1);
		weights.addItem(w2);
		weights.addItem(w3);
		weights.addItem(w4);
		weights.addItem(0.0);
		weights.addItem(w4);
		weights.addItem(w3);
		weights.addItem(w2);
		weights.addItem(w1);
		return weights;
	}

	/**
	 * Multiplies the three lists index by index into one weight per neighbour cell, then forms
	 * four factors, each summing the corner and two edge cells of one 2×2 quadrant around the
	 * centre. Results come back through the one-element arrays.
	 */
	private void computeWeightedSums(Region region, double[] a, double[] b, double[] c, double[] d) {
		double sum = 0.0;
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		List<Double> spatialWeights = spatialWeights(region);
		List<Double> rangeWeights = rangeWeights(region);
		List<Double> edgeWeights = edgeWeights(region);

		List<Double> totalWeights = new List<Double>();
		for (int i = 0; i < spatialWeights.size(); i++) {
			totalWeights.addItem(spatialWeights.get_Item(i) * rangeWeights.get_Item(i) * edgeWeights.get_Item(i));
		}

		// Edge cells belong to two quadrants, hence their double weight here, which makes a + b +
		// c + d equal 1. Example: if all eight neighbour weights equal w, sum is 12w and each
		// factor is 3w / 12w = 0.25.
		sum = totalWeights.get_Item(1) + totalWeights.get_Item(3) + totalWeights.get_Item(7) + totalWeights.get_Item(9) + (2 * (totalWeights.get_Item(2) + totalWeights.get_Item(4) + totalWeights.get_Item(6) + totalWeights.get_Item(8)));
		// a covers (4,3), (3,4), (4,4), toward larger i and j; b larger i and smaller j; c smaller
		// i and j; d smaller i and larger j.
		a[0] = (totalWeights.get_Item(6) + totalWeights.get_Item(8) + totalWeights.get_Item(9)) / (double) sum;
		b[0] = (totalWeights.get_Item(2) + totalWeights.get_Item(3) + totalWeights.get_Item(6)) / (double) sum;
		c[0] = (totalWeights.get_Item(1) + totalWeights.get_Item(2) + totalWeights.get_Item(4)) / (double) sum;
		d[0] = (totalWeights.get_Item(4) + totalWeights.get_Item(7) + totalWeights.get_Item(8)) / (double) sum;
	}

	/**
	 * With step 2 the centre of cell (3,3) sits at local (0.5, 0.5), and the shifted points at (0,
	 * 0.5), (0.5, 0) and (0, 0). The last gives exactly the grid sample at (3,3), since only
	 * basis00 is nonzero there. Factor a is paired with the centre, b with the x shift, c with
	 * both shifts and d with the y shift.
	 */
	private Sample computeOutputPixel(Region region) {
		double a = 0.0;
		double b = 0.0;
		double c = 0.0;
		double d = 0.0;
		double x = 0.0;
		double y = 0.0;
		double xl = 0.0;
		double yl = 0.0;
		double[] tempRef_a = new double[] { 0.0 };
		double[] tempRef_b = new double[] { 0.0 };
		double[] tempRef_c = new double[] { 0.0 };
		double[] tempRef_d = new double[] { 0.0 };
		computeWeightedSums(region, tempRef_a, tempRef_b, tempRef_c, tempRef_d);
		a = tempRef_a[0];
		b = tempRef_b[0];
		c = tempRef_c[0];
		d = tempRef_d[0];
		double[] tempRef_x = new double[] { 0.0 };
		double[] tempRef_y = new double[] { 0.0 };
		region.getCellCenter(3, 3, tempRef_x, tempRef_y);
		x = tempRef_x[0];
		y = tempRef_y[0];

		// Each closure fixes cell (3,3) and shifts the query point by the given pixel offsets
		// before interpolating.
		Function2 phi = new Function2() {
			@Override
			public double apply(double px, double py) {
				return region.interpolate(3, 3, px, py);
			}
		};

		Function2 phiX = new Function2() {
			@Override
			public double apply(double px, double py) {
				return region.interpolate(3, 3, px - 1, py);
			}
		};

		Function2 phiY = new Function2() {
			@Override
			public double apply(double px, double py) {
				return region.interpolate(3, 3, px, py - 1);
			}
		};

		Function2 phiXY = new Function2() {
			@Override
			public double apply(double px, double py) {
				return region.interpolate(3, 3, px - 1, py - 1);
			}
		};

		Sample res = new Sample();
		// The written position is the centre, offset + 5.5 on each axis, rounded.
		res.x = MathUtils.round(x);
		res.y = MathUtils.round(y);
		double resVal = a * phi.apply(x, y) + b * phiX.apply(x, y) + c * phiXY.apply(x, y) + d * phiY.apply(x, y);
		// The rounded value is clamped to 0..255, so it saturates rather than wrapping. The final
		// mask keeps the stored value in 0..255.
		res.value = MathUtils.max(MathUtils.min((int) MathUtils.round(resVal), 255), 0) & 255;
		return res;
	}

	/**
	 * Holds one window's 7×7 samples in an 8×8 array whose row and column 0 stay null, so
	 * accessors index from 1; input sample (i, j) lives at (i + 1, j + 1).
	 */
	private static class Region {
		private static final int minPointsPerAxis = 3;

		/**
		 * Spacing between neighbouring samples, taken from the first two input samples; 2 on both
		 * axes for extractRegion grids.
		 */
		private final double stepX;

		private final double stepY;

		private Sample[][] pixels;

		/**
		 * sobelX is -1,-2,-1 at ii = 0 and 1,2,1 at ii = 2, so it measures change along i; sobelY
		 * does the same over jj, measuring change along j.
		 */
		private double[][] sobelX = new double[][] { { -1, -2, -1 }, { 0, 0, 0 }, { 1, 2, 1 } };
		private double[][] sobelY = new double[][] { { -1, 0, 1 }, { -2, 0, 2 }, { -1, 0, 1 } };

		public Region(Sample[][] pixels) {
			if (pixels == null) {
				throw new ArgumentNullException("pixels");
			}
			// The grid shape is checked before stepX and stepY are read from its first samples.
			validate(pixels);
			stepX = pixels[1][0].x - pixels[(0)][0].x;
			stepY = pixels[(0)][1].y - pixels[(0)][0].y;

			// Pads the grid with one leading row and column
			int paddedCols = (pixels.length - 1) + 1;
			int paddedRows = (pixels[0].length - 1) + 1;
			int width = pixels.length;
			int height = pixels[0].length;
			// For a 7×7 input paddedCols and paddedRows are 7, giving an 8×8 array.
			this.pixels = new Sample[paddedCols + 1][];
			for (int i = 0; i < pixels.length + 1; i++) {
				this.pixels[i] = (Sample[]) SystemArray.unwrap(SystemArray.createWithFactory(Operators.getTypeInfo(Sample.class), paddedRows + 1));
			}

			for (int i = 0; i < width; i++)
				for (int j = 0; j < height; j++) {
					// Fields go into a new Sample, so the stored grid holds no objects from the
					// input grid.
					Sample pixel = pixels[i][j].deepClone();
					this.pixels[i + 1][j + 1] = new Sample();
					this.pixels[i + 1][j + 1].x = pixel.x;
					this.pixels[i + 1][j + 1].y = pixel.y;
					this.pixels[i + 1][j + 1].value = pixel.value;
				}
		}

		/**
		 * Average of the four samples at the corners of cell (i, j), scaled by cellFactor; i and j
		 * must lie in 1..6. Four samples of 200 give 6.0, and the largest value is 255 × 0.03 =
		 * 7.65.
		 */
		public double cellValue(int i, int j) {
			return (((pixels[i][j].value + pixels[i + 1][j].value + pixels[i][j + 1].value + pixels[i + 1][j + 1].value) / (double) 4) * getCellFactor());
		}

		/**
		 * Midpoint between sample (i, j) and its diagonal neighbour, returned through the arrays;
		 * for (3,3) of an extractRegion grid this is offset + 5.5 per axis.
		 */
		public void getCellCenter(int i, int j, double[] x, double[] y) {
			x[0] = pixels[i][j].x + (stepX / (double) 2);
			y[0] = pixels[i][j].y + (stepY / (double) 2);
		}

		/**
		 * Applies both kernels to the 3×3 block of cell values centred on (i, j) and returns the
		 * length of the result. Cells with i or j below 2 or at getColumns/getRows or beyond
		 * return 0, which keeps every cellValue read inside the padded array.
		 */
		public double gradientMagnitude(int i, int j) {
			if (((i < 2) || (j < 2)) || (i >= getColumns()) || (j >= getRows())) {
				return 0;
			}

			double dx = 0;
			double dy = 0;
			// Both loops use the first dimension of sobelX, 3 for these square kernels.
			for (int jj = 0; jj < SystemArray.wrap(sobelX, 2).getDimensionLength(0); jj++)
				for (int ii = 0; ii < SystemArray.wrap(sobelX, 2).getDimensionLength(0); ii++) {
					dx += cellValue(ii + i - 1, jj + j - 1) * sobelX[ii][jj];
					dy += cellValue(ii + i - 1, jj + j - 1) * sobelY[ii][jj];
				}
			return MathUtils.sqrt((dx * dx) + (dy * dy));
		}

		/**
		 * Requires at least 3 points per axis and, for each sample not on the last row or column,
		 * that its neighbour along the first index has larger x and the same y within 1e-8, its
		 * neighbour along the second index the same x and larger y, and its diagonal neighbour
		 * larger x and y; otherwise ImageException.
		 */
		private void validate(Sample[][] pixels) {
			int width = pixels.length;
			for (int i = 0; i < (width - 1); i++) {
				int height = pixels[i].length;
				if ((width < 3) || (height < 3)) {
					throw new ImageException(StringHelper.format("The region should be at least {0} points along each axis", new Object[] { Operators.boxInt(3) }));
				}

				for (int j = 0; j < (height - 1); j++) {
					double Px = pixels[i][j].x;
					double Py = pixels[i][j].y;

					double PXx = pixels[i + 1][j].x;
					double PXy = pixels[i + 1][j].y;

					double PYx = pixels[i][j + 1].x;
					double PYy = pixels[i][j + 1].y;

					double PXYx = pixels[i + 1][j + 1].x;
					double PXYy = pixels[i + 1][j + 1].y;

					if ((Px < PXx) && MathUtils.abs(Py - PXy) <= 0.00000001 && MathUtils.abs(Px - PYx) <= 0.00000001 && Py < PYy && Px < PXYx && Py < PXYy) {
						continue;
					}

					throw new ImageException("Invalid region structure");
				}
			}
		}

		/**
		 * Each basis sums a term scaled by valueB over (1 - x)·epsilon + x and a term scaled by 1
		 * - valueB over (1 - y)·valueA + y. At (0, 0) these give valueB and 1 - valueB, so basis00
		 * is 1 there.
		 */
		private static double basis00(double x, double y) {
			return (((((1 - x) * (1 - x) * (x + getEpsilon()) * (1 - y) * (1 - y) * (1 + y) * getValueB()) / ((1 - x) * getEpsilon() + x)) + (((1 + x) * (1 - x) * (1 - x) * (1 - y) * (1 - y) * (y + getValueA()) * (1 - getValueB())) / ((1 - y) * getValueA() + y))));
		}

		/**
		 * Every term has a factor y, so this vanishes at v = 0.
		 */
		private static double basis01(double x, double y) {
			return (((((1 - x) * (1 - x) * (x + getEpsilon()) * y * (1 + (2 * y) - (2 * y * y)) * getValueB()) / ((1 - x) * getEpsilon() + x)) + (((1 - x) * (1 - x) * (1 + x) * y * ((3 * y) - (2 * y * y) + ((1 - y) * getValueA())) * (1 - getValueB())) / ((1 - y) * getValueA() + y))));
		}

		private static double basis02(double x, double y) {
			return ((-((1 - x) * (1 - x) * (x + getEpsilon()) * y * y * (1 - y) * getValueB()) / ((1 - x) * getEpsilon() + x)) - (((1 - x) * (1 - x) * (1 + x) * y * y * (1 - y) * (1 - getValueB())) / ((1 - y) * getValueA() + y)));
		}

		/**
		 * Every term has a factor x, so this vanishes at u = 0.
		 */
		private static double basis10(double x, double y) {
			return ((((x * ((3 * x) - (2 * x * x) + ((1 - x) * getEpsilon())) * (1 - y) * (1 - y) * (1 + y) * getValueB()) / ((1 - x) * getEpsilon() + x)) + ((x * (1 + (2 * x) - (2 * x * x)) * (1 - y) * (1 - y) * (y + getValueA()) * (1 - getValueB())) / ((1 - y) * getValueA() + y))));
		}

		private static double basis11(double x, double y) {
			return ((((x * ((3 * x) - (2 * x * x) + ((1 - x) * getEpsilon())) * y * (1 + (2 * y) - (2 * y * y)) * getValueB()) / ((1 - x) * getEpsilon() + x)) + ((x * (1 + (2 * x) - (2 * x * x)) * y * ((3 * y) - (2 * y * y) + ((1 - y) * getValueA())) * (1 - getValueB())) / ((1 - y) * getValueA() + y))));
		}

		private static double basis12(double x, double y) {
			return ((-((x * ((3 * x) - (2 * x * x) + ((1 - x) * getEpsilon())) * y * y * (1 - y) * getValueB()) / ((1 - x) * getEpsilon() + x)) - ((x * (1 + (2 * x) - (2 * x * x)) * y * y * (1 - y) * (1 - getValueB())) / ((1 - y) * getValueA() + y))));
		}

		/**
		 * Both terms carry x·x·(1 - x), so this is zero at x = 0 and x = 1.
		 */
		private static double basis20(double x, double y) {
			return ((-(x * x * (1 - x) * (1 - y) * (1 - y) * (1 + y) * getValueB()) / ((1 - x) * getEpsilon() + x)) - ((x * x * (1 - x) * (1 - y) * (1 - y) * (y + getValueA()) * (1 - getValueB())) / ((1 - y) * getValueA() + y)));
		}

		private static double basis21(double x, double y) {
			return ((-(x * x * (1 - x) * y * (1 + (2 * y) - (2 * y * y)) * getValueB()) / ((1 - x) * getEpsilon() + x)) - ((x * x * (1 - x) * y * ((3 * y) - (2 * y * y) + ((1 - y) * getValueA())) * (1 - getValueB())) / ((1 - y) * getValueA() + y)));
		}

		/**
		 * Zero whenever x or y is 0 or 1, through its factors x·x·(1 - x)·y·y·(1 - y).
		 */
		private static double basis22(double x, double y) {
			return (((((x * x * (1 - x) * y * y * (1 - y) * getValueB()) / ((1 - x) * getEpsilon() + x)) + ((x * x * (1 - x) * y * y * (1 - y) * (1 - getValueB())) / ((1 - y) * getValueA() + y)))));
		}

		/**
		 * Shared by every Region; epsilon and valueA keep the two denominators nonzero at x = 0
		 * and y = 0.
		 */
		private static double epsilon;
		private static double valueA;
		private static double valueB;
		private static double cellFactor;

		static {
			setEpsilon(1e-9);
			setValueA(24688.140000001);
			setValueB(2.958360001);
			setCellFactor(0.03);
		}

		public static double getEpsilon() {
			return epsilon;
		}

		public static void setEpsilon(double value) {
			epsilon = value;
		}

		public static double getValueA() {
			return valueA;
		}

		public static void setValueA(double value) {
			valueA = value;
		}

		public static double getValueB() {
			return valueB;
		}

		public static void setValueB(double value) {
			valueB = value;
		}

		public static double getCellFactor() {
			return cellFactor;
		}

		public static void setCellFactor(double value) {
			cellFactor = value;
		}

		/**
		 * Mixes the 3×3 samples starting at (i, j) with the nine basis values at the point's local
		 * position; i and j must be at least 1 so the null row and column are never read. The
		 * point check only rejects points more than one step past sample (i, j); points before it
		 * give negative local coordinates.
		 */
		public double interpolate(int i, int j, double x, double y) {
			if (((i < 1) || (j < 1)) || (i + 3 > pixels.length) || (j + 3 > pixels[j].length)) {
				throw new IndexOutOfRangeException(StringHelper.format("Indices i = {0}, j = {1} are out of range", new Object[] { Operators.boxInt(i), Operators.boxInt(j) }));
			}
			if ((x - pixels[i][j].x > stepX) || (y - pixels[i][j].y > stepY)) {
				throw new ImageException("Invalid point value");
			}

			// Local coordinates of the point inside the cell
			final double u = (x - pixels[i][j].x) / stepX;
			final double v = (y - pixels[i][j].y) / stepY;
			double[][] coeff = new double[][] {
					{basis00(u, v),basis01(u, v),basis02(u, v)},
					{basis10(u, v),basis11(u, v),basis12(u, v)},
					{basis20(u, v),basis21(u, v),basis22(u, v)}};
			double value = 0;
			for (int l = 0; l < 3; l++)
				for (int m = 0; m < 3; m++)
					value += coeff[l][m] * pixels[i + l][j + m].value;
			// Clamps to 0..255; at local (0, 0) the result is the sample at (i, j) itself.
			return (MathUtils.max(MathUtils.min(value, 255.0), 0.0));
		}

		/**
		 * Cell count along the first index: 8 - 2 = 6 for the padded 8-wide array.
		 */
		public int getColumns() {
			return (pixels.length - 1) - 1;
		}

		public int getRows() {
			return (pixels[0].length - 1) - 1;
		}

		/**
		 * apply computes directly; beginApply runs apply through AsyncHelper and stores its result
		 * with pushResult, and endApply completes the call via endInvoke and reads that stored
		 * result, so it needs the handle beginApply returned.
		 */
		private abstract static class BasisFunction extends MulticastDelegate {
			public abstract double apply(double k, double l);

			public final IAsyncResult beginApply(double k, double l, AsyncCallback callback, Object state) {
				return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, state) {
					@Override
					public void run() {
						BasisFunction.this.pushResult(BasisFunction.this.apply(k, l));
					}
				});
			}

			public final double endApply(IAsyncResult result) {
				AsyncHelper.endInvoke(this, result);
				return Operators.requireValue(peekResult(), double.class).doubleValue();
			}
		}
	}

	/**
	 * Same begin/end pattern as BasisFunction; computeOutputPixel builds its four interpolation
	 * closures from it and calls apply directly.
	 */
	private abstract static class Function2 extends MulticastDelegate {
		public abstract double apply(double k, double l);

		public final IAsyncResult beginApply(double k, double l, AsyncCallback callback, Object state) {
			return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, state) {
				@Override
				public void run() {
					Function2.this.pushResult(Function2.this.apply(k, l));
				}
			});
		}

		public final double endApply(IAsyncResult result) {
			AsyncHelper.endInvoke(this, result);
			return Operators.requireValue(peekResult(), double.class).doubleValue();
		}
	}
}
