/*
 * Handles the PC command, which either sets a pen's color directly, takes a pen's color from a
 * fixed palette chosen by pixel depth, or rebuilds that palette. parse fills up to four fields in
 * order, and apply picks the branch from which of them were given, with -1 meaning absent. The
 * palette depends on the bits per pixel of the render settings' pixel format. One bit and two bits
 * each have their own palette; every other depth uses the eight-bit RGB one.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.MonochromePalette1Bit;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.Palette4Bit;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RgbPalette8White;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.Color2;

import java.util.StringTokenizer;

/**
 * PC - Pen Color
 * Function: Selects a pen color from the color palette.
 * Format: <PC> [Parameter]; Parameter: pen [, component A, component B, component C]
 * Without parameters the palette is rebuilt for the current pixel format.
 */

public class PenColor extends AbstractOperation
{
	public static final String CODE = "PC";

	/**
	 * All four fields start at -1, and apply and toString count a field as given only when it is
	 * above -1.
	 */
	int pen;
	float componentA;
	float componentB;
	float componentC;

	public PenColor()
	{
		pen = -1;
		componentA = componentB = componentC = -1;
	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	 * Parses the Data
	 *
	 * @param op - Operation
	 * @return - return code.
	 */

	@Override
	public int parse(String op)
	{
		if (op.length() > 2)
		{
			// Only commas and spaces separate tokens here, so a '+' stays inside a token. The pen
			// must be an integer ("1.0" throws NumberFormatException), while components may be
			// fractional. parse never sets parsed. Example: "PC1,255,0,0" gives pen 1 and
			// components 255, 0, 0.
			StringTokenizer st = new StringTokenizer(op.substring(2), ", ");
			if (st.hasMoreTokens())
				pen = Integer.parseInt(st.nextToken());

			if (st.hasMoreTokens())
				componentA = Float.parseFloat(st.nextToken());

			if (st.hasMoreTokens())
				componentB = Float.parseFloat(st.nextToken());

			if (st.hasMoreTokens())
				componentC = Float.parseFloat(st.nextToken());
		}

		return 0;
	}

	@Override
	public void apply(ComposerContext context)
	{
		// When all three components are given, they go straight into the render settings with the
		// pen number, and no palette is consulted.
		if (pen > -1 && componentA > -1 && componentB > -1 && componentC > -1)
		{
			context.getPlotterState().getRenderSettings().setComponentA(componentA);
			context.getPlotterState().getRenderSettings().setComponentB(componentB);
			context.getPlotterState().getRenderSettings().setComponentC(componentC);
			context.getPlotterState().getRenderSettings().setPenNumber(pen);
		}
		else if (pen > -1)
		{
			// With only a pen, its color comes from a new default palette for the current depth; a
			// one-bit format, for example, uses the monochrome palette. If the palette returns
			// null for that pen, the render settings stay unchanged.
			ColorPalette2 palette;

			switch (context.getPlotterState().getRenderSettings().getPixelFormat().getBitsPerPixel())
			{
				case 1:
					palette = new MonochromePalette1Bit();
					break;
				case 2:
					palette = new Palette4Bit();
					break;
				default:
					palette = new RgbPalette8White();
					break;
			}

			Color2 color = palette.getColor(pen);
			if (color != null)
			{
				context.getPlotterState().getRenderSettings().setComponentA(color.getComponentA());
				context.getPlotterState().getRenderSettings().setComponentB(color.getComponentB());
				context.getPlotterState().getRenderSettings().setComponentC(color.getComponentC());
				context.getPlotterState().getRenderSettings().setPenNumber(pen);
			}
		}
		else	//Rebuild the palette
		{
			// With no pen at all, as for a bare "PC", the default palette for the current depth
			// replaces the active one in both the render settings and the palette manager.
			ColorPalette2 palette;

			switch (context.getPlotterState().getRenderSettings().getPixelFormat().getBitsPerPixel())
			{
				case 1:
					palette = new MonochromePalette1Bit();
					break;
				case 2:
					palette = new Palette4Bit();
					break;
				default:
					palette = new RgbPalette8White();
					break;
			}

			context.getPlotterState().getRenderSettings().setColorPalette(palette);
			context.getPlotterState().getPaletteManager().setPalette(palette);
		}
	}

	@Override
	public String toString()
	{
		// Components are appended in StringBuilder's float form, so 255 becomes "255.0"; the other
		// commands use the floatToStringWOComma helper instead.
		StringBuilder hpgl = new StringBuilder(CODE);

		if (pen > -1)
			hpgl.append(pen);

		if (componentA > -1)
		{
			hpgl.append(',');
			hpgl.append(componentA);
		}

		if (componentB > -1)
		{
			hpgl.append(',');
			hpgl.append(componentB);
		}

		if (componentC > -1)
		{
			hpgl.append(',');
			hpgl.append(componentC);
		}
		hpgl.append(';');
		return hpgl.toString();
	}

	/**
	 * @return the pen
	 */
	public int getPen()
	{
		return pen;
	}

	/**
	 * @param pen the pen to set
	 */
	public void setPen(int pen)
	{
		this.pen = pen;
	}

	/**
	 * @return the componentA
	 */
	public float getComponentA()
	{
		return componentA;
	}

	/**
	 * @param componentA the componentA to set
	 */
	public void setComponentA(float componentA)
	{
		this.componentA = componentA;
	}

	/**
	 * @return the componentB
	 */
	public float getComponentB()
	{
		return componentB;
	}

	/**
	 * @param componentB the componentB to set
	 */
	public void setComponentB(float componentB)
	{
		this.componentB = componentB;
	}

	/**
	 * @return the componentC
	 */
	public float getComponentC()
	{
		return componentC;
	}

	/**
	 * @param componentC the componentC to set
	 */
	public void setComponentC(float componentC)
	{
		this.componentC = componentC;
	}
}
