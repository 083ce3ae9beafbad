/*
 * Declares the tag numbers of the Exif Photo IFD as int constants. When the class is initialized,
 * it hands each constant's name and value to D.register through an anonymous subclass of e. The
 * constant declarations and the k calls are two parallel lists of 81 entries in the same ascending
 * numeric order, so each tag appears once in each list. The class has no instance members and
 * cannot be instantiated.
 */
package com.belvovio.metadata.core;

/**
 * The class is final and its constructor is private, so the only code of this type that ever runs
 * is the static initializer below.
 */
public final class RawExifIndex extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	// Tags for Category: Exif_Photo 
	public static final int ExposureTime = 0x829A;
	public static final int FNumber = 0x829D;
	public static final int ExposureProgram = 0x8822;
	public static final int SpectralSensitivity = 0x8824;
    public static final int PhotographicSensitivity = 0x8827;
	public static final int OECF = 0x8828;
	public static final int SensitivityType = 0x8830;
    public static final int StandardOutputSensitivity = 0x8831;
	public static final int RecommendedExposureIndex = 0x8832;
    public static final int ISOSpeed = 0x8833;
	/**
	 * ISOSpeedLatitudeyyy and ISOSpeedLatitudezzz are repeated verbatim as strings in the k calls.
	 * Renaming either field without changing its string would make the two lists disagree.
	 */
	public static final int ISOSpeedLatitudeyyy = 0x8834;
    public static final int ISOSpeedLatitudezzz = 0x8835;
	public static final int ExifVersion = 0x9000;
	public static final int DateTimeOriginal = 0x9003;
    public static final int DateTimeDigitized = 0x9004;
	public static final int OffsetTime = 0x9010;
	public static final int OffsetTimeOriginal = 0x9011;
	public static final int OffsetTimeDigitized = 0x9012;
	public static final int ComponentsConfiguration = 0x9101;
	public static final int ShutterSpeedValue = 0x9201;
	public static final int ApertureValue = 0x9202;
	public static final int BrightnessValue = 0x9203;
	public static final int ExposureBiasValue = 0x9204;
	public static final int MaxApertureValue = 0x9205;
	public static final int SubjectDistance = 0x9206;
	public static final int MeteringMode = 0x9207;
	public static final int LightSource = 0x9208;
	public static final int Flash = 0x9209;
	public static final int FocalLength = 0x920A;
	public static final int SubjectArea = 0x9214;
	public static final int MakerNote = 0x927C;
	public static final int UserComment = 0x9286;
	public static final int SubSecTime = 0x9290;
	public static final int SubSecTimeOriginal = 0x9291;
    public static final int SubSecTimeDigitized = 0x9292;    
	public static final int Temperature = 0x9400;
	public static final int Humidity = 0x9401;
	public static final int Pressure = 0x9402;
	public static final int WaterDepth = 0x9403;
	public static final int Acceleration = 0x9404;
	public static final int CameraElevationAngle = 0x9405;
	public static final int FlashpixVersion = 0xA000;
	public static final int ColorSpace = 0xA001;
	public static final int PixelXDimension = 0xA002;
	public static final int PixelYDimension = 0xA003;
	public static final int RelatedSoundFile = 0xA004;
	/**
	 * InteroperabilityIFDPointer is declared and registered exactly like the other tags, and
	 * nothing in this class treats it differently.
	 */
	public static final int InteroperabilityIFDPointer = 0xA005;
	public static final int FlashEnergy = 0xA20B;
	public static final int SpatialFrequencyResponse = 0xA20C;
	public static final int FocalPlaneXResolution = 0xA20E;
	public static final int FocalPlaneYResolution = 0xA20F;
	public static final int FocalPlaneResolutionUnit = 0xA210;
	public static final int SubjectLocation = 0xA214;
	public static final int ExposureIndex = 0xA215;
	public static final int SensingMethod = 0xA217;
	public static final int FileSource = 0xA300;
	public static final int SceneType = 0xA301;
	public static final int CFAPattern = 0xA302;
	public static final int CustomRendered = 0xA401;
	public static final int ExposureMode = 0xA402;
	public static final int WhiteBalance = 0xA403;
	public static final int DigitalZoomRatio = 0xA404;
	public static final int FocalLengthIn35mmFilm = 0xA405;
	public static final int SceneCaptureType = 0xA406;
	public static final int GainControl = 0xA407;
	public static final int Contrast = 0xA408;
	public static final int Saturation = 0xA409;
	public static final int Sharpness = 0xA40A;
	public static final int DeviceSettingDescription = 0xA40B;
	public static final int SubjectDistanceRange = 0xA40C;
	public static final int ImageUniqueID = 0xA420;
	public static final int CameraOwnerName = 0xA430;
	public static final int BodySerialNumber = 0xA431;
	public static final int LensSpecification = 0xA432;
	public static final int LensMake = 0xA433;
	public static final int LensModel = 0xA434;
	public static final int LensSerialNumber = 0xA435;
    public static final int CompositeImage = 0xA460;
    public static final int SourceImageNumberOfCompositeImage = 0xA461;
    public static final int SourceExposureTimesOfCompositeImage = 0xA462;
    /**
     * Gamma has the highest number, 0xA500. A new tag belongs at its numeric position in this list
     * and needs a matching k call at the same position in the static block.
     */
    public static final int Gamma = 0xA500;
    // end: Exif_Photo

    private RawExifIndex() {}
    static {
        // The block runs once, when the JVM initializes RawExifIndex, for example through
        // Class.forName or reflective access to a field. Reading a constant alone does not run it.
        // The argument is an anonymous subclass of e built with RawExifIndex.class, the class that
        // holds the constants, and Integer.class, the boxed type of their int values.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new e(RawExifIndex.class, Integer.class) {
            {
                // Category: Exif_Photo 
                k("ExposureTime", ExposureTime);
                k("FNumber", FNumber);
                k("ExposureProgram", ExposureProgram);
                k("SpectralSensitivity", SpectralSensitivity);
                k("PhotographicSensitivity", PhotographicSensitivity);
                k("OECF", OECF);
                k("SensitivityType", SensitivityType);
                k("StandardOutputSensitivity", StandardOutputSensitivity);
                k("RecommendedExposureIndex", RecommendedExposureIndex);
                k("ISOSpeed", ISOSpeed);
                k("ISOSpeedLatitudeyyy", ISOSpeedLatitudeyyy);
                k("ISOSpeedLatitudezzz", ISOSpeedLatitudezzz);
                k("ExifVersion", ExifVersion);
                k("DateTimeOriginal", DateTimeOriginal);
                k("DateTimeDigitized", DateTimeDigitized);
                k("OffsetTime", OffsetTime);
                k("OffsetTimeOriginal", OffsetTimeOriginal);
                k("OffsetTimeDigitized", OffsetTimeDigitized);
                k("ComponentsConfiguration", ComponentsConfiguration);
                k("ShutterSpeedValue", ShutterSpeedValue);
                k("ApertureValue", ApertureValue);
                k("BrightnessValue", BrightnessValue);
                k("ExposureBiasValue", ExposureBiasValue);
                k("MaxApertureValue", MaxApertureValue);
                k("SubjectDistance", SubjectDistance);
                k("MeteringMode", MeteringMode);
                k("LightSource", LightSource);
                k("Flash", Flash);
                k("FocalLength", FocalLength);
                k("SubjectArea", SubjectArea);
                k("MakerNote", MakerNote);
                k("UserComment", UserComment);
                k("SubSecTime", SubSecTime);
                k("SubSecTimeOriginal", SubSecTimeOriginal);
                k("SubSecTimeDigitized", SubSecTimeDigitized);
                k("Temperature", Temperature);
                k("Humidity", Humidity);
                k("Pressure", Pressure);
                k("WaterDepth", WaterDepth);
                k("Acceleration", Acceleration);
                k("CameraElevationAngle", CameraElevationAngle);
                k("FlashpixVersion", FlashpixVersion);
                k("ColorSpace", ColorSpace);
                k("PixelXDimension", PixelXDimension);
                k("PixelYDimension", PixelYDimension);
                k("RelatedSoundFile", RelatedSoundFile);
                k("InteroperabilityIFDPointer", InteroperabilityIFDPointer);
                k("FlashEnergy", FlashEnergy);
                k("SpatialFrequencyResponse", SpatialFrequencyResponse);
                k("FocalPlaneXResolution", FocalPlaneXResolution);
                k("FocalPlaneYResolution", FocalPlaneYResolution);
                k("FocalPlaneResolutionUnit", FocalPlaneResolutionUnit);
                k("SubjectLocation", SubjectLocation);
                k("ExposureIndex", ExposureIndex);
                k("SensingMethod", SensingMethod);
                k("FileSource", FileSource);
                k("SceneType", SceneType);
                k("CFAPattern", CFAPattern);
                k("CustomRendered", CustomRendered);
                k("ExposureMode", ExposureMode);
                k("WhiteBalance", WhiteBalance);
                k("DigitalZoomRatio", DigitalZoomRatio);
                k("FocalLengthIn35mmFilm", FocalLengthIn35mmFilm);
                k("SceneCaptureType", SceneCaptureType);
                k("GainControl", GainControl);
                k("Contrast", Contrast);
                k("Saturation", Saturation);
                k("Sharpness", Sharpness);
                k("DeviceSettingDescription", DeviceSettingDescription);
                k("SubjectDistanceRange", SubjectDistanceRange);
                k("ImageUniqueID", ImageUniqueID);
                k("CameraOwnerName", CameraOwnerName);
                k("BodySerialNumber", BodySerialNumber);
                k("LensSpecification", LensSpecification);
                k("LensMake", LensMake);
                k("LensModel", LensModel);
                k("LensSerialNumber", LensSerialNumber);
                // CompositeImage, its two companions at 0xA461 and 0xA462, and Gamma follow the
                // same pattern. The number of k calls must stay equal to the number of constants,
                // 81 at present, with the same names in the same order.
                k("CompositeImage", CompositeImage);
                k("SourceImageNumberOfCompositeImage", SourceImageNumberOfCompositeImage);
                k("SourceExposureTimesOfCompositeImage", SourceExposureTimesOfCompositeImage);
                k("Gamma", Gamma);
            }
        });
    }
}
