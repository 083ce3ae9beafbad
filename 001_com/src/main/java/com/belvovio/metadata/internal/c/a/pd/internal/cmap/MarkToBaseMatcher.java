/*
 * Attaches a mark glyph to a preceding base glyph in a glyph run, using a mark-to-base subtable's
 * coverages and anchors. Both search paths find the mark's coverage index, walk backward past
 * skipped glyphs to a single candidate base, look it up in the base coverage and hand both indices
 * to applyMark. applyMark sets the mark's offsets from the two anchor points and moves the shared
 * cursor, a one-element array, past the mark.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class MarkToBaseMatcher implements LookupMatcher {
    private MarkToBasePosFormat1 markToBase;
    private CmapFormatBase lookup;

    MarkToBaseMatcher(MarkToBasePosFormat1 markToBase, CmapFormatBase lookup) {
        this.markToBase = markToBase;
        this.lookup = lookup;
    }

    /**
     * i[0] is the cursor into the run; it is read as the mark position and is advanced only when a
     * mark is attached.
     */
    @Override
    public boolean matches(GlyphRun glyphRun, int[] i) {
        // Lookup type 6 takes the class-checked search with the lookup's own filter; every other
        // type skips glyphs using a fixed LookupFlagSet(8) instead.
        if (ValueConverter.toInt(Integer.valueOf(this.lookup.getLookupType()), 8) == 6) {
            return this.matchWithClass(glyphRun, i);
        } else {
            int idx_m =
                    this.markToBase.getMarkCoverage().indexOf(glyphRun.getGlyph(i[0]).getGlyphId());
            if (idx_m == -1) {
                return false;
            } else {
                int idx_b;
                // walk back to the nearest preceding glyph that is not skipped
                for (idx_b = i[0]; idx_b-- != 0; ) {
                    // The loop starts at i[0] - 1 and ends after index 0, so a mark at the start
                    // of the run never matches; only the first glyph not skipped is tried, and a
                    // base-coverage miss there ends the search with false.
                    if (!ContextHelper.matches(glyphRun.getGlyph(idx_b).getGlyphId(),
                            glyphRun.getFont().getTables().getGdefTable(), this.lookup,
                            new LookupFlagSet(8))) {
                        int baseCoverageIdx = this.markToBase.getBaseCoverage()
                                .indexOf(glyphRun.getGlyph(idx_b).getGlyphId());
                        return baseCoverageIdx == -1 ? false
                                : this.applyMark(glyphRun, idx_m, baseCoverageIdx, i, idx_b);
                    }
                }

                return false;
            }
        }
    }

    /**
     * Worked example: mark anchor (100, 0), base anchor for the mark's class (500, 700) and base
     * advance 600 give an x offset of 500 - 100 - 600 = -200 and a y offset of 700 - 0 = 700.
     */
    private boolean applyMark(GlyphRun glyphRun, int markIdx, int baseIdx, int[] i, int baseCursor) {
        MarkRecord markRecord = this.markToBase.getMarkArray().getMarkRecord(markIdx);
        int mX = 0;
        int mY = 0;
        int refX = 0;
        int refY = 0;
        // Single-element arrays serve as out parameters for the x and y that getAnchorPoint
        // writes.
        int[] tempOut0 = new int[]{0};
        int[] tempOut1 = new int[]{0};
        ContextHelper.getAnchorPoint(markRecord.getAnchor(), glyphRun, tempOut0, tempOut1);
        mX = tempOut0[0];
        mY = tempOut1[0];
        AnchorTable base = this.markToBase.getBaseArray().getBaseRecord(baseIdx);
        tempOut0 = new int[]{0};
        tempOut1 = new int[]{0};
        ContextHelper.getAnchorPoint(base.getAnchorForClass(markRecord.getMarkClass()), glyphRun,
                tempOut0, tempOut1);
        refX = tempOut0[0];
        refY = tempOut1[0];
        glyphRun.getGlyph(i[0]).getPosition().setXOffset(refX - mX - ValueConverter
                .toIntClamped(
                        Double.valueOf(glyphRun.getFont().getMetrics()
                                .getAdvance(glyphRun.getGlyph(baseCursor).getGlyphId())),
                        14));
        glyphRun.getGlyph(i[0]).getPosition().setYOffset(refY - mY);
        glyphRun.getGlyph(i[0]).getPosition().setXAdvance(0);
        glyphRun.getGlyph(i[0]).getPosition().setYAdvance(0);
        ++i[0];
        return true;
    }

    private boolean matchWithClass(GlyphRun glyphRun, int[] i) {
        int idx_m =
                this.markToBase.getMarkCoverage().indexOf(glyphRun.getGlyph(i[0]).getGlyphId());
        if (idx_m == -1) {
            return false;
        } else {
            int idx_b;
            // walk back to the nearest preceding glyph that is not skipped
            for (idx_b = i[0]; idx_b-- != 0; ) {
                if (!ContextHelper.matches(glyphRun.getGlyph(idx_b).getGlyphId(),
                        glyphRun.getFont().getTables().getGdefTable(), this.lookup,
                        this.lookup.getFilter())) {
                    // Beyond the skip filter, the candidate must have GDEF glyph class 3; any
                    // other class ends the match with false instead of continuing the walk.
                    if (GdefTable.toGlyphClass(glyphRun.getFont().getTables().getGdefTable()
                            .getGlyphClassDef()
                            .classOf(glyphRun.getGlyph(idx_b).getGlyphId())) != 3) {
                        return false;
                    }

                    int baseCoverageIdx = this.markToBase.getBaseCoverage()
                            .indexOf(glyphRun.getGlyph(idx_b).getGlyphId());
                    return baseCoverageIdx == -1 ? false
                            : this.applyMark(glyphRun, idx_m, baseCoverageIdx, i, idx_b);
                }
            }
            return false;
        }
    }
}
