/*
 * Mutable bean holding a title, an owner id and a list of MeterRecords; the list starts empty and
 * getRecords returns the field itself, so callers add to it in place.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

import java.util.ArrayList;
import java.util.List;

class MeterGroup {
	private List<MeterRecord> records = new ArrayList<MeterRecord>();

	public List<MeterRecord> getRecords() {
		return records;
	}
	private String title;
	public void setTitle(String title) {
		this.title = title;
	}
	private Long ownerId;
	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}
}
