/*
 * Represents the polygon primitive as a plain point array. readFromBinary checks that the
 * remaining arguments divide evenly into points and then reads them all. writeAsBinary writes the
 * points back to back, and writeAsClearText writes "  POLYGON", each point and a semicolon.
 * toString joins the points with ", ".
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.LinqEnumerable;

public class PolygonElement extends Command
{
	public PolygonElement(CgmFile container)
	{
        // Registered as graphical primitive element 7.
        super(new CommandConstructorArguments(ClassCode.GraphicalPrimitiveElements, 7, container));
	}

	public PolygonElement(CgmFile container, CgmPoint[] points)
	{
        this(container);
        setPoints(points);
	}

    /**
     * Polygon points
     */
    private CgmPoint[] points;

    public final CgmPoint[] getPoints()
    {
        return points;
    }

    public final void setPoints(CgmPoint[] points)
    {
        this.points = points;
    }

    @Override
    public void readFromBinary(IBinaryReader reader)
	{
		// Only the arguments after the reader's current position are counted; for example, 12
		// remaining with sizeOfPoint() of 2 pass and give 6 points, while 13 fail the check.
		assert_((reader.getArguments().length - reader.getCurrentArg()) % reader.sizeOfPoint() == 0, "Invalid amount of arguments");
		int points = (reader.getArguments().length - reader.getCurrentArg()) / reader.sizeOfPoint();
        // A fresh array replaces any earlier one, so reading twice does not accumulate points.
        setPoints(new CgmPoint[points]);
        for (int i = 0; i < points; i++)
        {
            getPoints()[i] = reader.readPoint();
        }
	}
	
	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		// After the one-argument constructor, points stays null until it is set or read, and
		// iterating a null array throws NullPointerException.
		for (CgmPoint point : getPoints())
		{
			writer.writePoint(point);
		}
	}
	
	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		writer.write("  POLYGON");
        for (CgmPoint p : getPoints())
        {
            writer.write(String.format(" %s", writePoint(p)));
        }
        writer.writeLine(";");
	}

    @Override
    public String toString()
    {
        // Points are rendered with their own toString here, while writeAsClearText uses
        // writePoint, so the two outputs can differ.
        return "PolygonElement " + StringHelper.join(", ", (String[])new LinqEnumerable(CgmPoint.class, SystemArray.<CgmPoint>asGenericList(getPoints())).<String>selectTo(
                new Accessor.Func<CgmPoint, String>()
                {
                    @Override
                    public String invoke(CgmPoint x)
                    {
                        return x.toString();
                    }
                }, String.class).materialize());
    }
}
