/*
 * Declares ICC tag signatures as int constants and registers a name for each with EnumBase when
 * the class is initialized. IccTagEntry.toString passes a stored signature to getName with this
 * class to print its name, so that lookup relies on what the registrar adds. The registrar repeats
 * each value as a decimal literal instead of reading the field, so the hex fields and the literals
 * are two copies that must be changed together. Three pairs of names each share one value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

public final class TagSignature extends EnumBase
{
	private static final class TagSignatureRegistrar extends EnumBase.EnumTypeBuilder
	{
		TagSignatureRegistrar()
		{
			// Integer is given as the value type; the literals below carry an L suffix but all fit
			// in an int, the largest being 2004119668 for MediaWhitePointTag.
			super(TagSignature.class, Integer.class);
			// Registered values come from these literals: 1093812784 equals aToB0Tag, 0x41324230,
			// and the next two add 1 and 2, as the fields' last byte goes from 0x30 to 0x32.
			addConstant("AToB0Tag", 1093812784L);
			addConstant("AToB1Tag", 1093812785L);
			addConstant("AToB2Tag", 1093812786L);
			// BlueColorantTag and BlueMatrixColumnTag both register 1649957210, so a value alone
			// cannot tell the two names apart; the green and red pairs below do the same.
			addConstant("BlueColorantTag", 1649957210L);
			addConstant("BlueMatrixColumnTag", 1649957210L);
			addConstant("BlueTRCTag", 1649693251L);
			addConstant("BToA0Tag", 1110589744L);
			addConstant("BToA1Tag", 1110589745L);
			addConstant("BToA2Tag", 1110589746L);
			addConstant("CalibrationDateTimeTag", 1667329140L);
			addConstant("CharTargetTag", 1952543335L);
			addConstant("ChromaticAdaptationTag", 1667785060L);
			addConstant("ChromaticityTag", 1667789421L);
			addConstant("ColorantOrderTag", 1668051567L);
			addConstant("ColorantTableTag", 1668051572L);
			addConstant("ColorantTableOutTag", 1668050804L);
			addConstant("ColorimetricIntentImageStateTag", 1667852659L);
			addConstant("CopyrightTag", 1668313716L);
			addConstant("CrdInfoTag", 1668441193L);
			addConstant("DataTag", 1684108385L);
			addConstant("DateTimeTag", 1685350765L);
			addConstant("DeviceMfgDescTag", 1684893284L);
			addConstant("DeviceModelDescTag", 1684890724L);
			addConstant("DeviceSettingsTag", 1684371059L);
			// The DToB and BToD series each count up by 1 from their first value, 1144144432 and
			// 1110590512, matching the fields' final byte running from 0x30 to 0x33.
			addConstant("DToB0Tag", 1144144432L);
			addConstant("DToB1Tag", 1144144433L);
			addConstant("DToB2Tag", 1144144434L);
			addConstant("DToB3Tag", 1144144435L);
			addConstant("BToD0Tag", 1110590512L);
			addConstant("BToD1Tag", 1110590513L);
			addConstant("BToD2Tag", 1110590514L);
			addConstant("BToD3Tag", 1110590515L);
			addConstant("GamutTag", 1734438260L);
			// 1800688195 equals grayTRCTag, 0x6B545243; a change made to only one copy leaves the
			// registered value and the field differing.
			addConstant("GrayTRCTag", 1800688195L);
			addConstant("GreenColorantTag", 1733843290L);
			addConstant("GreenMatrixColumnTag", 1733843290L);
			addConstant("GreenTRCTag", 1733579331L);
			addConstant("LuminanceTag", 1819635049L);
			addConstant("MeasurementTag", 1835360627L);
			addConstant("MediaBlackPointTag", 1651208308L);
			addConstant("MediaWhitePointTag", 2004119668L);
			addConstant("NamedColor2Tag", 1852009522L);
			addConstant("OutputResponseTag", 1919251312L);
			addConstant("PerceptualRenderingIntentGamutTag", 1919510320L);
			addConstant("Preview0Tag", 1886545200L);
			addConstant("Preview1Tag", 1886545201L);
			addConstant("Preview2Tag", 1886545202L);
			addConstant("PrintConditionTag", 1886675822L);
			addConstant("ProfileDescriptionTag", 1684370275L);
			addConstant("ProfileSequenceDescTag", 1886610801L);
			addConstant("ProfileSequceIdTag", 1886611812L);
			// Ps2CRD0Tag to Ps2CRD3Tag run from 1886610480 to 1886610483, one per field from
			// 0x70736430 to 0x70736433.
			addConstant("Ps2CRD0Tag", 1886610480L);
			addConstant("Ps2CRD1Tag", 1886610481L);
			addConstant("Ps2CRD2Tag", 1886610482L);
			addConstant("Ps2CRD3Tag", 1886610483L);
			addConstant("Ps2CSATag", 1886597747L);
			addConstant("Ps2RenderingIntentTag", 1886597737L);
			addConstant("RedColorantTag", 1918392666L);
			addConstant("RedMatrixColumnTag", 1918392666L);
			addConstant("RedTRCTag", 1918128707L);
			addConstant("SaturationRenderingIntentGamutTag", 1919510322L);
			addConstant("ScreeningDescTag", 1935897188L);
			addConstant("ScreeningTag", 1935897198L);
			addConstant("TechnologyTag", 1952801640L);
			addConstant("UcrBgTag", 1650877472L);
			addConstant("ViewingCondDescTag", 1987405156L);
			addConstant("ViewingConditionsTag", 1986618743L);
		}
	}
	/**
	 * Callers compare against these fields, while a name lookup sees the registered literals
	 * above, so the two lists stay useful only while they agree.
	 */
	public static final int aToB0Tag = 0x41324230;
	public static final int aToB1Tag = 0x41324231;
	public static final int aToB2Tag = 0x41324232;
	/**
	 * Same value as blueMatrixColumnTag; testing a signature against either field matches both
	 * names.
	 */
	public static final int blueColorantTag = 0x6258595A;
	public static final int blueMatrixColumnTag = 0x6258595A;
	public static final int blueTRCTag = 0x62545243;
	public static final int bToA0Tag = 0x42324130;
	public static final int bToA1Tag = 0x42324131;
	public static final int bToA2Tag = 0x42324132;
	public static final int calibrationDateTimeTag = 0x63616C74;
	public static final int charTargetTag = 0x74617267;
	public static final int chromaticAdaptationTag = 0x63686164;
	public static final int chromaticityTag = 0x6368726D;
	public static final int colorantOrderTag = 0x636C726F;
	public static final int colorantTableTag = 0x636C7274;
	public static final int colorantTableOutTag = 0x636C6F74;
	public static final int colorimetricIntentImageStateTag = 0x63696973;
	public static final int copyrightTag = 0x63707274;
	public static final int crdInfoTag = 0x63726469;
	public static final int dataTag = 0x64617461;
	public static final int dateTimeTag = 0x6474696D;
	public static final int deviceMfgDescTag = 0x646D6E64;
	public static final int deviceModelDescTag = 0x646D6464;
	public static final int deviceSettingsTag = 0x64657673;
	public static final int dToB0Tag = 0x44324230;
	public static final int dToB1Tag = 0x44324231;
	public static final int dToB2Tag = 0x44324232;
	public static final int dToB3Tag = 0x44324233;
	public static final int bToD0Tag = 0x42324430;
	public static final int bToD1Tag = 0x42324431;
	public static final int bToD2Tag = 0x42324432;
	public static final int bToD3Tag = 0x42324433;
	public static final int gamutTag = 0x67616D74;
	public static final int grayTRCTag = 0x6B545243;
	/**
	 * Same value, 0x6758595A, as greenMatrixColumnTag.
	 */
	public static final int greenColorantTag = 0x6758595A;
	public static final int greenMatrixColumnTag = 0x6758595A;
	public static final int greenTRCTag = 0x67545243;
	public static final int luminanceTag = 0x6C756D69;
	public static final int measurementTag = 0x6D656173;
	public static final int mediaBlackPointTag = 0x626B7074;
	public static final int mediaWhitePointTag = 0x77747074;
	public static final int namedColor2Tag = 0x6E636C32;
	public static final int outputResponseTag = 0x72657370;
	public static final int perceptualRenderingIntentGamutTag = 0x72696730;
	public static final int preview0Tag = 0x70726530;
	public static final int preview1Tag = 0x70726531;
	public static final int preview2Tag = 0x70726532;
	public static final int printConditionTag = 0x7074636E;
	public static final int profileDescriptionTag = 0x64657363;
	public static final int profileSequenceDescTag = 0x70736571;
	public static final int profileSequceIdTag = 0x70736964;
	public static final int ps2CRD0Tag = 0x70736430;
	public static final int ps2CRD1Tag = 0x70736431;
	public static final int ps2CRD2Tag = 0x70736432;
	public static final int ps2CRD3Tag = 0x70736433;
	public static final int ps2CSATag = 0x70733273;
	public static final int ps2RenderingIntentTag = 0x70733269;
	public static final int redColorantTag = 0x7258595A;
	public static final int redMatrixColumnTag = 0x7258595A;
	public static final int redTRCTag = 0x72545243;
	public static final int saturationRenderingIntentGamutTag = 0x72696732;
	public static final int screeningDescTag = 0x73637264;
	public static final int screeningTag = 0x7363726E;
	public static final int technologyTag = 0x74656368;
	public static final int ucrBgTag = 0x62666420;
	public static final int viewingCondDescTag = 0x76756564;
	public static final int viewingConditionsTag = 0x76696577;

	private TagSignature()
	{
	}

	static
	{
		// Registration happens only when the class is initialized; reading the int constants,
		// which are compile-time values inlined by javac, does not by itself trigger it.
		register(new TagSignatureRegistrar());
	}
}
