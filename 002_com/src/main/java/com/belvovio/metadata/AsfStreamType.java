package com.belvovio.metadata;

/**
 * Represents ASF stream types.
 */
public final class AsfStreamType extends com.belvovio.metadata.internal.c.a.ms.e.D {
	/**
	 * Stream type is not defined.
	 */
	public static final int Undefined = 0;
	/**
	 * Audio stream.
	 */
	public static final int Audio = 1;
	/**
	 * Video stream.
	 */
	public static final int Video = 2;
	/**
	 * Command stream.
	 */
	public static final int Command = 3;
	/**
	 * JFIF stream.
	 */
	public static final int Jfif = 4;
	/**
	 * Degradable JPEG stream.
	 */
	public static final int DegradableJpeg = 5;
	/**
	 * File transfer stream.
	 */
	public static final int FileTransfer = 6;
	/**
	 * Binary stream.
	 */
	public static final int Binary = 7;
	/**
	 * Web stream (WebStreamSubtype).
	 */
	public static final int WebStreamSubtype = 8;
	/**
	 * Web stream (WebStreamFormat).
	 */
	public static final int WebStreamFormat = 9;

	/**
	 * Private so the type only holds constants and is never instantiated.
	 */
	private AsfStreamType() {
	}

	static {
		// Registers each name with its value so values and names can be converted both ways; every
		// addConstant must match the public field of the same name.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(AsfStreamType.class, Integer.class) {
			{
				addConstant("Undefined", 0L);
				addConstant("Audio", 1L);
				addConstant("Video", 2L);
				addConstant("Command", 3L);
				addConstant("Jfif", 4L);
				addConstant("DegradableJpeg", 5L);
				addConstant("FileTransfer", 6L);
				addConstant("Binary", 7L);
				addConstant("WebStreamSubtype", 8L);
				addConstant("WebStreamFormat", 9L);
			}
		});
	}
}
