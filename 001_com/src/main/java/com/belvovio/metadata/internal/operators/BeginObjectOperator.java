/*
 * Starts a fresh clip on the renderer: it marks the renderer dirty and replaces the style's clip
 * info with a new empty object. It has no operands, so write emits only the operator byte and
 * processAttribute discards every attribute.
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

	public class BeginObjectOperator extends Pcl6Command {
	/**
	 * Equals 0x69, the literal that getName and write use.
	 */
	public static final int opcode = 105;

	/**
	 Executes an operation
	 @param renderContext Rendering context*/
	@Override
	public void execute(RenderContext2 renderContext) {

		
		TextRenderer textRenderer = (TextRenderer) renderContext;
		
		// The renderer is marked dirty before the clip is replaced, in both branches.
		textRenderer.setDirty(true);
		
		// A Pcl6Composer's style is cast to ShapeStyle and gets a new ClipInfo. Any other
		// renderer's style is cast to FillStyle and gets a new FillClip. A style of the other type
		// throws ClassCastException.
		if (TypeConverter.isInstanceOf(textRenderer, Pcl6Composer.class)){
			 ShapeStyle shapeInfo = (ShapeStyle)textRenderer.getShapeStyle();
			 shapeInfo.setClipInfo(new ClipInfo());
		}
		else{
			FillStyle fillInfo = (FillStyle)textRenderer.getShapeStyle();
			fillInfo.setClipInfo(new FillClip());
		}
	}

	@Override
	public String getName() {
		return getOperatorName(0x69);
	}

	@Override
	public void write(ByteWriter writer) {
		writer.writeByte((byte)0x69);
	}

	/**
	 * Nothing is stored, so every attribute passed in is discarded.
	 */
	@Override
	protected void processAttribute(Node attribute) {
	}
}
