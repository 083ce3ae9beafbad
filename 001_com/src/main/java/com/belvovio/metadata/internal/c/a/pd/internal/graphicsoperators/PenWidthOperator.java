/*
 * Sets the pen width in the canvas graphics state from a PenWidth attribute, and writes that
 * attribute back followed by the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class PenWidthOperator extends AttributeOperation {

	public static final int OPCODE = 0x7a;

	private Attribute2 penWidth;

	@Override
	public void execute(ComposerContext context) {
		if(penWidth != null) {
			// The width replaces the previous one outright rather than scaling it. With no
			// PenWidth attribute, the state is left as it is and the context is not cast at all.
			float val = asFloat(penWidth);
			ComposerCanvas composerCanvas = (ComposerCanvas) context;
			composerCanvas.getGraphicsState().setPenWidth(val);
		}
	}

	@Override
	public String getOperatorName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(penWidth, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {
		// Only a PenWidth attribute is kept; any other name is ignored.
		if (attribute.getName().equals(AttributeName.PenWidth))
			this.penWidth = attribute;
	}

	public Attribute2 getPenWidth() {
		return penWidth;
	}

	public void setPenWidth(Attribute2 penWidth) {
		this.penWidth = penWidth;
	}
}
