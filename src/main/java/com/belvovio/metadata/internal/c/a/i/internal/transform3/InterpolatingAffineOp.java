/*
 * Applies an affine transform to images and rasters with nearest-neighbor, bilinear or bicubic
 * interpolation. Images, and rasters whose sample models match default RGB, are drawn through
 * Graphics2D with an interpolation hint. Other rasters are resampled by hand: each destination
 * pixel is mapped back through the inverse transform and the source is sampled there. The hint
 * chosen in the constructor is the only state besides the transform, and it also selects which
 * private sampler the raster path calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform3;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImagingOpException;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class InterpolatingAffineOp implements BufferedImageOp, RasterOp {
	private AffineTransform transform;
	private RenderingHints h;

	public InterpolatingAffineOp(AffineTransform xform, int interpolationType) {
		this.transform = xform;

		// A zero determinant means the transform has no inverse, so it is rejected before any
		// filtering.
		if (xform.getDeterminant() == 0)
			throw new ImagingOpException(null);

		switch (interpolationType) {
		case AffineTransformOp.TYPE_BILINEAR:
			h = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			break;
		case AffineTransformOp.TYPE_BICUBIC:
			h = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			break;
		// Any interpolation type other than bilinear or bicubic falls back to nearest neighbor.
		default:
			h = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			break;
		}
	}

	@Override
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		BufferedImage image;
		// Without a color model, the result has the source's size, not the transformed bounds. The
		// three listed four-channel types are kept, and all other types become TYPE_INT_ARGB.
		if (destCM == null) {
			if (src.getType() == BufferedImage.TYPE_INT_ARGB_PRE || src.getType() == BufferedImage.TYPE_4BYTE_ABGR
					|| src.getType() == BufferedImage.TYPE_4BYTE_ABGR_PRE) {
				image = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
			} else {
				image = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
		} else {
			image = new BufferedImage(destCM, createCompatibleDestRaster(src.getRaster()),
					src.isAlphaPremultiplied(), null);
		}

		return image;
	}

	@Override
	public WritableRaster createCompatibleDestRaster(Raster src) {
		Rectangle2D r = getBounds2D(src);
		// The check runs on the double bounds, before they are truncated to int.
		if (r.getWidth() == 0 || r.getHeight() == 0) {
			throw new RasterFormatException("width or height is 0");
		}
		return src.createCompatibleWritableRaster((int) r.getWidth(), (int) r.getHeight());
	}

	@Override
	public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if (dst == src) {
			throw new IllegalArgumentException("src image cannot be the same as the dst image");
		}

		if (dst == null) {
			dst = createCompatibleDestImage(src, null);
		}

		// The transform maps source coordinates straight into destination coordinates, so content
		// landing at negative positions is clipped by the destination.
		Graphics2D g = dst.createGraphics();
		g.setRenderingHints(h);
		g.drawImage(src, transform, null);
		return dst;
	}

	@Override
	public final WritableRaster filter(Raster src, WritableRaster dst) {
		if (dst == src) {
			throw new IllegalArgumentException("src image cannot be the same as the dst image");
		}

		if (dst == null) {
			dst = createCompatibleDestRaster(src);
		}

		if (src.getNumBands() != dst.getNumBands()) {
			throw new IllegalArgumentException("src and dst must have same number of bands");
		}

		if (ColorModel.getRGBdefault().isCompatibleSampleModel(src.getSampleModel())
				&& ColorModel.getRGBdefault().isCompatibleSampleModel(dst.getSampleModel())) {
			// Default-RGB rasters are wrapped as images and drawn through Graphics2D
			WritableRaster srcWrapper = Raster.createWritableRaster(src.getSampleModel(), src.getDataBuffer(),
					new Point(src.getSampleModelTranslateX(), src.getSampleModelTranslateY()))
					.createWritableChild(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight(), 0, 0, null);

			// srcWrapper shares src's data buffer, so no samples are copied before drawing.
			BufferedImage src2 = new BufferedImage(ColorModel.getRGBdefault(), srcWrapper, false, null);

			// The destination child is also rebased to 0,0 and shares dst's buffer, so drawing
			// into dst2 fills dst, which is what gets returned.
			BufferedImage dst2 = new BufferedImage(ColorModel.getRGBdefault(),
					dst.createWritableChild(dst.getMinX(), dst.getMinY(), dst.getWidth(), dst.getHeight(), 0, 0, null), false, null);
			filter(src2, dst2);

			return dst;
		}

		// Holds interleaved x,y pairs for every destination pixel, relative to dst's origin; the
		// loops fill them column by column.
		double[] dst_pts = new double[dst.getHeight() * dst.getWidth() * 2];

		double[] src_pts = new double[dst.getHeight() * dst.getWidth() * 2];

		int i = 0;
		for (int x = 0; x < dst.getWidth(); x++) {
			for (int y = 0; y < dst.getHeight(); y++) {
				dst_pts[i++] = x;
				dst_pts[i++] = y;
			}
		}

		Rectangle boundRects = src.getBounds();

		try {
			// The inverse turns each destination point into the source position it samples,
			// relative to src's origin; the samplers add getMinX and getMinY back.
			transform.createInverse().transform(dst_pts, 0, src_pts, 0, dst_pts.length / 2);
		} catch (NoninvertibleTransformException e) {
			throw new ImagingOpException(e.getMessage());
		}

		// The hint map holds only one interpolation value, so exactly one sampler runs.
		if (h.containsValue(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
			nearestNeighbor(src, dst, dst_pts, src_pts);
		} else if (h.containsValue(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
			bilinear(src, dst, dst_pts, src_pts);
		} else
			bicubic(src, dst, dst_pts, src_pts);

		return dst;
	}

	@Override
	public final Rectangle2D getBounds2D(BufferedImage src) {
		return getBounds2D(src.getRaster());
	}

	@Override
	public final Rectangle2D getBounds2D(Raster src) {
		return transform.createTransformedShape(src.getBounds()).getBounds2D();
	}

	@Override
	public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		return transform.transform(srcPt, dstPt);
	}

	@Override
	public final RenderingHints getRenderingHints() {
		return h;
	}

	/**
	 * Rounds each mapped point to the nearest source pixel and copies that pixel's raw data
	 * elements. Points outside the source leave the destination pixel untouched.
	 */
	private void nearestNeighbor(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
		Rectangle r = src.getBounds();
		int sX;
		int sY;

		for (int i = 0; i < dstPixels.length; i += 2) {
			sX = (int) Math.round(srcPixels[i]) + src.getMinX();
			sY = (int) Math.round(srcPixels[i + 1]) + src.getMinY();

			if (r.contains(sX, sY)) {
				dst.setDataElements((int) dstPixels[i] + dst.getMinX(), (int) dstPixels[i + 1] + dst.getMinY(),
						src.getDataElements(sX, sY, null));
			}
		}
	}

	private void bilinear(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
		Rectangle r = src.getBounds();
		int x, y;
		int sx, sy;
		double xDiff, yDiff;
		double b0, b1, b2;
		Object tmp00 = null;
		Object tmp10 = null;
		Object tmp01 = null;
		Object tmp11 = null;
		double p0, p1, p2, p3;

		double[] pixel = new double[src.getNumBands()];

		for (int i = 0; i < dstPixels.length; i += 2) {
			sx = (int) Math.round(srcPixels[i]) + src.getMinX();
			sy = (int) Math.round(srcPixels[i + 1]) + src.getMinY();
			if (!r.contains(sx, sy)) {
				continue;

			} else if (srcPixels[i] < 0 || srcPixels[i + 1] < 0 || srcPixels[i] >= (src.getWidth() - 1)
					|| srcPixels[i + 1] >= (src.getHeight() - 1)) {
				// Points in the last column or row, or at negative coordinates, lack a full 2x2
				// neighborhood, so the rounded pixel is copied instead of interpolated.
				dst.setDataElements((int) dstPixels[i] + dst.getMinX(), (int) dstPixels[i + 1] + dst.getMinY(),
						src.getDataElements(sx, sy, null));
				continue;
			}

			// Floor gives the top-left neighbor, and the fractional parts weight it against the
			// other three neighbors.
			x = (int) Math.floor(srcPixels[i] + src.getMinX());
			y = (int) Math.floor(srcPixels[i + 1] + src.getMinY());
			xDiff = srcPixels[i] + src.getMinX() - x;
			yDiff = srcPixels[i + 1] + src.getMinY() - y;

			// The sample arrays match the transfer type and are passed back in, so getPixel can
			// reuse them across pixels.
			if (src.getTransferType() == DataBuffer.TYPE_DOUBLE || src.getTransferType() == DataBuffer.TYPE_FLOAT) {
				tmp00 = src.getPixel(x, y, (double[]) tmp00);

				tmp10 = src.getPixel(x + 1, y, (double[]) tmp10);

				tmp01 = src.getPixel(x, y + 1, (double[]) tmp01);

				tmp11 = src.getPixel(x + 1, y + 1, (double[]) tmp11);
			} else {
				tmp00 = src.getPixel(x, y, (int[]) tmp00);

				tmp10 = src.getPixel(x + 1, y, (int[]) tmp10);

				tmp01 = src.getPixel(x, y + 1, (int[]) tmp01);

				tmp11 = src.getPixel(x + 1, y + 1, (int[]) tmp11);
			}

			for (int bnd = 0; bnd < src.getNumBands(); bnd++) {
				if (src.getTransferType() == DataBuffer.TYPE_DOUBLE || src.getTransferType() == DataBuffer.TYPE_FLOAT) {
					p0 = ((double[]) tmp00)[bnd];
					p1 = ((double[]) tmp10)[bnd];
					p2 = ((double[]) tmp01)[bnd];
					p3 = ((double[]) tmp11)[bnd];
				} else {
					p0 = ((int[]) tmp00)[bnd];
					p1 = ((int[]) tmp10)[bnd];
					p2 = ((int[]) tmp01)[bnd];
					p3 = ((int[]) tmp11)[bnd];
				}

				// When all four corners are equal, the value is copied as is and the arithmetic is
				// skipped.
				if (p0 == p1 && p0 == p2 && p0 == p3) {

					pixel[bnd] = p0;
				} else {
					// With xDiff 0.25 and yDiff 0.5, top corners of 0 and 100 and bottom corners
					// of 200 and 200 give b0 = 25, b1 = 200 and b2 = 112.5.
					b0 = p0 * (1.0 - xDiff) + p1 * xDiff;
					b1 = p2 * (1.0 - xDiff) + p3 * xDiff;

					b2 = b0 * (1.0 - yDiff) + b1 * yDiff;

					pixel[bnd] = b2;
				}
			}

			dst.setPixel((int) dstPixels[i] + dst.getMinX(), (int) dstPixels[i + 1] + dst.getMinY(), pixel);
		}
	}

	/**
	 * Sums a 4x4 neighborhood, from one pixel up-left to two pixels down-right of the floored
	 * position, and weights each sample by the product of an x weight and a y weight. At xDiff 0
	 * the four x weights are 1/6, 4/6, 1/6 and 0. The weights sum to 1, but even an exact pixel
	 * hit still blends with its neighbors.
	 */
	private void bicubic(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
		Rectangle r = src.getBounds();
		int x, y;
		int sx, sy;
		double xDiff, yDiff;
		double c, t, rr, tt;

		double[] pixel = new double[src.getNumBands()];
		Object tmp = null;

		for (int i = 0; i < dstPixels.length; i += 2) {
			sx = (int) Math.round(srcPixels[i]) + src.getMinX();
			sy = (int) Math.round(srcPixels[i + 1]) + src.getMinY();
			// Only points whose rounded position lies outside the source are skipped; points near
			// the edge still use the clamped neighborhood below.
			if (!r.contains(sx, sy)) {
				continue;
			}

			x = (int) Math.floor(srcPixels[i] + src.getMinX());
			y = (int) Math.floor(srcPixels[i + 1] + src.getMinY());
			xDiff = srcPixels[i] + src.getMinX() - x;
			yDiff = srcPixels[i + 1] + src.getMinY() - y;

			// The accumulator is reused, so it is zeroed for each destination pixel.
			Arrays.fill(pixel, 0.0);

			// Convolve each component
			for (int m = -1; m < 3; m++) {
				for (int n = -1; n < 3; n++) {
					// Cubic B-spline weights over the 4x4 neighborhood of the pixel
					t = 0.0;
					rr = m - xDiff + 2;
					t += rr * rr * rr;
					if ((rr = m - xDiff + 1) > 0)
						t -= 4 * rr * rr * rr;
					if ((rr = m - xDiff) > 0)
						t += 6 * rr * rr * rr;
					if ((rr = m - xDiff - 1) > 0)
						t -= 4 * rr * rr * rr;
					t /= 6;

					c = 0.0;
					if ((tt = yDiff - n + 2) > 0)
						c += tt * tt * tt;
					if ((tt = yDiff - n + 1) > 0)
						c -= 4 * tt * tt * tt;
					if ((tt = yDiff - n) > 0)
						c += 6 * tt * tt * tt;
					if ((tt = yDiff - n - 1) > 0)
						c -= 4 * tt * tt * tt;
					c /= 6;

					int xm = x + m;
					// Neighbors outside the raster are clamped to the nearest edge, which repeats
					// the border pixels.
					if (xm >= src.getMinX() + src.getWidth()) {
						xm = src.getMinX() + src.getWidth() - 1;
					} else if (xm < src.getMinX()) {
						xm = src.getMinX();
					}

					int yn = y + n;
					if (yn >= src.getMinY() + src.getHeight()) {
						yn = src.getMinY() + src.getHeight() - 1;
					} else if (yn < src.getMinY()) {
						yn = src.getMinY();
					}

					if (src.getTransferType() == DataBuffer.TYPE_DOUBLE
							|| src.getTransferType() == DataBuffer.TYPE_FLOAT) {
						tmp = src.getPixel(xm, yn, (double[]) tmp);
						for (int s = 0; s < pixel.length; s++)
							pixel[s] += ((double[]) tmp)[s] * t * c;
					} else {
						tmp = src.getPixel(xm, yn, (int[]) tmp);
						for (int s = 0; s < pixel.length; s++)
							pixel[s] += ((int[]) tmp)[s] * t * c;
					}
				}
			}

			dst.setPixel((int) dstPixels[i] + dst.getMinX(), (int) dstPixels[i + 1] + dst.getMinY(), pixel);
		}
	}
}
