/*
 * Adds a polyline to the render context's path with addPolyline's flag set to true, and serializes
 * the record back to bytes. point2 and point3 are read as the count and arity of a raw data block.
 * point1 supplies the points only when count, arity or data is missing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.AttributeStreamReader;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class SmoothPolyLineSegment extends Pcl6Command
{
	public static final int TypeId = 157;
	private Node point1;
	private Node point2;
	private Node point3;

	@Override
	public void execute(RenderContext2 context)
	{
		float[] points = null;

		// A block that is present but rejected leaves points null, without falling back to point1.
		if (point2 != null && point3 != null && getData() != null)
		{
			int countValue = getIntValue(point2);
			int arityValue = getIntValue(point3);
			// data must hold 2 or 4 bytes per point
			if (countValue > 0 && (getData().length / countValue == 2 || getData().length / countValue == 4))
			{
				// For count 2 and 8 bytes, 8 / 2 is 4, so 4 values are read, one x and one y for
				// each point.
				points = AttributeStreamReader.readTypedArray(getData(), countValue * 2, arityValue);
			}
		} else if (point1 != null)
		{
			points = getPointValue(point1);
		}

		if (points != null)
		{
			((GraphicsPath) context.getPath()).addPolyline(points, true);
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
		// 0x9D is 157, the TypeId value; data follows the operator byte.
		writer.writeByte((byte)0x9D);

		if (getData() != null)
		{
			writeBytes(getData(), writer);
		}
	}

	@Override
	protected void processAttribute(Node element)
	{
		// Unmatched types are ignored, and a repeated type replaces the earlier element.
		if (element.getType() == 0x29)
		{
			point1 = element;
		} else if (element.getType() == 0x31)
		{
			point2 = element;
		} else if (element.getType() == 0x34)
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
