/*
 * Applies one ligature substitution subtable at a glyph position. The coverage index of the
 * current glyph picks a LigatureSet, the first record whose remaining components match the
 * following glyphs is chosen, and the matched glyphs collapse into the ligature glyph. Whether the
 * match stepped over ignorable glyphs decides whether the components are removed as one block or
 * one at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class LigatureSubstitutor implements LookupApplier {
    private LigatureSubstitutionSubtable ligatureSubtable;
    private CmapFormatBase table;

    LigatureSubstitutor(LigatureSubstitutionSubtable ligatureSubtable, CmapFormatBase table) {
        this.ligatureSubtable = ligatureSubtable;
        this.table = table;
    }

    /**
     * Returns the first matching record or null; skipped[0] is reset here and then set by
     * LigatureMatcher to report whether ignored glyphs lay between the components.
     */
    private LigatureRecord findLigature(ShapingContext context, int glyphIndex, int coverageIndex, boolean[] skipped) {
        skipped[0] = false;
        LigatureSet ligatureSet = ligatureSubtable.getLigatureSet(coverageIndex);
        int ligatureIndex = 0;
        for (LigatureRecord ligature : ligatureSet.getLigatures()) {
            if (LigatureMatcher.matchComponents(context, glyphIndex + 1, ligature.getComponents(), ligatureIndex == 0, true, table, table.getFlags(), skipped)) {
                return ligature;
            }
        }
        return null;
    }

    @Override
    public boolean apply(ShapingContext context, int[] index) {
        int coverageIndex = ligatureSubtable.getCoverage().getCoverageIndex(context.getGlyph(index[0]).getGlyphId());
        if (coverageIndex == -1)
            return false;

        boolean[] skipped = {false};
        LigatureRecord ligature = findLigature(context, index[0], coverageIndex, skipped);
        boolean isSkipped = skipped[0];
        if (ligature == null) {
            return false;
        } else if (!isSkipped) {
            context.getGlyphs().set_Item(index[0], new GlyphItem(ligature.getLigatureGlyph()));
            // The component count includes the first glyph, which was just replaced, so count
            // minus one glyphs follow it; for example, a three-component ligature at index 5
            // replaces glyph 5, removes 6 and 7, and leaves index at 6.
            context.getGlyphs().removeRange(index[0] + 1, ligature.getComponentCount() - 1);
            index[0]++;
        } else {
            context.getGlyphs().set_Item(index[0], new GlyphItem(ligature.getLigatureGlyph()));
            int offset = index[0] + 1;
            // Ignored glyphs stay in the list; offset only moves past them, so each removal hits
            // the next matched component.
            for (int i = 1; i < ligature.getComponentCount(); i++) {
                // step over glyphs the lookup flags tell us to ignore before removing the next component
                while (ClassMatcher.matches(context.getGlyph(offset).getGlyphId(), context.getFont().getTables().getGdef(), table, table.getFlags())) {
                    offset++;
                }
                context.getGlyphs().removeRange(offset, 1);
            }
            index[0]++;
        }

        return true;
    }
}
