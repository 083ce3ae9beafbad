/*
 * Maps pixels through entries 0 to 3 of a matrix from a source image of targetWidth by
 * targetHeight pixels, writing the result into its own ARGB buffer. The constructor sizes the
 * output from the matrix via mapPoint. process then walks every output pixel and maps it back into
 * the source around the centres of both images. Each pixel is sampled with a horizontal two-pixel
 * blend, a single pixel on the last row or column, or zero outside the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

/**
 * Transforms a region of an image to produce a complex image effect of a perspective.
 */
public final class ProjectiveTransform implements PixelProcessor {
    private final TransformMatrix matrix = new TransformMatrix();
    /**
     * Output buffer in row-major order, sized to the width times height of bounds; setPixels may
     * replace it, and a null buffer makes process return without writing.
     */
    private int[] pixels;
    private final Rectangle2 bounds;
    private final int targetWidth;
    private final int targetHeight;

    /**
     * Gets the image transform pixels.
     */
    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Sets the image transform pixels.
     *
     * @param value The new value.
     */
    public final void setPixels(int[] value) {
        pixels = value;
    }

    /**
     * Gets a new bounds of processed pixels.
     */
    public final Rectangle2 getBounds() {
        return bounds.Clone();
    }

    /**
     * Initializes a new instance of the {@link ProjectiveTransform} class.
     *
     * @param matrix       The desired transform matrix.
     * @param targetWidth  The target image width.
     * @param targetHeight The target image height.
     */
    public ProjectiveTransform(double[] matrix, int targetWidth, int targetHeight) {
        this.matrix.setMatrix(matrix);

        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;

        // The bounds start at the origin, so output pixel coordinates are zero-based.
        bounds = new Rectangle2(new Point2(), mapPoint(this.targetWidth, this.targetHeight));
        pixels = new int[getBounds().getWidth() * getBounds().getHeight()];
    }


    /**
     * Process colors of the image.
     *
     * @param renderingBounds The rendering process bounds.
     * @param sourcePixels    The source pixels.
     * @param sourceOffset    The pixels offset indicates how many pixels has been skipped.
     * @param sourceStride    The pixels stride indicates the count of pixels on each scan line.
     */
    @Override
    public final void process(Rectangle2 renderingBounds, int[] sourcePixels, Point2 sourceOffset, Point2 sourceStride) {
        int[] pixels = getPixels();
        int linePointer = getBounds().getHeight();
        int lineLength = getBounds().getWidth();
        int sourceLineLength = targetWidth;
        int sourceLinePointer = targetHeight;
        // Output coordinates are centred on half the output size, and source coordinates are
        // re-centred on half the target size, so the mapping pivots about the image centres.
        double halfLineLength = (double) lineLength / 2;
        double halfLinePointer = (double) linePointer / 2;
        double ht = (double) targetWidth / 2;
        double vt = (double) targetHeight / 2;

        int pIndex = 0;
        if (pixels == null) {
            return;
        }
        {
            double[] matrix = this.matrix.getNormalizedMatrix();
            PointF2 scale = this.matrix.getTranslation();
            // delta.x is the ratio of the translation's x component to its y component; x offsets
            // are divided by its square before mapping.
            PointF2 delta = new PointF2(scale.getX() / scale.getY(), 1.0F);

            for (int y = 0; y < linePointer; y++) {
                double yt = MathUtils.sign(scale.getY()) * (y - halfLinePointer);
                for (int x = 0; x < lineLength; ++x) {
                    double xt = MathUtils.sign(scale.getX()) * ((x - halfLineLength) / (delta.getX() * delta.getX()));
                    double xs = MathUtils.sign(scale.getX()) * (matrix[0] * xt - matrix[2] * yt) + ht;
                    double ys = MathUtils.sign(scale.getY()) * (-matrix[1] * xt + matrix[3] * yt) + vt;

                    // dx is the fraction of xs past its integer column and weights the right
                    // neighbour; for example, xs of 10.25 mixes columns 10 and 11 as 75% and 25%.
                    double dx = xs - ValueConverter.doubleToInt(xs);

                    int xNearestLow = ValueConverter.doubleToInt(xs);
                    int yNearestLow = ValueConverter.doubleToInt(ys);

                    // The blend branch needs a right neighbour, so it requires xs and ys below
                    // size minus one. Points on the last column or row fall to the nearest-pixel
                    // branch, and anything outside the source gets 0.
                    if (xs >= 0 && xs < sourceLineLength - 1 && ys >= 0 && ys < sourceLinePointer - 1) {
                        // sourcePixels is read with targetWidth as the row stride.
                        int color1 = sourcePixels[yNearestLow * targetWidth + xNearestLow];

                        int color2 = sourcePixels[yNearestLow * targetWidth + xNearestLow + 1];

                        pixels[pIndex++] = blendColor(color1, color2, dx);
                    } else if (xs >= 0 && xs < sourceLineLength && ys >= 0 && ys < sourceLinePointer) {
                        pixels[pIndex++] = sourcePixels[ValueConverter.doubleToInt(ys) * targetWidth + ValueConverter.doubleToInt(xs)];
                    } else {
                        pixels[pIndex++] = 0;
                    }
                }
            }

        }
    }

    private Size2 mapPoint(int x, int y) {
        double[] matrix = this.matrix.getMatrix();
        double det = this.matrix.getDeterminant();

        // Each output dimension is the sum of the absolute contributions of both axes; for
        // example, entries {2,0,0,2} with a determinant of 4 map a 100x50 target to 50x25.
        double xFactor = MathUtils.round(MathUtils.abs((x * matrix[0] / det)) + MathUtils.abs(y * matrix[2] / det));
        double yFactor = MathUtils.round(MathUtils.abs((x * matrix[1] / det)) + MathUtils.abs(y * matrix[3] / det));

        return new Size2(ValueConverter.doubleToInt(xFactor), ValueConverter.doubleToInt(yFactor));
    }

    private static int blendColor(int color1, int color2, double dx) {

        // Each channel, alpha included, is interpolated separately; red values of 100 and 200 with
        // dx 0.25 give 125.
        byte r = ValueConverter.doubleToByteMasked(MathUtils.round((((color1 >> 16) & 0xFF) * (1 - dx) + ((color2 >> 16) & 0xFF) * dx)));
        byte g = ValueConverter.doubleToByteMasked(MathUtils.round((((color1 >> 8) & 0xFF) * (1 - dx) + ((color2 >> 8) & 0xFF) * dx)));
        byte b = ValueConverter.doubleToByteMasked(MathUtils.round(((color1 & 0xFF) * (1 - dx) + (color2 & 0xFF) * dx)));
        byte a = ValueConverter.doubleToByteMasked(MathUtils.round(((((color1 >> 24) & 0xFF) * (1 - dx) + ((color2 >> 24) & 0xFF) * dx))));

        // Masking each byte with 0xFF stops sign extension when it is widened to int before
        // shifting.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }
}
