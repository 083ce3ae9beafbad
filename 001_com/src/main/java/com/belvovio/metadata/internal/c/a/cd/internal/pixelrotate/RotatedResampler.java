/*
 * Rotates a rectangle of source pixels by an angle in degrees into a target that is either the
 * source size or, with expand, the rotated bounding box. Each write projects the rectangle's
 * corners forward to find a box, clipped to the target, then maps every target pixel in it back to
 * a source pixel by rounding and copies it only if it lies in the rectangle. Output goes through a
 * delegate chosen once per call: the inherited pixel buffer when present, else the inherited
 * stream at 4 bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;

public class RotatedResampler extends AbsFunction {
    /**
     * Both mappers share sizes and angle; the forward one only bounds the write area, the inverse
     * one picks each source pixel.
     */
    private final RotationMapper forwardMapper;
    private final RotationMapper inverseMapper;

    /**
     * Instances come from create; the angle arrives in degrees and is converted to radians once
     * here.
     */
    private RotatedResampler(Size sourceSize, Size targetSize, double angle, int format) {
        super(targetSize, format);

        double radians = (angle * Math.PI) / 180.0;
        this.forwardMapper = new ForwardRotationMapper(sourceSize, targetSize, radians);
        this.inverseMapper = new InverseRotationMapper(sourceSize, targetSize, radians);
    }

    /**
     * Without expand, rotated content beyond the source size is clipped; with expand, e.g. 100 x
     * 50 at 30 degrees, the target becomes 112 x 93.
     */
    public static RotatedResampler create(int width, int height, float angle, boolean expand, int format) {
        final Size size = new Size(width, height);
        if (expand) {
            final Size expandedSize = rotatedSize(width, height, angle);
            return new RotatedResampler(size, expandedSize, angle, format);
        }

        return new RotatedResampler(size, size, angle, format);
    }

    /**
     * Folds an angle in [0, 360) into [0, 90] with the same |sin| and |cos|, e.g. 200 becomes 160
     * then 20, so rotatedSize adds non-negative extents.
     */
    private static float foldAngle(float angle) {
        float absAngle = (angle <= 180.0F) ? angle : 360.0F - angle;
        if (absAngle > 90.0F) {
            absAngle = 180.0F - absAngle;
        }

        return absAngle;
    }

    /**
     * Each side of the bounding box sums the projections of both edges and rounds; e.g. 100 x 50
     * at 90 degrees gives 50 x 100.
     */
    private static Size rotatedSize(int width, int height, float angle) {
        final float radians = (float) ((foldAngle(angle) * Math.PI) / 180.0);
        final int resultHeight = TypeConverter.toInt32((double) Math.round(MathUtils.abs(((width * Math.sin(radians)) + (height * Math.cos(radians))))));
        final int resultWidth = TypeConverter.toInt32((double) Math.round(MathUtils.abs(((width * Math.cos(radians)) + (height * Math.sin(radians))))));
        return new Size(resultWidth, resultHeight);
    }

    /**
     * Wraps a finite angle into [0, 360) by steps of 360, e.g. -450 becomes 270 and 725 becomes 5.
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0.0F) {
            do {
                angle += 360.0F;
            }
            while (angle < 0.0F);
        } else {
            while (angle >= 360.0F) {
                angle -= 360.0F;
            }
        }

        return angle;
    }

    @Override
    public void write(Rectangle rectangle, int[] pixels, Point key, Point offset) {
        // rows[i] is where rectangle row i starts inside pixels.
        final int[] rows = computeRowOffsets(rectangle.getWidth(), rectangle.getHeight());

        PixelWriteDelegate writePixel;
        if (getPixelBuffer() != null) {
            writePixel = new PixelWriteDelegate() {
                @Override
                public void writePixel(int x, int y, int value) {
                    setBufferPixel(x, y, value);
                }
            };
        } else {
            writePixel = new PixelWriteDelegate() {
                @Override
                public void writePixel(int x, int y, int value) {
                    writeStreamPixel(x, y, value);
                }
            };
        }

        // Intersecting the forward-mapped box with the target bounds keeps every written
        // coordinate inside the image.
        final Rectangle r1 = new Rectangle(Point.getEmpty(), getSize());
        final Rectangle r2 = forwardMapper.transformBounds(rectangle);
        final Rectangle transformedBounds = Rectangle.intersect(r1, r2);

        int x = 0;
        int y = 0;
        // Pulling each target pixel from the source, rather than pushing source pixels forward,
        // leaves no target pixel in the box unvisited by rounding.
        for (int cy = transformedBounds.getTop(); cy < transformedBounds.getBottom(); ++cy) {
            for (int cx = transformedBounds.getLeft(); cx < transformedBounds.getRight(); ++cx) {
                // One-element arrays serve as out parameters; mapPoint overwrites the seeded
                // values.
                int[] xArr = new int[]{x};
                int[] yArr = new int[]{y};
                inverseMapper.mapPoint(cx, cy, xArr, yArr);
                x = xArr[0];
                y = yArr[0];
                // Target pixels whose source point falls outside the rectangle, such as box
                // corners past the rotated edges, are left unchanged.
                if (rectangle.contains(x, y)) {
                    writePixel.writePixel(cx, cy, pixels[rows[y - rectangle.getTop()] + x - rectangle.getLeft()]);
                }
            }
        }
    }

    private void setBufferPixel(int dx, int dy, int value) {
        int index = (dy * getSize().getWidth()) + dx;
        getPixelBuffer().setPixel(index, value);
    }

    /**
     * Stream position is the flat target index times 4 bytes.
     */
    private void writeStreamPixel(int dx, int dy, int value) {
        int index = (dy * getSize().getWidth()) + dx;
        getStream().seek(index << 2, 0);
        getStream().write(ByteConverter.getBytes(value), 0, 4);
    }

    /**
     * Row start offsets for a row-major array, e.g. width 5 and height 3 give {0, 5, 10}.
     */
    private static int[] computeRowOffsets(int width, int height) {
        final int[] rows = new int[height];
        int stride = 0;
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = stride;
            stride += width;
        }

        return rows;
    }

    // Maps a target pixel back to its source pixel
    private static final class InverseRotationMapper extends RotationMapper {
        /**
         * Built from the negated angle, so this mapper undoes ForwardRotationMapper.
         */
        private final double sin;
        private final double cos;

        public InverseRotationMapper(Size sourceSize, Size targetSize, double angle) {
            super(sourceSize, targetSize);

            this.sin = MathUtils.sin(-angle);
            this.cos = MathUtils.cos(-angle);
        }

        /**
         * Shifts the target pixel by 0.5 to its centre, rotates about the target centre, moves to
         * the source centre and removes the 0.5 before rounding; e.g. 4 x 4 at 90 degrees, target
         * (0, 0) comes from source (0, 3).
         */
        @Override
        public void mapPoint(int sx, int sy, int[] x, int[] y) {
            double dx = sx - this.targetCenterX + 0.5;
            double dy = sy - this.targetCenterY + 0.5;
            x[0] = TypeConverter.toInt32(MathUtils.round(this.cos * dx - this.sin * dy + this.centerX - 0.5));
            y[0] = TypeConverter.toInt32(MathUtils.round(this.sin * dx + this.cos * dy + this.centerY - 0.5));
        }
    }

    // Maps a source pixel to its position in the target
    private static final class ForwardRotationMapper extends RotationMapper {
        private final double sin;
        private final double cos;

        public ForwardRotationMapper(Size sourceSize, Size targetSize, double angle) {
            super(sourceSize, targetSize);

            this.sin = MathUtils.sin(angle);
            this.cos = MathUtils.cos(angle);
        }

        /**
         * Rotates about the source centre and places the point relative to the target centre, with
         * no half-pixel shift; e.g. 4 x 4 at 90 degrees, corner (0, 0) maps to (4, 0).
         */
        @Override
        public void mapPoint(int dx, int dy, int[] x, int[] y) {
            double dxx = dx - this.centerX;
            double dyy = dy - this.centerY;
            x[0] = TypeConverter.toInt32(MathUtils.round(this.cos * dxx - this.sin * dyy + this.targetCenterX));
            y[0] = TypeConverter.toInt32(MathUtils.round(this.sin * dxx + this.cos * dyy + this.targetCenterY));
        }
    }

    /**
     * Centres are half of each dimension and end in .5 for odd sizes.
     */
    private abstract static class RotationMapper {
        protected final double centerX;
        protected final double centerY;
        protected final double targetCenterX;
        protected final double targetCenterY;

        protected RotationMapper(Size sourceSize, Size targetSize) {
            this.centerX = sourceSize.getWidth() / 2.0;
            this.centerY = sourceSize.getHeight() / 2.0;
            this.targetCenterX = targetSize.getWidth() / 2.0;
            this.targetCenterY = targetSize.getHeight() / 2.0;
        }

        /**
         * Returns the box spanned by the mapped corners; e.g. 4 x 4 at 90 degrees yields (4, 0),
         * (4, 4), (0, 4), (0, 0), giving (0, 0, 4, 4).
         */
        public final Rectangle transformBounds(Rectangle bounds) {
            int left = 0, right = 0, top = 0, bottom = 0;
            int[] x = new int[4];
            int[] y = new int[4];

            // xVal and yVal are reused as out parameters for all four corners; x and y keep each
            // corner's result.
            int[] xVal = new int[]{left};
            int[] yVal = new int[]{top};
            mapPoint(bounds.getLeft(), bounds.getTop(), xVal, yVal);
            left = xVal[0];
            top = yVal[0];
            x[0] = left;
            y[0] = top;
            mapPoint(bounds.getRight(), bounds.getTop(), xVal, yVal);
            right = xVal[0];
            top = yVal[0];
            x[1] = right;
            y[1] = top;
            mapPoint(bounds.getRight(), bounds.getBottom(), xVal, yVal);
            right = xVal[0];
            bottom = yVal[0];
            x[2] = right;
            y[2] = bottom;
            mapPoint(bounds.getLeft(), bounds.getBottom(), xVal, yVal);
            left = xVal[0];
            bottom = yVal[0];
            x[3] = left;
            y[3] = bottom;
            int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
            for (int i = 0; i < 4; i++) {
                if (x0 > x[i]) {
                    x0 = x[i];
                }
                if (y0 > y[i]) {
                    y0 = y[i];
                }
                if (x1 < x[i]) {
                    x1 = x[i];
                }
                if (y1 < y[i]) {
                    y1 = y[i];
                }
            }
            return new Rectangle(x0, y0, x1 - x0, y1 - y0);
        }

        public abstract void mapPoint(int dx, int dy, int[] x, int[] y);
    }

    /**
     * beginWritePixel runs writePixel through AsyncHelper.startAsync inside an AsyncActionResult;
     * endWritePixel passes the returned IAsyncResult to AsyncHelper.endAsync.
     */
    private static abstract class PixelWriteDelegate extends MulticastDelegate {
        public abstract void writePixel(int x, int y, int value);

        public final IAsyncResult beginWritePixel(int x, int y, int value, AsyncCallback callback, Object state) {
            return AsyncHelper.startAsync(new AsyncActionResult(this, callback, state) {
                @Override
                public void invoke() {
                    PixelWriteDelegate.this.writePixel(x, y, value);
                }
            });
        }

        public final void endWritePixel(IAsyncResult asyncResult) {
            AsyncHelper.endAsync(this, asyncResult);
        }
    }
}
