/*
 * Implements the measuring half of TextMeasurer over a FontSource: glyph lookup, advance widths
 * and kerning, with font units scaled to the state's fontSize.
 */
package com.belvovio.metadata.internal.text.svg;

import com.belvovio.metadata.internal.core.imaging.svg.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.core.imaging.svg.internal.glyphs.KerningPair;
import com.belvovio.metadata.internal.core.imaging.svg.ms.System.CharHelper;

public abstract class TextMeasurerBase implements TextMeasurer {
    private final FontSource fontSource;
    private final ModuleContext textState;

    protected TextMeasurerBase(FontSource fontSource, ModuleContext textState) {
        this.fontSource = fontSource;
        this.textState = textState;
    }

    protected final float fontScale() {
        // Font units to user units, for example fontSize 16 with 2048 units per em gives
        // 0.0078125.
        return this.textState.fontSize / this.fontSource.getFontHeader().getUnitsPerEm();
    }

    @Override
    public final float getKerning(char left, char right) {
        KerningPair kerning = this.fontSource.getKerningPair(this.getGlyph(left), this.getGlyph(right));
        // Returns 0 when the font has no pair. Callers subtract the value.
        return kerning == null ? 0.0F : kerning.getValue() * this.fontScale();
    }

    @Override
    public final float getCharWidth(char character) {
        Glyph glyph = this.getGlyph(character);
        // A glyph without an advance width falls back to the full font size.
        return glyph.hasAdvanceWidth() ? glyph.getAdvanceWidth() * this.fontScale() : this.textState.fontSize;
    }

    @Override
    public final float measureString(String text) {
        float totalWidth = 0.0F;

        for (int i = 0; i < text.length(); ++i) {
            char character = text.charAt(i);
            totalWidth += this.getCharWidth(character);
            if (i > 0) {
                // Kerning is subtracted the same way layoutText does when drawing.
                totalWidth -= this.getKerning(text.charAt(i - 1), character);
            }
        }

        return totalWidth;
    }

    protected final Glyph getGlyph(char character) {
        Glyph glyph = this.fontSource.findGlyph(CharHelper.toCodePoint(character));
        if (glyph == null) {
            // Characters missing from the font use the font's default glyph.
            glyph = this.fontSource.getDefaultGlyph();
        }

        return glyph;
    }
}
