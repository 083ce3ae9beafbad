/*
 * Defines six integer trimming values, 0 through 5, and registers each name with its number
 * through Enum.register; StringFormat's trimming field holds one of them and its main constructor
 * sets it to 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies how to trim characters from a string that does not completely fit into a layout shape.
///
public final class StringTrimming extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private StringTrimming() {}

	public static final int None = 0;
	public static final int Character = 1;
	public static final int Word = 2;
	public static final int EllipsisCharacter = 3;
	public static final int EllipsisWord = 4;
	public static final int EllipsisPath = 5;

	static {
			// Each registered literal repeats a field above and must be kept in step with it.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(StringTrimming.class, Integer.class) {
			{
				addConstant("None", 0L);
				addConstant("Character", 1L);
				addConstant("Word", 2L);
				addConstant("EllipsisCharacter", 3L);
				addConstant("EllipsisWord", 4L);
				addConstant("EllipsisPath", 5L);
			}
		});
	}
}
