/*
 * Queues one block of raster rows on the composer's raster writer. Attributes are stored by name
 * through addAttribute. execute needs the compression mode, start line and block height, and it
 * sets the raster pixel encoding from the mode. Only when data is attached does it pad rows up to
 * the block's start and queue a RasterBlock. write emits the five attributes in a fixed order,
 * then the opcode byte.
 */
package com.belvovio.metadata.internal.pcl.command;

import com.belvovio.metadata.internal.c.a.pd.internal.raster.CompressionMode;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6RasterWriter;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;

public class BeginRasterCommand extends AttributeOperation {
	
	public static final int BEGIN_RASTER_OPCODE = 0xB1;
	
	private Attribute2 startLine;
	private Attribute2 blockHeight;
	private Attribute2 compressMode;
	private Attribute2 padBytesMultiple;
	private Attribute2 blockByteLength;
		

	@Override
	public void execute(ComposerContext composer) {
		// The pad multiple and block byte length are optional. Without the three required
		// attributes, execute changes nothing.
		if (compressMode == null || startLine == null || blockHeight == null) {
			return;	
		}
		
		CompressionMode mode = CompressionMode.fromCode(asInt(compressMode));
		// The encoding is the mode's ordinal, and it is set before the data check. A block with no
		// data still changes the raster encoding.
		composer.getRaster().setPixelEncoding(mode.ordinal());
		int rowNum = asInt(startLine);
		int rowCount = asInt(blockHeight);

		if (getData() != null) {
			// The cast requires the raster to be a Pcl6RasterWriter.
			Pcl6RasterWriter raster = (Pcl6RasterWriter)composer.getRaster();
			// fill the gap up to the block's start line
			if (mode != CompressionMode.JPEG && rowNum != raster.getTotalBytes()) {
				// The fill count is the start line minus getTotalBytes(): a start line of 10 with
				// 6 reported gives fillRows(4). JPEG blocks never take this step.
				composer.getRaster().fillRows(rowNum - raster.getTotalBytes());
			}
							
			RasterBlock block = new RasterBlock(getData(), rowCount, mode, rowNum);
			if (padBytesMultiple != null) {
				int pad = asInt(padBytesMultiple);
				block.setPadBytesMultiple(pad);
				// A pad other than 4 prints a message to standard output, but the value has
				// already been set on the block.
				if (pad != 4) {
					System.out.println("PCL6 ratser: PadBytesMultiple = " + pad);
				}
			}
			// Queued after any fill, so the filler rows come before this block.
			raster.queueRow(block);
		}
	}
	
	@Override
	public String getOpcodeText() {
		return toHex(BEGIN_RASTER_OPCODE);
	} 

	@Override
	public void write(DataOutput output) throws IOException {
		// Absent optional attributes are passed to writeAttribute as null in the same positions.
		writeAttribute(startLine, output);
		writeAttribute(blockHeight, output);
		writeAttribute(compressMode, output);
		writeAttribute(padBytesMultiple, output);
		writeAttribute(blockByteLength, output);
		output.writeByte(0xB1);
	}
	
	@Override
	protected void addAttribute(Attribute2 attr) {
		// A repeated name replaces the earlier attribute, and names not matched here are ignored.
		if (attr.getName().equals(AttributeName.StartLine)) startLine = attr;
		else if (attr.getName().equals(AttributeName.BlockHeight)) blockHeight = attr;
		else if (attr.getName().equals(AttributeName.CompressMode)) compressMode = attr;
		else if (attr.getName().equals(AttributeName.PadBytesMultiple)) padBytesMultiple = attr;
		else if (attr.getName().equals(AttributeName.BlockByteLength)) blockByteLength = attr;
	}

	public Attribute2 getStartLine() {
		return startLine;
	}

	public void setStartLine(Attribute2 startLine) {
		this.startLine = startLine;
	}

	public Attribute2 getBlockHeight() {
		return blockHeight;
	}

	public void setBlockHeight(Attribute2 blockHeight) {
		this.blockHeight = blockHeight;
	}

	public Attribute2 getCompressMode() {
		return compressMode;
	}

	public void setCompressMode(Attribute2 compressMode) {
		this.compressMode = compressMode;
	}
	
	public Attribute2 getPadBytesMultiple() {
		return padBytesMultiple;
	}

	public void setPadBytesMultiple(Attribute2 padBytesMultiple) {
		this.padBytesMultiple = padBytesMultiple;
	}

	public Attribute2 getBlockByteLength() {
		return blockByteLength;
	}

	public void setBlockByteLength(Attribute2 blockByteLength) {
		this.blockByteLength = blockByteLength;
	}
}
