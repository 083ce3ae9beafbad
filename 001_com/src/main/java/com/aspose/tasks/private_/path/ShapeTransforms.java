/*
 * Static helpers for Matrix2 transforms: applying one to a shape or to points, testing for
 * identity within about 0.0001 per element, and splitting the 2x2 linear part into scale factors
 * and a skew angle. getScaleFactors uses computeScaleVector and checkScaleCandidate to find signed
 * row lengths that leave a pure rotation. getSkewAngle drops the translation and passes the matrix
 * to MatrixDecomposer through toAffineMatrix.
 */
package com.aspose.tasks.private_.path;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.gradient.Matrix2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class ShapeTransforms
{
    public static Matrix2 copyAndReset(Matrix2 transform)
    {
        Matrix2 m = transform.copy();
        m.reset();
        return m;
    }

    public static Shape transformShape(Matrix2 transform, Shape shape)
    {
        if (shape == null)
            return null;

        // A null transform is replaced by a default-constructed Matrix2; createTransformedShape
        // returns a new shape and leaves the input as it is.
        if (transform == null)
            transform = new Matrix2();

        return transform.toAffineTransform().createTransformedShape(shape);
    }

    /**
     * Two factors mean success; three elements mean neither the matrix nor its transpose fits the
     * scale-times-rotation form. Only elements 0 to 3 are used, so translation plays no part.
     */
    public static float[] getScaleFactors(Matrix2 transform)
    {
        float[] elements = transform.getElements();
        float[] factors = computeScaleVector(new float[] { elements[0], elements[1], elements[2], elements[3] });

        if (factors.length == 2)
        {
            return factors;
        }

        // Retries with elements 1 and 2 swapped, which is the transpose.
        factors = computeScaleVector(new float[] { elements[0], elements[2], elements[1], elements[3] });

        return factors;
    }

    /**
     * With no off-diagonal terms, the diagonal is the scale. Otherwise the row lengths are the
     * candidate factors, and sign choices are tried in order, starting with the diagonal's signs.
     * For [0, 2, -2, 0] both lengths are 2; the diagonal signs are 0, so the first try is skipped,
     * and (2, 2) passes, giving {2, 2}.
     */
    private static float[] computeScaleVector(float[] elems)
    {
        if (elems[1] == 0 && elems[2] == 0)
        {
            return new float[] { elems[0], elems[3] };
        }

        float factorY = (float) Math.sqrt(elems[2] * elems[2] + elems[3] * elems[3]);
        float factorX = (float) Math.sqrt(elems[0] * elems[0] + elems[1] * elems[1]);

        float signX = Math.signum(elems[0]);
        float signY = Math.signum(elems[3]);

        if (signX != 0 && signY != 0 &&
            checkScaleCandidate(signX * factorX, signY * factorY, elems))
        {
            return new float[] { signX * factorX, signY * factorY };
        }
        else if (checkScaleCandidate(factorX, factorY, elems))
        {
        }
        else if (checkScaleCandidate(-factorX, factorY, elems))
        {
            factorX = -factorX;
        }
        else if (checkScaleCandidate(factorX, -factorY, elems))
        {
            factorY = -factorY;
        }
        else if (checkScaleCandidate(-factorX, -factorY, elems))
        {
            factorX = -factorX;
            factorY = -factorY;
        }
        else
        {
            // On failure this returns the diagonal plus a trailing 0, the length getScaleFactors
            // checks for.
            float tmp1 = elems[0];
            float tmp2 = elems[3];
            return new float[] { tmp1, tmp2, 0 };
        }

        return new float[] { factorX, factorY };
    }

    /**
     * Divides the first row by signX and the second by signY, then requires a near-equal diagonal
     * and near-opposite off-diagonals, within 0.0001, with b and d of different signum, which
     * rules out both being zero. The equal-to-zero tests turn -0 into +0 before the division.
     */
    private static boolean checkScaleCandidate(float signX, float signY, float[] elems)
    {
        float aEpsilon = 0.0001f;

        float a = (elems[3] == 0f) ? 0f : elems[3];
        a = a / signY;
        float b = (elems[2] == 0f) ? 0f : elems[2];
        b = b / signY;
        float c = (elems[0] == 0f) ? 0f : elems[0];
        c = c / signX;
        float d = (elems[1] == 0f) ? 0f : elems[1];
        d = d / signX;

        if (!(isNear(a, c, aEpsilon)))
        {
            return false;
        }

        if (!(isNear(b, -d, aEpsilon)))
        {
            return false;
        }

        if (Math.signum(b) - Math.signum(d) == 0)
        {
            return false;
        }

        return true;
    }

    private static boolean isNear(float value, float expected, float epsilon)
    {
        return (value >= expected - epsilon) && (value <= expected + epsilon);
    }

    /**
     * Drops the translation before decomposing, then returns the third entry of getAngles as a
     * float.
     */
    public static float getSkewAngle(Matrix2 transform)
    {
        float[] elems = transform.getElements();
        Matrix2 m = new Matrix2(elems[0], elems[1], elems[2], elems[3], 0, 0);
        MatrixDecomposer d = new MatrixDecomposer(toAffineMatrix(m));

        double[] angles = d.getAngles();
        return (float)angles[2];
    }

    /**
     * Row-vector layout: the linear elements fill the first two rows and the translation fills the
     * third, and the last column is 0, 0, 1.
     */
    public static AffineMatrix toAffineMatrix(Matrix2 matrix)
    {
        float[] matElements = matrix.getElements();
        return new AffineMatrix(new double[][]{
                new double[]{matElements[0], matElements[1], 0.0},
                new double[]{matElements[2], matElements[3], 0},
                new double[]{matElements[4], matElements[5], 1},
        });
    }

    /**
     * The bounds are float values widened to double, so the test accepts values within about
     * 0.0001 of zero; isNearOne does the same around one.
     */
    public static boolean isNearZero(double aDouble)
    {
        return aDouble >= -1E-4f && aDouble <= 1E-4f;
    }

    public static boolean isNearOne(double aDouble)
    {
        return aDouble >= 0.99989998340606689453125 && aDouble <= 1.00010001659393310546875;
    }

    /**
     * A null matrix counts as identity.
     */
    public static boolean isIdentity(Matrix2 matrix)
    {
        if (matrix == null)
        {
            return true;
        }
        float[] elements = matrix.getElements();
        return ShapeTransforms.isNearOne(elements[0]) &&
               ShapeTransforms.isNearZero(elements[1]) &&
               ShapeTransforms.isNearZero(elements[2]) &&
               ShapeTransforms.isNearOne(elements[3]) &&
               ShapeTransforms.isNearZero(elements[4]) &&
               ShapeTransforms.isNearZero(elements[5]);
    }

    /**
     * Updates each point in place through one reused Point2D.Double, so any Point2D subclass
     * works; a null array throws ArgumentNullException3 and an empty one throws ArgumentException.
     */
    public static void transformPoints(AffineTransform trans, Point2D[] pts) {
        if (pts == null) {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }
        Point2D.Double tmp = new Point2D.Double();
        for (Point2D p1 : pts) {
            tmp.setLocation(p1.getX(), p1.getY());
            trans.transform(tmp, tmp);
            p1.setLocation(tmp.getX(), tmp.getY());
        }
    }
}
