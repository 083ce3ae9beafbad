/*
 * Converts display keywords to ColorIndex constants and back. tryParse normalizes a token, finds
 * its position in the keywords table and maps that position to a constant, while format switches
 * on the constant's numeric value. The two orders agree for the first twenty-one keywords but
 * differ for the last three: the table ends grid, inline-grid, none, whereas format's cases 21 to
 * 23 give none, grid, inline-grid.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ColorIndex;

class DisplayConverter extends KeywordConverter<ColorIndex>
{
	/**
	 * tryParse's case numbers are positions in this list, so "none" is index 23 here even though
	 * format returns it for value 21.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"inline",
		"block",
		"list-item",
		"inline-block",
		"run-in",
		"compact",
		"table",
		"inline-table",
		"table-row-group",
		"table-header-group",
		"table-footer-group",
		"table-row",
		"table-column-group",
		"table-column",
		"table-cell",
		"table-caption",
		"ruby",
		"ruby-base",
		"ruby-text",
		"ruby-base-group",
		"ruby-text-group",
		"grid",
		"inline-grid",
		"none"
		);

	@Override
	public String format(ColorIndex value)
	{
		// Example: value 22 returns "grid", which is table index 21; editing the tail of this
		// switch or of the table alone would stop the two directions from matching.
		switch (value.getValue())
		{
			case 0: return "inline";
			case 1: return "block";
			case 2: return "list-item";
			case 3: return "inline-block";
			case 4: return "run-in";
			case 5: return "compact";
			case 6: return "table";
			case 7: return "inline-table";
			case 8: return "table-row-group";
			case 9: return "table-header-group";
			case 10: return "table-footer-group";
			case 11: return "table-row";
			case 12: return "table-column-group";
			case 13: return "table-column";
			case 14: return "table-cell";
			case 15: return "table-caption";
			case 16: return "ruby";
			case 17: return "ruby-base";
			case 18: return "ruby-text";
			case 19: return "ruby-base-group";
			case 20: return "ruby-text-group";
			// Here "none" comes before the grid keywords, unlike its place at the end of the
			// table.
			case 21: return "none";
			case 22: return "grid";
			case 23: return "inline-grid";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String token, ColorIndex value[])
	{
		// Example: "table-cell" normalizes to index 14 and gives TABLE_CELL; "inline-grid" gives
		// index 22 and INLINE_GRID.
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = ColorIndex.INLINE;
				return true;
			case 1: value[0] = ColorIndex.BLOCK;
				return true;
			case 2: value[0] = ColorIndex.LIST_ITEM;
				return true;
			case 3: value[0] = ColorIndex.INLINE_BLOCK;
				return true;
			case 4: value[0] = ColorIndex.RUN_IN;
				return true;
			case 5: value[0] = ColorIndex.COMPACT;
				return true;
			case 6: value[0] = ColorIndex.TABLE;
				return true;
			case 7: value[0] = ColorIndex.INLINE_TABLE;
				return true;
			case 8: value[0] = ColorIndex.TABLE_ROW_GROUP;
				return true;
			case 9: value[0] = ColorIndex.TABLE_HEADER_GROUP;
				return true;
			case 10: value[0] = ColorIndex.TABLE_FOOTER_GROUP;
				return true;
			case 11: value[0] = ColorIndex.TABLE_ROW;
				return true;
			case 12: value[0] = ColorIndex.TABLE_COLUMN_GROUP;
				return true;
			case 13: value[0] = ColorIndex.TABLE_COLUMN;
				return true;
			case 14: value[0] = ColorIndex.TABLE_CELL;
				return true;
			case 15: value[0] = ColorIndex.TABLE_CAPTION;
				return true;
			case 16: value[0] = ColorIndex.RUBY;
				return true;
			case 17: value[0] = ColorIndex.RUBY_BASE;
				return true;
			case 18: value[0] = ColorIndex.RUBY_TEXT;
				return true;
			case 19: value[0] = ColorIndex.RUBY_BASE_GROUP;
				return true;
			case 20: value[0] = ColorIndex.RUBY_TEXT_GROUP;
				return true;
			// From here on the case numbers follow the table's tail order, grid, inline-grid,
			// none, not format's order.
			case 21: value[0] = ColorIndex.GRID;
				return true;
			case 22: value[0] = ColorIndex.INLINE_GRID;
				return true;
			case 23: value[0] = ColorIndex.NONE;
				return true;

			// Unmatched tokens throw ArgumentException; the method has no false return.
			default: throw new ArgumentException("token");
		}
	}
}
