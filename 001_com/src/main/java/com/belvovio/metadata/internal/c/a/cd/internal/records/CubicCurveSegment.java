/*
 * Adds a cubic curve to the render context's path and serializes the record back to bytes. The
 * points come either from a raw data block described by count and arity, or from three single
 * point attributes. processAttribute fills these fields during parsing, and execute and write read
 * them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AttributeStreamReader;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class CubicCurveSegment extends Pcl6Command
{
	public static final int TypeId = 147;
	private Node point1;
	private Node point2;
	private Node point3;
	private Node count;
	private Node arity;

	@Override
	public void execute(RenderContext2 context)
	{
		float[] points = null;
		// The data block takes priority: when count, arity and data are all present, the point
		// attributes are not consulted, even if the block is then rejected.
		if (count != null && arity != null && getData() != null)
		{
			int countValue = getIntValue(count);
			int arityValue = getIntValue(arity);

			// data must hold 2 or 4 bytes per point
			if (countValue > 0 && (getData().length / countValue == 2 || getData().length / countValue == 4))
			{
				// The check uses integer division: 12 bytes with count 3 gives 4 and passes, while
				// count 2 gives 6 and leaves points null, so nothing is added. The call reads 2 *
				// countValue values, one x and one y per point, and passes arity through to the
				// reader.
				points = AttributeStreamReader.readTypedArray(getData(), 2 * countValue, arityValue);
			}
		} else if (point1 == null || point2 == null || point3 == null)
		{
			return;
		} else
		{
			// Fallback layout is [x1, y1, x2, y2, x3, y3].
			points = new float[6];
			float[] p = getPointValue(point1);
			points[0] = p[0];
			points[1] = p[1];

			p = getPointValue(point2);
			points[2] = p[0];
			points[3] = p[1];

			p = getPointValue(point3);
			points[4] = p[0];
			points[5] = p[1];
		}

		if (points != null)
		{
			// SmoothCubicCurveSegment makes the same call with true; the two classes differ only
			// in this argument, TypeId and the operator byte.
			context.getPath().addCurve(points, false);
		}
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
		writeAttribute(count, writer);
		writeAttribute(arity, writer);
		// 0x93 is 147, the TypeId value; the raw data block, when present, follows the operator
		// byte.
		writer.writeByte((byte)0x93);

		if (getData() != null)
		{
			writeBytes(getData(), writer);
		}
	}

	@Override
	protected void processAttribute(Node element)
	{
		if (element.getType() == 0x35)
		{
			point1 = element;
		} else if (element.getType() == 0x36)
		{
			point2 = element;
		} else if (element.getType() == 0x29)
		{
			point3 = element;
		} else if (element.getType() == 0x31)
		{
			count = element;
		} else if (element.getType() == 0x34)
		{
			arity = element;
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

	public final Node getCount()
	{
		return count;
	}

	public final void setCount(Node value)
	{
		count = value;
	}

	public final Node getArity()
	{
		return arity;
	}

	public final void setArity(Node value)
	{
		arity = value;
	}
}
