/*
 * A base class for path segments described by a list of points, read from a "Points" attribute and
 * written back out as path-data text. toPathData appends coordinates to a command string and
 * updates a shared reference point, so consecutive segments can be written in relative form.
 * Subclasses supply getPointCount, which sets how often a "c" command moves that reference point.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;

public abstract class PointSegment extends XpsPathSegment
{
    /**
     * Null until it is set; getPoints then replaces null with an empty array.
     */
    private Point2D[] points;

    PointSegment( XpsContext context, Point2D[] points )
    {
        this( context, points, true );
    }

    PointSegment( XpsContext context, Point2D[] points, boolean freeze )
    {
        super( context, freeze );
        this.points = points;
    }

    PointSegment( XpsContext context )
    {
        super( context );
    }

    @Override
    void readXml( XamlElement xamlElement )
    {
        // Points are parsed before the base class reads the rest of the element.
        this.points = XpsGeometryParser.parsePoints( XpsGeometryParser.getStringAttributeChecked( xamlElement, "Points", true ) );
        super.readXml( xamlElement );
    }

    Point2D[] getPoints()
    {
        if ( this.points != null )
            return points;
        return points = new Point2D[] {};
    }

    abstract int getPointCount();

    @Override
    String toPathData( String previous, Point2D.Float[] reference )
    {
        String str = previous;
        String command = StringHelper.concatCulture( previous );
        // "h" writes only the first point's X; for example, relative to (10,5), the point (15,8)
        // writes an X offset of 5.
        if ( "h".equals( command ) )
        {
            Point2D point2D = getPoints()[0];
            str = StringHelper.concat( str, ValueFormatter.formatDouble2Decimals( point2D.getX() - ( isRelative() ? reference[0].getX() : 0.0 ) ) );
        }
        else if ( "v".equals( command ) )
        {
            Point2D point2D = getPoints()[0];
            str = StringHelper.concat( str, ValueFormatter.formatDouble2Decimals( point2D.getY() - ( isRelative() ? reference[0].getY() : 0.0 ) ) );
        }
        else if ( "l".equals( command ) )
        {
            // "l" chains each offset from the point before it; starting from (0,0), the points
            // (2,1) and (5,3) give the offsets 2,1 and 3,2.
            Point2D.Float previousPoint = ( Point2D.Float ) reference[0].clone();
            for ( Point2D point2D : getPoints() )
            {
                str = StringHelper.concat( str, ValueFormatter.formatDouble2Decimals( point2D.getX() - ( isRelative() ? previousPoint.getX() : 0.0 ) ) + "," +
                                                ValueFormatter.formatDouble2Decimals( point2D.getY() - ( isRelative() ? previousPoint.getY() : 0.0 ) ) + " " );
                previousPoint = ( Point2D.Float ) point2D.clone();
            }
        }
        else
        {
            int index = 0;
            for ( Point2D point2D : getPoints() )
            {
                str = StringHelper.concat( str, ValueFormatter.formatDouble2Decimals( point2D.getX() - ( isRelative() ? reference[0].getX() : 0.0 ) ) + "," +
                                                ValueFormatter.formatDouble2Decimals( point2D.getY() - ( isRelative() ? reference[0].getY() : 0.0 ) ) + " " );
                index++;
                // a "c" command moves the reference point to the end of each complete curve
                if ( "c".equals( previous ) && index % ( getPointCount() - 1 ) == 0 )
                {
                    reference[0] = ( Point2D.Float ) point2D.clone();
                }
            }
        }

        // The next segment's reference is this segment's last point; the trailing separator space
        // is trimmed before returning.
        reference[0] = ( Point2D.Float ) getPoints()[getPoints().length - 1].clone();
        return StringHelper.trimEnd( str, new char[] { ' ' } );
    }

    @Override
    void copyFrom( XpsStyleValue value )
    {
        PointSegment from = ( PointSegment ) value;
        // Assigns the array itself, so the copy and the source share one points array.
        this.points = from.points;
        super.copyFrom( from );
    }

    @Override
    void dispose()
    {
        // After dispose, getPoints returns a new empty array.
        points = null;
        super.dispose();
    }
}
