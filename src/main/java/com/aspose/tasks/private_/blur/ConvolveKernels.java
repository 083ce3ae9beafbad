/*
 * Builds normalised Gaussian kernels and applies them to BufferedImages with AWT's ConvolveOp,
 * either as a row pass followed by a column pass or as one two-dimensional kernel. With
 * EDGE_NO_OP, pixels closer to the border than half a kernel are copied unchanged.
 */
package com.aspose.tasks.private_.blur;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

public class ConvolveKernels
{
	/**
	 * Convolves the image with a horizontal and then a vertical Gaussian kernel.
	 */
	public static BufferedImage separableConvolve(BufferedImage src, int ksx, int ksy, double sigmaX,
		double sigmaY)
	{
		// Each axis uses its own sigma in the exponent, so a row kernel depends only on
		// sigmaX and a column kernel only on sigmaY.
		float[] row = gaussianKernel(ksx, 1, sigmaX, sigmaY);
		// A 1 x ksy kernel has dx always 0, so only sigmaY shapes it.
		float[] col = gaussianKernel(1, ksy, sigmaX, sigmaY);
		Kernel rowKernel = new Kernel(row.length, 1, row);
		Kernel colKernel = new Kernel(1, col.length, col);

		RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

		ConvolveOp rowOp = new ConvolveOp(rowKernel, ConvolveOp.EDGE_NO_OP, hints);
		ConvolveOp colOp = new ConvolveOp(colKernel, ConvolveOp.EDGE_NO_OP, hints);

		BufferedImage temp = rowOp.filter(src, null);
		// ConvolveOp cannot filter an image onto itself, so the column pass reads a copy of temp
		// and writes its result back into temp.
		BufferedImage out = colOp.filter(copyImage(temp), temp); // temp is an intermediate

		return out;
	}

	public static BufferedImage convolve2D(BufferedImage src, int ksx, int ksy, double sigmaX, double sigmaY)
	{
		float[] kernel = gaussianKernel(ksx, ksy, sigmaX, sigmaY);
		Kernel op = new Kernel(ksx, ksy, kernel);
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		// The kernel is laid out row-major as Kernel expects, width ksx and height ksy.
		return new ConvolveOp(op, ConvolveOp.EDGE_NO_OP, hints).filter(src, null);
	}

	public static float[] gaussianKernel(int ksx, int ksy, double sigmaX, double sigmaY)
	{
		float[] kernel = new float[ksx * ksy];
		float sum = 0f;
		for (int y = 0; y < ksy; y++)
		{
			for (int x = 0; x < ksx; x++)
			{
				int i = y * ksx + x;
				int dx = x - ksx / 2;
				int dy = y - ksy / 2;
				// E.g. ksx 3, ksy 1 and sigmaX about 0.667 give raw weights 0.325, 1, 0.325, which
				// normalise to about 0.197, 0.606, 0.197.
				kernel[i] = (float) Math.pow(Math.E, -(dx * dx / (2 * sigmaX * sigmaX) + dy * dy / (2 * sigmaY * sigmaY)));
				sum += kernel[i];
			}
		}
		for (int i = 0; i < kernel.length; i++)
		{
			// Dividing by the sum makes the weights add up to 1, so flat areas keep their
			// brightness.
			kernel[i] /= sum;
		}
		return kernel;
	}

	static BufferedImage copyImage(BufferedImage bi)
	{
		ColorModel cm = bi.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData(null) allocates a new raster, so the copy shares no pixel data with the source.
		WritableRaster raster = bi.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
}
