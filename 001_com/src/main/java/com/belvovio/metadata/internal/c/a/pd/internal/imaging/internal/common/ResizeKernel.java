/*
 * Defines int constants for three resize kernels, 0, 1 and 2. When the class initializes, it
 * registers their names and values with EnumBase through a builder nested in the class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Resize filtering kernel.
 */
public final class ResizeKernel extends EnumBase {
	private ResizeKernel() {
	}

	public static final int ADAPTIVE = 0;
	public static final int LANCZOS3 = 1;
	public static final int WBRF = 2;

	static {
		EnumBase.register(new KernelRegistration());
	}

	private static final class KernelRegistration extends EnumTypeBuilder {
		KernelRegistration() {
			super(ResizeKernel.class, Integer.class);

            addConstant("Adaptive", ADAPTIVE);
            addConstant("Lanczos3", LANCZOS3);
            addConstant("Wbrf", WBRF);
        }
    }
}
