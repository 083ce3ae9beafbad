/*
 * Replaces one covered glyph with the sequence of glyphs stored for its coverage index, which
 * lengthens the glyph list. It then moves the position past the inserted glyphs so the same lookup
 * does not revisit them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class MultipleSubstitutor implements LookupApplier {
    private final MultipleSubstitutionFormat1 subtable;
    private final CmapFormatBase table;

    public MultipleSubstitutor(MultipleSubstitutionFormat1 subtable, CmapFormatBase table) {
        this.subtable = subtable;
        this.table = table;
    }

    @Override
    public boolean apply(ShapingContext context, int[] index) {
        int coverageIndex = subtable.getCoverage().getCoverageIndex(context.getGlyph(index[0]).getGlyphId());
        if (coverageIndex == -1) {
            return false;
        }

        return substitute(context, index, coverageIndex);
    }

    private boolean substitute(ShapingContext context, int[] index, int coverageIndex) {
        // Coverage index i selects sequence i, so an index beyond the last sequence throws a
        // FontFormatException.
        if (coverageIndex > subtable.getSequenceCount() - 1) {
            throw new FontFormatException(StringHelper.format("Incorrect coverage index for lookup {0}", new Object[]{subtable.getDescription()}));
        }

        GenericList<GlyphItem> glyphs = context.getGlyphs();
        GlyphSequence sequence = subtable.getSequences()[coverageIndex];

        // An empty sequence reports no substitution and leaves the glyph in place.
        if (sequence.getGlyphCount() == 0) {
            return false;
        }

        GlyphItem[] items = new GlyphItem[sequence.getGlyphCount()];
        for (int i = 0; i < sequence.getGlyphCount(); i++) {
            items[i] = new GlyphItem(new GlyphId2(ValueConverter.toIntClamped(sequence.getSubstituteGlyphs().get_Item(i), 8)));
        }
        // insert the replacement glyphs in front of the original one, then drop the original
        glyphs.insertRange(index[0], ManagedArray.asGenericList(items));
        // After n glyphs are inserted at index, the original sits at index + n; for example, two
        // replacements for the glyph at 3 occupy 3 and 4, the original at 5 is removed, and index
        // becomes 5.
        glyphs.removeAt(index[0] + items.length);
        index[0] += items.length;
        return true;
    }
}
