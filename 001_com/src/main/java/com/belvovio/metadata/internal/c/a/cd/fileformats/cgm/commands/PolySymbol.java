/*
 * Represents the polysymbol primitive: a symbol index followed by a list of points. Binary reading
 * takes the index and then points until the reader's arguments are exhausted, so the point count
 * follows from the record length. Both writers emit the index first and then every point in list
 * order.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PolySymbol extends Command
{
	/** Symbol Index */
	private int index;


	/** Polysymbol Points
	 */
	private List<CgmPoint> pointList = new List<CgmPoint>();
	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int value)
	{
		index = value;
	}

	/** Polysymbol Points
	 */
	public final java.util.List<CgmPoint> getPoints()
	{
		return List.toJava(getPointList());
	}
	/** Polysymbol Points
	 */
	public final List<CgmPoint> getPointList()
	{
		return pointList;
	}
	public final void setPoints(java.util.List<CgmPoint> value)
	{	
		setPointList(List.fromJava(value));
	}
	public final void setPointList(List<CgmPoint> value)
	{
		pointList = value;
	}

	public PolySymbol(CgmFile container)
	{
			// Registered as graphical primitive element 27.
			super(new CommandConstructorArguments(ClassCode.GraphicalPrimitiveElements, 27, container));
	}

	public PolySymbol(CgmFile container, int symbolIndex, CgmPoint[] points)
	{
		this(container);
		setIndex(symbolIndex);
		// The array is wrapped as a generic list, and its points are appended to the empty list
		// created by the field initializer.
		getPointList().addRange(SystemArray.<CgmPoint>asGenericList(points));
	}
	@Override
	public void readFromBinary(IBinaryReader reader)
	{
		setIndex(reader.readIndex());
		// No point count is stored; reading continues while the reader's current argument position
		// is below the total argument count.
		while (reader.getCurrentArg() < reader.getArguments().length)
		{
			getPointList().addItem(reader.readPoint());
		}
	}


	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		writer.writeIndex(getIndex());
		Iterator iterator = getPointList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Each element from the raw iterator is cast to CgmPoint, so the list must hold
				// only points.
				writer.writePoint((CgmPoint)iterator.next());
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements Disposable, even if
			// writePoint throws.
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		// The symbol index goes through writeIndex, followed by " <point>" for each point and a
		// closing semicolon.
		writer.write(String.format(" SYMBOL %s", writeIndex(getIndex())));
		Iterator iterator = getPointList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CgmPoint p = (CgmPoint)iterator.next();
				writer.write(String.format(" %s", writePoint(p)));
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeLine(";");
	}
}
