/*
 * Package-private counterpart of the other enums here, holding codes 0 and 1 for no reduction and
 * level reduction and registering their display names when the class is initialised.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webpenums;

	final class ReductionMode extends com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum{
		public static final int none = 0;
		public static final int levelReduction = 1;
		static { com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum.register (new ReductionModeInfo()); }
private ReductionMode(){}

    private static final class ReductionModeInfo extends SimpleEnum{
	    ReductionModeInfo() {
	        super(ReductionMode.class,  Integer.class);

            addConstant("None", 0);
            addConstant("LevelReduction", 1);
        }
    }

}
