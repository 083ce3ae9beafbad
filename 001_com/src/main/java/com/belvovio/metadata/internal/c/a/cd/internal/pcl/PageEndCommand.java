/*
 * Defines the PCL6 command with code 0xB5, which tells the renderer to finish the current page
 * when it is executed. It has no attributes, so writing it emits only the code byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/**
 * End page
 *
 */
public class PageEndCommand extends Pcl6Command
{
	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB5;

	/**
	 * The cast assumes the context is a TextRenderer, and any other RenderContext2 makes execute
	 * throw ClassCastException.
	 */
	@Override
	public void execute(RenderContext2 context)
	{
		((TextRenderer)context).endPage();
	}

	@Override
	public String getCommandName()
	{
		return toHexString(COMMAND_CODE);
	}

	@Override
	public void writeCommand(ByteWriter writer)
	{
		writer.writeByte((byte)COMMAND_CODE);
	}

	@Override
	protected void processAttribute(Node2 attribute)
	{
		// Do nothing
	}
}
