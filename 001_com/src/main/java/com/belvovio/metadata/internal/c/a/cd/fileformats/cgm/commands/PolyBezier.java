/*
 * Represents a poly-Bézier graphical primitive: a continuity indicator plus a list of BezierCurve
 * point groups. With indicator 1 every curve holds four points. With indicator 2 the first curve
 * holds four points and each later curve holds three, continuing from the previous end point.
 * readFromBinary rebuilds this grouping from a flat point stream, while both writers emit every
 * point of every curve in list order, so the grouping must already match the indicator before
 * writing.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.BezierCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.LinqEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PolyBezier extends Command
{
	/** Continuity Type */
	private int continuityIndicator;


	/** Curve Data Records
	 Point Data
	 */
	private List<BezierCurve> curveList = new List<BezierCurve>();
	public final int getContinuityIndicator()
	{
		return continuityIndicator;
	}
	public final void setContinuityIndicator(int value)
	{
		continuityIndicator = value;
	}

	/** Curve Data Records
	 Point Data
	 */
	public final java.util.List<BezierCurve> getCurves()
	{
		return List.toJava(getCurveList());
	}
	/** Curve Data Records
	 Point Data
	 */
	public final List<BezierCurve> getCurveList()
	{
		return curveList;
	}
	public final void setCurves(java.util.List<BezierCurve> value)
	{	
		setCurveList(List.fromJava(value));
	}
	public final void setCurveList(List<BezierCurve> value)
	{
		curveList = value;
	}

	public PolyBezier(CgmFile container)
	{
			// Registered as graphical primitive element 26.
			super(new CommandConstructorArguments(ClassCode.GraphicalPrimitiveElements, 26, container));
	}

	public PolyBezier(CgmFile container, int continuityIndicator, IGenericEnumerable<BezierCurve> bezierCurve)
	{
		this(container);
		setContinuityIndicator(continuityIndicator);
		getCurveList().addRange(bezierCurve);
	}
	@Override
	public void readFromBinary(IBinaryReader reader)
	{
		setContinuityIndicator(reader.readIndex());
		// Indicator 1 means independent curves of four points each.
		if (getContinuityIndicator() == 1)
		{
			// independent
			assert_((reader.getArguments().length - reader.getCurrentArg()) / reader.sizeOfPoint() % 4 == 0, "invalid PolyBezier args for _continuityIndicator {ContinuityIndicator}");
			// The remaining argument count is divided by the arguments per point and then by four;
			// for example, 16 arguments left with sizeOfPoint() of 2 give 8 points and so 2
			// curves.
			int curves = (reader.getArguments().length - reader.getCurrentArg()) / reader.sizeOfPoint() / 4;
			for (int i = 0; i < curves; i++)
			{
				BezierCurve curve = new BezierCurve();
				curve.addItem(reader.readPoint());
				curve.addItem(reader.readPoint());
				curve.addItem(reader.readPoint());
				curve.addItem(reader.readPoint());
				getCurveList().addItem(curve);
			}
		}
		else if (getContinuityIndicator() == 2)
		{
			// continuous
			assert_((reader.getArguments().length - reader.getCurrentArg() - 1) / reader.sizeOfPoint() % 3 == 0, String.format("invalid PolyBezier args for _continuityIndicator %d", getContinuityIndicator()));
			// One argument is subtracted before dividing by the point size and then by three.
			// Example: 14 arguments left with sizeOfPoint() of 2 give (14 - 1) / 2 = 6 and 6 / 3 =
			// 2 curves; the first curve reads four points and the second three, which consumes all
			// 7 points.
			int curves = (reader.getArguments().length - reader.getCurrentArg() - 1) / reader.sizeOfPoint() / 3;
			for (int i = 0; i < curves; i++)
			{
				BezierCurve curve = new BezierCurve();
				// Only the first curve reads its own start point; each later curve stores just its
				// three new points and starts from the previous curve's last point.
				if (i == 0) // First point
				{
					curve.addItem(reader.readPoint());
				}
				curve.addItem(reader.readPoint());
				curve.addItem(reader.readPoint());
				curve.addItem(reader.readPoint());
				getCurveList().addItem(curve);
			}
		}
		else
		{
			// Any indicator other than 1 or 2 is passed to reader.unsupported and no curves are
			// read.
			reader.unsupported(StringHelper.concat(new String[]{"unsupported continuity indicator ", IntFormatter.format(getContinuityIndicator())}));
		}
	}


	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		writer.writeIndex(getContinuityIndicator());
		Iterator iterator = getCurveList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				BezierCurve curve = (BezierCurve)iterator.next();
				// Points are written flat with no per-curve count; when read back, they are
				// regrouped according to the continuity indicator.
				for (CgmPoint p : curve)
				{
					writer.writePoint(p);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		writer.write(String.format(" POLYBEZIER %s", writeInt(getContinuityIndicator())));
		Iterator iterator = getCurveList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				BezierCurve curve = (BezierCurve)iterator.next();
				// Each point is turned into " <point>" and the pieces are joined with an empty
				// separator, so points on the line are separated by single spaces.
				writer.write(StringHelper.join("", (String[])new LinqEnumerable(CgmPoint.class, SystemArray.<CgmPoint>asGenericList(curve.toArray(new CgmPoint[0]))).<String>selectTo(new Accessor.Func<CgmPoint, String>()
				{
					@Override
					public String invoke(CgmPoint p)
					{
						return String.format(" %s", writePoint(p));
					}
				}, String.class).materialize()));
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// One semicolon ends the command after the last curve, so an empty curve list gives "
		// POLYBEZIER <n>;".
		writer.writeLine(";");
	}
}
