/*
 * Models a circle entity whose values live in group-coded parameter objects registered under the
 * AcDbCircle subclass, and writes them out in a fixed group-code order. The no-argument
 * constructor builds and registers every parameter, and the other constructor runs it first and
 * then fills in center and radius. writeBody emits the common entity data, then writeProperties,
 * then the child list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class Circle3 extends ExtrudedEntity {
	/**
	 * Point whose coordinates are registered with the entity in the constructor; the two-argument
	 * constructor writes into this object instead of replacing it.
	 */
	private Point3D2 center;
	/**
	 * Holds the radius itself: getRadius and setRadius go through it, so the registered parameter
	 * and the accessors share one value.
	 */
	private final DoubleParameter radiusTag;

	@Override
	public int getTypeCode() {
		return 18;
	}

	private ShortParameter colorTag;

	public final ShortParameter getColorTag() {
		return colorTag;
	}

	public final void setColorTag(ShortParameter value) {
		colorTag = value;
	}

	private StringParameter linetypeTag;

	public final StringParameter getLinetypeTag() {
		return linetypeTag;
	}

	public final void setLinetypeTag(StringParameter value) {
		linetypeTag = value;
	}

	protected DoubleParameter thicknessTag;

	public final Point3D2 getStartPoint() {
		return center;
	}

	/**
	 * Only swaps the field; unlike the constructor, it does not call saveTo on the new point.
	 */
	public final void setStartPoint(Point3D2 value) {
		center = value;
	}

	public final double getRadius() {
		return radiusTag.getValue();
	}

	public final void setRadius(double value) {
		radiusTag.setValue(value);
	}

	public final double getThickness4() {
		return thicknessTag.getValue();
	}

	public final void setThickness(double value) {
		thicknessTag.setValue(value);
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Registration order under AcDbCircle is insertion point, color, linetype, then thickness,
	 * center and radius, with thickness and radius both starting at 0.0.
	 */
	public Circle3() {
		setOwnerIndex(51);

		getInsertionPoint().saveTo("AcDbCircle", this);

		setColorTag((ShortParameter) ParameterFactory.create(62, this, "AcDbCircle"));

		setLinetypeTag(((StringParameter) ParameterFactory.create(6, this, "AcDbCircle")));

		thicknessTag = new DoubleParameter(39, 1, 0.0);

		center = Point3D2.of(10, 20, 30);
		radiusTag = new DoubleParameter(40, 1, 0.0);

		addParameter("AcDbCircle", thicknessTag);
		center.saveTo("AcDbCircle", this);
		addParameter("AcDbCircle", radiusTag);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="Circle3"/> class.
	/// </summary>
	/// <param name="centerPoint">The circle center point.</param>
	/// <param name="radius">The radius of the circle.</param>
	public Circle3(Point3D2 centerPoint, double radius) {
		// Java requires this() to come first, so the null check runs only after the default
		// parameters exist.
		this();
		if (centerPoint == null) {
			throw new ArgumentNullException("centerPoint");
		}
		// Copying coordinates keeps the registered center object: with point (1, 2, 3) and radius
		// 5, center ends as (1, 2, 3) and radiusTag holds 5.
		center.getXProperty().setValue(centerPoint.getX());
		center.getYProperty().setValue(centerPoint.getY());
		center.getZBinding().setValue(centerPoint.getZCoordinate());
		setRadius(radius);
	}

	/**
	 * Thickness and the insertion point values go through writeMappedDouble with groupCodeMap,
	 * while center and radius go through writeTaggedDouble with codes formatted in the invariant
	 * culture.
	 */
	public final void writeProperties(DwgObjectWriter writer, DataStream stream) {
		writer.writeSubclass(stream, "100", "AcDbCircle");

		writer.writeValue(stream, getColorTag());
		writer.writeValue(stream, getLinetypeTag());

		//Thickness
		writer.writeMappedDouble(groupCodeMap, stream, 39, getThickness4(), "AcDbCircle");

		//Center Point X
		writer.writeTaggedDouble(stream, IntFormatter.format(10, CultureInfo.invariant()), center.getX());

		//Center Point Y
		writer.writeTaggedDouble(stream, IntFormatter.format(20, CultureInfo.invariant()), center.getY());

		//Center Point Z
		writer.writeTaggedDouble(stream, IntFormatter.format(30, CultureInfo.invariant()), center.getZCoordinate());

		//Radius
		writer.writeTaggedDouble(stream, IntFormatter.format(40, CultureInfo.invariant()), getRadius());


		//Normal Point X
		writer.writeMappedDouble(groupCodeMap, stream, 210, getInsertionPoint().getX(), "AcDbCircle");

		//Normal Point Y
		writer.writeMappedDouble(groupCodeMap, stream, 220, getInsertionPoint().getY(), "AcDbCircle");

		//Normal Point Z
		writer.writeMappedDouble(groupCodeMap, stream, 230, getInsertionPoint().getZCoordinate(), "AcDbCircle");
	}

	@Override
	public void writeBody(DwgObjectWriter writer, DataStream stream) {
		// Common entity data comes before the AcDbCircle block and the children after it, so
		// reordering these calls changes the stream layout.
		writeEntity(writer, stream);
		writeProperties(writer, stream);
		writer.writeValue(stream, getChildren());
	}
}
