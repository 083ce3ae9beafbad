package com.belvovio.metadata;

/**
 * Class that provides a set of options to describe
 * what items must be inspected and exported within the Presentation.
 * Multiple flag enum - use 'or' operator to combine options.
 */
public final class PptInspectorOptionsEnum extends com.belvovio.metadata.internal.c.a.ms.e.D
{
    /**
     All
     */
    public static final byte All = 0;
    /**
     Comments
     */
    public static final byte Comments = 1;
    /**
     HiddenSlides
     */
    public static final byte HiddenSlides = 2;
    
    /**
     Initializes a new instance of the class.
     */
    private PptInspectorOptionsEnum() {
    }
    
    static {
        // Registration lets the enum helper map names to values; the values must match the byte
        // constants above.
        register(new e(PptInspectorOptionsEnum.class, Byte.class) {
                    {
                        // All is zero, so combining it with 'or' adds no bits; it cannot be
                        // detected by a bit test against another flag.
                        addConstant("All", 0L);
						addConstant("Comments", 1L);
						addConstant("HiddenSlides", 2L);
					}});
	}
}
