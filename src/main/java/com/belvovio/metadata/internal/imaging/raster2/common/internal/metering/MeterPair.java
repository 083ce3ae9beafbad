/*
 * Mutable key and count pair; count is a boxed Long, so it stays null until setCount is called.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

class MeterPair {
	private String key;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	private Long count;
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
}
