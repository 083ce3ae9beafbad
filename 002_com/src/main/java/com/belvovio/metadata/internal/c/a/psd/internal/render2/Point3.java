package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.external.imaging.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.external.imaging.psd.system.ApiMirror;

import java.awt.Point;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@ApiMirror
public class Point3 extends CloneableValue
{
	/**
	 * Each instance owns its own Point, and setX and setY change it in place.
	 */
	private Point point = new Point( 0, 0 );
	
	/**
	 * Represents a {@link Point3} class that has X and Y values set to zero.
	 */
	public static Point3 EMPTY = new Point3();

	public Point3()
	{
	}

	public static PointF toFloatPoint( Point3 point )
	{
		// The int-to-float conversion rounds values beyond 2^24: 16777217 becomes 16777216.
		return new PointF( point.getX(), point.getY() );
	}
	
	/**
	 * Initializes a new instance of the {@link Point3} class with the specified coordinates.
	 * 
	 * @param x
	 *            The horizontal position of the point.
	 * @param y
	 *            The vertical position of the point.
	 */
	public Point3( int x, int y )
	{
		point = new Point( x, y );
	}

	/**
	 * Gets the x-coordinate of this {@link Point3}.
	 */
	public int getX()
	{
		return this.point.x;
	}

	/**
	 * Sets the x-coordinate of this {@link Point3}.
	 */
	public void setX( int x )
	{
		this.point.x = x;
	}

	/**
	 * Gets the y-coordinate of this {@link Point3}.
	 */
	public int getY()
	{
		return this.point.y;
	}

	/**
	 * Sets the y-coordinate of this {@link Point3}.
	 */
	public void setY( int y )
	{
		this.point.y = y;
	}

	/**
	 * Returns a hash code for this {@link Point3} structure.
	 * 
	 * @return An integer value that specifies a hash value for this {@link Point3} structure.
	 */
	@Override
	public int hashCode()
	{
		// Equal points hash equally, but swapped coordinates collide: (1, 2) and (2, 1) both give
		// 3.
		return getX() ^ this.getY();
	}

	/**
	 * Converts this {@link Point3} structure to a readable string.
	 * 
	 * @return A string that represents this {@link Point3} structure.
	 */
	@Override
	public String toString()
	{
		return StringFormatter.format( "{{X={0},Y={1}}}", new Object[] { IntFormatter.format(
			getX(), Culture.getIntCulture() ), IntFormatter.format( getY(),
			Culture.getIntCulture() ) } );
	}

	public void copyTo( Point3 point )
	{
		// The target must be non-null. Its coordinates are overwritten in place.
		point.setX( getX() );
		point.setY( getY() );
	}

	public Point3 copy()
	{
		Point3 result = new Point3();
		this.copyTo( result );
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean isSamePoint( Point3 point )
	{
		return point.getX() == this.getX() && point.getY() == this.getY();
	}

	@Override
	public boolean equals( Object obj )
	{
		// With assertions enabled, a null argument raises AssertionError; otherwise the next check
		// returns false.
		assert obj != null;

		if( ObjectUtils.referenceEquals( null, obj ) )
		{
			return false;
		}
		if( ObjectUtils.referenceEquals( this, obj ) )
		{
			return true;
		}
		if( !( obj instanceof Point3 ) )
		{
			return false;
		}

		return isSamePoint( (Point3)obj );
	}
	
	public static Point3 truncate( PointF point )
    {
		// Delegates to PointF, so the argument must be non-null.
		return point.truncate();
    }
	
    public static Point3 round( PointF point )
    {
        return point.round();
    }

	@Override
	public Object Clone()
	{
		// Same result as clone(): an independent copy.
		return copy();
	}
}
