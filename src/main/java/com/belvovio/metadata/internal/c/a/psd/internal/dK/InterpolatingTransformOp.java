/*
 * Implements BufferedImageOp and RasterOp for an invertible affine transform with
 * nearest-neighbor, bilinear or bicubic interpolation. Image filtering hands the work to
 * Graphics2D.drawImage with the matching interpolation hint. Raster filtering takes that route too
 * when both rasters fit the default RGB color model. Otherwise it maps every destination pixel
 * back through the inverse transform and samples the source with the routine the stored hints
 * select. Bounds come from the transformed corners of the source rectangle.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dK;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImagingOpException;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class InterpolatingTransformOp implements BufferedImageOp, RasterOp {

    private AffineTransform transform;
    private RenderingHints hints;

    /**
     * Interpolation types follow AffineTransformOp: 2 is bilinear, 3 is bicubic, and 1 or any
     * other value is nearest neighbor. A zero determinant means the transform has no inverse, so
     * construction fails with ImagingOpException.
     */
    public InterpolatingTransformOp(AffineTransform transform, int interpolationType) {
        this.transform = transform;

        if (transform.getDeterminant() == 0.0D) {
            throw new ImagingOpException(null);
        }

        switch (interpolationType) {
            case 2:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 3:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 1:
            default:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
        }
    }

    /**
     * With a color model, the image gets a raster sized to the transformed bounds and the source's
     * premultiplied flag. Without one, it keeps the source's width and height, not the transformed
     * bounds. It also keeps the source type only for TYPE_INT_ARGB_PRE (3), TYPE_4BYTE_ABGR (6)
     * and TYPE_4BYTE_ABGR_PRE (7), and uses TYPE_INT_ARGB for any other type.
     */
    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        if (destCM != null) {
            return new BufferedImage(
                    destCM,
                    createCompatibleDestRaster(src.getRaster()),
                    src.isAlphaPremultiplied(),
                    null);
        }

        int type = src.getType();
        if (type == 3 || type == 6 || type == 7) {
            return new BufferedImage(src.getWidth(), src.getHeight(), type);
        }

        return new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The size is the transformed bounds cut to int, so a 3-pixel-wide raster scaled by 2.5 gets
     * width 7; a zero width or height throws RasterFormatException.
     */
    @Override
    public WritableRaster createCompatibleDestRaster(Raster src) {
        Rectangle2D bounds = getBounds2D(src);
        if (bounds.getWidth() == 0.0D || bounds.getHeight() == 0.0D) {
            throw new RasterFormatException("width or height is 0");
        } else {
            return src.createCompatibleWritableRaster((int) bounds.getWidth(), (int) bounds.getHeight());
        }
    }

    /**
     * A null dst is created at the source's size by createCompatibleDestImage. Drawing through its
     * Graphics2D applies the transform and the interpolation hint together, and any part of the
     * transformed source outside dst is clipped.
     */
    @Override
    public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
        if (dst == src) {
            throw new IllegalArgumentException("src image cannot be the same as the dst image");
        }

        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        Graphics2D graphics = dst.createGraphics();
        // The hints must be in place before drawImage for the chosen interpolation to apply.
        graphics.setRenderingHints(hints);
        graphics.drawImage(src, transform, null);
        return dst;
    }

    @Override
    public final WritableRaster filter(Raster src, WritableRaster dst) {
        if (dst == src) {
            throw new IllegalArgumentException("src image cannot be the same as the dst image");
        }

        // A null destination is sized by createCompatibleDestRaster; a given one must have the
        // same number of bands.
        if (dst == null) {
            dst = createCompatibleDestRaster(src);
        } else if (src.getNumBands() != dst.getNumBands()) {
            throw new IllegalArgumentException("src and dst must have same number of bands");
        }

        // Each raster is wrapped as a child starting at 0,0 that shares its data buffer, so the
        // image path writes straight into dst.
        if (ColorModel.getRGBdefault().isCompatibleSampleModel(src.getSampleModel())
                && ColorModel.getRGBdefault().isCompatibleSampleModel(dst.getSampleModel())) {
            WritableRaster src_raster = Raster.createWritableRaster(
                    src.getSampleModel(), src.getDataBuffer(),
                    new Point(src.getSampleModelTranslateX(), src.getSampleModelTranslateY()))
                    .createWritableChild(src.getMinX(), src.getMinY(),
                            src.getWidth(), src.getHeight(), 0, 0, null);

            filter(
                    new BufferedImage(ColorModel.getRGBdefault(), src_raster, false, null),
                    new BufferedImage(ColorModel.getRGBdefault(),
                            dst.createWritableChild(dst.getMinX(), dst.getMinY(),
                                    dst.getWidth(), dst.getHeight(), 0, 0, null),
                            false, null));
            return dst;
        }

        // dst_points holds the x,y of every destination pixel relative to its min corner, with x
        // in the outer loop and y in the inner. src_points receives the source position of each of
        // those pixels.
        double[] dst_points = new double[dst.getHeight() * dst.getWidth() * 2];
        double[] src_points = new double[dst.getHeight() * dst.getWidth() * 2];
        int count = 0;

        for (int x = 0; x < dst.getWidth(); x++) {
            for (int y = 0; y < dst.getHeight(); y++) {
                dst_points[count++] = x;
                dst_points[count++] = y;
            }
        }

        src.getBounds();
        //calculate inverse transform
        try {
            // Mapping destination points through the inverse gives each destination pixel exactly
            // one source position to sample.
            transform.createInverse().transform(dst_points, 0, src_points, 0, dst_points.length / 2);
        } catch (NoninvertibleTransformException e) {
            throw new ImagingOpException(e.getMessage());
        }

        // The branch follows the hint set in the constructor, and bicubic is the remaining case.
        if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
            nearestNeighbor(src, dst, dst_points, src_points);
        } else if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
            bilinear(src, dst, dst_points, src_points);
        } else {
            bicubic(src, dst, dst_points, src_points);
        }

        return dst;
    }

    @Override
    public final Rectangle2D getBounds2D(BufferedImage src) {
        return getBounds2D(src.getRaster());
    }

    /**
     * All four corners are transformed because a rotation or shear can put any of them at an
     * extreme. Example: a 10 by 5 raster at 0,0 scaled by 2 gives corners (0,0), (20,0), (20,10)
     * and (0,10), so the bounds are 0,0,20,10.
     */
    @Override
    public final Rectangle2D getBounds2D(Raster src) {
        Rectangle bounds;
        bounds = src.getBounds();

        double[] corners = new double[8];
        corners[0] = bounds.getMinX();
        corners[1] = bounds.getMinY();
        corners[2] = bounds.getMaxX();
        corners[3] = bounds.getMinY();
        corners[4] = bounds.getMaxX();
        corners[5] = bounds.getMaxY();
        corners[6] = bounds.getMinX();
        corners[7] = bounds.getMaxY();

        transform.transform(corners, 0, corners, 0, 4);

        double xMin = corners[0];
        double yMin = corners[1];
        double xMax = corners[0];
        double yMax = corners[1];

        for (int i = 2; i < corners.length; i += 2) {
            if (corners[i] < xMin) {
                xMin = corners[i];
            } else if (corners[i] > xMax) {
                xMax = corners[i];
            }

            if (corners[i + 1] < yMin) {
                yMin = corners[i + 1];
            } else if (corners[i + 1] > yMax) {
                yMax = corners[i + 1];
            }
        }

        return new Rectangle2D.Double(xMin, yMin, xMax - xMin, yMax - yMin);
    }

    /**
     * Uses the forward transform; a null dst makes AffineTransform.transform return a new point.
     */
    @Override
    public final Point2D getPoint2D(Point2D src, Point2D dst) {
        return transform.transform(src, dst);
    }

    @Override
    public final RenderingHints getRenderingHints() {
        return hints;
    }

    /**
     * Rounds each source position to a pixel and offsets it by the source min corner; if that
     * pixel lies outside the source bounds, the destination pixel keeps its old value. Example:
     * position (3.6, 1.2) copies pixel (4, 1) of a raster at 0,0.
     */
    private void nearestNeighbor(Raster src, WritableRaster dst, double[] dst_points, double[] src_points) {
        Rectangle src_bounds = src.getBounds();

        for (int i = 0; i < dst_points.length; i += 2) {
            int xs = (int) Math.round(src_points[i]) + src.getMinX();
            int ys = (int) Math.round(src_points[i + 1]) + src.getMinY();

            if (src_bounds.contains(xs, ys)) {
                dst.setDataElements(
                        (int) dst_points[i] + dst.getMinX(),
                        (int) dst_points[i + 1] + dst.getMinY(),
                        src.getDataElements(xs, ys, null));
            }
        }
    }

    /**
     * Blends the four pixels around the source position with weights from its fractional parts.
     * Example: position (2.25, 3.5) gives xs 2, ys 3, d 0.25 and d1 0.5. The two row blends
     * 0.75*s00 + 0.25*s10 and 0.75*s01 + 0.25*s11 are then mixed half and half.
     */
    private void bilinear(Raster src, WritableRaster dst, double[] dst_points, double[] src_points) {
        Rectangle src_bounds = src.getBounds();

        double d;
        double d1;

        Object p00 = null;
        Object p01 = null;
        Object p10 = null;
        Object p11 = null;

        double[] dpixel = new double[src.getNumBands()];

        for (int i = 0; i < dst_points.length; i += 2) {
            int xs = (int) Math.round(src_points[i]) + src.getMinX();
            int ys = (int) Math.round(src_points[i + 1]) + src.getMinY();

            // Positions that round to outside the source leave the destination pixel unchanged.
            if (!src_bounds.contains(xs, ys)) {
                continue;
            }

            // At the last column or row there is no x+1 or y+1 neighbour, and before the first
            // there is no x or y neighbour, so the nearest pixel is copied instead.
            if (src_points[i] >= src.getWidth() - 1 || src_points[i + 1] >= src.getHeight() - 1
                    || src_points[i] < 0 || src_points[i + 1] < 0) {
                dst.setDataElements(
                        (int) dst_points[i] + dst.getMinX(),
                        (int) dst_points[i + 1] + dst.getMinY(),
                        src.getDataElements(xs, ys, null));
                continue;
            }

            xs = (int) Math.floor(src_points[i] + src.getMinX());
            ys = (int) Math.floor(src_points[i + 1] + src.getMinY());
            d = src_points[i] + src.getMinX() - xs;
            d1 = src_points[i + 1] + src.getMinY() - ys;

            // Transfer types 4 and 5 are DataBuffer.TYPE_FLOAT and TYPE_DOUBLE and are read as
            // doubles, and any other type is read as ints. The previous arrays are passed back in
            // to be reused.
            if (src.getTransferType() == 5 || src.getTransferType() == 4) {
                p00 = src.getPixel(xs, ys, (double[]) p00);
                p10 = src.getPixel(xs + 1, ys, (double[]) p10);
                p01 = src.getPixel(xs, ys + 1, (double[]) p01);
                p11 = src.getPixel(xs + 1, ys + 1, (double[]) p11);
            } else {
                p00 = src.getPixel(xs, ys, (int[]) p00);
                p10 = src.getPixel(xs + 1, ys, (int[]) p10);
                p01 = src.getPixel(xs, ys + 1, (int[]) p01);
                p11 = src.getPixel(xs + 1, ys + 1, (int[]) p11);
            }

            for (int sample = 0; sample < src.getNumBands(); sample++) {
                double s00;
                double s10;
                double s01;
                double s11;

                if (src.getTransferType() == 5 || src.getTransferType() == 4) {
                    s00 = ((double[]) p00)[sample];
                    s10 = ((double[]) p10)[sample];
                    s01 = ((double[]) p01)[sample];
                    s11 = ((double[]) p11)[sample];
                } else {
                    s00 = ((int[]) p00)[sample];
                    s10 = ((int[]) p10)[sample];
                    s01 = ((int[]) p01)[sample];
                    s11 = ((int[]) p11)[sample];
                }

                // When all four corners match, the sample is copied exactly instead of being
                // recomputed.
                if (s00 == s10 && s00 == s01 && s00 == s11) {
                    dpixel[sample] = s00;
                } else {
                    double s0 = s00 * (1.0D - d) + s10 * d;
                    double s1 = s01 * (1.0D - d) + s11 * d;
                    dpixel[sample] = s0 * (1.0D - d1) + s1 * d1;
                }
            }

            dst.setPixel(
                    (int) dst_points[i] + dst.getMinX(),
                    (int) dst_points[i + 1] + dst.getMinY(),
                    dpixel);
        }
    }

    /**
     * Sums the 4 by 4 neighbours at offsets -1 to 2 around the floored source position, each
     * weighted by kern_x * kern_y from a cubic spline kernel. Positions that round to outside the
     * source are skipped, just as in the other two routines.
     */
    private void bicubic(Raster src, WritableRaster dst, double[] dst_points, double[] src_points) {
        Rectangle src_bounds = src.getBounds();

        double[] dpixel = new double[src.getNumBands()];

        Object pixel = null;

        for (int i = 0; i < dst_points.length; i += 2) {
            int xs = (int) Math.round(src_points[i]) + src.getMinX();
            int ys = (int) Math.round(src_points[i + 1]) + src.getMinY();

            if (!src_bounds.contains(xs, ys)) {
                continue;
            }

            xs = (int) Math.floor(src_points[i] + src.getMinX());
            ys = (int) Math.floor(src_points[i + 1] + src.getMinY());
            double dxs = src_points[i] + src.getMinX() - xs;
            double dys = src_points[i + 1] + src.getMinY() - ys;

            // dpixel is shared across pixels, so it must be zeroed before each sum.
            Arrays.fill(dpixel, 0.0D);

            for (int c_x = -1; c_x < 3; c_x++) {
                for (int c_y = -1; c_y < 3; c_y++) {
                    double kern_x = 0.0D;
                    double kern_y = 0.0D;

                    // kern_x is one sixth of the positive parts of (t+2)^3 - 4(t+1)^3 + 6t^3 -
                    // 4(t-1)^3 with t = c_x - dxs. For dxs 0, the weights at offsets -1, 0, 1 and
                    // 2 are 1/6, 2/3, 1/6 and 0, which sum to 1.
                    double t = c_x - dxs + 2.0D;
                    if (t > 0) {
                        kern_x += t * t * t;
                    }

                    t = c_x - dxs + 1.0D;
                    if (t > 0) {
                        kern_x -= 4 * t * t * t;
                    }

                    t = c_x - dxs;
                    if (t > 0) {
                        kern_x += 6 * t * t * t;
                    }

                    t = c_x - dxs - 1.0D;
                    if (t > 0) {
                        kern_x -= 4 * t * t * t;
                    }

                    kern_x /= 6.0D;

                    // kern_y applies the same kernel to dys - c_y; because the kernel is
                    // symmetric, the flipped sign gives the same weights.
                    t = dys - c_y + 2.0D;
                    if (t > 0) {
                        kern_y += t * t * t;
                    }

                    t = dys - c_y + 1.0D;
                    if (t > 0) {
                        kern_y -= 4 * t * t * t;
                    }

                    t = dys - c_y;
                    if (t > 0) {
                        kern_y += 6 * t * t * t;
                    }

                    t = dys - c_y - 1.0D;
                    if (t > 0) {
                        kern_y -= 4 * t * t * t;
                    }

                    kern_y /= 6.0D;

                    // Neighbours past the raster edge are clamped to the edge pixel, so a position
                    // near the border still gets sixteen samples.
                    int xtmp = xs + c_x;
                    if (xtmp >= src.getMinX() + src.getWidth()) {
                        xtmp = src.getMinX() + src.getWidth() - 1;
                    } else if (xtmp < src.getMinX()) {
                        xtmp = src.getMinX();
                    }

                    int ytmp = ys + c_y;
                    if (ytmp >= src.getMinY() + src.getHeight()) {
                        ytmp = src.getMinY() + src.getHeight() - 1;
                    } else if (ytmp < src.getMinY()) {
                        ytmp = src.getMinY();
                    }

                    // This uses the same split by transfer type as bilinear, reusing one pixel
                    // array for every neighbour.
                    if (src.getTransferType() == 5 || src.getTransferType() == 4) {
                        pixel = src.getPixel(xtmp, ytmp, (double[]) pixel);
                        for (int sample = 0; sample < dpixel.length; sample++) {
                            dpixel[sample] += ((double[]) pixel)[sample] * kern_x * kern_y;
                        }
                    } else {
                        pixel = src.getPixel(xtmp, ytmp, (int[]) pixel);
                        for (int sample = 0; sample < dpixel.length; sample++) {
                            dpixel[sample] += ((int[]) pixel)[sample] * kern_x * kern_y;
                        }
                    }
                }
            }

            dst.setPixel(
                    (int) dst_points[i] + dst.getMinX(),
                    (int) dst_points[i + 1] + dst.getMinY(),
                    dpixel);
        }
    }
}
