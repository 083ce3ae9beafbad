/*
 * Defines a PCL6 command with code 0xB9 that holds at most one attribute, kept in operand.
 * processAttribute fills that field while parsing, the accessors let callers read or replace it,
 * and writeCommand writes it ahead of the code byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class OptionalOperandCommand extends Pcl6Command
{
	/**
	 * Command code
	 */
	public static final int COMMAND_CODE = 0xB9;

	/**
	 * Stays null until an attribute with id 70 arrives or setOperand is called.
	 */
	private Node2 operand;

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

	/**
	 * Writes command to writer.
	 *
	 * @param writer Output writer to write data to.
	 */
	@Override
	public void writeCommand(ByteWriter writer)
	{
		writeAttribute(operand, writer);
		writer.writeByte((byte)COMMAND_CODE);
	}

	/**
	 * Attributes with any other id are dropped, and a second id-70 attribute replaces the first.
	 */
	@Override
	protected void processAttribute(Node2 attribute)
	{
		// Match the attribute by its id
		if (attribute.getId() == 70)
			operand = attribute;
	}

	public final Node2 getOperand()
	{
		return operand;
	}

	public final void setOperand(Node2 value)
	{
		operand = value;
	}
}
