/*
 * Keeps an optional operand tagged 91. When execute runs with that operand set, it only prints a
 * notice to the console and leaves render state untouched. write emits the operand and then the
 * byte 0x81.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.system.Console;

public class CharSubstitutionOperator extends Pcl6Command {
	/**
	 * This is 0x81. Cast to a byte in write it becomes -127, which has the same bit pattern.
	 */
	public static final int opcode = 129;
	private Node operand;

	/**
	 Executes an operation CharSubstitution Operator 
	 @param renderContext Rendering context.*/
	@Override
	public void execute(RenderContext2 renderContext) {
		// The notice prints only when an operand was captured, and the operand's value is never
		// read.
		if (this.operand != null) {
			Console.getOut().writeLine("Char substitution mode is set");
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x81);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(this.operand, writer);
		writer.writeByte((byte)0x81);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Other tags are ignored. If several attributes are tagged 91, the last one wins.
		if (attribute.getOpcode() == 91) {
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
