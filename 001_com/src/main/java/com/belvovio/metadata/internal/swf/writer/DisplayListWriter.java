/*
 * Encodes a DisplayEntry as one of two SWF placement tags inside a TagBlock. beginTag opens the
 * block, the body goes through getWriter, and endTag receives the tag code once the body is
 * written. writeDrawing always writes a matrix. writeAnnotation starts with flags that decide
 * which optional fields follow.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AlignmentHelper;

public class DisplayListWriter extends TagWriter {
    public DisplayListWriter(final SwfWriter swf) {
        super(swf);
    }
    
    public void writeDrawing(final DisplayEntry entry) {
        final TagBlock block = new TagBlock(this.getSwf());
        block.beginTag();
        this.getWriter().writeShort(entry.getNumber());
        this.getWriter().writeByte(3);
        Matrix2 matrix = entry.getColor();
        // A null Matrix2 is replaced by a default-constructed one, because this layout has no flag
        // that would let the matrix be left out.
        if (matrix == null) {
            matrix = new Matrix2();
        }
        this.getWriter().writeMatrix(matrix);
        block.endTag(4);
    }
    
    public void writeAnnotation(final DisplayEntry entry) {
        final boolean hasColor = entry.getColor() != null;
        final boolean hasText = AlignmentHelper.hasText(entry.getText());
        final TagBlock block = new TagBlock(this.getSwf());
        block.beginTag();
        // The eight flag calls form the header. Each optional field written after the size and
        // number appears only when its flag was set, so each check below must match its flag
        // above.
        this.getWriter().writeFlags(false, false);
        this.getWriter().writeFlags(entry.isVisible(), false);
        this.getWriter().writeFlags(hasText, false);
        this.getWriter().writeFlags(false, false);
        this.getWriter().writeFlags(false, false);
        this.getWriter().writeFlags(hasColor, false);
        this.getWriter().writeFlags(true, false);
        this.getWriter().writeFlags(false, true);
        this.getWriter().writeShort(entry.getSize());
        this.getWriter().writeShort(entry.getNumber());
        if (hasColor) {
            this.getWriter().writeMatrix(entry.getColor());
        }
        if (hasText) {
            this.getWriter().writeString(entry.getText());
        }
        if (entry.isVisible()) {
            // Written only for visible entries, as size plus one: a size of 5 writes 6, and 32767
            // wraps to -32768 through the short cast.
            this.getWriter().writeShort((short) (entry.getSize() + 1));
        }
        block.endTag(26);
    }
}
