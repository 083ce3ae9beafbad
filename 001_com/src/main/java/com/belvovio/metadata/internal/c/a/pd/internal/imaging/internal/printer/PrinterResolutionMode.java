package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

/**
 * Specifies a printer resolution mode.
 */
@ApiAttribute
public final class PrinterResolutionMode extends EnumBase
{
	static
	{
		// The registered values must match the int constants below, because toString looks up the
		// name by value.
		register(new EnumTypeBuilder(PrinterResolutionMode.class, Integer.class)
		{
			{
				addConstant("Custom", 0l);
				addConstant("Draft", -1l);
				addConstant("High", -4l);
				addConstant("Low", -2l);
				addConstant("Medium", -3l);
			}
		});
	}

	///  Specifies the printer's custom resolution.
	public final static int Custom = 0;

	///  Specifies the printer's draft resolution.
	public final static int Draft = -1;

	///  Specifies the printer's high resolution.
	public final static int High = -4;

	///  Specifies the printer's low resolution.
	public final static int Low = -2;

	///  Specifies the printer's medium resolution.
	public final static int Medium = -3;

	private PrinterResolutionMode()
	{
	}
}
