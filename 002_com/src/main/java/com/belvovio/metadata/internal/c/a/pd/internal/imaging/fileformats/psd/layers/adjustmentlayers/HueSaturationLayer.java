/*
 * Implements a hue/saturation adjustment layer whose settings and per-range ColorRangeHsl entries
 * are held in a Hue2Resource found in the layer resources. applyAdjustment first records the layer
 * bounds from the corner points and saves the incoming pixels. It then follows one of two paths.
 * Without colorize, each pixel is shifted in HSL space by the master hue, saturation and
 * lightness, and the ranges whose hue matches the pixel's original hue are applied next. With
 * colorize, each pixel gets the master hue and is then shifted by a remapped saturation and the
 * lightness. Pixels are rewritten in place, and alpha is kept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ColorRangeHsl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.Hue2Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.results.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodes.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class HueSaturationLayer extends AdjustmentLayer
{
	private Hue2Resource hue2Resource;

	HueSaturationLayer(ColorModeSource colorMode, LayerResource[] resources)
	{
		super(colorMode, null, resources);
		// setResources runs before the lookup so the base layer holds the resources even if
		// setHueResource disposes the layer and throws.
		setResources(resources);
		setHueResource(resources);
	}

	/** 
	 Create, initialize and return an instance of Layer.
	 
	 @param colorMode PSD document&#39;s Image Color Mode.
	 @param resources The layer resources.
	 @return An instance of Layer.
	*/
	public static HueSaturationLayer create(ColorModeSource colorMode, LayerResource[] resources)
	{
		return new HueSaturationLayer(colorMode, resources);
	}

	public final short getHue()
	{
		return hue2Resource.getHue();
	}

	public final void setHue(short value)
	{
		if ((value < -180) || (value > 180))
		{
			throw new ArgumentOutOfRangeException("Hue must be in range from -180 to +180");
		}
		hue2Resource.setHue(value);
	}

	public final short getSaturation()
	{
		return hue2Resource.getSaturation();
	}

	public final void setSaturation(short value)
	{
		if ((value < -100) || (value > 100))
		{
			throw new ArgumentOutOfRangeException("Saturation must be in range from -100 to +100");
		}
		hue2Resource.setSaturation(value);
	}

	public final short getLightness()
	{
		return hue2Resource.getLightness();
	}

	public final void setLightness(short value)
	{
		if ((value < -100) || (value > 100))
		{
			throw new ArgumentOutOfRangeException("Lightness must be in range from -100 to +100");
		}
		hue2Resource.setLightness(value);
	}

	public final boolean getColorize()
	{
		return hue2Resource.getColorize();
	}

	public final void setColorize(boolean value)
	{
		hue2Resource.setColorize(value);
	}

	/**
	 * Indexes straight into the resource's ranges array, so an index outside it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final ColorRangeHsl getRange(int index)
	{
		return hue2Resource.getRanges()[index];
	}

	@Override
	public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle layerRect, int[] imgArr, Point firstCorner, Point secondCorner)
	{
		// The bounds must be set before saveArgb32Pixels, which saves the unmodified pixels into a
		// rectangle anchored at 0,0 with the layer's size.
		setRight(secondCorner.getX());
		setLeft(firstCorner.getX());
		setTop(firstCorner.getY());
		setBottom(secondCorner.getY());

		saveArgb32Pixels(new Rectangle(0, 0, layerRect.getWidth(), layerRect.getHeight()), imgArr);

		short saturation = getSaturation();
		short lightness = getLightness();
		short hue = getHue();

		if (!getColorize())
		{
			for (int i = 0; i < imgArr.length; i++)
			{
				// shiftHsl applies the master values first. applyHueRanges then picks ranges using
				// the hue of the unmodified pixel, not the shifted one.
				imgArr[i] = applyHueRanges(shiftHsl(imgArr[i], hue, saturation, lightness), imgArr[i]);
			}

		}
		else
		{
			// Maps saturation onto -100..100 for colorize. For example, 25 becomes -50, 0 becomes
			// -100, and -100 would give -300, which is clamped to -100.
			int s = Math.max(-100, (saturation - 50) * 2);
			for (int i = 0; i < imgArr.length; i++)
			{
				// Adding 360 keeps the hue passed to hslToRgb non-negative for hues in the
				// setter's -180..180 range, giving 180..540; it is not reduced modulo 360 here.
				imgArr[i] = colorize(imgArr[i], hue + 360, s, lightness);
			}

		}

		return new AdjustmentResult<int[], Rectangle>(imgArr, layerRect);
	}

	private static void rgbToHsl(int color, double[] h, double[] s, double[] l)
	{
		// Reads red from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7; alpha
		// is ignored.
		ColorConverter.rgbToHsl((byte) ((color >> 16) & 255), (byte) ((color >> 8) & 255), (byte) (color & 255), h, s, l);
	}

	private static byte adjustChannel(byte channel, double amount, byte max, byte min)
	{
		// Moves the channel towards the max channel (positive amount) or the min channel (negative amount)
		double factor = amount / 100.0f;
		byte e;
		if (factor > 0)
		{
			// For example, channel 100 with max 200, min 50 and amount 50 gives factor 0.5 and e =
			// 100, so the result is 150. With amount -50, e = 50 and the result is 75.
			e = (byte) ((max & 255) - (channel & 255));
		}
		else
		{
			e = (byte) ((channel & 255) - (min & 255));
		}
		// The result is clamped between the min and max channels, so a channel never leaves the
		// pixel's original channel spread.
		return TypeHelper.castToByte(BitUtils.max(min & 255, BitUtils.min(max & 255, (channel & 255) + (e & 255) * factor)));
	}

	private static byte adjustComponent(double component, double amount)
	{
		// A positive amount moves toward 100 and a negative one toward 0. For example, 40 with
		// amount 50 gives 40 + 60 * 0.5 = 70. Results stay within 0..100 and so fit in a byte.
		double e = amount > 0 ? 100.0 - component : component;
		return TypeHelper.castToByte(BitUtils.min(100.0, BitUtils.max(0, component + e * (amount / 100.0))));
	}

	private static double scaleComponent(double component, double amount)
	{
		// The step grows as |amount| nears 100. For example, 50 with amount 50 gives e ≈ 0.98 and
		// a result of about 99. With amount -100, e = 50, so 50 - 5000 is clamped to 0.
		double e = (component / (101.0 - BitUtils.abs(amount)));
		return BitUtils.min(100.0, BitUtils.max(0, component + e * amount));
	}

	private int applyHueRanges(int targetColor, int originalColor)
	{
		int resultColor = targetColor;

		double[] tempRef_h = new double[] {0.0};
		rgbToHsl(originalColor, tempRef_h, new double[] {0.0}, new double[] {0.0});
		double h = tempRef_h[0];

		ColorRangeHsl[] ranges = hue2Resource.getRanges();
		for (int i = 0; i < ranges.length; i++)
		{
			ColorRangeHsl range = ranges[i];
			//Skiping range with neutral values (all adjustments are 0)
			if ((range.getHue() == 0) && (range.getSaturation() == 0) && (range.getLightness() == 0))
			{
				continue;
			}

			//Gets the transition coefficient for the particular hue
			if (range.isHueInBigRange(h))
			{
				// The coefficient is clamped to 0..1 so it can only weaken a range's adjustment,
				// not reverse or amplify it.
				double coef = BitUtils.max(0.0, BitUtils.min(1.0, range.getRangeCoefficient(h)));

				if (range.isHueInSmallRange(h))
				{
					// Inside the small range the full values apply. Between the small and big
					// range they are scaled by coef, which blends the edges.
					resultColor = adjustPixel(resultColor, range.getHue(), range.getSaturation(), range.getLightness());
				}
				else
				{
					resultColor = adjustPixel(resultColor, range.getHue() * coef, range.getSaturation() * coef, range.getLightness() * coef);
				}
			}
		}
		return resultColor;
	}

	private int colorize(int color, double hue, double saturation, double lightness)
	{
		double[] tempRef_h = new double[] {0.0};
		double[] tempRef_s = new double[] {0.0};
		double[] tempRef_l = new double[] {0.0};
		rgbToHsl(color, tempRef_h, tempRef_s, tempRef_l);
		double s = tempRef_s[0];
		double l = tempRef_l[0];

		// We have to remember lightness (and maybe saturation) value
		byte[] tempRef_red = new byte[] {0};
		byte[] tempRef_green = new byte[] {0};
		byte[] tempRef_blue = new byte[] {0};
		// Only the hue is replaced here; the pixel's own saturation and lightness are kept, and
		// saturation and lightness change in the following shiftHsl call with zero hue shift.
		ColorConverter.hslToRgb(hue, s, l, tempRef_red, tempRef_green, tempRef_blue);
		byte blue = tempRef_blue[0];
		byte green = tempRef_green[0];
		byte red = tempRef_red[0];

		int shiftedColor = shiftHsl(ColorConverter.fromRgba(red, green, blue, (byte)((color >> 24) & 255)), 0, saturation, lightness);

		return shiftedColor;
	}

	private int shiftHsl(int color, double shiftedHue, double shiftedSaturation, double shiftedLightness)
	{
		double[] tempRef_h2 = new double[] {0.0};
		double[] tempRef_s2 = new double[] {0.0};
		double[] tempRef_l = new double[] {0.0};
		rgbToHsl(color, tempRef_h2, tempRef_s2, tempRef_l);
		double h = tempRef_h2[0];
		double s = tempRef_s2[0];
		double l = tempRef_l[0];


		// Java's % keeps the dividend's sign, so a negative sum stays negative and is wrapped
		// below. For example, h 10 with shift -30 gives -20, which becomes 340.
		double adjustedHue = (h + shiftedHue) % 360;
		double adjustedSaturation = scaleComponent(s, shiftedSaturation);
		// adjustComponent returns a byte in 0..100, so it is widened with & 255 when passed to
		// hslToRgb.
		byte adjustedLightness = adjustComponent(l, shiftedLightness);

		if (adjustedHue < 0)
		{
			adjustedHue = 360 + adjustedHue;
		}

		byte red;
		byte green;
		byte blue;

		byte[] tempRef_red = new byte[] {0},
				tempRef_green = new byte[] {0},
				tempRef_blue = new byte[] {0};
		ColorConverter.hslToRgb(adjustedHue, adjustedSaturation, adjustedLightness & 255, tempRef_red, tempRef_green, tempRef_blue);
		blue = tempRef_blue[0];
		green = tempRef_green[0];
		red = tempRef_red[0];
		// Alpha is copied from the input color's top byte.
		int shiftedColor = ColorConverter.fromRgba(red, green, blue, (byte)((color >> 24) & 255));

		return shiftedColor;
	}

	private int adjustPixel(int color, double hue, double saturation, double lightness)
	{
		byte[] tempRef_r = new byte[] {0},
				tempRef_g = new byte[] {0},
				tempRef_b = new byte[] {0},
				tempRef_a = new byte[] {0};
		ColorConverter.splitColor(color, tempRef_r, tempRef_g, tempRef_b, tempRef_a);
		byte r = tempRef_r[0];
		byte g = tempRef_g[0];
		byte b = tempRef_b[0];
		byte a = tempRef_a[0];

		// The maximum and minimum of the three channels become the bounds that adjustChannel pulls
		// toward.
		byte maxCh = BitUtils.max(b, BitUtils.max(r, g));
		byte minCh = BitUtils.min(b, BitUtils.min(r, g));

		// A range's lightness is applied by pulling each channel toward the max or min channel,
		// not by changing HSL lightness.
		r = adjustChannel(r, lightness, maxCh, minCh);
		g = adjustChannel(g, lightness, maxCh, minCh);
		b = adjustChannel(b, lightness, maxCh, minCh);

		double[] tempRef_h = new double[] {0.0};
		double[] tempRef_s = new double[] {0.0};
		double[] tempRef_l = new double[] {0.0};
		ColorConverter.rgbToHsl(r, g, b, tempRef_h, tempRef_s, tempRef_l);
		double h = tempRef_h[0];
		double s = tempRef_s[0];
		double l = tempRef_l[0]; // lightness should be not touched by scale or adjust component methods

		// Wraps the hue the same way as shiftHsl.
		double adjustedHue = (h + hue) % 360;
		double adjustedSaturation = scaleComponent(s, saturation);
		double adjustedLightness = l;

		if (adjustedHue < 0)
		{
			adjustedHue = 360 + adjustedHue;
		}

		tempRef_r[0] = r;
		tempRef_g[0] = g;
		tempRef_b[0] = b;
		ColorConverter.hslToRgb(adjustedHue, adjustedSaturation, adjustedLightness, tempRef_r, tempRef_g, tempRef_b);
		b = tempRef_b[0];
		g = tempRef_g[0];
		r = tempRef_r[0];
		return ColorConverter.fromRgba(r, g, b, a);
	}

	private void setHueResource(LayerResource[] resources)
	{
		for (LayerResource it : resources)
		{
			if (TypeHelper.isInstance(it, Hue2Resource.class))
			{
				hue2Resource = (Hue2Resource)it;
			}
		}

		if (hue2Resource == null)
		{
			// Disposes the partly built layer before throwing. When several Hue2Resources are
			// present, the last one in the array is used.
			dispose();
			throw new PsdImageArgumentException("Can not create HueSaturation Adjustment Layer without Hue2Resource");
		}
	}
}
