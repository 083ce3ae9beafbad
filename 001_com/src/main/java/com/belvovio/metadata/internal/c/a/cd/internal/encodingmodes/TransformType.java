/*
 * Declares int codes for five transform kinds, 0 to 4, and registers their display names with the
 * shared Enum registry at class initialization.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encodingmodes;

public final class TransformType extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum {

	private TransformType() { }

	public static final int DIRECT = 0;
	public static final int SPATIAL = 1;
	public static final int SUB_GREEN = 2;
	public static final int SPATIAL_SUB_GREEN = 3;
	public static final int PALETTE = 4;
	/**
	 * NUM_ENTROPY_IX is 5, one past PALETTE, so it equals the count of codes before it and must
	 * move if a code is added.
	 */
	public static final int NUM_ENTROPY_IX = 5;

	static {
		com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.register(new TransformTypeInfo());
	}

	private static final class TransformTypeInfo extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.SimpleEnum {
		TransformTypeInfo() {
			super(TransformType.class, Integer.class);
			addConstant("Direct", 0L);							
			addConstant("Spatial", 1L);							
			addConstant("SubGreen", 2L);						
			addConstant("SpatialSubGreen", 3L);					
			addConstant("Palette", 4L);
			addConstant("NumEntropyIx", 5L);
		}
	}
}
