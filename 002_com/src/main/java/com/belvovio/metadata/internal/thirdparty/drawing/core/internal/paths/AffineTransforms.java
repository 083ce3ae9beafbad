/*
 * Static helpers for TransformMatrix and AWT geometry: inverting a copy, applying a matrix to a
 * Shape or to Point2D arrays in place, tolerant identity tests, and splitting the 2x2 linear part
 * into signed X and Y scales. Elements 0 to 3 are read as the linear part and 4 and 5 as the
 * offset, which toMatrix places in the third row of a 3x3 Matrix for SingularValueDecomposition.
 * The scale split tries sign choices through computeScaleAndSign and isValidDecomposition, then
 * retries with the off-diagonal elements swapped.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArgumentNullException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AffineTransforms {
    
    /**
     * invert is called on the result of source.copy(), not on source itself.
     */
    public static TransformMatrix invertedCopy(TransformMatrix source) {
        TransformMatrix x = source.copy();
        x.invert();
        return x;
    }
    
    /**
     * A null shape yields null; a null matrix is replaced by a default-constructed TransformMatrix
     * before its AWT form is applied.
     */
    public static Shape transformShape(TransformMatrix matrix, Shape shape) {
        if (shape == null) {
            return null;
        }
        
        if (matrix == null) {
            matrix = new TransformMatrix();
        }
        
        return matrix.getAwtTransform().createTransformedShape(shape);
    }
    
    /**
     * Returns {scaleX, scaleY} on success, or the three-element fallback if both orderings fail;
     * diag(2, 3) takes the zero off-diagonal shortcut and gives {2, 3}.
     */
    public static float[] decomposeScale(TransformMatrix source) {
        float[] sourceArr = source.getElements();
        float[] arr = computeScaleAndSign(new float[] { sourceArr[0], sourceArr[1], sourceArr[2], sourceArr[3] });
        if (arr.length == 2) {
            return arr;
        }
        // Retry with the off-diagonal elements swapped.
        return computeScaleAndSign(new float[] { sourceArr[0], sourceArr[2], sourceArr[1], sourceArr[3] });
    }
    
    /**
     * With an off-diagonal present, each scale is the length of an element pair, normA from
     * elements 0 and 1 and normB from 2 and 3. The diagonal signs are tried first when both are
     * nonzero, then each sign pattern. {0, 2, -2, 0} gives normA = normB = 2, skips the diagonal
     * signs because element 0 is 0, and is accepted as {2, 2}.
     */
    private static float[] computeScaleAndSign(float[] elements) {
        if (elements[1] == 0f && elements[2] == 0f) {
            return new float[] { elements[0], elements[3] };
        }

        float normB = (float)Math.sqrt(elements[2] * elements[2] + elements[3] * elements[3]);
        float normA = (float)Math.sqrt(elements[0] * elements[0] + elements[1] * elements[1]);
        float signA = Math.signum(elements[0]);
        float signD = Math.signum(elements[3]);
        if (signA != 0 && signD != 0 && isValidDecomposition(normA * signA, normB * signD, elements)) {
            return new float[] { normA * signA, normB * signD };
        }

        if (!isValidDecomposition(normA, normB, elements)) {
            if (isValidDecomposition(-normA, normB, elements)) {
                normA = -normA;
            }
            else if (isValidDecomposition(normA, -normB, elements)) {
                normB = -normB;
            }
            else if (isValidDecomposition(-normA, -normB, elements)) {
                normA = -normA;
                normB = -normB;
            }
            else {
                float sX = elements[0];
                float sY = elements[3];
                return new float[] { sX, sY, 0f }; // A third element marks that no decomposition was found
            }
        }
        return new float[] { normA, normB };
    }
    
    /**
     * Divides by the proposed scales and accepts a rotation-like result: a22 within 0.0001 of a11,
     * a12 within 0.0001 of -a21, and unequal signums for a12 and a21, so both being zero fails.
     * The ternaries turn a negative zero into positive zero before dividing. For {0, 2, -2, 0}
     * with 2 and 2, a12 = -1 and a21 = 1, so it passes.
     */
    private static boolean isValidDecomposition(float signA, float signD, float[] elements) {
        float eps = 0.0001f;
        float a22 = (elements[3] != 0f ? elements[3] : 0f) / signD;
        float a12 = (elements[2] != 0f ? elements[2] : 0f) / signD;
        float a11 = (elements[0] != 0f ? elements[0] : 0f) / signA;
        float a21 = (elements[1] != 0f ? elements[1] : 0f) / signA;
        if (!isWithin(a22, a11, eps)) {
            return false;
        }
        if (!isWithin(a12, -a21, eps)) {
            return false;
        }
        
        return Math.signum(a12) - Math.signum(a21) != 0;
    }
    
    private static boolean isWithin(float value, float testValue, float eps) {
        return value >= testValue - eps && value <= testValue + eps;
    }
    
    // Returns the smallest singular value of the 3x3 form of the linear part of the matrix.
    public static float getSingularValue(TransformMatrix m) {
        // Offsets are zeroed before conversion; index 2 is the last of three values, which
        // SingularValueDecomposition sorts in decreasing order.
        float[] elements = m.getElements();
        TransformMatrix other = new TransformMatrix(elements[0], elements[1], elements[2], elements[3], 0f, 0f);
        SingularValueDecomposition svd = new SingularValueDecomposition(toMatrix(other));
        double[] singularValues = svd.getSingularValues();
        return (float)singularValues[2];
    }
    
    public static Matrix toMatrix(TransformMatrix matrix) {
        float[] elements = matrix.getElements();
        return new Matrix(new double[][] { { elements[0], elements[1], 0d }, { elements[2], elements[3], 0d }, { elements[4], elements[5], 1d } });
    }
    
    /**
     * Closed range of about ±0.0001 around zero; isNearOne uses the same width around 1.
     */
    public static boolean isNearZero(double value) {
        return value >= -0.000099999997473787516 && value <= 0.000099999997473787516;
    }
    
    public static boolean isNearOne(double value) {
        return value >= 0.99989998340606689 && value <= 1.0001000165939331;
    }
    
    public static boolean isIdentity(TransformMatrix m) {
        // A null matrix counts as identity.
        if (m == null) {
            return true;
        }

        float[] elements = m.getElements();
        return isNearOne(elements[0]) &&
            isNearZero(elements[1]) &&
            isNearZero(elements[2]) &&
            isNearOne(elements[3]) &&
            isNearZero(elements[4]) &&
            isNearZero(elements[5]);
    }
    
    public static void transformPoints(AffineTransform matrix, Point2D[] pts) {
        // pre-condition checks.
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        // One reused Point2D.Double takes each point's coordinates, is transformed in double
        // precision and written back, so the caller's points change in place.
        Point2D.Double tmp = new Point2D.Double();
        for (Point2D p : pts) {
            tmp.setLocation(p.getX(), p.getY());
            matrix.transform(tmp, tmp);
            p.setLocation(tmp.getX(), tmp.getY());
        }
    }
}
