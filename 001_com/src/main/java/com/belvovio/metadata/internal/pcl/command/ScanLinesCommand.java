/*
 * Carries one attribute, the scan line count, for serialization. addAttribute keeps it, write
 * emits it followed by the opcode byte, and getCommands returns null, so the command yields no
 * elements.
 */
package com.belvovio.metadata.internal.pcl.command;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.element.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class ScanLinesCommand extends AttributeOperation {
	
	public static final int SCAN_LINES_OPCODE = 0xB9;

	
	private Attribute2 numberOfScanLines;

	@Override
	public List<Element2> getCommands() {
		return null;
	}
	
	@Override
	public String getOpcodeText() {
		return toHex(SCAN_LINES_OPCODE);
	}
	
	@Override
	public void write(DataOutput output) throws IOException {
		// The attribute goes before the opcode, the same order the other commands use. When it was
		// never set, writeAttribute receives null.
		writeAttribute(numberOfScanLines, output);
		output.writeByte(0xB9);
	}

	@Override
	protected void addAttribute(Attribute2 attr) {
		// Only this name is stored; a repeated one replaces the earlier attribute.
		if (attr.getName().equals(AttributeName.NumberOfScanLines)) {
			numberOfScanLines = attr;
		}
	}

	public Attribute2 getNumberOfScanLines() {
		return numberOfScanLines;
	}

	public void setNumberOfScanLines(Attribute2 numberOfScanLines) {
		this.numberOfScanLines = numberOfScanLines;
	}

}
