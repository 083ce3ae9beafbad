/*
 * Defines the two guide direction codes as byte constants, Vertical 0 and Horizontal 1.
 */
package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.system.EnumBase;

public final class GuideDirection extends EnumBase
{
	static
	{
		// The values registered here must stay equal to the byte fields below.
		EnumBase.register(new EnumBase.EnumDescriptor(GuideDirection.class, Byte.class) {
			{
				addConstant("Vertical", 0L);
				addConstant("Horizontal", 1L);
			}
		});
	}

	// This class cannot be instantiated.
	private GuideDirection() { 	}

	public static final byte Vertical = 0;
	public static final byte Horizontal = 1;
}
