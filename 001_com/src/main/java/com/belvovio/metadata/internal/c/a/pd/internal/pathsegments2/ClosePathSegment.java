/*
 * Closes a path and takes no attributes. Drawing is expressed as a command list, and serialization
 * is a single opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.pd.internal.hpgl.PolygonMode;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emits a single polygon-mode command with mode 0.
 */
public class ClosePathSegment extends AttributeOperation {
	public static final int OPCODE = 0x85;

	/**
	 * Every attribute is ignored, since this operation carries no parameters.
	 */
	@Override
	protected void execute(Attribute2 attribute) {
	}

	@Override
	public List<Element2> getCommands() {
		
		// A fresh list is built on each call, so a caller may modify it without affecting later
		// calls.
		List<Element2> commands = new ArrayList<Element2>();
		PolygonMode closePolygonCommand = new PolygonMode();
		closePolygonCommand.setMode(0);
		commands.add(closePolygonCommand);
		
		return commands;
	}

	@Override
	public String getOpcodeName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {
		// Only the opcode is written, as a literal that must stay equal to OPCODE.
		output.writeByte((byte)0x85);
	}
}
