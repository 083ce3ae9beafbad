package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.lists.DoubleList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.DxfTextSink;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.system.Disposable;

import java.util.Iterator;

//The spline entity represents a non-uniform rational B-spline (NURBS) curve
//through a set of
//fit points or control points.

public class SplineEntity extends Entity2 implements ISplineEntity
{
	/** 
	 The control point count.
	*/
	private short controlPointCount;
	
	/** 
	 The knot count.
	*/
	private short knotCount;
	
	/** 
	 The fit point count.
	*/
	private short fitPointCount;
	
	/** 
	 List of control points.
	*/
	private ObjectList<Point3D2> controlPoints = new ObjectList<Point3D2> ();
	
	/** 
	 List of knot values (scalar).
	*/
	private DoubleList knots = new DoubleList();
	
	/** 
	 The knot tolerance parameter value
	*/
	private double knotTolerance;
	
	/** 
	 The control point tolerance parameter value
	*/
	private double controlTolerance;
	
	/** 
	 The degree value.
	*/
	private short degree;
	
	/** 
	 The flags value.
	*/
	private int flags;
	
	/** 
	 The end tangent direction.
	*/
	private Point3D2 endTangent = new Point3D2();
	
	/** 
	 List of fit points.
	*/
	private ObjectList<Point3D2> fitPoints = new ObjectList<Point3D2> ();
	
	/** 
	 The fit tolerance parameter value.
	*/
	private double fitTolerance;
	
	/** 
	 The rational shape flag value.
	*/
	private short rationalFlag;
	
	/** 
	 The planar flag value.
	*/
	private short planarFlag;
	
	/** 
	 The start tangent direction.
	*/
	private Point3D2 startTangent = new Point3D2();
	
	/** 
	 List of weight values (scalar)
	*/
	private DoubleList weights = new DoubleList();
	
	/** 
	 The control point count (code 73). Setting it also sets the capacity of the control point list.
	*/
	@Override
	public final short getDegree()
	{
		// Returns the control point count, which writeSplineData emits under group code 73.
		return controlPointCount;
	}
	
	/**
	 * Stores the control point count and passes the same value to the control point list as its
	 * capacity. The count is written as stored, so keep it equal to the number of points actually
	 * in the list.
	 */
	@Override
	public final void setDegree(short value)
	{
		controlPointCount = value;
		this.controlPoints.setCapacity(value);
	}
	
	/** 
	 List of control points.
	*/
	@Override
	public final ObjectList<Point3D2> getControlPoints()
	{
		return controlPoints;
	}
	@Override
	public final void setControlPoints(ObjectList<Point3D2> value)
	{
		// Replaces the list but leaves the stored control point count unchanged.
		controlPoints = value;
	}
	
	/** 
	 The knot count (code 72).
	*/
	@Override
	public final short getCurveFlags()
	{
		// Returns the knot count, emitted under group code 72. It is not derived from the knot
		// list.
		return knotCount;
	}
	@Override
	public final void setCurveFlags(short value)
	{
		knotCount = value;
	}
	
	/** 
	 The knots.
	*/
	@Override
	public final DoubleList getTransform()
	{
		// Returns the knot list itself. Each value is emitted under group code 40, in list order.
		return knots;
	}
	@Override
	public final void setTransform(DoubleList value)
	{
		knots = value;
	}
	
	/** 
	 The knot tolerance (code 42).
	*/
	@Override
	public final double getFitTolerance()
	{
		// Returns the knot tolerance, emitted under group code 42.
		return knotTolerance;
	}
	@Override
	public final void setFitTolerance(double value)
	{
		knotTolerance = value;
	}
	
	/** 
	 The control point tolerance (code 43).
	*/
	@Override
	public final double getKnotTolerance()
	{
		// Returns the control point tolerance, emitted under group code 43.
		return controlTolerance;
	}
	@Override
	public final void setKnotTolerance(double value)
	{
		controlTolerance = value;
	}
	
	/** 
	 The degree (code 71).
	*/
	@Override
	public final short getCloseFlag()
	{
		// Returns the degree, emitted under group code 71.
		return degree;
	}
	@Override
	public final void setCloseFlag(short value)
	{
		degree = value;
	}
	
	/** 
	 The flags value.
	*/
	@Override
	public final int getKnotCount()
	{
		// Returns the flags value. writeSplineData does not emit it.
		return flags;
	}
	@Override
	public final void setKnotCount(int value)
	{
		flags = value;
	}
	
	/** 
	 The end tangent.
	*/
	@Override
	public final Point3D2 getBasePoint()
	{
		// Returns the end tangent, emitted under group codes 13, 23 and 33.
		return endTangent;
	}
	@Override
	public final void setBasePoint(Point3D2 value)
	{
		endTangent = value;
	}
	
	/** 
	 List of fit points.
	*/
	@Override
	public final ObjectList<Point3D2> getFitPoints()
	{
		return fitPoints;
	}
	@Override
	public final void setFitPoints(ObjectList<Point3D2> value)
	{
		fitPoints = value;
	}
	
	/** 
	 The fit point count (code 74). Setting it also sets the capacity of the fit point list.
	*/
	@Override
	public final short getRationalFlag()
	{
		// Returns the fit point count, emitted under group code 74.
		return fitPointCount;
	}
	@Override
	public final void setRationalFlag(short value)
	{
		fitPointCount = value;
		this.fitPoints.setCapacity(value);
	}
	
	/** 
	 The fit tolerance (code 44).
	*/
	@Override
	public final double getWeightFactor()
	{
		// Returns the fit tolerance, emitted under group code 44.
		return fitTolerance;
	}
	@Override
	public final void setWeightFactor(double value)
	{
		fitTolerance = value;
	}
	
	/** 
	 The rational flag value.
	*/
	@Override
	public final short getPeriodicFlag()
	{
		return rationalFlag;
	}
	@Override
	public final void setPeriodicFlag(short value)
	{
		rationalFlag = value;
	}
	
	/** 
	 The planar flag value.
	*/
	@Override
	public final short getPlanarFlag()
	{
		return planarFlag;
	}
	@Override
	public final void setPlanarFlag(short value)
	{
		planarFlag = value;
	}
	
	/** 
	 The start tangent.
	*/
	@Override
	public final Point3D2 getNormalVector()
	{
		// Returns the start tangent, emitted under group codes 12, 22 and 32.
		return startTangent;
	}
	@Override
	public final void setNormalVector(Point3D2 value)
	{
		startTangent = value;
	}
	
	/** 
	 The weights.
	*/
	@Override
	public final DoubleList getExtrusionTransform()
	{
		// Returns the weight list. writeSplineData does not emit it.
		return weights;
	}
	@Override
	public final void setExtrusionTransform(DoubleList value)
	{
		weights = value;
	}
	
	@Override
	public int getDataVersion()
	{
		return 37;
	}
	
	/**
	 * Emits the AcDbSpline subclass data in this fixed order: marker, counts, tolerances, start
	 * tangent, end tangent, knots, control points, fit points. Readers match values by group code
	 * and position, so do not reorder these steps.
	 */
	public final void writeSplineData(DwgObjectWriter writer, DxfTextSink textSink)
	{
		final String subClassMarker = "AcDbSpline";
		writer.writeNamedString(textSink, "100", subClassMarker);
		
		writer.writeShort(textSink, 71, degree);
		writer.writeShort(textSink, 72, knotCount);
		writer.writeShort(textSink, 73, controlPointCount);
		writer.writeShort(textSink, 74, fitPointCount);
		
		writer.writeDouble(textSink, 42, knotTolerance);
		writer.writeDouble(textSink, 43, controlTolerance);
		writer.writeDouble(textSink, 44, fitTolerance);
		
		writer.writeDouble(textSink, 12, startTangent.getX());
		writer.writeDouble(textSink, 22, startTangent.getY());
		writer.writeDouble(textSink, 32, startTangent.getZCoordinate());
		
		writer.writeDouble(textSink, 13, endTangent.getX());
		writer.writeDouble(textSink, 23, endTangent.getY());
		writer.writeDouble(textSink, 33, endTangent.getZCoordinate());
		
		// The finally block releases the cursor even if a write throws partway through the knots.
		DoubleList.DoubleCursor enumerator = knots.cursor();
		try
		{
			while (enumerator.advance())
			{
				final double knot = (enumerator.current());
				writer.writeDouble(textSink, 40, knot);
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
		
		// Each control point becomes three values under codes 10, 20 and 30. An empty list writes
		// nothing.
		for (int i = 0; i < controlPoints.size(); i++)
		{
			Point3D2 point3 = controlPoints.get_Item(i);
			writer.writeDouble(textSink, 10, point3.getX());
			writer.writeDouble(textSink, 20, point3.getY());
			writer.writeDouble(textSink, 30, point3.getZCoordinate());
		}
		
		Iterator<Point3D2> enumerator2 = fitPoints.iterator();
		try
		{
			while (enumerator2.hasNext())
			{
				final Point3D2 point = (enumerator2.next());
				writer.writeDouble(textSink, 11, point.getX());
				writer.writeDouble(textSink, 21, point.getY());
				writer.writeDouble(textSink, 31, point.getZCoordinate());
			}
		}
		finally
		{
			if (ValueConverter.isEnumeratorOf(enumerator2, Disposable.class))
				((Disposable)enumerator2).dispose();
		}
	}
	
	/** 
	 Writes the entity body.
	 
	 @param writer The writer.
	 @param textSink The text sink.
	*/
	@Override
	public void writeEntityBody(DwgObjectWriter writer, DxfTextSink textSink)
	{
		writeHeader(writer, textSink);
		this.writeSplineData(writer, textSink);
		// The owner handle is written after all spline data.
		writer.writeValue(textSink, getOwnerHandle());
	}
}
