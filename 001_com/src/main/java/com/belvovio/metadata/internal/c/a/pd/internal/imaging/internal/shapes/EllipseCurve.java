package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.BlockReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/** Represents ellipse curve */
public class EllipseCurve extends ShapeElement
{
	private float rotation;
	
	/** Gets the start point.
	  <value>The start point.</value>*/
	public final Vector3 getStartPoint() {
		return this.startPoint;
	}
	/** Sets the start point.
	  <value>The start point.</value>*/
	public final void setStartPoint(Vector3 value) {
		this.startPoint = value;
	}
	private Vector3 startPoint;
	
	/** Gets the start angle.
	  <value>The start angle.</value>*/
	public final float getStartAngle() {
		return this.startAngle;
	}
	/** Sets the start angle.
	  <value>The start angle.</value>*/
	public final void setStartAngle(float value) {
		this.startAngle = value;
	}
	private float startAngle;
	
	/** Gets the end angle.
	  <value>The end angle.</value>*/
	public final float getEndAngle() {
		return this.endAngle;
	}
	/** Sets the end angle.
	  <value>The end angle.</value>*/
	public final void setEndAngle(float value) {
		this.endAngle = value;
	}
	private float endAngle;
	
	/** Gets the control point.
	  <value>The control point.</value>*/
	public final Vector3 getControlPoint() {
		return this.controlPoint;
	}
	/** Sets the control point.
	  <value>The control point.</value>*/
	public final void setControlPoint(Vector3 value) {
		this.controlPoint = value;
	}
	private Vector3 controlPoint;
	
	/** Gets the end point.
	  <value>The end point.</value>*/
	public final Vector3 getEndPoint() {
		return this.endPoint;
	}
	/** Sets the end point.
	  <value>The end point.</value>*/
	public final void setEndPoint(Vector3 value) {
		this.endPoint = value;
	}
	private Vector3 endPoint;
	
	/** Gets the label.
	  <value>The label.</value>*/
	public final String getLabel() {
		return this.label;
	}
	/** Sets the label.
	  <value>The label.</value>*/
	public final void setLabel(String value) {
		this.label = value;
	}
	private String label;
	
	/** Gets the length.
	  <value>The length.</value>*/
	public final float getLength() {
		return this.length;
	}
	/** Sets the length.
	  <value>The length.</value>*/
	public final void setLength(float value) {
		this.length = value;
	}
	private float length;

	/** Gets the rotation.
	  <value>The rotation.</value>*/
	public final float getRotation() {
		return this.rotation;
	}
	/** Sets the rotation.
	  <value>The rotation.</value>*/
	public final void setRotation(float value) {
		this.rotation = value;
	}
	
	/**
	 * Gets the scaled end point.
	 * @return The scaled end point.
	 */
	public final Vector3 getScaledEndPoint()
	{		
		// Divides each coordinate by the length, giving a unit vector when the length is nonzero.
		// With an end point at the origin the length is zero, so the result is NaN or infinite.
		return new Vector3(this.getEndPoint().getX() / this.getLength(), this.getEndPoint().getY() / this.getLength(), this.getEndPoint().getZ() / this.getLength(), 1.0);
	}

	/**
	  Gets the clockwise direction
	  <value>The direction.</value>*/
	public final boolean isClockwise() {
		return this.clockwise;
	}
	/**
	  Sets the direction
	  <value>The direction.</value>*/
	public final void setClockwise(boolean value) {
		this.clockwise = value;
	}
	private boolean clockwise;
	
	/**
	 * Gets the children.
	 * @return The children.
	 */
	private ObjectList<Point3D2> children = new ObjectList<Point3D2>();
	public final ObjectList<Point3D2> getChildren()
	{
		return this.children;
	}
	public final void setChildren(ObjectList<Point3D2> value)
	{
		this.children = value;
	}

	/**
	  Gets the name of the type.*/
	@Override
	public String getTypeName()
	{
		return "ellipse-curve";
	}

	/** Initializes the specified name.
	 * @param name The name.
	 * @param attributes The attributes.
	 * @param values The values.
	*/
	@Override
	public void initialize(String name, IntSet attributes, FloatList values, ObjectList<String> wrappedAttributes)
	{
		super.initialize(name, attributes, values, wrappedAttributes);
		// At least ten values are required: start, control and end points as x, y, z triples, then
		// the rotation. Fewer throws on access.
		this.startPoint = new Vector3(values.elementAt(0), values.elementAt(1), values.elementAt(2), 1.0);
		this.controlPoint = new Vector3(values.elementAt(3), values.elementAt(4), values.elementAt(5), 1.0);
		this.endPoint = new Vector3(values.elementAt(6), values.elementAt(7), values.elementAt(8), 1.0);
		rotation = values.elementAt(9);
		// With more than ten values, index 11 must also exist. Otherwise the curve defaults to a
		// full turn from 0 to 2*PI.
		if (values.size() > 10)
		{
			startAngle = values.elementAt(10);
			endAngle = values.elementAt(11);
		}
		else
		{
			startAngle = 0;
			endAngle = (float) Math.PI * 2;
		}

		// The length is the end point's distance from the origin. For example, an end point (3, 4,
		// 0) gives length 5.
		length = (float) Vector3.distance(new Vector3(0.0, 0.0, 0.0, 1.0), this.endPoint);
	}

	/**
	  Transforms according the specified transformation block.*/
	@Override
	public void transform(BlockReference transformationBlock)
	{
		super.transform(transformationBlock);
		// Only the start point is shifted by the insertion point. The control point and end point
		// are left as they are.
		Point3D point = transformationBlock.getInsertionPoint4();
		this.startPoint.setX(this.startPoint.getX() + (float)point.getX());
		this.startPoint.setY(this.startPoint.getY() + (float)point.getY());
		this.startPoint.setZ(this.startPoint.getZ() + (float)point.getZCoordinate());
	}

	/** Formats the operand.
	 * @param operand The operand.
	 * @return Formatted operand
	*/
	@Override
	protected String formatOperand(Object operand)
	{
		if (ValueConverter.isInstanceOf(operand, Direction.class))
			return operand == Direction.Forward ? "I" : "reverse_v";

		return super.formatOperand(operand);
	}

	/**
	  Indicates whether the current object is equal to another object of the same type.*/
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		EllipseCurve ellipseCurve = ValueConverter.tryCast(obj, EllipseCurve.class);
		if (ellipseCurve == null)
			return false;

		// Floats are compared exactly, so tiny rounding differences make two curves unequal. The
		// clockwise flag, rotation aside, and the children list are not compared.
		return this.rotation == ellipseCurve.rotation
			&& Vector3.areEqual(this.startPoint, ellipseCurve.startPoint)
			&& Vector3.areEqual(this.controlPoint, ellipseCurve.controlPoint)
			&& Vector3.areEqual(this.endPoint, ellipseCurve.endPoint) && StringHelper.equalsNullSafe(this.label, ellipseCurve.label)
			&& this.length == ellipseCurve.length
			&& this.startAngle == ellipseCurve.startAngle && this.endAngle == ellipseCurve.endAngle;
	}

	/**
	  Returns a hash code for this instance.*/
	@Override
	public int hashCode()
	{
		// Uses only the base class hash, which stays consistent with the stricter equals above.
		return super.hashCode();
	}
}
