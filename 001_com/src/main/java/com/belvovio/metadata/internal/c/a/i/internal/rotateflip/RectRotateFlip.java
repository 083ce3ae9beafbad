/*
 * Maps an integer rectangle through rotate, flip, scale or clip steps about a fixed integer
 * center, keeping the source rectangle and the last result in separate fields. setRect fills the
 * stored source with setFrom, and copyTo writes it out the same way. Rotate, flip and scale steps
 * read that source and store a fresh Rectangle2 in rotatedRect, which getRotatedRect returns as
 * is. Steps therefore do not chain: each one restarts from the source. Quarter turns and
 * transposes swap width and height.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rotateflip;

import com.belvovio.metadata.internal.vendor.core.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.core.imaging.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.raster.Transformable;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.DoubleHashing;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.MathUtils;

public class RectRotateFlip implements Transformable {
    /**
     * Final, so setRect fills it in place with setFrom instead of replacing the reference.
     */
    private final Rectangle2 rect = new Rectangle2();
    /**
     * Replaced with a new object by each step and handed out directly by getRotatedRect, with no
     * copy made in the getter.
     */
    private Rectangle2 rotatedRect = new Rectangle2();
    /**
     * Together with centerY, the pivot for rotations and mirrors. clip also takes twice these
     * values as the extent of the whole area.
     */
    private final int centerX;
    private final int centerY;

    public final Rectangle2 getRotatedRect() {
        return this.rotatedRect;
    }

    public final void copyTo(Rectangle2 target) {
        target.setFrom(this.rect);
    }

    public final void setRect(Rectangle2 value) {
        this.rect.setFrom(value);
    }

    public RectRotateFlip(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void rotateFlip(int type) {
        // Uses the same code pairs as the point class, but here codes 3 and 13 go to
        // antiTransposeRect, and 7 and 9 go to rotate270Rect. Each helper receives rect.copy().
        // Code 0, negative codes and codes above 15 throw InvalidImageException.
        switch (type) {
            case 1:
            case 15:
                rotate90Rect(this.rect.copy());
                return;
            case 2:
            case 12:
                rotate180Rect(this.rect.copy());
                return;
            case 3:
            case 13:
                antiTransposeRect(this.rect.copy());
                return;
            case 4:
            case 10:
                flipHorizontalRect(this.rect.copy());
                return;
            case 5:
            case 11:
                transposeRect(this.rect.copy());
                return;
            case 6:
            case 8:
                flipVerticalRect(this.rect.copy());
                return;
            case 7:
            case 9:
                rotate270Rect(this.rect.copy());
                return;
            default:
                throw new InvalidImageException("Unsupported rotate flip operation.");
        }
    }

    @Override
    public final void scale(int newWidth, int newHeight, int imageType) {
        // The factors are old size over new size, so shrinking width 200 to 100 gives 2.0. A new
        // width or height of 0 makes the factor infinite (or NaN if the old size is also 0), and
        // scaleRect then throws ArithmeticException.
        scaleRect(newWidth, newHeight, (double) this.rect.getWidth() / (double) newWidth, (double) this.rect.getHeight() / (double) newHeight);
    }

    @Override
    public final void scale(double scaleX, double scaleY, int imageType) {
        // Here the factors are given and the new size is derived from them: the old size divided
        // by the factor, rounded. Width 200 with scaleX 2.0 gives a new width of 100.
        scaleRect(ColorMath.toInt(MathUtils.round(this.rect.getWidth() / scaleX)), ColorMath.toInt(MathUtils.round(this.rect.getHeight() / scaleY)), scaleX, scaleY);
    }

    @Override
    public final void clip(Rectangle2 bounds) {
        // Ignores the stored rectangle. It intersects bounds with an area anchored at (0, 0) whose
        // size comes from twice the center coordinates, so a center of (50, 30) gives 100 by 60
        // before toDimension.
        Rectangle2 intersected = Rectangle2.intersect(new Rectangle2(0, 0, MathUtils.toDimension(this.centerX * 2), MathUtils.toDimension(this.centerY * 2)), bounds);
        this.rotatedRect = intersected;
    }

    /**
     * Checks each factor before any division, X first, so a call where both are invalid reports
     * ScaleX. Example: left 100 and top 40 with factors 2.0 and 0.5 give a start of (50, 80), and
     * the size is taken as passed.
     */
    private void scaleRect(int newWidth, int newHeight, double newScaleX, double newScaleY) {
        if (!DoubleHashing.isNaN(newScaleX) && !DoubleHashing.isInfinite(newScaleX)) {
            if (!DoubleHashing.isNaN(newScaleY) && !DoubleHashing.isInfinite(newScaleY)) {

                // Only the origin is scaled here; the new size is passed in.
                int left = this.rect.getLeft();
                int top = this.rect.getTop();
                int newStartX = ColorMath.toInt(MathUtils.round(left / newScaleX));
                int newStartY = ColorMath.toInt(MathUtils.round(top / newScaleY));
                this.rotatedRect = new Rectangle2(newStartX,
                        newStartY,
                        newWidth,
                        newHeight);
            } else {
                throw new ArithmeticException("ScaleY is not a valid number");
            }
        } else {
            throw new ArithmeticException("ScaleX is not a valid number");
        }
    }

    /**
     * After the nested centerX terms cancel, left' = cx + (top - cy) and top' = cy + (left - cx),
     * with width and height swapped. With center (50, 30), left 70 and top 35 map to left 55 and
     * top 50.
     */
    private void transposeRect(Rectangle2 rect) {
        // translate to center
        // transpose
        // translate back
        rotatedRect = new Rectangle2(
                centerX + (centerX -
                        (centerX - (rect.getTop() - centerY))),
                centerY + (rect.getLeft() - centerX),
                rect.getHeight(),
                rect.getWidth());
    }

    /**
     * A quarter turn carries the bottom edge to the left side, so the new left is cx - (bottom -
     * cy) and the new top is cy + (left - cx). With center (50, 30), left 70 and bottom 45, the
     * result starts at (35, 50).
     */
    private void rotate90Rect(Rectangle2 rect) {
        // translate to center
        // rotate 90
        // translate back
        rotatedRect = new Rectangle2(
                centerX - (rect.getBottom() - centerY),
                centerY + (rect.getLeft() - centerX),
                rect.getHeight(),
                rect.getWidth());
    }

    /**
     * left' = cx - (bottom - cy) and top' = cy - (right - cx). Nothing clamps the result, so right
     * 90 and bottom 45 about (50, 30) give a start of (35, -10).
     */
    private void rotate270Rect(Rectangle2 rect) {
        // translate to center
        // rotate 270
        // translate back
        rotatedRect = new Rectangle2(
                centerX - (rect.getBottom() - centerY),
                centerY + -(rect.getRight() - centerX),
                rect.getHeight(),
                rect.getWidth());
    }

    /**
     * Pairs the top edge for x with the right edge for y: left' = cx + (top - cy) and top' = cy -
     * (right - cx), with width and height swapped.
     */
    private void antiTransposeRect(Rectangle2 rect) {
        // translate to center
        // antitranspose
        // translate back
        rotatedRect = new Rectangle2(
                centerX + (centerX -
                        (centerX - (rect.getTop() - centerY))),
                centerY + -(rect.getRight() - centerX),
                rect.getHeight(),
                rect.getWidth());
    }

    /**
     * The right edge becomes the new left after mirroring: left' = 2cx - right, so right 90 with
     * cx 50 gives left 10. The size is unchanged.
     */
    private void flipHorizontalRect(Rectangle2 rect) {
        // translate to center
        // flip horizontal
        // translate back
        rotatedRect = new Rectangle2(
                centerX + (centerX - rect.getRight()),
                rect.getTop(),
                rect.getWidth(),
                rect.getHeight());
    }

    /**
     * The bottom edge becomes the new top after mirroring: top' = 2cy - bottom, so bottom 45 with
     * cy 30 gives top 15.
     */
    private void flipVerticalRect(Rectangle2 rect) {
        // translate to center
        // flip vertical
        // translate back
        rotatedRect = new Rectangle2(
                rect.getLeft(),
                centerY + (centerY - rect.getBottom()),
                rect.getWidth(),
                rect.getHeight());
    }

    /**
     * Combines both mirrors, using the right and bottom edges. With center (50, 30), right 90 and
     * bottom 45 give a start of (10, 15).
     */
    private void rotate180Rect(Rectangle2 rect) {
        // translate to center
        // rotate 180
        // translate back
        rotatedRect = new Rectangle2(
                centerX + (centerX - rect.getRight()),
                centerY + (centerY - rect.getBottom()),
                rect.getWidth(),
                rect.getHeight());
    }
}
