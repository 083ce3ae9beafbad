/*
 * Resamples a source pixel buffer through an affine matrix into a canvas at the origin, sized to
 * the transformed bounds. The constructor loads the matrix, derives the canvas size from the
 * projected source width and height, and allocates the result array. fillRegion maps each canvas
 * pixel back into the caller's source buffer and writes the sampled colour, and getPixels returns
 * that same array. Until fillRegion runs, the array holds only zeros.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.util.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;

/**
 Rotated and/or scaled image representation for blending with source image.
 */
public final class RasterTarget implements IntPixelSink {
    private final AffineMatrix transform = new AffineMatrix();
    private final int sourceWidth;
    private final int sourceHeight;
    private final Rectangle2 canvas;
    /**
     * Row-major result of canvas width times height, allocated once and overwritten by each
     * fillRegion call.
     */
    private int[] pixels;

    /**
     * Initializes a new instance of the {@link RasterTarget} class.
     *
     * @param matrix Transformation matrix.
     * @param srcWidth Source width.
     * @param srcHeight Source height.
     */
    public RasterTarget(double[] matrix, int srcWidth, int srcHeight) {
        this.transform.setMatrix(matrix);
        this.sourceWidth = srcWidth;
        this.sourceHeight = srcHeight;
        this.canvas = new Rectangle2(new Point2(), this.mapSourcePoint(this.sourceWidth, this.sourceHeight));
        this.pixels = new int[this.getCanvas().getWidth() * this.getCanvas().getHeight()];
    }

    /**
     * Mixes two ARGB colours linearly, channel by channel, alpha included: red 100 and 200 at ofs
     * 0.25 gives 100*0.75 + 200*0.25 = 125.
     */
    private static int interpolateArgb(int c1, int c2, double ofs) {
        byte r = ObjectConverter.doubleToUnsignedByte(MathHelper.round(((c1 >> 16) & 0xff) * (1.0 - ofs) + ((c2 >> 16) & 0xff) * ofs));
        byte g = ObjectConverter.doubleToUnsignedByte(MathHelper.round(((c1 >> 8) & 0xff) * (1.0 - ofs) + ((c2 >> 8) & 0xff) * ofs));
        byte b = ObjectConverter.doubleToUnsignedByte(MathHelper.round((c1 & 0xff) * (1.0 - ofs) + (c2 & 0xff) * ofs));
        byte a = ObjectConverter.doubleToUnsignedByte(MathHelper.round(((c1 >>> 24) & 0xff) * (1.0 - ofs) + ((c2 >>> 24) & 0xff) * ofs));
        return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    /**
     Gets processed pixels array.

     @return The pixels array.
     */
    public final int[] getPixels() {
        return this.pixels;
    }

    public final Rectangle2 getCanvas() {
        return this.canvas.copy();
    }

    @Override
    public final void fillRegion(Rectangle2 region, int[] buffer, Point2 topLeft, Point2 bottomRight) {
        // Only buffer is read: it must be the sourceWidth by sourceHeight source image, row-major.
        // Region and the corner points are ignored.
        int[] pixels = this.getPixels();
        //pixels target
        int destHeight = this.getCanvas().getHeight();
        int destWidth = this.getCanvas().getWidth();
        int srcWidth = this.sourceWidth;
        int srcHeight = this.sourceHeight;
        double xCentSource = srcWidth / 2.0;
        double yCentSource = srcHeight / 2.0;
        double xCentDest = destWidth / 2.0;
        double yCentDest = destHeight / 2.0;
        if (pixels != null) {
            double[] srcMatrix = this.transform.getNormalizedMatrix();
            final PointF scale = this.transform.getAxisX();
            // Ratio of the x scale to the y scale; dividing the horizontal offset by its square
            // offsets unequal axis scaling.
            PointF axis = new PointF(scale.getX() / scale.getY(), 1.0F);
            int x, y, a, b, f, s = 0, s1, s2, s3, nw2, index = 0;
            double xa, ya, p;
            // x walks canvas rows and y columns, so index follows the row-major order of pixels.
            for (x = 0; x < destHeight; x++) {
                a = x;
                ya = (a - yCentDest) * MathHelper.sign(scale.getY());
                for (y = 0; y < destWidth; y++) {
                    b = y;
                    f = index++;
                    xa = (b - xCentDest) / (axis.getX() * axis.getX()) * MathHelper.sign(scale.getX());
                    double xc = ((srcMatrix[0] * xa - srcMatrix[2] * ya) * MathHelper.sign(scale.getX())) + xCentSource;
                    double yc = ((-srcMatrix[1] * xa + srcMatrix[3] * ya) * MathHelper.sign(scale.getY())) + yCentSource;
                    // p, the fractional part of xc, weights columns s and s+1. Only horizontal
                    // neighbours are blended; the row is the integer part of yc.
                    p = xc - ObjectConverter.doubleToInt(xc);
                    s = ObjectConverter.doubleToInt(xc);
                    nw2 = ObjectConverter.doubleToInt(yc);
                    // The interior test keeps s+1 in the row. The last source column or row gets
                    // one unblended sample, and points outside become 0.
                    if ((xc >= 0.0 && xc < srcWidth - 1) && (yc >= 0.0d && yc < srcHeight - 1)) {
                        s1 = buffer[nw2 * this.sourceWidth + s];
                        s2 = buffer[nw2 * this.sourceWidth + (s + 1)];
                        s3 = interpolateArgb(s1, s2, p);
                        pixels[f] = s3;
                    } else {
                        if ((xc >= 0.0d && xc < srcWidth) && (yc >= 0.0d && yc < srcHeight)) {
                            pixels[f] = buffer[ObjectConverter.doubleToInt(yc) * this.sourceWidth + ObjectConverter.doubleToInt(xc)];
                        } else {
                            pixels[f] = 0;
                        }
                    }
                }
            }
        }
    }

    private Size mapSourcePoint(int x, int y) {
        double[] matrix = this.transform.getMatrix();
        double o = this.transform.getScale();
        // Adds the absolute projections of both source edges, divided by getScale; with matrix 0,
        // 1, -1, 0 and scale 1, a 40x20 source gives a 20x40 canvas.
        int px = ObjectConverter.doubleToInt(MathHelper.round(MathHelper.abs((x * matrix[0]) / o) + MathHelper.abs((y * matrix[2]) / o)));
        int py = ObjectConverter.doubleToInt(MathHelper.round(MathHelper.abs((x * matrix[1]) / o) + MathHelper.abs((y * matrix[3]) / o)));
        return new Size(px, py);
    }
}
