/*
 * Holds what contextual lookup subtables share. Subclasses decide in matches whether a rule fits,
 * and the static helpers compare a stretch of the glyph run, read forward or backward from a start
 * index, against class values, glyph ids or a Matcher2. After a match, applyLookupRecords walks
 * the matched glyphs and runs nested lookups at the sequence indices its records name. Positions
 * travel in a one-element int array, so the cursor that nested lookups move is the one the caller
 * sees afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

abstract class ContextualSubtable implements LookupSubtable {
    protected CmapFormatBase table;
    SubtableFactory subtableFactory;
    protected int lookupIndex;

    ContextualSubtable(CmapFormatBase table, int lookupIndex, SubtableFactory subtableFactory) {
        this.table = table;
        this.subtableFactory = subtableFactory;
        this.lookupIndex = lookupIndex;
    }

    /**
     * Walks applyCount glyphs from currentPosition[0], not counting the ones it skips. When the
     * number of glyphs done equals the next record's sequence index, it applies that record's
     * nested lookup, bounded at currentPosition[0] + applyCount. Records are tried in array order,
     * each at most once. Example: applyCount 3 with records at indices 0 and 2: record 0 runs at
     * the first glyph; if it moves the cursor one step, processed becomes 1 and the next glyph is
     * just passed; record 1 then runs at processed 2.
     */
    protected boolean applyLookupRecords(GlyphRun glyphRun, int[] currentPosition, int applyCount, LookupRecord[] lookupRecord) {
        int processed = 0;
        // Starts at 0. With no records the length is also 0, so the record branch never runs and
        // each glyph is simply stepped over.
        int nested = lookupRecord.length > 0 ? 0 : lookupRecord.length;

        while (processed < applyCount && currentPosition[0] < glyphRun.size()) {
            // Glyphs that the lookup flags say to ignore are not counted. Running off the end of
            // the run while skipping ends the walk.
            while (GlyphRunUtils.shouldSkip(glyphRun.getGlyph(currentPosition[0]).getGlyphId(), glyphRun.getContext().getFont().getGlyphClasses(), table, table.getLookupFlags())) {
                ++currentPosition[0];
                if (currentPosition[0] == glyphRun.size()) {
                    return true;
                }
            }

            int originalPosition = currentPosition[0];
            boolean applied = false;
            if (nested < lookupRecord.length && processed == ValueConverter.toInt(lookupRecord[nested].getSequenceIndex(), 8)) {
                applied = subtableFactory.create(lookupIndex, ValueConverter.toIntClamped(lookupRecord[nested].getLookupIndex(), 8))
                        .apply(glyphRun, currentPosition, currentPosition[0] + applyCount);
                ++nested;
            }

            if (!applied) {
                ++currentPosition[0];
                ++processed;
            } else {
                // A nested lookup may move the cursor by any amount, so the glyphs it consumed are
                // counted by how far the cursor moved. If it did not move, the record is still
                // used up, and the next pass steps past the glyph unless another record names the
                // same index.
                processed += currentPosition[0] - originalPosition;
            }
        }

        return true;
    }

    @Override
    abstract public boolean matches(GlyphRun glyphRun, int[] currentPosition);

    /**
     * Takes the class of each glyph from classDef and compares it to the matching entry, reading
     * start, start+1, … forward or start, start-1, … backward. Example: start 5 with three entries
     * checks glyphs 5, 6, 7 forward or 5, 4, 3 backward. No glyph is skipped.
     */
    static boolean matchClassSequence(GlyphRun glyphRun, int startPosition, int[] classSequence, ClassDef classDef, boolean forward) {
        if (!hasRoom(glyphRun, startPosition, classSequence.length, forward)) {
            return false;
        }

        int i = 0;
        while (i < classSequence.length) {
            int glyphClass = classDef.classOf(forward
                    ? glyphRun.getGlyphs().get_Item(startPosition + i).getGlyphId()
                    : glyphRun.getGlyphs().get_Item(startPosition - i).getGlyphId());

            if (ValueConverter.toInt(classSequence[i], 8) != glyphClass) {
                return false;
            }
            i++;
        }
        return true;
    }


    /**
     * Uses the same walk as matchClassSequence but compares glyph ids directly, with each entry
     * wrapped as a GlyphId2. Ignorable glyphs are not stepped over.
     */
    static boolean matchGlyphSequence(GlyphRun glyphRun, int startPosition, int[] glyphSequence, boolean forward) {
        if (!hasRoom(glyphRun, startPosition, glyphSequence.length, forward)) {
            return false;
        }

        int i = 0;
        while (i < glyphSequence.length) {
            GlyphId currentGlyphId = forward
                    ? glyphRun.getGlyphs().get_Item(startPosition + i).getGlyphId()
                    : glyphRun.getGlyphs().get_Item(startPosition - i).getGlyphId();

            if (GlyphId.differs(currentGlyphId, new GlyphId2(ValueConverter.toIntClamped(glyphSequence[i], 8)))) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * With skip false it defers to matchGlyphSequence. With skip true, before each entry it steps
     * over the glyphs that shouldSkip reports for lookupFlags, and it fails if the run ends during
     * skipping. After a matched entry, reaching the end counts as success only if that entry was
     * the last. Example: a run of 4, start 2, sequence [a, b], with glyph 2 = a and glyph 3 = b:
     * the cursor reaches 4, the end, with i = 1, so the result is true.
     */
    static boolean matchWithSkipping(GlyphRun glyphRun, int startPosition, int[] glyphSequence, boolean forward, boolean skip, CmapFormatBase table, LookupFlags lookupFlags, boolean[] skipped) {
        // Cleared first, so a caller reusing the array never sees a flag left over from an earlier
        // call.
        skipped[0] = false;
        if (!skip) {
            return matchGlyphSequence(glyphRun, startPosition, glyphSequence, forward);
        } else {
            int position = startPosition;
            if (isAtEnd(glyphRun, position, forward)) {
                return false;
            } else {
                for (int i = 0; i < glyphSequence.length; ++i) {
                    while (GlyphRunUtils.shouldSkip(glyphRun.getGlyph(position).getGlyphId(), glyphRun.getContext().getFont().getGlyphClasses(), table, lookupFlags)) {
                        if (!skipped[0]) {
                            skipped[0] = true;
                        }

                        if (forward) {
                            ++position;
                        } else {
                            --position;
                        }

                        if (isAtEnd(glyphRun, position, forward)) {
                            return false;
                        }
                    }

                    if (GlyphId.differs(glyphRun.getGlyph(position).getGlyphId(), new GlyphId2(ValueConverter.toIntClamped(glyphSequence[i], 8)))) {
                        return false;
                    }

                    if (forward) {
                        ++position;
                    } else {
                        --position;
                    }

                    if (isAtEnd(glyphRun, position, forward)) {
                        return i == glyphSequence.length - 1;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Checks that the whole sequence lies inside the run. Example: a run of 8 with start 5 and
     * length 3 forward gives 7 <= 7, which fits. Backward from start 2 with length 3 gives 0 >= 0,
     * which also fits.
     */
    private static boolean hasRoom(GlyphRun glyphRun, int startPosition, int glyphSequenceLength, boolean forward) {
        if (forward) {
            return startPosition + glyphSequenceLength - 1 <= glyphRun.size() - 1;
        }

        return startPosition - glyphSequenceLength + 1 >= 0;
    }

    /**
     * Uses the same bounds check and walk as matchGlyphSequence, but tests each glyph with the
     * matcher at its entry index.
     */
    static boolean matchWithMatcher(GlyphRun glyphRun, int startPosition, Matcher2 matcher, boolean forward) {
        if (!hasRoom(glyphRun, startPosition, matcher.count(), forward)) {
            return false;
        }

        int i = 0;
        while (i < matcher.count()) {
            GlyphId glyphId = forward
                    ? glyphRun.getGlyphs().get_Item(startPosition + i).getGlyphId()
                    : glyphRun.getGlyphs().get_Item(startPosition - i).getGlyphId();

            if (!matcher.matchesAt(i, glyphId)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Going forward, the end is one past the last glyph; going backward, it is -1.
     */
    private static boolean isAtEnd(GlyphRun glyphRun, int position, boolean forward) {
        if (forward) {
            return position == glyphRun.size();
        }

        return position == -1;
    }

    interface Matcher2 {
        int count();
        boolean matchesAt(int index, GlyphId glyphId);
    }

}
