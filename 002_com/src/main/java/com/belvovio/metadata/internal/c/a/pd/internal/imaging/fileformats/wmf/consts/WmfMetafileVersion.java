/*
 * Defines the two metafile version codes as shorts and registers them with Enum, where the hex
 * fields 0x100 and 0x300 appear as the decimal 256 and 768.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfMetafileVersion extends Enum {
	public static final short METAVERSION100 = 0x100;
	public static final short METAVERSION300 = 0x300;

	private WmfMetafileVersion() {
	}

	static {
		Enum.register(new SimpleEnum(WmfMetafileVersion.class, Short.class) {
			{
				addConstant("METAVERSION100", 256L);
				addConstant("METAVERSION300", 768L);
			}
		});
	}
}
