package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.DoubleHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.RectTransform;

/**
 * Represents a transformed rectangle.
 */
public class ScaledRotateFlipRect implements RectTransform {
    private final int centerX;
    private final int centerY;
    /**
     * Both rectangles start empty. Every transform reads sourceRect and replaces resultRect, and
     * sourceRect is never changed here.
     */
    private ImageCanvas sourceRect = ImageCanvas.empty();
    private ImageCanvas resultRect = ImageCanvas.empty();

    /**
     * Initializes a new instance of the {@link ScaledRotateFlipRect} class.
     *
     * @param cx The center x.
     * @param cy The center y.
     */
    public ScaledRotateFlipRect(int cx, int cy) {
        this.centerX = cx;
        this.centerY = cy;
    }

    /**
     * Gets the result rectangle.
     */

    public final ImageCanvas getResultRect() {
        return this.resultRect;
    }

    /**
     * Gets the source rectangle.
     */

    public final ImageCanvas getSourceRect() {
        return this.sourceRect;
    }

    /**
     * Sets the source rectangle.
     *
     * @param value The value.
     */
    public final void setSourceRect(ImageCanvas value) {
        this.sourceRect = value;
    }

    /**
     * Rotates and/or flips the source rectangle around the center based on the specified rotate/flip type.
     *
     * @param rotateFlipType a value indicating how to rotate and how to flip.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Codes come in pairs that share one transform. An unknown code throws ImageException and
        // leaves resultRect unchanged.
        switch (rotateFlipType) {
            case 1:
            case 15:
                this.rotate90Rect(this.getSourceRect());
                break;
            case 2:
            case 12:
                this.rotate180Rect(this.getSourceRect());
                break;
            case 3:
            case 13:
                this.flipDiagonalRect(this.getSourceRect());
                break;
            case 4:
            case 10:
                this.flipHorizontalRect(this.getSourceRect());
                break;
            case 5:
            case 11:
                this.rotate270Rect(this.getSourceRect());
                break;
            case 6:
            case 8:
                this.flipVerticalRect2(this.getSourceRect());
                break;
            case 7:
            case 9:
                this.flipVerticalRect(this.getSourceRect());
                break;

            default:
                throw new ImageException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Scales transformed rectangle to specified width and height based on the specified interpolation algorithm.
     *
     * @param width             The width.
     * @param height            The height.
     * @param interpolationType The interpolation type.
     */
    @Override
    public final void scaleTo(int width, int height, int interpolationType) {
        // Each factor is source size over target size, so a factor above 1 shrinks. A zero width
        // or height gives an infinite or NaN factor, which computeScaledRect rejects.
        double scaleX = (double) this.sourceRect.getWidth() / (double) width;
        double scaleY = (double) this.sourceRect.getHeight() / (double) height;

        this.computeScaledRect(width, height, scaleX, scaleY);
    }

    /**
     * Scales transformed rectangle using the specified values for X and Y axis based on the specified interpolation algorithm.
     *
     * @param scaleX            The scale x.
     * @param scaleY            The scale y.
     * @param interpolationType The interpolation type.
     */
    @Override
    public final void scale(double scaleX, double scaleY, int interpolationType) {
        // Target size is source size divided by the factor, rounded with MathHelper.roundToEven.
        // Example: width 300 and scaleX 2.0 give 150.
        int width = (int) MathHelper.roundToEven((double) this.sourceRect.getWidth() / (double) scaleX);
        int height = (int) MathHelper.roundToEven((double) this.sourceRect.getHeight() / (double) scaleY);

        this.computeScaledRect(width, height, scaleX, scaleY);
    }

    private void computeScaledRect(int width, int height, double scaleX, double scaleY) {
        // These checks run before any field changes, so a bad factor leaves resultRect as it was.
        if (DoubleHelper.isNaN(scaleX) || DoubleHelper.isInfinite(scaleX)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }

        if (DoubleHelper.isNaN(scaleY) || DoubleHelper.isInfinite(scaleY)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }

        int scaledRectLeft = this.getSourceRect().getLeft();
        int scaledRectTop = this.getSourceRect().getTop();

        // Only the origin is divided by the factor and rounded with MathHelper.roundToEven. Width and
        // height are used as given.
        scaledRectLeft = (int) MathHelper.roundToEven((double) scaledRectLeft / (double) scaleX);
        scaledRectTop = (int) MathHelper.roundToEven((double) scaledRectTop / (double) scaleY);

        this.resultRect = new ImageCanvas(scaledRectLeft, scaledRectTop, width, height);
    }

    /**
     * Clips rectangle by the specified bounds.
     *
     * @param bounds The bounds to clip rectangle by.
     */
    @Override
    public final void clip(ImageCanvas bounds) {
        // The image is taken to run from 0 to twice the center on each axis, and abs keeps the
        // size non-negative. Example: center (50, 30) gives a 100 x 60 rectangle. Any earlier
        // result is replaced, not clipped.
        ImageCanvas sourceBounds =
            new ImageCanvas(
                0,
                0,
                MathHelper.abs(this.centerX * 2),
                MathHelper.abs(this.centerY * 2));

        this.resultRect = ImageCanvas.intersect(sourceBounds, bounds);
    }

    private void rotate270Rect(ImageCanvas bounds) {
        // Swaps the offsets of the top-left corner from the center, and width and height swap.
        // Example: center (50, 50), left 10 and top 20 give left 20 and top 10.
        this.resultRect =
            new ImageCanvas(
                this.centerX + (this.centerX - (this.centerX - (bounds.getTop() - this.centerY))),
                this.centerY + (bounds.getLeft() - this.centerX),
                bounds.getHeight(),
                bounds.getWidth());
    }

    private void rotate90Rect(ImageCanvas bounds) {
        // The new left comes from the bottom edge. Example: center (50, 50), left 10 and bottom 60
        // give left 40 and top 10.
        int top = this.centerY + (bounds.getLeft() - this.centerX);
        this.resultRect = new ImageCanvas(this.centerX - (bounds.getBottom() - this.centerY), top, bounds.getHeight(), bounds.getWidth());
    }

    private void flipVerticalRect(ImageCanvas bounds) {
        // Example: center (50, 50), right 40 and bottom 60 give left 40 and top 60. Width and
        // height swap.
        int flippedLeft = this.centerX - (bounds.getBottom() - this.centerY);
        int flippedTop = this.centerY + (this.centerY - this.centerY - (bounds.getRight() - this.centerX));
        this.resultRect = new ImageCanvas(flippedLeft, flippedTop, bounds.getHeight(), bounds.getWidth());
    }

    private void flipDiagonalRect(ImageCanvas bounds) {
        // Example: center (50, 50), top 20 and right 40 give left 20 and top 60.
        int flippedLeft = this.centerX + (this.centerX - (this.centerX - (bounds.getTop() - this.centerY)));
        int flippedTop = this.centerY + (this.centerY - this.centerY - (bounds.getRight() - this.centerX));
        this.resultRect = new ImageCanvas(flippedLeft, flippedTop, bounds.getHeight(), bounds.getWidth());
    }

    private void flipHorizontalRect(ImageCanvas bounds) {
        // Mirrors about centerX, so the new left is 2 * centerX - right. Example: center 50 and
        // right 40 give left 60.
        this.resultRect =
            new ImageCanvas(
                this.centerX + (this.centerX - bounds.getRight()),
                bounds.getTop(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    private void flipVerticalRect2(ImageCanvas bounds) {
        // Mirrors about centerY, so the new top is 2 * centerY - bottom. The size is unchanged.
        this.resultRect =
            new ImageCanvas(
                bounds.getLeft(),
                this.centerY + (this.centerY - bounds.getBottom()),
                bounds.getWidth(),
                bounds.getHeight());
    }

    private void rotate180Rect(ImageCanvas bounds) {
        // Mirrors about both axes and keeps the size.
        this.resultRect =
            new ImageCanvas(
                this.centerX + (this.centerX - bounds.getRight()),
                this.centerY + (this.centerY - bounds.getBottom()),
                bounds.getWidth(),
                bounds.getHeight());
    }
}
