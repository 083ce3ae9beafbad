/*
 * Names the four-character ICC tag type signatures as int constants and registers them, with
 * display names, in the EnumBase registry. Each value packs the four ASCII characters shown beside
 * it into one big-endian int, so 'curv' is the bytes 0x63 0x75 0x72 0x76 with the first character
 * in the high byte. Because the fields are static final ints set from literals, they are
 * compile-time constants that TagFactory can use as case labels, and each tag reader compares the
 * first four bytes of its data against one of them in checkType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Only static members are used; the private constructor below prevents instances, and final
 * prevents subclasses.
 */
public final class IccTagTypes extends EnumBase {
	/**
	 * Signatures shorter than four letters, such as 'sig ' and 'XYZ ', are padded with a space,
	 * 0x20, in the low byte.
	 */
	public static final int chromaticityType = 0x6368726D; //'chrm'
	public static final int colorantOrderType = 0x636c726f; //'clro'
	public static final int colorantTableType = 0x636c7274; //'clrt'
	public static final int crdInfoType = 0x63726469; //'crdi'
	public static final int curveType = 0x63757276; //'curv'
	public static final int dataType = 0x64617461; //'data'
	public static final int dictType = 0x64696374; //'dict'
	public static final int dateTimeType = 0x6474696D; //'dtim'
	public static final int deviceSettingsType = 0x64657673; //'devs'
	public static final int lut16Type = 0x6d667432; //'mft2'
	public static final int lut8Type = 0x6d667431; //'mft1'
	public static final int lutAtoBType = 0x6d414220; //'mAB '
	public static final int lutBtoAType = 0x6d424120; //'mBA '
	public static final int measurementType = 0x6D656173; //'meas'
	public static final int multiLocalizedUnicodeType = 0x6D6C7563; //'mluc'
	public static final int multiProcessElementType = 0x6D706574; //'mpet'
	public static final int namedColor2Type = 0x6e636C32; //'ncl2'
	public static final int parametricCurveType = 0x70617261; //'para'
	public static final int profileSequenceDescType = 0x70736571; //'pseq'
	public static final int profileSequenceIdType = 0x70736964; //'psid'
	public static final int responseCurveSet16Type = 0x72637332; //'rcs2'
	public static final int s15Fixed16ArrayType = 0x73663332; //'sf32'
	public static final int screeningType = 0x7363726E; //'scrn'
	public static final int signatureType = 0x73696720; //'sig '
	public static final int textType = 0x74657874; //'text'
	public static final int textDescriptionType = 0x64657363; //'desc'
	public static final int u16Fixed16ArrayType = 0x75663332; //'uf32'
	public static final int ucrBgType = 0x62666420; //'bfd '
	public static final int uInt16ArrayType = 0x75693136; //'ui16'
	public static final int uInt32ArrayType = 0x75693332; //'ui32'
	public static final int uInt64ArrayType = 0x75693634; //'ui64'
	public static final int uInt8ArrayType = 0x75693038; //'ui08'
	public static final int viewingConditionsType = 0x76696577; //'view'
	public static final int xyzType = 0x58595A20; //'XYZ '
	public static final int xyzArrayType = 0x58595A20; //'XYZ '
	public static final int chromaticAdaptationType = 0x63686164; //'chad'

	static {
		EnumBase.register(new TagTypeRegistry());
	}

	private IccTagTypes() {
	}

	/**
	 * Builds the name-to-value table for IccTagTypes with Integer values; each addConstant pairs a
	 * capitalized display name with the matching field's value.
	 */
	private final static class TagTypeRegistry extends EnumBase.EnumTypeBuilder {
		TagTypeRegistry() {
			super(IccTagTypes.class, Integer.class);
			// These strings are what the registry reports and looks up by name, so changing a
			// spelling here changes name lookups while the numeric values stay the same.
			addConstant("ChromaticityType", chromaticityType);
			addConstant("ColorantOrderType", colorantOrderType);
			addConstant("ColorantTableType", colorantTableType);
			addConstant("CrdInfoType", crdInfoType);
			addConstant("CurveType", curveType);
			addConstant("DataType", dataType);
			addConstant("DictType", dictType);
			addConstant("DateTimeType", dateTimeType);
			addConstant("DeviceSettingsType", deviceSettingsType);
			addConstant("Lut16Type", lut16Type);
			addConstant("Lut8Type", lut8Type);
			addConstant("LutAtoBType", lutAtoBType);
			addConstant("LutBtoAType", lutBtoAType);
			addConstant("MeasurementType", measurementType);
			addConstant("MultiLocalizedUnicodeType", multiLocalizedUnicodeType);
			addConstant("MultiProcessElementType", multiProcessElementType);
			addConstant("NamedColor2Type", namedColor2Type);
			addConstant("ParametricCurveType", parametricCurveType);
			addConstant("ProfileSequenceDescType", profileSequenceDescType);
			addConstant("ProfileSequceIdType", profileSequenceIdType);
			addConstant("ResponseCurveSet16Type", responseCurveSet16Type);
			addConstant("S15Fixed16ArrayType", s15Fixed16ArrayType);
			addConstant("ScreeningType", screeningType);
			addConstant("SignatureType", signatureType);
			addConstant("TextType", textType);
			addConstant("TextDescriptionType", textDescriptionType);
			addConstant("U16Fixed16ArrayType", u16Fixed16ArrayType);
			addConstant("UcrBgType", ucrBgType);
			addConstant("UInt16ArrayType", uInt16ArrayType);
			addConstant("UInt32ArrayType", uInt32ArrayType);
			addConstant("UInt64ArrayType", uInt64ArrayType);
			addConstant("UInt8ArrayType", uInt8ArrayType);
			addConstant("ViewingConditionsType", viewingConditionsType);
			addConstant("XyzType", xyzType);
			addConstant("XyzArrayType", xyzArrayType);
			addConstant("ChromaticAdaptationType", chromaticAdaptationType);
		}
	}
}
