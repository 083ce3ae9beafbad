/*
 * Defines a PCL6 command with code 0xB6 that has no attributes. writeCommand emits only its code
 * byte, processAttribute ignores every attribute, and getCommands writes a log line and returns
 * null rather than a list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.util.Logger;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class BeginScanCommand extends Pcl6Command
{
	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB6;

	@Override
	public IGenericList<PathOperand> getCommands()
	{
		Logger.getInstance().writeLine("BeginScanCommand is executed");
		return null;
	}

	@Override
	public String getCommandName()
	{
		return toHexString(COMMAND_CODE);
	}

	@Override
	public void writeCommand(ByteWriter writer)
	{
		// The cast keeps the low eight bits, so 0xB6 (182) is stored as byte -74 with the same bit
		// pattern.
		writer.writeByte((byte)COMMAND_CODE);
	}

	@Override
	protected void processAttribute(Node2 attribute)
	{
		// Do nothing
	}
}
