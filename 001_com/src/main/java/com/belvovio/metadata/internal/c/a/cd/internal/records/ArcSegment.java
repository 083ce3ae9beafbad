/*
 * Adds an arc to the render context's path and serializes the same record back to bytes.
 * processAttribute fills the four Node fields by attribute type during parsing. execute reads
 * those fields, and write emits them before the operator byte, so the fields must be set before
 * execute or write runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class ArcSegment extends Pcl6Command
{
	public static final int TypeId = 145;
	private Node point1;
	private Node point2;
	private Node point3;
	private Node flag;

	@Override
	public void execute(RenderContext2 context)
	{
		// All three points are required, and if any is missing nothing is added; the flag is
		// optional.
		if (point1 == null || point2 == null || point3 == null)
			return;

		RectangleF2 rectangleF = transformRect(getRectangleValue(point1), context.getPath());
		rectangleF = rectangleF.copy();

		float[] p2 = getPointValue(point2);
		float[] p3 = getPointValue(point3);
		boolean isFlagZero = false;
		// isFlagZero is true only for a present flag whose value is 0; an absent flag, or a value
		// such as 1, leaves it false.
		if (flag != null && getIntValue(flag) == 0)
		{
			isFlagZero = true;
		}

		((GraphicsPath) context.getPath()).addArc(rectangleF.copy(),
		  	new FloatPoint(p2[0], p2[1]), new FloatPoint(p3[0], p3[1]), isFlagZero);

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
		writeAttribute(flag, writer);
		// 0x91 is 145, the same value as TypeId.
		writer.writeByte((byte)0x91);
	}

	@Override
	protected void processAttribute(Node element)
	{
		// Unmatched types are ignored, and a repeated type replaces the earlier element; 51 is
		// 0x33.
		if (element.getType() == 0x26)
		{
			point1 = element;
		} else if (element.getType() == 51)
		{
			point2 = element;
		} else if (element.getType() == 0x29)
		{
			point3 = element;
		} else if (element.getType() == 0x25)
		{
			flag = element;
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

	public final Node getFlag()
	{
		return flag;
	}

	public final void setFlag(Node value)
	{
		flag = value;
	}
}
