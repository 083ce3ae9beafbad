package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// text state operator command
/// </summary>
public class TextStateOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 0x94;

    public TextStateOperator() {
    }

    @Override
    public void execute(RenderContext2 output) {


        TextRenderer TextRenderer = (TextRenderer) output;
        // Char spacing, word spacing and horizontal scale are each applied when present; leading is
        // only considered when none of the others is set.
        if (charSpacingOperand != null) {
            int value = getIntValue(charSpacingOperand);
            TextRenderer.getGraphicsState().getCharSpacing().setValue(value);
        }
        if (wordSpacingOperand != null) {
            int value = getIntValue(wordSpacingOperand);
            TextRenderer.getGraphicsState().getWordSpacing().setValue(value);
        }
        if (horizontalScaleOperand != null) {
            int value = getIntValue(horizontalScaleOperand);
            TextRenderer.getGraphicsState().getHorizontalScale().setValue(value);
        }
        if (charSpacingOperand == null && wordSpacingOperand == null
                && horizontalScaleOperand == null && leadingOperand != null) {
            // The leading value is written into char spacing, word spacing and horizontal scale
            // alike, for example 12 sets all three to 12.
            int value = getIntValue(leadingOperand);
            TextRenderer.getGraphicsState().getCharSpacing().setValue(value);
            TextRenderer.getGraphicsState().getWordSpacing().setValue(value);
            TextRenderer.getGraphicsState().getHorizontalScale().setValue(value);
        }
    }


    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        // All four operands are written.
        writeAttribute(charSpacingOperand, streamWriter);
        writeAttribute(wordSpacingOperand, streamWriter);
        writeAttribute(horizontalScaleOperand, streamWriter);
        writeAttribute(leadingOperand, streamWriter);
        streamWriter.writeByte((byte) (OPERATOR_CODE));
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Independent ifs, not else-if, so each id is checked separately; a repeated id keeps only
        // the last node.
        if (anAttribute.getAttributeId() == 13) {
            charSpacingOperand = anAttribute;
        }
        if (anAttribute.getAttributeId() == 14) {
            wordSpacingOperand = anAttribute;
        }
        if (anAttribute.getAttributeId() == 15) {
            horizontalScaleOperand = anAttribute;
        }
        if (anAttribute.getAttributeId() == 12) {
            leadingOperand = anAttribute;
        }
    }

    /**
     * gets char spacing operand
     * @return char spacing operand
     */
    public final Node2 getCharSpacingOperand() {
        return charSpacingOperand;
    }

    /**
     * sets char spacing operand
     * @param value char spacing operand
     */
    public final void setCharSpacingOperand(Node2 value) {
        charSpacingOperand = value;
    }

    /**
     * operand for defining the word space
     * @return word spacing operand
     */
    public final Node2 getWordSpacingOperand() {
        return wordSpacingOperand;
    }

    /**
     * operand for defining the spacing between words
     * @param value word spacing operand
     */
    public final void setWordSpacingOperand(Node2 value) {
        wordSpacingOperand = value;
    }

    /**
     * operand for defining the horizontal scale of text
     * @return horizontal scale operand
     */
    public final Node2 getHorizontalScaleOperand() {
        return horizontalScaleOperand;
    }

    /**
     * operand for defining the horizontal scale of text
     * @param value horizontal scale operand
     */
    public final void setHorizontalScaleOperand(Node2 value) {
        horizontalScaleOperand = value;
    }

    /**
     * gets leading operand
     * @return leading operand
     */
    public final Node2 getLeadingOperand() {
        return leadingOperand;
    }

    /**
     * sets leading operand
     * @param value leading operand
     */
    public final void setLeadingOperand(Node2 value) {
        leadingOperand = value;
    }

    /**
     * Field for the {@link #getCharSpacingOperand()} field
     */
    private Node2 charSpacingOperand;
    /**
     * Field for the {@link #getWordSpacingOperand()} field
     */
    private Node2 wordSpacingOperand;
    /**
     * Field for the {@link #getHorizontalScaleOperand()} field
     */
    private Node2 horizontalScaleOperand;
    /**
     * Field for the {@link #getLeadingOperand()} field
     */
    private Node2 leadingOperand;
}
