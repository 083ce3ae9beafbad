/*
 * Defines named integer codes for image metadata tags and registers the same name-to-number pairs
 * with EnumUtils, so the class can act as an enumeration. Calling code compares tag ids against
 * the public int fields. The static initializer runs once, when the class is first loaded. It
 * feeds each name and its number, widened to long, into an EnumInfo tied to ExifTag with Integer
 * as the underlying type. The fields and the registration list are kept by hand and must match: a
 * field without an addValue line still compiles but has no entry in the registered EnumInfo. Every
 * number in the class is distinct, so a number maps back to at most one name here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * A holder of static constants with a private constructor, so callers only ever use ExifTag.X as
 * an int and never create an instance.
 */
public final class ExifTag extends EnumUtils {
    /**
     * Tags 256 to 532 describe the primary image. Their numbers are fixed by the TIFF/Exif tag
     * numbering that other readers use, so renumbering one breaks agreement with files written by
     * other software.
     */
    public static final int ImageWidth = 256;
    public static final int ImageLength = 257;
    public static final int BitsPerSample = 258;
    public static final int Compression = 259;
    public static final int PhotometricInterpretation = 262;
    public static final int ImageDescription = 270;
    public static final int Make = 271;
    public static final int Model = 272;
    public static final int Orientation = 274;
    public static final int SamplesPerPixel = 277;
    public static final int XResolution = 282;
    public static final int YResolution = 283;
    public static final int PlanarConfiguration = 284;
    public static final int ResolutionUnit = 296;
    public static final int TransferFunction = 301;
    public static final int Software = 305;
    public static final int DateTime = 306;
    public static final int Artist = 315;
    public static final int WhitePoint = 318;
    public static final int PrimaryChromaticities = 319;
    public static final int YCbCrCoefficients = 529;
    public static final int YCbCrSubSampling = 530;
    public static final int YCbCrPositioning = 531;
    public static final int ReferenceBlackWhite = 532;
    public static final int Copyright = 33432;
    public static final int ExposureTime = 33434;
    public static final int FNumber = 33437;
    public static final int ExposureProgram = 34850;
    public static final int SpectralSensitivity = 34852;
    public static final int PhotographicSensitivity = 34855;
    public static final int OECF = 34856;
    public static final int ExifVersion = 36864;
    public static final int DateTimeOriginal = 36867;
    public static final int DateTimeDigitized = 36868;
    public static final int ComponentsConfiguration = 37121;
    public static final int CompressedBitsPerPixel = 37122;
    public static final int ShutterSpeedValue = 37377;
    public static final int ApertureValue = 37378;
    public static final int BrightnessValue = 37379;
    public static final int ExposureBiasValue = 37380;
    public static final int MaxApertureValue = 37381;
    public static final int SubjectDistance = 37382;
    public static final int MeteringMode = 37383;
    public static final int LightSource = 37384;
    public static final int Flash = 37385;
    public static final int FocalLength = 37386;
    public static final int SubjectArea = 37396;
    public static final int MakerNote = 37500;
    public static final int UserComment = 37510;
    public static final int SubsecTime = 37520;
    public static final int SubsecTimeOriginal = 37521;
    public static final int SubsecTimeDigitized = 37522;
    public static final int FlashpixVersion = 40960;
    public static final int ColorSpace = 40961;
    public static final int RelatedSoundFile = 40964;
    public static final int FlashEnergy = 41483;
    public static final int SpatialFrequencyResponse = 41484;
    public static final int FocalPlaneXResolution = 41486;
    public static final int FocalPlaneYResolution = 41487;
    public static final int FocalPlaneResolutionUnit = 41488;
    public static final int SubjectLocation = 41492;
    public static final int ExposureIndex = 41493;
    public static final int SensingMethod = 41495;
    public static final int FileSource = 41728;
    public static final int SceneType = 41729;
    public static final int CFAPattern = 41730;
    public static final int CustomRendered = 41985;
    public static final int ExposureMode = 41986;
    public static final int WhiteBalance = 41987;
    public static final int DigitalZoomRatio = 41988;
    public static final int FocalLengthIn35MmFilm = 41989;
    public static final int SceneCaptureType = 41990;
    public static final int GainControl = 41991;
    public static final int Contrast = 41992;
    public static final int Saturation = 41993;
    public static final int Sharpness = 41994;
    public static final int DeviceSettingDescription = 41995;
    public static final int SubjectDistanceRange = 41996;
    public static final int ImageUniqueID = 42016;
    /**
     * GPS tags reuse the small range 0 to 30. Every other value declared here is at least 256, so
     * they cannot clash within this class. A bare GPS number is still only meaningful together
     * with the directory it was read from.
     */
    public static final int GPSVersionID = 0;
    public static final int GPSLatitudeRef = 1;
    public static final int GPSLatitude = 2;
    public static final int GPSLongitudeRef = 3;
    public static final int GPSLongitude = 4;
    public static final int GPSAltitudeRef = 5;
    public static final int GPSAltitude = 6;
    public static final int GPSTimestamp = 7;
    public static final int GPSSatellites = 8;
    public static final int GPSStatus = 9;
    public static final int GPSMeasureMode = 10;
    public static final int GPSDOP = 11;
    public static final int GPSSpeedRef = 12;
    public static final int GPSSpeed = 13;
    public static final int GPSTrackRef = 14;
    public static final int GPSTrack = 15;
    public static final int GPSImgDirectionRef = 16;
    public static final int GPSImgDirection = 17;
    public static final int GPSMapDatum = 18;
    public static final int GPSDestLatitudeRef = 19;
    public static final int GPSDestLatitude = 20;
    public static final int GPSDestLongitudeRef = 21;
    public static final int GPSDestLongitude = 22;
    public static final int GPSDestBearingRef = 23;
    public static final int GPSDestBearing = 24;
    public static final int GPSDestDistanceRef = 25;
    public static final int GPSDestDistance = 26;
    public static final int GPSProcessingMethod = 27;
    public static final int GPSAreaInformation = 28;
    public static final int GPSDateStamp = 29;
    public static final int GPSDifferential = 30;
    /**
     * These tags locate data rather than describe the picture. The strip tags give where image
     * strips sit and how long they are. The JPEGInterchangeFormat pair gives the offset and byte
     * length of an embedded JPEG. The two pointer tags (34665 and 34853) hold the offsets of the
     * Exif and GPS directories.
     */
    public static final int StripOffsets = 273;
    public static final int JPEGInterchangeFormat = 513;
    public static final int JPEGInterchangeFormatLength = 514;
    public static final int ExifIfdPointer = 34665;
    public static final int GPSIfdPointer = 34853;
    public static final int RowsPerStrip = 278;
    public static final int StripByteCounts = 279;
    public static final int PixelXDimension = 40962;
    public static final int PixelYDimension = 40963;
    public static final int Gamma = 42240;
    /**
     * SensitivityType through ISOSpeedLatitudeZZZ take six consecutive numbers, 34864 to 34869.
     * The registration block lists them in the same order.
     */
    public static final int SensitivityType = 34864;
    public static final int StandardOutputSensitivity = 34865;
    public static final int RecommendedExposureIndex = 34866;
    public static final int ISOSpeed = 34867;
    public static final int ISOSpeedLatitudeYYY = 34868;
    public static final int ISOSpeedLatitudeZZZ = 34869;
    /**
     * CameraOwnerName through LensSerialNumber cover 42032 to 42037, but LensSpecification (42034)
     * is declared last. The registration block repeats that order, so neither list is in numeric
     * order.
     */
    public static final int CameraOwnerName = 42032;
    public static final int BodySerialNumber = 42033;
    public static final int LensMake = 42035;
    public static final int LensModel = 42036;
    public static final int LensSerialNumber = 42037;
    public static final int LensSpecification = 42034;

    static {
        // The anonymous EnumInfo subclass calls addValue from its instance initializer. Every pair
        // is therefore added before register receives the object. The values are long literals
        // although the fields are int and the declared type is Integer. Every number here lies
        // between 0 and 42240, so it fits in an int without loss.
        EnumUtils.register(new EnumUtils.EnumInfo(ExifTag.class, Integer.class) {
            {
                // Each name must equal its field name exactly and each number must equal that
                // field's value. For example, "ImageWidth" pairs with 256 just as the ImageWidth
                // field does. Changing one side without the other leaves the constant and its
                // registered entry disagreeing.
                addValue("ImageWidth", 256L);
                addValue("ImageLength", 257L);
                addValue("BitsPerSample", 258L);
                addValue("Compression", 259L);
                addValue("PhotometricInterpretation", 262L);
                addValue("ImageDescription", 270L);
                addValue("Make", 271L);
                addValue("Model", 272L);
                addValue("Orientation", 274L);
                addValue("SamplesPerPixel", 277L);
                addValue("XResolution", 282L);
                addValue("YResolution", 283L);
                addValue("PlanarConfiguration", 284L);
                addValue("ResolutionUnit", 296L);
                addValue("TransferFunction", 301L);
                addValue("Software", 305L);
                addValue("DateTime", 306L);
                addValue("Artist", 315L);
                addValue("WhitePoint", 318L);
                addValue("PrimaryChromaticities", 319L);
                addValue("YCbCrCoefficients", 529L);
                addValue("YCbCrSubSampling", 530L);
                addValue("YCbCrPositioning", 531L);
                addValue("ReferenceBlackWhite", 532L);
                addValue("Copyright", 33432L);
                addValue("ExposureTime", 33434L);
                addValue("FNumber", 33437L);
                addValue("ExposureProgram", 34850L);
                addValue("SpectralSensitivity", 34852L);
                addValue("PhotographicSensitivity", 34855L);
                addValue("OECF", 34856L);
                addValue("ExifVersion", 36864L);
                addValue("DateTimeOriginal", 36867L);
                addValue("DateTimeDigitized", 36868L);
                addValue("ComponentsConfiguration", 37121L);
                addValue("CompressedBitsPerPixel", 37122L);
                addValue("ShutterSpeedValue", 37377L);
                addValue("ApertureValue", 37378L);
                addValue("BrightnessValue", 37379L);
                addValue("ExposureBiasValue", 37380L);
                addValue("MaxApertureValue", 37381L);
                addValue("SubjectDistance", 37382L);
                addValue("MeteringMode", 37383L);
                addValue("LightSource", 37384L);
                addValue("Flash", 37385L);
                addValue("FocalLength", 37386L);
                addValue("SubjectArea", 37396L);
                addValue("MakerNote", 37500L);
                addValue("UserComment", 37510L);
                addValue("SubsecTime", 37520L);
                addValue("SubsecTimeOriginal", 37521L);
                addValue("SubsecTimeDigitized", 37522L);
                addValue("FlashpixVersion", 40960L);
                addValue("ColorSpace", 40961L);
                addValue("RelatedSoundFile", 40964L);
                addValue("FlashEnergy", 41483L);
                addValue("SpatialFrequencyResponse", 41484L);
                addValue("FocalPlaneXResolution", 41486L);
                addValue("FocalPlaneYResolution", 41487L);
                addValue("FocalPlaneResolutionUnit", 41488L);
                addValue("SubjectLocation", 41492L);
                addValue("ExposureIndex", 41493L);
                addValue("SensingMethod", 41495L);
                addValue("FileSource", 41728L);
                addValue("SceneType", 41729L);
                addValue("CFAPattern", 41730L);
                addValue("CustomRendered", 41985L);
                addValue("ExposureMode", 41986L);
                addValue("WhiteBalance", 41987L);
                addValue("DigitalZoomRatio", 41988L);
                addValue("FocalLengthIn35MmFilm", 41989L);
                addValue("SceneCaptureType", 41990L);
                addValue("GainControl", 41991L);
                addValue("Contrast", 41992L);
                addValue("Saturation", 41993L);
                addValue("Sharpness", 41994L);
                addValue("DeviceSettingDescription", 41995L);
                addValue("SubjectDistanceRange", 41996L);
                addValue("ImageUniqueID", 42016L);
                // The GPS entries share one EnumInfo with all other tags. Because no value repeats
                // across the class, each registered number still stands for exactly one name.
                addValue("GPSVersionID", 0L);
                addValue("GPSLatitudeRef", 1L);
                addValue("GPSLatitude", 2L);
                addValue("GPSLongitudeRef", 3L);
                addValue("GPSLongitude", 4L);
                addValue("GPSAltitudeRef", 5L);
                addValue("GPSAltitude", 6L);
                addValue("GPSTimestamp", 7L);
                addValue("GPSSatellites", 8L);
                addValue("GPSStatus", 9L);
                addValue("GPSMeasureMode", 10L);
                addValue("GPSDOP", 11L);
                addValue("GPSSpeedRef", 12L);
                addValue("GPSSpeed", 13L);
                addValue("GPSTrackRef", 14L);
                addValue("GPSTrack", 15L);
                addValue("GPSImgDirectionRef", 16L);
                addValue("GPSImgDirection", 17L);
                addValue("GPSMapDatum", 18L);
                addValue("GPSDestLatitudeRef", 19L);
                addValue("GPSDestLatitude", 20L);
                addValue("GPSDestLongitudeRef", 21L);
                addValue("GPSDestLongitude", 22L);
                addValue("GPSDestBearingRef", 23L);
                addValue("GPSDestBearing", 24L);
                addValue("GPSDestDistanceRef", 25L);
                addValue("GPSDestDistance", 26L);
                addValue("GPSProcessingMethod", 27L);
                addValue("GPSAreaInformation", 28L);
                addValue("GPSDateStamp", 29L);
                addValue("GPSDifferential", 30L);
                // These layout tags are registered after the GPS block, in the same order as their
                // field declarations, not by number.
                addValue("StripOffsets", 273L);
                addValue("JPEGInterchangeFormat", 513L);
                addValue("JPEGInterchangeFormatLength", 514L);
                addValue("ExifIfdPointer", 34665L);
                addValue("GPSIfdPointer", 34853L);
                addValue("RowsPerStrip", 278L);
                addValue("StripByteCounts", 279L);
                addValue("PixelXDimension", 40962L);
                addValue("PixelYDimension", 40963L);
                addValue("Gamma", 42240L);
                addValue("SensitivityType", 34864L);
                addValue("StandardOutputSensitivity", 34865L);
                addValue("RecommendedExposureIndex", 34866L);
                addValue("ISOSpeed", 34867L);
                addValue("ISOSpeedLatitudeYYY", 34868L);
                addValue("ISOSpeedLatitudeZZZ", 34869L);
                addValue("CameraOwnerName", 42032L);
                addValue("BodySerialNumber", 42033L);
                addValue("LensMake", 42035L);
                addValue("LensModel", 42036L);
                addValue("LensSerialNumber", 42037L);
                // Last pair, mirroring the last field. A new constant needs both a field above and
                // a matching addValue line here.
                addValue("LensSpecification", 42034L);
            }
        });
    }

    /**
     * Private, so nothing can create an instance; the class is used only through its static fields
     * and the registration above.
     */
    private ExifTag() {
    }
}
