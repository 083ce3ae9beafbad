/*
 * Prepares a raster image for downscaling by blurring or shrinking it before a transform with a
 * small scale is applied to it. smoothForScale reads the x and y scale from the transform matrix,
 * clamps tiny magnitudes, and returns the image unchanged unless at least one axis shrinks.
 * Otherwise it picks a Smoother for the requested algorithm and passes it the reciprocal scales as
 * blur strengths. Blur smoothers turn those strengths into an odd kernel size and a sigma through
 * the shared helpers at the bottom. Resizing smoothers shrink the image and rescale the caller's
 * matrix in place to match.
 */
package com.aspose.tasks.private_.blur;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.scaling.AreaAveragingScaler;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Provides methods for smoothing input bitmaps when scaling them down.
 */
public class ImageSmoother
{
	/**
	 * Smoothes the image for scaling.
	 *
	 * @param image Input smoothable image.
	 * @param transformMatrix Matrix to transform image's geometry.
	 * @param smoothImageAlgorithm Algorithm used for smoothing.
	 * @return Output smoothed image.
	 */
	public RasterImage2 smoothForScale(RasterImage2 image, Matrix2 transformMatrix,
		SmoothImageAlgorithm smoothImageAlgorithm)
	{
		// Only the matrix's scale entries are read, so any rotation or shear in the transform does
		// not affect the blur strength.
		float scaleX = (float) transformMatrix.getTransform().getScaleX();
		float scaleY = (float) transformMatrix.getTransform().getScaleY();

		// Magnitudes below 0.01 are raised to 0.01 with the sign kept, which caps the reciprocal
		// strength passed on at 100; an exact zero matches neither branch and stays zero.
		if (scaleX < 0 && scaleX > -0.01)
		{
			scaleX = Math.min(scaleX, -0.01f);
		}
		else if (scaleX > 0 && scaleX < 0.01)
		{
			scaleX = Math.max(scaleX, 0.01f);
		}
		if (scaleY < 0 && scaleY > -0.01)
		{
			scaleY = Math.min(scaleY, -0.01f);
		}
		else if (scaleY > 0 && scaleY < 0.01)
		{
			scaleY = Math.max(scaleY, 0.01f);
		}

		float absScaleX = Math.abs(scaleX);
		float absScaleY = Math.abs(scaleY);

		// No shrinking on either axis means no smoothing is needed, and the input object itself is
		// returned.
		if (absScaleX >= 1 && absScaleY >= 1)
		{
			return image;
		}

		// A zero scale would make the reciprocal below infinite, so the image is returned as is.
		if (absScaleX == 0 || absScaleY == 0)
		{
			return image;
		}

		Smoother smoother = smootherFor(smoothImageAlgorithm);
		// The strengths are reciprocals, e.g. a scale of -0.25 gives 4, so stronger shrinking
		// gives a wider kernel; an axis that is enlarged gets a strength below 1.
		return smoother.smooth(image, transformMatrix, 1 / absScaleX, 1 / absScaleY);
	}

	/**
	 * Returns a new smoother on each call; a null argument throws NullPointerException from the
	 * switch before the default branch is reached.
	 */
	Smoother smootherFor(SmoothImageAlgorithm smoothImageAlgorithm)
	{
		switch (smoothImageAlgorithm)
		{
			case ASPOSE_MS_GAUSSIAN:
				return new ComponentGaussianSmoother();
			case FAST_GAUSSIAN:
				return new FastGaussianSmoother();
			case SLIDES_GAUSSIAN:
				return new SlidesGaussianSmoother();
			case SHARED_GAUSSIAN:
				return new SharedGaussianSmoother();
			case SVG_GAUSSIAN:
				return new SvgGaussianSmoother();
			case AWT_CONVOLVE_GAUSSIAN_1D:
				return new Gaussian1DConvolveSmoother();
			case AWT_CONVOLVE_GAUSSIAN_2D:
				return new Gaussian2DConvolveSmoother();
			case AWT_AREA_AVG_SCALE_SMOOTHER:
				return new AwtAreaAverageScaler();
			case ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER:
				return new LibraryAreaAverageScaler();
			default:
				throw new IllegalArgumentException("Not processed smootherAlgo [" + smoothImageAlgorithm + "]");
		}
	}

	/**
	 * Implementations return a smoothed image; scaleX and scaleY are the per-axis reciprocal
	 * scales computed in smoothForScale.
	 */
	static interface Smoother
	{
		RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY);
	}

	/**
	 * Ignores the strength arguments and works from the matrix itself, shrinking the pixels by the
	 * matrix scale rather than blurring them.
	 */
	static abstract class ResizingSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			float translateX = (float) mx.getTransform().getScaleX();
			float translateY = (float) mx.getTransform().getScaleY();

			// Post-multiplies the caller's matrix by the inverse magnitudes so that, for an
			// axis-aligned transform, its scale becomes plus or minus 1 and the shrunk image is
			// drawn at the intended size.
			mx.getTransform().scale(1.0 / Math.abs(translateX), 1.0 / Math.abs(translateY));

			// E.g. a width of 400 at scale 0.25 gives 100 pixels; Math.max keeps at least one
			// pixel when the product rounds to 0.
			int newWidth = Math.max(1, Math.round(image.getWidth() * Math.abs(translateX)));
			int newHeight = Math.max(1, Math.round(image.getHeight() * Math.abs(translateY)));

			return resize(image, newWidth, newHeight);
		}

		protected abstract RasterImage2 resize(RasterImage2 image, int newWidth, int newHeight);
	}

	static class AwtAreaAverageScaler extends ResizingSmoother
	{
		protected RasterImage2 resize(RasterImage2 image, int newWidth, int newHeight)
		{
			// SCALE_SMOOTH requests AWT's smooth scaling; the returned Image is then drawn onto a
			// new ARGB raster so the result is a RasterImage2.
			Image scaledImage = RasterImage2.toBufferedImage(image).getScaledInstance(
				newWidth,
				newHeight,
				java.awt.Image.SCALE_SMOOTH);

			// 2498570 is the 32bpp ARGB pixel format
			RasterImage2 result = new RasterImage2(newWidth, newHeight, 2498570);

			Graphics2D g2d = RasterImage2.toBufferedImage(result).createGraphics();
			g2d.drawImage(scaledImage, 0, 0, null);
			// Releases the graphics context once the single draw is done.
			g2d.dispose();
			return result;
		}
	}

	static class LibraryAreaAverageScaler extends ResizingSmoother
	{
		protected RasterImage2 resize(RasterImage2 image, int newWidth, int newHeight)
		{
			// The target buffer is allocated at the final size, and the scaler fills it from the
			// full-size source.
			BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_4BYTE_ABGR);
			BufferedImage srcImage = RasterImage2.toBufferedImage(image);

			new AreaAveragingScaler().scale(srcImage, scaledImage);
			return RasterImage2.fromBufferedImage(scaledImage);
		}
	}

	/**
	 * Blurs every channel by copying the pixels into an int array indexed [x][y][channel],
	 * blurring that array in place, and writing it back.
	 */
	static class ComponentGaussianSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			RasterImage2 smoothedImage;
			// Sources with alpha get a fresh 32bpp ARGB target; others get a clone with the same
			// format. Every pixel of the target is then overwritten below.
			if (BitmapImageEncoder.hasAlphaChannel(image.getPixelFormat()))
			{
				// 2498570 is the 32bpp ARGB pixel format
				smoothedImage = new RasterImage2(image.getWidth(), image.getHeight(), 2498570);
				GraphicsContext.forImage(smoothedImage).drawImageRect(image, new ImageBounds(0, 0));
			}
			else
			{
				smoothedImage = (RasterImage2) image.clone();
			}

			int width = image.getWidth();
			int height = image.getHeight();
			int[][][] components = new int[width][height][4];
			for (int x = 0; x < width; x++)
			{
				for (int y = 0; y < height; y++)
				{
					Color2 color = image.getPixel(x, y);
					// The mask turns each component byte into 0..255, so values above 127 do not
					// become negative.
					components[x][y][0] = color.getComponent0() & 0xff;
					components[x][y][1] = color.getComponent1() & 0xff;
					components[x][y][2] = color.getComponent2() & 0xff;
					components[x][y][3] = color.getComponent3() & 0xff;
				}
			}
			// The blur changes components in place; the strengths set its spread on each axis.
			GaussianBlur.blur(components, scaleX, scaleY);
			for (int x = 0; x < width; x++)
			{
				for (int y = 0; y < height; y++)
				{
					smoothedImage.setPixel(x, y, Color2.fromComponents(components[x][y][0], components[x][y][1], components[x][y][2], components[x][y][3]));
				}
			}
			return smoothedImage;
		}
	}

	static class FastGaussianSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			// BitmapBlur gets a 32bpp working copy: a clone when the format is already one of the
			// two 32bpp formats, otherwise a converted copy whose alpha channel is kept only if
			// the source has one.
			RasterImage2 workingImage;
			// 2498570 is the 32bpp ARGB pixel format, 137224 the 32bpp RGB one
			if (image.getPixelFormat() == 2498570
				|| image.getPixelFormat() == 137224)
			{
				workingImage = (RasterImage2) image.clone();
			}
			else
			{
				// 0x40000 flags pixel formats with an alpha channel
				boolean hasAlpha = (image.getPixelFormat() & 0x40000) != 0;
				workingImage = new RasterImage2(image.getWidth(), image.getHeight(),
					hasAlpha ? 2498570 : 137224);
				copyChannels(image, workingImage);
			}

			// One sigma serves both axes, taken from the larger of the two kernel sizes.
			BitmapBlur.blurBitmap(workingImage, sigmaForRadius(maxKernelRadius(scaleX, scaleY)), 1);
			return workingImage;
		}
	}

	static class SlidesGaussianSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			RasterImage2 workingImage;
			// 2498570 is the 32bpp ARGB pixel format
			if (image.getPixelFormat() != 2498570)
			{
				// Formats other than 32bpp ARGB are copied into a new ARGB raster first; an ARGB
				// source is passed directly, since TriangleBlur writes into a new image and only
				// reads its input.
				workingImage = new RasterImage2(image.getWidth(), image.getHeight(),
					2498570);
				copyChannels(image, workingImage);
			}
			else
			{
				workingImage = image;
			}

			// Uses the larger kernel size as the blur radius on both axes.
			return TriangleBlur.blur(workingImage, maxKernelRadius(scaleX, scaleY));
		}
	}

	static class SharedGaussianSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			// Blurs with one radius, the larger of the two kernel sizes.
			return new StackBlur(maxKernelRadius(scaleX, scaleY)).blur(image);
		}
	}

	static class SvgGaussianSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			// The odd kernel size doubles as the Gaussian weight matrix width, so the matrix has a
			// centre cell.
			int radius = maxKernelRadius(scaleX, scaleY);
			double sigma = sigmaForRadius(radius);
			double[][] weights = KernelBlur.gaussianWeights(radius, sigma);
			return KernelBlur.convolve(image, weights);
		}
	}

	static class Gaussian1DConvolveSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			// Unlike the single-radius smoothers, each axis keeps its own kernel size and sigma
			// here.
			int ksx = kernelSize(scaleX);
			int ksy = kernelSize(scaleY);

			double sigmaX = sigmaForRadius(ksx);
			double sigmaY = sigmaForRadius(ksy);
			BufferedImage src = RasterImage2.toBufferedImage(image);
			BufferedImage dst = ConvolveKernels.separableConvolve(src, ksx, ksy, sigmaX, sigmaY);
			return RasterImage2.fromBufferedImage(dst);
		}
	}

	static class  Gaussian2DConvolveSmoother implements Smoother
	{
		public RasterImage2 smooth(RasterImage2 image, Matrix2 mx, float scaleX, float scaleY)
		{
			int ksx = kernelSize(scaleX);
			int ksy = kernelSize(scaleY);
			double sigmaX = sigmaForRadius(ksx);
			double sigmaY = sigmaForRadius(ksy);

			BufferedImage src = RasterImage2.toBufferedImage(image);
			BufferedImage dst = ConvolveKernels.convolve2D(src, ksx, ksy, sigmaX, sigmaY);
			return RasterImage2.fromBufferedImage(dst);
		}
	}

	/**
	 * Returns the larger kernel size of the two axes, e.g. strengths 2.5 and 1.2 give 5 and 3, so
	 * 5.
	 */
	private static int maxKernelRadius(float scaleX, float scaleY)
	{
		int rx = kernelSize(scaleX);
		int ry = kernelSize(scaleY);
		return Math.max(rx, ry);
	}

	private static int kernelSize(float scale)
	{
		// Twice the strength, rounded up, then forced odd so the kernel has a centre: 2.5 gives 5,
		// 3 gives 6 and then 7.
		int kernelSize = (int) Math.ceil(scale * 2);
		return kernelSize % 2 == 0 ? kernelSize + 1 : kernelSize;
	}

	private static double sigmaForRadius(int radius)
	{
		// The integer division happens before dividing by 3.0: a size of 5 gives 6/2 = 3, so sigma
		// is 1.0; a size of 7 gives 4/3, about 1.33.
		return (radius + 1) / 2 / 3.0;
	}

	/**
	 * Copies pixel bytes from src into dst, which must already have src's size; src is locked in
	 * dst's pixel format so the bytes can be copied across unchanged.
	 */
	private static void copyChannels(RasterImage2 src, RasterImage2 dst)
	{
		Rectangle2 rect = new Rectangle2(0, 0, src.getWidth(), src.getHeight());
		// Lock mode 3 is read-write
		LockedBitmapData srcBitmapData = src.lockPixels(rect, 3, dst.getPixelFormat());
		// The byte count comes from the source lock's stride, so both locks must use the same
		// rectangle and format for the copy to fit.
		int size = MathUtil.align(srcBitmapData.getStride()) * src.getHeight();

		byte[] data = new byte[size];
		System.arraycopy(srcBitmapData.getNativeHandle().getBuffer().getArray(), 0, data, 0, size);
		// The source is unlocked before the destination is locked; the bytes are carried between
		// them in the temporary array.
		src.unlockPixels(srcBitmapData);

		LockedBitmapData dstBitmapData = dst.lockPixels(rect, 3, dst.getPixelFormat());

		System.arraycopy(data, 0, dstBitmapData.getNativeHandle().getBuffer().getArray(), 0, size);

		dst.unlockPixels(dstBitmapData);
	}

	public static enum SmoothImageAlgorithm
	{
		/**
		 * Calculates a convolute of the image with Gaussian core.
		 */
		ASPOSE_MS_GAUSSIAN,
		/**
		 * Blurs a 32-bit copy of the image with BitmapBlur.
		 */
		FAST_GAUSSIAN,
		/**
		 * Blurs the image with TriangleBlur.
		 */
		SLIDES_GAUSSIAN,
		/**
		 * Blurs the image with StackBlur.
		 */
		SHARED_GAUSSIAN,
		/**
		 * Convolves the image with a Gaussian kernel via KernelBlur.
		 */
		SVG_GAUSSIAN,
		/**
		 * Uses AWT Convolve algorithm by X and Y axes based on Gaussian core.
		 */
		AWT_CONVOLVE_GAUSSIAN_1D,
		/**
		 * Uses AWT Convolve algorithm with a two-dimensional Gaussian core.
		 */
		AWT_CONVOLVE_GAUSSIAN_2D,
		/**
		 * Uses AWT smoother.
		 */
		AWT_AREA_AVG_SCALE_SMOOTHER,
		/**
		 * Uses the library's own area-averaging scaler.
		 */
		ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;

		/**
		 * Returns a copy of the constants in declaration order.
		 */
		public static SmoothImageAlgorithm[] copyValues()
		{
			return values().clone();
		}
	}
}
