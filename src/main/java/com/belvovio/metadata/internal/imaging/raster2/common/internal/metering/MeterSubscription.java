/*
 * Mutable bean describing a subscription: quantity, limit, price and the active flag have getters
 * and setters, while name, currency and unit have only getters. Every field is boxed, so a getter
 * returns null until its field is assigned, and callers that unbox getActive, getPrice,
 * getQuantity or getLimit must handle null.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

class MeterSubscription {

	private Long quantity;
	public Long getQuantity() {
		return quantity;
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}
	private Long limit;
	public Long getLimit() {
		return limit;
	}
	public void setLimit(Long limit) {
		this.limit = limit;
	}
	private String name;
	public String getName() {
		return name;
	}
	private Double price;
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	
	private String currency;
	public String getCurrency() {
		return this.currency;
	}
	private String unit;
	public String getUnit() {
		return this.unit;
	}

	
	private Boolean active;
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}
}
