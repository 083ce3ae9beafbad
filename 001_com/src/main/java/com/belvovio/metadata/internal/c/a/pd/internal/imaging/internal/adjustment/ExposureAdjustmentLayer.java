/*
 * Applies an exposure adjustment to packed ARGB pixels in place, using exposure, offset and gamma
 * values read from and written to an ExposureResource that must be among the layer's resource
 * blocks. For each pixel, applyAdjustment recomputes the divisor held in the gamma field from the
 * current exposure. It then runs each colour channel through applyExposure, applyCurve and
 * applyGamma, in that order, and leaves alpha untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ExposureResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

public class ExposureAdjustmentLayer extends BaseAdjustmentLayer
{
	private ExposureResource exposureResource;

	/**
	 * Package-private, so outside code goes through create; resolveResource throws if no
	 * ExposureResource is present.
	 */
	ExposureAdjustmentLayer(FillNode layer, ResourceBlock[] resources)
	{
		super(layer, null, resources);
		setResources(resources);
		resolveResource(resources);
	}

	public static ExposureAdjustmentLayer create(FillNode layer, ResourceBlock[] resources)
	{
		return new ExposureAdjustmentLayer(layer, resources);
	}

	/**
	 * @return Exposure (valid range: from -20.0 to +20.0).
	 */
	public final float getExposure()
	{
		return exposureResource.getExposure();
	}

	public final void setExposure(float value)
	{
		// Bounds are inclusive, so -20 and +20 are accepted; the sign of the stored value also
		// picks the base used by exposureFactor.
		if ((value < -20) || (value > 20))
		{
			throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
		}

		exposureResource.setExposure(value);
	}

	/**
	 * @return offset value (valid range: from -0.5 to +0.5).
	 */
	public final float getOffset()
	{
		return exposureResource.getOffset();
	}

	public final void setOffset(float value)
	{
		// Inclusive bounds; applyCurve mirrors a negative offset, so both 0 and -0.5 leave colours
		// unchanged there.
		if ((value < -0.5f) || (value > 0.5f))
		{
			throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
		}

		exposureResource.setOffset(value);
	}

	/**
	 * @return Gamma correction (valid range: from +0.01 to +9.99).
	 */
	public final float getGamma()
	{
		return exposureResource.getGamma();
	}

	public final void setGammaCorrection(float value)
	{
		if ((value < 0.01f) || (value > 9.99f))
		{
			throw new ArgumentOutOfRangeException(
				"Photoshop is supported GammaCorrection only between +9.99 and +0.01");
		}

		exposureResource.setGamma(value);
	}

	@Override
	public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 boundsRectangle, int[] sourcePixels, Point2 size, Point2 position)
	{
		for (int index = 0; index < sourcePixels.length; index++)
		{
			byte[] argb = new byte[4];
			byte[] tempVar = new byte[]
				{
					argb[0]
				};
			byte[] tempVar2 = new byte[]
				{
					argb[1]
				};
			byte[] tempVar3 = new byte[]
				{
					argb[2]
				};
			byte[] tempVar4 = new byte[]
				{
					argb[3]
				};
			// Unpacking fills r, g, b, a in that order, so indices 0 to 2 are the colour channels
			// and index 3, alpha, is never adjusted.
			ColorConverter.unpackArgb(sourcePixels[index], tempVar, tempVar2, tempVar3, tempVar4);
			argb[0] = tempVar[0];
			argb[1] = tempVar2[0];
			argb[2] = tempVar3[0];
			argb[3] = tempVar4[0];

			// The divisor is e / base^(exposure-1). For exposure 1 the power is 1 and the divisor
			// is about 2.718. For exposure -2 the base is 1.162, 1.162^-3 is about 0.637, and the
			// divisor is about 4.27.
			gamma = Math.E/MathUtils.pow(exposureFactor(), getExposure() - 1);

			for (int color = 0; color < 3; color++)
			{
				argb[color] = applyGamma(applyCurve(applyExposure(argb[color])));
			}

			sourcePixels[index] = ColorConverter.packArgb(argb[0], argb[1], argb[2], argb[3]);
		}

		return new PixelResult<int[], Rectangle2>(sourcePixels, boundsRectangle.Clone());
	}

	private double gamma;

	/**
	 * Uses the resource's gamma correction through getGamma, not the gamma field. With gamma 2,
	 * channel 64 gives 255*sqrt(0.251)+0.5, about 128.3, capped at 255.
	 */
	private byte applyGamma(byte color)
	{
		return (byte) MathUtils.min(255, ValueConverter.doubleToInt(255d*MathUtils.pow(((color & 0xff)/255d), 1.0/getGamma()) + 0.5));
	}

	/**
	 * @return the base of the exposure divisor: 1.2 for a non-negative exposure, otherwise 1.162.
	 */
	private double exposureFactor()
	{
		double exposureFactor = 1.162d;
		if (getExposure() >= 0)
		{
			exposureFactor = 1.2d;
		}
		else
		{
			exposureFactor = 1.162d;
		}
		return exposureFactor;
	}

	/**
	 * @return The Curve created by offset from the exposure adjustment layer.
	 */
	private byte applyCurve(byte color)
	{
		// A negative offset is folded to 0.5 - |offset|: -0.1 becomes 0.4 and -0.5 becomes 0,
		// which the next check returns unchanged.
		float offset = MathUtils.abs(getOffset());
		if (getOffset() < 0)
		{
			offset = .5f - offset;
		}

		if (offset < 0.00001)
		{
			return color;
		}

		// For offset 0.25 and channel 100 the base is (0.5+0.029)*255, about 134.9, and the
		// quadratic term adds about 10.5, giving about 145. With offset -0.25 the channel minus
		// 255 is also added, giving about -9.6, which clamps to 0.
		double c = (MathUtils.sqrt(offset) + 0.029d)*255.0d;
		if (getOffset() < 0)
		{
			c += (color & 0xff) - 255;
		}
		c += (color & 0xff)*(color & 0xff)*(0.00166388 - 0.000629144*MathUtils.cos(offset));
		return TypeConverter.toByte(MathUtils.max(0.0, MathUtils.min(255.0, (double) c)));
	}

	private byte applyExposure(byte color)
	{
		if (gamma == 0)
		{
			return color;
		}

		// Adds channel/gamma*exposure, then clamps to 0..255: channel 100 with exposure 1 gives
		// about 136.8, and exposure 0 leaves it unchanged.
		return TypeConverter.toByte(MathUtils.max(0.0, MathUtils.min(255.0, (double) (color & 0xff) + (color & 0xff)/gamma*getExposure()))); // [0-255]
	}

	private void resolveResource(ResourceBlock[] resources)
	{
		// If several ExposureResource blocks are present, the last one wins; an empty array ends
		// in dispose and the exception.
		for (ResourceBlock block : resources)
		{
			if (ValueConverter.isInstanceOf(block, ExposureResource.class))
			{
				this.exposureResource = (ExposureResource) block;
			}
		}
		if (exposureResource == null)
		{
			dispose();
			throw new ImagingException(
				"Can not create Exposure Adjustment Layer without ExpaResource");
		}
	}
}
