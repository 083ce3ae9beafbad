/*
 * Copies one integer operand, tagged 12, into the shape style's rendering intent. write emits the
 * operand and then the operator byte.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class RenderingIntentOperator extends Pcl6Command {
	/**
	 * 146 is 0x92. Cast to a byte in write it becomes -110, which has the same bit pattern.
	 */
	public static final int opcode = 146;
	private Node operand;

	@Override
	public void execute(RenderContext2 renderContext) {
		// With no operand the style is unchanged and the context is never cast.
		if (this.operand != null) {
			int value = this.getIntValue(this.operand);
			((TextRenderer)renderContext).getShapeStyle().setRenderingIntent(value);
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x92);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(operand, writer);
		writer.writeByte((byte)0x92);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Only tag 12 is captured, and a later one replaces an earlier one.
		if (attribute.getOpcode() == 12) {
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
