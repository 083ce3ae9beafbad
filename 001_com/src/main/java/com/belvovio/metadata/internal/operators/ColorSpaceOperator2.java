/*
 * Sets the shape style's color space and, when the component and data operands are also present,
 * builds a palette from them. processAttribute fills the three operands by attribute tags 1, 0 and
 * 4. write emits them in color space, component, data order before the opcode byte. execute stores
 * the color space first because the palette is built from the value it has just stored.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.graphics.BitsPerPixelCalc;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.ColorPalette2;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.BytesNode;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.NumberNode;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ChannelCounter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.core.graphics.rendering.internal.Exceptions.NotSupportedException;

public class ColorSpaceOperator2 extends Pcl6Command {
	public static final int opcode = 106;

	/**
	 * Cast to NumberNode in execute without a type check.
	 */
	private Node colorSpaceOperand;

	/**
	 * Components per sample, cast to NumberNode. It is converted to bits per pixel when the
	 * palette is built.
	 */
	private Node componentOperand;

	/**
	 * Raw palette bytes, cast to BytesNode in execute.
	 */
	private Node dataOperand;

	public final Node getColorSpaceOperand(){
		return colorSpaceOperand;
	}
	public final void setColorSpaceOperand(Node value){
		colorSpaceOperand = value;
	}

	public final Node getComponentOperand(){
		return componentOperand;
	}
	public final void setComponentOperand(Node value){
		componentOperand = value;
	}

	public final Node getDataOperand(){
		return dataOperand;
	}
	public final void setDataOperand(Node value){
		dataOperand = value;
	}


    /**
     * Executes an operation for ColorSpaceOperator
     * @param renderContext Rendering context
     */
	@Override
    public void execute(RenderContext2 renderContext) {
        TextRenderer textRenderer = (TextRenderer)renderContext;
        // Without a color space operand nothing happens, even if the other two operands are set.
        if (this.colorSpaceOperand != null) {
            int colorSpace = ((NumberNode)this.colorSpaceOperand).getValue();
        	// The operand is compared with the values ChannelCounter.channelsFor returns for codes
        	// 7 and 0, and the code that matches is stored. For example, an operand equal to
        	// channelsFor(0) stores 0.
        	if (colorSpace == ChannelCounter.channelsFor(7)) {
                textRenderer.getShapeStyle().setColorSpace(7);
            } else if (colorSpace == ChannelCounter.channelsFor(0)) {
                textRenderer.getShapeStyle().setColorSpace(0);
            } else {
                // Any other value throws NotSupportedException before palette handling, and the
                // earlier color space stays in place.
                throw new NotSupportedException("Colorspaces other than Gray nad RGB are currently unsupported.");
            }
            // A palette needs both the component and data operands. If either is missing, the
            // existing palette is kept.
            if (this.componentOperand != null) {
                int componentsPerSample = ((NumberNode)this.componentOperand).getValue();
                if (this.dataOperand != null) {
                    byte[] data = ((BytesNode)this.dataOperand).getBytes();
                    // The color space is read back from the style, so the palette uses the value
                    // stored just above.
                    ColorPalette2 palette = PaletteFactory.createPalette(BitsPerPixelCalc.getBitsPerPixel(componentsPerSample), textRenderer.getShapeStyle().getColorSpace(), data);
                    textRenderer.getShapeStyle().setPalette(palette);
                }
            }
        }
    }

	@Override
	public String getName() {
		return getOperatorName(106);
	}

	@Override
	public void write(ByteWriter writer) {
		this.writeAttribute(colorSpaceOperand, writer);
		this.writeAttribute(componentOperand, writer);
		this.writeAttribute(dataOperand, writer);
		writer.writeByte((byte)106);
	}

	@Override
	protected void processAttribute(Node attribute) {
		// The three checks are independent, so each tag fills its own slot and a repeated tag
		// overwrites it.
		if (attribute.getOpcode() == 1) {
			colorSpaceOperand = attribute;
		}
		if (attribute.getOpcode() == 0) {
			componentOperand = attribute;
		}
		if (attribute.getOpcode() == 4) {
			dataOperand = attribute;
		}
	}
}
