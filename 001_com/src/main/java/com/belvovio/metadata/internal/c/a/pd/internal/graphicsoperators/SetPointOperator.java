/*
 * Moves the canvas current position to the point given by a Point attribute, and writes that
 * attribute back followed by the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageState;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class SetPointOperator extends AttributeOperation{


	public static final int OPCODE = 0x6b;
	private Attribute2 point;

	@Override
	public void execute(ComposerContext context) {
		ComposerCanvas composerCanvas = (ComposerCanvas) context;
		
		// This cast runs even when no point is set, so a page state that is not a Pcl6PageState
		// throws ClassCastException before the point check.
		Pcl6PageState pageState = (Pcl6PageState) context.getPageState();
		
		if(point != null) {
			
			// The pair's first value becomes X and its second becomes Y, each set separately on
			// the canvas with the same true flag.
			float[] coordinates = asFloatPair(point);
			composerCanvas.setX(coordinates[0], true);
			composerCanvas.setY(coordinates[1], true);
			
		}
		
	}

	@Override
	public String getOperatorName() {
		
		return toHex(OPCODE);
	}
	
	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(point, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {

		if (attribute.getName().equals(AttributeName.Point))
			this.point = attribute;
		
	}

	public Attribute2 getPoint() {
		return point;
	}

	public void setPoint(Attribute2 point) {
		this.point = point;
	}
	
	

}
