/*
 * Represents a record with no attributes; it writes a single operator byte and reports a fixed
 * path operand list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.vendor.printing.pcl.internal.operands.PathOperand;
import com.belvovio.metadata.internal.vendor.printing.pcl.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.attributes.internal.fields.PolygonMode;
import com.belvovio.metadata.internal.vendor.printing.pcl.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.vendor.printing.pcl.system.collections.Generic.List;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class ClosePathSegment extends Pcl6Command
{
	public static final int TypeId = 132;

	/**
	 * Every element is ignored, so this record never carries attribute state.
	 */
	@Override
	protected void processAttribute(Node element)
	{
	}

	@Override
	public IGenericList<PathOperand> getCommands()
	{
		// A fresh one-item list is built on each call, holding a PolygonMode set to mode 1.
		IGenericList list = new List<>();
		PolygonMode p = new PolygonMode();
		p.setMode(1);
		list.addItem(p);

		return list;
	}

	@Override
	public String getName()
	{
		return toHexString(TypeId);
	}

	@Override
	public void write(ByteWriter writer)
	{
		// 0x84 is 132, the TypeId value, and nothing else is written.
		writer.writeByte((byte)0x84);
	}
}
