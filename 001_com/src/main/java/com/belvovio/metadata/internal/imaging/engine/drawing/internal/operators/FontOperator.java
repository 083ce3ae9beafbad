/*
 * Selects the current font from operator attributes by one of two routes. When the attribute with
 * id 92 is present, its name is parsed by a FontSelectionCommand and applied to the context.
 * Otherwise the name from id 87 and the size from id 85 are used to look up a soft font, falling
 * back to the font cache. processAttribute fills the four operand fields, execute consumes them,
 * and write emits them in the order name, size, style, font, then the opcode byte.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCacheBase;
import com.belvovio.metadata.internal.pcl.FontSelectionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Represents FontSelection operator.
 *
 */
public class FontOperator extends Pcl6Command {
    public final static int opcode = 0x6F;

    public FontOperator() {
    }

    /**
     * Processes the attribute.
     *
     * @param node
     *    PCL attribute to process
     */
    @Override
    protected void processAttribute(Node2 node) {
        if (node.getAttributeId() == 87)
            nameOperand = node;
        if (node.getAttributeId() == 85)
            sizeOperand = node;
        if (node.getAttributeId() == 89)
            styleOperand = node;
        if (node.getAttributeId() == 92)
            fontOperand = node;
    }

    /**
     * Upper bound for the size after it is scaled by dpi over units per inch. A larger computed
     * size causes the whole selection to be skipped.
     */
    private static final int MAX_SIZE = 32767;

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        if (fontOperand != null) {
            String fontName = getFontName(fontOperand);
            // Font selection is delegated to FontSelectionCommand
            FontSelectionCommand fontSelectionCommand = new FontSelectionCommand();
            // Only the name from index 1 onward is handed to the parser.
            String value = StringHelper.substring(fontName, 1);
            fontSelectionCommand.parse(value);
            fontSelectionCommand.apply(renderContext);
        } else {
            // Without an id-92 attribute, a font name alone changes nothing, because a size
            // attribute must also be present.
            if (nameOperand != null) {
                /*FONT NAME*/
                String fontName = getFontName(nameOperand);
                fontName = StringHelper.trim(fontName);
                /*FONT SIZE*/
                if (sizeOperand != null) {
                    // The size is scaled by the frame's dpi over the measure's units per inch: 12
                    // units at 600 dpi with 300 units per inch gives 24. The casts require the
                    // frame to be a BitmapFrame and the context a TextRenderer.
                    float size = getFloatValue(sizeOperand) * (((BitmapFrame) renderContext.getFrame()).getDpi() /
                            ((TextRenderer) renderContext).getGraphicsState().getMeasure().getUnitsPerInch());

                    if (size <= MAX_SIZE) {
                        // A soft font registered under the trimmed name is preferred, and both its
                        // metrics and the scaled size are set on the font selector.
                        FontMetrics2 currentFont = ((SoftFontLoader) renderContext.getFontLoader()).getFont(fontName);
                        // When the loader has no such font, the name and size go to selectFont
                        // instead, which requires the font selector to be a FontCacheBase.
                        if (currentFont != null) {
                            renderContext.getFontSelector().setFont(currentFont, true);
                            renderContext.getFontSelector().setFontSize(size, true);
                        } else {
                            ((FontCacheBase) renderContext.getFontSelector()).selectFont(
                                    fontName, size);
                        }
                    }
                }
            }
            /*FONT STYLE*/
            if (styleOperand != null) {

            }
        }
    }

    /**
     * Gets the operator name.
     */
    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * Writes the operator and its attributes
     */
    @Override
    public void write(ByteWriter writer) {
        writeAttribute(nameOperand, writer);
        writeAttribute(sizeOperand, writer);
        writeAttribute(styleOperand, writer);
        writeAttribute(fontOperand, writer);
        writer.writeByte((byte) opcode);
    }

    private Node2 nameOperand;

    public final Node2 getNameOperand() {
        return nameOperand;
    }

    public final void setNameOperand(Node2 value) {
        nameOperand = value;
    }

    private Node2 sizeOperand;

    public final Node2 getSizeOperand() {
        return sizeOperand;
    }

    public final void setSizeOperand(Node2 value) {
        sizeOperand = value;
    }

    private Node2 styleOperand;

    public final Node2 getStyleOperand() {
        return styleOperand;
    }

    public final void setStyleOperand(Node2 value) {
        styleOperand = value;
    }

    private Node2 fontOperand;

    public final Node2 getFontOperand() {
        return fontOperand;
    }

    public final void setFontOperand(Node2 value) {
        fontOperand = value;
    }
}
