/*
 * Sets the clip rule from one operand, tagged 55, after closing and flushing the style's pending
 * segments. Compared with PathClipOperator, it creates clip info only when none exists. It does
 * not reset the graphics state, mark the renderer dirty, finish the style or clear the dash
 * pattern.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.core.graphics.rendering.internal.codec.FillClip;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.codec.FillStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ShapeStyle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ClipInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.Pcl6Composer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class RenderingModeOperator extends Pcl6Command {

	/**
	 * This is 0x67, used directly by getName and write.
	 */
	public static final int opcode = 103;

	private Node operand;

	

	public final Node getOperand() {
		return operand;
	}

	public final void setOperand(Node value) {
		operand = value;
	}
	
	@Override
	public void execute(RenderContext2 renderContext){
		TextRenderer textRenderer = (TextRenderer) renderContext;
		ShapeStyle shapeInfo;
		FillStyle fillInfo ;
		// For a Pcl6Composer the style is cast to ShapeStyle, otherwise to FillStyle. Both
		// branches run the same steps.
		if (TypeConverter.isInstanceOf(textRenderer, Pcl6Composer.class))
		{
			 shapeInfo = (ShapeStyle)textRenderer.getShapeStyle();
			if (this.operand != null)
			{
				// Clip info is created only if absent, so an existing clip object is reused and
				// only its clipped flag and rule are overwritten below.
				if (shapeInfo.getClipInfo() == null)
					shapeInfo.createClipInfo();
				
				// When the style is clipping but has no segments, the clip info is set to null and
				// no rule is set.
				if (shapeInfo.isClipping() && shapeInfo.getSegments().size() == 0)
				{
					shapeInfo.setClipInfo((ClipInfo)null);
				}
				else
				{
					shapeInfo.closeSegment();

					// Segments are flushed only if any remain after the segment is closed.
					if (shapeInfo.getSegments().size() > 0)
						shapeInfo.flushSegments();

					// An operand of 1 gives rule 0 and any other value gives rule 1. The clip is
					// flagged as clipped either way.
					int clipValue = this.getIntValue(this.operand);
					shapeInfo.getClipInfo().setClipped(true);
					if (clipValue == 1)
						shapeInfo.getClipInfo().setRule(0);
					else
						shapeInfo.getClipInfo().setRule(1);
					
				}
			}
		}
		else
		{
			 fillInfo = (FillStyle)textRenderer.getShapeStyle();
			if (this.operand != null)
			{
				if (fillInfo.getClipInfo() == null)
					fillInfo.createClipInfo();
				
				if (fillInfo.isClipping() && fillInfo.getSegments().size() == 0)
				{
					fillInfo.setClipInfo((FillClip)null);
				}
				else
				{
					fillInfo.closeSegment();

					if (fillInfo.getSegments().size() > 0)
						fillInfo.flushSegments();

					int clipValue = this.getIntValue(this.operand);
					fillInfo.getClipInfo().setClipped(true);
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
		// Only tag 55 is kept. Any other tag is ignored.
		if (attribute.getOpcode() == 55) {
			this.operand = attribute;
		}
		
	}
}
