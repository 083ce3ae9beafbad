/*
 * Marks the start of a scan. It keeps no attributes, so write emits only the opcode byte and
 * addAttribute discards what it is given.
 */
package com.belvovio.metadata.internal.pcl.command;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.element.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class BeginScanCommand extends AttributeOperation {
	
	public static final int BEGIN_SCAN_OPCODE = 0xB6;

	
	@Override
	public List<Element2> getCommands() {
	
		// Prints a line to standard output and returns null instead of a list, so callers receive
		// no elements.
		System.out.println("BeginScanCommand is executed");
		
		return null;
	}

	@Override
	public String getOpcodeText() {
		return toHex(BEGIN_SCAN_OPCODE);
	}
	
	@Override
	public void write(DataOutput output) throws IOException {
		output.writeByte(0xB6);
	}
	
	@Override
	protected void addAttribute(Attribute2 attr) {
	}
}
