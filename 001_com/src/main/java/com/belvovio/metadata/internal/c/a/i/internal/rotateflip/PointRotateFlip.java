/*
 * Maps a single floating-point position through one of the rotate or flip operations chosen by an
 * integer type code, turning about a center fixed at construction. Callers set the source point,
 * then call rotateFlip or clip, then read getRotatedPoint. Each call recomputes the result from
 * the source point, so operations do not chain. Both point fields pass through Clone on the way in
 * and out. getFlipVector is a separate static mapping from the same codes to a Pen built from an
 * image width and height.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rotateflip;

import com.belvovio.metadata.internal.vendor.core.imaging.FloatPoint;
import com.belvovio.metadata.internal.vendor.core.imaging.Pen;
import com.belvovio.metadata.internal.vendor.core.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.core.imaging.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.raster.Transformable;

public class PointRotateFlip implements Transformable {
    /**
     * Source position. rotateFlip and clip both read it and neither writes to it.
     */
    private FloatPoint point = new FloatPoint();
    /**
     * Result of the last rotateFlip or clip. Until one of them runs it keeps its initial
     * FloatPoint.
     */
    private FloatPoint rotatedPoint = new FloatPoint();
    /**
     * Together with centerY, the pivot of every rotation and mirror in this class, fixed for the
     * object's life.
     */
    private final float centerX;
    private final float centerY;

    public final FloatPoint getPoint() {
        return this.point.Clone();
    }

    public final void setPoint(FloatPoint value) {
        this.point = value.Clone();
    }

    public final FloatPoint getRotatedPoint() {
        return this.rotatedPoint.Clone();
    }

    public PointRotateFlip(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Maps a type code to a Pen built from the image size. Codes sharing a case get the same
     * result, code 0 yields Pen(0, 0), and any other code outside 1 to 15 raises RecordException.
     * For example, type 1 with width 640 and height 480 returns Pen(480, 0), with the height in
     * first place.
     */
    public static Pen getFlipVector(int width, int height, int type) {
        switch (type) {
            case 1:
            case 15:
                return new Pen(height, 0);
            case 2:
            case 12:
                return new Pen(width, height);
            case 3:
            case 13:
                return new Pen(0, width);
            case 4:
            case 10:
                return new Pen(width, 0);
            case 5:
            case 11:
            case 14:
                return new Pen(0, 0);
            case 6:
            case 8:
                return new Pen(0, height);
            case 7:
            case 9:
                return new Pen(height, width);
            case 0:
                return new Pen(0, 0);
            default:
                throw new RecordException("Unknown RotateFlip Type");
        }
    }

    @Override
    public final void rotateFlip(int type) {
        // Codes are paired (1 with 15, 2 with 12, and so on), and each pair runs one helper on the
        // source point. Unlike getFlipVector, code 0 is not accepted here: it ends in
        // InvalidImageException, along with negative codes and codes above 15.
        switch (type) {
            case 1:
            case 15:
                rotate90Point(this.getPoint());
                return;
            case 2:
            case 12:
                rotate180Point(this.getPoint());
                return;
            case 3:
            case 13:
                rotate270Point(this.getPoint());
                return;
            case 4:
            case 10:
                flipHorizontalPoint(this.getPoint());
                return;
            case 5:
            case 11:
                transposePoint(this.getPoint());
                return;
            case 6:
            case 8:
                flipVerticalPoint(this.getPoint());
                return;
            case 7:
            case 9:
                antiTransposePoint(this.getPoint());
                return;
            default:
                throw new InvalidImageException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Neither the source point nor rotatedPoint changes, so a later getRotatedPoint still returns
     * the last rotate or clip result.
     */
    @Override
    public final void scale(int width, int height, int imageType) {
        // Nothing to scale for a point.
    }

    @Override
    public final void scale(double scaleX, double scaleY, int imageType) {
        // Nothing to scale for a point.
    }

    @Override
    public final void clip(Rectangle2 bounds) {
        // Shifts the source point, not any earlier rotated result, into a frame whose origin is
        // the top-left corner of bounds. For example, point (60, 40) with left 10 and top 5 gives
        // (50, 35). The width and height of bounds play no part.
        this.rotatedPoint = new FloatPoint(this.getPoint().getX() - bounds.getLeft(), this.getPoint().getY() - bounds.getTop());
    }

    /**
     * The nested centerX terms cancel, leaving x' = cx + (y - cy) and y' = cy + (x - cx). With
     * center (50, 30), point (70, 35) becomes (55, 50). The helpers below use the same center and
     * point in their examples.
     */
    private void transposePoint(FloatPoint point) {
        // translate to center
        // transpose
        // translate back
        rotatedPoint = new FloatPoint(
                centerX - (centerX - centerX - (point.getY() - centerY)),
                centerY + (point.getX() - centerX));
    }

    /**
     * x' = cx - (y - cy) and y' = cy + (x - cx), so (70, 35) becomes (45, 50).
     */
    private void rotate90Point(FloatPoint point) {
        // translate to center
        // rotate 90
        // translate back
        rotatedPoint = new FloatPoint(
                centerX - (point.getY() - centerY),
                centerY + (point.getX() - centerX));
    }

    /**
     * After the centerY terms cancel, x' = cx - (y - cy) and y' = cy - (x - cx), so (70, 35)
     * becomes (45, 10).
     */
    private void antiTransposePoint(FloatPoint point) {
        // translate to center
        // antitranspose
        // translate back
        rotatedPoint = new FloatPoint(
                centerX - (point.getY() - centerY),
                centerY + (centerY - centerY - (point.getX() - centerX)));
    }

    /**
     * Both self-cancelling terms drop out, giving x' = cx + (y - cy) and y' = cy - (x - cx), so
     * (70, 35) becomes (55, 10).
     */
    private void rotate270Point(FloatPoint point) {
        // translate to center
        // rotate 270
        // translate back
        rotatedPoint = new FloatPoint(
                centerX - (centerX - centerX - (point.getY() - centerY)),
                centerY + (centerY - centerY - (point.getX() - centerX)));
    }

    /**
     * Mirrors only x across the vertical line through the center: x' = 2cx - x, so (70, 35)
     * becomes (30, 35).
     */
    private void flipHorizontalPoint(FloatPoint point) {
        // translate to center
        // flip horizontal
        // translate back
        rotatedPoint = new FloatPoint(
                centerX + (centerX - point.getX()),
                point.getY());
    }

    /**
     * Mirrors only y across the horizontal line through the center: y' = 2cy - y, so (70, 35)
     * becomes (70, 25).
     */
    private void flipVerticalPoint(FloatPoint point) {
        // translate to center
        // flip vertical
        // translate back
        rotatedPoint = new FloatPoint(
                point.getX(),
                centerY + (centerY - point.getY()));
    }

    /**
     * Mirrors both axes through the center, so (70, 35) becomes (30, 25).
     */
    private void rotate180Point(FloatPoint point) {
        // translate to center
        // rotate 180
        // translate back
        rotatedPoint = new FloatPoint(
                centerX + (centerX - point.getX()),
                centerY + (centerY - point.getY()));
    }
}
