/*
 * Mutable bean for a report with a label, a boxed timestamp and a list of MeterEntry objects; the
 * list starts empty and getEntries returns it directly for callers to fill.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

import java.util.ArrayList;
import java.util.List;

class MeterReport {
	
	private List<MeterEntry> entries = new ArrayList<MeterEntry>();
	
	private Long timestamp;
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	private String label;
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public List<MeterEntry> getEntries() {
		return entries;
	}
}
