package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

/**
 * Holds the IFC currency relationship: two monetary units and an optional exchange rate, with when
 * and where that rate came from. Every field starts as null, so an unset optional attribute reads
 * back as null.
 */
public class IfcCurrencyRelationship implements b {
	private IfcMonetaryUnit relatingMonetaryUnit;
	private IfcMonetaryUnit relatedMonetaryUnit;
	/**
	 * Optional, so null means no rate was given; callers must not treat null as a rate of one.
	 */
	private IfcPositiveRatioMeasure exchangeRate;
	private IfcDateAndTime rateDateTime;
	private IfcLibraryInformation rateSource;

	/**
	Get: REF to IfcMonetaryUnit
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcMonetaryUnit getRelatingMonetaryUnit() {
		return relatingMonetaryUnit;
	}

	/**
	Set: REF to IfcMonetaryUnit
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setRelatingMonetaryUnit(IfcMonetaryUnit value) {
		relatingMonetaryUnit = value;
	}

	/**
	Get: REF to IfcMonetaryUnit
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcMonetaryUnit getRelatedMonetaryUnit() {
		return relatedMonetaryUnit;
	}

	/**
	Set: REF to IfcMonetaryUnit
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setRelatedMonetaryUnit(IfcMonetaryUnit value) {
		relatedMonetaryUnit = value;
	}

	/**
	Get: OPTIONAL, IfcPositiveRatioMeasure
	*/


	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveRatioMeasure getExchangeRate() {
		return exchangeRate;
	}

	/**
	Set: OPTIONAL, IfcPositiveRatioMeasure
	*/
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setExchangeRate(IfcPositiveRatioMeasure value) {
		exchangeRate = value;
	}

	/**
	Get: OPTIONAL to IfcDateAndTime
	*/


	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcDateAndTime getRateDateTime() {
		return rateDateTime;
	}

	/**
	Set: OPTIONAL to IfcDateAndTime
	*/
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setRateDateTime(IfcDateAndTime value) {
		rateDateTime = value;
	}

	/**
	Get: OPTIONAL to IfcLibraryInformation
	*/


	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcLibraryInformation getRateSource() {
		return rateSource;
	}

	/**
	Set: OPTIONAL to IfcLibraryInformation
	*/
	@com.aspose.cad.internal.hk.b(a = 9)
	public void setRateSource(IfcLibraryInformation value) {
		rateSource = value;
	}
}
