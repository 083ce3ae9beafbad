/*
 * Positions a mark glyph against the glyph directly before it, using a mark-to-base subtable.
 * apply checks that the glyph at the cursor is in the mark coverage and that the preceding glyph
 * is in the base coverage. adjustPlacement then resolves one anchor from each record and writes
 * the resulting offset into the mark's position. The int[] cursor is shared with the caller and
 * moves forward only when a mark is placed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;

class ContextRuleMatcher implements GlyphProcessor
{
	private MarkToBaseSubtable lookupContext;
	private ScalingAwareElement table;

	ContextRuleMatcher(MarkToBaseSubtable lookup, ScalingAwareElement table)
	{
		this.lookupContext = lookup;
		this.table = table;
	}

	@Override
	public final boolean apply(GlyphSequence glyphSet, int[] currentCharIndex)
	{
		// to check valid parameters
		int currentClass = lookupContext.getMarkCoverage()
				.indexOf(glyphSet.getGlyph(currentCharIndex[0]).getGlyphId());
		if (currentClass == -1)
		{
			return false;
		}

		// shift char index
		int contextIndex = currentCharIndex[0] - 1;
		// A mark at index 0 has no preceding glyph, so it cannot attach.
		if (contextIndex < 0)
		{
			return false;
		}

		int gposClass = lookupContext.getBaseCoverage()
				.indexOf(glyphSet.getGlyph(contextIndex).getGlyphId());
		if (gposClass == -1)
		{
			return false;
		}

		// try to adjust placement
		return adjustPlacement(glyphSet, currentClass, gposClass, currentCharIndex, contextIndex);
	}

	/**
	 * The x placement is the base anchor x minus the mark anchor x minus the base glyph's advance
	 * width, which pulls the mark back over the base. For example, a base anchor x of 300, a mark
	 * anchor x of 100 and an advance of 500 give an x placement of -300.
	 */
	private boolean adjustPlacement(GlyphSequence glyphSet, int currentClass, int gposClass,
									int[] currentCharIndex, int contextCharIndex)
	{
		MarkRecord baseMark = lookupContext.getMarkArray().getRecord(currentClass);
		int baseAdvX = 0;
		int baseOffY = 0;
		int gposAdvX = 0;
		int gposOffY = 0;

		// One-element arrays act as out parameters for AnchorResolver.resolve.
		int[] baseAdvX_stub = new int[]{baseAdvX};
		int[] baseOffY_stub = new int[]{baseOffY};
		AnchorResolver.resolve(baseMark.getAnchor(), glyphSet, baseAdvX_stub, baseOffY_stub);
		baseAdvX = baseAdvX_stub[0];
		baseOffY = baseOffY_stub[0];

		BaseRecord contextMark = lookupContext.getBaseArray().getRecord(gposClass);
		int[] gposAdvX_stub = new int[]{gposAdvX};
		int[] gposOffY_stub = new int[]{gposOffY};
		// The mark record's class selects which of the base record's anchors is used.
		AnchorResolver.resolve(contextMark.getAnchor(baseMark.getMarkClass()), glyphSet, gposAdvX_stub, gposOffY_stub);
		gposAdvX = gposAdvX_stub[0];
		gposOffY = gposOffY_stub[0];

		// adjust placement for mark symbol
		glyphSet.getGlyph(currentCharIndex[0]).getPosition()
				.setXPlacement(gposAdvX - baseAdvX
						- TypeConverter.toInt32(glyphSet.getFont().getMetrics()
								.getAdvanceWidth(glyphSet.getGlyph(contextCharIndex).getGlyphId()), 14));
		glyphSet.getGlyph(currentCharIndex[0]).getPosition().setYPlacement(gposOffY - baseOffY);
		// Setting both advances to zero keeps the mark from taking up space of its own in the run.
		glyphSet.getGlyph(currentCharIndex[0]).getPosition().setXAdvance(0);
		glyphSet.getGlyph(currentCharIndex[0]).getPosition().setYAdvance(0);

		// success
		currentCharIndex[0]++;
		return true;
	}
}
