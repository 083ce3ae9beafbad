/*
 * Replaces a covered glyph with the substitute stored at its coverage index in a
 * SingleSubstitutionFormat2 subtable, keeping the list length unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class SingleSubstitutionFormat2Substitutor implements LookupApplier {

    private SingleSubstitutionFormat2 subtable;
    private CmapFormatBase table;

    SingleSubstitutionFormat2Substitutor(SingleSubstitutionFormat2 subtable, CmapFormatBase table) {
        this.subtable = subtable;
        this.table = table;
    }

    @Override
    public boolean apply(ShapingContext context, int[] index) {
        int coverageIndex = subtable.getCoverage().getCoverageIndex(context.getGlyph(index[0]).getGlyphId());
        // -1 marks a glyph outside the coverage table; applyAt then tries the next applier or
        // moves on.
        if (coverageIndex == -1) {
            return false;
        }

        return substitute(context, index, coverageIndex);
    }

    private boolean substitute(ShapingContext context, int[] index, int coverageIndex) {
        // The coverage index must fall inside the substitute list; for example, with four
        // substitutes, index 4 throws.
        if (coverageIndex > subtable.getGlyphCount() - 1) {
            throw new FontFormatException(StringHelper.format("Incorrect coverage index for lookup {0}", new Object[]{subtable.getDescription()}));
        }

        context.getGlyphs().set_Item(index[0], new GlyphItem(new GlyphId2(ValueConverter.toIntClamped(Integer.valueOf(subtable.getSubstituteGlyphs()[coverageIndex]), 8))));

        // Advancing by one keeps the replaced glyph from being matched again by this lookup.
        index[0]++;
        return true;
    }
}
