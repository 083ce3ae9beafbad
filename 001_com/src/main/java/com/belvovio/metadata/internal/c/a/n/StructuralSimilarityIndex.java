/*
 * Scores how alike two images are with mean SSIM. Each image is redrawn as ARGB, upscaled when its
 * shorter side is under 256 pixels, and reduced to luma values in a flat Matrix. Both are blurred
 * with a normalised 11x11 Gaussian (sigma 1.5), and the per-pixel SSIM formula is averaged over
 * the area where the window fits. Matrix helpers either allocate a result (op_Multiply) or
 * overwrite their first argument (the InPlace ones), so the order of steps in computeSsimMap
 * matters, and both images must end up the same size.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.internal.core.MathUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

// Computes the mean structural similarity (SSIM) of two images
class StructuralSimilarityIndex
{
	private static final double K1 = 0.01, K2 = 0.03;
	private static final double dynamicRange = 255.0D;
	private static final int windowSize = 11;
	private static final double sigma = 1.5;

	/**
	 * Built once when the class loads and shared by every call; convolve only reads the filter, so
	 * the shared kernel is never changed.
	 */
	private static final Matrix gaussianWindow = createGaussianKernel(windowSize, sigma);

	/// <summary>
	/// Compares two images and computes the mean structural similarity index based on the SSIM metric.
	/// </summary>
	/// <param name="img1">The image object 1.</param>
	/// <param name="img2">The image object 2.</param>
	/// <remarks>
	/// The images are scaled so that their smallest dimension is at least 256 pixels.
	/// </remarks>
	/// <returns>Returns the mean structural similarity index.</returns>
	public static double compare(BufferedImage img1, BufferedImage img2) {
		final Matrix grayImgA = toGrayscaleMatrix(img1);
		final Matrix grayImgB = toGrayscaleMatrix(img2);

		return computeSsimMap(grayImgA, grayImgB);
	}

	private static double computeSsimMap(Matrix img1, Matrix img2) {

		final Matrix blurImgA = convolve(img1, gaussianWindow);
		final Matrix blurImgB = convolve(img2, gaussianWindow);

		// This product must be taken before the next two lines, because op_SquareInPlace
		// overwrites blurImgA and blurImgB; afterwards meanA2 is the same object as blurImgA.
		var meanA2B2 = Matrix.op_Multiply(blurImgA, blurImgB);
		var meanA2 = Matrix.op_SquareInPlace(blurImgA);
		var meanB2 = Matrix.op_SquareInPlace(blurImgB);

		// img1 and img2 are multiplied here before the lines below square them in place, so this
		// order matters and the grayscale matrices built in compare are used up by this method.
		var covA2B2 = Matrix.op_SubtractionInPlace(convolve(Matrix.op_Multiply(img1, img2), gaussianWindow), meanA2B2);
		var varA2 = Matrix.op_SubtractionInPlace(convolve(Matrix.op_SquareInPlace(img1), gaussianWindow), meanA2);
		var varB2 = Matrix.op_SubtractionInPlace(convolve(Matrix.op_SquareInPlace(img2), gaussianWindow), meanB2);

		// With dynamicRange 255 these are (0.01*255)^2 = 6.5025 and (0.03*255)^2 = 58.5225; they
		// keep each term finite where means or variances are zero.
		final double luminanceConstant = MathUtils.pow((K1 * dynamicRange), 2.0);
		final double contrastConstant = MathUtils.pow((K2 * dynamicRange), 2.0);

		var elementSSIM = 0.0;
		for (var i = 0; i < meanA2B2.getLength(); ++i) {
			elementSSIM +=
					(2 * meanA2B2.get_Item(i) + luminanceConstant) * (2 * covA2B2.get_Item(i) + contrastConstant) /
							((meanA2.get_Item(i) + meanB2.get_Item(i) + luminanceConstant) * (varA2.get_Item(i) + varB2.get_Item(i) + contrastConstant));
		}

		// Averages over the size of the valid region, e.g. 246x246 = 60516 terms for a 256x256
		// input.
		return elementSSIM / meanA2B2.getLength();
	}

	private static Matrix createGaussianKernel(int windowSize, double sigma) {
		var result = new Matrix(windowSize, windowSize);
		var sigma2 = sigma * sigma;
		double sum = 0.0;
		double currentvalue = 0.0;
		var offset = (windowSize - 1) / 2.0;

		for (var row = 0; row < windowSize; ++row) {
			for (var col = 0; col < windowSize; ++col) {
				var centeredRow = row - offset;
				var centeredCol = col - offset;
				currentvalue = Math.exp(-(centeredRow * centeredRow + centeredCol * centeredCol) / (2 * sigma2));
				result.set_Item(row, col, currentvalue);
				sum += currentvalue;
			}
		}

		// Dividing by the sum makes the 121 weights add up to 1, so blurring keeps mean
		// brightness; offset 5 centres the grid on -5..5.
		return Matrix.op_DivideInPlace(result, sum);
	}

	private static Matrix convolve(Matrix image, Matrix filter) {
		var filterHalfRight = (filter.getWidth() + 1) / 2;
		var filterHalfLeft = (filter.getHeight() + 1) / 2;
		// Only positions where the whole filter fits are produced, so each side shrinks by filter
		// size minus 1: a 256x300 image gives 246x290.
		var result = new Matrix(image.getWidth() - filter.getWidth() + 1, image.getHeight() - filter.getHeight() + 1);

		// With an 11-wide filter both halves are 6, so col starts at 4 and the result is written
		// at col - 4.
		for (var col = filter.getWidth() - filterHalfRight - 1; col < image.getWidth() - filterHalfRight; ++col) {
			for (var row = filter.getHeight() - filterHalfLeft - 1; row < image.getHeight() - filterHalfLeft; ++row) {
				double convolutionSum = 0.0;
				// colF runs from col-4 to col+6 exclusive (11 values) and the filter index
				// 4-col+colF runs 0..10; the filter is read unflipped, which equals true
				// convolution for this symmetric kernel.
				for (var colF = filterHalfRight - filter.getWidth() + 1 + col; colF < filterHalfRight + 1 + col; ++colF) {
					for (var rowF = filterHalfLeft - filter.getHeight() + 1 + row; rowF < filterHalfLeft + 1 + row; ++rowF) {
						convolutionSum += image.get_Item(colF, rowF) * filter.get_Item(
								filter.getWidth() - filterHalfRight - 1 - col + colF,
								filter.getHeight() - filterHalfLeft - 1 - row + rowF);
					}
				}
				result.set_Item(col - (filter.getWidth() - filterHalfRight - 1), row - (filter.getHeight() - filterHalfLeft - 1), convolutionSum);
			}
		}

		return result;
	}

	public static BufferedImage scaleImage(BufferedImage sourceImage, float scale) {
		var newSizeX = (int)(sourceImage.getWidth() * scale);
		var newSizeY = (int)(sourceImage.getHeight() * scale);

		// TYPE_INT_ARGB makes each DataBuffer element one packed pixel, which toGrayscaleMatrix
		// relies on.
		var result = new BufferedImage(newSizeX, newSizeY, BufferedImage.TYPE_INT_ARGB);

		Graphics2D bufferGraphics = result.createGraphics();
		try
		{
			bufferGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			bufferGraphics.drawImage(sourceImage, 0, 0, newSizeX, newSizeY, null);
		}
		finally
		{
			bufferGraphics.dispose();
		}

		return result;
	}

	private static Matrix toGrayscaleMatrix(BufferedImage img) {
		// Only upscales: a 100x200 image gets 256/100 = 2.56 and becomes 256x512, while a 400x300
		// image gets max(1, 0.85) = 1 and keeps its size. scaleImage truncates the new size to
		// int.
		var scaleFactor = Math.max(1.0F, 256.0F / Math.round(Math.min(img.getWidth(), img.getHeight())));
		var scaledImg = scaleImage(img, scaleFactor);
		var result = new Matrix(scaledImg.getWidth(), scaledImg.getHeight());
		DataBuffer data = scaledImg.getData().getDataBuffer();

		// Utilizing the human eyes natural sensitivity towards the colour green.
		// Giving the most weight to the green channel since humans perceive it as the clearest.
		final var redCoeff = 0.3;
		final var greenCoeff = 0.59;
		final var blueCoeff = 0.11;

		// Elements run in row-major order, so element i is the pixel at Matrix index width*y + x;
		// the alpha byte is dropped.
		for (var i = 0; i < data.getSize(); ++i) {
			var color = data.getElem(i);
			var r = (color >> 16) & 0xFF;
			var g = (color >> 8) & 0xFF;
			var b = color & 0xFF;
			// The weights sum to 1.0, so y stays within 0..255, matching dynamicRange.
			var y = redCoeff * r + greenCoeff * g + blueCoeff * b;
			result.set_Item(i, y);
		}

		return result;
	}

	/**
	 * Flat row-major buffer where (x, y) maps to width*y + x. The op_ helpers index the second
	 * matrix with the first one's length, so both must have the same size.
	 */
	public static class Matrix
	{
		private final int width;
		private final int height;
		private final double[] data;

		public final int getLength() {
			return data.length;
		}

		public final int getWidth() {
			return width;
		}

		public final int getHeight() {
			return height;
		}

		public final double get_Item(int x, int y) {
			return data[(getWidth() * y) + x];
		}

		public final double get_Item(int x) {
			return data[x];
		}

		public final void set_Item(int x, double item) {
			this.data[x] = item;
		}

		public final void set_Item(int x, int y, double item) {
			this.data[(getWidth() * y) + x] = item;
		}

		public Matrix(int width, int height)
		{
			this.width = width;
			this.height = height;
			this.data = new double[width * height];
		}

		public static Matrix op_DivideInPlace(Matrix m, double value) {
			for (var i = 0; i < m.data.length; ++i)
				m.data[i] /= value;
			return m;
		}

		public static Matrix op_Multiply(Matrix m1, Matrix m2) {
			var result = new Matrix(m1.getWidth(), m1.getHeight());

			for (var i = 0; i < m1.data.length; ++i)
				result.data[i] = m1.data[i] * m2.data[i];

			return result;
		}

		public static Matrix op_SquareInPlace(Matrix m) {
			for (var i = 0; i < m.data.length; ++i)
				m.data[i] *= m.data[i];
			return m;
		}

		public static Matrix op_SubtractionInPlace(Matrix m1, Matrix m2) {
			for (var i = 0; i < m1.data.length; ++i)
				m1.data[i] -= m2.data[i];
			return m1;
		}
	}
}
