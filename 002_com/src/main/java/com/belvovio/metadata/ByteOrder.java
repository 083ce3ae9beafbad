package com.belvovio.metadata;

/**
 * Specifies the byte order.
 */
public final class ByteOrder extends com.belvovio.metadata.internal.c.a.ms.e.D {
	/**
	 * Byte order is unknown.
	 */
	public static final int Unknown = 0;
	/**
	 * The most significant byte in the word is in the lowest numbered bit or address.
	 */
	public static final int BigEndian = 1;
	/**
	 * The least significant byte in the word is in the lowest numbered bit or address.
	 */
	public static final int LittleEndian = 2;

	/**
	 * Private so the type only holds constants.
	 */
	private ByteOrder() {
	}

	static {
		// Unknown is 0, so an int that was never assigned reads as Unknown.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ByteOrder.class, Integer.class) {
			{
				// Each name must match the public field with the same value.
				addConstant("Unknown", 0L);
				addConstant("BigEndian", 1L);
				addConstant("LittleEndian", 2L);
			}
		});
	}
}
