/*
 * Applies rotate, flip, scale and crop operations to a six-element affine matrix. The first four
 * entries hold the linear part and entries 4 and 5 the translation. setMatrix must run before any
 * operation, because resultMatrix stays null until then. After that call sourceMatrix and
 * resultMatrix are the same array, so every operation edits the caller's array in place.
 * applyRotateFlip first rewrites the linear part, then sends the translation point through a
 * PointRotator built from the width and height.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.ImageIOException;

public class RotateFlipTransform implements com.belvovio.metadata.internal.core.graphics.imaging.internal.common.ImageTransform {

    private double[] sourceMatrix = new double[6];
    private double[] resultMatrix;
    private final com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.PointRotator pointRotator;
    private final int width;
    private final int height;

    public RotateFlipTransform(int width, int height) {
        this.width = width;
        this.height = height;
        pointRotator = new com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.PointRotator(width, height);
    }

    public final double[] getMatrix() {
        return sourceMatrix;
    }

    public final void setMatrix(double[] value) {
        if ((value == null) || (value.length != 6)) {
            throw new com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.InvalidArgumentException(
                    "Length of Transform Matrix must be 6 and it can not be null");
        }

        sourceMatrix = value;
        resultMatrix = value;
    }

    public final double[] getResultMatrix() {
        return resultMatrix;
    }

    @Override
    public final void applyRotateFlip(int operation) {
        // Each pair of codes shares one matrix change; 0 and any unlisted code throw
        // ImageIOException before anything is modified.
        switch (operation) {
            case 1:
            case 15:
                setRotate90(getMatrix());
                break;

            case 2:
            case 12:
                setRotate180(getMatrix());
                break;

            case 3:
            case 13:
                setRotate270FlipY(getMatrix());
                break;

            case 4:
            case 10:
                setFlipX(getMatrix());
                break;

            case 5:
            case 11:
                setRotate90FlipY(getMatrix());
                break;

            case 6:
            case 8:
                setFlipY(getMatrix());
                break;

            case 7:
            case 9:
                setRotate270(getMatrix());
                break;

            case 0:
            default:
                throw new ImageIOException("Unsupported rotate flip operation.");
        }
        applyOperation(operation);
    }

    @Override
    public final void applyRotateFlipScaled(int factor, int defaultFactor, int operation) {
        // Each factor is divided by twice the matching dimension: a factor of 50 with width 100
        // gives 0.25, so the first three entries are multiplied by 4.
        scaleRelative(factor / (double) (width * 2), defaultFactor / (double) (height * 2), operation);
    }

    @Override
    public final void scaleRelative(double oldScaleFactor, double newScaleFactor, int operation) {
        double[] matrix = getResultMatrix();
        for (int i = 0; i < 3; i++) {
            // Entries 0 to 2 are divided by the first factor and entries 3 to 5 by the second;
            // because the two arrays are the same after setMatrix, the division happens in place.
            matrix[i] = sourceMatrix[i] / oldScaleFactor;
            matrix[i + 3] = sourceMatrix[i + 3] / newScaleFactor;
        }
    }

    @Override
    public final void cropTo(Rectangle2 rect) {
        // Shifts the translation so the crop rectangle's top-left corner becomes the origin.
        resultMatrix[4] -= rect.getLeft();
        resultMatrix[5] -= rect.getTop();
    }

    private void applyOperation(int operation) {
        // The translation is narrowed to float for the rotator, so the stored result has float
        // precision.
        pointRotator.setPoint(new PointF((float) getMatrix()[4], (float) getMatrix()[5]));
        pointRotator.rotateFlip(operation);

        resultMatrix[4] = pointRotator.getPoint().getX();
        resultMatrix[5] = pointRotator.getPoint().getY();
    }

    private void setRotate90FlipY(double[] matrix) {
        double d = matrix[0];
        // d holds the old value because resultMatrix and matrix are the same array, and writing
        // entry 0 first would otherwise lose it; for [a, b, c, d] the result is [-b, a, -d, c].
        resultMatrix[0] = -matrix[1];
        resultMatrix[1] = d;
        d = matrix[2];
        resultMatrix[2] = -matrix[3];
        resultMatrix[3] = d;

        // Negating entries 0 and 2 turns [-b, a, -d, c] into [b, a, d, c].
        resultMatrix[0] = -resultMatrix[0];
        resultMatrix[2] = -resultMatrix[2];
    }

    private void setRotate90(double[] matrix) {
        double d = matrix[0];
        resultMatrix[0] = -matrix[1];
        resultMatrix[1] = d;
        d = matrix[2];
        resultMatrix[2] = -matrix[3];
        resultMatrix[3] = d;
    }

    private void setRotate270(double[] matrix) {
        double d = matrix[0];
        resultMatrix[0] = -matrix[1];
        resultMatrix[1] = d;
        d = matrix[2];
        resultMatrix[2] = -matrix[3];
        resultMatrix[3] = d;

        // Since matrix already holds the swapped values, matrix[1] is now a, so [a, b, c, d] ends
        // as [-b, -a, -d, -c].
        resultMatrix[1] = -matrix[1];
        resultMatrix[3] = -matrix[3];
    }

    private void setRotate270FlipY(double[] matrix) {
        double d = matrix[0];
        resultMatrix[0] = -matrix[1];
        resultMatrix[1] = d;
        d = matrix[2];
        resultMatrix[2] = -matrix[3];
        resultMatrix[3] = d;

        resultMatrix[1] = -matrix[1];
        resultMatrix[3] = -matrix[3];

        // By the same aliasing, [a, b, c, d] passes through [-b, -a, -d, -c] and ends as [b, -a,
        // d, -c].
        resultMatrix[0] = -matrix[0];
        resultMatrix[2] = -matrix[2];
    }

    private void setFlipX(double[] matrix) {
        resultMatrix[0] = -matrix[0];
        resultMatrix[2] = -matrix[2];
    }

    private void setRotate180(double[] matrix) {
        resultMatrix[0] = -matrix[0];
        resultMatrix[1] = -matrix[1];
        resultMatrix[2] = -matrix[2];
        resultMatrix[3] = -matrix[3];
    }

    private void setFlipY(double[] matrix) {
        resultMatrix[1] = -matrix[1];
        resultMatrix[3] = -matrix[3];
    }
}
