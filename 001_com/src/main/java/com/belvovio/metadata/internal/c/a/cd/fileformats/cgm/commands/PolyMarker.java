/*
 * Represents the polymarker primitive as a plain array of points. The points are read and written
 * in binary as consecutive values, and written in clear text as " MARKER" followed by each point.
 * toString joins the points with ", ". setPoints and the two-argument constructor keep the
 * caller's array itself, so later changes to its elements show up here.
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

public class PolyMarker  extends Command
{
	public PolyMarker(CgmFile container)
	{
		// Registered as graphical primitive element 3.
		super(new CommandConstructorArguments(ClassCode.GraphicalPrimitiveElements, 3, container));
	}

	public PolyMarker(CgmFile container, CgmPoint[] points)
	{
        this(container);
        setPoints(points);
	}

    /**
	 *  Polymarker points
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
		// The count uses the whole argument array length divided by the arguments per point; for
		// example, 10 arguments with sizeOfPoint() of 2 give 5 points.
		int points = reader.getArguments().length / reader.sizeOfPoint();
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
		writer.write(" MARKER");
        for (CgmPoint p : getPoints())
        {
            writer.write(String.format(" %s", writePoint(p)));
        }
        writer.writeLine(";");
	}

    @Override
    public String toString()
    {
        // Each point is rendered with its own toString, not writePoint, and the results are joined
        // with ", "; as with the writers, a null array throws.
        return "PolyMarker " + StringHelper.join(", ", (String[])new LinqEnumerable(CgmPoint.class, SystemArray.<CgmPoint>asGenericList(getPoints())).<String>selectTo(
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
