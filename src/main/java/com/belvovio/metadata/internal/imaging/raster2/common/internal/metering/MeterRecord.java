/*
 * Mutable bean for one named record with a boxed id, a primitive size that defaults to 0, and a
 * list of MeterPair items that getItems exposes for changes in place.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

import java.util.ArrayList;
import java.util.List;

class MeterRecord {

	private List<MeterPair> items = new ArrayList<MeterPair>();
	public List<MeterPair> getItems() {
		return items;
	}
	
	private String name;
	public void setName(String name) {
		this.name = name;
	}

	private Long id;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	private long size;
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
