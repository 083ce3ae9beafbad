package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOffCommand;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/**
 * ListProvidingCommand.
 *
 */
public class ListProvidingCommand extends Pcl6Command
{
	/**
	 * Command code.
	 */
	public static final int COMMAND_CODE = 0xB2;

	/**
	 * Returns the list of commands for this command.
	 *
	 */
	@Override
	public IGenericList<PathOperand> getCommands()
	{
		// A fresh one-element list is built on every call, so callers each get their own list
		// holding a new RasterFlagOffCommand.
		IGenericList<PathOperand> list = new List<PathOperand>();
		list.addItem(new RasterFlagOffCommand());
		return list;
	}

	/**
	 * Returns command name.
	 *
	 */
	@Override
	public String getCommandName()
	{
		return toHexString(COMMAND_CODE);
	}

	/**
	 * Writes command.
	 * This command doesn't have any attributes.
	 *
	 * @param writer ByteWriter to write attributes to.
	 */
	@Override
	public void writeCommand(ByteWriter writer)
	{
		writer.writeByte((byte)COMMAND_CODE);
	}

	/**
	 * Processes attributes of this command.
	 * This command has no attributes, so this method is trivial.
	 *
	 * @param attribute Node2 object containing attribute data.
	 */
	@Override
	protected void processAttribute(Node2 attribute)
	{
	}
}
