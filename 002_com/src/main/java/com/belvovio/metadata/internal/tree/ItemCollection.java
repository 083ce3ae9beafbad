/*
 * Ordered selectors belonging to one ContentNode owner. add stamps that owner on each selector
 * before storing it, and toString renders the selectors joined with ", ", which
 * TextNode.getItemsText returns directly.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.selectors.SelectorBase;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.selectors.SelectorNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.iterators.EnumeratorSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * A collection of selectors.
 */
public class ItemCollection implements Enumerable<SelectorBase> {

	private final ObjectList<SelectorBase> items;
	private final ContentNode owner;

	public ItemCollection(ContentNode owner) {
		this.items = new ObjectList<SelectorBase>();
		this.owner = owner;
	}

	///#region Properties


	public int getCount() {
		return items.size();
	}

	public SelectorBase getItem(int index) {
		// Returns null for an out-of-range index instead of throwing; on an empty collection every
		// index, including 0, gives null.
		if (index < 0 || index > items.size() - 1)
			return null;
		return items.get_Item(index);
	}


	@Override
	public Enumerator<SelectorBase> getEnumerator() {
		return items.getEnumerator();
	}

	@Override
	public String toString() {
		// An empty collection renders as StringHelper.empty.
		if (getCount() == 0)
			return StringHelper.empty;

		NumberStringBuilder sb = new NumberStringBuilder();

		sb.append(this.getItem(0).render());
		int len = getCount();
		for (int i = 1; i < len; i++) {
			sb.append(", ");
			sb.append(this.getItem(i).render());
		}

		return sb.toString();
	}

	public void add(SelectorNode selector) {
		// The owner is set before the selector is stored, so every stored selector already points
		// to this collection's node.
		selector.setOwner(owner);
		items.addItem(selector);
	}

	@Override
	public EnumeratorSource getIterable() {
		return getEnumerator();
	}

	///#region IEnumerable Members


	@Override
	public Iterator iterator() {
		return getEnumerator();
	}


	///#endregion

}
