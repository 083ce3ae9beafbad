/*
 * Rectifies a one-byte-per-pixel image through a projective transform. A homography is solved from
 * four corner pairs, and each result pixel is looked up in the source by pushing its coordinates
 * through that mapping. solveHomography clamps near-zero corners and solves an eight-unknown
 * system with MatrixSolver. Homography stores those eight answers plus a fixed 1 as a 3x3 matrix.
 * The ToQuad and region helpers pair the result's own corner rectangle with a quad in the source,
 * so the matrix runs from result coordinates to source coordinates, the direction warpNearest and
 * warpBilinear expect. Homography can also invert itself and map single points, lists and arrays,
 * rounding when the output is integer.
 */
package com.belvovio.metadata.internal.geometry.warp;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.analysis.base.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.imaging.analysis.base.internal.matrix.MatrixInverter;
import com.belvovio.metadata.internal.imaging.analysis.base.internal.matrix.MatrixSolver;
import com.belvovio.metadata.internal.imaging.analysis.base.internal.collections.PointList;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and the nested Homography; there is no instance state.
 */
public class PerspectiveWarp {
    // Replaces near-zero coordinates with a small epsilon to keep the linear system solvable.
    protected static PointF clampToEpsilon(PointF point) {
        float x = point.getX();
        // Small values of either sign become +1E-05, so both -0.000003 and 0 end up as 0.00001;
        // coordinates whose magnitude is at least the threshold pass through unchanged.
        if (MathUtil.abs(x) < 1E-05F) {
            x = 1E-05F;
        }
        float y = point.getY();
        if (MathUtil.abs(y) < 1E-05F) {
            y = 1E-05F;
        }
        return new PointF(x, y);
    }

    /**
     * Returns a new Quad built from clamped corner points, so the caller's quad is left as it was;
     * the top-left, top-right, bottom-right, bottom-left order is kept.
     */
    protected static Quad cloneQuadrilateral(Quad quad) {
        Quad clone = new Quad();
        clone.topLeft = clampToEpsilon(quad.topLeft);
        clone.topRight = clampToEpsilon(quad.topRight);
        clone.bottomRight = clampToEpsilon(quad.bottomRight);
        clone.bottomLeft = clampToEpsilon(quad.bottomLeft);
        return clone;
    }

    // Solves the 8x8 linear system for the eight free coefficients of the homography mapping src onto dst.
    protected static double[] solveHomography(Quad src, Quad dst) {
        // Working on clamped clones means a corner at the origin enters the matrix as (0.00001,
        // 0.00001) instead of (0, 0).
        src = cloneQuadrilateral(src);
        dst = cloneQuadrilateral(dst);
        // Each row comes from X = (a x + b y + c) / (g x + h y + 1) or Y = (d x + e y + f) / (g x
        // + h y + 1), multiplied out for one corner pair. The first four rows are the X equations
        // and the last four the Y equations, with unknowns ordered a to h. The right-hand column
        // holds the matching destination X values, then the Y values.
        double[][] coefficients = MatrixSolver.solve(new double[][]{
                        {src.topLeft.getX(), src.topLeft.getY(), 1.0D, 0.0D, 0.0D, 0.0D,
                         -src.topLeft.getX() * dst.topLeft.getX(), -src.topLeft.getY() * dst.topLeft.getX()},

                        {src.topRight.getX(), src.topRight.getY(), 1.0D, 0.0D, 0.0D, 0.0D,
                         -src.topRight.getX() * dst.topRight.getX(), -src.topRight.getY() * dst.topRight.getX()},

                        {src.bottomRight.getX(), src.bottomRight.getY(), 1.0D, 0.0D, 0.0D, 0.0D,
                         -src.bottomRight.getX() * dst.bottomRight.getX(), -src.bottomRight.getY() * dst.bottomRight.getX()},

                        {src.bottomLeft.getX(), src.bottomLeft.getY(), 1.0D, 0.0D, 0.0D, 0.0D,
                         -src.bottomLeft.getX() * dst.bottomLeft.getX(), -src.bottomLeft.getY() * dst.bottomLeft.getX()},

                        {0.0D, 0.0D, 0.0D, src.topLeft.getX(), src.topLeft.getY(), 1.0D,
                         -src.topLeft.getX() * dst.topLeft.getY(), -src.topLeft.getY() * dst.topLeft.getY()},

                        {0.0D, 0.0D, 0.0D, src.topRight.getX(), src.topRight.getY(), 1.0D,
                         -src.topRight.getX() * dst.topRight.getY(), -src.topRight.getY() * dst.topRight.getY()},

                        {0.0D, 0.0D, 0.0D, src.bottomRight.getX(), src.bottomRight.getY(), 1.0D,
                         -src.bottomRight.getX() * dst.bottomRight.getY(), -src.bottomRight.getY() * dst.bottomRight.getY()},

                        {0.0D, 0.0D, 0.0D, src.bottomLeft.getX(), src.bottomLeft.getY(), 1.0D,
                         -src.bottomLeft.getX() * dst.bottomLeft.getY(), -src.bottomLeft.getY() * dst.bottomLeft.getY()}
                }, new double[][]{
                        {dst.topLeft.getX()}, {dst.topRight.getX()}, {dst.bottomRight.getX()}, {dst.bottomLeft.getX()},
                        {dst.topLeft.getY()}, {dst.topRight.getY()}, {dst.bottomRight.getY()}, {dst.bottomLeft.getY()}
                }
        );
        // The solver returns an 8x1 column; flattening it gives a, b, c, d, e, f, g, h in the
        // order setCoefficients reads them.
        double[] flattenedCoefficients = new double[8];
        for (int i = 0; i < flattenedCoefficients.length; ++i) {
            flattenedCoefficients[i] = coefficients[i][0];
        }

        return flattenedCoefficients;
    }

    // Maps each output pixel through the homography into the source and samples it bilinearly.
    public static BitMatrix warpBilinear(BitMatrix pixmap, Size size, PerspectiveWarp.Homography h, byte defaultColor) {
        // inputData is the result buffer written here and outputData is the source pixmap read
        // from; each stride equals its width because rows are packed one byte per pixel.
        BitMatrix result = new BitMatrix(size.getWidth(), size.getHeight());
        byte[] inputData = result.data;
        byte[] outputData = pixmap.data;
        int outputStride = pixmap.width;
        int inputStride = result.width;

        for (int y = 0; y < result.height; ++y) {
            for (int x = 0; x < inputStride; ++x) {
                // Every pixel gets defaultColor first and is overwritten only when its mapped
                // position lands inside the source.
                inputData[y * inputStride + x] = defaultColor;
                // h must send result coordinates to source coordinates; dividing by wFactor turns
                // the homogeneous product into a source position.
                float wFactor = h.m20 * (float) x + h.m21 * (float) y + h.m22;
                float targetXf = (h.m00 * (float) x + h.m01 * (float) y + h.m02) / wFactor;
                float targetYf = (h.m10 * (float) x + h.m11 * (float) y + h.m12) / wFactor;
                // The casts drop the fractional parts, which become dx and dy for the
                // interpolation weights below.
                int targetX = (int) targetXf;
                int targetY = (int) targetYf;
                if (targetY >= 0 && pixmap.height > targetY && targetX >= 0 && pixmap.width > targetX) {
                    // On the last row or column there is no neighbour to interpolate with.
                    if (pixmap.height - 1 <= targetY || pixmap.width - 1 <= targetX) {
                        inputData[y * inputStride + x] = outputData[targetY * outputStride + targetX];
                        continue;
                    }

                    // The mask reads each byte as unsigned 0..255, so a stored -1 counts as 255.
                    float d00 = outputData[targetY * outputStride + targetX] & 255;
                    float d01 = outputData[targetY * outputStride + targetX + 1] & 255;
                    float d10 = outputData[(targetY + 1) * outputStride + targetX] & 255;
                    float d11 = outputData[(targetY + 1) * outputStride + targetX + 1] & 255;
                    float dx = targetXf - (float) targetX;
                    float dy = targetYf - (float) targetY;
                    // Example: with dx = 0.25, dy = 0.5, d00 = d10 = 0 and d01 = d11 = 255, value
                    // is 255*0.25*0.5 + 255*0.25*0.5 = 63.75, which the rounding step turns into
                    // 64.
                    float value = d00 * (1.0F - dx) * (1.0F - dy) + d01 * dx * (1.0F - dy)
                            + d10 * dy * (1.0F - dx) + d11 * dx * dy;
                    // Adding 0.5 before the int cast rounds to nearest. The clamps keep the value
                    // in 0..255, so the byte cast stores it as an unsigned level; for example, 255
                    // is stored as -1.
                    value += 0.5F;
                    if (value < 0.0F) {
                        value = 0.0F;
                    }

                    if (255.0F < value) {
                        value = 255.0F;
                    }

                    inputData[y * inputStride + x] = (byte) ((int) value);
                }
            }
        }

        return result;
    }

    // Maps each output pixel through the homography into the source and takes the nearest sample.
    public static BitMatrix warpNearest(BitMatrix pixmap, Size size, PerspectiveWarp.Homography h, byte defaultColor) {
        // Pixels whose mapped position falls outside the source are never written, so they keep
        // whatever the result held after being constructed with defaultColor.
        BitMatrix result = new BitMatrix(size.getWidth(), size.getHeight(), defaultColor);
        byte[] inputData = result.data;
        byte[] outputData = pixmap.data;
        int outputStride = pixmap.width;
        int inputStride = result.width;

        for (int y = 0; y < result.height; ++y) {
            for (int x = 0; x < inputStride; ++x) {
                float wFactor = h.m20 * (float) x + h.m21 * (float) y + h.m22;
                float targetXf = (h.m00 * (float) x + h.m01 * (float) y + h.m02) / wFactor;
                float targetYf = (h.m10 * (float) x + h.m11 * (float) y + h.m12) / wFactor;
                // Truncation picks the sample whose cell holds the mapped point; for example,
                // (12.8, 4.3) reads pixel (12, 4).
                int targetX = (int) targetXf;
                int targetY = (int) targetYf;
                if (targetY >= 0 && pixmap.height > targetY && targetX >= 0 && pixmap.width > targetX) {
                    inputData[y * inputStride + x] = outputData[targetY * outputStride + targetX];
                }
            }
        }

        return result;
    }

    /**
     * Converts the Quad2 into a Quad and delegates, so the result matches warpNearestToQuad for
     * the same corners.
     */
    public static BitMatrix warpNearestFromRectangle(BitMatrix pixmap, Size size, Quad2 quadrilateral, byte defaultColor) {
        return warpNearestToQuad(pixmap, size, new Quad(quadrilateral), defaultColor);
    }

    public static BitMatrix warpNearestToQuad(BitMatrix pixmap, Size size, Quad quad, byte defaultColor) {
        // The output's own corners, from (0,0) to (width-1, height-1), are the homography's
        // source, so the matrix sends result pixels into quad inside pixmap. For a 100x50 size,
        // (99,0), (99,49) and (0,49) land on quad's top-right, bottom-right and bottom-left
        // corners.
        Quad sourceQuad = new Quad(new PointF(0.0F, 0.0F),
                                   new PointF((float) (size.getWidth() - 1), 0.0F),
                                   new PointF((float) (size.getWidth() - 1), (float) (size.getHeight() - 1)),
                                   new PointF(0.0F, (float) (size.getHeight() - 1)));
        return warpNearest(pixmap, size, new Homography(sourceQuad, quad), defaultColor);
    }

    /**
     * Uses the same corner setup as warpNearestToQuad, but interpolates between the four
     * neighbouring samples instead of taking one.
     */
    public static BitMatrix warpBilinearToQuad(BitMatrix pixmap, Size size, Quad quad, byte defaultColor) {
        Quad sourceQuad = new Quad(new PointF(0.0F, 0.0F),
                                   new PointF((float) (size.getWidth() - 1), 0.0F),
                                   new PointF((float) (size.getWidth() - 1), (float) (size.getHeight() - 1)),
                                   new PointF(0.0F, (float) (size.getHeight() - 1)));
        return warpBilinear(pixmap, size, new Homography(sourceQuad, quad), defaultColor);
    }

    /**
     * Here the caller picks both quads, so src must be given in result coordinates and dst in
     * pixmap coordinates for the intended area to be read.
     */
    public static BitMatrix warpBilinearQuadPair(BitMatrix pixmap, Size size, Quad src, Quad dst, byte defaultColor) {
        return warpBilinear(pixmap, size, new Homography(src, dst), defaultColor);
    }

    /**
     * Corners use x+width and y+height, not minus one, so a rectangle at (10,20) sized 30x40
     * becomes the quad (10,20), (40,20), (40,60), (10,60), stretched to fill size; the fill byte
     * -1 reads as 255 when unsigned.
     */
    public static BitMatrix warpRegion(BitMatrix pixmap, IntRect rectangle, Size size) {
        PointI topRight = new PointI(rectangle.getX() + rectangle.getWidth(), rectangle.getY());
        PointI bottomLeft = new PointI(rectangle.getX(), rectangle.getY() + rectangle.getHeight());
        PointI bottomRight = new PointI(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
        return warpBilinearToQuad(pixmap, size, new Quad(rectangle.getLocation(), topRight, bottomRight, bottomLeft), (byte) -1);
    }

    /**
     * A row-major 3x3 projective matrix with public, mutable fields; the m2x row forms the divisor
     * in every transform.
     */
    public static class Homography {
        public float m00;
        public float m01;
        public float m02;
        public float m10;
        public float m11;
        public float m12;
        public float m20;
        public float m21;
        public float m22;

        /**
         * Reads the first eight entries in the order a to h. m22 is fixed to 1, the normalization
         * the eight-unknown system assumes.
         */
        protected void setCoefficients(double[] coefficients) {
            m00 = (float) coefficients[0];
            m01 = (float) coefficients[1];
            m02 = (float) coefficients[2];
            m10 = (float) coefficients[3];
            m11 = (float) coefficients[4];
            m12 = (float) coefficients[5];
            m20 = (float) coefficients[6];
            m21 = (float) coefficients[7];
            m22 = 1.0F;
        }

        /**
         * Builds the matrix that sends src's corners onto dst's corners in matching order.
         */
        public Homography(Quad src, Quad dst) {
            setCoefficients(PerspectiveWarp.solveHomography(src, dst));
        }

        /**
         * Converts both Quad2 values to Quad first, then solves them the same way.
         */
        public Homography(Quad2 src, Quad2 dst) {
            setCoefficients(PerspectiveWarp.solveHomography(new Quad(src), new Quad(dst)));
        }

        /**
         * Copies a full 3x3 without normalizing, so m22 may differ from 1; invert depends on this
         * to keep the inverse's bottom-right entry.
         */
        protected Homography(double[][] coefficients) {
            m00 = (float) coefficients[0][0];
            m01 = (float) coefficients[0][1];
            m02 = (float) coefficients[0][2];
            m10 = (float) coefficients[1][0];
            m11 = (float) coefficients[1][1];
            m12 = (float) coefficients[1][2];
            m20 = (float) coefficients[2][0];
            m21 = (float) coefficients[2][1];
            m22 = (float) coefficients[2][2];
        }

        /**
         * Widens the floats to doubles, inverts, and wraps the 3x3 result unchanged. Because the
         * projective divide cancels any common scale, the inverse maps dst points back to src
         * points even when its m22 is not 1.
         */
        public PerspectiveWarp.Homography invert() {
            double[][] coefficients = new double[3][3];
            coefficients[0][0] = m00;
            coefficients[0][1] = m01;
            coefficients[0][2] = m02;
            coefficients[1][0] = m10;
            coefficients[1][1] = m11;
            coefficients[1][2] = m12;
            coefficients[2][0] = m20;
            coefficients[2][1] = m21;
            coefficients[2][2] = m22;
            double[][] inverseCoefficients = MatrixInverter.invert(coefficients);
            return new PerspectiveWarp.Homography(inverseCoefficients);
        }

        public PointF transformPoint(PointF point) {
            float x = point.getX();
            float y = point.getY();
            // With m20 = m21 = 0 and m22 = 1 the divisor is 1 and this reduces to an affine map.
            float wFactor = m20 * x + m21 * y + m22;
            float tx = (m00 * x + m01 * y + m02) / wFactor;
            float ty = (m10 * x + m11 * y + m12) / wFactor;
            return new PointF(tx, ty);
        }

        public PointI transformIntPoint(PointI point) {
            float x = (float) point.getX();
            float y = (float) point.getY();
            float wFactor = m20 * x + m21 * y + m22;
            float tx = (m00 * x + m01 * y + m02) / wFactor;
            float ty = (m10 * x + m11 * y + m12) / wFactor;
            // Adding 0.5 before truncation rounds non-negative results to nearest; for example,
            // 3.6 gives 4 and 3.4 gives 3.
            return new PointI((int) (tx + 0.5F), (int) (ty + 0.5F));
        }

        public List<PointF> transformPoints(List<PointF> points) {
            // Returns a new list in input order; the input list is not changed, and an empty input
            // yields an empty result.
            List<PointF> resultPoints = new ArrayList<>();

            for (int i = 0; i < points.size(); ++i) {
                PointF point = points.get(i);
                float x = point.getX();
                float y = point.getY();
                float wFactor = m20 * x + m21 * y + m22;
                float tx = (m00 * x + m01 * y + m02) / wFactor;
                float ty = (m10 * x + m11 * y + m12) / wFactor;
                resultPoints.add(new PointF(tx, ty));
            }

            return resultPoints;
        }

        public PointF[] transformPointArray(PointF[] points) {
            // The output array has the same length and index order as the input.
            PointF[] resultPoints = new PointF[points.length];

            for (int i = 0; i < points.length; ++i) {
                PointF point = points[i];
                float x = point.getX();
                float y = point.getY();
                float wFactor = m20 * x + m21 * y + m22;
                float tx = (m00 * x + m01 * y + m02) / wFactor;
                float ty = (m10 * x + m11 * y + m12) / wFactor;
                resultPoints[i] = new PointF(tx, ty);
            }

            return resultPoints;
        }

        public PointList<PointI> transformPointList(PointList<PointI> points) {
            // Applies the same arithmetic and rounding as transformIntPoint to each element,
            // adding the results to a new PointList in input order.
            PointList<PointI> resultPoints = new PointList<>();

            for (int i = 0; i < points.size(); ++i) {
                PointI point = points.get(i);
                float x = (float) point.getX();
                float y = (float) point.getY();
                float wFactor = m20 * x + m21 * y + m22;
                float tx = (m00 * x + m01 * y + m02) / wFactor;
                float ty = (m10 * x + m11 * y + m12) / wFactor;
                resultPoints.add(new PointI((int) (tx + 0.5F), (int) (ty + 0.5F)));
            }

            return resultPoints;
        }

        public PointI[] transformIntPointArray(PointI[] points) {
            PointI[] resultPoints = new PointI[points.length];

            for (int i = 0; i < points.length; ++i) {
                PointI point = points[i];
                float x = (float) point.getX();
                float y = (float) point.getY();
                float wFactor = m20 * x + m21 * y + m22;
                float tx = (m00 * x + m01 * y + m02) / wFactor;
                float ty = (m10 * x + m11 * y + m12) / wFactor;
                // Each entry is rounded as in transformIntPoint and stored at the same index as
                // its input.
                resultPoints[i] = new PointI((int) (tx + 0.5F), (int) (ty + 0.5F));
            }

            return resultPoints;
        }
    }
}
