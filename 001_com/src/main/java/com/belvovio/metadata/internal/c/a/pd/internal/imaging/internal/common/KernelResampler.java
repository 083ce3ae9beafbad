/*
 * Resizes an ARGB image with a separable filter whose weights come from the supplied kernel.
 * resample splits the pixels into four byte planes and pads each one above and below with five
 * mirrored rows. A horizontal pass then fills horizontal, and a vertical pass over those results
 * fills vertical. Finally the padding is cropped and the planes are packed back into ints.
 * buildContributions gives each pass, for every output index, the source indices and weights it
 * mixes. The plane arrays are instance fields replaced on each resample call, so concurrent calls
 * on one instance would overwrite each other's planes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;

class KernelResampler implements ImageResampler
{
	/**
	 * buildContributions writes into result[i] and weights[count] straight after
	 * SystemArray.newArray, so it depends on those arrays arriving with an instance in every slot;
	 * these factories are what ValueConverter has for the two helper types.
	 */
	static
	{
		ValueConverter.registerFactory(PixelContributions.class, new Factory()
		{
			public PixelContributions create()
			{
				return new PixelContributions();
			}

			@Override
			public Object newInstance()
			{
				return create();
			}
		});

		ValueConverter.registerFactory(PixelWeight.class, new Factory()
		{
			public PixelWeight create()
			{
				return new PixelWeight();
			}

			@Override
			public Object newInstance()
			{
				return create();
			}
		});
	}

	/**
	 * Supplies getRadius and evaluate(distance) for every weight; the constructor rejects null.
	 */
	private final CreatorFunction kernel;
	/**
	 * The padded planes in alpha, red, green, blue order, each as wide as the source and ten rows
	 * taller.
	 */
	private ByteMatrix[] channels;
	/**
	 * Horizontal pass output: outWidth wide and as tall as the padded source.
	 */
	private ByteMatrix[] horizontal;
	/**
	 * Vertical pass output: outWidth by borderedOutHeight, cropped to outHeight by
	 * interleaveChannels.
	 */
	private ByteMatrix[] vertical;

	/**
	 * Instantiates a new instance of the resampler class.
	 *
	 * @param kernelStrategy The kernel strategy to use.
	 */
	public KernelResampler(CreatorFunction kernelStrategy)
	{
		this.kernel = kernelStrategy;
		if (this.kernel == null)
		{
			throw new ArgumentNullException("kernelStrategy");
		}

		vertical = new ByteMatrix[4];
	}

	@Override
	public int[] resample(int[] pixels, int stride, int outWidth, int outHeight)
	{
		PlaneSplitter splitter = new PlaneSplitter(pixels, stride);
		int numChannels = splitter.getChannelCount();

		horizontal = new ByteMatrix[numChannels];
		vertical = new ByteMatrix[numChannels];
		// Mirrored padding gives kernel taps near the top and bottom edges real neighbouring
		// values to read instead of being dropped.
		int borderSize = 5;

		int borderedHeight = splitter.getHeight() + (2 * borderSize);

		// Example: 100 by 100 down to 50 by 50 gives scales of 0.5, borderedHeight 110 and
		// borderedOutHeight ceil(55) = 55, five rows more than outHeight, which cropRows removes
		// at the end.
		double xScale = (double)outWidth / (double)splitter.getWidth();
		double yScale = (double)outHeight / (double)splitter.getHeight();

		// Add extra space so padding is also scaled.
		int borderedOutHeight = (int)MathUtils.ceil(yScale * (double)borderedHeight);

		channels = new ByteMatrix[] {
			padRows(splitter.getAlpha(), borderSize),
			padRows(splitter.getRed(), borderSize),
			padRows(splitter.getGreen(), borderSize),
			padRows(splitter.getBlue(), borderSize)
		};

		for (int i = 0; i < numChannels; i++)
		{
			horizontal[i] = new ByteMatrix(outWidth, borderedHeight);
			vertical[i] = new ByteMatrix(outWidth, borderedOutHeight);
		}

		// Row spans map the unpadded source width onto outWidth; column spans map the padded
		// height onto the scaled padded height.
		PixelContributions[] rowSpans = buildContributions(splitter.getWidth(), outWidth, xScale);
		applyPass(outWidth, borderedHeight, numChannels, rowSpans, true);

		PixelContributions[] columnSpans = buildContributions(borderedHeight, borderedOutHeight, yScale);
		applyPass(outWidth, borderedOutHeight, numChannels, columnSpans, false);
        return this.interleaveChannels(outWidth, outHeight);
	}

	/**
	 * When ratio is below 1 (shrinking), the radius grows by 1/ratio so each output sample draws
	 * on more source samples. Example: kernel radius 1 and ratio 0.5 give radius 2. Output 0 then
	 * has center 1.0 and candidates j = -1..3. j = -1 is skipped, and j = 0..3 are evaluated at
	 * distances 0.5, -0.5, -1.5 and -2.5.
	 */
	private PixelContributions[] buildContributions(int sourceSize, int destinationSize, double ratio)
	{
		PixelContributions[] result = (PixelContributions[])SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(PixelContributions.class), destinationSize));

		double scale = ratio;
		double radius = kernel.getRadius();

		if (scale < 1d)
		{
			radius /= scale;
		}

		for (int i = 0; i < destinationSize; i += 1)
		{
			int count = 0;
			PixelContributions contributions = result[i];
			// Capacity floor(2 * radius + 1) is an upper bound; the array is trimmed to the
			// entries actually kept.
			contributions.weights = (PixelWeight[])SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(PixelWeight.class), (int)MathUtils.floor(2D * radius + 1D)));
			contributions.sum = 0D;
			// Center of output sample i expressed in source coordinates.
			double center = (((double)i) + 0.5) / scale;

			int left = (int)MathUtils.floor(center - radius);
			int right = (int)MathUtils.ceil(center + radius);

			for (int j = left; j <= right; j += 1)
			{
				// Distance between the output center and the center of source sample j. Zero
				// weights and indices outside 0..sourceSize-1 are skipped, and sum counts only
				// kept weights, so samples at the edge are normalized by what remains.
				double weightValue = kernel.evaluate(center - ((double)j) - 0.5);
				if (weightValue == 0)
				{
					continue;
				}

				if (j < 0)
				{
					continue;
				}

				if (j >= sourceSize)
				{
					continue;
				}

				contributions.weights[count].index = j;
				contributions.weights[count].weight = weightValue;
				contributions.sum += weightValue;
				count += 1;
			}

			// The one-element wrapper lets resize hand the trimmed array back through weights[0].
			PixelWeight[][] weights = new PixelWeight[][]{contributions.weights};
			SystemArray.resize(weights, count);
			contributions.weights = weights[0];
		}

		return result;
	}

	/**
	 * When swap is true, each row of channels is filtered into horizontal. When it is false, each
	 * column of horizontal is filtered into vertical. passWidth and passHeight are flipped so that
	 * outX always indexes spans.
	 */
	private void applyPass(int width, int height, int numChannels, PixelContributions[] spans, boolean swap)
	{
		int passWidth = swap ? width : height;
		int passHeight = swap ? height : width;

		for (int channel = 0; channel < numChannels; channel++)
		{
			ByteMatrix input = channels[channel];
			ByteMatrix secondPass = horizontal[channel];
			ByteMatrix result = vertical[channel];

			for (int y = 0; y < passHeight; y++)
			{
				for (int outX = 0; outX < passWidth; outX++)
				{
					double newValue = 0;
					PixelContributions contribution = spans[outX];

					for (int i = 0; i < contribution.weights.length; i++)
					{
						PixelWeight weight = contribution.weights[i];

						double weightedValue = weight.weight;
						if (weightedValue == 0)
						{
							continue;
						}

						if (swap)
						{
							// Plane bytes are signed, so masking with 0xFF turns a stored -56 back
							// into 200 before weighting.
							newValue += (double)(input.getElement(weight.index, y) & 0xFF) * weightedValue;
						}
						else
						{
							// First pass (horizontal) will have populated the second pass image
							// which is the transposed size of the vertical
							newValue += (double)(secondPass.getElement(y, weight.index) & 0xFF) * weightedValue;
						}
					}

					// Only the horizontal pass divides by contribution.sum; the vertical pass
					// clamps the raw weighted sum.
					if (swap)
					{
						// The clamped double is narrowed to byte, so 200.0 is stored as -56 and
						// recovered by the 0xFF masks on read.
						secondPass.setElement(outX, y, (byte)MathUtils.min(MathUtils.max(newValue / contribution.sum, 0), 255));
					}
					else
					{
						// Dest value will be transposed
						result.setElement(y, outX, (byte)MathUtils.min(MathUtils.max(newValue, 0), 255));
					}
				}
			}
		}
	}

	/**
	 * Crops each vertical plane to height and packs alpha, red, green and blue into bits 31-24,
	 * 23-16, 15-8 and 7-0, row by row with stride width.
	 */
	private int[] interleaveChannels(int width, int height)
	{
		int[] newPixels = new int[width * height];
		int offset = 0;
		ByteMatrix[] croppedImages = new ByteMatrix[] {
			cropRows(vertical[0], height),
			cropRows(vertical[1], height),
			cropRows(vertical[2], height),
			cropRows(vertical[3], height)
		};

		for (int y = 0; y < height; y += 1)
		{
			for (int x = 0; x < width; x += 1)
			{
				newPixels[offset] = ((croppedImages[0].getElement(x, y) & (int)0xFF)) << 24 | // Alpha
					((croppedImages[1].getElement(x, y) & (int)0xFF)) << 16 | // Red
					((croppedImages[2].getElement(x, y) & (int)0xFF)) << 8 | // Green
					((croppedImages[3].getElement(x, y) & (int)0xFF)) << 0; // Blue

				offset++;
			}
		}

		return newPixels;
	}

	/**
	 * Copies the source rows down by paddingSize, then mirrors rows outward from each edge. With
	 * paddingSize 5, row 4 copies row 5, row 3 copies row 6 and row 0 copies row 9. At the bottom,
	 * row h+5 copies row h+4 and row h+9 copies row h, where h is the source height.
	 */
	private static ByteMatrix padRows(ByteMatrix source, int paddingSize)
	{
		int sourceWidth = source.getRows();
		int sourceHeight = source.getColumns();

		ByteMatrix newChannel = new ByteMatrix(sourceWidth, sourceHeight + (2 * paddingSize));
		// Copy old value
		for (int y = 0; y < sourceHeight; y += 1)
		{
			for (int x = 0; x < sourceWidth; x += 1)
			{
				newChannel.setElement(x, y + paddingSize, source.getElement(x, y));
			}
		}

		// Padding
		int multiplier = 1;
		for (int y = 0; y < paddingSize; y += 1)
		{
			for (int x = 0; x < sourceWidth; x += 1)
			{
				newChannel.setElement(x, y + paddingSize - multiplier, newChannel.getElement(x, y + paddingSize));
				newChannel.setElement(x, y + sourceHeight + paddingSize, newChannel.getElement(x, y + sourceHeight + paddingSize - multiplier));
			}
			multiplier += 2;
		}

		return newChannel;
	}

	/**
	 * Keeps targetHeight rows from the middle of the plane, throwing when the plane is shorter
	 * than the target.
	 */
	private static ByteMatrix cropRows(ByteMatrix propertyValue, int targetHeight)
	{
		int width = propertyValue.getRows();
		int sourceHeight = propertyValue.getColumns();
		if (sourceHeight < targetHeight)
		{
			throw new InvalidArgumentException(StringHelper.format("Invalid image height"));
		}

		int start = sourceHeight - targetHeight;
		// Example: 21 source rows and 10 target rows leave 11 extra, so start is 6, dropping six
		// rows above and five below.
		start = (start % 2 == 0) ? start / 2 : (start / 2) + 1; // extra rows will be @bottom.

		ByteMatrix newChanel = new ByteMatrix(width, targetHeight);
		for (int y = 0; y < targetHeight; y++)
		{
			for (int x = 0; x < width; x++)
			{
				newChanel.setElement(x, y, propertyValue.getElement(x, y + start));
			}
		}

		return newChanel;
	}

	/**
	 * Holds the source taps for one destination sample and the sum of their weights.
	 */
	private static class PixelContributions extends CloneableBase
	{
		private PixelWeight[] weights;
		private double sum;
		private final byte[] scratch = new byte[8];

		public PixelContributions()
		{
		}

		/**
		 * Assigns the same weights array reference, so a copy shares its taps with the original.
		 */
		public void copyInto(PixelContributions z)
		{
			z.weights = this.weights;
			z.sum = this.sum;
		}

		public PixelContributions copy()
		{
			PixelContributions clone = new PixelContributions();
			copyInto(clone);
			return clone;
		}

		private boolean sameAs(PixelContributions z)
		{
			return (ObjectUtils.areEqual(z.weights, weights)) && (z.sum == sum);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
			{
				return true;
			}

			if (!(obj instanceof PixelContributions))
			{
				return false;
			}

			return sameAs((PixelContributions)obj);
		}

		/**
		 * Writes sum's eight bytes into scratch, folds them into four byte positions through (i &
		 * 3) * 8, and XORs in each weight's hash. The scratch buffer is overwritten on every call.
		 */
		@Override
		public int hashCode()
		{
			ByteOrderSupport.defaultConverter.writeDouble(sum, scratch, 0);

			int number = 0;
			if (weights != null)
			{
				for (PixelWeight pixelWeight : weights)
				{
					number ^= pixelWeight.hashCode();
				}
			}

			for (int i = 0; i < scratch.length; i++)
			{
				number ^= scratch[i] << ((i & 3) * 8);
			}

			return number;
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object obj)
		{
			copyInto((PixelContributions)obj);
		}
	}

	/**
	 * One filter tap: a source index and the kernel weight applied to it.
	 */
	private static class PixelWeight extends CloneableBase
	{
		private int index;
		private double weight;
		private final byte[] scratch = new byte[8];

		public PixelWeight()
		{
		}

		public void copyInto(PixelWeight z)
		{
			z.index = this.index;
			z.weight = this.weight;
		}

		public PixelWeight copy()
		{
			PixelWeight clone = new PixelWeight();
			copyInto(clone);
			return clone;
		}

		private boolean sameAs(PixelWeight z)
		{
			return (z.index == index) && (z.weight == weight);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
			{
				return true;
			}

			if (!(obj instanceof PixelWeight))
			{
				return false;
			}

			return sameAs((PixelWeight)obj);
		}

		/**
		 * Starts from index and folds in the bytes of weight the same way the contributions hash
		 * does.
		 */
		@Override
		public int hashCode()
		{
			ByteOrderSupport.defaultConverter.writeDouble(weight, scratch, 0);

			int number = index;
			for (int i = 0; i < scratch.length; i++)
			{
				number ^= scratch[i] << ((i & 3) * 8);
			}

			return number;
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object obj)
		{
			copyInto((PixelWeight)obj);
		}
	}
}
