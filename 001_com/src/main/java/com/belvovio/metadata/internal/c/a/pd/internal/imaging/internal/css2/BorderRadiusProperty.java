/*
 * Expands a border-radius shorthand value into four per-corner longhand declarations. The value's
 * tokens are split at a slash token into a horizontal list and a vertical list. Each list goes
 * through toFixedList, and indexes 0 to 3 are then read in the order top-left, top-right,
 * bottom-right, bottom-left. Each corner is written through writeList with the caller's importance
 * flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ListHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;

public class BorderRadiusProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase
{
	@Override
	public String getTypeName()
	{
		return "border-radius";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.BorderRadius;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public void writeProperty(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList declarations, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken value, boolean importance)
	{
		ElementList horizontalTokens = new ObjectList();
		ElementList verticalTokens = new ObjectList();
		// Tokens are added to whichever list currentItems points at, so everything before the
		// slash is horizontal and everything after it is vertical.
		ElementList currentItems = horizontalTokens;

		ElementList<CssToken> tokens = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues.toList(value);
		for(CssToken token : tokens)
		{
			// slash between the horizontal and the vertical radii
			if (token.getType() == 4)
			{
				// A second slash finds currentItems already on the vertical list and throws, so at
				// most one slash is accepted.
				if (currentItems == verticalTokens)
				{
					// Already a vertical radius, cannot contain more
					throw unexpected(token.getType());
				}

				currentItems = verticalTokens;
				// The slash only switches lists and is never stored as a radius.
				continue;
			}

			currentItems.addItem(token);
		}

		horizontalTokens = toFixedList(horizontalTokens, CssToken.class);

		// The vertical list is normalized only when at least one token followed the slash; a slash
		// with nothing after it leaves the list empty, and the value is then treated as
		// horizontal-only.
		if (verticalTokens.size() != 0)
		{
			verticalTokens = toFixedList(verticalTokens, CssToken.class);
		}

		if (verticalTokens.size() != 0)
		{
			// With vertical radii, each corner gets a two-token list (horizontal, vertical) taken
			// from the same index in both lists, e.g. index 2 feeds border-bottom-right-radius.
			writeList(declarations, "border-top-left-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(0), (CssToken) verticalTokens.get_Item(0)}), importance);
			writeList(declarations, "border-top-right-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(1), (CssToken) verticalTokens.get_Item(1)}), importance);
			writeList(declarations, "border-bottom-right-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(2), (CssToken) verticalTokens.get_Item(2)}), importance);
			writeList(declarations, "border-bottom-left-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(3), (CssToken) verticalTokens.get_Item(3)}), importance);
		}
		else
		{
			// Without a vertical part, each corner gets a one-token list holding only its
			// horizontal radius.
			writeList(declarations, "border-top-left-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(0)}), importance);
			writeList(declarations, "border-top-right-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(1)}), importance);
			writeList(declarations, "border-bottom-right-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(2)}), importance);
			writeList(declarations, "border-bottom-left-radius", ListHelper.asList(new CssToken[]{(CssToken) horizontalTokens.get_Item(3)}), importance);
		}
	}
}
