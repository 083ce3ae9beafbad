/*
 * Defines clip precision values as byte constants and registers them as a FlaggedEnum, unlike the
 * SimpleEnum registrations elsewhere. Apart from Default at 0, each value is a single bit, so
 * LhAngles | DfaDisable, for example, gives 0x50.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z63;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

@z63
public final class WmfClipPrecisionFlags extends Enum {
	public static final byte Default = 0;
	public static final byte Character = 1;
	public static final byte Stroke = 2;
	public static final byte LhAngles = 0x00000010;
	public static final byte TtAlways = 0x00000020;
	public static final byte DfaDisable = 0x00000040;
	/**
	 * 0x80 is above the byte range, so the cast stores -128, which is why the registration uses
	 * -128.
	 */
	public static final byte Embedded = (byte) 0x00000080;

	static {
		register(new FlaggedEnum(WmfClipPrecisionFlags.class, Byte.class) {
			{
				lI("Default", 0);
				lI("Character", 1);
				lI("Stroke", 2);
				lI("LhAngles", 16);
				lI("TtAlways", 32);
				lI("DfaDisable", 64);
				lI("Embedded", -128);
			}
		});
	}

	private WmfClipPrecisionFlags() {
	}
}
