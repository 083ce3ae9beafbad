/*
 * Defines single-bit int flags and registers them as a FlaggedEnum, so one value can hold several
 * flags joined with bitwise OR; for example ENCODER | DECODER is 0x3.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
public final class CodecFlags extends com.belvovio.metadata.internal.imaging.ported.drawing.system.Enum {

	public static final int BLOCKING_DECODE = 0x00000020;
	public static final int BUILTIN = 0x00010000;
	public static final int DECODER = 0x00000002;
	public static final int ENCODER = 0x00000001;
	public static final int SEEKABLE_ENCODE = 0x00000010;
	public static final int SUPPORT_BITMAP = 0x00000004;
	public static final int SUPPORT_VECTOR = 0x00000008;
	public static final int SYSTEM = 0x00020000;
	public static final int USER = 0x00040000;
	static {
		// Each registered value is the decimal form of the matching constant, such as 65536 for
		// 0x00010000 and 262144 for 0x00040000, so a change to a constant needs the same change
		// here.
		register(new FlaggedEnum(CodecFlags.class, Integer.class) {
			{
				addConstant("BlockingDecode", 32l);
				addConstant("Builtin", 65536l);
				addConstant("Decoder", 2l);
				addConstant("Encoder", 1l);
				addConstant("SeekableEncode", 16l);
				addConstant("SupportBitmap", 4l);
				addConstant("SupportVector", 8l);
				addConstant("System", 131072l);
				addConstant("User", 262144l);
			}
		});
	}

}
