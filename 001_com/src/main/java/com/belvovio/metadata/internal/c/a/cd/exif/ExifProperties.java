package com.belvovio.metadata.internal.c.a.cd.exif;

import com.belvovio.metadata.internal.shaded.imaging.engine.system.Enum;

/**
 * Contains Exif property identifiers.
 */
public final class ExifProperties extends Enum {
    /**
     * See ImageWidth tag in the Exif standard.
     */
    public static final int ImageWidth = 256;
    /**
     * See ImageLength tag in the Exif standard.
     */
    public static final int ImageLength = 257;
    /**
     * See BitsPerSample tag in the Exif standard.
     */
    public static final int BitsPerSample = 258;
    /**
     * See Compression tag in the Exif standard.
     */
    public static final int Compression = 259;
    /**
     * See PhotometricInterpretation tag in the Exif standard.
     */
    public static final int PhotometricInterpretation = 262;
    /**
     * See ImageDescription tag in the Exif standard.
     */
    public static final int ImageDescription = 270;
    /**
     * See Make tag in the Exif standard.
     */
    public static final int Make = 271;
    /**
     * See Model tag in the Exif standard.
     */
    public static final int Model = 272;
    /**
     * See Orientation tag in the Exif standard.
     */
    public static final int Orientation = 274;
    /**
     * See SamplesPerPixel tag in the Exif standard.
     */
    public static final int SamplesPerPixel = 277;
    /**
     * See XResolution tag in the Exif standard.
     */
    public static final int XResolution = 282;
    /**
     * See YResolution tag in the Exif standard.
     */
    public static final int YResolution = 283;
    /**
     * See PlanarConfiguration tag in the Exif standard.
     */
    public static final int PlanarConfiguration = 284;
    /**
     * See ResolutionUnit tag in the Exif standard.
     */
    public static final int ResolutionUnit = 296;
    /**
     * See TransferFunction tag in the Exif standard.
     */
    public static final int TransferFunction = 301;
    /**
     * See Software tag in the Exif standard.
     */
    public static final int Software = 305;
    /**
     * See DateTime tag in the Exif standard.
     */
    public static final int DateTime = 306;
    /**
     * See Artist tag in the Exif standard.
     */
    public static final int Artist = 315;
    /**
     * See WhitePoint tag in the Exif standard.
     */
    public static final int WhitePoint = 318;
    /**
     * See PrimaryChromaticities tag in the Exif standard.
     */
    public static final int PrimaryChromaticities = 319;
    /**
     * See YCbCrCoefficients tag in the Exif standard.
     */
    public static final int YCbCrCoefficients = 529;
    /**
     * See YCbCrSubSampling tag in the Exif standard.
     */
    public static final int YCbCrSubSampling = 530;
    /**
     * See YCbCrPositioning tag in the Exif standard.
     */
    public static final int YCbCrPositioning = 531;
    /**
     * See ReferenceBlackWhite tag in the Exif standard.
     */
    public static final int ReferenceBlackWhite = 532;
    /**
     * See Copyright tag in the Exif standard.
     */
    public static final int Copyright = 33432;
    /**
     * See ExposureTime tag in the Exif standard.
     */
    public static final int ExposureTime = 33434;
    /**
     * See FNumber tag in the Exif standard.
     */
    public static final int FNumber = 33437;
    /**
     * See ExposureProgram tag in the Exif standard.
     */
    public static final int ExposureProgram = 34850;
    /**
     * See SpectralSensitivity tag in the Exif standard.
     */
    public static final int SpectralSensitivity = 34852;
    /**
     * See PhotographicSensitivity tag in the Exif standard.
     */
    public static final int PhotographicSensitivity = 34855;
    /**
     * See OECF tag in the Exif standard.
     */
    public static final int OECF = 34856;
    /**
     * See ExifVersion tag in the Exif standard.
     */
    public static final int ExifVersion = 36864;
    /**
     * See DateTimeOriginal tag in the Exif standard.
     */
    public static final int DateTimeOriginal = 36867;
    /**
     * See DateTimeDigitized tag in the Exif standard.
     */
    public static final int DateTimeDigitized = 36868;
    /**
     * See ComponentsConfiguration tag in the Exif standard.
     */
    public static final int ComponentsConfiguration = 37121;
    /**
     * See CompressedBitsPerPixel tag in the Exif standard.
     */
    public static final int CompressedBitsPerPixel = 37122;
    /**
     * See ShutterSpeedValue tag in the Exif standard.
     */
    public static final int ShutterSpeedValue = 37377;
    /**
     * See ApertureValue tag in the Exif standard.
     */
    public static final int ApertureValue = 37378;
    /**
     * See BrightnessValue tag in the Exif standard.
     */
    public static final int BrightnessValue = 37379;
    /**
     * See ExposureBiasValue tag in the Exif standard.
     */
    public static final int ExposureBiasValue = 37380;
    /**
     * See MaxApertureValue tag in the Exif standard.
     */
    public static final int MaxApertureValue = 37381;
    /**
     * See SubjectDistance tag in the Exif standard.
     */
    public static final int SubjectDistance = 37382;
    /**
     * See MeteringMode tag in the Exif standard.
     */
    public static final int MeteringMode = 37383;
    /**
     * See LightSource tag in the Exif standard.
     */
    public static final int LightSource = 37384;
    /**
     * See Flash tag in the Exif standard.
     */
    public static final int Flash = 37385;
    /**
     * See FocalLength tag in the Exif standard.
     */
    public static final int FocalLength = 37386;
    /**
     * See SubjectArea tag in the Exif standard.
     */
    public static final int SubjectArea = 37396;
    /**
     * See MakerNote tag in the Exif standard.
     */
    public static final int MakerNote = 37500;
    /**
     * See UserComment tag in the Exif standard.
     */
    public static final int UserComment = 37510;
    /**
     * See SubsecTime tag in the Exif standard.
     */
    public static final int SubsecTime = 37520;
    /**
     * See SubsecTimeOriginal tag in the Exif standard.
     */
    public static final int SubsecTimeOriginal = 37521;
    /**
     * See SubsecTimeDigitized tag in the Exif standard.
     */
    public static final int SubsecTimeDigitized = 37522;
    /**
     * See FlashpixVersion tag in the Exif standard.
     */
    public static final int FlashpixVersion = 40960;
    /**
     * See ColorSpace tag in the Exif standard.
     */
    public static final int ColorSpace = 40961;
    /**
     * See RelatedSoundFile tag in the Exif standard.
     */
    public static final int RelatedSoundFile = 40964;
    /**
     * See FlashEnergy tag in the Exif standard.
     */
    public static final int FlashEnergy = 41483;
    /**
     * See SpatialFrequencyResponse tag in the Exif standard.
     */
    public static final int SpatialFrequencyResponse = 41484;
    /**
     * See FocalPlaneXResolution tag in the Exif standard.
     */
    public static final int FocalPlaneXResolution = 41486;
    /**
     * See FocalPlaneYResolution tag in the Exif standard.
     */
    public static final int FocalPlaneYResolution = 41487;
    /**
     * See FocalPlaneResolutionUnit tag in the Exif standard.
     */
    public static final int FocalPlaneResolutionUnit = 41488;
    /**
     * See SubjectLocation tag in the Exif standard.
     */
    public static final int SubjectLocation = 41492;
    /**
     * See ExposureIndex tag in the Exif standard.
     */
    public static final int ExposureIndex = 41493;
    /**
     * See SensingMethod tag in the Exif standard.
     */
    public static final int SensingMethod = 41495;
    /**
     * See FileSource tag in the Exif standard.
     */
    public static final int FileSource = 41728;
    /**
     * See SceneType tag in the Exif standard.
     */
    public static final int SceneType = 41729;
    /**
     * See CFAPattern tag in the Exif standard.
     */
    public static final int CFAPattern = 41730;
    /**
     * See CustomRendered tag in the Exif standard.
     */
    public static final int CustomRendered = 41985;
    /**
     * See ExposureMode tag in the Exif standard.
     */
    public static final int ExposureMode = 41986;
    /**
     * See WhiteBalance tag in the Exif standard.
     */
    public static final int WhiteBalance = 41987;
    /**
     * See DigitalZoomRatio tag in the Exif standard.
     */
    public static final int DigitalZoomRatio = 41988;
    /**
     * See FocalLengthIn35mmFilm tag in the Exif standard.
     */
    public static final int FocalLengthIn35MmFilm = 41989;
    /**
     * See SceneCaptureType tag in the Exif standard.
     */
    public static final int SceneCaptureType = 41990;
    /**
     * See GainControl tag in the Exif standard.
     */
    public static final int GainControl = 41991;
    /**
     * See Contrast tag in the Exif standard.
     */
    public static final int Contrast = 41992;
    /**
     * See Saturation tag in the Exif standard.
     */
    public static final int Saturation = 41993;
    /**
     * See Sharpness tag in the Exif standard.
     */
    public static final int Sharpness = 41994;
    /**
     * See DeviceSettingDescription tag in the Exif standard.
     */
    public static final int DeviceSettingDescription = 41995;
    /**
     * See SubjectDistanceRange tag in the Exif standard.
     */
    public static final int SubjectDistanceRange = 41996;
    /**
     * See ImageUniqueID tag in the Exif standard.
     */
    public static final int ImageUniqueID = 42016;
    /**
     * See GPSVersionID tag in the Exif standard.
     */
    public static final int GPSVersionID = 0;
    /**
     * See GPSLatitudeRef tag in the Exif standard.
     */
    public static final int GPSLatitudeRef = 1;
    /**
     * See GPSLatitude tag in the Exif standard.
     */
    public static final int GPSLatitude = 2;
    /**
     * See GPSLongitudeRef tag in the Exif standard.
     */
    public static final int GPSLongitudeRef = 3;
    /**
     * See GPSLongitude tag in the Exif standard.
     */
    public static final int GPSLongitude = 4;
    /**
     * See GPSAltitudeRef tag in the Exif standard.
     */
    public static final int GPSAltitudeRef = 5;
    /**
     * See GPSAltitude tag in the Exif standard.
     */
    public static final int GPSAltitude = 6;
    /**
     * See GPSTimestamp tag in the Exif standard.
     */
    public static final int GPSTimestamp = 7;
    /**
     * See GPSSatellites tag in the Exif standard.
     */
    public static final int GPSSatellites = 8;
    /**
     * See GPSStatus tag in the Exif standard.
     */
    public static final int GPSStatus = 9;
    /**
     * See GPSMeasureMode tag in the Exif standard.
     */
    public static final int GPSMeasureMode = 10;
    /**
     * See GPSDOP tag in the Exif standard.
     */
    public static final int GPSDOP = 11;
    /**
     * See GPSSpeedRef tag in the Exif standard.
     */
    public static final int GPSSpeedRef = 12;
    /**
     * See GPSSpeed tag in the Exif standard.
     */
    public static final int GPSSpeed = 13;
    /**
     * See GPSTrackRef tag in the Exif standard.
     */
    public static final int GPSTrackRef = 14;
    /**
     * See GPSTrack tag in the Exif standard.
     */
    public static final int GPSTrack = 15;
    /**
     * See GPSImgDirectionRef tag in the Exif standard.
     */
    public static final int GPSImgDirectionRef = 16;
    /**
     * See GPSImgDirection tag in the Exif standard.
     */
    public static final int GPSImgDirection = 17;
    /**
     * See GPSMapDatum tag in the Exif standard.
     */
    public static final int GPSMapDatum = 18;
    /**
     * See GPSDestLatitudeRef tag in the Exif standard.
     */
    public static final int GPSDestLatitudeRef = 19;
    /**
     * See GPSDestLatitude tag in the Exif standard.
     */
    public static final int GPSDestLatitude = 20;
    /**
     * See GPSDestLongitudeRef tag in the Exif standard.
     */
    public static final int GPSDestLongitudeRef = 21;
    /**
     * See GPSDestLongitude tag in the Exif standard.
     */
    public static final int GPSDestLongitude = 22;
    /**
     * See GPSDestBearingRef tag in the Exif standard.
     */
    public static final int GPSDestBearingRef = 23;
    /**
     * See GPSDestBearing tag in the Exif standard.
     */
    public static final int GPSDestBearing = 24;
    /**
     * See GPSDestDistanceRef tag in the Exif standard.
     */
    public static final int GPSDestDistanceRef = 25;
    /**
     * See GPSDestDistance tag in the Exif standard.
     */
    public static final int GPSDestDistance = 26;
    /**
     * See GPSProcessingMethod tag in the Exif standard.
     */
    public static final int GPSProcessingMethod = 27;
    /**
     * See GPSAreaInformation tag in the Exif standard.
     */
    public static final int GPSAreaInformation = 28;
    /**
     * See GPSDateStamp tag in the Exif standard.
     */
    public static final int GPSDateStamp = 29;
    /**
     * See GPSDifferential tag in the Exif standard.
     */
    public static final int GPSDifferential = 30;
    /**
     * See StripOffsets tag in the Exif standard.
     */
    public static final int StripOffsets = 273;
    /**
     * See JPEGInterchangeFormat tag in the Exif standard.
     */
    public static final int JPEGInterchangeFormat = 513;
    /**
     * See JPEGInterchangeFormatLength tag in the Exif standard.
     */
    public static final int JPEGInterchangeFormatLength = 514;
    /**
     * See ExifIfdPointer tag in the Exif standard.
     */
    public static final int ExifIfdPointer = 34665;
    /**
     * See GPSIfdPointer tag in the Exif standard.
     */
    public static final int GPSIfdPointer = 34853;
    /**
     * TIFF tag 278. With StripOffsets (273) and StripByteCounts (279) it describes how strip-based
     * image data is laid out, so the three are used as a set.
     */
    public static final int RowsPerStrip = 278;
    /**
     * TIFF tag 279, holding one byte count per strip, matched by index with StripOffsets (273).
     */
    public static final int StripByteCounts = 279;
    /**
     * Exif tag 40962 for the valid image width. It sits in the Exif IFD and can differ from
     * ImageWidth (256) in the main IFD.
     */
    public static final int PixelXDimension = 40962;
    /**
     * Exif tag 40963, the height counterpart of PixelXDimension, likewise separate from
     * ImageLength (257).
     */
    public static final int PixelYDimension = 40963;
    /**
     * Exif tag 42240, the highest number in this class.
     */
    public static final int Gamma = 42240;
    /**
     * Exif tag 34864. In the Exif standard it tells which of tags 34865 to 34869 the
     * PhotographicSensitivity value (34855) corresponds to.
     */
    public static final int SensitivityType = 34864;
    /**
     * Tags 34865 to 34869 are consecutive and are read together with SensitivityType (34864).
     */
    public static final int StandardOutputSensitivity = 34865;
    public static final int RecommendedExposureIndex = 34866;
    /**
     * Exif tag 34867, distinct from PhotographicSensitivity (34855).
     */
    public static final int ISOSpeed = 34867;
    public static final int ISOSpeedLatitudeYYY = 34868;
    public static final int ISOSpeedLatitudeZZZ = 34869;
    /**
     * Tags 42032 to 42037 form one block for camera body and lens data; each number is unique
     * within it.
     */
    public static final int CameraOwnerName = 42032;
    public static final int BodySerialNumber = 42033;
    public static final int LensMake = 42035;
    public static final int LensModel = 42036;
    public static final int LensSerialNumber = 42037;
    /**
     * Numerically LensSpecification (42034) falls between BodySerialNumber (42033) and LensMake
     * (42035), although it is declared last.
     */
    public static final int LensSpecification = 42034;

    static {
        // Registers every constant's name and value with Enum under this class. Both lists are
        // kept by hand, so each public field needs an entry here with exactly the same name and
        // number, or the two disagree.
        Enum.register(new SimpleEnum(ExifProperties.class, Integer.class) {
            {
                // Values are passed as long literals while the fields are int; every number here
                // fits in 16 bits (0 to 65535, the largest being 42240), so nothing is lost.
                addConstant("ImageWidth", 256L);
                addConstant("ImageLength", 257L);
                addConstant("BitsPerSample", 258L);
                addConstant("Compression", 259L);
                addConstant("PhotometricInterpretation", 262L);
                addConstant("ImageDescription", 270L);
                addConstant("Make", 271L);
                addConstant("Model", 272L);
                addConstant("Orientation", 274L);
                addConstant("SamplesPerPixel", 277L);
                addConstant("XResolution", 282L);
                addConstant("YResolution", 283L);
                addConstant("PlanarConfiguration", 284L);
                addConstant("ResolutionUnit", 296L);
                addConstant("TransferFunction", 301L);
                addConstant("Software", 305L);
                addConstant("DateTime", 306L);
                addConstant("Artist", 315L);
                addConstant("WhitePoint", 318L);
                addConstant("PrimaryChromaticities", 319L);
                addConstant("YCbCrCoefficients", 529L);
                addConstant("YCbCrSubSampling", 530L);
                addConstant("YCbCrPositioning", 531L);
                addConstant("ReferenceBlackWhite", 532L);
                addConstant("Copyright", 33432L);
                addConstant("ExposureTime", 33434L);
                addConstant("FNumber", 33437L);
                addConstant("ExposureProgram", 34850L);
                addConstant("SpectralSensitivity", 34852L);
                addConstant("PhotographicSensitivity", 34855L);
                addConstant("OECF", 34856L);
                addConstant("ExifVersion", 36864L);
                addConstant("DateTimeOriginal", 36867L);
                addConstant("DateTimeDigitized", 36868L);
                addConstant("ComponentsConfiguration", 37121L);
                addConstant("CompressedBitsPerPixel", 37122L);
                addConstant("ShutterSpeedValue", 37377L);
                addConstant("ApertureValue", 37378L);
                addConstant("BrightnessValue", 37379L);
                addConstant("ExposureBiasValue", 37380L);
                addConstant("MaxApertureValue", 37381L);
                addConstant("SubjectDistance", 37382L);
                addConstant("MeteringMode", 37383L);
                addConstant("LightSource", 37384L);
                addConstant("Flash", 37385L);
                addConstant("FocalLength", 37386L);
                addConstant("SubjectArea", 37396L);
                addConstant("MakerNote", 37500L);
                addConstant("UserComment", 37510L);
                addConstant("SubsecTime", 37520L);
                addConstant("SubsecTimeOriginal", 37521L);
                addConstant("SubsecTimeDigitized", 37522L);
                addConstant("FlashpixVersion", 40960L);
                addConstant("ColorSpace", 40961L);
                addConstant("RelatedSoundFile", 40964L);
                addConstant("FlashEnergy", 41483L);
                addConstant("SpatialFrequencyResponse", 41484L);
                addConstant("FocalPlaneXResolution", 41486L);
                addConstant("FocalPlaneYResolution", 41487L);
                addConstant("FocalPlaneResolutionUnit", 41488L);
                addConstant("SubjectLocation", 41492L);
                addConstant("ExposureIndex", 41493L);
                addConstant("SensingMethod", 41495L);
                addConstant("FileSource", 41728L);
                addConstant("SceneType", 41729L);
                addConstant("CFAPattern", 41730L);
                addConstant("CustomRendered", 41985L);
                addConstant("ExposureMode", 41986L);
                addConstant("WhiteBalance", 41987L);
                addConstant("DigitalZoomRatio", 41988L);
                addConstant("FocalLengthIn35MmFilm", 41989L);
                addConstant("SceneCaptureType", 41990L);
                addConstant("GainControl", 41991L);
                addConstant("Contrast", 41992L);
                addConstant("Saturation", 41993L);
                addConstant("Sharpness", 41994L);
                addConstant("DeviceSettingDescription", 41995L);
                addConstant("SubjectDistanceRange", 41996L);
                addConstant("ImageUniqueID", 42016L);
                // GPS tag numbers restart at 0 because in the Exif standard they live in their own
                // GPS IFD, reached through GPSIfdPointer (34853); 2 means GPSLatitude only inside
                // that IFD. None of 0 to 30 collides with another value in this class, so a lookup
                // by number still finds one name.
                addConstant("GPSVersionID", 0L);
                addConstant("GPSLatitudeRef", 1L);
                addConstant("GPSLatitude", 2L);
                addConstant("GPSLongitudeRef", 3L);
                addConstant("GPSLongitude", 4L);
                addConstant("GPSAltitudeRef", 5L);
                addConstant("GPSAltitude", 6L);
                addConstant("GPSTimestamp", 7L);
                addConstant("GPSSatellites", 8L);
                addConstant("GPSStatus", 9L);
                addConstant("GPSMeasureMode", 10L);
                addConstant("GPSDOP", 11L);
                addConstant("GPSSpeedRef", 12L);
                addConstant("GPSSpeed", 13L);
                addConstant("GPSTrackRef", 14L);
                addConstant("GPSTrack", 15L);
                addConstant("GPSImgDirectionRef", 16L);
                addConstant("GPSImgDirection", 17L);
                addConstant("GPSMapDatum", 18L);
                addConstant("GPSDestLatitudeRef", 19L);
                addConstant("GPSDestLatitude", 20L);
                addConstant("GPSDestLongitudeRef", 21L);
                addConstant("GPSDestLongitude", 22L);
                addConstant("GPSDestBearingRef", 23L);
                addConstant("GPSDestBearing", 24L);
                addConstant("GPSDestDistanceRef", 25L);
                addConstant("GPSDestDistance", 26L);
                addConstant("GPSProcessingMethod", 27L);
                addConstant("GPSAreaInformation", 28L);
                addConstant("GPSDateStamp", 29L);
                addConstant("GPSDifferential", 30L);
                // Registration order is not numeric: 273 follows the GPS block and 42034 comes
                // last, so nothing should rely on this list being sorted.
                addConstant("StripOffsets", 273L);
                addConstant("JPEGInterchangeFormat", 513L);
                addConstant("JPEGInterchangeFormatLength", 514L);
                // ExifIfdPointer and GPSIfdPointer hold offsets to sub-IFDs rather than image
                // metadata, per the Exif standard.
                addConstant("ExifIfdPointer", 34665L);
                addConstant("GPSIfdPointer", 34853L);
                addConstant("RowsPerStrip", 278L);
                addConstant("StripByteCounts", 279L);
                addConstant("PixelXDimension", 40962L);
                addConstant("PixelYDimension", 40963L);
                addConstant("Gamma", 42240L);
                addConstant("SensitivityType", 34864L);
                addConstant("StandardOutputSensitivity", 34865L);
                addConstant("RecommendedExposureIndex", 34866L);
                addConstant("ISOSpeed", 34867L);
                addConstant("ISOSpeedLatitudeYYY", 34868L);
                addConstant("ISOSpeedLatitudeZZZ", 34869L);
                addConstant("CameraOwnerName", 42032L);
                addConstant("BodySerialNumber", 42033L);
                addConstant("LensMake", 42035L);
                addConstant("LensModel", 42036L);
                addConstant("LensSerialNumber", 42037L);
                // LensSpecification (42034) is registered after LensSerialNumber (42037), out of
                // numeric order, matching the order of its field.
                addConstant("LensSpecification", 42034L);
            }
        });
    }

    /**
     * Private so the class only holds constants and is never instantiated; the int fields are used
     * directly as tag numbers.
     */
    private ExifProperties() {
    }
}
