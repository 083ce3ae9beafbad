package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * The powers of the seven SI base quantities that give a unit its dimension. For example, velocity
 * is length 1 and time -1, with every other exponent 0.
 */
public class IfcDimensionalExponents implements b {
	/**
	 * Each int field defaults to 0, which matches the documented rule that an omitted exponent
	 * means a power of zero, so a newly built object is dimensionless until set.
	 */
	private int lengthExponent;
	private int massExponent;
	private int timeExponent;
	private int electricCurrentExponent;
	private int thermodynamicTemperatureExponent;
	private int amountOfSubstanceExponent;
	private int luminousIntensityExponent;

	/**
	Get: The power of this unit element affects the length unit placed in the measurement support. If omitted $, the power of the length unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 0)
	public int getLengthExponent() {
		return lengthExponent;
	}

	/**
	Set: The power of this unit element affects the length unit placed in the measurement support. If omitted $, the power of the length unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setLengthExponent(int value) {
		lengthExponent = value;
	}

	/**
	Get: The power of this unit element affects the mass unit placed in the measurement support. If omitted $, the power of the mass unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 2)
	public int getMassExponent() {
		return massExponent;
	}

	/**
	Set: The power of this unit element affects the mass unit placed in the measurement support. If omitted $, the power of the mass unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setMassExponent(int value) {
		massExponent = value;
	}

	/**
	Get: The power of this unit element affects the time unit placed in the measurement support. If omitted $, the power of the time unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 4)
	public int getTimeExponent() {
		return timeExponent;
	}

	/**
	Set: The power of this unit element affects the time unit placed in the measurement support. If omitted $, the power of the time unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setTimeExponent(int value) {
		timeExponent = value;
	}

	/**
	Get: The power of this unit element affects the electric current unit placed in the measurement support. If omitted $, the power of the electric current unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 6)
	public int getElectricCurrentExponent() {
		return electricCurrentExponent;
	}

	/**
	Set: The power of this unit element affects the electric current unit placed in the measurement support. If omitted $, the power of the electric current unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setElectricCurrentExponent(int value) {
		electricCurrentExponent = value;
	}

	/**
	Get: The power of this unit element affects the thermodynamic temperature unit placed in the measurement support. If omitted $, the power of the thermodynamic temperature unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 8)
	public int getThermodynamicTemperatureExponent() {
		return thermodynamicTemperatureExponent;
	}

	/**
	Set: The power of this unit element affects the thermodynamic temperature unit placed in the measurement support. If omitted $, the power of the thermodynamic temperature unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 9)
	public void setThermodynamicTemperatureExponent(int value) {
		thermodynamicTemperatureExponent = value;
	}

	/**
	Get: The power of this unit element affects the amount of substance unit placed in the measurement support. If omitted $, the power of the amount of substance unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 10)
	public int getAmountOfSubstanceExponent() {
		return amountOfSubstanceExponent;
	}

	/**
	Set: The power of this unit element affects the amount of substance unit placed in the measurement support. If omitted $, the power of the amount of substance unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 11)
	public void setAmountOfSubstanceExponent(int value) {
		amountOfSubstanceExponent = value;
	}

	/**
	Get: The power of this unit element affects the luminous intensity unit placed in the measurement support. If omitted $, the power of the luminous intensity unit is zero.
	*/


	@com.aspose.cad.internal.hk.b(a = 12)
	public int getLuminousIntensityExponent() {
		return luminousIntensityExponent;
	}

	/**
	Set: The power of this unit element affects the luminous intensity unit placed in the measurement support. If omitted $, the power of the luminous intensity unit is zero.
	*/
	@com.aspose.cad.internal.hk.b(a = 13)
	public void setLuminousIntensityExponent(int value) {
		luminousIntensityExponent = value;
	}
}
