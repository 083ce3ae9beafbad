/*
 * Lists image hint codes 0 to 4 as integer fields and, at class initialization, registers a
 * descriptor mapping each code to a name; the private constructor means no instances are made.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions2;

public final class ImageHint extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	private ImageHint()
	{
	}

	static
	{
		register(new ImageHintSimpleEnum());
	}

	public static final int DEFAULT = 0;
	public static final int PICTURE = 1;
	public static final int PHOTO = 2;
	public static final int GRAPH = 3;
	/**
	 Upper bound, not a hint itself
	 */
	public static final int LAST = 4;
	private static final class ImageHintSimpleEnum extends
			com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{


		ImageHintSimpleEnum()
		{
			super(ImageHint.class, Integer.class);
			addConstant("Default", (long)(0));
			addConstant("Picture", (long)(1));
			addConstant("Photo", (long)(2));
			addConstant("Graph", (long)(3));
			// LAST is registered like the real hints, so five names exist although only 0 to 3 are
			// hints.
			addConstant("Last", (long)(4));
		}
	}
}
