/*
 * A trace entity built from four points, a normal and a thickness, each tied to parameters saved
 * under "AcDbTrace". The constructor creates start, secondStart, secondEnd and end with codes
 * 10/20/30, 11/21/31, 12/22/32 and 13/23/33, and the thickness with code 39. writeBody emits the
 * common entity data, the group 100 marker, the four points in code order, then the thickness and
 * the normal, and finally the children. The point setters only swap fields, but writeBody reads
 * those fields, so a replaced point is what gets written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class DxfTraceEntity extends CadEntity
{
	/**
	 * The field initializer runs before the constructor body, so the normal already exists when
	 * the constructor calls saveTo on it.
	 */
	private Point3D2 normal = Point3D2.of(210, 220, 230);
	private Point3D2 start;
	private Point3D2 end;
	private Point3D2 secondStart;
	private final DoubleParameter thickness3;
	private Point3D2 secondEnd;

	public DxfTraceEntity()
	{
		normal.saveTo("AcDbTrace", this);

		start = Point3D2.of(10, 20, 30);
		start.saveTo("AcDbTrace", this);

		secondStart = Point3D2.of(11, 21, 31);
		secondStart.saveTo("AcDbTrace", this);

		secondEnd = Point3D2.of(12, 22, 32);
		secondEnd.saveTo("AcDbTrace", this);

		// end takes the 13/23/33 codes, and writeBody emits it after secondEnd to keep the codes
		// ascending.
		end = Point3D2.of(13, 23, 33);
		end.saveTo("AcDbTrace", this);

		thickness3 = (DoubleParameter) ParameterFactory.createNamed(39, this, "AcDbTrace");
		setOwnerIndex(36);
	}

	public final Point3D2 getNormal()
	{
		return normal;
	}

	public final void setNormal(Point3D2 value)
	{
		normal = value;
	}

	public final Point3D2 getStart()
	{
		return start;
	}

	public final void setStart(Point3D2 value)
	{
		start = value;
	}

	public final Point3D2 getEnd()
	{
		return end;
	}

	public final void setEnd(Point3D2 value)
	{
		end = value;
	}

	public final Point3D2 getSecondStart()
	{
		return secondStart;
	}

	public final void setSecondStart(Point3D2 value)
	{
		secondStart = value;
	}

	public final double getThickness3()
	{
		return thickness3.getValue();
	}

	public final void setThickness(double value)
	{
		thickness3.setValue(value);
	}

	public final Point3D2 getSecondEnd()
	{
		return secondEnd;
	}

	public final void setSecondEnd(Point3D2 value)
	{
		secondEnd = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public void writeBody(DwgObjectWriter writer, DataStream dataStream)
	{
		// Common entity data precedes the subclass marker and the trace values.
		writeEntity(writer, dataStream);

		writer.writeSubclassMarker(dataStream, "100", "AcDbTrace");

		// Each point is written as X, Y, Z under its own codes; for secondEnd these are 12, 22 and
		// 32.
		writer.writeMappedDouble(this.groupCodes, dataStream, 10, this.start.getX(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 20, this.start.getY(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 30, this.start.getZCoordinate(), "AcDbTrace");

		writer.writeMappedDouble(this.groupCodes, dataStream, 11, this.secondStart.getX(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 21, this.secondStart.getY(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 31, this.secondStart.getZCoordinate(), "AcDbTrace");

		writer.writeMappedDouble(this.groupCodes, dataStream, 12, this.secondEnd.getX(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 22, this.secondEnd.getY(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 32, this.secondEnd.getZCoordinate(), "AcDbTrace");

		writer.writeMappedDouble(this.groupCodes, dataStream, 13, this.end.getX(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 23, this.end.getY(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 33, this.end.getZCoordinate(), "AcDbTrace");

		// The thickness is read through the getter, so the output reflects the registered
		// parameter's current value.
		writer.writeMappedDouble(this.groupCodes, dataStream, 39, this.getThickness3(), "AcDbTrace");

		writer.writeMappedDouble(this.groupCodes, dataStream, 210, this.normal.getX(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 220, this.normal.getY(), "AcDbTrace");
		writer.writeMappedDouble(this.groupCodes, dataStream, 230, this.normal.getZCoordinate(), "AcDbTrace");

		// Children are written last, after the normal.
		writer.writeValue(dataStream, getChildren());
	}
}
