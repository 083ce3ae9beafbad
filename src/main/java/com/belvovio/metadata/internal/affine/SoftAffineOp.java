/*
 * Performs affine transforms of images and rasters in plain Java for BufferedImageOp and RasterOp
 * callers. Image filtering draws through Graphics2D with the single interpolation hint chosen in
 * the constructor. Raster filtering reuses that path when both sample models fit the default RGB
 * model. Otherwise it maps each destination pixel back through the inverse transform and samples
 * the source with the nearest, bilinear or bicubic helper selected by the same hint.
 */
package com.belvovio.metadata.internal.affine;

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
import java.awt.image.DataBuffer;
import java.awt.image.ImagingOpException;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class SoftAffineOp implements BufferedImageOp, RasterOp {
    // Affine transform object
    private AffineTransform transform;

    // Rendering hints object - controls quality
    private RenderingHints hints;

    /**
     * Values 2 and 3 match AffineTransformOp.TYPE_BILINEAR and TYPE_BICUBIC, and any other value
     * gives nearest neighbour. The transform is kept by reference, so later changes to it by the
     * caller affect this op.
     */
    public SoftAffineOp(AffineTransform transform, int interpolationType) {
        this.transform = transform;
        if (transform.getDeterminant() == 0.0) {
            throw new ImagingOpException(null);
        }
        switch (interpolationType) {
            case 2:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 3:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            default:
                hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        }
    }

    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        // With a colour model the raster is sized to the transformed bounds; without one the image
        // keeps the source's width and height.
        if (destCM != null) {
            return new BufferedImage(destCM, createCompatibleDestRaster(src.getRaster()), src.isAlphaPremultiplied(), null);
        }
        // These three types are kept; any other type becomes TYPE_INT_ARGB.
        if (src.getType() == BufferedImage.TYPE_INT_ARGB_PRE || src.getType() == BufferedImage.TYPE_4BYTE_ABGR || src.getType() == BufferedImage.TYPE_4BYTE_ABGR_PRE) {
            return new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
        }
        return new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);

    }


    @Override
    public WritableRaster createCompatibleDestRaster(Raster src) {
        // Only the width and height of the transformed bounds are used, truncated to int, and
        // their origin is dropped; for example, 100x50 scaled by 2 gives a 200x100 raster.
        Rectangle2D rect = getBounds2D(src);
        if (rect.getWidth() != 0 && rect.getHeight() != 0) {
            return src.createCompatibleWritableRaster((int) rect.getWidth(), (int) rect.getHeight());
        } else {
            throw new RasterFormatException("width or height is 0");
        }

    }

    @Override
    public final BufferedImage filter(BufferedImage src, BufferedImage dst) {
        if (dst == src) {
            throw new IllegalArgumentException("src image cannot be the same as the dst image");
        }
        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }
        // drawImage maps source coordinates forward through transform and composites onto dst, so
        // dst pixels the transformed source does not reach keep their old values.
        Graphics2D g = dst.createGraphics();
        g.setRenderingHints(hints);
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
        //if the sample models don't fit the default RGB color model, resample the rasters directly
        if (!ColorModel.getRGBdefault().isCompatibleSampleModel(src.getSampleModel()) || !ColorModel.getRGBdefault().isCompatibleSampleModel(dst.getSampleModel())) {

            //construct arrays with the source points and the corresponding destination points
            double[] fromPt = new double[dst.getHeight() * dst.getWidth() * 2];
            // fromPt lists each destination pixel as x,y pairs relative to dst's origin, with x in
            // the outer loop, and toPt receives the matching source positions relative to src's
            // origin; each array takes 16 bytes per destination pixel.
            double[] toPt = new double[dst.getHeight() * dst.getWidth() * 2];
            int p = 0;
            for (int x = 0; x < dst.getWidth(); x++) {
                for (int y = 0; y < dst.getHeight(); y++) {
                    fromPt[p++] = x;
                    fromPt[p++] = y;
                }
            }
            Rectangle s = src.getBounds();
            //transform destination points to source points
            try {
                // Mapping backwards visits each destination pixel exactly once, so scaling up
                // leaves no unfilled pixels.
                transform.createInverse().transform(fromPt, 0, toPt, 0, fromPt.length / 2);
            } catch (NoninvertibleTransformException e) {
                throw new ImagingOpException(e.getMessage());
            }

            //depending on the interpolation type, sample the original image and store new data in the transformed image
            if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {

                // hints holds one interpolation entry, so only one branch matches, and bicubic is
                // the remaining case.
                resampleNearest(src, dst, fromPt, toPt);
            } else if (hints.containsValue(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {

                resampleBilinear(src, dst, fromPt, toPt);
            } else {

                resampleBicubic(src, dst, fromPt, toPt);
            }

        } else {
            //wrap the source data in a default RGB buffered image
            WritableRaster r = Raster.createWritableRaster(src.getSampleModel(), src.getDataBuffer(), new Point(src.getSampleModelTranslateX(), src.getSampleModelTranslateY())).createWritableChild(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight(), 0, 0, null);
            //wrap the destination data in a default RGB buffered image
            filter(new BufferedImage(ColorModel.getRGBdefault(), r, false, null), new BufferedImage(ColorModel.getRGBdefault(), dst.createWritableChild(dst.getMinX(), dst.getMinY(), dst.getWidth(), dst.getHeight(), 0, 0, null), false, null));
        }
        // In the wrapped case the drawing has already written into dst's own buffer, because
        // createWritableChild shares the data. src is rewrapped as writable because BufferedImage
        // needs a WritableRaster, and the children start at 0,0 because BufferedImage rejects
        // rasters with a non-zero minimum.
        return dst;
    }

    @Override
    public final Rectangle2D getBounds2D(BufferedImage src) {
        return getBounds2D(src.getRaster());
    }

    //return bounds of the transformed image
    @Override
    public final Rectangle2D getBounds2D(Raster src) {
        // Includes the raster's minX and minY; for example, a 90-degree rotation of a 100x50
        // raster at 0,0 gives x from -50 to 0 and y from 0 to 100.
        return transform.createTransformedShape(src.getBounds()).getBounds2D();
    }

    @Override
    public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        return transform.transform(srcPt, dstPt);
    }

    @Override
    public final RenderingHints getRenderingHints() {
        // Returns the internal object itself, so changing it changes which helper the raster
        // filter selects.
        return hints;
    }

    // Helper method to resample using nearest neighbour algorithm
    private void resampleNearest(Raster src, WritableRaster dst, double[] fromPt, double[] toPt) {
        // Rounds each source position, so under a 2x scale dst (3,4) maps to (1.5,2.0) and reads
        // pixel (2,2). Raw data elements are copied, so dst must accept src's element format, and
        // positions that fall outside src leave their dst pixel unchanged.
        Object data = null;
        Rectangle s = src.getBounds();
        for (int p = 0; p < fromPt.length; p += 2) {
            int x = (int) Math.round(toPt[p]) + src.getMinX();
            int y = (int) Math.round(toPt[p + 1]) + src.getMinY();
            if (s.contains(x, y)) {
                data = src.getDataElements(x, y, null);

                //copy the new sample to the transformed image
                dst.setDataElements((int) fromPt[p] + dst.getMinX(), (int) fromPt[p + 1] + dst.getMinY(), data);
            }
        }
    }

    // Helper method to resample using bilinear interpolation
    private void resampleBilinear(Raster src, WritableRaster dst, double[] fromPt, double[] toPt) {
        // Each output mixes the 2x2 block whose top-left corner is the floor of the source
        // position.
        Rectangle s = src.getBounds();
        Object obj1 = null, obj2 = null, obj3 = null, obj4 = null;
        double[] interp_pix = new double[src.getNumBands()];

        for (int p = 0; p < fromPt.length; p += 2) {
            int x = (int) Math.round(toPt[p]) + src.getMinX();
            int y = (int) Math.round(toPt[p + 1]) + src.getMinY();

            if (!s.contains(x, y)) {
                continue;
            } else if (toPt[p] < 0 || toPt[p + 1] < 0 || toPt[p] >= (src.getWidth() - 1) || toPt[p + 1] >= (src.getHeight() - 1)) {
                // Negative positions and positions in the last column or row lack a full 2x2
                // block, so the rounded pixel is copied; with width 10, x 8.7 blends columns 8 and
                // 9, while x 9.2 copies column 9.
                Object data = src.getDataElements(x, y, null);

                //copy the new sample to the transformed image
                dst.setDataElements((int) fromPt[p] + dst.getMinX(), (int) fromPt[p + 1] + dst.getMinY(), data);
                continue;
            }

            //at this point we're sure that all four points exist
            int xi = (int) Math.floor(toPt[p] + src.getMinX());
            int yi = (int) Math.floor(toPt[p + 1] + src.getMinY());
            double x_dist = (toPt[p] + src.getMinX()) - xi;
            double y_dist = (toPt[p + 1] + src.getMinY()) - yi;

            if (src.getTransferType() == DataBuffer.TYPE_FLOAT || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                // Float and double rasters are read as doubles to keep fractions, and other types
                // are read as ints. Passing back the previous array lets getPixel refill it, while
                // the first call gets null and allocates.
                obj1 = src.getPixel(xi, yi, (double[]) obj1);
                obj2 = src.getPixel(xi + 1, yi, (double[]) obj2);
                obj3 = src.getPixel(xi, yi + 1, (double[]) obj3);
                obj4 = src.getPixel(xi + 1, yi + 1, (double[]) obj4);
            } else {
                obj1 = src.getPixel(xi, yi, (int[]) obj1);
                obj2 = src.getPixel(xi + 1, yi, (int[]) obj2);
                obj3 = src.getPixel(xi, yi + 1, (int[]) obj3);
                obj4 = src.getPixel(xi + 1, yi + 1, (int[]) obj4);
            }

            // Interpolate each component
            for (int m = 0; m < src.getNumBands(); m++) {
                double i1, i2, i3, i4;
                if (src.getTransferType() == DataBuffer.TYPE_FLOAT || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                    i1 = ((double[]) obj1)[m];
                    i2 = ((double[]) obj2)[m];
                    i3 = ((double[]) obj3)[m];
                    i4 = ((double[]) obj4)[m];
                } else {
                    i1 = ((int[]) obj1)[m];
                    i2 = ((int[]) obj2)[m];
                    i3 = ((int[]) obj3)[m];
                    i4 = ((int[]) obj4)[m];
                }

                if (i1 == i2 && i1 == i3 && i1 == i4) {
                    // No need to interpolate
                    interp_pix[m] = i1;
                    continue;
                }

                //interpolate in x-direction
                double i12 = i1 * (1 - x_dist) + i2 * x_dist;
                double i34 = i3 * (1 - x_dist) + i4 * x_dist;

                //interpolate in y-direction
                interp_pix[m] = i12 * (1 - y_dist) + i34 * y_dist;
            }
            //copy the new sample to the transformed image
            dst.setPixel((int) fromPt[p] + dst.getMinX(), (int) fromPt[p + 1] + dst.getMinY(), interp_pix);
        }
    }

    // Helper method to resample using bicubic interpolation
    private void resampleBicubic(Raster src, WritableRaster dst, double[] fromPt, double[] toPt) {
        // Sums the 4x4 neighbourhood at offsets -1 to 2 from the floor of the source position,
        // weighting each sample by the cubic B-spline of its x distance times that of its y
        // distance. The weights are non-negative and sum to 1, so each result stays within the
        // range of the 16 samples.
        Rectangle s = src.getBounds();
        double[] v = new double[src.getNumBands()];

        Object obj = null;
        for (int p = 0; p < fromPt.length; p += 2) {
            // Only the rounded position is checked, and neighbours beyond the edges are clamped
            // below.
            if (!s.contains((int) Math.round(toPt[p]) + src.getMinX(), (int) Math.round(toPt[p + 1]) + src.getMinY())) continue;

            //at this point we're sure that most of the required points exist
            int xi = (int) Math.floor(toPt[p] + src.getMinX());
            int yi = (int) Math.floor(toPt[p + 1] + src.getMinY());
            double x_dist = (toPt[p] + src.getMinX()) - xi;
            double y_dist = (toPt[p + 1] + src.getMinY()) - yi;

            Arrays.fill(v, 0.0);

            for (int m = -1; m < 3; m++) {
                for (int n = -1; n < 3; n++) {
                    //calculate the x-weight
                    double wx = 0.0;
                    // Kernel (P(t+2)^3 - 4P(t+1)^3 + 6P(t)^3 - 4P(t-1)^3)/6 with P(t)=max(t,0) and
                    // t = m - x_dist; the P(t-2) term is left out because t never exceeds 2. The
                    // first term needs no sign check, since m >= -1 and x_dist < 1 keep t+2 above
                    // 0. Example, x_dist 0: m = -1, 0, 1, 2 give 1/6, 4/6, 1/6, 0.
                    wx += ((m - x_dist + 2) * (m - x_dist + 2) * (m - x_dist + 2));
                    if ((m - x_dist + 1) > 0)
                        wx -= 4 * ((m - x_dist + 1) * (m - x_dist + 1) * (m - x_dist + 1));
                    if ((m - x_dist) > 0)
                        wx += 6 * ((m - x_dist) * (m - x_dist) * (m - x_dist));
                    if ((m - x_dist - 1) > 0)
                        wx -= 4 * ((m - x_dist - 1) * (m - x_dist - 1) * (m - x_dist - 1));
                    wx /= 6.0;

                    //calculate the y-weight
                    double wy = 0.0;
                    // Uses the same kernel with t = y_dist - n; the B-spline is symmetric, so the
                    // flipped sign gives the same weights.
                    if ((y_dist - n + 2) > 0)
                        wy += ((y_dist - n + 2) * (y_dist - n + 2) * (y_dist - n + 2));
                    if ((y_dist - n + 1) > 0)
                        wy -= 4 * ((y_dist - n + 1) * (y_dist - n + 1) * (y_dist - n + 1));
                    if ((y_dist - n) > 0)
                        wy += 6 * ((y_dist - n) * (y_dist - n) * (y_dist - n));
                    if ((y_dist - n - 1) > 0)
                        wy -= 4 * ((y_dist - n - 1) * (y_dist - n - 1) * (y_dist - n - 1));
                    wy /= 6.0;

                    // Sample location
                    int xSample = xi + m;
                    // Neighbours past an edge repeat the edge pixel, so with xi at minX and m = -1
                    // the sample is column minX.
                    if (xSample >= (src.getMinX() + src.getWidth()))
                        xSample = src.getMinX() + src.getWidth() - 1;
                    else if (xSample < src.getMinX())
                        xSample = src.getMinX();

                    int ySample = yi + n;
                    if (ySample >= (src.getMinY() + src.getHeight()))
                        ySample = src.getMinY() + src.getHeight() - 1;
                    else if (ySample < src.getMinY())
                        ySample = src.getMinY();

                    // Integer samples are weighted as doubles, and setPixel truncates each band
                    // when storing into an integer raster.
                    if (src.getTransferType() == DataBuffer.TYPE_FLOAT || src.getTransferType() == DataBuffer.TYPE_DOUBLE) {
                        obj = src.getPixel(xSample, ySample, (double[]) obj);
                        for (int p2 = 0; p2 < v.length; p2++) {
                            v[p2] += ((double[]) obj)[p2] * wx * wy;
                        }
                    } else {
                        obj = src.getPixel(xSample, ySample, (int[]) obj);
                        for (int p2 = 0; p2 < v.length; p2++) {
                            v[p2] += ((int[]) obj)[p2] * wx * wy;
                        }
                    }
                }
            }
            //copy the new sample to the transformed image
            dst.setPixel((int) fromPt[p] + dst.getMinX(), (int) fromPt[p + 1] + dst.getMinY(), v);
        }

    }

}
