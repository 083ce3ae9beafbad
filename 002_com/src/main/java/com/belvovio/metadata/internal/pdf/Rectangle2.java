/*
 * Models an axis-aligned rectangle by its lower-left (left, bottom) and upper-right (right, top)
 * edges in double precision. The public constructor swaps coordinates so that left ≤ right and
 * bottom ≤ top, but the setters write edges directly. union and containsRotated normalize, in
 * place, the argument or this rectangle respectively before comparing. Geometry queries read the
 * edges through the getters, and conversions produce an IntRectangle, a LayoutBox or a PDF number
 * array. The empty flag is set only by the private constructor, so only getEmpty's shared instance
 * reports isEmpty as true.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.vendor.core.pdf.internal.geometry.Bounds;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.drawing.LayoutBox;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.text.CmapProvider;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.util.StringChecks;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.ms.System.FontLoadException;

import java.util.logging.Logger;

public final class Rectangle2 implements Cloneable, Comparable<Object> {

    private static final Logger logger = LogFactory.getLogger(Rectangle2.class.getName());

    public double getWidth() {
        // The absolute value keeps the width non-negative even after a setter puts right below
        // left; left 5 and right 2 give 3.
        return MathUtils.abs(this.getRight() - this.getLeft());
    }

    public double getHeight() {
        return MathUtils.abs(this.getTop() - this.getBottom());
    }



    private double left;

    public double getLeft() {
        return left;
    }

    public void setLeft(double value) {
        this.left = value;
    }

    private double bottom;

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double value) {
        this.bottom = value;
    }

    private double right;

    public double getRight() {
        return right;
    }

    public void setRight(double value) {
        this.right = value;
    }

    private double top;

    public double getTop() {
        return top;
    }

    public void setTop(double value) {
        this.top = value;
    }

    private boolean empty;

    /**
     * Delegates with isEmpty false and normalize true, so the corners may be given in any order;
     * (10, 8, 2, 3) is stored as left 2, bottom 3, right 10, top 8.
     */
    public Rectangle2(double llx, double lly, double urx, double ury) {
        this(llx, lly, urx, ury, false, true);
    }

    private Rectangle2(double llx, double lly, double urx, double ury, boolean isEmpty, boolean normalize) {
        // Without normalization the corners must already be ordered; equal values such as llx ==
        // urx pass and give a zero-width rectangle.
        if (!normalize)
        {
            if (llx > urx)
                throw new FontLoadException("llx must be lower or equal than urx");

            if (lly > ury)
                throw new FontLoadException("lly must be lower or equal than ury");
        }

        this.left = llx;
        this.bottom = lly;
        this.right = urx;
        this.top = ury;

        this.empty = isEmpty;

        if (normalize)
            normalize();
    }

    // puts the lower-left corner in left/bottom and the upper-right corner in right/top
    private void normalize() {
        final double ll0x = MathUtils.min(this.left, this.right);
        final double ll0y = MathUtils.min(this.bottom, this.top);

        final double ll1x = MathUtils.max(this.left, this.right);
        final double ll1y = MathUtils.max(this.bottom, this.top);

        this.left = ll0x;
        this.bottom = ll0y;
        this.right = ll1x;
        this.top = ll1y;
    }

    IntRectangle toIntRectangle() {
        // IntRectangle takes left, bottom, width and height; the casts truncate toward zero, so a
        // left of -1.7 becomes -1 and a width of 3.9 becomes 3.
        return new IntRectangle((int) this.getLeft(), (int) this.getBottom(), (int) this.getWidth(), (int) this.getHeight());

    }

    LayoutBox toFloatRectangle() {
        return new LayoutBox(CastHelper.convert(this.getLeft(), 14), CastHelper.convert(this.getBottom(), 14), CastHelper.convert(this.getWidth(), 14), CastHelper.convert(this.getHeight(), 14));
    }

    public PdfArray toPdfArray(DictionaryBase dictionary) {
        // The edge order left, bottom, right, top matches the PDF rectangle array [llx lly urx
        // ury].
        return new PdfArray(dictionary, new PdfDictionary[]{
                new PdfNumber(this.left),
                new PdfNumber(this.bottom),
                new PdfNumber(this.right),
                new PdfNumber(this.top)
        });
    }

    @Override
    public String toString() {
        // Writes the edges comma-separated in the same order as toPdfArray, using the format
        // provider from CmapProvider.
        return StringUtils.format(CmapProvider.getFormatProvider(),
                "{0},{1},{2},{3}", new Object[]{this.left, this.bottom, this.right, this.top});
    }

    /**
     * Shared and mutable through the setters, so a change affects every caller of getEmpty;
     * because the field is not final, getEmpty rebuilds it if it is set to null.
     */
    @Deprecated
    static Rectangle2 emptyInstance = new Rectangle2(0.0d, 0.0d, 0.0d, 0.0d, true, true);

    public static Rectangle2 getEmpty() {
        if (emptyInstance == null)
            emptyInstance = new Rectangle2(0.0d, 0.0d, 0.0d, 0.0d, true, true);

        return Rectangle2.emptyInstance;
    }

    /**
     * Returns a new rectangle on each call, with the empty flag false.
     */
    public static Rectangle2 createZero() {
        return new Rectangle2(0, 0, 0, 0);
    }

    public boolean isZero() {
        // Compares raw bit patterns, so only positive zero counts: an edge of -0.0 has nonzero
        // bits and makes this false, even though -0.0 == 0.0.
        return (Double.doubleToRawLongBits(getLeft()) == 0 && Double.doubleToRawLongBits(getBottom()) == 0 &&
                Double.doubleToRawLongBits(getRight()) == 0 && Double.doubleToRawLongBits(getTop()) == 0);
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public boolean isPoint() {
        // Compares each axis with DictionaryHelper.nearlyEqual rather than checking for zeros, so
        // a degenerate rectangle such as (5,5,5,5) is a point but not zero.
        return DictionaryHelper.nearlyEqual(this.getLeft(), this.getRight()) && DictionaryHelper.nearlyEqual(this.getBottom(), this.getTop());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof Rectangle2))
            return false;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. The empty flag
        // is not compared, so getEmpty() equals createZero().
        return Double.compare(getLeft(), ((Rectangle2) obj).getLeft()) == 0 &&
                Double.compare(getBottom(), ((Rectangle2) obj).getBottom()) == 0 &&
                Double.compare(getRight(), ((Rectangle2) obj).getRight()) == 0 &&
                Double.compare(getTop(), ((Rectangle2) obj).getTop()) == 0;
    }

    public boolean almostEquals(Rectangle2 value, double precision) {
        if (value == null)
            return false;

        // Each edge must differ by strictly less than precision; with precision 0.01, an edge
        // difference of exactly 0.01 gives false.
        return MathUtils.abs(getLeft() - value.getLeft()) < precision
                && MathUtils.abs(getBottom() - value.getBottom()) < precision
                && MathUtils.abs(getRight() - value.getRight()) < precision
                && MathUtils.abs(getTop() - value.getTop()) < precision;
    }

    @Override
    public int hashCode() {
        // Built from the same edges that equals compares, so equal rectangles hash alike.
        int result = Double.valueOf(getLeft()).hashCode();
        result = 31 * result + Double.valueOf(getBottom()).hashCode();
        result = 31 * result + Double.valueOf(getRight()).hashCode();
        result = 31 * result + Double.valueOf(getTop()).hashCode();
        return result;
    }

    public Rectangle2 intersect(Rectangle2 other) {
        // The overlap runs from the larger left to the smaller right and, on the y axis, from the
        // larger bottom to the smaller top; (0,0,10,10) and (5,5,20,20) give (5,5,10,10).
        double x1 = getLeft() > other.getLeft() ? getLeft() : other.getLeft();
        double x2 = getRight() < other.getRight() ? getRight() : other.getRight();

        if (x1 <= x2) {
            double y1 = getBottom() > other.getBottom() ? getBottom() : other.getBottom();
            double y2 = getTop() < other.getTop() ? getTop() : other.getTop();
            if (y1 <= y2)
                return new Rectangle2(x1, y1, x2, y2);
        }
        // Reached when either overlap interval is inverted; rectangles that only touch, such as
        // (0,0,10,10) and (10,0,20,10), instead yield the zero-width rectangle (10,0,10,10).
        return null;
    }

    public Rectangle2 union(Rectangle2 other) {
        // A null argument returns this same instance rather than a new rectangle.
        if (other == null)
            return this;

        // Normalizes the argument in place, so the caller's rectangle changes if its edges were
        // out of order.
        other.normalize();

        double left0 = MathUtils.min(this.getLeft(), other.getLeft());
        double right0 = MathUtils.max(this.getRight(), other.getRight());

        double bottom0 = MathUtils.min(this.getBottom(), other.getBottom());
        double top0 = MathUtils.max(this.getTop(), other.getTop());

        // Example: (0,0,5,5) with (3,-2,8,4) gives (0,-2,8,5).
        return new Rectangle2(left0, bottom0, right0, top0);
    }

    @Deprecated
    public void intersectInPlace(Rectangle2 other) {
        // Overwrites this rectangle's own edges with the overlap bounds; normalize then reorders
        // them so that left ≤ right and bottom ≤ top.
        this.left = Math.max(this.getLeft(), other.getLeft());
        this.right = Math.min(this.getRight(), other.getRight());
        this.bottom = Math.max(this.getBottom(), other.getBottom());
        this.top = Math.min(this.getTop(), other.getTop());

        normalize();
    }

    public boolean intersects(Rectangle2 other) {
        // Edges count as closed, so rectangles that share only an edge or a corner intersect;
        // (0,0,10,10) and (10,10,20,20) return true.
        if (this.getLeft() > other.getRight() || this.getRight() < other.getLeft())
            return false;

        if (this.getBottom() > other.getTop() || this.getTop() < other.getBottom())
            return false;

        return true;
    }

    public boolean contains(Point2 p) {
        // The strict comparisons exclude points on the border; in (0,0,10,10), the centre (5,5) is
        // inside but (0,5) is not.
        return p.getX() > getLeft() && p.getX() < getRight() && p.getY() > getBottom() && p.getY() < getTop();
    }

    public Point2 getCenter() {
        return new Point2((this.getLeft() + this.getRight()) / 2, (this.getBottom() + this.getTop()) / 2);
    }

    // checks the corners of the other rectangle rotated by the angle around its lower-left corner
    public boolean containsRotated(Rectangle2 other, double angle) {
        // Normalizes this rectangle in place so that the containsPoint tests compare against
        // ordered edges.
        this.normalize();

        // Angles within 0.0001 of zero take the axis-aligned corner test in the else branch.
        if (!StringChecks.equalsWithin(angle, 0d, 0.0001d)) {
            if (!containsPoint(other.getLeft(), other.getBottom()))
                return false;

            double x = other.getLeft();
            double y = other.getBottom();

            // The far corner is the lower-left corner plus the width vector (w·cos, w·sin) and the
            // height vector (-h·sin, h·cos), and the next two tests check each vector alone. From
            // (0,0) with width 4, height 2 and angle π/2, this corner is (-2,4) and the other two
            // are (0,4) and (-2,0).
            if (!containsPoint((x + other.getWidth() * MathUtils.cos(angle) - other.getHeight() * MathUtils.sin(angle)),
                    (y + other.getWidth() * MathUtils.sin(angle) + other.getHeight() * MathUtils.cos(angle))))
                return false;

            if (!containsPoint((x + other.getWidth() * MathUtils.cos(angle)), (y + other.getWidth() * MathUtils.sin(angle))))
                return false;

            if (!containsPoint((x - other.getHeight() * MathUtils.sin(angle)), (y + other.getHeight() * MathUtils.cos(angle))))
                return false;
        } else {
            if (!this.containsCorners(other))
                return false;
        }
        return true;
    }

    private boolean containsCorners(Rectangle2 other) {
        // All four corners must pass containsPoint, so any corner lying on this rectangle's right
        // or top edge fails.
        return containsPoint(other.getRight(), other.getTop()) && containsPoint(other.getRight(), other.getBottom())
                && containsPoint(other.getLeft(), other.getTop()) && containsPoint(other.getLeft(), other.getBottom());
    }

    private boolean containsPoint(double x, double y) {
        // Half-open: the left and bottom edges are inside, the right and top edges outside; in
        // (0,0,10,10), (0,0) passes and (10,5) fails.
        return x >= getLeft() && x < getRight() && y >= getBottom() && y < getTop();
    }

    @Override
    public int compareTo(Object other) {
        // Compares left, then bottom, right and top, returning 1 when the other rectangle's edge
        // is larger, so sorting puts larger edges first; this.left 1 against other.left 5 gives 1.
        // A non-Rectangle2 argument fails the cast with ClassCastException.
        if (((Rectangle2) other).getLeft() > this.getLeft()) {
            return 1;
        } else if (((Rectangle2) other).getLeft() < this.getLeft()) {
            return -1;
        } else {
            if (((Rectangle2) other).getBottom() > this.getBottom()) {
                return 1;
            } else if (((Rectangle2) other).getBottom() < this.getBottom()) {
                return -1;
            } else {
                if (((Rectangle2) other).getRight() > getRight()) {
                    return 1;
                } else if (((Rectangle2) other).getRight() < getRight()) {
                    return -1;
                } else {
                    if (((Rectangle2) other).getTop() > getTop()) {
                        return 1;
                    } else if (((Rectangle2) other).getTop() < getTop()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    @Override
    public Object clone() {
        // Goes through the public constructor, so the copy is normalized and has the empty flag
        // false, even when cloning getEmpty's instance.
        return new Rectangle2(getLeft(), getBottom(), getRight(), getTop());
    }

    public Object deepClone() {
        // Builds the same new rectangle as clone.
        return new Rectangle2(getLeft(), getBottom(), getRight(), getTop());
    }

    public final Point2[] getCorners() {
        // The corners run lower-left, upper-left, upper-right, lower-right, walking the border in
        // one direction.
        Point2[] corners = new Point2[4];
        corners[0] = new Point2(this.getLeft(), this.getBottom());
        corners[1] = new Point2(this.getLeft(), this.getTop());
        corners[2] = new Point2(this.getRight(), this.getTop());
        corners[3] = new Point2(this.getRight(), this.getBottom());

        return corners;
    }

    // builds a normalized rectangle from the first non-null bounds
    static Rectangle2 fromBounds(Bounds... boundsArr) {
        Bounds bounds = null;
        for (Bounds bnds : boundsArr) {
            if (bnds == null)
                continue;

            bounds = bnds;
            break;
        }

        // With no arguments, or only null entries, the result comes from createZero rather than
        // the shared empty instance.
        if (bounds == null)
            return Rectangle2.createZero();

        double x1 = bounds.getLlx();
        double y1 = bounds.getLly();

        double x2 = bounds.getUrx();
        double y2 = bounds.getUry();

        // Ordering here, and again in the constructor, keeps the stored edges ordered whatever
        // order the corners of the bounds come in.
        return new Rectangle2(MathUtils.min(x1, x2), MathUtils.min(y1, y2), MathUtils.max(x1, x2), MathUtils.max(y1, y2));
    }
}
