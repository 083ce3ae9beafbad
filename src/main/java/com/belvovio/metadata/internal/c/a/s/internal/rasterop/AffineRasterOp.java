/*
 * Applies an affine transform to BufferedImages or Rasters, with nearest-neighbour, bilinear or
 * bicubic sampling chosen at construction. The constructor stores the transform and turns the
 * interpolation type into a rendering hint. Images, and rasters whose sample models fit the
 * default RGB colour model, are drawn through Graphics2D with that hint. Other rasters are
 * resampled by hand: each destination pixel coordinate is mapped through the inverse transform,
 * and one of the three samplers reads the source there. Destination raster bounds come from the
 * transformed source bounds.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rasterop;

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

/**
 * The transform and hints are set only in the constructor and are never reassigned afterwards.
 */
public class AffineRasterOp implements BufferedImageOp, RasterOp {

    private AffineTransform transform;
    private RenderingHints hints;

    /**
     * A determinant of exactly 0 is rejected up front with ImagingOpException, and an unrecognised
     * interpolation type falls back to nearest neighbour.
     */
    public AffineRasterOp(AffineTransform transform, int interpolationType) {
        this.transform = transform;

        // A non-invertible transform cannot be applied
        if (transform.getDeterminant() == 0) {
            throw new ImagingOpException(null);
        }

        switch (interpolationType) {
            case AffineTransformOp.TYPE_BILINEAR:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case AffineTransformOp.TYPE_BICUBIC:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case AffineTransformOp.TYPE_NEAREST_NEIGHBOR:
            default:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
        }
    }

    // BufferedImageOp methods
    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        // With a colour model, the raster is sized to the transformed bounds; without one, the
        // image keeps the source's width and height.
        if (destCM != null) {
            return new BufferedImage(destCM,
                    createCompatibleDestRaster(src.getRaster()),
                    src.isAlphaPremultiplied(), null);
        } else {
            // Source types other than these three become TYPE_INT_ARGB.
            if (src.getType() == BufferedImage.TYPE_INT_ARGB_PRE
                    || src.getType() == BufferedImage.TYPE_4BYTE_ABGR
                    || src.getType() == BufferedImage.TYPE_4BYTE_ABGR_PRE) {

                // These types are kept as they are.
                return new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
            }

            return new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        }
    }

    @Override
    public WritableRaster createCompatibleDestRaster(Raster src) {
        // Sizes come from the transformed bounding box truncated to ints; for example, a 10x10
        // source scaled by 1.5 gives 15x15. An empty box is rejected.
        Rectangle2D r2d = getBounds2D(src);

        if (r2d.getWidth() == 0 || r2d.getHeight() == 0) {
            throw new RasterFormatException("width or height is 0");
        }

        return src.createCompatibleWritableRaster((int) r2d.getWidth(),
                (int) r2d.getHeight());
    }

    @Override
    public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
        // Drawing an image onto itself is refused, and a null dst is created from the source.
        if (dst == src) {
            throw new IllegalArgumentException("src image cannot be the same as the dst image");
        }

        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        Graphics2D g = dst.createGraphics();

        // Graphics2D does the resampling, using the hint set in the constructor.
        g.setRenderingHints(hints);
        g.drawImage(src, transform, null);

        return dst;
    }

    @Override
    public final WritableRaster filter(Raster src, WritableRaster dst) {
        // The same reference check as the image path applies, and a supplied dst must have the
        // same band count as src.
        if (dst == src) {
            throw new IllegalArgumentException("src image cannot be the same as the dst image");
        }

        if (dst == null) {
            dst = createCompatibleDestRaster(src);
        } else if (src.getNumBands() != dst.getNumBands()) {
            throw new IllegalArgumentException("src and dst must have same number of bands");
        }

        // Rasters that fit the default RGB colour model are wrapped as BufferedImages and sent
        // through the image path.
        if (ColorModel.getRGBdefault().isCompatibleSampleModel(src.getSampleModel())
                && ColorModel.getRGBdefault().isCompatibleSampleModel(dst.getSampleModel())) {
            // BufferedImage needs a raster whose minimum x and y are 0. So src is rewrapped over
            // its own data buffer as a writable raster, and both rasters are cut into children at
            // origin 0,0 that share their data, which means writes through the dst child land in
            // dst.
            WritableRaster wr = Raster.createWritableRaster(
                    src.getSampleModel(),
                    src.getDataBuffer(),
                    new Point(src.getSampleModelTranslateX(), src.getSampleModelTranslateY()))
                    .createWritableChild(src.getMinX(), src.getMinY(),
                            src.getWidth(), src.getHeight(), 0, 0, null);

            filter(
                    new BufferedImage(ColorModel.getRGBdefault(), wr, false, null),
                    new BufferedImage(ColorModel.getRGBdefault(),
                            dst.createWritableChild(dst.getMinX(), dst.getMinY(),
                                    dst.getWidth(), dst.getHeight(), 0, 0, null),
                            false, null));
            return dst;
        } else {
            // Fallback: an interleaved x,y list of every destination pixel, relative to dst's
            // origin, filled column by column.
            double[] dstPixels = new double[dst.getHeight() * dst.getWidth() * 2];
            double[] srcPixels = new double[dst.getHeight() * dst.getWidth() * 2];

            int idx = 0;

            for (int x = 0; x < dst.getWidth(); x++) {
                for (int y = 0; y < dst.getHeight(); y++) {
                    dstPixels[idx++] = x;
                    dstPixels[idx++] = y;
                }
            }

            Rectangle rsrc = src.getBounds();

            try {
                // The inverse mapping gives, for each destination pixel, the source coordinates to
                // sample, relative to src's origin. The checked exception is rethrown as
                // ImagingOpException.
                transform.createInverse().transform(dstPixels, 0, srcPixels, 0, dstPixels.length / 2);
            } catch (NoninvertibleTransformException e) {
                throw new ImagingOpException(e.getMessage());
            }

            // The sampler is chosen by which interpolation value the hints hold, with bicubic as
            // the remaining case.
            if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                nearestNeighborSample(src, dst, dstPixels, srcPixels);
            } else if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                bilinearSample(src, dst, dstPixels, srcPixels);
            } else {
                bicubicSample(src, dst, dstPixels, srcPixels);
            }

            return dst;
        }
    }

    @Override
    public final Rectangle2D getBounds2D(BufferedImage src) {
        return getBounds2D(src.getRaster());
    }

    @Override
    public final Rectangle2D getBounds2D(Raster src) {
        // This is the bounding box of the transformed source rectangle, so a rotation gives a box
        // larger than the rotated source.
        return transform.createTransformedShape(src.getBounds()).getBounds2D();
    }

    @Override
    public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        // Maps forward through the transform; AffineTransform fills dstPt when it is given and
        // creates a new point otherwise.
        return transform.transform(srcPt, dstPt);
    }

    @Override
    public final RenderingHints getRenderingHints() {
        return hints;
    }

    /**
     * Destination pixels whose rounded source point falls outside src are skipped, leaving dst's
     * value there unchanged. The others copy the nearest source pixel's data elements as they are.
     */
    private void nearestNeighborSample(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
        Rectangle rsrc = src.getBounds();

        for (int i = 0; i < dstPixels.length; i += 2) {
            int x = (int) Math.round(srcPixels[i]) + src.getMinX();
            int y = (int) Math.round(srcPixels[i + 1]) + src.getMinY();

            if (rsrc.contains(x, y)) {
                dst.setDataElements((int) dstPixels[i] + dst.getMinX(),
                        (int) dstPixels[i + 1] + dst.getMinY(),
                        src.getDataElements(x, y, null));
            }
        }
    }

    private void bilinearSample(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
        Rectangle rsrc = src.getBounds();

        Object tl = null;
        Object tr = null;
        Object bl = null;
        Object br = null;

        // One array of per-band results, reused for every pixel.
        double[] interpolate = new double[src.getNumBands()];

        for (int i = 0; i < dstPixels.length; i += 2) {
            int x = (int) Math.round(srcPixels[i]) + src.getMinX();
            int y = (int) Math.round(srcPixels[i + 1]) + src.getMinY();

            // The same outside test as nearest neighbour, applied to the rounded point.
            if (!rsrc.contains(x, y)) {
                continue;
            }

            // Before the first or at or past the last column or row, the neighbours read below
            // would fall outside src.
            if (srcPixels[i] < 0 || srcPixels[i + 1] < 0
                    || srcPixels[i] >= src.getWidth() - 1 || srcPixels[i + 1] >= src.getHeight() - 1) {
                // Near an edge, so use the closest pixel.
                dst.setDataElements((int) dstPixels[i] + dst.getMinX(),
                        (int) dstPixels[i + 1] + dst.getMinY(),
                        src.getDataElements(x, y, null));
                continue;
            }

            // left holds the floored source x and right the floored source y; the two weights are
            // the fractional parts.
            int left = (int) Math.floor(srcPixels[i] + src.getMinX());
            int right = (int) Math.floor(srcPixels[i + 1] + src.getMinY());
            double right_weight = srcPixels[i] + src.getMinX() - left;
            double bottom_weight = srcPixels[i + 1] + src.getMinY() - right;

            // Float and double rasters are read as doubles and the others as ints; the four arrays
            // are passed back into getPixel so they are reused.
            if (src.getTransferType() == DataBuffer.TYPE_FLOAT
                    || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                tl = src.getPixel(left, right, (double[]) tl);
                tr = src.getPixel(left + 1, right, (double[]) tr);
                bl = src.getPixel(left, right + 1, (double[]) bl);
                br = src.getPixel(left + 1, right + 1, (double[]) br);
            } else {
                tl = src.getPixel(left, right, (int[]) tl);
                tr = src.getPixel(left + 1, right, (int[]) tr);
                bl = src.getPixel(left, right + 1, (int[]) bl);
                br = src.getPixel(left + 1, right + 1, (int[]) br);
            }

            for (int b = 0; b < src.getNumBands(); b++) {
                double _tl, _tr, _bl, _br;

                if (src.getTransferType() == DataBuffer.TYPE_FLOAT
                        || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                    _tl = ((double[]) tl)[b];
                    _tr = ((double[]) tr)[b];
                    _bl = ((double[]) bl)[b];
                    _br = ((double[]) br)[b];
                } else {
                    _tl = ((int[]) tl)[b];
                    _tr = ((int[]) tr)[b];
                    _bl = ((int[]) bl)[b];
                    _br = ((int[]) br)[b];
                }

                // When all four corners match, the blend would give the same value, so that value
                // is taken directly.
                if (_tl == _tr && _tl == _bl && _tl == _br) {
                    // We've got all of one value, so no need for interpolation,
                    // and the results can't be different.
                    interpolate[b] = _tl;
                } else {
                    // Blends along x on the top and bottom rows, then along y. Example: corners
                    // 10,20 over 30,40 with right_weight 0.25 and bottom_weight 0.5 give 12.5 and
                    // 32.5, and then 22.5.
                    double _t = _tl * (1d - right_weight) + _tr * right_weight;
                    double _b = _bl * (1d - right_weight) + _br * right_weight;
                    interpolate[b] = _t * (1d - bottom_weight) + _b * bottom_weight;
                }
            }

            dst.setPixel((int) dstPixels[i] + dst.getMinX(),
                    (int) dstPixels[i + 1] + dst.getMinY(),
                    interpolate);
        }
    }

    /**
     * Sums a 4x4 neighbourhood, from one pixel left of and above the floored point to two right of
     * and below it. Each pixel is weighted by a cubic weight in x times one in y.
     */
    private void bicubicSample(Raster src, WritableRaster dst, double[] dstPixels, double[] srcPixels) {
        Rectangle rsrc = src.getBounds();

        double cx;
        double cy;

        int xleft;
        int srcPixelsX;
        int srcPixelsY;

        double[] vals = new double[src.getNumBands()];
        Object pixels = null;

        for (int i = 0; i < dstPixels.length; i += 2) {
            srcPixelsX = (int) Math.round(srcPixels[i]) + src.getMinX();
            srcPixelsY = (int) Math.round(srcPixels[i + 1]) + src.getMinY();

            // Skipped by the same rounded-point test as the other samplers.
            if (!rsrc.contains(srcPixelsX, srcPixelsY)) {
                continue;
            }

            // srcPixelsY is reused here to hold the floored y, and cx and cy are the fractional
            // offsets in 0..1.
            xleft = (int) Math.floor(srcPixels[i] + src.getMinX());
            srcPixelsY = (int) Math.floor(srcPixels[i + 1] + src.getMinY());
            cx = srcPixels[i] + src.getMinX() - xleft;
            cy = srcPixels[i + 1] + src.getMinY() - srcPixelsY;

            // vals restarts at zero for each destination pixel.
            Arrays.fill(vals, 0);

            for (int ii = -1; ii < 3; ii++) {
                for (int j = -1; j < 3; j++) {
                    double mul = 0;
                    double xmul = mul;

                    // This is the truncated-power form of the uniform cubic B-spline at distance
                    // ii-cx: each term counts only while its base is positive, and the first term
                    // needs no guard because ii-cx+2 is always positive here. At cx 0 the weights
                    // for ii -1, 0, 1, 2 are 1/6, 4/6, 1/6, 0, which sum to 1.
                    mul += (ii - cx + 2) * (ii - cx + 2) * (ii - cx + 2);

                    if (ii - cx + 1 > 0) {
                        mul -= 4 * (ii - cx + 1) * (ii - cx + 1) * (ii - cx + 1);
                    }

                    if (ii - cx > 0) {
                        mul += 6 * (ii - cx) * (ii - cx) * (ii - cx);
                    }

                    if (ii - cx - 1 > 0) {
                        mul -= 4 * (ii - cx - 1) * (ii - cx - 1) * (ii - cx - 1);
                    }

                    xmul = mul / 6.0;
                    mul = 0;
                    // The y weight uses the same formula with j and cy.
                    if (j - cy + 2 > 0) {
                        mul += (j - cy + 2) * (j - cy + 2) * (j - cy + 2);
                    }

                    if (j - cy + 1 > 0) {
                        mul -= 4 * (j - cy + 1) * (j - cy + 1) * (j - cy + 1);
                    }

                    if (j - cy > 0) {
                        mul += 6 * (j - cy) * (j - cy) * (j - cy);
                    }

                    if (j - cy - 1 > 0) {
                        mul -= 4 * (j - cy - 1) * (j - cy - 1) * (j - cy - 1);
                    }

                    mul /= 6.0;

                    // Neighbours past the source edge are clamped to the nearest row or column, so
                    // edge pixels repeat.
                    int yclamp = srcPixelsY + j;

                    if (yclamp >= src.getMinY() + src.getHeight()) {
                        yclamp = src.getMinY() + src.getHeight() - 1;
                    } else if (yclamp < src.getMinY()) {
                        yclamp = src.getMinY();
                    }

                    int xclamp = xleft + ii;

                    if (xclamp >= src.getMinX() + src.getWidth()) {
                        xclamp = src.getMinX() + src.getWidth() - 1;
                    } else if (xclamp < src.getMinX()) {
                        xclamp = src.getMinX();
                    }

                    if (src.getTransferType() == DataBuffer.TYPE_FLOAT
                            || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                        // Each neighbour's bands are added with weight xmul*mul.
                        pixels = src.getPixel(xclamp, yclamp, (double[]) pixels);

                        for (int b = 0; b < vals.length; b++) {
                            vals[b] += ((double[]) pixels)[b] * xmul * mul;
                        }
                    } else {
                        pixels = src.getPixel(xclamp, yclamp, (int[]) pixels);

                        for (int b = 0; b < vals.length; b++) {
                            vals[b] += ((int[]) pixels)[b] * xmul * mul;
                        }
                    }
                }
            }

            dst.setPixel((int) dstPixels[i] + dst.getMinX(),
                    (int) dstPixels[i + 1] + dst.getMinY(),
                    vals);
        }
    }
}
