/*
 * Applies a hue/saturation adjustment to packed ARGB pixels in place, driven by a
 * HueSaturationResource that must be among the layer's resource blocks. In normal mode each pixel
 * is first shifted by the master hue, saturation and lightness. Each active hue range whose span
 * contains the pixel's original hue then applies its own shifts. In colorize mode the hue is
 * replaced outright before saturation and lightness are shifted. All colour maths passes through
 * HSL via ColorConverter, and alpha is carried over unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.HueRangeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.HueSaturationResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

public class HueSaturationAdjustmentLayer extends BaseAdjustmentLayer
{
	private HueSaturationResource hueSaturationResource;

	HueSaturationAdjustmentLayer(FillNode layer, ResourceBlock[] resources)
	{
		super(layer, null, resources);
		setResources(resources);
		resolveResource(resources);
	}

	public static HueSaturationAdjustmentLayer create(FillNode layer, ResourceBlock[] resources)
	{
		return new HueSaturationAdjustmentLayer(layer, resources);
	}

	public final short getHue()
	{
		return hueSaturationResource.getFirst();
	}

	public final void setHue(short value)
	{
		// Inclusive range; an out-of-range value throws and the stored hue stays as it was.
		if ((value >= -180) && (value <= 180))
		{
			hueSaturationResource.setFirst(value);
		}
		else
		{
			throw new ArgumentOutOfRangeException("Hue must be in range from -180 to +180");
		}
	}

	public final short getSaturation()
	{
		return hueSaturationResource.getSecond();
	}

	public final void setSaturation(short value)
	{
		if ((value >= -100) && (value <= 100))
		{
			hueSaturationResource.setSecond(value);
		}
		else
		{
			throw new ArgumentOutOfRangeException("Saturation must be in range from -100 to +100");
		}
	}

	public final short getLightness()
	{
		return hueSaturationResource.getThird();
	}

	public final void setLightness(short value)
	{
		if ((value >= -100) && (value <= 100))
		{
			hueSaturationResource.setThird(value);
		}
		else
		{
			throw new ArgumentOutOfRangeException("Lightness must be in range from -100 to +100");
		}
	}

	public final boolean isColorize()
	{
		return hueSaturationResource.isExtended();
	}

	public final void setColorize(boolean value)
	{
		hueSaturationResource.setExtended(value);
	}

	public final HueRangeSettings getChannel(int index)
	{
		// Indexes the resource's hue-range array directly, so an index outside it throws
		// ArrayIndexOutOfBoundsException.
		return hueSaturationResource.getHueRanges()[index];
	}


	@Override
	public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 boundsRectangle, int[] sourcePixels, Point2 topLeft, Point2 bottomRight)
	{
		setRight(bottomRight.getX());
		setLeft(topLeft.getX());
		setTop(topLeft.getY());
		setBottom(bottomRight.getY());
		// The pixels are saved before any of them is modified below.
		saveArgb32Pixels(new Rectangle2(0, 0, boundsRectangle.getWidth(), boundsRectangle.getHeight()), sourcePixels);

		short saturation = getSaturation();
		short lightness = getLightness();
		short hue = getHue();

		if (!isColorize())
		{
			for (int index = 0; index < sourcePixels.length; index++)
			{
				int argb = sourcePixels[index];
				int shiftedArgb = shiftHueSaturation(argb, hue, saturation, lightness);
				// The master-shifted colour is what gets adjusted, but the untouched original
				// pixel decides which hue ranges apply.
				sourcePixels[index] = applyChannelAdjustments(shiftedArgb, sourcePixels[index]);
			}
		}
		else
		{
			// Maps saturation 0..100 onto -100..100: 0 gives -100, 25 gives -50 and 100 gives 100.
			int sat = Math.max(-100, (saturation - 50)*2);
			for (int index = 0; index < sourcePixels.length; index++)
			{
				// hue + 360 turns the -180..180 setting into 180..540, and colorize uses it as the
				// new absolute hue.
				sourcePixels[index] = colorize(sourcePixels[index], hue + 360.0, sat, lightness);
			}
		}

		return new PixelResult<int[], Rectangle2>(sourcePixels, boundsRectangle);
	}

	/**
	 * Convert RGB to HSL and store values in out arguments
	 */
	private static void decomposeRgb(int argb, double[] h, double[] s, double[] l)
	{
		// Alpha in bits 24-31 is ignored; only red, green and blue feed the HSL conversion.
		int sr = argb >> 16 & 0xff;
		int sg = argb >> 8 & 0xff;
		int sb = argb & 0xff;

		ColorConverter.rgbToHsl((byte) sr, (byte) sg, (byte) sb, h, s, l);
	}

	private static byte blendChannel(byte channel, double lightness, byte max, byte min)
	{
		// Positive lightness moves the channel toward max and negative toward min, by
		// lightness/100 of the gap, clamped to min..max. For channel 100, max 200 and min 50,
		// lightness 50 gives 150 and lightness -50 gives 75.
		double l = lightness/100d;
		byte range = l > 0 ? (byte) ((max & 0xff) - (channel & 0xff)) : (byte) ((channel & 0xff) - (min & 0xff));
		return ValueConverter.doubleToByteMasked(MathUtils.max(min & 0xff, MathUtils.min(max & 0xff,  (channel & 0xff) + (range & 0xff) * l)));
	}

	private static byte computeLightness(double l, double lightness)
	{
		// Moves l toward 100 for positive lightness and toward 0 for negative: l 40 gives 70 with
		// 50 and 20 with -50; the result is clamped to 0..100.
		return ValueConverter.doubleToByteMasked(MathUtils.min(100.0,
			MathUtils.max(0.0, l + (lightness > 0 ? 100 - l : l)*(lightness/100.0))));
	}

	private static double adjustChannel(double ishsv, double sat)
	{
		// Saturation 40 becomes about 79.2 with sat 50 (40+40/51*50) and about 0.8 with -50. The
		// divisor shrinks as |sat| grows, so sat 100 sends any non-zero saturation to 100 and sat
		// -100 sends it to 0.
		return MathUtils.min(100.0, MathUtils.max(0.0, ishsv + (ishsv / (101 - (MathUtils.abs(sat))))*sat));
	}

	private int applyChannelAdjustments(int sourceColor, int color)
	{
		int c = sourceColor;
		double[] hValue = new double[]{0};
		decomposeRgb(color, hValue, new double[]{0}, new double[]{0});
		double h = hValue[0];

		HueRangeSettings[] channels = hueSaturationResource.getHueRanges();
		for (int index = 0; index < channels.length; index++)
		{
			// Ranges whose three shifts are all zero, or that do not cover the original hue, are
			// skipped.
			if ((channels[index].getShiftA() == 0 && channels[index].getShiftB() == 0 &&
			     channels[index].getShiftC() == 0) || !channels[index].isInRange(h))
			{
				continue;
			}

			// Outside the peak, the shifts are scaled by the relative position clamped to 0..1;
			// inside the peak they apply in full.
			double ratio = MathUtils.max(0.0, MathUtils.min(1.0, channels[index].getRelativePosition(h)));

			if (channels[index].isInPeak(h))
			{
				// Each matching range works on the previous result, so ranges stack in array
				// order.
				c = adjustHueSaturationLightness(
					c,
					channels[index].getShiftA(),
					channels[index].getShiftB(),
					channels[index].getShiftC());
			}
			else
			{
				c = adjustHueSaturationLightness(
					c,
					channels[index].getShiftA() * ratio,
					channels[index].getShiftB() * ratio,
					channels[index].getShiftC() * ratio);
			}
		}

		return c;
	}

	private static int colorize(int color, double shiftA, double shiftB, double shiftC)
	{
		double[] h1 = new double[] { 0 };
		double[] s1 = new double[] { 0 };
		double[] l1 = new double[] { 0 };
		decomposeRgb(color, h1, s1, l1);

		double s = s1[0], l = l1[0];
		byte[] r = new byte[] { 0 };
		byte[] g = new byte[] { 0 };
		byte[] b = new byte[] { 0 };

		// The original hue is discarded: the colour is rebuilt with shiftA as its hue, keeping the
		// original saturation, lightness and alpha.
		ColorConverter.hslToRgb(shiftA, s, l, r, g, b);
		int col = ColorConverter.packArgb(r[0], g[0], b[0], (byte) ((color >> 24)&0xff));
		// Only saturation and lightness are shifted here; the hue shift is 0.
		return shiftHueSaturation(col, 0, shiftB, shiftC);
	}

	private static int shiftHueSaturation(int source, double shiftA, double shiftB, double shiftC)
	{
		double[] hValue = new double[]{0};
		double[] sValue = new double[]{0};
		double[] lValue = new double[]{0};
		decomposeRgb(source, hValue, sValue, lValue);
		double h = hValue[0], s = sValue[0], l = lValue[0];

		// Java's % keeps the sign, so a negative hue is wrapped below: 20 shifted by -30 gives
		// -10, then 350.
		h = (h + shiftA)%360;
		s = adjustChannel(s, shiftB);
		byte lightness = computeLightness(l, shiftC);

		if (h < 0)
		{
			h = 360d + h;
		}

		byte[] r = new byte[]{0};
		byte[] g = new byte[]{0};
		byte[] b = new byte[]{0};
		ColorConverter.hslToRgb(h, s, lightness & 0xff, r, g, b);

		// Alpha is copied from the source; colorize relies on this to keep the original alpha.
		return ColorConverter.packArgb(r[0], g[0], b[0], (byte) ((source >> 24)&0xff));
	}


	private static int adjustHueSaturationLightness(int sourceARGB, double hue, double saturation, double lightness)
	{
		byte[] rValue = new byte[] { 0 };
		byte[] gValue = new byte[] { 0 };
		byte[] bValue = new byte[] { 0 };
		byte[] aValue = new byte[] { 0 };
		ColorConverter.unpackArgb(sourceARGB, rValue, gValue, bValue, aValue);
		byte r = rValue[0], g = gValue[0], b = bValue[0], a = aValue[0];

		// The pixel's own darkest and brightest channels bound the lightness blend.
		byte min = MathUtils.min(b, MathUtils.min(r, g));
		byte max = MathUtils.max(b, MathUtils.max(r, g));

		// max and min are passed to blendChannel's max/min parameters, so both the range and the
		// clamp use those roles.
		r = blendChannel(r, lightness, max, min);
		g = blendChannel(g, lightness, max, min);
		b = blendChannel(b, lightness, max, min);

		double[] hValue = new double[] { 0 };
		double[] sValue = new double[] { 0 };
		double[] lValue = new double[] { 0 };
		// Hue and saturation are shifted from the blended colour, and its lightness is kept as is.
		ColorConverter.rgbToHsl(r, g, b, hValue, sValue, lValue);
		double h = hValue[0], s = sValue[0], l = lValue[0];

		h = (h + hue)%360;
		s = adjustChannel(s, saturation);

		if (h < 0)
		{
			h = 360d + h;
		}

		rValue[0] = r;
		gValue[0] = g;
		bValue[0] = b;
		ColorConverter.hslToRgb(h, s, l, rValue, gValue, bValue);

		return ColorConverter.packArgb(rValue[0], gValue[0], bValue[0], a);
	}

	private void resolveResource(ResourceBlock[] resources)
	{
		for (ResourceBlock block : resources)
		{
			// The last matching block wins; if none matches, including for an empty array, the
			// layer is disposed and the exception is thrown.
			if (ValueConverter.isInstanceOf(block, HueSaturationResource.class))
			{
				this.hueSaturationResource = (HueSaturationResource) block;
			}
		}
		if (hueSaturationResource == null)
		{
			dispose();
			throw new ImagingException(
				"Can not create HueSaturation Adjustment Layer without Hue2Resource");
		}
	}

}
