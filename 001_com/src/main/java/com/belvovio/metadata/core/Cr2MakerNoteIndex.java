/*
 * Defines a fixed set of named integer codes as public constants and, when the class is first
 * initialised, registers the same names and values with the shared Enum registry, so a code can be
 * handled either as a plain int or by its name. The constants and the registration are two
 * separate lists that must agree: the fields give compile-time values, while the static block
 * supplies the name-to-value table the registry holds. Nothing here is mutable after class
 * initialisation.
 */
package com.belvovio.metadata.core;

/**
 * Extends the compat Enum base only to take part in its name registry; it has no instances of its
 * own, so every use goes through the static int fields.
 */
public final class Cr2MakerNoteIndex extends com.belvovio.metadata.internal.compat.net.ms.System.Enum
{
	/**
	 * The values are sorted in ascending order with no duplicates, which keeps each name tied to
	 * exactly one code; a new constant should keep that order and must not reuse a value already
	 * listed here.
	 */
	public static final int CameraSettings = 0x0001;
	public static final int FocalLength = 0x0002;
	public static final int ShotInfo = 0x0004;
	public static final int Panorama = 0x0005;
	public static final int ImageType = 0x0006;
	public static final int FirmwareVersion = 0x0007;
	public static final int FileNumber = 0x0008;
	public static final int OwnerName = 0x0009;
	public static final int SerialNumber = 0x000C;
	public static final int CameraInfo = 0x000D;
	public static final int FileLength = 0x000E;
	public static final int CustomFunctions = 0x000F;
	public static final int ModelID = 0x0010;
	public static final int MovieInfo = 0x0011;
	public static final int CanonAFInfo = 0x0012;
	public static final int ThumbnailImageValidArea = 0x0013;
	public static final int SerialNumberFormat = 0x0015;
	public static final int SuperMacro = 0x001A;
	public static final int DateStampMode = 0x001C;
	public static final int MyColors = 0x001D;
	public static final int Categories = 0x0023;
	public static final int FaceDetect1 = 0x0024;
	public static final int FaceDetect2 = 0x0025;
	public static final int CanonAFInfo2 = 0x0026;
	public static final int ContrastInfo = 0x0027;
	public static final int ImageUniqueID = 0x0028;
	public static final int WBInfo = 0x0029;
	public static final int FaceDetect3 = 0x002F;
	public static final int TimeInfo = 0x0035;
	public static final int BatteryType = 0x0038;
	public static final int AFInfo3 = 0x003C;
	/**
	 * The codes are not contiguous: after 0x003C (60) the next one is 0x0081 (129), and earlier
	 * gaps such as 0x0003 and 0x000A are also absent, so a lookup for an unlisted value finds no
	 * name here.
	 */
	public static final int RawDataOffset = 0x0081;
	public static final int OriginalDecisionDataOffset = 0x0083;
	public static final int CustomFunctions1D = 0x0090;
	public static final int PersonalFunctions = 0x0091;
	public static final int PersonalFunctionValues = 0x0092;
	public static final int CanonFileInfo = 0x0093;
	public static final int AFPointsInFocus1D = 0x0094;
	public static final int LensModel = 0x0095;
	public static final int SerialInfo = 0x0096;
	public static final int DustRemovalData = 0x0097;
	public static final int CropInfo = 0x0098;
	public static final int CustomFunctions2 = 0x0099;
	public static final int AspectInfo = 0x009A;
	public static final int ProcessingInfo = 0x00A0;
	public static final int ToneCurveTable = 0x00A1;
	public static final int SharpnessTable = 0x00A2;
	public static final int SharpnessFreqTable = 0x00A3;
	public static final int WhiteBalanceTable = 0x00A4;
	public static final int ColorBalance = 0x00A9;
	public static final int MeasuredColor = 0x00AA;
	public static final int ColorTemperature = 0x00AE;
	public static final int CanonFlags = 0x00B0;
	public static final int ModifiedInfo = 0x00B1;
	public static final int ToneCurveMatching = 0x00B2;
	public static final int WhiteBalanceMatching = 0x00B3;
	public static final int ColorSpace = 0x00B4;
	public static final int PreviewImageInfo = 0x00B6;
	public static final int VRDOffset = 0x00D0;
	public static final int SensorInfo = 0x00E0;
	/**
	 * A second block of codes starts here at 0x4001 (16385), well above the first block, which
	 * ends at 0x00E0 (224); code that sizes arrays or tables by value must allow for this jump.
	 */
	public static final int ColorData1 = 0x4001;
	public static final int CRWParam = 0x4002;
	public static final int ColorInfo = 0x4003;
	public static final int Flavor = 0x4005;
	public static final int PictureStyleUserDef = 0x4008;
	public static final int PictureStylePC = 0x4009;
	public static final int CustomPictureStyleFileName = 0x4010;
	public static final int AFMicroAdj = 0x4013;
	public static final int VignettingCorr = 0x4015;
	public static final int VignettingCorr2 = 0x4016;
	public static final int LightingOpt = 0x4018;
	public static final int LensInfo = 0x4019;
	public static final int AmbienceInfo = 0x4020;
	public static final int MultiExp = 0x4021;
	public static final int FilterInfo = 0x4024;
	public static final int HDRInfo = 0x4025;
	public static final int LogInfo = 0x4026;
	public static final int AFConfig = 0x4028;
	/**
	 * 0x403F (16447) is the largest code, and it is the last of the 79 fields; adding a constant
	 * here also needs a matching addConstant line in the static block below.
	 */
	public static final int RawBurstModeRoll = 0x403F;

	/**
	 * The private constructor blocks instantiation, so the class acts purely as a holder for the
	 * constants and their registration.
	 */
	private Cr2MakerNoteIndex(){}

	// Registers each constant's name and value for name-based lookup.
	static
	{
		// Integer.class is given as the underlying type, matching the int fields, even though each
		// value below is passed as a long literal; the registration runs once, when the class is
		// first initialised, so names can be looked up only after this class has loaded.
		com.belvovio.metadata.internal.compat.net.ms.System.Enum.register(new com.belvovio.metadata.internal.compat.net.ms.System.Enum.Registration(Cr2MakerNoteIndex.class, Integer.class) {
			{
				// Each addConstant line repeats one field above, in the same order and with the
				// same value written with an L suffix, for example 0x000CL is 12, the same as
				// SerialNumber = 0x000C; a name or value changed in only one of the two lists
				// would make name lookup disagree with the int constant.
				addConstant("CameraSettings", 0x0001L);
				addConstant("FocalLength", 0x0002L);
				addConstant("ShotInfo", 0x0004L);
				addConstant("Panorama", 0x0005L);
				addConstant("ImageType", 0x0006L);
				addConstant("FirmwareVersion", 0x0007L);
				addConstant("FileNumber", 0x0008L);
				addConstant("OwnerName", 0x0009L);
				addConstant("SerialNumber", 0x000CL);
				addConstant("CameraInfo", 0x000DL);
				addConstant("FileLength", 0x000EL);
				addConstant("CustomFunctions", 0x000FL);
				addConstant("ModelID", 0x0010L);
				addConstant("MovieInfo", 0x0011L);
				addConstant("CanonAFInfo", 0x0012L);
				addConstant("ThumbnailImageValidArea", 0x0013L);
				addConstant("SerialNumberFormat", 0x0015L);
				addConstant("SuperMacro", 0x001AL);
				addConstant("DateStampMode", 0x001CL);
				addConstant("MyColors", 0x001DL);
				addConstant("Categories", 0x0023L);
				addConstant("FaceDetect1", 0x0024L);
				addConstant("FaceDetect2", 0x0025L);
				addConstant("CanonAFInfo2", 0x0026L);
				addConstant("ContrastInfo", 0x0027L);
				addConstant("ImageUniqueID", 0x0028L);
				addConstant("WBInfo", 0x0029L);
				addConstant("FaceDetect3", 0x002FL);
				addConstant("TimeInfo", 0x0035L);
				addConstant("BatteryType", 0x0038L);
				addConstant("AFInfo3", 0x003CL);
				addConstant("RawDataOffset", 0x0081L);
				addConstant("OriginalDecisionDataOffset", 0x0083L);
				addConstant("CustomFunctions1D", 0x0090L);
				addConstant("PersonalFunctions", 0x0091L);
				addConstant("PersonalFunctionValues", 0x0092L);
				addConstant("CanonFileInfo", 0x0093L);
				addConstant("AFPointsInFocus1D", 0x0094L);
				addConstant("LensModel", 0x0095L);
				addConstant("SerialInfo", 0x0096L);
				addConstant("DustRemovalData", 0x0097L);
				addConstant("CropInfo", 0x0098L);
				addConstant("CustomFunctions2", 0x0099L);
				addConstant("AspectInfo", 0x009AL);
				addConstant("ProcessingInfo", 0x00A0L);
				addConstant("ToneCurveTable", 0x00A1L);
				addConstant("SharpnessTable", 0x00A2L);
				addConstant("SharpnessFreqTable", 0x00A3L);
				addConstant("WhiteBalanceTable", 0x00A4L);
				addConstant("ColorBalance", 0x00A9L);
				addConstant("MeasuredColor", 0x00AAL);
				addConstant("ColorTemperature", 0x00AEL);
				addConstant("CanonFlags", 0x00B0L);
				addConstant("ModifiedInfo", 0x00B1L);
				addConstant("ToneCurveMatching", 0x00B2L);
				addConstant("WhiteBalanceMatching", 0x00B3L);
				addConstant("ColorSpace", 0x00B4L);
				addConstant("PreviewImageInfo", 0x00B6L);
				addConstant("VRDOffset", 0x00D0L);
				addConstant("SensorInfo", 0x00E0L);
				addConstant("ColorData1", 0x4001L);
				addConstant("CRWParam", 0x4002L);
				addConstant("ColorInfo", 0x4003L);
				addConstant("Flavor", 0x4005L);
				addConstant("PictureStyleUserDef", 0x4008L);
				addConstant("PictureStylePC", 0x4009L);
				addConstant("CustomPictureStyleFileName", 0x4010L);
				addConstant("AFMicroAdj", 0x4013L);
				addConstant("VignettingCorr", 0x4015L);
				addConstant("VignettingCorr2", 0x4016L);
				addConstant("LightingOpt", 0x4018L);
				addConstant("LensInfo", 0x4019L);
				addConstant("AmbienceInfo", 0x4020L);
				addConstant("MultiExp", 0x4021L);
				addConstant("FilterInfo", 0x4024L);
				addConstant("HDRInfo", 0x4025L);
				addConstant("LogInfo", 0x4026L);
				addConstant("AFConfig", 0x4028L);
				// This closes the 79 registrations, one for each field, so the registry and the
				// constants stay one-to-one only while both lists are edited together.
				addConstant("RawBurstModeRoll", 0x403FL);
			}
		});
	}
}
