/*
 * Passes one float operand, taken from an attribute tagged 95, to the shape style's float
 * parameter. write emits the operand and then 0x7D.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class FloatParamOperator extends Pcl6Command {
	/**
	 * This is 0x7D, the literal used by getName and write.
	 */
	public static final int opcode = 125;
	private Node operand;

	/**
	 Executes an operation Floatparam Operator.
	 @param renderContext Rendering context*/
	@Override
	public void execute(RenderContext2 renderContext) {
		// With no operand the style is unchanged and the context is never cast.
		if (this.operand != null) {
			// The conversion is done by the inherited getFloatValue.
			float value = this.getFloatValue(this.operand);
			((TextRenderer)renderContext).getShapeStyle().setFloatParam(value);
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x7d);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(this.operand, writer);
		writer.writeByte((byte)0x7d);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Only tag 95 is captured, and a later one replaces an earlier one.
		if (attribute.getOpcode() == 95) {
			operand = attribute;
		}
	}
	

	public final Node getOperand(){
		return operand;
	}
	public final void setOperand(Node value){
		operand = value;
	}

}
