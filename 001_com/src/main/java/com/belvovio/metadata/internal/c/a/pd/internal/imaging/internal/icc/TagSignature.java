/*
 * Defines the tag signature values as named int constants and registers each name and value with
 * EnumBase. The transforms look up tags by these values; for example, MatrixTrcTransform reads the
 * three matrix-column and TRC tags, and GrayTrcTransform reads GrayTRCTag. Several names share one
 * value, so a lookup by value cannot tell those names apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * The class is public and final and has only static members, so it works as a table of constants
 * rather than as a type that gets instances.
 */
public final class TagSignature extends EnumBase {
    /**
     * The private constructor means no instances are created; callers use only the static fields.
     */
    private TagSignature() {
    }

    static {
        // The block refers to fields declared further down; they are compile-time constants, so
        // their values are inlined here. If one were given a value that is not a constant
        // expression, this block would run before that field is set and would register zero.
        register(new EnumTypeBuilder(TagSignature.class, Integer.class) {
            {
                // Each registered name is the field name spelled exactly, ProfileSequceIdTag
                // included, so a lookup by name must use that spelling.
                addConstant("AToB0Tag", AToB0Tag);
                addConstant("AToB1Tag", AToB1Tag);
                addConstant("AToB2Tag", AToB2Tag);
                // Both BlueColorantTag and BlueMatrixColumnTag are registered, although the two
                // carry the same value.
                addConstant("BlueColorantTag", BlueColorantTag);
                addConstant("BlueMatrixColumnTag", BlueMatrixColumnTag);
                addConstant("BlueTRCTag", BlueTRCTag);
                addConstant("BToA0Tag", BToA0Tag);
                addConstant("BToA1Tag", BToA1Tag);
                addConstant("BToA2Tag", BToA2Tag);
                addConstant("CalibrationDateTimeTag", CalibrationDateTimeTag);
                addConstant("CharTargetTag", CharTargetTag);
                addConstant("ChromaticAdaptationTag", ChromaticAdaptationTag);
                addConstant("ChromaticityTag", ChromaticityTag);
                addConstant("ColorantOrderTag", ColorantOrderTag);
                addConstant("ColorantTableTag", ColorantTableTag);
                addConstant("ColorantTableOutTag", ColorantTableOutTag);
                addConstant("ColorimetricIntentImageStateTag", ColorimetricIntentImageStateTag);
                addConstant("CopyrightTag", CopyrightTag);
                addConstant("CrdInfoTag", CrdInfoTag);
                addConstant("DataTag", DataTag);
                addConstant("DateTimeTag", DateTimeTag);
                addConstant("DeviceMfgDescTag", DeviceMfgDescTag);
                addConstant("DeviceModelDescTag", DeviceModelDescTag);
                addConstant("DeviceSettingsTag", DeviceSettingsTag);
                addConstant("DToB0Tag", DToB0Tag);
                addConstant("DToB1Tag", DToB1Tag);
                addConstant("DToB2Tag", DToB2Tag);
                addConstant("DToB3Tag", DToB3Tag);
                addConstant("BToD0Tag", BToD0Tag);
                addConstant("BToD1Tag", BToD1Tag);
                addConstant("BToD2Tag", BToD2Tag);
                addConstant("BToD3Tag", BToD3Tag);
                addConstant("GamutTag", GamutTag);
                addConstant("GrayTRCTag", GrayTRCTag);
                addConstant("GreenColorantTag", GreenColorantTag);
                addConstant("GreenMatrixColumnTag", GreenMatrixColumnTag);
                addConstant("GreenTRCTag", GreenTRCTag);
                addConstant("LuminanceTag", LuminanceTag);
                addConstant("MeasurementTag", MeasurementTag);
                addConstant("MediaBlackPointTag", MediaBlackPointTag);
                addConstant("MediaWhitePointTag", MediaWhitePointTag);
                addConstant("NamedColor2Tag", NamedColor2Tag);
                addConstant("OutputResponseTag", OutputResponseTag);
                addConstant("PerceptualRenderingIntentGamutTag", PerceptualRenderingIntentGamutTag);
                addConstant("Preview0Tag", Preview0Tag);
                addConstant("Preview1Tag", Preview1Tag);
                addConstant("Preview2Tag", Preview2Tag);
                addConstant("PrintConditionTag", PrintConditionTag);
                addConstant("ProfileDescriptionTag", ProfileDescriptionTag);
                addConstant("ProfileSequenceDescTag", ProfileSequenceDescTag);
                addConstant("ProfileSequceIdTag", ProfileSequceIdTag);
                addConstant("Ps2CRD0Tag", Ps2CRD0Tag);
                addConstant("Ps2CRD1Tag", Ps2CRD1Tag);
                addConstant("Ps2CRD2Tag", Ps2CRD2Tag);
                addConstant("Ps2CRD3Tag", Ps2CRD3Tag);
                addConstant("Ps2CSATag", Ps2CSATag);
                addConstant("Ps2RenderingIntentTag", Ps2RenderingIntentTag);
                addConstant("RedColorantTag", RedColorantTag);
                addConstant("RedMatrixColumnTag", RedMatrixColumnTag);
                addConstant("RedTRCTag", RedTRCTag);
                addConstant("SaturationRenderingIntentGamutTag", SaturationRenderingIntentGamutTag);
                addConstant("ScreeningDescTag", ScreeningDescTag);
                addConstant("ScreeningTag", ScreeningTag);
                addConstant("TechnologyTag", TechnologyTag);
                addConstant("UcrBgTag", UcrBgTag);
                addConstant("ViewingCondDescTag", ViewingCondDescTag);
                addConstant("ViewingConditionsTag", ViewingConditionsTag);
            }

        });
    }

    /**
     * The AToB, BToA, DToB and BToD families each number their variants in the last byte, so
     * AToB0Tag, AToB1Tag and AToB2Tag differ only by 0x30, 0x31 and 0x32 there.
     */
    public final static int AToB0Tag = 0x41324230;
    public final static int AToB1Tag = 0x41324231;
    public final static int AToB2Tag = 0x41324232;
    /**
     * BlueColorantTag equals BlueMatrixColumnTag, so either name selects the same tag entry.
     */
    public final static int BlueColorantTag = 0x6258595a;
    /**
     * MatrixTrcTransform.loadMatrixColumn reads this tag as an XyzTag for the third matrix column.
     */
    public final static int BlueMatrixColumnTag = 0x6258595a;
    /**
     * Read by MatrixTrcTransform as the curve for the third channel, either directly or sampled
     * depending on direction.
     */
    public final static int BlueTRCTag = 0x62545243;
    public final static int BToA0Tag = 0x42324130;
    public final static int BToA1Tag = 0x42324131;
    public final static int BToA2Tag = 0x42324132;
    public final static int CalibrationDateTimeTag = 0x63616c74;
    public final static int CharTargetTag = 0x74617267;
    public final static int ChromaticAdaptationTag = 0x63686164;
    public final static int ChromaticityTag = 0x6368726d;
    public final static int ColorantOrderTag = 0x636c726f;
    public final static int ColorantTableTag = 0x636c7274;
    public final static int ColorantTableOutTag = 0x636c6f74;
    public final static int ColorimetricIntentImageStateTag = 0x63696973;
    public final static int CopyrightTag = 0x63707274;
    public final static int CrdInfoTag = 0x63726469;
    public final static int DataTag = 0x64617461;
    public final static int DateTimeTag = 0x6474696d;
    public final static int DeviceMfgDescTag = 0x646d6e64;
    public final static int DeviceModelDescTag = 0x646d6464;
    public final static int DeviceSettingsTag = 0x64657673;
    /**
     * DToB0Tag through DToB3Tag and BToD0Tag through BToD3Tag each run in steps of one in the last
     * byte, from 0x30 to 0x33.
     */
    public final static int DToB0Tag = 0x44324230;
    public final static int DToB1Tag = 0x44324231;
    public final static int DToB2Tag = 0x44324232;
    public final static int DToB3Tag = 0x44324233;
    public final static int BToD0Tag = 0x42324430;
    public final static int BToD1Tag = 0x42324431;
    public final static int BToD2Tag = 0x42324432;
    public final static int BToD3Tag = 0x42324433;
    public final static int GamutTag = 0x67616d74;
    /**
     * GrayTrcTransform.prepare takes this tag either as a direct curve or as a sampled curve,
     * depending on the direction.
     */
    public final static int GrayTRCTag = 0x6b545243;
    /**
     * GreenColorantTag equals GreenMatrixColumnTag, so either name selects the same tag.
     */
    public final static int GreenColorantTag = 0x6758595a;
    /**
     * Read by MatrixTrcTransform for the second matrix column, which fills indices 1, 4 and 7.
     */
    public final static int GreenMatrixColumnTag = 0x6758595a;
    /**
     * Read by MatrixTrcTransform as the curve for the second channel.
     */
    public final static int GreenTRCTag = 0x67545243;
    public final static int LuminanceTag = 0x6c756d69;
    public final static int MeasurementTag = 0x6d656173;
    public final static int MediaBlackPointTag = 0x626b7074;
    public final static int MediaWhitePointTag = 0x77747074;
    public final static int NamedColor2Tag = 0x6e636c32;
    public final static int OutputResponseTag = 0x72657370;
    public final static int PerceptualRenderingIntentGamutTag = 0x72696730;
    /**
     * Preview0Tag through Preview2Tag are consecutive values that differ only in the last byte.
     */
    public final static int Preview0Tag = 0x70726530;
    public final static int Preview1Tag = 0x70726531;
    public final static int Preview2Tag = 0x70726532;
    public final static int PrintConditionTag = 0x7074636e;
    public final static int ProfileDescriptionTag = 0x64657363;
    public final static int ProfileSequenceDescTag = 0x70736571;
    public final static int ProfileSequceIdTag = 0x70736964;
    /**
     * Ps2CRD0Tag through Ps2CRD3Tag are consecutive values that differ only in the last byte.
     */
    public final static int Ps2CRD0Tag = 0x70736430;
    public final static int Ps2CRD1Tag = 0x70736431;
    public final static int Ps2CRD2Tag = 0x70736432;
    public final static int Ps2CRD3Tag = 0x70736433;
    public final static int Ps2CSATag = 0x70733273;
    public final static int Ps2RenderingIntentTag = 0x70733269;
    /**
     * RedColorantTag equals RedMatrixColumnTag, so either name selects the same tag.
     */
    public final static int RedColorantTag = 0x7258595a;
    /**
     * Read by MatrixTrcTransform for the first matrix column, which fills indices 0, 3 and 6.
     */
    public final static int RedMatrixColumnTag = 0x7258595a;
    /**
     * Read by MatrixTrcTransform as the curve for the first channel.
     */
    public final static int RedTRCTag = 0x72545243;
    public final static int SaturationRenderingIntentGamutTag = 0x72696732;
    public final static int ScreeningDescTag = 0x73637264;
    public final static int ScreeningTag = 0x7363726e;
    public final static int TechnologyTag = 0x74656368;
    public final static int UcrBgTag = 0x62666420;
    public final static int ViewingCondDescTag = 0x76756564;
    /**
     * The highest first byte among all these constants is 0x77, so every value is a positive int
     * and comparing with a 32-bit read needs no sign handling.
     */
    public final static int ViewingConditionsTag = 0x76696577;

}
