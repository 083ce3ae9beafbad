package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ChannelCounter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.ScalarNode;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.PointNode;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// color space operator command
/// </summary>
public class ColorSpaceOperator extends Pcl6Command {
    /**
     * Byte written after the operands in writeTo and returned as hex text by getName.
     */
    public static final int OPERATOR_CODE = 0x63;

    public ColorSpaceOperator() {
    }

    @Override
    public void execute(RenderContext2 output) {
        // The cast throws ClassCastException if the context is not a TextRenderer, before any
        // state changes.
        TextRenderer ppcl6Renderer = (TextRenderer) output;

        // rgb
        if (strokeColorOperand != null) {
            // The RGB operand must have exactly the channel count ChannelCounter gives for color
            // space 0, otherwise an ArgumentException is thrown.
            int[] rgbArray = toIntArray(strokeColorOperand);
            if (rgbArray.length != ChannelCounter.getChannelCount(0))
                throw new ArgumentException(StringHelper.concat(new String[]{"RGBColor attribute must has 3 color components, but has ", IntFormatter.format(rgbArray.length)}));
            // Color space 0 is set first, so a following primary array is checked against the RGB
            // channel count.
            ppcl6Renderer.getGraphicsState().setColorSpace(0);
            ppcl6Renderer.getGraphicsState().setFillBrush(new BrushImage(rgbArray[0], rgbArray[1], rgbArray[2]));
        }

        // gray
        if (fillColorOperand != null) {
            // The single gray component fills all three channels, for example 200 gives 200, 200,
            // 200.
            int gray = getColorComponent(fillColorOperand);
            ppcl6Renderer.getGraphicsState().setColorSpace(7);
            // Applied after RGB, so with both present the gray fill brush wins and color space
            // ends at 7.
            ppcl6Renderer.getGraphicsState().setFillBrush(new BrushImage(gray, gray, gray));
        }

        if (colorSpaceOperandD != null) {
            // The operand must be a ScalarNode; its value chooses the palette whose brush becomes
            // the fill brush.
            int paletteIndex = ((ScalarNode) colorSpaceOperandD).getValue();
            ppcl6Renderer.getGraphicsState().setFillBrush(ppcl6Renderer.getPalettes().getPalette(paletteIndex).getBrush());
            if (renderingIntentD != null) {
                int selectionMode = ((PointNode) renderingIntentD).getFirstValue();
                int textureID = ((PointNode) renderingIntentD).getSecondValue();
                // The intent is used only under color space 5 and only when a palette operand is
                // present, unlike the stroke variant, which also applies it without one.
                if (ppcl6Renderer.getGraphicsState().getColorSpace() == 5) {
                    ppcl6Renderer.getGraphicsState().getFillBrush().getPattern().setSelectionMode(selectionMode);
                    ppcl6Renderer.getGraphicsState().getFillBrush().getPattern().setTextureId(textureID);
                }
            }
        }

        if (auxiliaryOperand != null) {

        }


        if (primaryArray != null) {
            int[] colorComponetens = toIntArray(primaryArray);
            // Length must match the channel count of the current color space, which the blocks
            // above may just have changed.
            if (colorComponetens.length != ChannelCounter.getChannelCount(ppcl6Renderer.getGraphicsState().getColorSpace()))
                throw new ArgumentException(StringHelper.concat(new String[]{"PrimaryArray attribute's color components number must match ", "current ColorSpace in current GraphicsState components, but they are ", IntFormatter.format(colorComponetens.length), " : ", IntFormatter.format(ChannelCounter.getChannelCount(ppcl6Renderer.getGraphicsState().getColorSpace()))}));
            // A missing fill brush is created with the current color space so the component
            // setters have a target.
            if (ppcl6Renderer.getGraphicsState().getFillBrush() == null) {
                ppcl6Renderer.getGraphicsState().setFillBrush(new BrushImage());
                ppcl6Renderer.getGraphicsState().getFillBrush().setColorSpace(ppcl6Renderer.getGraphicsState().getColorSpace());
            }
            // Components beyond the array length are left as they were on the brush.
            ppcl6Renderer.getGraphicsState().getFillBrush().setFirstComponent((float) colorComponetens[0]);
            if (colorComponetens.length > 1)
                ppcl6Renderer.getGraphicsState().getFillBrush().setSecondComponent(colorComponetens[1]);
            if (colorComponetens.length > 2)
                ppcl6Renderer.getGraphicsState().getFillBrush().setThirdComponent(colorComponetens[2]);
        }
        if (patternOperand != null) {
            // Runs last, so a pattern operand clears any fill brush set above.
            ppcl6Renderer.getGraphicsState().setFillBrush((BrushImage) null);
        }

    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        writeAttribute(fillColorOperand, streamWriter);
        writeAttribute(strokeColorOperand, streamWriter);
        writeAttribute(colorSpaceOperandD, streamWriter);
        writeAttribute(renderingIntentD, streamWriter);
        writeAttribute(smoothness, streamWriter);
        writeAttribute(primaryArray, streamWriter);
        writeAttribute(auxiliaryOperand, streamWriter);
        writeAttribute(patternOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // The pattern operand comes from attribute id 2 here, while the stroke counterpart reads
        // id 3; unlisted ids are dropped and the last repeat wins.
        if (anAttribute.getAttributeId() == 7)
            strokeColorOperand = anAttribute;
        else if (anAttribute.getAttributeId() == 6)
            fillColorOperand = anAttribute;
        else if (anAttribute.getAttributeId() == 5)
            colorSpaceOperandD = anAttribute;
        else if (anAttribute.getAttributeId() == 8)
            renderingIntentD = anAttribute;
        else if (anAttribute.getAttributeId() == 9)
            smoothness = anAttribute;
        else if (anAttribute.getAttributeId() == 10)
            primaryArray = anAttribute;
        else if (anAttribute.getAttributeId() == 11)
            auxiliaryOperand = anAttribute;
        else if (anAttribute.getAttributeId() == 2)
            patternOperand = anAttribute;
    }

    /**
     * gets RGB stroke color operand
     * @return stroke color operand
     */
    public final Node2 getStrokeColorOperand() {
        return strokeColorOperand;
    }

    /**
     * sets RGB stroke color operand
     * @param value RGB stroke color operand
     */
    public final void setStrokeColorOperand(Node2 value) {
        strokeColorOperand = value;
    }

    /**
     * gets Gray color operand
     * @return fill color operand
     */
    public final Node2 getFillColorOperand() {
        return fillColorOperand;
    }

    /**
     * sets Gray color operand
     * @param value fill color operand
     */
    public final void setFillColorOperand(Node2 value) {
        fillColorOperand = value;
    }

    /**
     * gets color space operand, holding the palette index
     * @return color space operand
     */
    public final Node2 getColorSpaceOperandD() {
        return colorSpaceOperandD;
    }

    /**
     * sets color space operand, holding the palette index
     * @param value color space operand
     */
    public final void setColorSpaceOperandD(Node2 value) {
        colorSpaceOperandD = value;
    }

    /**
     * gets rendering intent operand
     * @return intent operand
     */
    public final Node2 getRenderingIntentD() {
        return renderingIntentD;
    }

    /**
     * sets rendering intent operand
     * @param value intent operand
     */
    public final void setRenderingIntentD(Node2 value) {
        renderingIntentD = value;
    }

    /**
     * gets Smoothness operand
     * @return smoothness operand
     */
    public final Node2 getSmoothness() {
        return smoothness;
    }

    /**
     * sets Smoothness operand
     * @param value smoothness operand
     */
    public final void setSmoothness(Node2 value) {
        smoothness = value;
    }

    /**
     * gets primary array operand
     * @return primary array operand
     */
    public final Node2 getPrimaryArray() {
        return primaryArray;
    }

    /**
     * sets primary array operand
     * @param value primary array operand
     */
    public final void setPrimaryArray(Node2 value) {
        primaryArray = value;
    }

    /**
     * gets auxiliary operand
     * @return auxiliary operand
     */
    public final Node2 getAuxiliaryOperand() {
        return auxiliaryOperand;
    }

    /**
     * sets auxiliary operand
     * @param value auxiliary operand
     */
    public final void setAuxiliaryOperand(Node2 value) {
        auxiliaryOperand = value;
    }

    /**
     * gets Pattern operand. 
     * @return pattern operand
     */
    public final Node2 getPatternOperand() {
        return patternOperand;
    }

    /**
     * sets Pattern operand. 
     * @param value pattern operand
     */
    public final void setPatternOperand(Node2 value) {
        patternOperand = value;
    }

    /**
     * Field for the {@link #getStrokeColorOperand()} field
     */
    private Node2 strokeColorOperand;
    /**
     * Field for the {@link #getFillColorOperand()} field
     */
    private Node2 fillColorOperand;
    /**
     * Field for the {@link #getColorSpaceOperandD()} field
     */
    private Node2 colorSpaceOperandD;
    /**
     * Field for the {@link #getRenderingIntentD()} field
     */
    private Node2 renderingIntentD;
    /**
     * Field for the {@link #getSmoothness()} field
     */
    private Node2 smoothness;
    /**
     * Field for the {@link #getPrimaryArray()} field
     */
    private Node2 primaryArray;
    /**
     * Field for the {@link #getAuxiliaryOperand()} field
     */
    private Node2 auxiliaryOperand;
    /**
     * Field for the {@link #getPatternOperand()} field
     */
    private Node2 patternOperand;
}
