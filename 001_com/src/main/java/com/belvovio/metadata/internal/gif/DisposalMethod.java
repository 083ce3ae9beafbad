package com.belvovio.metadata.internal.gif;

/**
 * Describes what GIF decoder should do with the graphic block following this header.
 */
public final class DisposalMethod extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
	/**
	 * No disposal method specified.  The decoder is not required to take any action.
	 */
	public static final int NONE = 0;
	/**
	 * Do not dispose.  The graphic is to be left in place.
	 */
	public static final int PRESERVE = 1;
	/**
	 * Restore to background color.  The area used by the graphic must be restored 
	 * to the background color.
	 */
	public static final int RESTORE = 2;
	/**
	 * Restore to previous.  The decoder is required to restore the area overwritten 
	 * by the graphic with what was there prior to rendering the graphic.
	 */
	public static final int PREVIOUS = 3;
	/**
	 * Undefined disposal method.
	 */
	public static final int UNDEFINED = 4;
	
	static {
		// The registered name of PREVIOUS is spelled "Previuos"; lookups by name must use that
		// spelling, so changing it changes name-based parsing and formatting of the value 3.
		register(new SimpleEnum(DisposalMethod.class, Integer.class){{
			addConstant("None", NONE);
			addConstant("Preserve", PRESERVE);
			addConstant("Restore", RESTORE);
			addConstant("Previuos", PREVIOUS);
			addConstant("Undefined", UNDEFINED);
		}});
	}
	
	/**
	 * Only the int constants are used; the class is never instantiated.
	 */
	private DisposalMethod() {
	}
}
