package com.belvovio.metadata.internal.ported.engine.drawing.internal.svgstyle;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.util.KeywordTable;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.elements.Geometry2;

/// <summary>
/// The display property.
/// </summary>
public final class DisplayProperty {

	/// The display keywords.
	private static final KeywordTable displayKeywords = new KeywordTable("inline",
		"block",
		"list-item",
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
		"inherit",
		"none");

	/// <summary>
	/// Applies the display property of the style to a geometry element.
	/// </summary>
	/// <param name="element">
	/// The geometry element to apply the property to.
	/// </param>
	/// <param name="style">
	/// The style.
	/// </param>
	public static void applyDisplay(Geometry2 element, com.belvovio.metadata.internal.ported.engine.drawing.internal.styles.StyleDeclaration style)
	{
		// Without a display entry the element's visibility is left untouched.
		if (style.values.containsKey("display"))
		{
			String str = style.values.get("display").toString();
			// One-element array used as an out parameter for parseDisplay.
			final int[] display = {0};
			// parseDisplay returns false for an unknown keyword, which leaves the element
			// untouched. Every known mode except "none", including "inherit", makes the element
			// visible.
			if (parseDisplay(StringHelper.trim(str), display))
			{
				// 15 is "none"
				element.setVisible(display[0] != 15);
			}
		}
	}

	/**
	 * Reverse of the codes parseDisplay produces; codes outside 0 to 16 give "unknown".
	 */
	public static String getDisplayName(int mode)
	{
		switch (mode)
		{
			case 0: return "inline";
			case 1: return "block";
			case 2: return "list-item";
			case 3: return "run-in";
			case 4: return "compact";
			case 5: return "table";
			case 6: return "inline-table";
			case 7: return "table-row-group";
			case 8: return "table-header-group";
			case 9: return "table-footer-group";
			case 10: return "table-row";
			case 11: return "table-column-group";
			case 12: return "table-column";
			case 13: return "table-cell";
			case 14: return "table-caption";
			case 15: return "none";
			case 16: return "inherit";
			default: return "unknown";
		}
	}

	/// <summary>
	/// Parses a display property string.
	/// </summary>
	/// <param name="text">
	/// The string to be parsed.
	/// </param>
	/// <param name="display">
	/// The parsed display mode.
	/// </param>
	/// <returns>
	/// A value indicating whether the parsing was successful.
	/// </returns>
	public static boolean parseDisplay(String text, final int[] display)
	{
		// Lowercased here but not trimmed; applyDisplay trims first. The table lists "inherit" at
		// 15 and "none" at 16, so those two indices are swapped below to match getDisplayName.
		int keyword = displayKeywords.lookup(StringHelper.toLower(text));
		switch (keyword)
		{
			case 0: display[0] = 0;
			return true;
			case 1: display[0] = 1;
			return true;
			case 2: display[0] = 2;
			return true;
			case 3: display[0] = 3;
			return true;
			case 4: display[0] = 4;
			return true;
			case 5: display[0] = 5;
			return true;
			case 6: display[0] = 6;
			return true;
			case 7: display[0] = 7;
			return true;
			case 8: display[0] = 8;
			return true;
			case 9: display[0] = 9;
			return true;
			case 10: display[0] = 10;
			return true;
			case 11: display[0] = 11;
			return true;
			case 12: display[0] = 12;
			return true;
			case 13: display[0] = 13;
			return true;
			case 14: display[0] = 14;
			return true;
			case 15: display[0] = 16;
			return true;
			case 16: display[0] = 15;
			return true;
			default: return false;
		}
	}

	private DisplayProperty() {
	}
}
