/*
 * Describes a shape-style entity whose insertion point, normal, thickness, radius, name, angles
 * and scale are held as typed parameters registered under the "AcDbShape" group. The constructor
 * creates and registers each parameter once, and the double and string accessors read and write
 * those same parameter objects. writeBody then emits the common entity data, a group 100 subclass
 * marker, every shape value with its code, and finally the child objects, reading each value
 * through the getters so the output reflects the current parameter state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class DxfCircleEntity extends ExtrudedEntity
{
	private Point3D2 normal;
	private DoubleParameter endAngle;
	private DoubleParameter startAngle;
	private DoubleParameter scale;
	private StringParameter name;
	private DoubleParameter radius;
	private DoubleParameter thickness2;

	public DxfCircleEntity()
	{
		// Every instance of this type gets owner index 35.
		setOwnerIndex(35);
		// Registers the inherited insertion point's coordinates under "AcDbShape" before any
		// shape-specific parameter.
		getInsertionPoint().saveTo("AcDbShape", this);
		thickness2 = (DoubleParameter) ParameterFactory.create(39);
		// setNormal must run before the next line, because getNormal returns whatever this call
		// stored and would otherwise still be null.
		setNormal(Point3D2.of(10, 20, 30));
		getNormal().saveTo("AcDbShape", this);
		radius = (DoubleParameter) ParameterFactory.create(40);
		name = (StringParameter) ParameterFactory.create(2);
		startAngle = (DoubleParameter) ParameterFactory.create(50);
		scale = (DoubleParameter) ParameterFactory.create(41);
		endAngle = (DoubleParameter) ParameterFactory.create(51);
		// The six parameters are registered in code order 39, 40, 2, 50, 41, 51, which is also the
		// order writeBody emits them in.
		addParameter("AcDbShape", thickness2);
		addParameter("AcDbShape", radius);
		addParameter("AcDbShape", name);
		addParameter("AcDbShape", startAngle);
		addParameter("AcDbShape", scale);
		addParameter("AcDbShape", endAngle);
	}

	public final Point3D2 getNormal()
	{
		return normal;
	}

	public final void setNormal(Point3D2 value)
	{
		normal = value;
	}

	public final String getName3()
	{
		return name.getValue();
	}

	public final void setName2(String value)
	{
		name.setValue(value);
	}

	public final double getEndAngle()
	{
		return endAngle.getValue();
	}

	public final void setEndAngle(double value)
	{
		endAngle.setValue(value);
	}

	public final double getStartAngle()
	{
		return startAngle.getValue();
	}

	public final void setStartAngle(double value)
	{
		startAngle.setValue(value);
	}

	public final double getRadius()
	{
		return radius.getValue();
	}

	public final void setRadius(double value)
	{
		radius.setValue(value);
	}

	public final double getThickness2()
	{
		return thickness2.getValue();
	}

	public final void setThickness(double value)
	{
		thickness2.setValue(value);
	}

	public final double getScale()
	{
		return scale.getValue();
	}

	public final void setScale(double value)
	{
		scale.setValue(value);
	}

	@Override
	public void writeBody(DwgObjectWriter writer, DataStream dataStream)
	{
		// Common entity data goes first, so the subclass marker and shape values follow it in the
		// stream.
		writeEntity(writer, dataStream);

		writer.writeSubclassMarker(dataStream, "100", "AcDbShape");

		// Each mapped write below passes this entity's groupCodes, a group code and the
		// "AcDbShape" group name, with the value taken from the matching getter.
		writer.writeMappedDouble(this.groupCodes, dataStream, 39, this.getThickness2(), "AcDbShape");

		// The normal's X, Y and Z go out under 10, 20 and 30, the same codes passed to Point3D2.of
		// in the constructor.
		writer.writeMappedDouble(this.groupCodes, dataStream, 10, this.getNormal().getX(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 20, this.getNormal().getY(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 30, this.getNormal().getZCoordinate(), "AcDbShape");

		writer.writeMappedDouble(this.groupCodes, dataStream, 40, this.getRadius(), "AcDbShape");
		writer.writeMappedString(this.groupCodes, dataStream, 2, this.getName3(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 50, this.getStartAngle(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 41, this.getScale(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 51, this.getEndAngle(), "AcDbShape");

		// The insertion point is written after the shape values and before the children.
		writer.writeMappedDouble(this.groupCodes, dataStream, 210, this.getInsertionPoint().getX(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 220, this.getInsertionPoint().getY(), "AcDbShape");
		writer.writeMappedDouble(this.groupCodes, dataStream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbShape");

		// Children follow all of this entity's own values.
		writer.writeValue(dataStream, getChildren());
	}
}
