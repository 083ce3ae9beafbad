/*
 * Holds four combustion-related measures for a material: one IfcSpecificHeatCapacityMeasure and
 * three IfcPositiveRatioMeasure values. They are plain fields with getters and setters that do no
 * checking. Each field stays null until set, and the annotation values run 0 to 7 in declaration
 * order, getter before setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSpecificHeatCapacityMeasure;

public class IfcProductsOfCombustionProperties extends IfcMaterialProperties implements b {
	private IfcSpecificHeatCapacityMeasure specificHeatCapacity;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcSpecificHeatCapacityMeasure getSpecificHeatCapacity() {
		return specificHeatCapacity;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setSpecificHeatCapacity(IfcSpecificHeatCapacityMeasure value) {
		specificHeatCapacity = value;
	}

	/**
	 * The three ratio fields share a type, so the compiler will not catch a value passed to the
	 * wrong setter.
	 */
	private IfcPositiveRatioMeasure n20Content;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcPositiveRatioMeasure getN20Content() {
		return n20Content;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setN20Content(IfcPositiveRatioMeasure value) {
		n20Content = value;
	}

	private IfcPositiveRatioMeasure coContent;

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcPositiveRatioMeasure getCOContent() {
		return coContent;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setCOContent(IfcPositiveRatioMeasure value) {
		coContent = value;
	}

	private IfcPositiveRatioMeasure co2Content;

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcPositiveRatioMeasure getCO2Content() {
		return co2Content;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setCO2Content(IfcPositiveRatioMeasure value) {
		co2Content = value;
	}
}
