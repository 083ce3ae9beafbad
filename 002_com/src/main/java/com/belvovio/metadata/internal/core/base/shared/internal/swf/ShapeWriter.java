package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.core.base.shared.internal.util.Units;
import com.belvovio.metadata.internal.core.base.shared.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.core.base.shared.internal.shapes.TextRun;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.core.base.shared.ms.System.CharHelper;
import java.util.Arrays;

public class ShapeWriter extends ShapeWriterBase {
    public ShapeWriter(RecordSink recordSink) {
        super(recordSink);
    }

    /**
     * Writes one text-record tag for the run: id, bounds, offset matrix, then a single glyph
     * record with font, color and height; every coordinate goes through Units.toTwips.
     */
    public final void writeDefineShape(TextRun textRun, short tagId) {
        RecordBlock block = new RecordBlock(getContext());
        block.begin();
        // id
        getWriter().writeShort(tagId);

        // Bounds
        getWriter().writeRect(Units.toTwips(textRun.getBounds().getXMin()),
                Units.toTwips(textRun.getBounds().getYMin()),
                Units.toTwips(textRun.getBounds().getXMax()),
                Units.toTwips(textRun.getBounds().getYMax()));

        // Matrix holding the text offset
        Paint2 m = new Paint2();
        m.set(Units.toTwips(textRun.getOffset().getX()), Units.toTwips(textRun.getOffset().getY()), 0);
        getWriter().writeMatrix(m);

        TextMetrics metrics = textRun.getFont().getMetrics();
        GlyphEncoder encoder = getContext().createEncoder(metrics);
        // Both arrays are sized by char count and trimmed to the number of glyphs after the loop.
        int[] glyphIndexes = new int[textRun.getText().length()];
        int[] advances = new int[textRun.getText().length()];
        int glyphCount = 0;
        for (int n = 0; n < textRun.getText().length(); n++) {
            boolean isSurre = CharHelper.isSurrogate(textRun.getText().charAt(n));
            int charCode = textRun.getText().charAt(n);
            // A high surrogate only combines when a following char exists; a lone surrogate at the
            // end is encoded as its own code unit.
            if (n < textRun.getText().length() - 1 && isSurre)
                charCode = CharHelper.toCodePoint(textRun.getText().charAt(n), textRun.getText().charAt(n + 1));
            glyphIndexes[glyphCount] = encoder.getGlyphIndex(charCode);
            advances[glyphCount] = encoder.getAdvance(charCode, textRun.getFont().getHeight());
            glyphCount++;

            // A surrogate pair takes two chars
            if (isSurre) n++;
        }
        glyphIndexes = Arrays.copyOf(glyphIndexes, glyphCount);
        advances = Arrays.copyOf(advances, glyphCount);

        // Field widths come from the largest value in each array, including the sign bit that
        // bitsNeeded adds.
        int glyphIndexBits = BitStreamWriter.bitsNeeded(glyphIndexes);
        int advanceBits = BitStreamWriter.bitsNeeded(advances);

        // Advance and GlyphIndex Bits
        getWriter().writeByte((byte) glyphIndexBits & 0xFF);
        getWriter().writeByte((byte) advanceBits & 0xFF);

        // The glyph count is stored in a single byte, so a longer run is split into several text
        // records of at most 255 glyphs each, each record starting on a byte boundary.
        int start = 0;
        do {
            int count = Math.min(255, glyphIndexes.length - start);
            if (start > 0) {
                getWriter().flushBits();
            }

            // Flags: font and color follow, no offsets
            getWriter().writeUnsignedBits(1, 1, false);
            // Three reserved bits between the type bit and the has-font/has-color bits.
            getWriter().writeUnsignedBits(0, 3, false);
            getWriter().writeUnsignedBits(1, 1, false);
            getWriter().writeUnsignedBits(1, 1, false);
            getWriter().writeUnsignedBits(0, 1, false);
            getWriter().writeUnsignedBits(0, 1, false);

            // Embedded Font ID
            getWriter().writeShort(getContext().getFontId(metrics));

            // Color
            getWriter().writeRgb(textRun.getColor());

            // Font height
            getWriter().writeShort((short) Units.toTwips(textRun.getFont().getHeight()));

            // Glyph count
            getWriter().writeByte((byte) count & 0xFF);
            for (int n = start; n < start + count; n++) {
                getWriter().writeUnsignedBits(glyphIndexes[n], glyphIndexBits, false);
                getWriter().writeSignedBits(advances[n], advanceBits, false);
            }
            start += count;
        } while (start < glyphIndexes.length);

        // End of glyphs
        getWriter().writeUnsignedBits(0, 8, false);

        // Pads the last partial byte before the block length is fixed.
        getWriter().flushBits();

        // Closes the block, passing 11 as the tag.
        block.end(11);
    }
}
