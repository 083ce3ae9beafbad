/*
 * Draws a run of character codes through the context as a TextRenderer, and serializes the same
 * operator. processAttribute sorts incoming attributes into three slots by opcode. Opcode 0x5a
 * holds the codes, while 0x5d and 0x5e hold two optional integer arrays that are passed on as
 * spacing and width arrays. Rendering and toString both need the code slot; without it nothing is
 * drawn and toString returns an empty string.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class ShowGlyphs extends Pcl6Command {

    public static final int opcode = 0xa8;
    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand1;
    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand2;
    private com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 operand3;

    @Override
    public void execute(RenderContext2 context) {
        // Only the code array is required. A missing spacing or width attribute reaches drawGlyphs
        // as null.
        if (this.operand1 != null) {
            int[] codeArray = getIntArray(this.operand1);

            // Each int is narrowed to a char, which keeps its low 16 bits. For example, 65 becomes
            // 'A', and 0x10041 also becomes 0x0041.
            char[] chars = new char[codeArray.length];
            for (int i = 0; i < codeArray.length; i++)
                chars[i] = (char) codeArray[i];

            int[] spaceArray = null;
            if (this.operand2 != null)
                spaceArray = getIntArray(this.operand2);

            int[] widthArray = null;
            if (this.operand3 != null)
                widthArray = getIntArray(this.operand3);

            // The context must also implement TextRenderer, or this cast throws
            // ClassCastException. The final false argument is what sets this call apart from the
            // one in ShowGlyphsRaw.
            TextRenderer renderer = (TextRenderer) context;
            renderer.drawGlyphs(chars, spaceArray, widthArray, false);
        }
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * Attributes are written in slot order ahead of the operator byte 0xa8, which is given as a
     * literal equal to opcode.
     */
    @Override
    public void execute(ByteWriter byteWriter) {
        writeAttribute(this.operand1, byteWriter);
        writeAttribute(this.operand2, byteWriter);
        writeAttribute(this.operand3, byteWriter);
        byteWriter.writeByte((byte) 0xa8);
    }

    @Override
    protected void processAttribute(Node2 attr) {
        if (attr.getOpcode() == 0x5a)
            this.operand1 = attr;
        else if (attr.getOpcode() == 0x5d)
            this.operand2 = attr;
        else if (attr.getOpcode() == 0x5e)
            this.operand3 = attr;
    }

    /**
     * Rebuilds the text with the same narrowing as execute, so the string holds exactly the chars
     * that would be drawn.
     */
    @Override
    public String toString() {
        if (this.operand1 != null) {
            int[] array = getIntArray(this.operand1);
            char[] text = new char[array.length];
            for (int i = 0; i < array.length; i++)
                text[i] = (char) array[i];

            return StringHelper.fromChars(text);
        }

        return "";
    }

    public final Node2 getOperand() {
        return operand1;
    }

    public final void setOperand(Node2 value) {
        this.operand1 = value;
    }

    public final Node2 getOperand2() {
        return operand2;
    }

    public final void setOperand2(Node2 value) {
        this.operand2 = value;
    }

    public final Node2 getOperand3() {
        return operand3;
    }

    public final void setOperand3(Node2 value) {
        this.operand3 = value;
    }
}
