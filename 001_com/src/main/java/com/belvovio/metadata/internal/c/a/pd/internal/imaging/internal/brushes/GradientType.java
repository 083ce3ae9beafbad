/*
 * Int constants for six gradient shapes, plus a registrar that records each name with the same
 * value. EnumBase can then turn a value back into its name, as the rasterizer does when it reports
 * an unsupported type. Constants and registered values have to stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

/**
 * Provide gradient strategy.
 */
public final class GradientType extends EnumBase {

	public final static int Linear = 0;

	public final static int Radial = 1;

	public final static int Angle = 2;

	public final static int Reflected = 3;

	public final static int Diamond = 4;

	public final static int ShapeBurst = 5;

	private GradientType() {
	}

	static {
		EnumBase.register(new GradientTypeRegistrar());
	}

	private final static class GradientTypeRegistrar extends EnumTypeBuilder {

		GradientTypeRegistrar() {
			super(GradientType.class, Integer.class);
			addConstant("Linear", 0L);
			addConstant("Radial", 1L);
			addConstant("Angle", 2L);
			addConstant("Reflected", 3L);
			addConstant("Diamond", 4L);
			addConstant("ShapeBurst", 5L);
		}
	}
}
