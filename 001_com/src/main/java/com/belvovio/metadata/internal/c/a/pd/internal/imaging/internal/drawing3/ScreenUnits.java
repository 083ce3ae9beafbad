/*
 * Static conversions from physical units to pixels, based on the vertical DPI of a short-lived
 * MeasureGraphics. Logical DPI is passed through from ProfileFactory, and two fixed scale factors
 * return 1. Every derived getter calls getPixelsPerInch, so each call creates and closes its own
 * graphics object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.MeasureGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.display.ProfileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/*internal*/ final class ScreenUnits
{
	private ScreenUnits()
	{
	}

	public static float getUnityScale()
	{
		return 1.0F;
	}

	public static float getLogicalDpiX()
	{
		return ProfileFactory.getDpiX();
	}

	public static float getLogicalDpiY()
	{
		return ProfileFactory.getDpiY();
	}

	public static float getDefaultScale()
	{
		return 1.0F;
	}

	public static float getPixelsPerInch()
	{
		MeasureGraphics g = MeasureGraphics.create();
		try
		{
			// The finally block closes the graphics even if reading the DPI throws. Only the Y DPI
			// is used, for horizontal units too.
			return g.getDpiY();
		}
		finally
		{
			g.close();
		}
	}

	/**
	 * At 96 pixels per inch this gives about 37.8 per centimetre, 3.78 per millimetre, 16 per pica
	 * and 1.333 per point.
	 */
	public static float getPixelsPerCentimeter()
	{
		return getPixelsPerInch() / 2.54F;
	}

	public static float getPixelsPerMillimeter()
	{
		return getPixelsPerCentimeter() / 10.0F;
	}

	public static float getPixelsPerPica()
	{
		return getPixelsPerInch() / 6.0F;
	}

	public static float getPixelsPerPoint()
	{
		return getPixelsPerInch() / 72.0F;
	}

	public static final class DeviceCaps extends EnumBase
	{
		public static final int HORZ_RES = 8;
		public static final int VERT_RES = 10;
		public static final int DESKTOP_VERT_RES = 117;
		public static final int LOG_PIXEL_SY = 90;

		/**
		 * Registers names for the four constants when the class initialises; the values in
		 * Registrar must match the int fields above.
		 */
		static
		{
			EnumBase.register(new Registrar());
		}

		private DeviceCaps()
		{
		}

		private static final class Registrar extends EnumBase.EnumTypeBuilder
		{
			Registrar()
			{
				super(DeviceCaps.class, Integer.class);
				addConstant("HorzRes", 8L);
				addConstant("VertRes", 10L);
				addConstant("DesktopVertRes", 117L);
				addConstant("LogPixelSy", 90L);
			}
		}
	}
}
