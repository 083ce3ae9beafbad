/*
 * Holds effect style items under a section node named effectStyleLst, and that node's presence
 * follows this list's own isPresent.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.collections.ListUtils;

class EffectStyleList extends NamedCollectionBase

{
	private SectionContext node;
	EffectStyleList(SectionContext n)
	{
		node = new EffectStyleNode(this, n);
	}

	SectionContext getNode()
	{
		return node;
	}
	String getName()
	{
		return "effectStyleLst";
	}
	/**
	 * Sets the item's container parent to this list's node before appending the item, and returns
	 * what ListUtils.add returns.
	 */
	public int indexOf(EffectStyleItem item)
	{
		item.getContainer().setParent(getNode());
		return ListUtils.add(getList(), item);
	}
	public EffectStyleItem getByIndex(int index)
	{
		return (EffectStyleItem)getList().get(index);
	}
	class EffectStyleNode extends SectionContext
	{
		private EffectStyleList owner;
		EffectStyleNode(EffectStyleList owner, SectionContext n)
		{
			super(owner.getName(), n);
			this.owner = owner;
		}

		@Override
		boolean isPresent()
		{
			return owner.isPresent();
		}
	}
}
