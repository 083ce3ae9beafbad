/*
 * A mutable record pairing a numeric change id with the item record it refers to. Both start at
 * their defaults, with the item null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

class ItemChange {
	private long changeId;

	public long getChangeId() {
		return changeId;
	}

	public void setChangeId(long changeId) {
		this.changeId = changeId;
	}

	private ItemRecord item;

	public ItemRecord getItem() {
		return item;
	}

	public void setItem(ItemRecord item) {
		this.item = item;
	}

	public ItemChange() {
	}
}
