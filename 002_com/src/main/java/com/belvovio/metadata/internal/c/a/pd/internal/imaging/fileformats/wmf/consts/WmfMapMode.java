package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Represents mapping modes.
 *
 * Text Each logical unit is mapped to one device pixel. Positive x is to the right. Positive y is down.
 * Lometric Each logical unit is mapped to 0.1 millimeter. Positive x is to the right. Positive y is up.
 * Himetric Each logical unit is mapped to 0.01 millimeter. Positive x is to the right. Positive y is up.
 * Loenglish Each logical unit is mapped to 0.01 inch. Positive x is to the right. Positive y is up.
 * Hienglish Each logical unit is mapped to 0.001 inch. Positive x is to the right. Positive y is up.
 * Twips Each logical unit is mapped to one-twentieth of a printer's point (1/1440 inch, also called a twip). Positive x is to the right. Positive y is up.
 * Isotropic Logical units are mapped to arbitrary units with equally scaled axes; one unit along the x-axis is equal to one unit along the y-axis.
 * Anisotropic Logical units are mapped to arbitrary units with arbitrarily scaled axes.
 */
public final class WmfMapMode extends Enum {
	/**
	 * Modes are numbered from 1 as shorts, so 0 has no registered name.
	 */
	public static final short Text = (short) 0x0001;
	public static final short Lometric = (short) 0x0002;
	public static final short Himetric = (short) 0x0003;
	public static final short Loenglish = (short) 0x0004;
	public static final short Hienglish = (short) 0x0005;
	public static final short Twips = (short) 0x0006;
	public static final short Isotropic = (short) 0x0007;
	/**
	 * Per the class description, only Isotropic and Anisotropic use arbitrary units. Isotropic
	 * keeps both axes equally scaled and Anisotropic does not.
	 */
	public static final short Anisotropic = (short) 0x0008;

	static {
		// Registered with Short.class because the constants are shorts. The numbers must equal the
		// constants above.
		register(new SimpleEnum(WmfMapMode.class, Short.class) {
			{
				lI("Text", 1);
				lI("Lometric", 2);
				lI("Himetric", 3);
				lI("Loenglish", 4);
				lI("Hienglish", 5);
				lI("Twips", 6);
				lI("Isotropic", 7);
				lI("Anisotropic", 8);
			}
		});
	}

	private WmfMapMode() {
	}
}
