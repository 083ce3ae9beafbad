/*
 * Represents a TrueType font resource that records the characters it writes. If the descriptor
 * allows embedding, a GlyphMapper collects the glyph index of each written character, and write
 * applies the mapper to the output stream before the base class writes the font. The base font
 * name is the family name plus a style suffix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

class TrueTypeFont extends EncodedFont {
    private GlyphMapper subsetFont;

    TrueTypeFont(DocumentContext context, int firstChar, FontDescriptor descriptor, int fontFlags) {
        super(context, firstChar, descriptor, fontFlags);
        this.setDescriptorWriter(new FontDescriptorWriter(context, this));
        this.setLastChar((char) this.lastChar);
        // The used-character table has lastChar + 1 entries, so every code from 0 to lastChar has
        // a slot.
        this.setUsedChars(new boolean[this.lastChar + 1]);
        if (this.isEmbedded()) {
            this.subsetFont = new GlyphMapper(descriptor, false, false);
        }
    }

    @Override
    String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void write(DataStream stream) {
        if (this.isEmbedded()) {
            // The mapper must be applied before super.write, so it acts on the stream before the
            // base class writes the font.
            this.subsetFont.applyFeatureWithOptions(stream, true, false);
        }
        super.write(stream);
    }

    private boolean isEmbedded() {
        return this.descriptor.isEmbeddingEnabled();
    }

    @Override
    void writeString(String str) {
        if (this.isEmbedded()) {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // The returned index is not used; the call is made so the mapper registers the
                // glyph.
                this.subsetFont.getGlyphIndex(ch);
            }
        }
        super.writeString(str);
    }

    @Override
    protected String getBaseFontName() {
        TextBuilder accum = new TextBuilder();
        accum.append(this.getFamilyName());
        if (this.isBold() && this.isItalic()) {
            accum.append(",BoldItalic");
        } else if (this.isBold()) {
            accum.append(",Bold");
        } else if (this.isItalic()) {
            accum.append(",Italic");
        }

        // strip the spaces from the name
        return accum.replace(" ", StringHelper.empty).toString();
    }
}
