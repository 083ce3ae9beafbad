package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;

/**
 * Node for drawing element
 */
public class DrawableElement extends ContainerNode implements Drawable {
    protected Matrix2 matrix;
    protected PathNode path;

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    /**
     * Main geometry item
     *
     * @return path node
     */
    public PathNode getPath() {
        return path;
    }

    public void setPath(PathNode value) {
        path = value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void calcMinMaxPoints(PointF2[] min, PointF2[] max, Matrix2 matrix) {
        // The incoming matrix is copied before multiplying so the caller's matrix is not modified.
        // When only one matrix exists it is used as is, and it can be null.
        Matrix2 compositeMatrix = matrix;
        if (compositeMatrix != null && getMatrix() != null) {
            compositeMatrix = matrix.copy();
            compositeMatrix.multiply(getMatrix());
        } else if (compositeMatrix == null) {
            compositeMatrix = getMatrix();
        }

        super.calcMinMaxPoints(min, max, compositeMatrix);
    }

    /**
     * Translates the drawable.
     *
     * @param tx X-axis translation
     * @param ty Y-axis translation
     */
    public void translate(float tx, float ty) {
        translate(tx, ty, 0);
    }

    /**
     * Translates the drawable.
     *
     * @param tx    X-axis translation
     * @param ty    Y-axis translation
     * @param order order of matrix multiplication operation
     */
    public void translate(float tx, float ty, int order) {
        // The order argument is passed to transformBy unchanged; these helpers use 0 by default.
        Matrix2 matrix = new Matrix2();
        matrix.translate(tx, ty);
        transformBy(matrix, order);
    }

    /**
     * Scales drawable  by specified X and Y factors.
     *
     * @param sx scale factor by X-axis
     * @param sy scale factor by Y-axis
     */
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * Scales drawable  by specified X and Y factors.
     *
     * @param sx    scale factor by X-axis
     * @param sy    scale factor by Y-axis
     * @param order order of matrix multiplication operation
     */
    public void scale(float sx, float sy, int order) {
        Matrix2 matrix = new Matrix2();
        matrix.scale(sx, sy);
        transformBy(matrix, order);
    }

    /**
     * Rotates drawable by the specified angle.
     *
     * @param angle the angle to rotate
     */
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    /**
     * Rotates drawable by the specified angle.
     *
     * @param angle the angle to rotate
     * @param order order of matrix multiplication operation
     */
    public void rotate(float angle, int order) {
        Matrix2 matrix = new Matrix2();
        matrix.rotate(angle);
        transformBy(matrix, order);
    }

    /**
     * Applies the given transformation matrix to the drawable.
     *
     * @param matrix the given transformation matrix instance
     */
    public void applyMatrix(Matrix2 matrix) {
        transformBy(matrix, 0);
    }

    /**
     * Applies the given transformation matrix to drawable.
     *
     * @param matrix the given transformation matrix instance
     * @param order  order of matrix multiplication operation
     */
    public void transformBy(Matrix2 matrix, int order) {
        // The transform is applied through a visitor, so it reaches nested canvases and paths, not
        // only this element.
        accept(new MatrixApplier(matrix, order));
    }

    // Visitor that applies a transform to visited drawables
    private static class MatrixApplier extends RenderVisitor {
        // Transform matrix
        private final Matrix2 matrix;
        // Order of matrix multiplication operation
        private final int mode;

        public MatrixApplier(Matrix2 matrix, int mode) {
            this.matrix = matrix;
            this.mode = mode;
        }

        // Visits canvas start
        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            // A canvas is transformed through its path; a canvas without a path is left untouched.
            applyTo(canvas);
        }


        // Visits path start
        @Override
        public void visitPathStart(PathNode path) {
            applyTo(path);
        }

        // Applies matrix to the path of the drawable
        private void applyTo(DrawableElement draw) {
            if (draw.getPath() == null) {
                return;
            }

            // The first transform is copied in, so later changes to the caller's matrix do not
            // leak into the path.
            if (draw.getPath().getMatrix() == null) {
                draw.getPath().setMatrix(this.matrix.copy());
            } else {
                draw.getPath().getMatrix().transformBy(this.matrix, this.mode);
            }
        }
    }
}
