/*
 * Integer constants naming the ten layer effect kinds, from 0 for drop shadow to 9 for bevel and
 * emboss. A name table, registered with Enum when the class loads, maps each display name to the
 * same number. InnerShadowEffect returns innerShadow (7) from getEffectType and uses 7 as its
 * LayerEffects slot.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class LayerEffectType extends Enum
{
	public static final int dropShadow = 0;
	public static final int outerGlow = 1;
	public static final int patternOverlay = 2;
	public static final int gradientOverlay = 3;
	public static final int colorOverlay = 4;
	public static final int satin = 5;
	public static final int innerGlow = 6;
	public static final int innerShadow = 7;
	public static final int stroke = 8;
	public static final int bevelEmboss = 9;

	/**
	 * The constructor is private, so no instances are made and only the constants are used.
	 */
	private LayerEffectType()
	{
	}

	static
	{
		// Registration happens once, on first use of the class, and pairs each name below with its
		// number.
		Enum.register(new LayerEffectType.EffectTypeValues());
	}

	private static final class EffectTypeValues extends Enum.SimpleEnum
	{
		EffectTypeValues()
		{
			super(LayerEffectType.class, Integer.class);
			this.addConstant("DropShadow", Long.valueOf(0L));
			this.addConstant("OuterGlow", Long.valueOf(1L));
			this.addConstant("PatternOverlay", Long.valueOf(2L));
			this.addConstant("GradientOverlay", Long.valueOf(3L));
			this.addConstant("ColorOverlay", Long.valueOf(4L));
			this.addConstant("Satin", Long.valueOf(5L));
			this.addConstant("InnerGlow", Long.valueOf(6L));
			this.addConstant("InnerShadow", Long.valueOf(7L));
			this.addConstant("Stroke", Long.valueOf(8L));
			this.addConstant("BevelEmboss", Long.valueOf(9L));
		}
	}
}
