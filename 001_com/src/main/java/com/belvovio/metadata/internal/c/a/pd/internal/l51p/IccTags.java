package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
   Defines the ICC profile tag IDs as a named enumeration.
 */
public final class IccTags extends EnumUtils
{
	/**
	   The tag ID "A2B0": transform from a device color space to the
	   profile connection space (PCS) for the perceptual rendering intent.
	 */
	public static final int AtoB0Tag = 1093812784;

	/**
	   The tag ID "A2B1": transform from a device color space to the
	   profile connection space (PCS) for the colorimetric rendering intent.
	 */
	public static final int AtoB1Tag = 1093812785;

	/**
	   The tag ID "A2B2": transform from a device color space to the
	   profile connection space (PCS) for the saturation rendering intent.
	 */
	public static final int AtoB2Tag = 1093812786;

	/**
	   The tag ID "bXYZ", the blue column of the profile's matrix.
	 */
	public static final int BlueColorantTag = 1649957210;

	/**
	   The tag ID of the blue matrix column; equivalent to BlueColorantTag.
	 */
	public static final int BlueMatrixColumnTag = 1649957210;

	/**
	   The tag ID "bTRC", the blue tone reproduction curve.
	 */
	public static final int BlueTrcTag = 1649693251;

	/**
	   The tag ID "B2A0": transform from the profile connection space (PCS)
	   to a device color space for the perceptual rendering intent.
	 */
	public static final int BtoA0Tag = 1110589744;

	/**
	   The tag ID "B2A1": transform from the profile connection space (PCS)
	   to a device color space for the colorimetric rendering intent.
	 */
	public static final int BtoA1Tag = 1110589745;

	/**
	   The tag ID "B2A2": transform from the profile connection space (PCS)
	   to a device color space for the saturation rendering intent.
	 */
	public static final int BtoA2Tag = 1110589746;

	/**
	   The tag ID "calt", the date and time of the last calibration.
	 */
	public static final int CalibrationDateTimeTag = 1667329140;

	/**
	   The tag ID "targ", the characterization target data.
	 */
	public static final int CharTargetTag = 1952543335;

	/**
	   The tag ID "chad", the chromatic adaptation matrix.
	 */
	public static final int ChromaticAdaptationTag = 1667785060;

	/**
	   The tag ID "chrm", the chromaticity values.
	 */
	public static final int ChromaticityTag = 1667789421;

	/**
	   The tag ID "clro", the colorant order.
	 */
	public static final int ColorantOrderTag = 1668051567;

	/**
	   The tag ID "clrt", the colorant table.
	 */
	public static final int ColorantTableTag = 1668051572;

	/**
	   The tag ID "clot", the colorant table for the output.
	 */
	public static final int ColorantTableOutTag = 1668050804;

	/**
	   The tag ID "ciis", the colorimetric intent image state.
	 */
	public static final int ColorimetricIntentImageStateTag = 1667852659;

	/**
	   The tag ID "cprt", the copyright text of the profile.
	 */
	public static final int CopyrightTag = 1668313716;

	/**
	   The tag ID "crdi", the CRD info.
	 */
	public static final int CrdInfoTag = 1668441193;

	/**
	   The tag ID "data".
	 */
	public static final int DataTag = 1684108385;

	/**
	   The tag ID "dtim", a date and time.
	 */
	public static final int DateTimeTag = 1685350765;

	/**
	   The tag ID "dmnd", the device manufacturer description.
	 */
	public static final int DeviceMfgDescTag = 1684893284;

	/**
	   The tag ID "dmdd", the device model description.
	 */
	public static final int DeviceModelDescTag = 1684890724;

	/**
	   The tag ID "devs", the device settings.
	 */
	public static final int DeviceSettingsTag = 1684371059;

	/**
	   The tag ID "D2B0".
	 */
	public static final int DtoB0Tag = 1144144432;

	/**
	   The tag ID "D2B1".
	 */
	public static final int DtoB1Tag = 1144144433;

	/**
	   The tag ID "D2B2".
	 */
	public static final int DtoB2Tag = 1144144434;

	/**
	   The tag ID "D2B3".
	 */
	public static final int DtoB3Tag = 1144144435;

	/**
	   The tag ID "B2D0".
	 */
	public static final int BtoD0Tag = 1110590512;

	/**
	   The tag ID "B2D1".
	 */
	public static final int BtoD1Tag = 1110590513;

	/**
	   The tag ID "B2D2".
	 */
	public static final int BtoD2Tag = 1110590514;

	/**
	   The tag ID "B2D3".
	 */
	public static final int BtoD3Tag = 1110590515;

	/**
	   The tag ID "gamt", the gamut.
	 */
	public static final int GamutTag = 1734438260;

	/**
	   The tag ID "kTRC", the gray tone reproduction curve.
	 */
	public static final int GrayTrcTag = 1800688195;

	/**
	   The tag ID "gXYZ", the green column of the profile's matrix.
	 */
	public static final int GreenColorantTag = 1733843290;

	/**
	   The tag ID of the green matrix column; equivalent to GreenColorantTag.
	 */
	public static final int GreenMatrixColumnTag = 1733843290;

	/**
	   The tag ID "gTRC", the green tone reproduction curve.
	 */
	public static final int GreenTrcTag = 1733579331;

	/**
	   The tag ID "lumi", the luminance.
	 */
	public static final int LuminanceTag = 1819635049;

	/**
	   The tag ID "meas", the measurement.
	 */
	public static final int MeasurementTag = 1835360627;

	/**
	   The tag ID "bkpt", the media black point.
	 */
	public static final int MediaBlackPointTag = 1651208308;

	/**
	   The tag ID "wtpt", the media white point.
	 */
	public static final int MediaWhitePointTag = 2004119668;

	/**
	   The tag ID "ncl2", the named colors.
	 */
	public static final int NamedColor2Tag = 1852009522;

	/**
	   The tag ID "resp", the output response.
	 */
	public static final int OutputResponseTag = 1919251312;

	/**
	   The tag ID "rig0", the perceptual rendering intent gamut.
	 */
	public static final int PerceptualRenderingIntentGamutTag = 1919510320;

	/**
	   The tag ID "pre0", the preview for the perceptual rendering intent.
	 */
	public static final int Preview0Tag = 1886545200;

	/**
	   The tag ID "pre1", the preview for the colorimetric rendering intent.
	 */
	public static final int Preview1Tag = 1886545201;

	/**
	   The tag ID "pre2", the preview for the saturation rendering intent.
	 */
	public static final int Preview2Tag = 1886545202;

	/**
	   The tag ID "ptcn", the print condition.
	 */
	public static final int PrintConditionTag = 1886675822;

	/**
	   The tag ID "desc", the profile description.
	 */
	public static final int ProfileDescriptionTag = 1684370275;

	/**
	   The tag ID "pseq", the profile sequence description.
	 */
	public static final int ProfileSequenceDescTag = 1886610801;

	/**
	   The tag ID "psid", the profile sequence identifier.
	 */
	public static final int ProfileSequceIdTag = 1886611812;

	/**
	   The tag ID "psd0", the PostScript CRD for the perceptual rendering intent.
	 */
	public static final int Ps2Crd0Tag = 1886610480;

	/**
	   The tag ID "psd1", the PostScript CRD for the colorimetric rendering intent.
	 */
	public static final int Ps2Crd1Tag = 1886610481;

	/**
	   The tag ID "psd2", the PostScript CRD for the saturation rendering intent.
	 */
	public static final int Ps2Crd2Tag = 1886610482;

	/**
	   The tag ID "psd3", the PostScript CRD for the absolute colorimetric rendering intent.
	 */
	public static final int Ps2Crd3Tag = 1886610483;

	/**
	   The tag ID "ps2s", the PostScript color space array.
	 */
	public static final int Ps2CsaTag = 1886597747;

	/**
	   The tag ID "ps2i", the PostScript rendering intent.
	 */
	public static final int Ps2RenderingIntentTag = 1886597737;

	/**
	   The tag ID "rXYZ", the red column of the profile's matrix.
	 */
	public static final int RedColorantTag = 1918392666;

	/**
	   The tag ID of the red matrix column; equivalent to RedColorantTag.
	 */
	public static final int RedMatrixColumnTag = 1918392666;

	/**
	   The tag ID "rTRC", the red tone reproduction curve.
	 */
	public static final int RedTrcTag = 1918128707;

	/**
	   The tag ID "rig2", the saturation rendering intent gamut.
	 */
	public static final int SaturationRenderingIntentGamutTag = 1919510322;

	/**
	   The tag ID "scrd", the screening description.
	 */
	public static final int ScreeningDescTag = 1935897188;

	/**
	   The tag ID "scrn", the screening.
	 */
	public static final int ScreeningTag = 1935897198;

	/**
	   The tag ID "tech", the technology.
	 */
	public static final int TechnologyTag = 1952801640;

	/**
	   The tag ID "bfd ", the under color removal and black generation.
	 */
	public static final int UcrBgTag = 1650877472;

	/**
	   The tag ID "vued", the viewing conditions description.
	 */
	public static final int ViewingCondDescTag = 1987405156;

	/**
	   The tag ID "view", the viewing conditions.
	 */
	public static final int ViewingConditionsTag = 1986618743;

	// Registers the tag names and values for enum lookup.
	static
	{
		// Runs once, when IccTags is first loaded, so name and value lookups only work after
		// something has touched this class. Each string must match its field name exactly;
		// renaming a field without its string leaves the old name registered.
		register(new EnumUtils.EnumEntry(IccTags.class, Integer.class) 
		{
			{
				// Each value is its four-character tag packed big-endian into an int. For "A2B0"
				// that is 0x41, 0x32, 0x42, 0x30, giving 0x41324230 = 1093812784. Every ID here is
				// positive, so the widening to long keeps the same number.
				addConstant("AtoB0Tag", (long)(Integer)IccTags.AtoB0Tag);
				addConstant("AtoB1Tag", (long)(Integer)IccTags.AtoB1Tag);
				addConstant("AtoB2Tag", (long)(Integer)IccTags.AtoB2Tag);
				// BlueColorantTag and BlueMatrixColumnTag register the same value. Anything that
				// turns a value back into a name has two candidates here, and likewise for the
				// green and red pairs below.
				addConstant("BlueColorantTag", (long)(Integer)IccTags.BlueColorantTag);
				addConstant("BlueMatrixColumnTag", (long)(Integer)IccTags.BlueMatrixColumnTag);
				addConstant("BlueTrcTag", (long)(Integer)IccTags.BlueTrcTag);
				addConstant("BtoA0Tag", (long)(Integer)IccTags.BtoA0Tag);
				addConstant("BtoA1Tag", (long)(Integer)IccTags.BtoA1Tag);
				addConstant("BtoA2Tag", (long)(Integer)IccTags.BtoA2Tag);
				addConstant("CalibrationDateTimeTag", (long)(Integer)IccTags.CalibrationDateTimeTag);
				addConstant("CharTargetTag", (long)(Integer)IccTags.CharTargetTag);
				addConstant("ChromaticAdaptationTag", (long)(Integer)IccTags.ChromaticAdaptationTag);
				addConstant("ChromaticityTag", (long)(Integer)IccTags.ChromaticityTag);
				addConstant("ColorantOrderTag", (long)(Integer)IccTags.ColorantOrderTag);
				addConstant("ColorantTableTag", (long)(Integer)IccTags.ColorantTableTag);
				addConstant("ColorantTableOutTag", (long)(Integer)IccTags.ColorantTableOutTag);
				addConstant("ColorimetricIntentImageStateTag", (long)(Integer)IccTags.ColorimetricIntentImageStateTag);
				addConstant("CopyrightTag", (long)(Integer)IccTags.CopyrightTag);
				addConstant("CrdInfoTag", (long)(Integer)IccTags.CrdInfoTag);
				addConstant("DataTag", (long)(Integer)IccTags.DataTag);
				addConstant("DateTimeTag", (long)(Integer)IccTags.DateTimeTag);
				addConstant("DeviceMfgDescTag", (long)(Integer)IccTags.DeviceMfgDescTag);
				addConstant("DeviceModelDescTag", (long)(Integer)IccTags.DeviceModelDescTag);
				addConstant("DeviceSettingsTag", (long)(Integer)IccTags.DeviceSettingsTag);
				// The D2Bn and B2Dn entries sit after DeviceSettingsTag rather than in
				// alphabetical order, matching the field order above; they run from 0 to 3, one
				// more than the A2B and B2A sets.
				addConstant("DtoB0Tag", (long)(Integer)IccTags.DtoB0Tag);
				addConstant("DtoB1Tag", (long)(Integer)IccTags.DtoB1Tag);
				addConstant("DtoB2Tag", (long)(Integer)IccTags.DtoB2Tag);
				addConstant("DtoB3Tag", (long)(Integer)IccTags.DtoB3Tag);
				addConstant("BtoD0Tag", (long)(Integer)IccTags.BtoD0Tag);
				addConstant("BtoD1Tag", (long)(Integer)IccTags.BtoD1Tag);
				addConstant("BtoD2Tag", (long)(Integer)IccTags.BtoD2Tag);
				addConstant("BtoD3Tag", (long)(Integer)IccTags.BtoD3Tag);
				addConstant("GamutTag", (long)(Integer)IccTags.GamutTag);
				addConstant("GrayTrcTag", (long)(Integer)IccTags.GrayTrcTag);
				addConstant("GreenColorantTag", (long)(Integer)IccTags.GreenColorantTag);
				addConstant("GreenMatrixColumnTag", (long)(Integer)IccTags.GreenMatrixColumnTag);
				addConstant("GreenTrcTag", (long)(Integer)IccTags.GreenTrcTag);
				addConstant("LuminanceTag", (long)(Integer)IccTags.LuminanceTag);
				addConstant("MeasurementTag", (long)(Integer)IccTags.MeasurementTag);
				addConstant("MediaBlackPointTag", (long)(Integer)IccTags.MediaBlackPointTag);
				addConstant("MediaWhitePointTag", (long)(Integer)IccTags.MediaWhitePointTag);
				addConstant("NamedColor2Tag", (long)(Integer)IccTags.NamedColor2Tag);
				addConstant("OutputResponseTag", (long)(Integer)IccTags.OutputResponseTag);
				addConstant("PerceptualRenderingIntentGamutTag", (long)(Integer)IccTags.PerceptualRenderingIntentGamutTag);
				addConstant("Preview0Tag", (long)(Integer)IccTags.Preview0Tag);
				addConstant("Preview1Tag", (long)(Integer)IccTags.Preview1Tag);
				addConstant("Preview2Tag", (long)(Integer)IccTags.Preview2Tag);
				addConstant("PrintConditionTag", (long)(Integer)IccTags.PrintConditionTag);
				addConstant("ProfileDescriptionTag", (long)(Integer)IccTags.ProfileDescriptionTag);
				addConstant("ProfileSequenceDescTag", (long)(Integer)IccTags.ProfileSequenceDescTag);
				// The string keeps the field's spelling, ProfileSequceIdTag; a corrected spelling
				// here would not match the field.
				addConstant("ProfileSequceIdTag", (long)(Integer)IccTags.ProfileSequceIdTag);
				addConstant("Ps2Crd0Tag", (long)(Integer)IccTags.Ps2Crd0Tag);
				addConstant("Ps2Crd1Tag", (long)(Integer)IccTags.Ps2Crd1Tag);
				addConstant("Ps2Crd2Tag", (long)(Integer)IccTags.Ps2Crd2Tag);
				addConstant("Ps2Crd3Tag", (long)(Integer)IccTags.Ps2Crd3Tag);
				addConstant("Ps2CsaTag", (long)(Integer)IccTags.Ps2CsaTag);
				addConstant("Ps2RenderingIntentTag", (long)(Integer)IccTags.Ps2RenderingIntentTag);
				addConstant("RedColorantTag", (long)(Integer)IccTags.RedColorantTag);
				addConstant("RedMatrixColumnTag", (long)(Integer)IccTags.RedMatrixColumnTag);
				addConstant("RedTrcTag", (long)(Integer)IccTags.RedTrcTag);
				addConstant("SaturationRenderingIntentGamutTag", (long)(Integer)IccTags.SaturationRenderingIntentGamutTag);
				addConstant("ScreeningDescTag", (long)(Integer)IccTags.ScreeningDescTag);
				addConstant("ScreeningTag", (long)(Integer)IccTags.ScreeningTag);
				addConstant("TechnologyTag", (long)(Integer)IccTags.TechnologyTag);
				// The tag "bfd " ends in a space, packed as 0x20 in the low byte: 0x62666420 =
				// 1650877472. Trimming the tag text would change the value.
				addConstant("UcrBgTag", (long)(Integer)IccTags.UcrBgTag);
				addConstant("ViewingCondDescTag", (long)(Integer)IccTags.ViewingCondDescTag);
				addConstant("ViewingConditionsTag", (long)(Integer)IccTags.ViewingConditionsTag);
			}
		});
	}

	/**
	 * Private so that no instance is made; the class only carries constants and their
	 * registration.
	 */
	private IccTags()
	{
		// For use in strictly static Enumerated Types.
	}
}
