package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Combines one calendar date and one local time into a single timestamp. Either part is null until
 * set.
 */
public class IfcDateAndTime implements b {
	private IfcCalendarDate dateComponent;
	private IfcLocalTime timeComponent;

	/**
	Get: the date component of the combined type
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcCalendarDate getDateComponent() {
		return dateComponent;
	}

	/**
	Set: the date component of the combined type
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDateComponent(IfcCalendarDate value) {
		dateComponent = value;
	}

	/**
	Get: the time component of the combined type
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcLocalTime getTimeComponent() {
		return timeComponent;
	}

	/**
	Set: the time component of the combined type
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setTimeComponent(IfcLocalTime value) {
		timeComponent = value;
	}
}
