/*
 * Maps the four corners of a source quadrilateral around a fixed center point and stores the
 * mapped quadrilateral as the result. rotateFlip picks one of seven point maps from an integer
 * code, and scaleAroundCenter scales relative to the center instead. Both read sourceMatrix, so
 * callers call setSourceMatrix first and then read getResultMatrix. The clockwise flag does not
 * change the point map, only which mapped source corner fills each slot of the result.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.core.imaging.engine.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.core.imaging.engine.internal.vector.Vector2;

public class ShapeTransform {
    
    /**
     * Both quadrilaterals are final and are updated through copyTo, so getResultMatrix always
     * returns the same object and each transform overwrites it in place.
     */
    private final Quadrilateral sourceMatrix = new Quadrilateral();
    private final Quadrilateral resultMatrix = new Quadrilateral();
    private final double centerX;
    private final double centerY;
    /**
     * False unless set through the three-argument constructor or setClockwise; it is read on every
     * rotateFlip call.
     */
    private boolean clockwise = false;

    public ShapeTransform(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public ShapeTransform(double x, double y, boolean clockwise) {
        this.clockwise = clockwise;
        centerX = x;
        centerY = y;
    }

    public final void setSourceMatrix(Quadrilateral value) {
        value.copyTo(sourceMatrix);
    }

    public final Quadrilateral getResultMatrix() {
        return resultMatrix;
    }

    private void setResultMatrix(Quadrilateral value) {
        value.copyTo(resultMatrix);
    }

    public final void setClockwise(boolean value) {
        clockwise = value;
    }
    
    /**
     * Codes 1 to 13 and 15 are handled in pairs that share one mapping; 0, 14 and every other
     * value throw InvalidImageException, leaving the result untouched.
     */
    public final void rotateFlip(int rotateFlip) {
        switch (rotateFlip) {
            case 1:
            case 15: {
                rotate90();
                return;
            }
            case 2:
            case 12: {
                rotate270();
                return;
            }
            case 3:
            case 13: {
                rotate180();
                return;
            }
            case 4:
            case 10: {
                transposeMain();
                return;
            }
            case 5:
            case 11: {
                flipVertical();
                return;
            }
            case 6:
            case 8: {
                transposeAnti();
                return;
            }
            case 7:
            case 9: {
                flipHorizontal();
                return;
            }
            default: {
                throw new InvalidImageException("Unsupported rotate flip operation.");
            }
        }
    }
    
    /**
     * The result is sourceMatrix minus the center, scaled per axis by (x, y), then offset by the
     * center again.
     */
    public final void scaleAroundCenter(double x, double y, int direction) {
        Vector2 center = new Vector2(centerX, centerY);
        setResultMatrix(sourceMatrix.minus(center).scale(new Vector2(x, y)).offset(center));
    }
    
    /**
     * Maps each corner with mapPoint90; in clockwise mode the corners keep their TL, TR, BR, BL
     * order, otherwise the sequence starts from the bottom-left corner, shifting each corner one
     * slot.
     */
    private void rotate90() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (this.clockwise) {
            result = new Quadrilateral(
                    this.mapPoint90(rect.getTopLeft()),
                    this.mapPoint90(rect.getTopRight()),
                    this.mapPoint90(rect.getBottomRight()),
                    this.mapPoint90(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPoint90(rect.getBottomLeft()),
                    this.mapPoint90(rect.getTopLeft()),
                    this.mapPoint90(rect.getTopRight()),
                    this.mapPoint90(rect.getBottomRight()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPoint270, which swaps the offsets from the center; without clockwise the corners run
     * TL, BL, BR, TR, reversing the direction of travel around the shape.
     */
    private void flipVertical() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (this.clockwise) {
            result = new Quadrilateral(
                    this.mapPoint270(rect.getTopLeft()),
                    this.mapPoint270(rect.getTopRight()),
                    this.mapPoint270(rect.getBottomRight()),
                    this.mapPoint270(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPoint270(rect.getTopLeft()),
                    this.mapPoint270(rect.getBottomLeft()),
                    this.mapPoint270(rect.getBottomRight()),
                    this.mapPoint270(rect.getTopRight()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPointFlipVertical; the non-clockwise order BR, TR, TL, BL reverses the corner
     * sequence.
     */
    private void flipHorizontal() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (clockwise) {
            result = new Quadrilateral(
                    this.mapPointFlipVertical(rect.getTopLeft()),
                    this.mapPointFlipVertical(rect.getTopRight()),
                    this.mapPointFlipVertical(rect.getBottomRight()),
                    this.mapPointFlipVertical(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPointFlipVertical(rect.getBottomRight()),
                    this.mapPointFlipVertical(rect.getTopRight()),
                    this.mapPointFlipVertical(rect.getTopLeft()),
                    this.mapPointFlipVertical(rect.getBottomLeft()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPointTranspose; the non-clockwise order TR, BR, BL, TL keeps the direction but
     * starts one corner later.
     */
    private void rotate180() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (this.clockwise) {
            result = new Quadrilateral(
                    this.mapPointTranspose(rect.getTopLeft()),
                    this.mapPointTranspose(rect.getTopRight()),
                    this.mapPointTranspose(rect.getBottomRight()),
                    this.mapPointTranspose(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPointTranspose(rect.getTopRight()),
                    this.mapPointTranspose(rect.getBottomRight()),
                    this.mapPointTranspose(rect.getBottomLeft()),
                    this.mapPointTranspose(rect.getTopLeft()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPointFlipHorizontal; the non-clockwise order TR, TL, BL, BR reverses the sequence.
     */
    private void transposeMain() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (clockwise) {
            result = new Quadrilateral(
                    this.mapPointFlipHorizontal(rect.getTopLeft()),
                    this.mapPointFlipHorizontal(rect.getTopRight()),
                    this.mapPointFlipHorizontal(rect.getBottomRight()),
                    this.mapPointFlipHorizontal(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPointFlipHorizontal(rect.getTopRight()),
                    this.mapPointFlipHorizontal(rect.getTopLeft()),
                    this.mapPointFlipHorizontal(rect.getBottomLeft()),
                    this.mapPointFlipHorizontal(rect.getBottomRight()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPointTransposeAnti; the non-clockwise order BL, BR, TR, TL reverses the sequence.
     */
    private void transposeAnti() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (clockwise) {
            result = new Quadrilateral(
                    this.mapPointTransposeAnti(rect.getTopLeft()),
                    this.mapPointTransposeAnti(rect.getTopRight()),
                    this.mapPointTransposeAnti(rect.getBottomRight()),
                    this.mapPointTransposeAnti(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    this.mapPointTransposeAnti(rect.getBottomLeft()),
                    this.mapPointTransposeAnti(rect.getBottomRight()),
                    this.mapPointTransposeAnti(rect.getTopRight()),
                    this.mapPointTransposeAnti(rect.getTopLeft()));
        }
        setResultMatrix(result);
    }

    /**
     * Uses mapPoint180; the non-clockwise order BR, BL, TL, TR starts two corners later in the
     * same direction.
     */
    private void rotate270() {
        Quadrilateral rect = sourceMatrix;
        Quadrilateral result;
        if (this.clockwise) {
            result = new Quadrilateral(
                    mapPoint180(rect.getTopLeft()),
                    mapPoint180(rect.getTopRight()),
                    mapPoint180(rect.getBottomRight()),
                    mapPoint180(rect.getBottomLeft()));
        }
        else {
            result = new Quadrilateral(
                    mapPoint180(rect.getBottomRight()),
                    mapPoint180(rect.getBottomLeft()),
                    mapPoint180(rect.getTopLeft()),
                    mapPoint180(rect.getTopRight()));
        }
        setResultMatrix(result);
    }

    /**
     * The inner centerX - centerX cancels, leaving (centerX + dy, centerY + dx), where dx and dy
     * are the offsets from the center: the offsets are swapped, so center (0,0) sends (1,2) to
     * (2,1).
     */
    private Vector2 mapPoint270(Vector2 pt) {
        return new Vector2(centerX - (centerX - centerX - (pt.getY() - centerY)), centerY + (pt.getX() - centerX));
    }

    /**
     * Sends offset (dx, dy) to (-dy, dx); with center (0,0), (1,0) goes to (0,1) and (0,1) goes to
     * (-1,0).
     */
    private Vector2 mapPoint90(Vector2 pt) {
        return new Vector2(centerX - (pt.getY() - centerY), centerY + (pt.getX() - centerX));
    }

    /**
     * The centerY - centerY term cancels, giving (-dy, -dx); center (0,0) sends (1,2) to (-2,-1).
     */
    private Vector2 mapPointFlipVertical(Vector2 pt) {
        return new Vector2(centerX - (pt.getY() - centerY), centerY + (centerY - centerY - (pt.getX() - centerX)));
    }

    /**
     * Both cancelling terms drop out, giving (dy, -dx); center (0,0) sends (1,0) to (0,-1).
     */
    private Vector2 mapPointTranspose(Vector2 pt) {
        return new Vector2(centerX - (centerX - centerX - (pt.getY() - centerY)), centerY + (centerY - centerY - (pt.getX() - centerX)));
    }

    /**
     * Mirrors x across the vertical line through the center and keeps y; with center x 10, x 13
     * goes to 7.
     */
    private Vector2 mapPointFlipHorizontal(Vector2 pt) {
        return new Vector2(centerX + (centerX - pt.getX()), pt.getY());
    }

    /**
     * Mirrors y across the horizontal line through the center and keeps x; with center y 4, y 1
     * goes to 7.
     */
    private Vector2 mapPointTransposeAnti(Vector2 pt) {
        return new Vector2(pt.getX(), centerY + (centerY - pt.getY()));
    }

    /**
     * Reflects through the center on both axes; center (5,5) sends (7,2) to (3,8).
     */
    private Vector2 mapPoint180(Vector2 pt) {
        return new Vector2(centerX + (centerX - pt.getX()), centerY + (centerY - pt.getY()));
    }
}
