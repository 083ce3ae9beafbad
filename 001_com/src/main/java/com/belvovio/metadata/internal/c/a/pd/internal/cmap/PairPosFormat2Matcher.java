/*
 * Applies class-based pair adjustments: matches checks the current glyph against the coverage,
 * takes as partner the next glyph not skipped by the lookup filter, classifies both glyphs, and
 * applyPair applies the chosen value records and moves the cursor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class PairPosFormat2Matcher implements LookupMatcher {

	private PairPosFormat2 pairSubtable;
	private CmapFormatBase lookup;
	
	PairPosFormat2Matcher(PairPosFormat2 pairSubtable, CmapFormatBase lookup) {
		this.pairSubtable = pairSubtable;
		this.lookup = lookup;
	}
	
	@Override
	public boolean matches(GlyphRun glyphRun, int[] glyphCursor) {
		int idx1 = this.pairSubtable.getCoverage().indexOf(glyphRun.getGlyph(glyphCursor[0]).getGlyphId());
		if (idx1 == -1) {
			return false;
		}
		else {
			int idx2;
			// find the next glyph that is not skipped by the lookup flags
			for (idx2 = glyphCursor[0]; ++idx2 != glyphRun.getLength(); ) {
				// Only the first glyph not skipped is tried as partner; when the cursor sits on
				// the last glyph the loop never runs and the result is false.
				if (!ContextHelper.matches(glyphRun.getGlyph(idx2).getGlyphId(), glyphRun.getFont().getTables().getGdefTable(), this.lookup, this.lookup.getFilter())) {
					int cls1 = this.pairSubtable.getClassDef1().classOf(glyphRun.getGlyph(glyphCursor[0]).getGlyphId());
					// A covered first glyph missing from classDef1 is treated as a broken table
					// and throws, while an unclassed second glyph only fails the match.
					if (cls1 == -1) {
						throw new InvalidTableException(StringHelper.format(StringHelper.concat(new String[]{"First glyph in pair with ID={0} presents in coverage but doesn't ", "presents in class definition table"}), new Object[]{glyphRun.getGlyph(glyphCursor[0]).getGlyphId()}));
					}

					int cls2 = this.pairSubtable.getClassDef2().classOf(glyphRun.getGlyph(idx2).getGlyphId());
					if (cls2 == -1) {
						return false;
					}

					if (cls1 < this.pairSubtable.getClass1Count() && cls2 < this.pairSubtable.getClass2Count()) {
						return this.applyPair(glyphRun, glyphCursor, cls1, cls2, idx2);
					}

					return false;
				}
			}

			return false;
		}
	}

	private boolean applyPair(GlyphRun glyphRun, int[] glyphCursor, int cls1, int cls2, int idx2) {
		boolean applied = false;
		PairValueRecord pairRecord = this.pairSubtable.getPairSets()[cls1].getPairValueRecords()[cls2];
		if (ValueConverter.toInt(Integer.valueOf(this.pairSubtable.getValueFormat1()), 8) != 0) {
			ContextHelper.applyValueRecord(pairRecord.getValueRecord1(), glyphRun.getGlyph(glyphCursor[0]).getPosition(), glyphRun);
			if (!applied) {
				applied = true;
			}
		}

		if (ValueConverter.toInt(Integer.valueOf(this.pairSubtable.getValueFormat2()), 8) != 0) {
			ContextHelper.applyValueRecord(pairRecord.getValueRecord2(), glyphRun.getGlyph(idx2).getPosition(), glyphRun);
			if (!applied) {
				applied = true;
			}

			// With a second record applied the partner is consumed too; otherwise the cursor stops
			// on the partner so it can start its own pair. Example: cursor 3 with partner 5 ends
			// at 6 or at 5.
			++idx2;
		}

		glyphCursor[0] = idx2;
		return applied;
	}
}
