/*
 * Maps the four corner points of a working Matrix about a fixed center to express rotations,
 * mirrors and scaling, and writes each result to a separate scratch matrix. Callers load the
 * working matrix with copyMatrixTo, may set the flipped flag, then call rotateFlip or rotateAround
 * and read getScratchMatrix. rotateFlip sends the codes 1 to 15, except 14, in pairs to seven
 * private routines. Each routine copies the working matrix and passes every point through one
 * point function. Only when flipped is false does it also permute the four corner slots.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.Matrix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointD;

/**
 * Rotates and flips transformation.
 */
public class RotateFlipTransform {
    /**
     * Every point function works on the offsets x - centerX and y - centerY and adds the
     * transformed offsets back to this center.
     */
    private final double centerX;
    private final double centerY;
    /**
     * When true, each mapped point stays in its original slot. When false, the routines also
     * reorder the four slots, so the corner order changes as well as the coordinates.
     */
    private boolean flipped = false;
    /**
     * Input of every transform. The field is never reassigned. copyMatrixTo writes into this
     * object rather than replacing it.
     */
    private Matrix matrix = new Matrix();
    /**
     * Output slot. Every routine ends by handing its result here through copyScratchTo, so it
     * reflects only the latest call.
     */
    private Matrix scratchMatrix = new Matrix();

    /**
     * Initializes a new instance of the {@link RotateFlipTransform} class.
     *
     * @param x The x coordinate of transformation center.
     * @param y The y coordinate of transformation center.
     */
    public RotateFlipTransform(double x, double y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Initializes a new instance of the {@link RotateFlipTransform} class.
     *
     * @param x          The x coordinate of transformation center.
     * @param y          The y coordinate of transformation center.
     * @param flipMatrix a value indicating whether the transformation matrix should be flipped.
     */
    public RotateFlipTransform(double x, double y, boolean flipMatrix) {
        // The two-argument constructor leaves flipped at false.
        this.flipped = flipMatrix;
        this.centerX = x;
        this.centerY = y;
    }


    /**
     * Gets the matrix to be transformed.
     */

    public final Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Copies the specified matrix into the matrix to be transformed.
     *
     * @param value The matrix to copy.
     */
    public final void copyMatrixTo(Matrix value) {
        // Passes the working matrix as the target of value.copyTo, so references obtained earlier
        // from getMatrix keep pointing at the same object.
        value.copyTo(this.matrix);
    }

    /**
     * Gets the resulting matrix.
     */
    public final Matrix getScratchMatrix() {
        return this.scratchMatrix;
    }

    private void copyScratchTo(Matrix dest) {
        // Same pattern as copyMatrixTo, with scratchMatrix as the target, so the field keeps
        // referring to one object across calls.
        dest.copyTo(this.scratchMatrix);
    }

    /**
     * Sets a value indicating whether the transformation matrix should be flipped.
     *
     * @param value The value.
     */
    public final void setFlipped(boolean value) {
        this.flipped = value;
    }

    /**
     * Rotates and/or flips the matrix around the transformation center based on the specified rotate/flip type.
     *
     * @param rotateFlipType a value indicating how to rotate and how to flip
     */
    public final void rotateFlip(int rotateFlipType) {
        // Codes are handled in pairs, for example 1 and 15 both run rotate270. 0, 14 and any value
        // outside 1 to 15 reach the default and throw ImageException. Each routine re-reads
        // getMatrix itself instead of working on the copy passed in.
        switch (rotateFlipType) {
            case 1:
            case 15:
                this.rotate270(this.getMatrix().copy());
                break;
            case 2:
            case 12:
                this.flipAntiDiagonal(this.getMatrix().copy());
                break;
            case 3:
            case 13:
                this.flipVertical(this.getMatrix().copy());
                break;
            case 4:
            case 10:
                this.flipHorizontal(this.getMatrix().copy());
                break;
            case 5:
            case 11:
                this.rotate180(this.getMatrix().copy());
                break;
            case 6:
            case 8:
                this.flipDiagonal(this.getMatrix().copy());
                break;
            case 7:
            case 9:
                this.rotate90(this.getMatrix().copy());
                break;

            default:
                throw new ImageException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Scales the matrix around the transformation center.
     *
     * @param scaleX         The scale X.
     * @param scaleY         The scale Y.
     * @param rotateFlipType Not used.
     */
    public final void rotateAround(double scaleX, double scaleY, int rotateFlipType) {
        // Translating by the negated center, scaling, then translating back keeps the center
        // fixed. If the chain applies these steps to the points in order, center (10,10) with
        // scale (2,2) moves (12,10) to (2,0), then (4,0), then (14,10). rotateFlipType is never
        // read.
        PointD origin = new PointD(this.centerX, this.centerY);
        Matrix result =
            this.getMatrix()
                .translateNegative(origin.copy())
                .scale(new PointD(scaleX, scaleY))
                .translate(origin.copy())
                .copy();

        this.copyScratchTo(result);
    }


    private void rotate270(Matrix temp) {
        // Each point goes through rotate90Point. With flipped false the slots shift by one: slot 0
        // gets mapped point 3, slot 1 gets point 0, slot 2 gets point 1, slot 3 gets point 2.
        temp = this.getMatrix().copy();
        temp =
            this.flipped
                ? new Matrix(
                    this.rotate90Point(temp.getPoint0().copy()).copy(),
                    this.rotate90Point(temp.getPoint1().copy()).copy(),
                    this.rotate90Point(temp.getPoint2().copy()).copy(),
                    this.rotate90Point(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.rotate90Point(temp.getPoint3().copy()).copy(),
                    this.rotate90Point(temp.getPoint0().copy()).copy(),
                    this.rotate90Point(temp.getPoint1().copy()).copy(),
                    this.rotate90Point(temp.getPoint2().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    private void rotate180(Matrix temp) {
        // Each point goes through flipDiagonalPoint. With flipped false, slots 0 and 2 keep their
        // points while points 1 and 3 swap.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.flipDiagonalPoint(temp.getPoint0().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint1().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint2().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.flipDiagonalPoint(temp.getPoint0().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint3().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint2().copy()).copy(),
                    this.flipDiagonalPoint(temp.getPoint1().copy()).copy());

        this.copyScratchTo(temp.copy());
    }


    private void rotate90(Matrix temp) {
        // Each point goes through flipAntiDiagonalPoint. With flipped false, points 0 and 2 swap
        // while 1 and 3 stay.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.flipAntiDiagonalPoint(temp.getPoint0().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint1().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint2().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.flipAntiDiagonalPoint(temp.getPoint2().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint1().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint0().copy()).copy(),
                    this.flipAntiDiagonalPoint(temp.getPoint3().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    private void flipVertical(Matrix temp) {
        // Each point goes through rotate270Point. With flipped false the shift runs opposite to
        // rotate270: slot 0 gets point 1, slot 1 gets point 2, slot 2 gets point 3, slot 3 gets
        // point 0.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.rotate270Point(temp.getPoint0().copy()).copy(),
                    this.rotate270Point(temp.getPoint1().copy()).copy(),
                    this.rotate270Point(temp.getPoint2().copy()).copy(),
                    this.rotate270Point(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.rotate270Point(temp.getPoint1().copy()).copy(),
                    this.rotate270Point(temp.getPoint2().copy()).copy(),
                    this.rotate270Point(temp.getPoint3().copy()).copy(),
                    this.rotate270Point(temp.getPoint0().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    private void flipHorizontal(Matrix temp) {
        // Each point goes through flipHorizontalPoint. With flipped false the points swap in
        // pairs, 0 with 1 and 2 with 3.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.flipHorizontalPoint(temp.getPoint0().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint1().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint2().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.flipHorizontalPoint(temp.getPoint1().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint0().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint3().copy()).copy(),
                    this.flipHorizontalPoint(temp.getPoint2().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    private void flipDiagonal(Matrix temp) {
        // Each point goes through flipVerticalPoint. With flipped false the slot order is reversed
        // to 3, 2, 1, 0.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.flipVerticalPoint(temp.getPoint0().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint1().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint2().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.flipVerticalPoint(temp.getPoint3().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint2().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint1().copy()).copy(),
                    this.flipVerticalPoint(temp.getPoint0().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    private void flipAntiDiagonal(Matrix temp) {
        // Each point goes through rotate180Point. With flipped false opposite slots swap, 0 with 2
        // and 1 with 3.
        temp = this.getMatrix().copy();

        temp =
            this.flipped
                ? new Matrix(
                    this.rotate180Point(temp.getPoint0().copy()).copy(),
                    this.rotate180Point(temp.getPoint1().copy()).copy(),
                    this.rotate180Point(temp.getPoint2().copy()).copy(),
                    this.rotate180Point(temp.getPoint3().copy()).copy())
                : new Matrix(
                    this.rotate180Point(temp.getPoint2().copy()).copy(),
                    this.rotate180Point(temp.getPoint3().copy()).copy(),
                    this.rotate180Point(temp.getPoint0().copy()).copy(),
                    this.rotate180Point(temp.getPoint1().copy()).copy());

        this.copyScratchTo(temp.copy());
    }

    /**
     * The x expression reduces to centerX + (y - centerY), and y is centerY + (x - centerX), so
     * the two offsets trade places. With center (10,10), (12,11) maps to (11,12).
     */
    private PointD flipDiagonalPoint(PointD vt) {
        return new PointD(
            this.centerX - (this.centerX - this.centerX - (vt.getY() - this.centerY)),
            this.centerY + (vt.getX() - this.centerX));
    }

    /**
     * Turns offset (dx, dy) into (-dy, dx). With center (10,10), (12,10) maps to (10,12), and
     * (10,12) maps to (8,10).
     */
    private PointD rotate90Point(PointD vt) {
        return new PointD(
            this.centerX - (vt.getY() - this.centerY),
            this.centerY + (vt.getX() - this.centerX));
    }

    /**
     * The y expression reduces to centerY - (x - centerX), so offset (dx, dy) becomes (-dy, -dx).
     * With center (10,10), (12,11) maps to (9,8).
     */
    private PointD flipAntiDiagonalPoint(PointD vt) {
        return new PointD(
            this.centerX - (vt.getY() - this.centerY),
            this.centerY + (this.centerY - this.centerY - (vt.getX() - this.centerX)));

    }

    /**
     * Reduces to (centerX + (y - centerY), centerY - (x - centerX)), turning (dx, dy) into (dy,
     * -dx), the inverse of rotate90Point. With center (10,10), (10,12) maps back to (12,10).
     */
    private PointD rotate270Point(PointD vt) {
        return new PointD(
            this.centerX - (this.centerX - this.centerX - (vt.getY() - this.centerY)),
            this.centerY + (this.centerY - this.centerY - (vt.getX() - this.centerX)));
    }

    private PointD flipHorizontalPoint(PointD vt) {
        // Mirrors x about centerX and keeps y. With centerX 10, x 12 becomes 8.
        return new PointD(this.centerX + (this.centerX - vt.getX()), vt.getY());
    }

    private PointD flipVerticalPoint(PointD vt) {
        // Mirrors y about centerY and keeps x. With centerY 10, y 13 becomes 7.
        return new PointD(vt.getX(), this.centerY + (this.centerY - vt.getY()));
    }


    private PointD rotate180Point(PointD vt) {
        // Negates both offsets. With center (10,10), (12,11) maps to (8,9).
        return new PointD(this.centerX + (this.centerX - vt.getX()), this.centerY + (this.centerY - vt.getY()));
    }
}
