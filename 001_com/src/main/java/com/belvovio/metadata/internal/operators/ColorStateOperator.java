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
/// color state operator command
/// </summary>
public class ColorStateOperator extends Pcl6Command {
    /**
     * Byte written after the operands in writeTo and returned as hex text by getName.
     */
    public static final int OPERATOR_CODE = 0x79;

    public ColorStateOperator() {

    }

    @Override
    public void execute(RenderContext2 output) {
        // The cast throws ClassCastException if the context is not a TextRenderer, before any
        // state changes.
        TextRenderer ppcl6Renderer = (TextRenderer) output;

        // rgb
        if (strokeColor != null) {
            // The RGB operand must have exactly as many components as ChannelCounter gives for
            // color space 0, otherwise execution stops with an ArgumentException.
            int[] rgbArray = toIntArray(strokeColor);
            if (rgbArray.length != ChannelCounter.getChannelCount(0))
                throw new ArgumentException(StringHelper.concat(new String[]{"RGBColor attribute must has 3 color components, but has ", IntFormatter.format(rgbArray.length)}));
            // Color space is switched to 0 before the brush is replaced, so a later primary array
            // check compares against the RGB channel count.
            ppcl6Renderer.getGraphicsState().setColorSpace(0);
            ppcl6Renderer.getGraphicsState().setStrokeBrush(new BrushImage(rgbArray[0], rgbArray[1], rgbArray[2]));
        }

        // gray
        if (fillColor != null) {
            // The single gray component is copied into all three channels, for example 128 gives a
            // brush of 128, 128, 128.
            int gray = getColorComponent(fillColor);
            ppcl6Renderer.getGraphicsState().setColorSpace(7);
            // Runs after the RGB block, so when both operands are present the gray brush
            // overwrites the RGB one and color space ends at 7.
            ppcl6Renderer.getGraphicsState().setStrokeBrush(new BrushImage(gray, gray, gray));
        }

        if (colorSpaceOperand != null) {
            // The operand must be a ScalarNode, otherwise the cast throws; its value picks the
            // palette whose brush becomes the stroke brush.
            int paletteIndex = ((ScalarNode) colorSpaceOperand).getValue();
            BrushImage imageData = ppcl6Renderer.getPalettes().getPalette(paletteIndex).getBrush();
            ppcl6Renderer.getGraphicsState().setStrokeBrush(imageData);
            if (renderingIntent != null) {
                int selectionMode = ((PointNode) renderingIntent).getFirstValue();
                int textureID = ((PointNode) renderingIntent).getSecondValue();
                // Selection mode and texture id are applied only while the color space is 5; in
                // any other space the intent operand is read but ignored.
                if (ppcl6Renderer.getGraphicsState().getColorSpace() == 5) {
                    ppcl6Renderer.getGraphicsState().getStrokeBrush().getPattern().setSelectionMode(selectionMode);
                    ppcl6Renderer.getGraphicsState().getStrokeBrush().getPattern().setTextureId(textureID);
                }
            }
        }

        // Runs whether or not a palette was chosen, so with both operands present the same pattern
        // values are set twice with the same result.
        if (renderingIntent != null) {
            int selectionMode = ((PointNode) renderingIntent).getFirstValue();
            int textureID = ((PointNode) renderingIntent).getSecondValue();
            if (ppcl6Renderer.getGraphicsState().getColorSpace() == 5) {
                ppcl6Renderer.getGraphicsState().getStrokeBrush().getPattern().setSelectionMode(selectionMode);
                ppcl6Renderer.getGraphicsState().getStrokeBrush().getPattern().setTextureId(textureID);
            }
        }

        if (auxiliaryOperand != null) {

        }


        if (primaryArray != null) {
            int[] colorComponetens = toIntArray(primaryArray);
            // The component count must equal the channel count of the color space left by the
            // earlier blocks, so RGB or gray operands change what length is accepted here.
            if (colorComponetens.length != ChannelCounter.getChannelCount(ppcl6Renderer.getGraphicsState().getColorSpace()))
                throw new ArgumentException(StringHelper.concat(new String[]{"PrimaryArray attribute's color components number must match ", "current ColorSpace in current GraphicsState components, but they are ", IntFormatter.format(colorComponetens.length), " : ", IntFormatter.format(ChannelCounter.getChannelCount(ppcl6Renderer.getGraphicsState().getColorSpace()))}));
            // A missing stroke brush is created and given the current color space, so the
            // component setters below always have a target.
            if (ppcl6Renderer.getGraphicsState().getStrokeBrush() == null) {
                ppcl6Renderer.getGraphicsState().setStrokeBrush(new BrushImage());
                ppcl6Renderer.getGraphicsState().getStrokeBrush().setColorSpace(ppcl6Renderer.getGraphicsState().getColorSpace());
            }
            // Only as many components as the array holds are written; extra brush channels keep
            // their previous values.
            ppcl6Renderer.getGraphicsState().getStrokeBrush().setFirstComponent((float) colorComponetens[0]);
            if (colorComponetens.length > 1)
                ppcl6Renderer.getGraphicsState().getStrokeBrush().setSecondComponent(colorComponetens[1]);
            if (colorComponetens.length > 2)
                ppcl6Renderer.getGraphicsState().getStrokeBrush().setThirdComponent(colorComponetens[2]);
        }
        if (patternOperand != null) {
            // Runs last, so a pattern operand clears the stroke brush even if earlier blocks just
            // set it.
            ppcl6Renderer.getGraphicsState().setStrokeBrush((BrushImage) null);
        }
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        // Operands are written in a fixed order before the operator byte; any null operand is
        // passed to writeAttribute as is.
        writeAttribute(fillColor, streamWriter);
        writeAttribute(strokeColor, streamWriter);
        writeAttribute(colorSpaceOperand, streamWriter);
        writeAttribute(renderingIntent, streamWriter);
        writeAttribute(smoothness, streamWriter);
        writeAttribute(primaryArray, streamWriter);
        writeAttribute(auxiliaryOperand, streamWriter);
        writeAttribute(patternOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Attribute ids pick the field; an id not listed here is dropped, and a repeated id keeps
        // only the last node.
        if (anAttribute.getAttributeId() == 7)
            strokeColor = anAttribute;
        else if (anAttribute.getAttributeId() == 6)
            fillColor = anAttribute;

        else if (anAttribute.getAttributeId() == 5)
            colorSpaceOperand = anAttribute;

        else if (anAttribute.getAttributeId() == 8)
            renderingIntent = anAttribute;

        else if (anAttribute.getAttributeId() == 9)
            smoothness = anAttribute;

        else if (anAttribute.getAttributeId() == 10)
            primaryArray = anAttribute;

        else if (anAttribute.getAttributeId() == 11)
            auxiliaryOperand = anAttribute;

        else if (anAttribute.getAttributeId() == 3)
            patternOperand = anAttribute;
    }

    /**
     * gets RGB stroke color operand
     * @return stroke color operand
     */
    public final Node2 getStrokeColor() {
        return strokeColor;
    }

    /**
     * sets RGB stroke color operand
     * @param value RGB stroke color operand
     */
    public final void setStrokeColor(Node2 value) {
        strokeColor = value;
    }

    /**
     * gets Gray color operand
     * @return fill color operand
     */
    public final Node2 getFillColor() {
        return fillColor;
    }

    /**
     * sets Gray color operand
     * @param value fill color operand
     */
    public final void setFillColor(Node2 value) {
        fillColor = value;
    }

    /**
     * gets color space operand, holding the palette index
     * @return color space operand
     */
    public final Node2 getColorSpaceOperand() {
        return colorSpaceOperand;
    }

    /**
     * sets color space operand, holding the palette index
     * @param value color space operand
     */
    public final void setColorSpaceOperand(Node2 value) {
        colorSpaceOperand = value;
    }

    /**
     * gets rendering intent operand
     * @return intent operand
     */
    public final Node2 getRenderingIntent() {
        return renderingIntent;
    }

    /**
     * sets rendering intent operand
     * @param value intent operand
     */
    public final void setRenderingIntent(Node2 value) {
        renderingIntent = value;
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
     * Field for the {@link #getStrokeColor()} field
     */
    private Node2 strokeColor;
    /**
     * Field for the {@link #getFillColor()} field
     */
    private Node2 fillColor;
    /**
     * Field for the {@link #getColorSpaceOperand()} field
     */
    private Node2 colorSpaceOperand;
    /**
     * Field for the {@link #getRenderingIntent()} field
     */
    private Node2 renderingIntent;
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
