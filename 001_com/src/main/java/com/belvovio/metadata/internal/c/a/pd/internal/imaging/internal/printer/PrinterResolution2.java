/*
 * Holds a printer resolution as a mode plus X and Y values, and turns it into text whose form
 * depends on the mode; only the Custom mode shows X and Y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

/**
 * Printer resolution, given either as a resolution mode or as custom X and Y values.
 */
@ApiAttribute
public class PrinterResolution2
{
	public PrinterResolution2()
	{
	}

	public PrinterResolution2(int x, int y, int mode)
	{
		this.x = x;
		this.y = y;
		this.mode = mode;
	}

	public int getX() {
		return this.x;
	}

	public void setX(int value) {
		this.x = value;
	}

	private int x;

	public int getY() {
		return this.y;
	}

	public void setY(int value) {
		this.y = value;
	}

	private int y;

	/**
	 * Starts at 0, which is PrinterResolutionMode.Custom, so a no-argument instance prints as
	 * custom with X=0 Y=0.
	 */
	private int mode = 0;

	/**
	 * Gets the printer resolution mode.
	 *
	 * @return The resolution mode.
	 */
	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
	}

	@Override
	public String toString()
	{
        // Any other mode, for example Draft (-1), prints only its name, as "[PrinterResolution
        // Draft]", and X and Y are ignored.
        if (mode != PrinterResolutionMode.Custom) {
        	return StringHelper.concatAll(new String[]{"[PrinterResolution ", EnumBase.getName(PrinterResolutionMode.class, this.mode), "]"});
        }

        // Custom mode prints the values, so X=600 and Y=300 give "[PrinterResolution X=600
        // Y=300]".
        return StringHelper.concatObjects(new Object[]{"[PrinterResolution X=", x, " Y=", y, "]"});
	}
}
