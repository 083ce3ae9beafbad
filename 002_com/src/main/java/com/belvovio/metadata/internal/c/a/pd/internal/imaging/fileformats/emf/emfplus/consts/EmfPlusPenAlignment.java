package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Pen alignment values, numbered from 0 to 4 without gaps.
 */
public final class EmfPlusPenAlignment extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {

	/**
	 * Specifies that the pen is centered over an ideal line.
	 */
	public static final int PenAlignmentCenter = 0x00000000;

	/**
	 * Specifies that the pen is positioned inside the figure.
	 */
	public static final int PenAlignmentInset = 0x00000001;

	/**
	 * Specifies that the pen is positioned to the left of an ideal line.
	 */
	public static final int PenAlignmentLeft = 0x00000002;

	/**
	 * Specifies that the pen is positioned outside the figure.
	 */
	public static final int PenAlignmentOutset = 0x00000003;

	/**
	 * Specifies that the pen is positioned to the right of an ideal line.
	 */
	public static final int PenAlignmentRight = 0x00000004;

	static {
		// Registers the five alignments. The names and values must match the int fields above one
		// for one.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
				.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(EmfPlusPenAlignment.class, Integer.class) {
					{
						// Center is 0, so a zero alignment value is registered as Center.
						addConstant("PenAlignmentCenter", 0L);
						addConstant("PenAlignmentInset", 1L);
						addConstant("PenAlignmentLeft", 2L);
						addConstant("PenAlignmentOutset", 3L);
						addConstant("PenAlignmentRight", 4L);
					}
				});
	}

	/**
	 * Private constructor: constants only.
	 */
	private EmfPlusPenAlignment() {}
}
