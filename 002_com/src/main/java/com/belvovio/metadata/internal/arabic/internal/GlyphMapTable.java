/*
 * Answers the PlotAreaElements overrides from a GlyphMap's code-to-glyph list. A lookup of an
 * unknown code falls back to glyph 0, and getCodeToIndexMap builds a new list of the code-to-glyph
 * pairs, in stored order, on every call.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class GlyphMapTable extends PlotAreaElements {
	public GlyphMapTable(GlyphMap glyphMap)

	{
		super(glyphMap);
	}


	@Override
	public final int getGlyphId(int charCode) {
		return getGlyphMap().getCodeToGlyph().getValueOrDefault(charCode, 0);
	}

	@Override
	public final KeyedList<Integer>
	getCodes()

	{
		return getGlyphMap().getCodeList();
	}


	@Override
	public final KeyedList<Integer>
	getCodeToIndexMap()

	{
		KeyedList<Integer> result = new KeyedList<Integer>(getGlyphMap().getCodeToGlyph().getCount());

		for (int i = 0; i < getGlyphMap().getCodeToGlyph().getCount(); i++) {
			int index = getGlyphMap().getCodeToGlyph().getValueAt(i);

			result.add(getGlyphMap().getCodeToGlyph().getKeyAt(i),(int) index);
		}

		return result;
	}
}
