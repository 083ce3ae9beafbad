package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/// <summary>
/// Image Display Flags
/// </summary>
@EnumMarker
public final class ImageDisplayFlags extends EnumBase
{
	/**
	 * Registers the flag names so EnumBase can map each constant to its name.
	 */
	private static final class ImageFlagsDescriptor extends ConstantInfo
	{
		public ImageFlagsDescriptor()
		{
			super(ImageDisplayFlags.class, Integer.class);

			addConstant("ClippingIsOn", ImageDisplayFlags.clippingIsOn);
			addConstant("UnderlayIsOn", ImageDisplayFlags.underlayIsOn);
			addConstant("Monochrome", ImageDisplayFlags.monochrome);
			addConstant("AdjustForBackground", ImageDisplayFlags.adjustForBackground);
			addConstant("ClipIsInsideMode", ImageDisplayFlags.clipIsInsideMode);
		}
	}

	/**
	 * No instances; the class exists only for its constants.
	 */
	private ImageDisplayFlags()
	{
	}

	static
	{
		EnumBase.register(new ImageFlagsDescriptor());
	}

	/// <summary>
	/// Clipping is on
	/// </summary>
	public static final int clippingIsOn = 1;
	/// <summary>
	/// Underlay is on
	/// </summary>
	public static final int underlayIsOn = 2;
	/// <summary>
	/// Monochrome flag
	/// </summary>
	public static final int monochrome = 4;
	/// <summary>
	/// Adjust for background color option
	/// </summary>
	public static final int adjustForBackground = 8;
	/// <summary>
	/// Clip is inside mode
	/// </summary>
	public static final int clipIsInsideMode = 16;
}
