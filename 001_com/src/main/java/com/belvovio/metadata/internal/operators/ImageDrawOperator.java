/*
 * Adds a rectangle to the composer's path and can mark the style's clip as active with a fill
 * rule. The rectangle operand, tag 38, drives all the work. The rule operand, tag 55, is applied
 * only after the rectangle is in the path. The page is reset before the rectangle is added and the
 * graphics state after it. The segment is closed and the renderer marked dirty before the clip
 * flags change.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.codec.FillStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ShapeStyle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.Pcl6Composer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class ImageDrawOperator extends Pcl6Command {
	public static final int opcode = 104;

	/**
	 * The clip rule operand, tag 55. It is used only when secondOperand is also present.
	 */
	private Node firstOperand;
	
	/**
	 * The rectangle operand, tag 38. Without it execute does nothing.
	 */
	private Node secondOperand;
	
	public final Node getFirstOperand(){
		return firstOperand;
	}
	public final void setFirstOperand(Node value){
		firstOperand = value;
	}
	
	
	public final Node getSecondOperand(){
		return secondOperand;
	}
	public final void setSecondOperand(Node value){
		secondOperand = value;
	}
	
		/**
	 Executes an operation Imagedraw Operator
	 @param renderContext Rendering context.*/
	@Override
	public void execute(RenderContext2 renderContext) {
		TextRenderer textRenderer = (TextRenderer) renderContext;
		
		if (this.secondOperand != null)
		{
			ShapeStyle shapeInfo;
			FillStyle fillInfo;
			
			// Both branches run the same steps. They differ only in casting the style to
			// ShapeStyle for a Pcl6Composer and to FillStyle otherwise.
			if (TypeConverter.isInstanceOf(textRenderer, Pcl6Composer.class))
			{
				 shapeInfo = (ShapeStyle)textRenderer.getShapeStyle();
				
				
				// Clip info is created on demand so that the later getClipInfo calls do not return
				// null.
				if (shapeInfo.getClipInfo() == null)
					shapeInfo.createClipInfo();
	
				float[] val = this.getRectangleValue(this.secondOperand);
				// The inherited createBoundingBox builds the box from the rectangle values and the
				// composer, and the result is copied.
				RectangleF2 box = this.createBoundingBox(val, renderContext.getComposer()).copy();
				{
					// The composer must also be a GraphicsPath, or the cast in the next statement
					// throws ClassCastException. The composer is given a second copy of the box,
					// not the local one.
					textRenderer.getComposer().resetPage();
					((GraphicsPath)renderContext.getComposer()).addRectangle(box.copy(), true);
					textRenderer.getComposer().resetGraphicsState();
	
					// The segment is closed only after the rectangle has been added and the
					// graphics state reset.
					shapeInfo.closeSegment();
					textRenderer.setDirty(true);
				}
	
				if (this.firstOperand != null)
				{
					// A value of 1 selects rule 0 and any other value selects rule 1. The clip is
					// flagged as clipped in both cases.
					int clipValue = this.getIntValue(this.firstOperand);
					shapeInfo.getClipInfo().setClipped(true);
					if (clipValue == 1)
						shapeInfo.getClipInfo().setRule(0);
					else
						shapeInfo.getClipInfo().setRule(1);
				}
			}
			else
			{
				 // This is the same sequence for a renderer that is not a Pcl6Composer, working on
				 // a FillStyle.
				 fillInfo = (FillStyle)textRenderer.getShapeStyle();
				
				if (fillInfo.getClipInfo() == null)
					fillInfo.createClipInfo();
	
				float[] val = this.getRectangleValue(this.secondOperand);
				RectangleF2 box = this.createBoundingBox(val, renderContext.getComposer()).copy();
				{
					textRenderer.getComposer().resetPage();
					((GraphicsPath)renderContext.getComposer()).addRectangle(box.copy(), true);
					textRenderer.getComposer().resetGraphicsState();
	
					fillInfo.closeSegment();
					textRenderer.setDirty(true);
				}
	
				if (this.firstOperand != null)
				{
					int clipValue = this.getIntValue(this.firstOperand);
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
		return getOperatorName(ImageDrawOperator.opcode);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(firstOperand, writer);
		this.writeAttribute(secondOperand, writer);
		writer.writeByte((byte)ImageDrawOperator.opcode);
		
	}

	@Override
	protected void processAttribute(Node attribute) {
		
		// Tags 55 and 38 fill separate slots. write emits them in first, second order before the
		// opcode byte 104.
		if (attribute.getOpcode() == 55) {
			firstOperand = attribute;
		}
		if (attribute.getOpcode() == 38) {
			secondOperand = attribute;
		}
	}

}
