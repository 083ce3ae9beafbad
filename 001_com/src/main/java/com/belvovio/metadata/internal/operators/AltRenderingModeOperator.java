/*
 * Sets the fill rule of the renderer's current clip from one operand, and writes that operand
 * followed by the operator byte. processAttribute fills the operand and execute then reads it.
 * execute does nothing when no matching attribute was seen or when the style has no clip info yet.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.core.graphics.rendering.internal.codec.FillStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ShapeStyle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.Pcl6Composer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class AltRenderingModeOperator extends Pcl6Command {

	
	/**
	 * Written as the single byte 0x7F by write, and passed to getOperatorName by getName.
	 */
	public static final int opcode = 127;

	private Node operand;

	public final Node getOperand(){
		return operand;
	}
	
	public final void setOperand(Node value){
		operand = value;
	}

	/**
	 *    Execute an operation for AltRendering Mode Operator
	 */
	@Override
	public void execute(RenderContext2 renderContext){
		// The cast throws ClassCastException if the context is not a TextRenderer, even when the
		// operand is null.
		TextRenderer textRenderer = (TextRenderer) renderContext;
		if (this.operand != null)
		{
			ShapeStyle shapeInfo;
			FillStyle fillInfo ;
			// For a Pcl6Composer the style is cast to ShapeStyle, otherwise to FillStyle. Both
			// branches apply the same operand-to-rule mapping.
			if (TypeConverter.isInstanceOf(textRenderer, Pcl6Composer.class))
			{
				 shapeInfo = (ShapeStyle)textRenderer.getShapeStyle();
				// Without clip info the operand is ignored, because this operator never creates
				// clip info.
				if (shapeInfo.getClipInfo() != null)
				{
					int clipValue = this.getIntValue(this.operand);
					// An operand of 1 selects rule 0. Any other value, for example 0 or 2, selects
					// rule 1.
					if (clipValue == 1)
						shapeInfo.getClipInfo().setRule(0);
					else
						shapeInfo.getClipInfo().setRule(1);
				}
			}
			else
			{
				 fillInfo = (FillStyle)textRenderer.getShapeStyle();
				if (fillInfo.getClipInfo() != null)
				{
					int clipValue = this.getIntValue(this.operand);
					if (clipValue == 1)
						fillInfo.getClipInfo().setRule(0);
					else
						fillInfo.getClipInfo().setRule(1);
				}
			}

		}
	}
	@Override
	public String getName() {
		return getOperatorName(opcode);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(operand, writer);
		writer.writeByte((byte) opcode);
		
	}

	@Override
	protected void processAttribute(Node attribute) {
		// Only attributes tagged 56 are kept. A later one replaces an earlier one, and all other
		// tags are dropped.
		if (attribute.getOpcode() == 56) {
			this.operand = attribute;
		}
		
	}

}
