/*
 * Adds a quadratic segment to the render context's path and writes the record back to bytes.
 * processAttribute stores three Node fields by attribute type. execute turns point1 into a
 * transformed rectangle and point2 and point3 into FloatPoints for addQuadraticArc, and write
 * emits the three fields before the operator byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class QuadraticCurveSegment extends Pcl6Command
{
	public static final int TypeId = 150;
	private Node point1;
	private Node point2;
	private Node point3;

	@Override
	public void execute(RenderContext2 context)
	{
		// Any missing point makes the record add nothing.
		if (point1 == null || point2 == null || point3 == null)
			return;

		RectangleF2 rectangleF = transformRect(getRectangleValue(point1), context.getPath());
		rectangleF = rectangleF.copy();

		// Only the first two entries of each point value are used; the call below passes false,
		// where SmoothQuadraticCurveSegment passes true.
		float[] p2 = getPointValue(point2);
		float[] p3 = getPointValue(point3);

		((GraphicsPath) context.getPath()).addQuadraticArc(rectangleF.copy(),
			new FloatPoint(p2[0], p2[1]), new FloatPoint(p3[0], p3[1]), false);

	}

	@Override
	public String getName()
	{
		return toHexString(TypeId);
	}

	@Override
	public void write(ByteWriter writer)
	{
		writeAttribute(point1, writer);
		writeAttribute(point2, writer);
		writeAttribute(point3, writer);
		// 0x96 is 150, the TypeId value.
		writer.writeByte((byte)0x96);
	}

	@Override
	protected void processAttribute(Node element)
	{
		// 51 is 0x33; unmatched types are ignored, and a repeated type replaces the earlier
		// element.
		if (element.getType() == 0x26)
		{
			point1 = element;
		} else if (element.getType() == 51)
		{
			point2 = element;
		} else if (element.getType() == 0x29)
		{
			point3 = element;
		}
	}

	public final Node getPoint1()
	{
		return point1;
	}

	public final void setPoint1(Node value)
	{
		point1 = value;
	}

	public final Node getPoint2()
	{
		return point2;
	}

	public final void setPoint2(Node value)
	{
		point2 = value;
	}

	public final Node getPoint3()
	{
		return point3;
	}

	public final void setPoint3(Node value)
	{
		point3 = value;
	}
}
