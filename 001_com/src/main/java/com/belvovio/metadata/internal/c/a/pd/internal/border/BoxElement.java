/*
 * Marks a tree item as a box and gives it a short debug text built from its auxiliary flag and
 * width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/** Box item in the tree. */
public class BoxElement extends TreeItem
{
	/** Constructor. */
	public BoxElement(int height, SetFFunction parentItem, boolean hasIntrusion)
	{
		super(height, parentItem, hasIntrusion);
	}

	/** Returns true for boxes. */
	@Override
	public boolean isBox()
	{
		return true;
	}

	@Override
	public String toString()
	{
		TextBuilder result = new TextBuilder(64);

		// The auxiliary prefix is appended first, so such a box reads "aux. box w=" followed by
		// its width.
		if (isAuxiliary())
		{
			result.append("aux. ");
		}

		result.append("box");
		result.append(" w=");
		result.appendNumber(getWidth());

		return result.toString();
	}

}
