/*
 * Applies one value record to the glyph at the cursor when it is covered and advances the cursor
 * by one; otherwise the cursor is left unchanged and false is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class SinglePosMatcher implements LookupMatcher {
    private SinglePosFormat1 subtable;
    private CmapFormatBase lookup;

    SinglePosMatcher(SinglePosFormat1 subtable, CmapFormatBase lookup) {
        this.subtable = subtable;
        this.lookup = lookup;
    }

    @Override
    public boolean matches(GlyphRun glyphRun, int[] glyphCursor) {
        if (!this.subtable.getCoverage().contains(
                glyphRun.getGlyph(glyphCursor[0]).getGlyphId())) {
            return false;
        } else if (ValueConverter.toInt(Integer.valueOf(this.subtable.getValueFormat()), 8) == 0) {
            // A zero value format means no value record was read, so nothing is applied.
            return false;
        } else {
            ContextHelper.applyValueRecord(this.subtable.getValueRecord(),
                    glyphRun.getGlyph(glyphCursor[0]).getPosition(), glyphRun);
            ++glyphCursor[0];
            return true;
        }
    }
}
