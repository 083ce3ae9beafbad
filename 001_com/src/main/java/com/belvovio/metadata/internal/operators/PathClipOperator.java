/*
 * Turns the segments built so far into the active clip. With an operand present, it marks the
 * renderer dirty, creates clip info and resets an open composer's graphics state. It then either
 * drops the clip, when the style is clipping with no segments, or closes and flushes the segments
 * and sets the clip rule. After either branch the style is finished and the composer's dash
 * pattern is cleared, even when no operand was captured.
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

public class PathClipOperator extends Pcl6Command {
	public static final int opcode = 98;

	private Node operand;

	public final Node getOperand(){
		return operand;
	}
	public final void setOperand(Node value){
		operand = value;
	}

	/**
	 * Executes an operation for PathClipOperator
	 */
	@Override
	public void execute(RenderContext2 renderContext) {

		TextRenderer textRenderer = (TextRenderer) renderContext;
		ShapeStyle shapeInfo;
		FillStyle fillInfo ;
		// A Pcl6Composer takes the ShapeStyle and ClipInfo path. Any other renderer takes the
		// FillStyle and FillClip path.
		if (TypeConverter.isInstanceOf(textRenderer, Pcl6Composer.class))
		{
			shapeInfo = (ShapeStyle)textRenderer.getShapeStyle();
			if (this.operand != null)
			{
	
		        textRenderer.setDirty(true);
		        // createClipInfo is called whenever an operand is present, with no check for
		        // existing clip info.
		        shapeInfo.createClipInfo();
	
		        // The graphics state is reset only when the composer reports it is open.
		        if(textRenderer.getComposer().isOpen())
		        {
		        	textRenderer.getComposer().resetGraphicsState();
		        }
	
		        // When the style reports clipping but holds no segments, the clip info is set to
		        // null and no rule is applied.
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
	
					// An operand of 1 gives rule 0. A value of 0 or any other value gives rule 1,
					// and the clip is flagged as clipped either way.
					int clipValue = this.getIntValue(this.operand);
					shapeInfo.getClipInfo().setClipped(true);
					if (clipValue == 1)
						shapeInfo.getClipInfo().setRule(0);
					else
						shapeInfo.getClipInfo().setRule(1);
		        }
			}
		    // finish runs even when no operand was captured.
		    shapeInfo.finish();
		}
		else
			{
			 fillInfo = (FillStyle)textRenderer.getShapeStyle();
			if (this.operand != null)
			{
	
		        textRenderer.setDirty(true);
		        fillInfo.createClipInfo();
	
		        if(textRenderer.getComposer().isOpen())
		        {
		        	textRenderer.getComposer().resetGraphicsState();
		        }
	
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
		    fillInfo.finish();
		}
	    // This runs after either branch, so every execution clears the dash pattern.
	    textRenderer.getComposer().setDashPattern((float[]) null);
	}

	@Override
	public String getName() {
		return getOperatorName(0x62);
	}

	@Override
	public void write(ByteWriter writer) {
		{
			this.writeAttribute(this.operand, writer);
			writer.writeByte((byte)0x62);
		}
	}

	@Override
	protected void processAttribute(Node attribute) {
		
		// Only tag 55 is kept as the operand. Any other tag is ignored.
		if (attribute.getOpcode() == 55) {
			operand = attribute;
		}
		
	}
}
