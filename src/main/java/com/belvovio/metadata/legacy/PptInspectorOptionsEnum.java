package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * <summary>Contains a set of options for inspection of PowerPoint document.</summary>
 */
@Deprecated
public final class PptInspectorOptionsEnum extends D
{
    /** 
     Removes all possible types of hidden objects.
    */
	public static final byte All = 0;

    /** 
     Removes comments.
    */
	public static final byte Comments = 1;

    /** 
     Removes hidden slides.
    */
	public static final byte HiddenSlides = 2;

    static
	{
		// All is 0, not Comments | HiddenSlides (3). Each constant is registered under its own
		// name.
		register(new D.e(PptInspectorOptionsEnum.class, Byte.class)
		{
			{
				addConstant("All", All);

				addConstant("Comments", Comments);

				addConstant("HiddenSlides", HiddenSlides);
			}
		});
	};

    // enum private constructor
    private PptInspectorOptionsEnum()
    {
    }

}
