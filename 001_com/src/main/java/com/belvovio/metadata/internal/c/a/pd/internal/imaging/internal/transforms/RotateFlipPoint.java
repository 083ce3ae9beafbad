package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;

/// <summary>
/// Class containing origin point of an image
/// </summary>
public class RotateFlipPoint implements IImageTransformer {
    /**
     * X coordinate of the origin the point is transformed around; originY is the matching Y
     * coordinate.
     */
    private final float originalPoint;
    private final float originY;
    /**
     * The point to transform; getters and setters pass clones so callers cannot change this state.
     */
    private PointF originalPoint1 = new PointF();
    private PointF resultPoint = new PointF();

    /// <summary>
    /// Initializes a new instance of the RotateFlipPoint class
    /// </summary>
    public RotateFlipPoint(float originalPoint, float originY) {
        this.originalPoint = originalPoint;
        this.originY = originY;
    }

    public final PointF getOriginalPoint() {
        return originalPoint1.Clone();
    }

    /// <summary>
    /// Gets or sets original point
    /// </summary>
    public final void setOriginalPoint(PointF value) {
        originalPoint1 = value.Clone();
    }

    public final PointF getResultPoint() {
        return resultPoint.Clone();
    }

    /// <summary>
    /// Returns the position of the rectangle origin after applying specific rotateflip transformation
    /// </summary>
    public static Point computeRotatedSize(int width, int height, int rotateFlipType) {
        switch (rotateFlipType) {
            case 0:
            case 5:
            case 11:
            case 14:
                return new Point(0, 0);
            case 1:
            case 15:
                return new Point(height, 0);
            case 2:
            case 12:
                return new Point(width, height);
            case 3:
            case 13:
                return new Point(0, width);
            case 4:
            case 10:
                return new Point(width, 0);
            case 6:
            case 8:
                return new Point(0, height);
            case 7:
            case 9:
                return new Point(height, width);
            default:
                throw new ArgumentException("Unknown RotateFlip Type");
        }
    }

    /// <summary>
    /// Applies rotate flip transformation of specified type to the object
    /// </summary>
    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Code 0 and codes above 15 throw here, even though computeRotatedSize accepts 0.
        switch (rotateFlipType) {
            case 1:
            case 15:
                // Each case reads originalPoint1, never resultPoint, so calling this twice does
                // not stack the transformations.
                rotate90(getOriginalPoint());
                break;
            case 2:
            case 12:
                rotate180(getOriginalPoint());
                break;
            case 3:
            case 13:
                rotate270(getOriginalPoint());
                break;
            case 4:
            case 10:
                flipHorizontal(getOriginalPoint());
                break;
            case 5:
            case 11:
                flipDiagonal(getOriginalPoint());
                break;
            case 6:
            case 8:
                flipVertical(getOriginalPoint());
                break;
            case 7:
            case 9:
                flipAntiDiagonal(getOriginalPoint());
                break;
            default:
                throw new InvalidArgumentException("Unsupported rotate flip operation.");
        }
    }

    /// <summary>
    /// Resizes image to new size
    /// </summary>
    /// <param name="width">New width of image</param>
    /// <param name="height">New height of image</param>
    /// <param name="mode">The scaling mode</param>
    @Override
    public final void resizeTo(int width, int height, int mode) {
    }

    /// <summary>
    /// Scale image by specified horizontal and vertical scaling values
    /// </summary>
    @Override
    public final void scaleBy(double scaleX, double scaleY, int mode) {
    }

    /// <summary>
    /// Applies specified effect to the image
    /// </summary>
    @Override
    public final void applyEffect(float radius, boolean useExpand, Color color) {
    }

    /// <summary>
    /// Sets result point relative to the top left corner of the rectangle
    /// </summary>
    @Override
    public final void clipTo(Rectangle rect) {
        // Subtracts the rectangle's top-left corner from the original point, e.g. point (10, 5)
        // clipped to a rect at (4, 2) gives (6, 3). This uses the original point, not resultPoint.
        this.resultPoint = new PointF(this.getOriginalPoint().getX() - rect.getLeft(), this.getOriginalPoint().getY() - rect.getTop());
    }

    /**
     * Calculates related position after Flip Diagonal of image
     */
    private void flipDiagonal(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float relativePositionY = toTransform.getY() - originY;
        // The middle term cancels, giving originX + relY: point (3, 1) around origin (0, 0)
        // becomes (1, 3).
        float _x = originalPoint - (originalPoint - originalPoint - relativePositionY);
        float _y = originY + relativePositionX;
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after Rotate180 of image
     */
    private void rotate180(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float relativePositionY = toTransform.getY() - originY;
        // Mirrors through the origin on both axes: point (3, 1) around (0, 0) becomes (-3, -1).
        float _x = originalPoint + (0 - relativePositionX);
        float _y = originY + (0 - relativePositionY);
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after Rotate90 of image
     */
    private void rotate90(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float relativePositionY = toTransform.getY() - originY;
        // Point (3, 1) around origin (0, 0) becomes (-1, 3).
        float _x = originalPoint - relativePositionY;
        float _y = originY + relativePositionX;
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after FlipAntiDiagonal of image
     */
    private void flipAntiDiagonal(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float relativePositionY = toTransform.getY() - originY;
        float _x = originalPoint - relativePositionY;
        // The originY terms cancel, giving originY - relX: point (3, 1) around (0, 0) becomes (-1,
        // -3).
        float _y = originY + (originY - originY - relativePositionX);
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after Rotate270 of image
     */
    private void rotate270(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float relativePositionY = toTransform.getY() - originY;
        // Point (3, 1) around origin (0, 0) becomes (1, -3).
        float _x = originalPoint - (originalPoint - originalPoint - relativePositionY);
        float _y = originY + (originY - originY - relativePositionX);
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after FlipHorizontal of image
     */
    private void flipHorizontal(PointF toTransform) {
        float relativePositionX = toTransform.getX() - originalPoint;
        float _x = originalPoint + (0 - relativePositionX);
        float _y = toTransform.getY();
        resultPoint = new PointF(_x, _y);
    }

    /**
     * Calculates related position after FlipVertical of image
     */
    private void flipVertical(PointF toTransform) {
        float relativePositionY = toTransform.getY() - originY;
        float _x = toTransform.getX();
        float _y = originY + (0 - relativePositionY);
        resultPoint = new PointF(_x, _y);
    }
}
