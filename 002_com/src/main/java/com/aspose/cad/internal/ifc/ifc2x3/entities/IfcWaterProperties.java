/*
 * Material properties describing water: whether it is potable, plus measures of hardness,
 * alkalinity, acidity, impurities, pH and dissolved solids. Each value sits in its own field
 * behind a getter and setter pair that store and return it unchanged, with no range checks or
 * conversion. The accessors share no state, so they can be called in any order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIonConcentrationMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPHMeasure;

public class IfcWaterProperties extends IfcMaterialProperties implements b
{
	/**
	 * Being a primitive, this defaults to false and cannot be left unset, unlike the measure
	 * fields, which stay null until set.
	 */
	private boolean potable;
	private IfcIonConcentrationMeasure hardness;
	private IfcIonConcentrationMeasure alkalinityConcentration;
	private IfcIonConcentrationMeasure acidityConcentration;
	/**
	 * Impurities and dissolved solids are normalised ratio measures, unlike the three ion
	 * concentration fields above.
	 */
	private IfcNormalisedRatioMeasure impuritiesContent;
	private IfcPHMeasure phLevel;
	private IfcNormalisedRatioMeasure dissolvedSolidsContent;

	/**
	 * The annotation values number the accessors 0 to 13 in declaration order, with each getter
	 * before its setter.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public boolean isPotable()
	{
		return this.potable;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPotable(boolean value)
	{
		this.potable = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcIonConcentrationMeasure getHardness()
	{
		return this.hardness;
	}
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setHardness(IfcIonConcentrationMeasure value)
	{
		this.hardness = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcIonConcentrationMeasure getAlkalinityConcentration()
	{
		return this.alkalinityConcentration;
	}
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setAlkalinityConcentration(IfcIonConcentrationMeasure value)
	{
		this.alkalinityConcentration = value;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcIonConcentrationMeasure getAcidityConcentration()
	{
		return this.acidityConcentration;
	}
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setAcidityConcentration(IfcIonConcentrationMeasure value)
	{
		this.acidityConcentration = value;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcNormalisedRatioMeasure getImpuritiesContent()
	{
		return this.impuritiesContent;
	}
	@com.aspose.cad.internal.hk.b(a = 9)
	public void setImpuritiesContent(IfcNormalisedRatioMeasure value)
	{
		this.impuritiesContent = value;
	}

	/**
	 * Both accessors spell the pH field as PHLevel, not PhLevel.
	 */
	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcPHMeasure getPHLevel()
	{
		return this.phLevel;
	}
	@com.aspose.cad.internal.hk.b(a = 11)
	public void setPHLevel(IfcPHMeasure value)
	{
		this.phLevel = value;
	}

	@com.aspose.cad.internal.hk.b(a = 12)
	public IfcNormalisedRatioMeasure getDissolvedSolidsContent()
	{
		return this.dissolvedSolidsContent;
	}
	@com.aspose.cad.internal.hk.b(a = 13)
	public void setDissolvedSolidsContent(IfcNormalisedRatioMeasure value)
	{
		this.dissolvedSolidsContent = value;
	}
}
