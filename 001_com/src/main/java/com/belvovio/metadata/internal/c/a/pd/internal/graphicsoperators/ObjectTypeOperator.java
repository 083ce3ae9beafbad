/*
 * Sets the image quality in the canvas graphics state from a single AllObjectTypes attribute, and
 * writes that attribute back followed by the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.ImageQuality;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class ObjectTypeOperator extends AttributeOperation {

	public static final int OPCODE = 0x92;
	
	private Attribute2 allObjectTypes;
	
	@Override
	public void execute(ComposerContext context) {
		ComposerCanvas canvas = (ComposerCanvas)context;
		
		if(allObjectTypes != null) {
			// The attribute's integer is used as an index into ImageQuality.allValues(). A
			// negative index, or one at or past the array length, returns without changing the
			// state, so a value equal to the number of entries is rejected.
			int imageQualityIndex = asInt(allObjectTypes);
			if (imageQualityIndex < 0 || imageQualityIndex >= ImageQuality.allValues().length) {
				return;
			}
			ImageQuality imageQuality = ImageQuality.allValues()[imageQualityIndex];
			canvas.getGraphicsState().setImageQuality(imageQuality);
			
		}
		
	}

	@Override
	public String getOperatorName() {
		
		return toHex(OPCODE);
		
	}
	
	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(allObjectTypes, output);
		output.writeByte(OPCODE);
	}
	
	@Override
	protected void setAttribute(Attribute2 attribute) {
		// Only an AllObjectTypes attribute is kept; a repeat replaces the earlier one.
		if(attribute.getName().equals(AttributeName.AllObjectTypes))
			this.allObjectTypes = attribute;
		
	}

	public Attribute2 getAllObjectTypes() {
		return allObjectTypes;
	}

	public void setAllObjectTypes(Attribute2 allObjectTypes) {
		this.allObjectTypes = allObjectTypes;
	}
	
	
	

}
