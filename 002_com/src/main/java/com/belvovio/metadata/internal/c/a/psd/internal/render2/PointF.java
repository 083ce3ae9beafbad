package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.FloatChecks;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.external.imaging.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.external.imaging.psd.internal.convert.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.system.ApiMirror;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of float x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@ApiMirror
public class PointF extends CloneableValue {
	private Point2D.Float point = new Point2D.Float( 0, 0 );
	
	/**
	 * Represents a {@link PointF} class that has X and Y values set to zero.
	 */
	public static PointF EMPTY = new PointF();

	static{
		// Registers a factory with TypeUtils that creates zero points for PointF.
		TypeUtils.registerFactory(PointF.class, new SubtableFactory()
		{
			public PointF create()
			{
				return new PointF();
			}

			@Override
			public Object newInstance()
			{
				return create();
			}
		});
	}

	public PointF()
	{
	}

	public static boolean isEqual( PointF left, PointF right )
	{
		// Exact float comparison: a NaN coordinate makes isEqual false and isNotEqual true, and
		// 0.0 equals -0.0.
		return left.getX() == right.getX() && left.getY() == right.getY();
	}

	public static boolean isNotEqual( PointF left, PointF right )
	{
		return left.getX() != right.getX() || left.getY() != right.getY();
	}
	
	/**
	 * Initializes a new instance of the {@link PointF} class with the specified coordinates.
	 * 
	 * @param x
	 *            The horizontal position of the point.
	 * @param y
	 *            The vertical position of the point.
	 */
	public PointF( float x, float y )
	{
		point = new Point2D.Float( x, y );
	}

	public boolean isEmpty()
	{
		// -0.0 also counts as zero here.
		return this.getX() == 0 && this.getY() == 0;
	}
	
	/**
	 * Gets the x-coordinate of this {@link PointF}.
	 */
	public float getX()
	{
		return this.point.x;
	}

	/**
	 * Sets the x-coordinate of this {@link PointF}.
	 */
	public void setX( float x )
	{
		this.point.x = x;
	}

	/**
	 * Gets the y-coordinate of this {@link PointF}.
	 */
	public float getY()
	{
		return this.point.y;
	}

	/**
	 * Sets the y-coordinate of this {@link PointF}.
	 */
	public void setY( float y )
	{
		this.point.y = y;
	}

	/**
	 * Returns a hash code for this {@link PointF} structure.
	 * 
	 * @return An integer value that specifies a hash value for this {@link PointF} structure.
	 */
	@Override
	public int hashCode()
	{
		// Coordinates are truncated toward zero before the XOR, so (1.9, 2.2) and (1.1, 2.7) both
		// give 3. Equal points still hash equally.
		return (int)getX() ^ (int)this.getY();
	}

	/**
	 * Converts this {@link PointF} structure to a readable string.
	 * 
	 * @return A string that represents this {@link PointF} structure.
	 */
	@Override
	public String toString()
	{
		return StringFormatter.format( "{{X={0}, Y={1}}}", new Object[] { FloatChecks.format(
			getX(), Culture.getFloatCulture() ), FloatChecks.format( getY(),
			Culture.getFloatCulture() ) } );
	}

	public void copyTo( PointF point )
	{
		point.setX( getX() );
		point.setY( getY() );
	}

	public PointF copy()
	{
		PointF result = new PointF();
		this.copyTo( result );
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean isSamePoint( PointF point )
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
		if( !( obj instanceof PointF ) )
		{
			return false;
		}

		return isSamePoint( (PointF)obj );
	}

	public Point3 truncate()
    {
        // Truncates toward zero: (-1.7, 2.9) becomes (-1, 2).
        return new Point3( (int)this.getX(), (int)this.getY() );
    }
	
    public Point3 round()
    {
        // Math.round rounds halves up: (-1.5, 2.5) becomes (-1, 3). NaN becomes 0, and values
        // outside the int range clamp to its limits.
        return new Point3( Math.round( getX() ), Math.round( getY() ) );
    }
    
	public static PointF fromIntPoint( Point3 point )
	{
		return new PointF( point.getX(), point.getY() );
	}
	
	public static PointF[] fromIntPoints( Point3[] points )
	{
		// A null array gives null and an empty array gives a new empty array. Elements must be
		// non-null.
		if( points == null )
		{
			return null;
		}
		
		if( points.length == 0 )
		{
			return new PointF[ 0 ];
		}
		
		PointF[] result = new PointF[ points.length ];
		
		for( int i = 0; i < points.length; i++ )
		{
			result[ i ] = fromIntPoint( points[ i ] );
		}
		
		return result;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
