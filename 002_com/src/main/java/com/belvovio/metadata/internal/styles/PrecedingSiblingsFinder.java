/*
 * Returns the siblings that come before a block under its resolved parent, as collected by the
 * base class with mode 2. A block with no parent gets an empty list. A block missing from that
 * list is reset, the cache is cleared and the whole list is returned.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;

final class PrecedingSiblingsFinder extends SiblingsFinder
{
	public PrecedingSiblingsFinder(TransitionGraph listItemsMesh, boolean moveDownExposedBlocks)
	{
		super(listItemsMesh, moveDownExposedBlocks);
	}

	@Override
	public final ArrayList<DataPoint> getPrecedingSiblings(DataPoint block)
	{
		DataPoint parent;
		if ((parent = resolveParent(block)) == null)
		{
			return new ArrayList<DataPoint>();
		}
		ArrayList list;
		if (!(list = collectSiblings(2, parent)).contains(block))
		{
			block.reset();
			clearCache();
			return list;
		}

		// With siblings [a, b, c] and block c, the result is [a, b].
		return CollectionUtil.copyRange(list, 0, list.indexOf(block));
	}
}
