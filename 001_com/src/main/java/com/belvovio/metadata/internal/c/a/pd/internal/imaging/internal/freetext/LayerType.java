/*
 * Defines the layer kinds as byte constants 1 to 5 and registers each name with its value through
 * EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * The PSD layer type.
 */
public final class LayerType extends EnumBase
{
	/**
	 * The Regular layer.
	 */
	public static final byte Regular = 1;
	
	/**
	 * The Text layer.
	 */
	public static final byte Text = 2;
	
	/**
	 * The Adjustment layer.
	 */
	public static final byte Adjustment = 3;
	
	/**
	 * The Fill layer.
	 */
	public static final byte Fill = 4;
	
	/**
	 * The SmartObject layer.
	 */
	public static final byte SmartObject = 5;

	private LayerType() { }

	/**
	 * Registration runs when the class is initialized. Reading the constants alone does not
	 * trigger it, because static final byte fields with constant values are inlined at compile
	 * time.
	 */
	static
	{
		EnumBase.register(new LayerTypeRegistration());
	}

	private static final class LayerTypeRegistration extends EnumBase.EnumTypeBuilder
	{
		LayerTypeRegistration()
		{
			super(LayerType.class, java.lang.Byte.class);
			this.addConstant("Regular", LayerType.Regular);
			this.addConstant("Text", LayerType.Text);
			this.addConstant("Adjustment", LayerType.Adjustment);
			this.addConstant("Fill", LayerType.Fill);
			this.addConstant("SmartObject", LayerType.SmartObject);
		}
	}
}
