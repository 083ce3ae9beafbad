/*
 * Drives one substitution lookup over a ShapingContext's glyph list. Subclasses build one
 * LookupApplier per subtable of the shared CmapFormatBase in initAppliers, which runs lazily on
 * the first apply call. apply and applyRange walk the glyphs and call applyAt, which filters the
 * current glyph and then tries the appliers in subtable order until one succeeds. A successful
 * applier must advance index[0] itself and may change the list length; on failure the walkers step
 * forward by one glyph.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class GsubLookup implements Lookup {
    protected CmapFormatBase table;
    protected int lookupType;
    /**
     * Null until initAppliers runs; entry i pairs with table.commands() entry i, which applyAt
     * relies on when it indexes both with the same i.
     */
    protected LookupApplier[] appliers;

    GsubLookup(CmapFormatBase table, int lookupType) {
        this.table = table;
        this.lookupType = lookupType;
    }

    protected abstract void initAppliers();

    @Override
    public boolean applyRange(ShapingContext context, int[] index, int lastIndex) {
        if (appliers == null) {
            initAppliers();
        }

        boolean returnValue = false;

        // Clamped so the end never lies past the list; the loop below also rechecks the live
        // length because a substitution can shrink or grow the list, for example a ligature
        // turning three glyphs into one.
        if (lastIndex > context.getLength())
            lastIndex = context.getLength();

        while (index[0] < lastIndex && index[0] < context.getLength()) {
            boolean applied = applyAt(context, index);
            if (applied) {
                returnValue = true;
            } else {
                index[0]++;
            }
        }

        return returnValue;
    }

    @Override
    public boolean apply(ShapingContext context) {
        if (appliers == null) {
            initAppliers();
        }

        boolean returnValue = false;
        int i = 0;
        while (i < context.getLength()) {
            // A one-element array so applyAt can report the new position; after a success i jumps
            // to wherever the applier left it.
            int[] index = {i};
            boolean applied = applyAt(context, index);
            i = index[0];
            if (applied) {
                returnValue = true;
            } else {
                i++;
            }
        }

        return returnValue;
    }

    @Override
    public boolean applyAt(ShapingContext context, int[] index) {
        // the "rphf" feature only applies to glyphs that carry flag bit 4
        if (context.getFeature() != null && StringHelper.isEqualOrdinal(context.getFeature().getTag(), "rphf")) {
            if ((context.getGlyph(index[0]).getFlags() & ValueConverter.toLongChecked(4L, 10)) == 0) {
                return false;
            }
        }

        // A true result from matchesFilter means the lookup flags say to ignore this glyph, so no
        // applier sees it.
        if (matchesFilter(context.getGlyph(index[0]).getGlyphId(), context)) {
            return false;
        }

        for (int i = 0; i < table.commands().size(); i++) {
            if (appliers[i].apply(context, index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks up the glyph's class in the font's GDEF class definition. Class 1 and class 2 are
     * filtered only when the matching lookup flag is set, class 3 is decided by ClassMatcher, and
     * any other class is never filtered.
     */
    protected boolean matchesFilter(GlyphId glyphId, ShapingContext context) {
        switch (GdefTable.toGlyphClass(context.getFont().getTables().getGdef().getGlyphClassDef().getClassValue(glyphId))) {
            case 1:
                if (table.getFlags().ignoresBaseGlyphs())
                    return true;
                break;
            case 2:
                if (table.getFlags().ignoresLigatures())
                    return true;
                break;
            case 3:
                return ClassMatcher.matches(glyphId, context.getFont().getTables().getGdef(), table, table.getFlags());
            default:
                return false;
        }
        return false;
    }

}
