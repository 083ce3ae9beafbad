/*
 * A mutable record for a product's id, name and item records, returned when the subscription
 * client fetches a product.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

class ProductRecord {
	private long productId;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The list is final and created empty, so callers fill it through getItems instead of
	 * replacing it.
	 */
	private final ItemRecordList items = new ItemRecordList();

	public ItemRecordList getItems() {
		return items;
	}

	public ProductRecord() {
	}
}
