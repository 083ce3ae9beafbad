/*
 * Integer constants for the export formats that ExportBuilder.process switches on, each registered
 * by name with its value.
 */
package com.belvovio.metadata.legacy;

/** 
 Output file format.
*/
@Deprecated
public final class ExportFormat extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/** 
	 Excel
	*/
	public static final int Excel = 0;
	/** 
	 Csv
	*/
	public static final int Csv = 1;

	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ExportFormat.class, Integer.class)
		{
			{
				// Each name is paired with the same value as its field above, so the two must be
				// kept in step.
				addConstant("Excel", 0L);
				addConstant("Csv", 1L);
			}
		});
	}

	private ExportFormat()
	{
		
	}
}
