/*
 * Reads image data through one element. getCommands hands back a single ReadImageElement, and
 * write emits only the opcode byte, because addAttribute stores nothing.
 */
package com.belvovio.metadata.internal.pcl.command;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.element.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageelement.ReadImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadImageCommand extends AttributeOperation {
	
	public static final int READ_IMAGE_OPCODE = 0xB2;

	public ReadImageCommand() {
	}
	
	@Override
	public List<Element2> getCommands() {
		// A new list and a new element are built on every call, so a caller can change the
		// returned list without affecting later calls.
		List<Element2> commands = new ArrayList<Element2>();
		commands.add(new ReadImageElement());
		return commands;
	}

	@Override
	public String getOpcodeText() {
		return toHex(READ_IMAGE_OPCODE);
	}
	
	@Override
	public void write(DataOutput output) throws IOException {
		output.writeByte(0xB2);
	}
	
	/**
	 * Every attribute is ignored, so one given to this command never reaches the output.
	 */
	@Override
	protected void addAttribute(Attribute2 attr) {
	}

}
