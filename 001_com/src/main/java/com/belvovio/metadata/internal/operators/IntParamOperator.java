/*
 * Copies one integer operand, tagged 92, into the shape style's integer parameter. write emits the
 * operand and then 0x56.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class IntParamOperator extends Pcl6Command {
	/**
	 * This is 0x56, the literal used by getName and write.
	 */
	public static final int opcode = 86;
	private Node operand;

	/** Executes an operation for Intparam Operator.
	 
	 @param renderContext Rendering context. */
	@Override
	public void execute(RenderContext2 renderContext)
	{
		// With no operand the style is left unchanged.
		if (operand != null)
		{
			// The inherited getIntValue converts the operand before it is stored.
			int value = getIntValue(operand);
			((TextRenderer)renderContext).getShapeStyle().setIntParam(value);
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x56);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(operand, writer);
		writer.writeByte((byte)0x56);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Other tags are ignored. If several attributes are tagged 92, the last one replaces the
		// earlier ones.
		if (attribute.getOpcode() == 92) {
			operand = attribute;
		}
	}
	

	public final Node getOperand() {
		return operand;
	}

	public final void setOperand(Node value) {
		operand = value;
	}
}
