/*
 * Bundles fifteen independently settable fields on an IfcPropertySetDefinition subclass. They are
 * a source enum with a free-text label, a fluid material, and six quantities (temperature,
 * wet-bulb temperature, flowrate, flow condition, velocity and pressure), each storable as a
 * single value, as an IfcTimeSeries, or both. Every field has one getter and one setter that read
 * or write it directly, with no checks and no logic across fields. Callers therefore decide which
 * form of each quantity to fill, and must keep both forms consistent themselves when they set
 * both.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcPropertySourceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDerivedMeasureValue;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLinearVelocityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPressureMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermodynamicTemperatureMeasure;

public class IfcFluidFlowProperties extends IfcPropertySetDefinition implements b
{
	/**
	 * Starts null like every field here. Changing the enum neither requires nor clears
	 * userDefinedPropertySource.
	 */
	private IfcPropertySourceEnum propertySource;
	/**
	 * All six time-series fields share the IfcTimeSeries type, so the compiler cannot catch a
	 * series passed to the wrong setter, such as a pressure series given to setVelocityTimeSeries.
	 */
	private IfcTimeSeries flowConditionTimeSeries;
	private IfcTimeSeries velocityTimeSeries;
	private IfcTimeSeries flowrateTimeSeries;
	/**
	 * The setter stores the IfcMaterial reference it receives, so the same material object can
	 * also be held by other entities.
	 */
	private IfcMaterial fluid;
	private IfcTimeSeries pressureTimeSeries;
	private IfcLabel userDefinedPropertySource;
	/**
	 * The temperature and wet-bulb temperature single values share
	 * IfcThermodynamicTemperatureMeasure, so swapping their setters compiles without error.
	 */
	private IfcThermodynamicTemperatureMeasure temperatureSingleValue;
	private IfcThermodynamicTemperatureMeasure wetBulbTemperatureSingleValue;
	private IfcTimeSeries wetBulbTemperatureTimeSeries;
	private IfcTimeSeries temperatureTimeSeries;
	/**
	 * Each other single value has one specific measure type, but flowrate is typed as
	 * IfcDerivedMeasureValue, so any object of that type can be stored here.
	 */
	private IfcDerivedMeasureValue flowrateSingleValue;
	/**
	 * The setter applies no positivity check of its own and stores whatever
	 * IfcPositiveRatioMeasure object it receives.
	 */
	private IfcPositiveRatioMeasure flowConditionSingleValue;
	private IfcLinearVelocityMeasure velocitySingleValue;
	private IfcPressureMeasure pressureSingleValue;

	/**
	 * The a values follow field declaration order, two per field with the getter first, so the
	 * n-th field (counting from 0) has getter a = 2n and setter a = 2n + 1. For example,
	 * pressureSingleValue is field 14, so its accessors have 28 and 29.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcPropertySourceEnum getPropertySource()
	{
		return propertySource;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPropertySource(IfcPropertySourceEnum value)
	{
		propertySource = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcTimeSeries getFlowConditionTimeSeries()
	{
		return flowConditionTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setFlowConditionTimeSeries(IfcTimeSeries value)
	{
		flowConditionTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcTimeSeries getVelocityTimeSeries()
	{
		return velocityTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setVelocityTimeSeries(IfcTimeSeries value)
	{
		velocityTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcTimeSeries getFlowrateTimeSeries()
	{
		return flowrateTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setFlowrateTimeSeries(IfcTimeSeries value)
	{
		flowrateTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcMaterial getFluid()
	{
		return fluid;
	}

	@com.aspose.cad.internal.hk.b(a = 9)
	public void setFluid(IfcMaterial value)
	{
		fluid = value;
	}

	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcTimeSeries getPressureTimeSeries()
	{
		return pressureTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 11)
	public void setPressureTimeSeries(IfcTimeSeries value)
	{
		pressureTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 12)
	public IfcLabel getUserDefinedPropertySource()
	{
		return userDefinedPropertySource;
	}

	@com.aspose.cad.internal.hk.b(a = 13)
	public void setUserDefinedPropertySource(IfcLabel value)
	{
		userDefinedPropertySource = value;
	}

	@com.aspose.cad.internal.hk.b(a = 14)
	public IfcThermodynamicTemperatureMeasure getTemperatureSingleValue()
	{
		return temperatureSingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 15)
	public void setTemperatureSingleValue(IfcThermodynamicTemperatureMeasure value)
	{
		temperatureSingleValue = value;
	}

	@com.aspose.cad.internal.hk.b(a = 16)
	public IfcThermodynamicTemperatureMeasure getWetBulbTemperatureSingleValue()
	{
		return wetBulbTemperatureSingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 17)
	public void setWetBulbTemperatureSingleValue(IfcThermodynamicTemperatureMeasure value)
	{
		wetBulbTemperatureSingleValue = value;
	}

	@com.aspose.cad.internal.hk.b(a = 18)
	public IfcTimeSeries getWetBulbTemperatureTimeSeries()
	{
		return wetBulbTemperatureTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 19)
	public void setWetBulbTemperatureTimeSeries(IfcTimeSeries value)
	{
		wetBulbTemperatureTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 20)
	public IfcTimeSeries getTemperatureTimeSeries()
	{
		return temperatureTimeSeries;
	}

	@com.aspose.cad.internal.hk.b(a = 21)
	public void setTemperatureTimeSeries(IfcTimeSeries value)
	{
		temperatureTimeSeries = value;
	}

	@com.aspose.cad.internal.hk.b(a = 22)
	public IfcDerivedMeasureValue getFlowrateSingleValue()
	{
		return flowrateSingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 23)
	public void setFlowrateSingleValue(IfcDerivedMeasureValue value)
	{
		flowrateSingleValue = value;
	}

	@com.aspose.cad.internal.hk.b(a = 24)
	public IfcPositiveRatioMeasure getFlowConditionSingleValue()
	{
		return flowConditionSingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 25)
	public void setFlowConditionSingleValue(IfcPositiveRatioMeasure value)
	{
		flowConditionSingleValue = value;
	}

	@com.aspose.cad.internal.hk.b(a = 26)
	public IfcLinearVelocityMeasure getVelocitySingleValue()
	{
		return velocitySingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 27)
	public void setVelocitySingleValue(IfcLinearVelocityMeasure value)
	{
		velocitySingleValue = value;
	}

	@com.aspose.cad.internal.hk.b(a = 28)
	public IfcPressureMeasure getPressureSingleValue()
	{
		return pressureSingleValue;
	}

	@com.aspose.cad.internal.hk.b(a = 29)
	public void setPressureSingleValue(IfcPressureMeasure value)
	{
		pressureSingleValue = value;
	}
}
