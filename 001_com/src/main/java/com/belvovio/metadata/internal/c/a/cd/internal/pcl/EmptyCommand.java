/*
 * Defines a PCL6 command with code 0xB8 that has no attributes and no sub-commands. getCommands
 * returns null, processAttribute drops whatever it is given, and writeCommand outputs only the
 * code byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class EmptyCommand extends Pcl6Command
{
	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB8;

	@Override
	public IGenericList<PathOperand> getCommands()
	{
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
		// Only the single code byte is written, because no attribute fields exist to come before
		// it.
		writer.writeByte((byte)COMMAND_CODE);
	}

	@Override
	protected void processAttribute(Node2 attribute)
	{
	}
}
