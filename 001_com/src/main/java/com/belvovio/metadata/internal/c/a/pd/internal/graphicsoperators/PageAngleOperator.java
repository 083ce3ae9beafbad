/*
 * Rotates the page transform by an angle attribute and writes that attribute back followed by the
 * opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class PageAngleOperator extends AttributeOperation{

	public static final int OPCODE = 0x76;

	private Attribute2 pageAngle;


	@Override
	public void execute(ComposerContext context) {
		
		ComposerCanvas composerCanvas = (ComposerCanvas)context;
		
		if (pageAngle != null) {
			
			// The value is added to the current angle rather than replacing it. With a current
			// angle of 90 and a value of 90, the new angle is 180. No wrapping into a range is
			// done here, so repeated applications keep adding.
			int value = asInt(pageAngle);
		
			int currentAngle = composerCanvas.getGraphicsState().getPageTransform().getAngle();

			composerCanvas.getGraphicsState().getPageTransform().setAngle(currentAngle + value);
			// Set only after the angle changes; with no PageAngle attribute the canvas is left
			// unflagged.
			composerCanvas.setTransformDirty(true);
		}
		
	}

	@Override
	public String getOperatorName() {
		
		return toHex(OPCODE);
		
	}
	
	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(pageAngle, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {
		
		if(attribute.getName().equals(AttributeName.PageAngle))
			this.pageAngle = attribute;
		
	}

	public Attribute2 getPageAngle() {
		return pageAngle;
	}

	public void setPageAngle(Attribute2 pageAngle) {
		this.pageAngle = pageAngle;
	}
	
	
	
	
}
