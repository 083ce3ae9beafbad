/*
 * A mutable record for an item with a quantity, a name, an expiry held as a long and a list of
 * plan records. The plan list starts empty rather than null, but setPlans accepts any value,
 * including null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

class ItemRecord {
	private long quantity;

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private PlanRecordList plans = new PlanRecordList();

	public PlanRecordList getPlans() {
		return plans;
	}

	public void setPlans(PlanRecordList plans) {
		this.plans = plans;
	}

	private long expiry;

	public long getExpiry() {
		return expiry;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public ItemRecord() {
	}
}
