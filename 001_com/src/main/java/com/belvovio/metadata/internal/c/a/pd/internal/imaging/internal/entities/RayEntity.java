/*
 * Builds a ray entity from a start point and a direction vector, and writes it out as DXF-style
 * group codes. The base class is set up with code 31 and the AcDbRay marker. The two-point
 * constructor copies coordinates into the inherited start and end points, and writeEntityData
 * emits the shared body, the subclass marker, both points and the owner handle, in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.formatting.IntFormatter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.DxfTextSink;

//The ray entity represents a semi-infinite line that starts at a point and goes to infinity.

public class RayEntity extends DxfObject2
{
	public RayEntity()
	{
		super(31, "AcDbRay");
	}
	
	/** 
	 Creates the ray.
	 
	 @param firstPoint The first point.
	 @param unitDirectionVector A unit vector describing the direction of the ray.
	*/
	public RayEntity(Point3D2 firstPoint, Point3D2 unitDirectionVector)
	{
		// Chains to the default constructor so the base is set up with code 31 and AcDbRay before
		// any check runs; a null argument then throws ArgumentNullException.
		this();
		if (firstPoint == null)
		{
			throw new ArgumentNullException("firstPoint");
		}
		if (unitDirectionVector == null)
		{
			throw new ArgumentNullException("unitDirectionVector");
		}
		
		this.getStartPoint().getXBinding().setValue(Double.valueOf(firstPoint.getX()));
		this.getStartPoint().getYBinding().setValue(Double.valueOf(firstPoint.getY()));
		this.getStartPoint().getZBinding().setValue(Double.valueOf(firstPoint.getZCoordinate()));
		
		// The end point slot carries the direction vector, not a second position, and its
		// components are copied as given, without normalizing.
		this.getEndPoint().getXBinding().setValue(Double.valueOf(unitDirectionVector.getX()));
		this.getEndPoint().getYBinding().setValue(Double.valueOf(unitDirectionVector.getY()));
		this.getEndPoint().getZBinding().setValue(Double.valueOf(unitDirectionVector.getZCoordinate()));
	}
	
	@Override
	public void writeEntityData(DwgObjectWriter writer, DxfTextSink textSink)
	{
		final String subClassMarker = "AcDbRay";
		this.writeEntityBody(writer, textSink);
		
		writer.writeNamedString(textSink, "100", subClassMarker);
		
		// Codes 10, 20 and 30 carry the start point, and 11, 21 and 31 the direction held in the
		// end point.
		writer.writeNamedDouble(textSink, IntFormatter.format(10), this.getStartPoint().getX());
		writer.writeNamedDouble(textSink, IntFormatter.format(20), this.getStartPoint().getY());
		writer.writeNamedDouble(textSink, IntFormatter.format(30), this.getStartPoint().getZCoordinate());
		
		writer.writeNamedDouble(textSink, IntFormatter.format(11), this.getEndPoint().getX());
		writer.writeNamedDouble(textSink, IntFormatter.format(21), this.getEndPoint().getY());
		writer.writeNamedDouble(textSink, IntFormatter.format(31), this.getEndPoint().getZCoordinate());
		
		writer.writeValue(textSink, this.getOwnerHandle());
	}
}
