/*
 * Applies a fill-mode attribute to the canvas graphics state and writes it back out. setAttribute
 * keeps the FillMode attribute, execute turns its integer into a fill rule on the ComposerCanvas,
 * and write emits the attribute followed by the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class FillModeOperator extends AttributeOperation {
	
	public static final int OPCODE = 0x6e;
	
	private Attribute2 fillMode;
	
	@Override
	public void execute(ComposerContext context) {
		ComposerCanvas canvas = (ComposerCanvas)context;
		
		if(fillMode != null) {
			
			// Only the value 1 selects even-odd; every other value, including 0 or a negative,
			// falls through to winding.
			int fillModeIndex = asInt(fillMode);
			
			if(fillModeIndex == 0x1) {
				
				canvas.getGraphicsState().setFillRule(FillRule.evenodd);
				
			}else {
				
				canvas.getGraphicsState().setFillRule(FillRule.winding);

			}
			
		}
			

		
	}

	@Override
	public String getOperatorName() {
		
		return toHex(OPCODE);
		
	}
	
	@Override
	public void write(DataOutput output)
	throws IOException {
		// Order matters here: the attribute bytes go first and the opcode byte last.
		writeAttribute(fillMode, output);
		output.writeByte(OPCODE);
	}
	
	@Override
	protected void setAttribute(Attribute2 attribute) {
		// Attributes with any other name are ignored, and a later FillMode attribute replaces an
		// earlier one.
		if(attribute.getName().equals(AttributeName.FillMode))
			this.fillMode = attribute;
		
	}

	public Attribute2 getFillMode() {
		return fillMode;
	}

	public void setFillMode(Attribute2 fillMode) {
		this.fillMode = fillMode;
	}
	
}
