/*
 * Defines single-bit layer flags and registers them with the Enum base as a flagged enum over
 * Byte, so one flags byte can carry several of them at once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.FlagEnumAttribute;

/**
 * Layer mask/adjustment layer data flags
 */
@FlagEnumAttribute
public final class LayerFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
	    // Registration uses FlaggedEnum, matching the @FlagEnumAttribute marker, because the
	    // values are bit masks meant to be combined rather than exclusive choices.
	    register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.FlaggedEnum(LayerFlags.class, Byte.class) {
	        {
	            addConstant("TransparencyProtected", (long) TransparencyProtected);
	            addConstant("Visible", (long) Visible);
	            addConstant("Obsolete", (long) Obsolete);
	            addConstant("HasUsefulInformation", (long) HasUsefulInformation);
	            addConstant("PixelDataIrrelevantToAppearenceInDocument", (long) PixelDataIrrelevantToAppearenceInDocument);
	            addConstant("Undocumented", (long) Undocumented);
	        }
	    });
	}

    /**
     * Each constant occupies its own bit, from 0x01 to 0x20. For example, Visible |
     * HasUsefulInformation is 0x0A. The two top bits of the byte are not named here.
     */
    public static final byte TransparencyProtected = 0x01;

    public static final byte Visible = 0x02;

    public static final byte Obsolete = 0x04;

    public static final byte HasUsefulInformation = 0x08;

    public static final byte PixelDataIrrelevantToAppearenceInDocument = 0x10;

    public static final byte Undocumented = 0x20;

	private LayerFlags()
	{
    }
}
