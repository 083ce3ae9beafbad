/*
 * Resizes ARGB tiles with a separable convolution kernel chosen by a type code. draw splits the
 * tile into four channel planes indexed [x][y], with edge pixels repeated as padding when
 * enlarging. resampleChannels filters each plane horizontally into a temporary buffer and then
 * vertically, using per-output-pixel tap tables. mergeArgb crops the padded result back to the
 * target size and repacks ARGB for the sink. KernelRow and KernelTap hold the tap tables; the
 * static block registers factories for both types with TypeConverter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cubic.CubicFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

class KernelResampler extends ResizeProcessor {
	public KernelResampler(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageDataSink sink, int kType, ArrayPool sampler) {
		super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, sampler);
		this.filterType = kType;
	}

	/**
	 * Type code passed to CubicFilter.create for each draw call.
	 */
	private final int filterType;

	@Override
	public void draw(Rectangle sourceBounds, int[] source, Point topLeft, Point bottomRight) {
		Rectangle clone = sourceBounds.Clone();
		Rectangle targetRect = scaleRectangle(clone).Clone();
		// Empty target rectangles produce no output and no sink call.
		if(targetRect.getWidth() > 0 && targetRect.getHeight() > 0) {
			int destX = targetRect.getLeft();
			int destY = targetRect.getTop();

			ImageDataSink sink = getSink();
			CubicFilter kernel = CubicFilter.create(filterType);
			int sourceWidth = sourceBounds.getWidth();
			int sourceHeight = sourceBounds.getHeight();
			int targetWidth = targetRect.getWidth();
			int targetHeight = targetRect.getHeight();
			// Padding is added only when either dimension grows. It equals the kernel support
			// rounded up, so edge output pixels see repeated edge pixels, not a truncated
			// neighbourhood.
			boolean isUpsample = targetWidth > sourceWidth || targetHeight > sourceHeight;
			int padding = isUpsample ? TypeConverter.toInt32(MathUtils.ceil(kernel.getSupport())) : 0;

			// Adjust by padding
			int paddedSourceWidth = sourceWidth + padding * 2;
			int paddedSourceHeight = sourceHeight + padding * 2;
			// The padded target keeps the tile's scale ratio. Example: padding 2 on a 10-wide tile
			// going to 20 gives a 14-wide source and round(14 * 2) = 28 target columns.
			int paddedTargetWidth = TypeConverter.toInt32(MathUtils.round((double) paddedSourceWidth * ((double) targetWidth / (double) sourceWidth)));
			int paddedTargetHeight = TypeConverter.toInt32(MathUtils.round((double) paddedSourceHeight * ((double) targetHeight / (double) sourceHeight)));

			// Whether padding was added also decides whether alpha is inverted while the planes
			// are filtered.
			int[][][] channels = splitArgb(source, sourceWidth, sourceHeight, padding, isUpsample);
			int[][][] resampledChannels = resampleChannels(channels, paddedTargetWidth, paddedTargetHeight, kernel);
			int[] resampled = mergeArgb(resampledChannels, targetWidth, targetHeight, isUpsample);
			Rectangle region = new Rectangle(destX, destY, targetWidth, targetHeight);
			sink.draw(region.Clone(), resampled, region.getLocation().Clone(), new Point(region.getRight(), region.getBottom()));
		}
	}

	// Resamples every channel in two passes: horizontally into a temporary buffer, then vertically.
	private static int[][][] resampleChannels(int[][][] samples, int outputWidth,
                                              int outputHeight, CubicFilter kernel) {
		if (samples == null || samples.length == 0 || outputWidth < 1
				|| outputHeight < 1) 
			return null;
		
		// Planes are indexed [x][y], so dimension 0 is the width and dimension 1 the height.
		int inputWidth = SystemArray.wrap(samples[0], 2).getDimensionLength(0);
		int inputHeight = SystemArray.wrap(samples[0], 2).getDimensionLength(1);
		int xFactor = samples.length;
		
		int[][][] temp = new int[xFactor][][];
		int[][][] result = new int[xFactor][][];
		((Integer) TypeConverter.getDefaultValue(int.class)).intValue();
		for(int i = 0;i< xFactor;i++) {
			temp[i] = new int[outputWidth][inputHeight];
			result[i] = new int[outputWidth][outputHeight];
		}

		// A ratio below 1 means shrinking along that axis; each axis chooses its weight formula
		// from its own ratio.
		double xRatio = (double) outputWidth / inputWidth;
		double yRatio = (double) outputHeight / inputHeight;
		double count;
		int a, left, rite, i, j, k, u;
		double width;

		// The loops below use the elements of these arrays straight away without constructing
		// them.
		KernelRow[] xWeights = (KernelRow[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelRow.class), outputWidth));
		
		if (xRatio < 1.0) {
			// When shrinking, the kernel is stretched by 1/xRatio so each output pixel averages
			// all the sources it covers. Example: support 2, xRatio 0.5, gives width 4 and room
			// for floor(9.0) = 9 taps.
			width = kernel.getSupport() / xRatio;
			for (i = 0; i < outputWidth; i++) {
				xWeights[i].count = 0;
				xWeights[i].taps = (KernelTap[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelTap.class), TypeConverter.toInt32(MathUtils.floor(2.0 * width + 1.0))));
				xWeights[i].sum = 0.0;
				// Output pixel centre in source coordinates; distances to source centres (j + 0.5)
				// are scaled back by xRatio before the kernel is evaluated.
				double center = (i + 0.5) / xRatio;
				
				// Calculate leftmost and rightmost source pixels which influence result pixel
				left = TypeConverter.toInt32(center - width);
				rite = TypeConverter.toInt32(center + width);

				for (j = left; j <= rite; j++) { 
					double weight = kernel.weight((center - j - 0.5) * xRatio);
					if (MathUtils.abs(weight) < 1e-8) //ignore near-zero values
						continue;

					// Ignore pixels outside (to the left or right of) the row
					if (j < 0 || j >= inputWidth)
						continue;
	
					// Create a new tap on row
					xWeights[i].taps[xWeights[i].count].index = j;
					xWeights[i].taps[xWeights[i].count].weight = weight;
					xWeights[i].sum += weight;
					xWeights[i].count++;
				} 
			}  

		} else {
			// Upsampling or same size (ratio >= 1)
			for (i = 0; i < outputWidth; i++) {	
				xWeights[i].count = 0;
				xWeights[i].taps = (KernelTap[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelTap.class), TypeConverter.toInt32(MathUtils.floor(2.0 * kernel.getSupport() + 1.0))));
				xWeights[i].sum = 0.0;
				// When enlarging, the distance is used unscaled. Example: xRatio 2 and i = 3 give
				// centre 1.75, weighing pixels whose centres lie within the support of 1.75.
				double center = (double) (i + 0.5) / xRatio;

				// Calculate leftmost and rightmost source pixels which influence result pixel
				left = TypeConverter.toInt32(MathUtils.floor(center - kernel.getSupport()));
				rite = TypeConverter.toInt32(MathUtils.ceil(center + kernel.getSupport()));

				for (j = left; j <= rite; j++) { 
					double weight = kernel.weight(center - j - 0.5);
					if (MathUtils.abs(weight) < 1e-8) // ignore near-zero values
						continue;

					// Ignore pixels outside (to the left or right of) the row
					if (j < 0 || j >= inputWidth)
						continue;
	
					// Create a new tap on row
					xWeights[i].taps[xWeights[i].count].index = j;
					xWeights[i].taps[xWeights[i].count].weight = weight;
					xWeights[i].sum += weight;
					xWeights[i].count++;
				} 
			}  
		}

		// Horizontal pass: each plane row becomes outputWidth values in temp[a][j][i], built only
		// from the accepted taps.
		for (a = 0; a < xFactor; a++) {
			for (i = 0; i < inputHeight; i++) {
				for (j = 0; j < outputWidth; j++) {
					count = 0.0;
					for (k = 0; k < xWeights[j].count; k++) {
						double weight = xWeights[j].taps[k].weight;
						if (MathUtils.abs(weight) < 1e-8) // ignore near-zero values
							continue;
						u = xWeights[j].taps[k].index;
						count += weight * (double) ((int)(samples[a][u][i]) & 0xffff);
					}
						// Dividing by the accepted weight sum renormalises rows that lost taps at
						// the edges; results are clamped to 0..65535.
						temp[a][j][i] = TypeConverter.castToInt32(MathUtils.min(MathUtils.max(count / xWeights[j].sum, 0.0), 65535.0));
				}
			}
		}
		
		// Vertical tap tables are built exactly like the horizontal ones, using yRatio and
		// inputHeight.
		KernelRow[] yWeights = (KernelRow[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelRow.class), outputHeight));
		
		if (yRatio < 1.0) {
			width = kernel.getSupport() / yRatio;
			for (i = 0; i < outputHeight; i++) {
				yWeights[i].count = 0;
				yWeights[i].taps = (KernelTap[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelTap.class), TypeConverter.toInt32(MathUtils.floor(2.0 * width + 1.0))));
				yWeights[i].sum = 0.0;
				double center = (i + 0.5) / yRatio;
				
				// Calculate leftmost and rightmost source pixels which influence result pixel
				left = TypeConverter.toInt32(center - width);
				rite = TypeConverter.toInt32(center + width);

				for (j = left; j <= rite; j++) { 
					double weight = kernel.weight((center - j - 0.5) * yRatio);
					if (MathUtils.abs(weight) < 1e-8) //ignore near-zero values
						continue;

					// Ignore pixels outside (to the left or right of) the row
					if (j < 0 || j >= inputHeight)
						continue;
	
					// Create a new tap on row
					yWeights[i].taps[yWeights[i].count].index = j;
					yWeights[i].taps[yWeights[i].count].weight = weight;
					yWeights[i].sum += weight;
					yWeights[i].count++;
				} 
			}  
		} else {
			for (i = 0; i < outputHeight; i++) {		
				yWeights[i].count = 0;
				yWeights[i].taps = (KernelTap[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.typeOf(KernelTap.class), TypeConverter.toInt32(MathUtils.floor(2.0 * kernel.getSupport() + 1.0))));
				yWeights[i].sum = 0.0;
				double center = (double) (i + 0.5) / yRatio;

				// Calculate leftmost and rightmost source pixels which influence result pixel
				left = TypeConverter.toInt32(center - kernel.getSupport());
				rite = TypeConverter.toInt32(center + kernel.getSupport());

				for (j = left; j <= rite; j++) { 
					double weight = kernel.weight(center - j - 0.5);
					if (MathUtils.abs(weight) < 1e-8) //ignore near-zero values
						continue;

					// Ignore pixels outside (to the left or right of) the row
					if (j < 0 || j >= inputHeight)
						continue;
	
					// Create a new tap on row
					yWeights[i].taps[yWeights[i].count].index = j;
					yWeights[i].taps[yWeights[i].count].weight = weight;
					yWeights[i].sum += weight;
					yWeights[i].count++;
				} 
			}  
		}

  		// The vertical pass is divided by sum, as the horizontal pass is, so edge rows that lost
  		// their out-of-range taps are renormalised.
		for (a = 0; a < xFactor; a++) {
			for (i = 0; i < outputWidth; i++) {
				for (j = 0; j < outputHeight; j++) {
					count = 0.0;
					for (k = 0; k < yWeights[j].count; k++) {
						double weight = yWeights[j].taps[k].weight;
						if (MathUtils.abs(weight) < 1e-8) //ignore near-zero values
							continue;
						u = yWeights[j].taps[k].index;
						count += weight * (double) (temp[a][i][u] & 0xffff);
					}
					// Same clamp as the horizontal pass; mergeArgb narrows the values further to
					// 0..255.
					result[a][i][j] = TypeConverter.castToInt32(MathUtils.min(MathUtils.max(count / yWeights[j].sum, 0.0), 65535.0));
				}
			}
		}
			
		temp = null;

		return result;
	}

	/// <summary>
	/// Splits the image to B, G, R, A channels
	/// </summary>
	private static int[][][] splitArgb(int[] source, int w, int h, int padding, boolean needsInverseAlpha) {
		// Each plane is padded on all four sides. Example: a 10x8 tile with padding 2 gives 14x12
		// planes.
		int pw = w + padding * 2;
		int ph = h + padding * 2;
		int channelCount = 4;

		int[][][] dest = new int[channelCount][][];
		for (int i = 0; i < channelCount; i++) {
			dest[i] = new int[pw][ph];
		}

		for (int y = 0; y < ph; y++) {
			
			// Padding rows and columns repeat the nearest edge pixel. Example: padding 2, x = 0
			// reads column 0, and x = 13 on a 10-wide tile reads column 9.
			int qy = y - padding;
			
			// Clamp y value 
			if (qy < 0) {
				qy = 0;
			}
			if (qy >= h) {
				qy = h - 1;
			}

			// Generate the row indexes
			int offy = qy * w;

			for (int x = 0; x < pw; x++) {
				
				int qx = x - padding;

				// Clamp x value
				if (qx < 0) {
					qx = 0;
				}
				if (qx >= w) {
					qx = w - 1;
				}

				// Generate the column indexes
				int off = offy + qx;

				// Split the pixel into its channels
				int pixel = source[off];
				byte r = (byte) (pixel >> 16 & 0xff);
				byte g = (byte) (pixel >> 8 & 0xff);
				byte b = (byte) (pixel & 0xff);
				byte a = (byte) (pixel >> 24 & 0xff);

				// While upsampling, alpha is stored as 255 - a. Example: opaque 255 becomes 0.
				// mergeArgb flips it back.
				if (needsInverseAlpha) {
					a = (byte) (~(a & 0xff));
				}
				
				// Plane indices are 3 alpha, 2 red, 1 green, 0 blue.
				dest[3][x][y] = a & 0xff;
				dest[2][x][y] = r & 0xff;
				dest[1][x][y] = g & 0xff;
				dest[0][x][y] = b & 0xff;
			}
		}

		return dest;
	}

	/// <summary>
	/// Serializes Bgra channels back to a single integer array containing the image data
	/// </summary>
	private static int[] mergeArgb(int[][][] channels, int outputWidth, int outputHeight, boolean needsInverseAlpha) {
		int inputWidth = SystemArray.wrap(channels[0], 2).getDimensionLength(0);

		int inputHeight = SystemArray.wrap(channels[0], 2).getDimensionLength(1);
		// The padded output is cropped around its centre. Example: 28 padded columns and a width
		// of 20 give offx = round(4.0) = 4.
		int offx = TypeConverter.toInt32(MathUtils.round((double) (inputWidth - outputWidth) / 2.0));
		int offy = TypeConverter.toInt32(MathUtils.round((double) (inputHeight - outputHeight) / 2.0));

		//ARGB => array of 32bit integers
		int[] result = new int[outputWidth * outputHeight];
		int i = 0;

		for (int y = 0; y < outputHeight; y++) {
			for (int x = 0; x < outputWidth; x++) {
				int px = x + offx;
				int py = y + offy;

				// Channel values may be up to 65535 after resampling and are clamped to a byte
				// before packing.
				byte a = (byte) MathUtils.min(MathUtils.max(channels[3][px][py] , 0), 255);
				byte r = (byte) MathUtils.min(MathUtils.max(channels[2][px][py] , 0), 255);
				byte g = (byte) MathUtils.min(MathUtils.max(channels[1][px][py] , 0), 255);
				byte b = (byte) MathUtils.min(MathUtils.max(channels[0][px][py] , 0), 255);

				if (needsInverseAlpha) {
					// Undoes the inversion applied in splitArgb, so the output alpha has its
					// normal meaning.
					a = (byte) ~(a & 0xff);
				}
				
				result[i++] = (((a & 0xff) << 24) | ((r & 0xff) << 16)
						| ((g & 0xff) << 8) | (b & 0xff));
			}
		}
		return result;
	}

	// Factories used when arrays of the helper value types are created
	static
	{
        // Supplies TypeConverter with a constructor for each helper type, registered once when the
        // class loads.
        ObjectFactory kernelRowFactory = new ObjectFactory() {
            public KernelRow create() {
                return new KernelRow();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        };

        TypeConverter.registerFactory(KernelResampler.KernelRow.class, kernelRowFactory);
		
        ObjectFactory kernelTapFactory = new ObjectFactory() {
            public KernelTap create() {
                return new KernelTap();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        };

        TypeConverter.registerFactory(KernelResampler.KernelTap.class, kernelTapFactory);
	}

	/**
	 * One output pixel's filter. count is the number of taps filled, taps has fixed capacity, and
	 * sum totals the accepted weights used as the divisor.
	 */
	private static class KernelRow extends com.belvovio.metadata.internal.conversion2.CloneableValue implements Cloneable {
    	public int count;
		public KernelResampler.KernelTap[] taps;
		public double sum;

		public void copyTo(KernelResampler.KernelRow dst) {
			dst.count = count;
			// The copy shares the same taps array reference with the original.
			dst.taps = taps;
			dst.sum = sum;
		}

        public KernelRow copy() {
            KernelRow clone = new KernelRow();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(KernelRow otherObj) {
            return otherObj.count == this.count && ObjectEquality.equal(otherObj.taps, this.taps) && otherObj.sum == this.sum;
        }

        @Override
        public boolean equals(Object otherObj) {
            if (this == otherObj) {
                return true;
            }
            else if (!(otherObj instanceof KernelRow)) {
                return false;
            }
            else {
                return sameAs((KernelRow) otherObj);
            }

        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean equal(KernelRow a, KernelRow b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((KernelRow)dst);
        }
	}

	/**
	 * One source index with its kernel weight, stored in a KernelRow.
	 */
	private static class KernelTap extends com.belvovio.metadata.internal.conversion2.CloneableValue implements Cloneable {
    	public double weight;
		public int index;

		public void copyTo(KernelResampler.KernelTap dst) {
			dst.index = index;
			dst.weight = weight;
		}

        public KernelTap copy() {
            KernelTap clone = new KernelTap();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(KernelTap otherObj) {
            return otherObj.index == this.index && otherObj.weight == this.weight;
        }

        @Override
        public boolean equals(Object otherObj) {
            if (this == otherObj) {
                return true;
            }
            else if (!(otherObj instanceof KernelTap)) {
                return false;
            }
            else {
                return sameAs((KernelTap) otherObj);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean equal(KernelTap a, KernelTap b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((KernelTap)dst);
        }
	}

}
