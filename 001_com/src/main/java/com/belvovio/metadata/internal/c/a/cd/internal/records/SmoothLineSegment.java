/*
 * Adds a rectangle from one attribute to the render context's path, passing true, and writes the
 * record back as that attribute plus an operator byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class SmoothLineSegment extends Pcl6Command
{
	public static final int TypeId = 153;
	private Node point1;

	@Override
	public void execute(RenderContext2 context)
	{
		// No point1 means nothing is added.
		if (point1 == null)
			return;

		// point1 is read as a rectangle and transformed with the current path before being added.
		RectangleF2 rect = transformRect(getRectangleValue(point1), context.getPath());
		rect = rect.copy();
		((GraphicsPath) context.getPath()).addRectangle(rect.copy(), true);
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
		// 0x99 is 153, the TypeId value.
		writer.writeByte((byte)0x99);
	}

	@Override
	protected void processAttribute(Node element)
	{
		// Other attribute types are ignored.
		if (element.getType() == 0x26)
		{
			point1 = element;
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
}
