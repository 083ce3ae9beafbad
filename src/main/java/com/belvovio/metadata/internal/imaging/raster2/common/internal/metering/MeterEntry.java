/*
 * Mutable bean that pairs a Long id with one MeterRecord and is filled through setters.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

class MeterEntry {
	private Long id;
	public void setId(Long id) {
		this.id = id;
	}
	
	private MeterRecord record;
	public MeterRecord getRecord() {
		return record;
	}
	public void setRecord(MeterRecord record) {
		this.record = record;
	}
}
