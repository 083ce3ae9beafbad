/*
 * Holds one item plus nine item slots and duplicates them. A new set has all ten entries null. The
 * copy constructor calls copy on each non-null entry and leaves null entries null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.Copyable;

public final class StyleSet implements Copyable {
	private ItemBase styleA;
	private final ItemBase[] styleSlots = new ItemBase[9];

	public StyleSet() {
	}

	public StyleSet copy() {
		return new StyleSet(this);
	}

	private StyleSet(StyleSet source) {
		this.styleA = null == source.styleA ? null : source.styleA.copy();

		// The loop runs over all nine slots by the array length, so empty slots in between do not
		// stop it.
		for (int i = 0; i < this.styleSlots.length; i++) {
			if (null != source.styleSlots[i])
				this.styleSlots[i] = source.styleSlots[i].copy();
		}
	}

	@Override
	public Object clone() {
		return this.copy();
	}
}
