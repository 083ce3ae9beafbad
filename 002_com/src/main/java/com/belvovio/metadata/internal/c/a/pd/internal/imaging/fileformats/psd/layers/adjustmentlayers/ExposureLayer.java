/*
 * Implements an exposure adjustment layer whose exposure, offset and gamma values are held in an
 * ExpaResource picked from the layer resources during construction. Setters check each value's
 * range before writing it to that resource. applyAdjustment splits each ARGB pixel into bytes and
 * recomputes the shared curveFactor field. It then passes the three color channels through
 * applyExposure, applyOffset and gammaCorrect in that order, carries alpha over and repacks the
 * pixel. The input array is changed in place and returned together with a clone of the layer
 * rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ExpaResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.results.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodes.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class ExposureLayer extends AdjustmentLayer
{
	private ExpaResource expaResource;
	/**
	 * Written by applyAdjustment before any channel is processed and read by applyExposure, so
	 * applyExposure relies on applyAdjustment having set it first.
	 */
	private double curveFactor;

	ExposureLayer(ColorModeSource colorMode, LayerResource[] resources)
	{
		super(colorMode, null, resources);
		// setResources runs first so the base layer holds the resources even when setExpaResource
		// then disposes the layer and throws.
		setResources(resources);
		setExpaResource(resources);
	}

	/** 
	 Create, initialize and return an instance of Layer.
	 
	 @param colorMode PSD document&#39;s Image Color Mode.
	 @param resources The layer resources.
	 @return An instance of Layer.
	*/
	public static ExposureLayer create(ColorModeSource colorMode, LayerResource[] resources)
	{
		return new ExposureLayer(colorMode, resources);
	}

	public final float getExposure()
	{
		return expaResource.getExposure();
	}

	public final void setExposure(float value)
	{
		if (value < -20.0f || value > 20.0f)
		{
			throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
		}
		expaResource.setExposure(value);

	}

	public final float getOffset()
	{
		return expaResource.getOffset();
	}

	public final void setOffset(float value)
	{
		if (value < -0.5f || value > 0.5f)
		{
			throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
		}
		expaResource.setOffset(value);
	}

	public final float getGammaCorrection()
	{
		return expaResource.getGammaCorrection();
	}

	public final void setGammaCorrection(float value)
	{
		if (value < 0.01f || value > 9.99f)
		{
			throw new ArgumentOutOfRangeException("Photoshop is supported GammaCorrection only between +9.99 and +0.01");
		}
		expaResource.setGammaCorrection(value);
	}

	@Override
	public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle layerRect, int[] imgArr, Point firstCorner, Point secondCorner)
	{
		for (int i = 0; i < imgArr.length; i++)
		{
			byte[] color = new byte[4];
			byte[][] tempRef_color = new byte[][] {new byte[] {color[0]}, new byte[] {color[1]}, new byte[] {color[2]}, new byte[] {color[3]}};
			ColorConverter.splitColor(imgArr[i], tempRef_color[0], tempRef_color[1], tempRef_color[2], tempRef_color[3]);
			color[0] = tempRef_color[0][0];
			color[1] = tempRef_color[1][0];
			color[2] = tempRef_color[2][0];
			color[3] = tempRef_color[3][0];

			// For exposure 1 the contrast factor is 1.2 and pow(1.2, 0) = 1, so curveFactor = e ≈
			// 2.718. For exposure -2 the factor is 1.162 and e / 1.162^-3 ≈ 4.26.
			curveFactor = Math.E / BitUtils.pow(getContrastFactor(), getExposure() - 1);

			// Only the three color channels are adjusted, alpha stays as is
			for (int chan = 0; chan < 3; chan++)
			{
				// Each step takes the previous step's output, so changing the order changes the
				// result.
				color[chan] = applyExposure(color[chan]);
				color[chan] = applyOffset(color[chan]);

				color[chan] = gammaCorrect(color[chan]);
			}

			imgArr[i] = ColorConverter.fromRgba(color[0], color[1], color[2], color[3]);
		}

		return new AdjustmentResult<int[], Rectangle>(imgArr, layerRect.Clone());
	}

	private byte gammaCorrect(byte component)
	{
		// Normalizes to 0..1, raises to 1/gamma, scales back and rounds with +0.5, capping at 255.
		// For example, 64 with gamma 2.0 gives sqrt(0.251) ≈ 0.501, then 127.75 + 0.5, which
		// becomes 128.
		return (byte) BitUtils.min(255, TypeHelper.toInt(255 * BitUtils.pow((component & 255) / 255.0, 1.0 / getGammaCorrection()) + 0.5));
	}

	private double getContrastFactor()
	{
		// Uses a different exponent base for negative exposure than for zero or positive exposure.
		return getExposure() >= 0.0f ? 1.2 : 1.162;
	}

	private byte applyOffset(byte component)
	{
		float offsetSign = BitUtils.abs(getOffset());
		// A negative offset is mirrored as 0.5 minus its magnitude, so -0.1 becomes 0.4. An offset
		// of 0 and an offset of -0.5 both give 0 and return the component unchanged.
		offsetSign = getOffset() < 0.0f ? 0.5f - offsetSign : offsetSign;

		if (offsetSign < 0.00001)
		{
			return component;
		}

		double t = 255 * (0.029 + BitUtils.offsetShift(offsetSign));
		// For negative offsets the base is shifted by the component's distance below 255, so that
		// path depends on the input brightness.
		t = getOffset() < 0 ? t + (component & 255) - 255 : t;
		double x = t;
		x += (component & 255) * (component & 255) * (0.00166388 - 0.000629144 * BitUtils.offsetSlope(offsetSign));
		// The quadratic term is added and the sum is clamped to 0..255 before conversion back to a
		// byte.
		return BooleanConverter.toByte(BitUtils.max(0.0, BitUtils.min(255.0, x)));
	}

	private byte applyExposure(byte component)
	{
		// Guards the division below against a zero curveFactor.
		if (curveFactor == 0)
		{
			return component;
		}
		// Adds component / curveFactor * exposure. For example, 100 with curveFactor e and
		// exposure 1 gives about 136.8, and the result is clamped to 0..255.
		return BooleanConverter.toByte(BitUtils.max(0.0, BitUtils.min(255.0, (component & 255) + ((component & 255) / curveFactor * getExposure()))));
	}

	private void setExpaResource(LayerResource[] resources)
	{
		for (LayerResource it : resources)
		{
			if (TypeHelper.isInstance(it, ExpaResource.class))
			{
				expaResource = (ExpaResource)it;
			}
		}

		if (expaResource == null)
		{
			// Disposes the partly built layer before throwing, so a layer without an ExpaResource
			// is never left in use. When several ExpaResources are present, the last one in the
			// array is kept.
			dispose();
			throw new PsdImageArgumentException("Can not create Exposure Adjustment Layer without ExpaResource");
		}
	}
}
