/*
 * Stores a point, read from an attribute tagged 84, as the shape style's alternate point
 * parameter. write emits the operand and then the byte 0x66.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class PointParamAltOperator extends Pcl6Command {
	/**
	 * This is 0x66, the literal used by getName and write.
	 */
	public static final int opcode = 102;
	private Node operand;

	/**
	 Executes an operation Point ParamAlt Operator
	 @param renderContext Rendering context.*/
	@Override
	public void execute(RenderContext2 renderContext) {
		if (this.operand != null) {
			// getPointValue must return at least two values, because indexes 0 and 1 become the
			// point's coordinates. A shorter array throws ArrayIndexOutOfBoundsException.
			float[] value = this.getPointValue(this.operand);
			// The style receives a copy of this point, not the point itself.
			FloatPoint pt = new FloatPoint(value[0], value[1]);
			((TextRenderer)renderContext).getShapeStyle().setPointParamAlt(pt.copy());
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x66);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(this.operand, writer);
		writer.writeByte((byte)0x66);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Other tags are ignored. If several attributes are tagged 84, the last one wins.
		if (attribute.getOpcode() == 84) {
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
