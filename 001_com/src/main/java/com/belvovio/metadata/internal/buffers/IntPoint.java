package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.globalization.Locale2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.interop.ValueBase;
import com.belvovio.metadata.internal.imaging.raster2.core.system.DataContract;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@DataContract
public class IntPoint extends ValueBase {

    /**
     * getEmpty returns a copy of this instance, so it stays at (0,0) and callers may mutate
     * the result.
     */
    private static final IntPoint EMPTY = new IntPoint();

	private int x;
	private int y;

    /**
	 * Initializes a new instance of {@link IntPoint} class.
     */
    public IntPoint() {
    }

	/**
	 * Initializes a new instance of {@link IntPoint} class.
     *
	 * @param x
	 *            The x-coordinate of the point.
	 * @param y
	 *            The y-coordinate of the point.
     */
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets an empty {@link IntPoint} structure.
     */
    public static IntPoint getEmpty() {
        return EMPTY.copy();
    }

    /**
	 * Gets the x-coordinate of this {@link IntPoint}.
     *
	 * @return The x-coordinate of this {@link IntPoint}.
     */
    public int getX() {
        return this.x;
    }

    /**
	 * Sets the x-coordinate of this {@link IntPoint}.
     *
	 * @param x
	 *            The x-coordinate of this {@link IntPoint}.
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
	 * Gets the y-coordinate of this {@link IntPoint}.
     *
	 * @return The y-coordinate of this {@link IntPoint}.
     */
    public int getY() {
        return this.y;
    }

    /**
	 * Sets the y-coordinate of this {@link IntPoint}.
     *
	 * @param y
	 *            The y-coordinate of this {@link IntPoint}.
     */
    public void setY(int y) {
        this.y = y;
    }

	/**
	 * Moves this {@link IntPoint} by the coordinates of the specified point.
     *
	 * @param point
	 *            The point whose coordinates are added to this {@link IntPoint}.
     */
    public void setLocationFrom(IntPoint point) {
        // Adds the coordinates rather than assigning them: (2,3) moved by (1,1) becomes (3,4).
        offset(point.getX(), point.getY());
    }

    /**
	 * Translates this {@link IntPoint} by the specified amount.
     *
	 * @param dx
	 *            The amount to offset the x-coordinate.
	 * @param dy
	 *            The amount to offset the y-coordinate.
     */
    public void offset(int dx, int dy) {
        // Plain int addition wraps on overflow: Integer.MAX_VALUE + 1 becomes Integer.MIN_VALUE.
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    /**
	 * Specifies whether this {@link IntPoint} contains the same coordinates as
	 * the specified {@link Object}.
     *
	 * @return true if obj is a {@link IntPoint} and has the same coordinates as
	 *         this {@link IntPoint}.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntPoint)) {
            return false;
        }
        IntPoint comp = (IntPoint)obj;
        return (comp.getX() == this.getX()) && (comp.getY() == this.getY());
    }

    /**
	 * Returns the hash code for this instance.
     *
	 * @return The hash code built from both coordinates.
     */
    @Override
    public int hashCode() {
        // XOR keeps equal points hashing equally but collides often. (1,2) and (2,1) both give 3,
        // and every point with x == y gives 0.
        return this.x ^ this.y;
    }


	/**
	 * Converts this struct to a human readable string.
     *
	 * @return A string that represents this object.
     */
    @Override
    public String toString() {
	    return StringConcat.format(Locale2.getInvariant(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    /**
	 * Copies the contents of this {@link IntPoint} instance to the destination
	 * {@link IntPoint} instance.
     *
	 * @param dest
	 *            The destination {@link IntPoint} instance.
     */
    public void copyTo(IntPoint dest) {
        // dest must be non-null. Fields are written directly, bypassing the setters.
        dest.x = this.x;
        dest.y = this.y;
    }

    /**
	 * Returns a deep copy of this {@link IntPoint} instance.
     *
	 * @return A deep clone of this {@link IntPoint} instance.
     */
    public IntPoint copy() {
        IntPoint point = new IntPoint();
        this.copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * recipient must be an IntPoint, otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object recipient) {
        this.copyTo((IntPoint)recipient);
    }
}
