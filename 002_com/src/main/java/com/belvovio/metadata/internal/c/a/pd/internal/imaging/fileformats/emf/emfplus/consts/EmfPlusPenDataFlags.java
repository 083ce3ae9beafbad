package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;

/**
 * Defines the members that are used to specify the optional data.
 */
@FlagEnumAttribute
public final class EmfPlusPenDataFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Set if the PenData object contains an object that corresponds to a TransformMatrix object, defined in EmfPlusTransformMatrix. If not set, the PenData object does not contain a TransformMatrix object.
	 */
	public static final int PenDataTransform = 0x00000001;
	/**
	 * Set if the PenData object contains an object that corresponds to an EmfPlusPenStartCap object enumeration. If not set, the PenData object does not contain an EmfPlusPenStartCap object enumeration.
	 */
	public static final int PenDataStartCap = 0x00000002;

	/**
	 * Set if the PenData object contains an object that corresponds to an EmfPlusPenEndCap object enumeration. If not set, the PenData object does not contain an EmfPlusPenEndCap object enumeration.
	 */
	public static final int PenDataEndCap = 0x00000004;

	/**
	 * Set if the PenData object contains an object that corresponds to an EmfPlusPenLineJoin object enumeration. If not set, the PenData object does not contain an EmfPlusPenLineJoin object enumeration.
	 */
	public static final int PenDataJoin = 0x00000008;

	/**
	 * Set if the PenData object contains a MiterLimit object. If not set, the PenData object does not contain a MiterLimit object.
	 */
	public static final int PenDataMiterLimit = 0x00000010;

	/**
	 * Set if the PenData object contains a LineStyle object enumeration. If not set, the PenData object does not contain a LineStyle object enumeration.
	 */
	public static final int PenDataLineStyle = 0x00000020;

	/**
	 * Set if the PenData object contains an object that corresponds to an EmfPlusPenDashedLineCap object enumeration. If not set, the PenData object does not contain an EmfPlusPenDashedLineCap object enumeration.
	 */
	public static final int PenDataDashedLineCap = 0x00000040;

	/**
	 * Set if the PenData object contains a DashedLineOffset object. If not set, the PenData object does not contain a DashedLineOffset object.
	 */
	public static final int PenDataDashedLineOffset = 0x00000080;

	/**
	 * Set if the PenData object contains a DashedLineData object. If not set, the PenData object does not contain a DashedLineData object.
	 */
	public static final int PenDataDashedLine = 0x00000100;

	/**
	 * Set if the PenData object contains an object that corresponds to an EmfPlusPenAlignment object enumeration. If not set, the PenData object does not contain an EmfPlusPenAlignment object enumeration.
	 */
	public static final int PenDataNonCenter = 0x00000200;

	/**
	 * Set if the PenData object contains a CompoundLineData object. If not set, the PenData object does not contain a CompoundLineData object.
	 */
	public static final int PenDataCompoundLine = 0x00000400;

	/**
	 * Set if the PenData object contains an object that corresponds to a CustomStartCapData object, defined in the CustomStartCap object definition. If not set, the PenData object does not contain a CustomStartCapData object.
	 */
	public static final int PenDataCustomStartCap = 0x00000800;

	/**
	 * Set if the PenData object contains an object that corresponds to a CustomEndCapData object, defined in the CustomEndCap object definition. If not set, the PenData object does not contain a CustomEndCapData object.
	 */
	public static final int PenDataCustomEndCap = 0x00001000;

	
	static {
        // Registered as flags. Each bit marks one optional PenData member as present. The values
        // are consecutive powers of two, from 1 (bit 0) to 4096 (bit 12).
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new FlaggedEnum(EmfPlusPenDataFlags.class, Integer.class) {{
        		// A PenData value with several members sets several bits. For example, Transform |
        		// StartCap | EndCap = 1 | 2 | 4 = 7.
        		addConstant("PenDataTransform", 1L);
        		addConstant("PenDataStartCap", 2L);
        		addConstant("PenDataEndCap", 4L);
        		addConstant("PenDataJoin", 8L);
        		// 16 = 0x10 and 32 = 0x20: the decimal literals here must equal the hex fields.
        		addConstant("PenDataMiterLimit", 16L);
        		addConstant("PenDataLineStyle", 32L);
        		addConstant("PenDataDashedLineCap", 64L);
        		addConstant("PenDataDashedLineOffset", 128L);
        		// 256 = 0x100, 512 = 0x200, 1024 = 0x400.
        		addConstant("PenDataDashedLine", 256L);
        		addConstant("PenDataNonCenter", 512L);
        		addConstant("PenDataCompoundLine", 1024L);
        		addConstant("PenDataCustomStartCap", 2048L);
        		// 4096 = 0x1000 is the highest bit used. A new flag would take 8192 (0x2000) in
        		// both the field and this list.
        		addConstant("PenDataCustomEndCap", 4096L);
        }});
    }
	
    /**
     * Private constructor: constants only.
     */
    private EmfPlusPenDataFlags() {
	}
}
