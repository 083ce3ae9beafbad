/*
 * Declares four int codes, 0 to 3, and at class initialization registers a descriptor that gives
 * each code a display name with the shared Enum registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encodingmodes;

public final class BackwardRefType extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum {

	private BackwardRefType() { }

	public static final int LITERAL = 0;
	public static final int CACHE_IDX = 1;
	public static final int COPY = 2;
	public static final int NONE = 3;

	static {
		// The names passed to addConstant must keep the same numbers as the int fields, since only
		// matching literals tie the two together.
		com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.register(new BackwardRefTypeInfo());
	}

	private static final class BackwardRefTypeInfo extends com.belvovio.metadata.internal.thirdparty.imaging.core.system.Enum.SimpleEnum {
		BackwardRefTypeInfo() {
			super(BackwardRefType.class, Integer.class);
			addConstant("Literal", 0L);
			addConstant("CacheIdx", 1L);
			addConstant("Copy", 2L);
			addConstant("None", 3L);
		}
	}
}
