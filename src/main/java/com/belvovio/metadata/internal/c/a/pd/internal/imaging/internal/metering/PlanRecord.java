/*
 * A mutable record holding a plan's numeric id and name, both set through plain setters with no
 * checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

class PlanRecord {
	private long planId;

	public long getPlanId() {
		return planId;
	}

	public void setPlanId(long planId) {
		this.planId = planId;
	}

	private String planName;

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public PlanRecord() {
	}
}
