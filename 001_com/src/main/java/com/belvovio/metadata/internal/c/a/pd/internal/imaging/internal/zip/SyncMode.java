/*
 * Declares int constants 0 through 4 and, once the class is initialized, registers them with
 * EnumBase under display names such as "Partial".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

/** 
 Enum-like constants registered with EnumBase.
*/
public final class SyncMode extends EnumBase {
	public static final int NONE = 0;
	public static final int PARTIAL = 1;
	public static final int SYNC = 2;
	public static final int FULL = 3;
	public static final int FINISH = 4;
	
	private SyncMode() {
	}
	
	static {
		EnumBase.register(new SyncModeRegistrar());
	}
	private static final class SyncModeRegistrar extends EnumTypeBuilder {
		SyncModeRegistrar() {
			// Each addConstant pair must match the public field of the same name, with Integer as
			// the underlying type.
			super(SyncMode.class, Integer.class);
			addConstant("None", 0L);
			addConstant("Partial", 1L);
			addConstant("Sync", 2L);
			addConstant("Full", 3L);
			addConstant("Finish", 4L);
		}
	}
}
