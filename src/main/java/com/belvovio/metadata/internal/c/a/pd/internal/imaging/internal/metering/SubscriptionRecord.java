/*
 * A mutable record for a subscription with an id, a label and its list of item changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

class SubscriptionRecord {
	/**
	 * The list is final and initialised empty, so changes are added through getChanges rather than
	 * by replacing the list.
	 */
	private final ItemChangeList changes = new ItemChangeList();

	public ItemChangeList getChanges() {
		return changes;
	}

	private long subscriptionId;

	public long getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public SubscriptionRecord() {
	}
}
