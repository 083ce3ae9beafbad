/*
 * Builds a four-component CMYK color space from a pair of ICC profiles and converts colors through
 * two chained profile transforms. The forward transform runs source then target and yields three
 * RGB values. The reverse transform runs target then source and yields four CMYK values. CIE XYZ
 * conversions reuse those two paths through the standard sRGB space. A profile that fails to load
 * is replaced by a built-in one, so construction still finishes.
 */
package com.belvovio.metadata.internal.formats.core.psd.internal.colorspaces;

import com.belvovio.metadata.internal.formats.core.psd.internal.colormanagement.AxisElement;
import com.belvovio.metadata.internal.formats.core.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.InvalidProfileException;
import com.belvovio.metadata.internal.formats.core.psd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.formats.core.psd.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;

import java.awt.color.ColorSpace;

public class ProfiledColorSpace extends ColorSpace
{
	private ColorTransform reverseTransform;
	private ColorTransform forwardTransform;
	
	public ProfiledColorSpace(IccProfile sourceProfile, IccProfile targetProfile)
	{
		super(ColorSpace.TYPE_CMYK, 4);

		Stream2 source = sourceProfile.getStream();
		Stream2 target = targetProfile.getStream();

		// Profile order sets the direction: source first, then target. An invalid source falls
		// back to the RSWOP profile and an invalid target to the system profile.
		forwardTransform = new AxisElement();
		try
		{
			forwardTransform.addProfile(source);
		}
		catch (InvalidProfileException e)
		{
			forwardTransform.addProfile(IccProfiles.loadRswopProfile().getStream());
		}

		try
		{
			forwardTransform.addProfile(target);
		}
		catch (InvalidProfileException e)
		{
			forwardTransform.addProfile(IccProfiles.loadSystemProfile().getStream());
		}

		// The same two profiles are added in the opposite order, with the same fallback for each.
		reverseTransform = new AxisElement();
		try
		{
			reverseTransform.addProfile(target);
		}
		catch (InvalidProfileException e)
		{
			reverseTransform.addProfile(IccProfiles.loadSystemProfile().getStream());
		}

		try
		{
			reverseTransform.addProfile(source);
		}
		catch (InvalidProfileException e)
		{
			reverseTransform.addProfile(IccProfiles.loadRswopProfile().getStream());
		}
	}

	public float[] toRGB(float[] cmyk)
	{
		float[] rgb = new float[3];
		forwardTransform.transform(cmyk, rgb);
		return rgb;
	}

	public float[] fromRGB(float[] rgb)
	{
		float[] cmyk = new float[4];
		reverseTransform.transform(rgb, cmyk);
		return cmyk;
	}

	public float[] toCIEXYZ(float[] colorvalue)
	{
		ColorSpace sRgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		return sRgb.toCIEXYZ(toRGB(colorvalue));
	}

	public float[] fromCIEXYZ(float[] colorvalue)
	{
		ColorSpace sRgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		return fromRGB(sRgb.fromCIEXYZ(colorvalue));
	}
}
