/*
 * Canvas that rotates incoming pixel rectangles by an angle in degrees about the image centre,
 * with nearest-neighbour sampling. create sizes the canvas either to the source or, when
 * expanding, to the rotated bounds. For each rectangle, process maps its corners forward to get a
 * bounding box on the canvas and clips it. It then maps every canvas pixel in that box back
 * through the inverse rotation and copies the source pixel if it falls inside the rectangle, so no
 * target pixel in the box is skipped. Writes go to the image buffer or the stream, whichever
 * CanvasBase provides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RotatingCanvas extends CanvasBase {
    /**
     * Maps source coordinates to canvas coordinates; used only for bounding rectangles.
     */
    private final PointMapper forwardMapper;
    /**
     * Maps canvas coordinates back to source coordinates for each target pixel.
     */
    private final PointMapper inverseMapper;

    private RotatingCanvas(Size2 actualSize, Size2 canvasSize, double angle, int background) {
        super(canvasSize, background);
        // Converts degrees to radians, so 90 becomes about 1.5708.
        angle = angle * Math.PI / 180f;
        this.forwardMapper = new ForwardMapper(actualSize, canvasSize, angle);
        this.inverseMapper = new InverseMapper(actualSize, canvasSize, angle);
    }

    /**
     * Without expand the canvas keeps the source size, so rotated corners that fall outside it are
     * not drawn.
     */
    public static RotatingCanvas create(int width, int height, float angle, boolean expand, int background) {
        Size2 size = new Size2(width, height);
        if (expand) {
            Size2 canvasSize = rotatedSize(width, height, angle);
            return new RotatingCanvas(size, canvasSize, angle, background);
        } else {
            return new RotatingCanvas(size, size, angle, background);
        }
    }

    /**
     * Adds or subtracts 360 repeatedly: -30 gives 330 and 725 gives 5.
     */
    public static float normalizeAngle(float angle) { // normalize angle to interval [0, 360)
        if (angle < 0)
            do {
                angle += 360f;
            } while (angle < 0);
        else
            while (angle >= 360f)
                angle -= 360f;
        return angle;
    }

    @Override
    public void process(final Rectangle2 rect, final int[] pixels, Point2 offset, Point2 previousOffset) {
        // Row starts local to the rect, so pixels can be addressed as rowIndexes[row] + column.
        final int[] rowIndexes = RotatingCanvas.createRowIndexes(rect.getWidth(), rect.getHeight());

        PixelAction pixelAction;
        // Chooses the write path once per call; getImage also triggers the lazy allocation.
        if (getImage() != null) {
            pixelAction = new PixelAction() {
                @Override
                public void apply(int x, int y, int color) {
                    setPixel(x, y, color);
                }
            };
        }
        else {
            pixelAction = new PixelAction() {
                @Override
                public void apply( int x, int y, int color) {
                    writePixelToStream(x, y, color);
                }
            };
        }

        Rectangle2 forwardRect = forwardMapper.mapRectangle(rect);
        // intersect rectangle, so it's entirely located inside canvas bounds
        forwardRect = Rectangle2.intersect(new Rectangle2(Point2.getEmpty(), getSize()), forwardRect);
        int[] usrResultG = new int[]{0};
        int[] usrInputG = new int[]{0};
        int bottom = forwardRect.getBottom();
        int right = forwardRect.getRight();
        int left = forwardRect.getLeft();
        int initialY = rect.getTop();
        int initialX = rect.getLeft();
        for (int y = forwardRect.getTop(); y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Nearest source pixel for canvas pixel (x, y): the first array gets its x and the
                // second its y.
                inverseMapper.map(x, y, usrResultG, usrInputG);

                int inx = usrResultG[0];
                int iny = usrInputG[0];

                if (rect.contains(inx, iny)) {
                    // write through the image buffer or the stream, whichever the canvas uses
                    int rectColorIndex = rowIndexes[iny - initialY] + inx - initialX;
                    pixelAction.apply(x, y, pixels[rectColorIndex]);
                }
            }
        }
    }

    private static float foldAngle(float angle) {
        // Reflects an angle in [0, 360] onto [0, 90], where sine and cosine are non-negative: 250
        // becomes 110, then 70.
        float foldedAngle = angle <= 180 ? angle : 360.0f - angle;
        foldedAngle = foldedAngle > 90 ? 180.0f - foldedAngle : foldedAngle;
        return foldedAngle;
    }

    private static Size2 rotatedSize(int width, int height, float degreeAngle) {
        // "fold" angle to interval [0, 90] and transform to radian
        float angle = (float) (foldAngle(degreeAngle) * Math.PI / 180f);

        // Bounding size of the rotated rectangle: 100 x 50 at 30 degrees gives height round(50 +
        // 43.3) = 93 and width round(86.6 + 25) = 112; at 90 degrees it gives 50 x 100.
        int h = ValueConverter.doubleToInt(Math.round(MathUtils.abs(width * Math.sin(angle) + height * Math.cos(angle))));
        int w = ValueConverter.doubleToInt(Math.round(MathUtils.abs(width * Math.cos(angle) + height * Math.sin(angle))));
        return new Size2(w, h);
    }

    // start offset of each row in the pixel array
    private static int[] createRowIndexes(int width, int height) {
        // Entry i is i * width, so for width 5 the entries are 0, 5, 10 and so on.
        int[] indexes = new int[height];
        int rowOffset = 0;
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = rowOffset;
            rowOffset += width;
        }
        return indexes;
    }

    private void setPixel(int x, int y, int color) {
        // Row-major index into the canvas: y rows of canvas width, plus x.
        int index = y * getSize().getWidth() + x;
        getImage().setInt(index, color);
    }

    private void writePixelToStream(int x, int y, int color) {
        int index = y * getSize().getWidth() + x;
        // Shifting by 2 multiplies by four, the number of bytes per pixel.
        getStream().seek(index << 2, 0);
        getStream().write(ByteConverter.intToBytes(color), 0, 4);
    }

    private static final class InverseMapper extends PointMapper {
        private final double sinAngle;
        private final double cosAngle;

        public InverseMapper(Size2 actualSize, Size2 canvasSize, double angle) {
            super(actualSize, canvasSize);
            // Uses the negated angle, so this mapping undoes ForwardMapper's rotation.
            this.sinAngle = MathUtils.sin(-angle);
            this.cosAngle = MathUtils.cos(-angle);
        }

        @Override
        public void map(int x, int y, int[] usrResultG, int[] usrInputG) {
            double rx = x - canvasHalfWidth;
            double ry = y - canvasHalfHeight;

            // Works on pixel centres: shift by half a pixel, rotate about the canvas centre, place
            // around the source centre, then remove the half pixel. With angle 0 and equal 4 x 4
            // sizes, x = 1 gives rx = -0.5 and maps back to 1.
            rx += 0.5;
            ry += 0.5;

            usrResultG[0] = ValueConverter.doubleToInt(MathUtils.round(cosAngle * rx - sinAngle * ry + actualHalfWidth - 0.5));
            usrInputG[0] = ValueConverter.doubleToInt(MathUtils.round(sinAngle * rx + cosAngle * ry + actualHalfHeight - 0.5));

        }
    }

    private static final class ForwardMapper extends PointMapper {
        private final double sinAngle;
        private final double cosAngle;

        public ForwardMapper(Size2 actualSize, Size2 canvasSize, double angle) {
            super(actualSize, canvasSize);
            sinAngle = MathUtils.sin(angle);
            cosAngle = MathUtils.cos(angle);
        }

        @Override
        public void map(int x, int y, int[] usrResultG, int[] usrInputG) {
            // Rotates points about the source centre and re-centres them on the canvas, without
            // the half-pixel shift. At 90 degrees, with a 4 x 2 source and a 2 x 4 canvas, point
            // (0, 0) maps to (2, 0).
            double rx = x - actualHalfWidth;
            double ry = y - actualHalfHeight;

            usrResultG[0] = ValueConverter.doubleToInt(MathUtils.round(cosAngle * rx - sinAngle * ry + canvasHalfWidth));
            usrInputG[0] = ValueConverter.doubleToInt(MathUtils.round(sinAngle * rx + cosAngle * ry + canvasHalfHeight));
        }
    }

    private static abstract class PointMapper {
        protected final double actualHalfWidth;
        protected final double actualHalfHeight;
        protected final double canvasHalfWidth;
        protected final double canvasHalfHeight;

        protected PointMapper(Size2 actualSize, Size2 canvasSize) {
            // Halves stay fractional, so a width of 5 centres at 2.5.
            this.actualHalfWidth = actualSize.getWidth() / 2d;
            this.actualHalfHeight = actualSize.getHeight() / 2d;
            this.canvasHalfWidth = canvasSize.getWidth() / 2d;
            this.canvasHalfHeight = canvasSize.getHeight() / 2d;
        }

        /**
         * Writes the mapped x into the first array and y into the second, so callers can reuse
         * one-element arrays instead of allocating per pixel.
         */
        public abstract void map(int x, int y, int[] usrResultG, int[] usrInputG);

        public final Rectangle2 mapRectangle(Rectangle2 source) {
            int[] xs = new int[4];
            int[] ys = new int[4];
            int[] usrResultG = new int[]{0};
            int[] usrInputG = new int[]{0};

            // map all four corners
            map(source.getLeft(), source.getTop(), usrResultG, usrInputG);
            xs[0] = usrResultG[0];
            ys[0] = usrInputG[0];
            map(source.getRight(), source.getTop(), usrResultG, usrInputG);
            xs[1] = usrResultG[0];
            ys[1] = usrInputG[0];
            map(source.getRight(), source.getBottom(), usrResultG, usrInputG);
            xs[2] = usrResultG[0];
            ys[2] = usrInputG[0];
            map(source.getLeft(), source.getBottom(), usrResultG, usrInputG);
            xs[3] = usrResultG[0];
            ys[3] = usrInputG[0];

            // Starting at the extreme ints lets the first corner set every bound; the result is
            // the axis-aligned box around the four mapped corners.
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int i = 0; i < 4; i++) {
                if (minX > xs[i])
                    minX = xs[i];
                if (minY > ys[i])
                    minY = ys[i];
                if (maxX < xs[i])
                    maxX = xs[i];
                if (maxY < ys[i])
                    maxY = ys[i];
            }

            // return mapped rectangle
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }

    /**
     * Lets process pick between buffer and stream writes once, outside the per-pixel loop.
     */
    private interface PixelAction {
        /// <summary>
        /// Applies action with argument.
        /// </summary>
        /// <param name="x">x-coordinate of processed pixel</param>
        /// <param name="y">y-coordinate of processed pixel</param>
        /// <param name="argb">Processed pixel ARGB data encoded into integer</param>
        void apply(int x, int y, int argb);
    }
}
