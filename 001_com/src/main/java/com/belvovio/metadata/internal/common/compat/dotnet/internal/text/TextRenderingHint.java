/*
 * Defines the text rendering quality levels as int constants 0 to 5 and registers their display
 * names with the shared Enum registry, so parse can turn a name back into its value; for example,
 * parse("AntiAlias") yields 4.
 */
package com.belvovio.metadata.internal.common.compat.dotnet.internal.text;

import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException;

/**
 * Specifies the quality of text rendering.
 */
public final class TextRenderingHint extends com.belvovio.metadata.internal.common.compat.dotnet.system.Enum
{
	public final static int systemDefault = 0;

	public final static int singleBitPerPixelGridFit = 1;

	public final static int singleBitPerPixel = 2;

	public final static int antiAliasGridFit = 3;

	public final static int antiAlias = 4;

	public final static int clearTypeGridFit = 5;

	static
	{
		// Runs once when the class loads, so the names are registered before parse first looks
		// them up.
		com.belvovio.metadata.internal.common.compat.dotnet.system.Enum.register(new SimpleEnum(TextRenderingHint.class, Integer.class)
		{
			{
				addConstant("SystemDefault", systemDefault);
				addConstant("SingleBitPerPixelGridFit", singleBitPerPixelGridFit);
				addConstant("SingleBitPerPixel", singleBitPerPixel);
				addConstant("AntiAliasGridFit", antiAliasGridFit);
				addConstant("AntiAlias", antiAlias);
				addConstant("ClearTypeGridFit", clearTypeGridFit);
			}
		});
	}

	public static int parse(String status)
	{		      
		try
		{
			int retval = (int)com.belvovio.metadata.internal.common.compat.dotnet.system.Enum.getValue(TextRenderingHint.class, status);		
			return retval;
		}
		catch (ArgumentException e)
		{
			// An unknown name becomes an IllegalArgumentException that quotes the text passed in;
			// any other failure keeps only its message.
			throw new IllegalArgumentException("Passed incorrect value \""+ status + "\"");
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
