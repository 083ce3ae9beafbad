/*
 * Defines the two thumbnail data format codes as int constants, raw RGB 0 and JPEG 1.
 */
package com.belvovio.metadata.internal.libs.vendor.graphics.fileformats.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.graphics.system.EnumBase;

public final class ThumbnailFormat extends EnumBase
{
	static
	{
		// The names and values registered here must match the int fields below.
		EnumBase.register(new EnumBase.EnumDescriptor(ThumbnailFormat.class, Integer.class)
		{
			{
				addConstant("KRawRgb", 0L);
				addConstant("KJpegRgb", 1L);
			}
		});
	}

	// This class cannot be instantiated.
	private ThumbnailFormat() { 	}

	public static final int KRawRgb = 0;
	public static final int KJpegRgb = 1;
}
