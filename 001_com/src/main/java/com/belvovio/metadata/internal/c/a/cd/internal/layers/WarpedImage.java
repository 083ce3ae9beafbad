/*
 * Applies a 2D matrix transform to a block of ARGB pixels, acting as an image data sink. The
 * constructor sizes the output from the transformed width and height and allocates one int per
 * target pixel. transform then visits every target pixel in row order and maps it back through the
 * matrix into source coordinates. Each output pixel is then blended from two horizontal
 * neighbours, copied from an edge pixel, or set to 0 outside the source.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImageDataSink;

public final class WarpedImage implements ImageDataSink {

    private int[] pixels;

    private Rectangle bounds;

    /**
     * Rows of data are read at this width, so the source array must be laid out with it.
     */
    private int sourceWidth;

    private int sourceHeight;

    private Transform2D transform = new Transform2D();

    public WarpedImage(double[] tform, int width, int height) {

        this.transform.setMatrix(tform);
        this.sourceWidth = width;
        this.sourceHeight = height;

        // Bounds sit at the origin with the size from computeTargetSize, and they do not change
        // afterwards.
        this.bounds = new Rectangle(new Point(), this.computeTargetSize(this.sourceWidth, this.sourceHeight));

        // All 0 until transform writes into it.
        this.pixels = new int[this.getBounds().getWidth() * this.getBounds().getHeight()];
    }

    // Linear interpolation of two ARGB colors, channel by channel.
    private static int blendPixels(int c1, int c2, double t) {
        // Each channel is mixed as c1 times (1 minus t) plus c2 times t and rounded half to even:
        // red values 100 and 200 at t 0.25 give 125.
        byte r = TypeConverter.toByteWrapped(MathUtils.roundToEven(((c1 >> 16) & 0xFF) * (1 - t) + ((c2 >> 16) & 0xFF) * t));
        byte g = TypeConverter.toByteWrapped(MathUtils.roundToEven(((c1 >> 8) & 0xFF) * (1 - t) + ((c2 >> 8) & 0xFF) * t));
        byte b = TypeConverter.toByteWrapped(MathUtils.roundToEven(((c1) & 0xFF) * (1 - t) + ((c2) & 0xFF) * t));
        byte a = TypeConverter.toByteWrapped(MathUtils.roundToEven(((c1 >> 24) & 0xFF) * (1 - t) + ((c2 >> 24) & 0xFF) * t));

        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public final int[] getPixels() {
        return this.pixels;
    }

    public final void setPixels(int[] value) {
        this.pixels = value;
    }

    public final Rectangle getBounds() {
        return bounds.Clone();
    }

    @Override
    public final void transform(Rectangle rectangle, int[] data, Point sourceExtent, Point targetExtent) {
        int[] pixelsInt = this.getPixels();
        int tHeight = this.getBounds().getHeight();
        int tWidth = this.getBounds().getWidth();
        int w = this.sourceWidth;
        int h = this.sourceHeight;
        // The half sizes are the centres: offsets are measured from the target centre and, after
        // the matrix, added to the source centre.
        double tw = tWidth / 2d;
        double th = tHeight / 2d;
        double sw = this.sourceWidth / 2d;
        double sh = this.sourceHeight / 2d;

        int i = 0;

        // Pixels set to null through setPixels make this call do nothing.
        if (pixelsInt != null) {
            double[] matrix = this.transform.getNormalizedMatrix();
            PointF scale = this.transform.getScale();
            PointF alpha = new PointF(scale.getX() / scale.getY(), scale.getY() / scale.getY());

            for (int y = 0; y < tHeight; y++) {
                // Multiplying by the scale's sign before the matrix, and again after it, flips a
                // mirrored axis and then undoes the flip.
                double deltaY = (y - th) * MathUtils.sign(scale.getY());
                for (int x = 0; x < tWidth; x++) {
                    double deltaX = (x - tw) / (alpha.getX() * alpha.getX()) * MathUtils.sign(scale.getX());
                    double originalX = (matrix[0] * deltaX - matrix[2] * deltaY) * MathUtils.sign(scale.getX()) + sw;
                    double originalY = (-matrix[1] * deltaX + matrix[3] * deltaY) * MathUtils.sign(scale.getY()) + sh;

                    // The fractional part of the source x, used as the blend weight between ix and
                    // ix plus 1.
                    double tx = originalX - TypeConverter.toInt32(originalX);
                    int ix = TypeConverter.toInt32(originalX);
                    int iy = TypeConverter.toInt32(originalY);

                    // Requires the position to be strictly inside the last row and column, so ix
                    // plus 1 is in range. Only the horizontal neighbour is blended.
                    if (originalX >= 0 && originalX < w - 1 && originalY >= 0 && originalY < h - 1) {
                        int c1 = data[(iy * this.sourceWidth) + ix];
                        int c2 = data[(iy * this.sourceWidth) + ix + 1];
                        pixelsInt[i++] = blendPixels(c1, c2, tx);
                    } else {
                        // Positions on the last row or column take the pixel there without
                        // blending.
                        if (originalX >= 0 && originalX < w && originalY >= 0 && originalY < h) {
                            pixelsInt[i++] = data[(TypeConverter.toInt32(originalY) * this.sourceWidth) + TypeConverter.toInt32(originalX)];
                        } else {
                            // Positions that map outside the source become 0, which is transparent
                            // black.
                            pixelsInt[i++] = 0;
                        }
                    }
                }
            }
        }
    }

    private Size computeTargetSize(int width, int height) {
        double[] matrix = this.transform.getMatrix();
        double norm = this.transform.getNorm();
        // Each output side adds up the absolute contributions of width and height divided by the
        // norm. With matrix {0, 1, 1, 0} and norm 1, a 100 by 50 source gives 50 by 100.
        int targetWidth = TypeConverter.toInt32(MathUtils.roundToEven(MathUtils.abs(width * matrix[0] / norm) + MathUtils.abs(height * matrix[2] / norm)));
        int targetHeight = TypeConverter.toInt32(MathUtils.roundToEven(MathUtils.abs(width * matrix[1] / norm) + MathUtils.abs(height * matrix[3] / norm)));

        return new Size(targetWidth, targetHeight);
    }
}
