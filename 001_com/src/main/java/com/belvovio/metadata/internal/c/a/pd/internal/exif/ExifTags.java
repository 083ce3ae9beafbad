/*
 * Gathers named integer ids for TIFF and Exif metadata tags as int constants and registers the
 * same names and values with EnumBase. The registrar lists the fields again as name and long pairs
 * in the same order, including the block declared after the constructor. Its values must stay
 * equal to the field values, because the registrar copies numbers rather than reading the fields.
 * The static initializer runs the registration when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Acts as a constant holder only: it is final and has a private constructor, so it is never
 * instantiated or subclassed.
 */
public final class ExifTags extends EnumBase {

    /**
     * The ids from 256 to 532 form the first group and rise in numeric order up to
     * ReferenceBlackWhite.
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
    /**
     * ExifVersion starts the run of ids from 36864 up; SubjectArea at 37396 leaves a gap after
     * FocalLength at 37386.
     */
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
    /**
     * The ids from 40960 up skip 40962 and 40963 here; PixelXDimension and PixelYDimension take
     * those values further down.
     */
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
     * The GPS ids restart at 0 and run without gaps to 30. They collide with no other constant in
     * this class, so stores keyed by tag id alone keep them apart; for example, GPSVersionID 0 and
     * ImageWidth 256 map to different keys.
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
     * These three ids fall inside the 256 to 532 range above but are declared after the GPS block.
     * Their position in the source has no effect on their values.
     */
    public static final int StripOffsets = 273;
    public static final int JPEGInterchangeFormat = 513;
    public static final int JPEGInterchangeFormatLength = 514;

    /**
     * Blocks instances; the class is used only through its static fields.
     */
    private ExifTags() {}

    /**
     * From here the fields come in no single numeric order. Each value still has to appear, with
     * the same name and number, in the registrar.
     */
    public static final int ExifIfdPointer = 34665;
    public static final int GPSIfdPointer = 34853;
    /**
     * RowsPerStrip 278 and StripByteCounts 279 sit right after StripOffsets 273 in value, though
     * they are declared here.
     */
    public static final int RowsPerStrip = 278;
    public static final int StripByteCounts = 279;
    public static final int PixelXDimension = 40962;
    public static final int PixelYDimension = 40963;
    public static final int Gamma = 42240;
    /**
     * The sensitivity ids form the consecutive run 34864 to 34869.
     */
    public static final int SensitivityType = 34864;
    public static final int StandardOutputSensitivity = 34865;
    public static final int RecommendedExposureIndex = 34866;
    public static final int ISOSpeed = 34867;
    public static final int ISOSpeedLatitudeYYY = 34868;
    public static final int ISOSpeedLatitudeZZZ = 34869;
    /**
     * LensSpecification 42034 is declared after LensSerialNumber 42037. The registrar keeps the
     * same order, so the two lists can be compared line by line.
     */
    public static final int CameraOwnerName = 42032;
    public static final int BodySerialNumber = 42033;
    public static final int LensMake = 42035;
    public static final int LensModel = 42036;
    public static final int LensSerialNumber = 42037;
    public static final int LensSpecification = 42034;

    static {
        EnumBase.register(new ExifTags.TagRegistrar());
    }

    /**
     * Builder that describes ExifTags to EnumBase by listing each constant's name and value. It is
     * private and used only by the static initializer.
     */
    private static final class TagRegistrar extends EnumBase.EnumTypeBuilder {

        TagRegistrar() {
            // Declares ExifTags as the enum type and Integer as the type of its values, which
            // matches the int fields even though addConstant receives long literals.
            super(ExifTags.class, Integer.class);
            // Each name string matches a field name exactly, and each long matches that field's
            // int value: ImageWidth is 256 in both places.
            this.addConstant("ImageWidth", 256L);
            this.addConstant("ImageLength", 257L);
            this.addConstant("BitsPerSample", 258L);
            this.addConstant("Compression", 259L);
            this.addConstant("PhotometricInterpretation", 262L);
            this.addConstant("ImageDescription", 270L);
            this.addConstant("Make", 271L);
            this.addConstant("Model", 272L);
            this.addConstant("Orientation", 274L);
            this.addConstant("SamplesPerPixel", 277L);
            this.addConstant("XResolution", 282L);
            this.addConstant("YResolution", 283L);
            this.addConstant("PlanarConfiguration", 284L);
            this.addConstant("ResolutionUnit", 296L);
            this.addConstant("TransferFunction", 301L);
            this.addConstant("Software", 305L);
            this.addConstant("DateTime", 306L);
            this.addConstant("Artist", 315L);
            this.addConstant("WhitePoint", 318L);
            this.addConstant("PrimaryChromaticities", 319L);
            this.addConstant("YCbCrCoefficients", 529L);
            this.addConstant("YCbCrSubSampling", 530L);
            this.addConstant("YCbCrPositioning", 531L);
            this.addConstant("ReferenceBlackWhite", 532L);
            this.addConstant("Copyright", 33432L);
            this.addConstant("ExposureTime", 33434L);
            this.addConstant("FNumber", 33437L);
            this.addConstant("ExposureProgram", 34850L);
            this.addConstant("SpectralSensitivity", 34852L);
            this.addConstant("PhotographicSensitivity", 34855L);
            this.addConstant("OECF", 34856L);
            this.addConstant("ExifVersion", 36864L);
            this.addConstant("DateTimeOriginal", 36867L);
            this.addConstant("DateTimeDigitized", 36868L);
            this.addConstant("ComponentsConfiguration", 37121L);
            this.addConstant("CompressedBitsPerPixel", 37122L);
            this.addConstant("ShutterSpeedValue", 37377L);
            this.addConstant("ApertureValue", 37378L);
            this.addConstant("BrightnessValue", 37379L);
            this.addConstant("ExposureBiasValue", 37380L);
            this.addConstant("MaxApertureValue", 37381L);
            this.addConstant("SubjectDistance", 37382L);
            this.addConstant("MeteringMode", 37383L);
            this.addConstant("LightSource", 37384L);
            this.addConstant("Flash", 37385L);
            this.addConstant("FocalLength", 37386L);
            this.addConstant("SubjectArea", 37396L);
            this.addConstant("MakerNote", 37500L);
            this.addConstant("UserComment", 37510L);
            this.addConstant("SubsecTime", 37520L);
            this.addConstant("SubsecTimeOriginal", 37521L);
            this.addConstant("SubsecTimeDigitized", 37522L);
            this.addConstant("FlashpixVersion", 40960L);
            this.addConstant("ColorSpace", 40961L);
            this.addConstant("RelatedSoundFile", 40964L);
            this.addConstant("FlashEnergy", 41483L);
            this.addConstant("SpatialFrequencyResponse", 41484L);
            this.addConstant("FocalPlaneXResolution", 41486L);
            this.addConstant("FocalPlaneYResolution", 41487L);
            this.addConstant("FocalPlaneResolutionUnit", 41488L);
            this.addConstant("SubjectLocation", 41492L);
            this.addConstant("ExposureIndex", 41493L);
            this.addConstant("SensingMethod", 41495L);
            this.addConstant("FileSource", 41728L);
            this.addConstant("SceneType", 41729L);
            this.addConstant("CFAPattern", 41730L);
            this.addConstant("CustomRendered", 41985L);
            this.addConstant("ExposureMode", 41986L);
            this.addConstant("WhiteBalance", 41987L);
            this.addConstant("DigitalZoomRatio", 41988L);
            this.addConstant("FocalLengthIn35MmFilm", 41989L);
            this.addConstant("SceneCaptureType", 41990L);
            this.addConstant("GainControl", 41991L);
            this.addConstant("Contrast", 41992L);
            this.addConstant("Saturation", 41993L);
            this.addConstant("Sharpness", 41994L);
            this.addConstant("DeviceSettingDescription", 41995L);
            this.addConstant("SubjectDistanceRange", 41996L);
            this.addConstant("ImageUniqueID", 42016L);
            // The GPS entries keep the 0 to 30 run in the same order as the fields.
            this.addConstant("GPSVersionID", 0L);
            this.addConstant("GPSLatitudeRef", 1L);
            this.addConstant("GPSLatitude", 2L);
            this.addConstant("GPSLongitudeRef", 3L);
            this.addConstant("GPSLongitude", 4L);
            this.addConstant("GPSAltitudeRef", 5L);
            this.addConstant("GPSAltitude", 6L);
            this.addConstant("GPSTimestamp", 7L);
            this.addConstant("GPSSatellites", 8L);
            this.addConstant("GPSStatus", 9L);
            this.addConstant("GPSMeasureMode", 10L);
            this.addConstant("GPSDOP", 11L);
            this.addConstant("GPSSpeedRef", 12L);
            this.addConstant("GPSSpeed", 13L);
            this.addConstant("GPSTrackRef", 14L);
            this.addConstant("GPSTrack", 15L);
            this.addConstant("GPSImgDirectionRef", 16L);
            this.addConstant("GPSImgDirection", 17L);
            this.addConstant("GPSMapDatum", 18L);
            this.addConstant("GPSDestLatitudeRef", 19L);
            this.addConstant("GPSDestLatitude", 20L);
            this.addConstant("GPSDestLongitudeRef", 21L);
            this.addConstant("GPSDestLongitude", 22L);
            this.addConstant("GPSDestBearingRef", 23L);
            this.addConstant("GPSDestBearing", 24L);
            this.addConstant("GPSDestDistanceRef", 25L);
            this.addConstant("GPSDestDistance", 26L);
            this.addConstant("GPSProcessingMethod", 27L);
            this.addConstant("GPSAreaInformation", 28L);
            this.addConstant("GPSDateStamp", 29L);
            this.addConstant("GPSDifferential", 30L);
            // Same out-of-order position as in the field list: StripOffsets and the two JPEG ids
            // follow the GPS block.
            this.addConstant("StripOffsets", 273L);
            this.addConstant("JPEGInterchangeFormat", 513L);
            this.addConstant("JPEGInterchangeFormatLength", 514L);
            // This block mirrors the fields declared after the private constructor, in the same
            // order.
            this.addConstant("ExifIfdPointer", 34665L);
            this.addConstant("GPSIfdPointer", 34853L);
            this.addConstant("RowsPerStrip", 278L);
            this.addConstant("StripByteCounts", 279L);
            this.addConstant("PixelXDimension", 40962L);
            this.addConstant("PixelYDimension", 40963L);
            this.addConstant("Gamma", 42240L);
            this.addConstant("SensitivityType", 34864L);
            this.addConstant("StandardOutputSensitivity", 34865L);
            this.addConstant("RecommendedExposureIndex", 34866L);
            this.addConstant("ISOSpeed", 34867L);
            this.addConstant("ISOSpeedLatitudeYYY", 34868L);
            this.addConstant("ISOSpeedLatitudeZZZ", 34869L);
            this.addConstant("CameraOwnerName", 42032L);
            this.addConstant("BodySerialNumber", 42033L);
            this.addConstant("LensMake", 42035L);
            this.addConstant("LensModel", 42036L);
            this.addConstant("LensSerialNumber", 42037L);
            // The last entry. A field added above without a matching addConstant line here is left
            // out of the registration.
            this.addConstant("LensSpecification", 42034L);
        }
    }
}
