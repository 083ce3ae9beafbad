/*
 * Stores a point, read from an attribute tagged 83, as the shape style's point parameter. write
 * emits the operand and then the byte 0x65.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class PointParamOperator extends Pcl6Command {
	/**
	 * This is 0x65, the literal used by getName and write.
	 */
	public static final int opcode = 101;
	private Node operand;
	

	public final Node getOperand(){
		return operand;
	}
	public final void setOperand(Node value){
		operand = value;
	}

	/**
	 Executes an operation Point Param Operator
	 @param renderContext Rendering context.*/
	@Override
	public void execute(RenderContext2 renderContext) {
		if (this.operand != null) {
			// getPointValue must return at least two values, because indexes 0 and 1 become the
			// point's coordinates. A shorter array throws ArrayIndexOutOfBoundsException.
			float[] value = this.getPointValue(this.operand);
			// The style receives a copy of this point, not the point itself.
			FloatPoint pt = new FloatPoint(value[0], value[1]);
			((TextRenderer)renderContext).getShapeStyle().setPointParam(pt.copy());
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x65);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(this.operand, writer);
		writer.writeByte((byte)0x65);
	}

	@Override
	protected void processAttribute(Node attribute) {

		// Other tags are ignored. If several attributes are tagged 83, the last one wins.
		if (attribute.getOpcode() == 83) {
			operand = attribute;
		}
	}
	
}
