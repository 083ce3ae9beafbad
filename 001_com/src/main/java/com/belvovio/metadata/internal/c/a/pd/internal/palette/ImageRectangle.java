package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Stores a set of four integers that represent the location and size of a rectangle.
 */
@Experimental
public class ImageRectangle extends ValueType {

    /**
     * Doubled braces stand for literal braces, so the text reads like {X=1, Y=2, Width=3,
     * Height=4}.
     */
    static final String TO_STRING_FORMAT = "{{X={0}, Y={1}, Width={2}, Height={3}}}";

    /**
     * All four fields are left at zero by the no-argument constructor, so this instance satisfies
     * isEmpty().
     */
    private static final ImageRectangle EMPTY = new ImageRectangle();

    private int height;
    private int width;

    private int x;

    private int y;

    public ImageRectangle() {
    }

    public ImageRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public ImageRectangle(PointF location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * An empty ImageRectangle Structure.
     *
     * @return An empty ImageRectangle Structure.
     */
    public static ImageRectangle getEmpty() {
        return EMPTY;
    }

    /**
     * Represents the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The point that represents the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public PointF getLocation() {
        // Returns a new point on every call; changing it does not move this rectangle.
        return new PointF(getX(), getY());
    }

    /**
     * Represents the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The point that represents the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setLocation(PointF value) {
        setX(value.getX());
        setY(value.getY());
    }

    /**
     * Represents the width and height of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The size that represents the width and height of the rectangular region represented by this ImageRectangle Structure.
     */
    public Size2 getSize() {
        // Returns a new size on every call; changing it does not resize this rectangle.
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Represents the width and height of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The size that represents the width and height of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setSize(Size2 value) {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The x-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public int getX() {
        return x;
    }

    /**
     * Gets or sets the x-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The x-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setX(int value) {
        x = value;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The y-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public int getY() {
        return y;
    }

    /**
     * Gets or sets the y-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The y-coordinate of the upper-left corner of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setY(int value) {
        y = value;
    }

    /**
     * Gets or sets the width of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The width of the rectangular region represented by this ImageRectangle Structure.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets or sets the width of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The width of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets or sets the height of the rectangular region represented by this ImageRectangle Structure.
     *
     * @return The height of the rectangular region represented by this ImageRectangle Structure.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets or sets the height of the rectangular region represented by this ImageRectangle Structure.
     *
     * @param value The height of the rectangular region represented by this ImageRectangle Structure.
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the x-coordinate of the left edge of the rectangular region defined by this ImageRectangle structure.
     *
     * @return The x-coordinate of the left edge of the rectangular region defined by this ImageRectangle structure.
     */
    public int getLeft() {
        return x;
    }

    /**
     * Moves the left edge while keeping the right edge fixed. For x=10, width=20 (right 30),
     * setLeft(15) gives x=15, width=15, right still 30. A value past the right edge leaves a
     * negative width.
     */
    public void setLeft(int value) {
        final int delta = value - x;
        x = value;
        width -= delta;
    }

    /**
     * Gets the y-coordinate of the top edge of the rectangular region defined by this ImageRectangle structure.
     *
     * @return The y-coordinate of the top edge of the rectangular region defined by this ImageRectangle structure.
     */
    public int getTop() {
        return y;
    }

    /**
     * Moves the top edge while keeping the bottom edge fixed. For y=10, height=20, setTop(4) gives
     * y=4, height=26. A value past the bottom edge leaves a negative height.
     */
    public void setTop(int value) {
        final int delta = value - y;
        y = value;
        height -= delta;
    }

    /**
     * Gets the x-coordinate that is the sum of the X and Width property values of this ImageRectangle structure.
     *
     * @return The x-coordinate that is the sum of the X and Width property values of this ImageRectangle structure.
     */
    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * Only the width changes; x stays put. For x=10, width=20, setRight(25) gives width=15.
     */
    public void setRight(int value) {
        final int delta = value - getRight();
        width += delta;
    }

    /**
     * Gets the y-coordinate that is the sum of the Y and Height property values of this ImageRectangle structure.
     *
     * @return The y-coordinate that is the sum of the Y and Height property values of this ImageRectangle structure.
     */
    public int getBottom() {
        return getY() + getHeight();
    }

    /**
     * Only the height changes; y stays put. For y=0, height=8, setBottom(5) gives height=5.
     */
    public void setBottom(int value) {
        final int delta = value - getBottom();
        height += delta;
    }

    /**
     * Tests whether all numeric properties of this ImageRectangle have values of zero.
     *
     * @return This property returns true if the Width, Height, X, and Y properties of this ImageRectangle all have values of zero; otherwise, false.
     */
    public boolean isEmpty() {
        // All four fields must be zero. A zero-size rectangle at (5, 5) is not empty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Creates a ImageRectangle Structure with upper-left corner and lower-right corner at the specified points.
     *
     * @param upperLeft  The point that represents the upper-left corner of the rectangular region.
     * @param lowerRight The point that represents the lower-right corner of the rectangular region.
     * @return The new ImageRectangle that this method creates.
     */
    public static ImageRectangle fromPoints(PointF upperLeft, PointF lowerRight) {
        // Corners are ordered here, so any two opposite corners give a non-negative size. For (10,
        // 2) and (4, 8) the result is x=4, y=2, width=6, height=6.
        final int left = MathHelper.min(upperLeft.getX(), lowerRight.getX());
        final int right = MathHelper.max(upperLeft.getX(), lowerRight.getX());
        return fromLTRB(left, MathHelper.min(upperLeft.getY(), lowerRight.getY()), right,
                MathHelper.max(upperLeft.getY(), lowerRight.getY()));
    }

    /**
     * Converts a floating-point rectangle to a ImageRectangle structure, rounding its values up.
     *
     * @param value The floating-point rectangle to be converted.
     * @return A ImageRectangle structure resulting from the conversion of the specified rectangle.
     */
    public static ImageRectangle fromRectangleF(DecodedStream value) {
        /// Conversion using ceiling
        return new ImageRectangle((int) MathHelper.ceiling((double) value.getX()), (int) MathHelper.ceiling((double) value.getY()),
                (int) MathHelper.ceiling((double) value.getWidth()), (int) MathHelper.ceiling((double) value.getHeight()));
    }

    /**
     * Converts a floating-point rectangle to a ImageRectangle structure, truncating its values.
     *
     * @param value The floating-point rectangle to be converted.
     * @return A ImageRectangle structure resulting from the conversion of the specified rectangle.
     */
    public static ImageRectangle fromRectangleFTruncated(DecodedStream value) {
        /// Conversion using truncation
        return new ImageRectangle((int) value.getX(), (int) value.getY(), (int) value.getWidth(),
                (int) value.getHeight());
    }

    /**
     * Converts a floating-point rectangle to a ImageRectangle structure, rounding its values.
     *
     * @param value The floating-point rectangle to be converted.
     * @return A ImageRectangle structure resulting from the conversion of the specified rectangle.
     */
    public static ImageRectangle fromRectangleFCeiling(DecodedStream value) {
        /// Conversion using rounding
        return new ImageRectangle((int) MathHelper.roundHalfEven(value.getX()),
                (int) MathHelper.roundHalfEven(value.getY()), (int) MathHelper.roundHalfEven(value.getWidth()),
                (int) MathHelper.roundHalfEven(value.getHeight()));
    }

    /**
     * Inflates a specified Rectangle by a specified amount.
     *
     * @param rect The Rectangle to be inflated.
     * @param x    The amount to inflate this Rectangle horizontally.
     * @param y    The amount to inflate this Rectangle vertically.
     * @return The inflated Rectangle.
     */
    public static ImageRectangle inflated(ImageRectangle rect, int x, int y) {
        // Works on a copy, so the argument is left unchanged.
        ImageRectangle r = rect.copy();
        r.inflate(x, y);
        return r;
    }

    /**
     * Returns a rectangle that represents the intersection of two rectangles.
     * If there is no intersection, an empty rectangle is returned.
     *
     * @param a A rectangle to intersect.
     * @param b A rectangle to intersect.
     * @return A rectangle that represents the intersection of two rectangles, otherwise empty rectangle.
     */
    public static ImageRectangle intersect(ImageRectangle a, ImageRectangle b) {

        // Right and bottom edges are exclusive (x + width, y + height), which is why overlap ends
        // at the smaller far edge.
        final int x1 = MathHelper.max(a.getX(), b.getX());
        final int x2 = MathHelper.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        final int y1 = MathHelper.max(a.getY(), b.getY());
        final int y2 = MathHelper.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        // Uses >= so rectangles that only touch yield a zero-size rectangle, not EMPTY. For
        // (0,0,10,10) and (10,0,5,5) the result is (10,0,0,5).
        if (x2 >= x1 && y2 >= y1) {
            return new ImageRectangle(x1, y1, x2 - x1, y2 - y1);
        }
        return EMPTY;
    }

    /**
     * Gets a ImageRectangle structure that contains the union of two ImageRectangle structures.
     *
     * @param a A ImageRectangle structure to union.
     * @param b A ImageRectangle structure to union.
     * @return A ImageRectangle structure that bounds the union of the two ImageRectangle structures.
     */
    public static ImageRectangle union(ImageRectangle a, ImageRectangle b) {
        // Takes the plain bounding box and does not skip empty inputs. The union of (5,5,2,2) with
        // an all-zero rectangle is (0,0,7,7).
        final int x1 = MathHelper.min(a.getX(), b.getX());
        final int x2 = MathHelper.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        final int y1 = MathHelper.min(a.getY(), b.getY());
        final int y2 = MathHelper.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        return new ImageRectangle(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Tests whether two Rectangle structures have equal location and size.
     *
     * @param a The ImageRectangle structure that is to the left of the equality operator.
     * @param b The ImageRectangle structure that is to the right of the equality operator.
     * @return This operator returns true if the two ImageRectangle structures have equal X, Y, Width, and Height properties.
     */
    public static boolean areEqual(ImageRectangle a, ImageRectangle b) {
        // Both arguments are dereferenced, so neither may be null.
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth()
                && a.getHeight() == b.getHeight();
    }

    /**
     * Tests whether two Rectangle structures differ in location or size.
     *
     * @param a The ImageRectangle structure that is to the left of the inequality operator.
     * @param b The ImageRectangle structure that is to the right of the inequality operator.
     * @return This operator returns true if the two ImageRectangle structures differ in X, Y, Width, or Height properties.
     */
    public static boolean areNotEqual(ImageRectangle a, ImageRectangle b) {
        return !areEqual(a, b);
    }

    /**
     * Creates a Rectangle Structure with upper-left corner and lower-right corner at the specified locations.
     *
     * @param left   The x-coordinate of the upper-left corner of the rectangular region.
     * @param top    The y-coordinate of the upper-left corner of the rectangular region.
     * @param right  The x-coordinate of the lower-right corner of the rectangular region.
     * @param bottom The y-coordinate of the lower-right corner of the rectangular region.
     * @return A Rectangle Structure with upper-left corner and lower-right corner at the specified locations.
     */
    public static ImageRectangle fromLTRB(int left, int top, int right, int bottom) {
        // Corners are not reordered; right < left or bottom < top gives a negative width or
        // height.
        return new ImageRectangle(left, top, right - left, bottom - top);
    }

    /**
     * Determines if the specified point is contained within this ImageRectangle structure.
     *
     * @param x The x-coordinate of the point to test
     * @param y The y-coordinate of the point to test
     * @return This method returns true if the point defined by x and y is contained within this ImageRectangle structure;
     * otherwise false.
     */
    public boolean contains(int x, int y) {
        // Half-open test: left and top edges are inside, right and bottom edges are outside.
        // (0,0,10,10) contains (0,0) but not (10,0). A zero width or height contains no point.
        return getX() <= x && x < getX() + getWidth() && getY() <= y && y < getY() + getHeight();
    }

    /**
     * Determines if the specified point is contained within this ImageRectangle structure.
     *
     * @param pt The point to test.
     * @return This method returns true if the point represented by pt is contained within this ImageRectangle structure;
     * otherwise false.
     */
    public boolean contains(PointF pt) {
        return contains(pt.getX(), pt.getY());
    }

    /**
     * Determines if the rectangular region represented by rect is entirely contained within this ImageRectangle structure.
     *
     * @param rect The ImageRectangle to test.
     * @return This method returns true if the rectangular region represented by rect is entirely contained within this ImageRectangle structure;
     * otherwise false.
     */
    public boolean contains(ImageRectangle rect) {
        // Edges may coincide, so every rectangle contains itself.
        return getX() <= rect.getX() && rect.getX() + rect.getWidth() <= getX() + getWidth() && getY() <= rect.getY()
                && rect.getY() + rect.getHeight() <= getY() + getHeight();
    }

    /**
     * Enlarges this ImageRectangle structure by the specified amount.
     *
     * @param x The amount to inflate this ImageRectangle structure horizontally.
     * @param y The amount to inflate this ImageRectangle structure vertically.
     */
    public void inflate(int x, int y) {
        // Each side moves out by the given amount, so the size grows by twice it. (10,10,20,20)
        // inflated by (5,5) becomes (5,5,30,30). Negative amounts shrink the rectangle.
        setX(getX() - x);
        setY(getY() - y);
        setWidth(getWidth() + 2 * x);
        setHeight(getHeight() + 2 * y);
    }

    /**
     * Enlarges this ImageRectangle structure by the specified amount.
     *
     * @param size The amount to inflate this ImageRectangle.
     */
    public void inflate(Size2 size) {
        inflate(size.getWidth(), size.getHeight());
    }

    /**
     * Replaces this ImageRectangle structure with the intersection of itself and the specified ImageRectangle structure.
     *
     * @param rect The ImageRectangle to intersect.
     */
    public void intersect(ImageRectangle rect) {
        // Computes on copies and then writes the four fields back. With no overlap this rectangle
        // becomes all zeros.
        final ImageRectangle result = intersect(rect.copy(), copy()).copy();
        setX(result.getX());
        setY(result.getY());
        setWidth(result.getWidth());
        setHeight(result.getHeight());
    }

    /**
     * Determines if this rectangle intersects with rect .
     *
     * @param rect The rectangle to test.
     * @return This method returns true if there is any intersection, otherwise false.
     */
    public boolean intersectsWith(ImageRectangle rect) {
        // Strict comparisons: rectangles that only share an edge do not intersect here, although
        // the static intersect returns a zero-size rectangle for them.
        return rect.getX() < getX() + getWidth() && getX() < rect.getX() + rect.getWidth()
                && rect.getY() < getY() + getHeight() && getY() < rect.getY() + rect.getHeight();
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param pos The amount to offset the location.
     */
    public void offset(PointF pos) {
        offset(pos.getX(), pos.getY());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount.
     *
     * @param dx The amount to offset the location horizontally.
     * @param dy The amount to offset the location vertically.
     */
    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    /**
     * Normalizes this instance. Reverses the ImageRectangle if its
     * width or height are negative.
     */
    public void normalize() {
        // Flips a negative extent so the same area is described with a positive size. x=10,
        // width=-4 becomes x=6, width=4.
        if (width < 0) {
            x = x + width;
            width = -width;
        }

        if (height < 0) {
            y = y + height;
            height = -height;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageRectangle)) {
            return false;
        }
        // Compares the four fields only. Any ImageRectangle, including a subclass, can be equal;
        // null and other types give false.
        ImageRectangle rect = ((ImageRectangle) obj).copy();
        return rect.getX() == getX() && rect.getY() == getY() && rect.getWidth() == getWidth()
                && rect.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        // Y, Width and Height are shifted by different amounts before XOR, so fields that trade
        // values usually give a different hash. Equal rectangles always hash equally.
        return getX() ^ ((getY() << 13) | (getY() >> 19)) ^ ((getWidth() << 26) | (getWidth() >> 6))
                ^ ((getHeight() << 7) | (getHeight() >> 25));
    }

    /**
     * Converts the Location and Size of this ImageRectangle to a human-readable string.
     *
     * @return A string that contains the position, width, and height of this ImageRectangle structure, for example, {X=20, Y=20, Width=100, Height=50}.
     */
    @Override
    public String toString() {
        // The invariant culture keeps number formatting independent of the default locale.
        return StringHelper.format(
                CultureInfo.getInvariantCulture(),
                "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{x, y, width, height});
    }

    /**
     * Copies to.
     *
     * @param target the target.
     */
    public void copyTo(ImageRectangle target) {
        // Overwrites all four fields of target directly; target must not be null.
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    /**
     * Returns a copy of this object.
     *
     * @return A copy of this object.
     */
    public ImageRectangle copy() {
        ImageRectangle result = new ImageRectangle();
        copyTo(result);
        return result;
    }

    /**
     * Clones this object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares two ImageRectangle instances using equals.
     *
     * @param r1 ImageRectangle.
     * @param r2 ImageRectangle.
     * @return boolean flag.
     */
    public static boolean isEqualRect(ImageRectangle r1, ImageRectangle r2) {
        // r1 must not be null; a null r2 gives false.
        return r1.equals(r2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The target must be an ImageRectangle, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((ImageRectangle) target);
    }

}
