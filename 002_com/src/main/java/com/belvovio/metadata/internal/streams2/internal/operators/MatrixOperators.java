/*
 * Implements the matrix operators, moving matrices between the operand stack, where they live as
 * PsArray values, and the graphics state's current transformation matrix. MathUtil2 converts in
 * both directions: toMatrix reads an array into a Matrix, and copyToArray writes a Matrix into an
 * existing array. That array is then pushed back, so the caller's array object is reused. Several
 * operators check whether the top operand is an array and, if so, write their result there instead
 * of changing the graphics state. The point and delta operators share applyTransform, which picks
 * the matrix, optionally inverts it, and delegates the arithmetic to a Transform callback.
 */
package com.belvovio.metadata.internal.streams2.internal.operators;

import com.belvovio.metadata.internal.streams2.internal.common.MathUtil2;
import com.belvovio.metadata.internal.streams2.internal.objects.PsArray;
import com.belvovio.metadata.internal.streams2.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.streams2.internal.runtime.ObjectConverter;

public class MatrixOperators
    extends OperatorBase
{
    // region Matrix Operators

    /**
     * Operator &ndash; <b>matrix</b>
     *
     * @return operator action.
     */
    public final Runnable newMatrix()
    {
        return new Runnable()
        {
            public void run()
            {

                // Nothing is popped; a newly constructed Matrix is converted to an array and
                // pushed.
                getOperandStack().push(MathUtil2.toArray(new Matrix()));
            }
        };
    }

    /**
     * Operator &ndash; <b>initmatrix</b>
     *
     * @return operator action.
     */
    public final Runnable setCurrentMatrix()
    {
        return new Runnable()
        {
            public void run()
            {

                // Replaces the ctm with a freshly constructed Matrix, discarding whatever earlier
                // translate, scale, rotate or applyMatrix calls built up.
                getGraphicState().setCtm(new Matrix());
            }
        };
    }

    /**
     * Operator &ndash; <b>identmatrix</b>
     * <p>Fills the array on top of the stack with the identity matrix.</p>
     *
     * @return operator action.
     */
    public final Runnable transformArray()
    {
        return new Runnable()
        {
            public void run()
            {

                // The popped array is filled in place and pushed back, so the same array object
                // that came in leaves on the stack.
                PsArray points1 = (PsArray) getOperandStack().pop();
                MathUtil2.copyToArray(points1, new Matrix());
                getOperandStack().push(points1);
            }
        };
    }

    /**
     * Operator &ndash; <b>identmatrix</b>
     * <p>Fills the array on top of the stack with the identity matrix.</p>
     *
     * @return operator action.
     */
    public final Runnable transformArrayCopy()
    {
        return new Runnable()
        {
            public void run()
            {

                // Same steps as the action above: fill the popped array from a new Matrix and push
                // it back.
                PsArray points2 = (PsArray) getOperandStack().pop();
                MathUtil2.copyToArray(points2, new Matrix());
                getOperandStack().push(points2);
            }
        };
    }

    /**
     * Operator &ndash; <b>currentmatrix</b>
     * <p>Fills the array on top of the stack with the current transformation matrix.</p>
     *
     * @return operator action.
     */
    public final Runnable transformArrayCtm()
    {
        return new Runnable()
        {
            public void run()
            {

                // Only the ctm's values are written into the caller's array; the graphics state is
                // left unchanged.
                PsArray points1 = (PsArray) getOperandStack().pop();
                MathUtil2.copyToArray(points1, getGraphicState().getCtm());
                getOperandStack().push(points1);
            }
        };
    }

    /**
     * Operator &ndash; <b>setmatrix</b>: sets the ctm from the array on top of the stack.
     *
     * @return operator action.
     */
    public final Runnable setMatrixFromArray()
    {
        return new Runnable()
        {
            public void run()
            {

                // The popped array becomes the new ctm outright, unlike setCtmFromArray, which
                // combines it with the current ctm through applyMatrix.
                getGraphicState().setCtm(MathUtil2.toMatrix(getOperandStack().popAs(PsArray.class)));
            }
        };
    }


    /**
     * Operator &ndash; <b>translate</b>
     *
     * @return operator action.
     */
    public final Runnable translate()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // With an array on top, the operator only fills that array with a translation
                // matrix and leaves the ctm alone; otherwise it translates the ctm. In both forms
                // ty is popped before tx, so the stack reads tx then ty from bottom to top. For
                // example, 10 20 gives tx 10 and ty 20.
                if (s.topIsAssignableTo(PsArray.class))
                {
                    PsArray a = (PsArray) s.pop();
                    float ty = s.popFloat();
                    float tx = s.popFloat();
                    Matrix m = MathUtil2.translation(tx, ty);
                    MathUtil2.copyToArray(a, m);
                    s.push(a);
                }
                else
                {
                    float ty = s.popFloat();
                    float tx = s.popFloat();
                    getGraphicState().translate(tx, ty);
                }
            }
        };
    }

    /**
     * Operator &ndash; <b>scale</b>
     *
     * @return operator action.
     */
    public final Runnable scale()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // Same two forms as translate: an array on top receives a scaling matrix,
                // otherwise the ctm is scaled. sy is popped before sx, so 2 3 gives sx 2 and sy 3.
                if (s.topIsAssignableTo(PsArray.class))
                {
                    PsArray a = (PsArray) s.pop();
                    float sy = s.popFloat();
                    float sx = s.popFloat();
                    Matrix m = MathUtil2.scaling(sx, sy);
                    MathUtil2.copyToArray(a, m);
                    s.push(a);
                }
                else
                {
                    float sy = s.popFloat();
                    float sx = s.popFloat();
                    getGraphicState().scale(sx, sy);
                }
            }
        };
    }

    /**
     * Operator &ndash; <b>rotate</b>
     *
     * @return operator action.
     */
    public final Runnable rotate()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // Either form takes a single number, the angle, which is passed unchanged to
                // MathUtil2.rotation or to the graphics state's rotate.
                if (s.topIsAssignableTo(PsArray.class))
                {
                    PsArray a = (PsArray) s.pop();
                    float ang = s.popFloat();
                    Matrix m = MathUtil2.rotation(ang);
                    MathUtil2.copyToArray(a, m);
                    s.push(a);
                }
                else
                {
                    float ang = s.popFloat();
                    getGraphicState().rotate(ang);
                }
            }
        };
    }

    /**
     * Applies the matrix from the array on top of the stack to the ctm.
     *
     * @return operator action.
     */
    public final Runnable setCtmFromArray()
    {
        return new Runnable()
        {
            public void run()
            {

                // applyMatrix combines this matrix with the current ctm rather than replacing it.
                // The cast throws ClassCastException if the top operand is not an array.
                Matrix m = MathUtil2.toMatrix((PsArray) getOperandStack().pop());
                getGraphicState().applyMatrix(m);
            }
        };
    }

    /**
     * Operator &ndash; <b>concatmatrix</b>
     *
     * @return operator action.
     */
    public final Runnable concatMatrices()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // Operands, top first: destination array, second matrix, first matrix. m1 is
                // multiplied by m2 in place, so the order of the two pops fixes the order of the
                // product and must not be swapped. The product is written into dst, and dst is
                // pushed.
                PsArray dst = (PsArray) s.pop();
                Matrix m2 = MathUtil2.toMatrix((PsArray) s.pop());
                Matrix m1 = MathUtil2.toMatrix((PsArray) s.pop());
                m1.multiply(m2);
                MathUtil2.copyToArray(dst, m1);
                s.push(dst);
            }
        };
    }

    /**
     * Transforms a coordinate pair with the matrix operand or the ctm.
     *
     * @return operator action.
     */
    public final Runnable transformPoint()
    {
        return new Runnable()
        {
            public void run()
            {

                // false keeps the chosen matrix as it is, so the point is mapped forward.
                applyTransform(new Transform()
                {
                    public void apply(Matrix m, float[] xc, float[] yc)
                    {
                        MathUtil2.transform(m, xc, yc);
                    }
                }, false);
            }
        };
    }

    /**
     * Transforms a distance pair with the matrix operand or the ctm.
     *
     * @return operator action.
     */
    public final Runnable transformDelta()
    {
        return new Runnable()
        {
            public void run()
            {
                // Uses transformDelta, which receives the same matrix but is called for distance
                // pairs rather than points.
                applyTransform(new Transform()
                {
                    public void apply(Matrix m, float[] xc, float[] yc)
                    {
                        MathUtil2.transformDelta(m, xc, yc);
                    }
                }, false);
            }
        };
    }

    /**
     * Transforms a coordinate pair with the inverse of the matrix operand or the ctm.
     *
     * @return operator action.
     */
    public final Runnable transformPointCtm()
    {
        return new Runnable()
        {
            public void run()
            {

                // true makes applyTransform invert the chosen matrix before the point is mapped.
                applyTransform(new Transform()
                {
                    public void apply(Matrix m, float[] xc, float[] yc)
                    {
                        MathUtil2.transform(m, xc, yc);
                    }
                }, true);
            }
        };
    }

    /**
     * Transforms a distance pair with the inverse of the matrix operand or the ctm.
     *
     * @return operator action.
     */
    public final Runnable transformDeltaCtm()
    {
        return new Runnable()
        {
            public void run()
            {

                // Inverted like the previous action, but the pair goes through transformDelta.
                applyTransform(new Transform()
                {
                    public void apply(Matrix m, float[] xc, float[] yc)
                    {
                        MathUtil2.transformDelta(m, xc, yc);
                    }
                }, true);
            }
        };

    }

    /**
     * Operator &ndash; <b>invertmatrix</b>
     *
     * @return operator action.
     */
    public final Runnable transformArrayInverse()
    {
        return new Runnable()
        {
            public void run()
            {
                PsArray points = (PsArray) getOperandStack().pop();
                // The destination array is popped first, then the source array beneath it. The
                // inverse of the source is written into the destination, and only the destination
                // is pushed back.
                MathUtil2.copyToArray(points, MathUtil2.toMatrix((PsArray) getOperandStack().pop()).getInverse());
                getOperandStack().push(points);
            }
        };
    }
    // endregion

    // region Helper Methods
    interface Transform
    {
        /**
         * Receives the matrix and one-element arrays holding x and y, and must write the
         * transformed coordinates back into those same arrays.
         */
        void apply(Matrix m, float[] xc, float[] yc);
    }

    /**
     * Pops a coordinate pair, applies the transform with the matrix operand on top
     * of the stack (or the ctm), inverted when requested, and pushes the result.
     */
    final void applyTransform(Transform transform, boolean ctm)
    {
        OperandStack s = getOperandStack();
        // An array on top is consumed as the matrix; otherwise the ctm is used and nothing extra
        // is popped, so both the x y form and the x y array form are accepted.
        Matrix m = ObjectConverter.isInstanceOf(s.peek(), PsArray.class)
            ? MathUtil2.toMatrix(s.popAs(PsArray.class))
            : super.getGraphicState().getCtm();

        float y = s.popFloat();
        float x = s.popFloat();
        // When inversion is requested but getInverse returns null, the matrix is used without
        // inversion, so a result is still pushed.
        if (ctm)
        {
            Matrix inv = m.getInverse();
            if (inv != null)
                m = inv;
        }

        // One-element arrays let the callback return two values. x is pushed before y, so y ends
        // on top, the same order in which the pair was read.
        float xc[] = new float[]{x};
        float yc[] = new float[]{y};
        transform.apply(m, xc, yc);
        x = xc[0];
        s.push(x);
        s.push(yc[0]);
    }
    // endregion
}
