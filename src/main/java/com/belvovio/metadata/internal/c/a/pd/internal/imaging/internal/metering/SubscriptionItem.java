/*
 * A mutable record for one subscription item and the element type that SubscriptionItemList.toXml
 * serializes. Quantity is a BigDecimal starting at zero, and both ids start at zero. The text
 * fields start null, which makes toXml omit their elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import java.math.BigDecimal;

class SubscriptionItem {
	private long subscriptionId;

	public long getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	private long productItemId;

	public long getProductItemId() {
		return productItemId;
	}

	public void setProductItemId(long productItemId) {
		this.productItemId = productItemId;
	}

	private BigDecimal quantity = BigDecimal.ZERO;

	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Null is accepted here, but toXml calls toString on the quantity and would then throw.
	 */
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	private String updateDescription;

	public String getUpdateDescription() {
		return updateDescription;
	}

	public void setUpdateDescription(String updateDescription) {
		this.updateDescription = updateDescription;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String unitName;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	private boolean isQuantityAccumulated;

	public boolean isQuantityAccumulated() {
		return isQuantityAccumulated;
	}

	public void setQuantityAccumulated(boolean isQuantityAccumulated) {
		this.isQuantityAccumulated = isQuantityAccumulated;
	}

	/**
	 * The constructor is package-private, so only code in this package creates items.
	 */
	SubscriptionItem() {
	}
}
