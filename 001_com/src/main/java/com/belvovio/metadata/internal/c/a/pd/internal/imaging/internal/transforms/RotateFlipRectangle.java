package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;

/// <summary>
/// Class containing bounding rectangle of an image
/// </summary>
public class RotateFlipRectangle implements IImageTransformer {
    /**
     * The rectangle is transformed around this origin; clipTo also uses it as the centre of the
     * image area.
     */
    private final int originX;
    private final int originY;
    private final Rectangle originalBounds = new Rectangle();
    private Rectangle bounds = new Rectangle();

    /// <summary>
    /// Initializes a new instance of the RotateFlipRectangle class
    /// </summary>
    /// <param name="originX">X coordinate of origin point</param>
    /// <param name="originY">Y coordinate of origin point</param>
    public RotateFlipRectangle(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    /// <summary>
    /// Gets current bounds
    /// </summary>
    public final Rectangle getBounds() {
        return bounds;
    }

    /// <summary>
    /// Gets or sets original bounds
    /// </summary>
    public final Rectangle getOriginalBounds() {
        return originalBounds;
    }

    public final void setOriginalBounds(Rectangle value) {
        // Copies into the existing field, so the object returned by getOriginalBounds stays the
        // same instance.
        value.CloneTo(originalBounds);
    }

    /// <summary>
    /// Applies rotate flip transformation of specified type to the object
    /// </summary>
    @Override
    public final void rotateFlip(int rotateFlipType) {
        switch (rotateFlipType) {
            case 1:
            case 15:
                // The method names here do not match the case codes used by RotateFlipPoint; each
                // call transforms the original bounds, never the current bounds.
                rotate270(originalBounds.Clone());
                break;
            case 2:
            case 12:
                rotate180(originalBounds.Clone());
                break;
            case 3:
            case 13:
                transpose(originalBounds.Clone());
                break;
            case 4:
            case 10:
                flipHorizontal(originalBounds.Clone());
                break;
            case 5:
            case 11:
                rotate90(originalBounds.Clone());
                break;
            case 6:
            case 8:
                flipVertical(originalBounds.Clone());
                break;
            case 7:
            case 9:
                transposeFlip(originalBounds.Clone());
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
        // The scale is old size over new size, e.g. width 200 resized to 100 gives scaleX 2. A
        // zero width or height gives an infinite or NaN scale, which scaleBounds rejects.
        scaleBounds(width, height, (double) originalBounds.getWidth() / width, (double) originalBounds.getHeight() / height);
    }

    /// <summary>
    /// Scale image by specified horizontal and vertical scaling values
    /// </summary>
    @Override
    public final void scaleBy(double scaleX, double scaleY, int mode) {
        // The new size is the original size divided by the factor, rounded up, e.g. width 101 with
        // scaleX 2 gives 51.
        scaleBounds(TypeCast.doubleToInt(MathUtils.ceiling((double) originalBounds.getWidth() / scaleX)),
                TypeCast.doubleToInt(MathUtils.ceiling((double) originalBounds.getHeight() / scaleY)), scaleX, scaleY);
    }

    /// <summary>
    /// Applies specified effect to the image
    /// </summary>
    @Override
    public final void applyEffect(float radius, boolean useExpand, Color color) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Clamps image by rectangle bounds
    /// </summary>
    @Override
    public final void clipTo(Rectangle rect) {
        // Takes the image area as twice the origin, assuming the origin sits at the image centre,
        // and the intersection with rect becomes the new bounds.
        Rectangle bounds = new Rectangle(0, 0, MathUtils.abs(this.originX * 2), MathUtils.abs(this.originY * 2));
        this.bounds = Rectangle.intersect(bounds, rect);
    }

    /**
     * Scale current bounds by specified scale values and new size
     *
     * @param new_width  New width of bounds
     * @param new_height New height of bounds
     * @param scaleX     Horizontal scale value
     * @param scaleY     Vertical scale value
     */
    private void scaleBounds(int new_width, int new_height, double scaleX, double scaleY) {
        if (DoubleFormatter.isNaN(scaleX) || DoubleFormatter.isInfinity(scaleX)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }

        if (DoubleFormatter.isNaN(scaleY) || DoubleFormatter.isInfinity(scaleY)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }

        int left = this.originalBounds.getLeft();
        int top = this.originalBounds.getTop();
        // Left and top are divided by the scale and rounded up, e.g. left 5 with scale 2 gives 3.
        int new_x = TypeCast.doubleToInt(MathUtils.ceiling(left / scaleX));
        int new_y = TypeCast.doubleToInt(MathUtils.ceiling(top / scaleY));
        this.bounds = new Rectangle(new_x, new_y, new_width, new_height);
    }

    /**
     * Calculates position of Rectangle after Rotate90 transformation
     */
    private void rotate90(Rectangle toTransform) {
        // The expression reduces to originX + (top - originY). Width and height are swapped in the
        // result.
        int _x = originX + (originX - (originX - (toTransform.getTop() - originY)));
        int relativePositionX = toTransform.getLeft() - originX;
        int _y = originY + relativePositionX;
        bounds = new Rectangle(_x, _y, toTransform.getHeight(), toTransform.getWidth());
    }

    /**
     * Calculates position of Rectangle after Rotate270 transformation
     */
    private void rotate270(Rectangle toTransform) {
        // Uses the bottom edge because it becomes the left edge after the turn: origin (0, 0) and
        // rect (0, 0, 4, 2) give x = -2.
        int _x = originX - (toTransform.getBottom() - originY);
        int relativePositionX = toTransform.getLeft() - originX;
        int _y = originY + relativePositionX;
        bounds = new Rectangle(_x, _y, toTransform.getHeight(), toTransform.getWidth());
    }

    /**
     * Calculates position of Rectangle after TransposeFlip transformation
     */
    private void transposeFlip(Rectangle toTransform) {
        int _x = originX - (toTransform.getBottom() - originY);
        int relativePositionY = toTransform.getRight() - originX;
        // The right edge becomes the top: with origin (0, 0), rect (0, 0, 4, 2) gives y = -4.
        int _y = originY + -relativePositionY;
        bounds = new Rectangle(_x, _y, toTransform.getHeight(), toTransform.getWidth());
    }

    /**
     * Calculates position of Rectangle after Transpose transformation
     */
    private void transpose(Rectangle toTransform) {
        int _x = originX + (originX - (originX - (toTransform.getTop() - originY)));
        int relativePositionY = toTransform.getRight() - originX;
        int _y = originY + -relativePositionY;
        bounds = new Rectangle(_x, _y, toTransform.getHeight(), toTransform.getWidth());
    }

    /**
     * Calculates position of Rectangle after FlipHorizontal transformation
     */
    private void flipHorizontal(Rectangle toTransform) {
        // Mirrors the right edge onto the left: with origin 10, a rect spanning x = 2 to 6 moves
        // to start at 14.
        int _x = originX + (originX - toTransform.getRight());
        int _y = toTransform.getTop();
        bounds = new Rectangle(_x, _y, toTransform.getWidth(), toTransform.getHeight());
    }

    /**
     * Calculates position of Rectangle after FlipVertical transformation
     */
    private void flipVertical(Rectangle toTransform) {
        int _x = toTransform.getLeft();
        int _y = originY + (originY - toTransform.getBottom());
        bounds = new Rectangle(_x, _y, toTransform.getWidth(), toTransform.getHeight());
    }

    /**
     * Calculates position of Rectangle after Rotate180 transformation
     */
    private void rotate180(Rectangle toTransform) {
        // Both axes are mirrored, so the far corner becomes the new top-left corner and the size
        // is unchanged.
        int _x = originX + (originX - toTransform.getRight());
        int _y = originY + (originY - toTransform.getBottom());
        bounds = new Rectangle(_x, _y, toTransform.getWidth(), toTransform.getHeight());
    }
}
