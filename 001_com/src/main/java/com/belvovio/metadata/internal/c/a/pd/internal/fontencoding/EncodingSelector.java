/*
 * Picks the glyph lookup strategy for a TrueType font program: a Windows Unicode (3,1) cmap wins,
 * a symbolic font gets SymbolicEncoding when applicable or else CmapEncoding, and every other font
 * uses BuiltInEncoding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class EncodingSelector {
    public static EncodingStrategy select(FontEncodingBase font) {
        if (ValueConverter.asType(font.getDictionary().getFontProgram(), TrueTypeFontProgram.class).getTables().getCmapTable().getSubtables(3, 1).length != 0)
            return new Type3Encoding(font);

        // Bit value 4 of the descriptor flags is the PDF Symbolic flag.
        if (font.getDictionary().getDescriptor() != null && (font.getDictionary().getDescriptor().getFlags() & 0x004) != 0) {
            SymbolicEncoding tmpSymEnc = new SymbolicEncoding(font);
            if (tmpSymEnc.isApplicable())
                return tmpSymEnc;
            return new CmapEncoding(font);
        }
        return new BuiltInEncoding(font);
    }
}
