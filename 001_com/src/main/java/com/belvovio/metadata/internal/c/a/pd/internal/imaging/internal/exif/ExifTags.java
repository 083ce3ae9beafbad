/*
 * Defines the numeric tag codes used by ExifDirectory and registers each one with EnumBase under a
 * display name. The fields are int compile-time constants in blocks: an ascending run from 0x100
 * to 0xa420, a GPS-named run from 0x0000 to 0x001e, then further constants declared out of numeric
 * order. The static block repeats each value with a name through an EnumTypeBuilder. A tag added
 * only as a field is therefore not passed to EnumBase until it also gets an addConstant line.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * Final with a private constructor, so it serves only as a holder for the int codes plus the
 * registration in its static block. Each field is a constant variable, so a read such as
 * ExifTags.ARTIST in ExifDirectory is inlined at compile time. That read does not initialize this
 * class or run the registration.
 */
public final class ExifTags extends EnumBase {
    /**
     * Type: {@code long}
     */
    public final static int IMAGE_WIDTH = 0x100;
    /**
     * Type: {@code long}
     */
    public final static int IMAGE_LENGTH = 0x101;
    /**
     * Type: {@code int[]}
     */
    public final static int BITS_PER_SAMPLE = 0x102;
    /**
     * Type: {@code int}
     */
    public final static int COMPRESSION = 0x103;
    /**
     * Type: {@code int}
     */
    public final static int PHOTOMETRIC_INTERPRETATION = 0x106;
    /**
     * Type: {@code String}
     */
    public final static int IMAGE_DESCRIPTION = 0x10e;
    /**
     * Type: {@code String}
     */
    public final static int MAKE = 0x10f;
    /**
     * Type: {@code String}
     */
    public final static int MODEL = 0x110;
    /**
     * Type: {@code int}
     */
    public final static int ORIENTATION = 0x112;
    /**
     * Type: {@code int}
     */
    public final static int SAMPLES_PER_PIXEL = 0x115;
    /**
     * Type: {@code Rational}
     */
    public final static int X_RESOLUTION = 0x11a;
    /**
     * Type: {@code Rational}
     */
    public final static int Y_RESOLUTION = 0x11b;
    /**
     * Type: {@code int}
     */
    public final static int PLANAR_CONFIGURATION = 0x11c;
    /**
     * Type: {@code int}
     */
    public final static int RESOLUTION_UNIT = 0x128;
    /**
     * Type: {@code int[]}
     */
    public final static int TRANSFER_FUNCTION = 0x12d;
    /**
     * Type: {@code String}
     */
    public final static int SOFTWARE = 0x131;
    /**
     * Type: {@code String}
     */
    public final static int DATE_TIME = 0x132;
    /**
     * Type: {@code String}
     */
    public final static int ARTIST = 0x13b;
    /**
     * Unlike the constants around it, this one has no Type note and no get/set pair in
     * ExifDirectory.
     */
    public final static int WHITE_POINT = 0x13e;
    /**
     * Type: {@code Rational[]}
     */
    public final static int PRIMARY_CHROMATICITIES = 0x13f;
    /**
     * Type: {@code Rational[]}
     */
    public final static int YCBCR_COEFFICIENTS = 0x211;
    /**
     * Type: {@code int[]}
     */
    public final static int YCBCR_SUB_SAMPLING = 0x212;
    /**
     * Type: {@code int}
     */
    public final static int YCBCR_POSITIONING = 0x213;
    /**
     * Type: {@code Rational[]}
     */
    public final static int REFERENCE_BLACK_WHITE = 0x214;

    /**
     * Type: {@code String}
     */
    public final static int COPYRIGHT = 0x8298;

    public final static int EXPOSURE_TIME = 0x829a;
    public final static int F_NUMBER = 0x829d;
    public final static int EXPOSURE_PROGRAM = 0x8822;
    public final static int SPECTRAL_SENSITIVITY = 0x8824;
    public final static int PHOTOGRAPHIC_SENSITIVITY = 0x8827;
    public final static int TAG_34856 = 0x8828;
    /**
     * Type: {@code byte[]}
     */
    public final static int EXIF_VERSION = 0x9000;
    /**
     * EXIF_VERSION just above, COMPONENTS_CONFIGURATION below and COLOR_SPACE further down are the
     * three tags that ExifDirectory.addDefaultTags adds to the Exif list when hasEntry reports
     * them absent.
     */
    public final static int DATE_TIME_ORIGINAL = 0x9003;
    public final static int DATE_TIME_DIGITIZED = 0x9004;
    /**
     * Type: {@code byte[]}
     */
    public final static int COMPONENTS_CONFIGURATION = 0x9101;
    public final static int COMPRESSED_BITS_PER_PIXEL = 0x9102;
    public final static int SHUTTER_SPEED_VALUE = 0x9201;
    public final static int APERTURE_VALUE = 0x9202;
    public final static int BRIGHTNESS_VALUE = 0x9203;
    public final static int EXPOSURE_BIAS_VALUE = 0x9204;
    public final static int MAX_APERTURE_VALUE = 0x9205;
    public final static int SUBJECT_DISTANCE = 0x9206;
    public final static int METERING_MODE = 0x9207;
    public final static int LIGHT_SOURCE = 0x9208;
    public final static int FLASH = 0x9209;
    public final static int FOCAL_LENGTH = 0x920a;
    public final static int SUBJECT_AREA = 0x9214;
    public final static int MAKER_NOTE = 0x927c;
    public final static int USER_COMMENT = 0x9286;
    public final static int SUBSEC_TIME = 0x9290;
    public final static int SUBSEC_TIME_ORIGINAL = 0x9291;
    public final static int SUBSEC_TIME_DIGITIZED = 0x9292;
    /**
     * FLASHPIX_VERSION at 0xa000 starts the 0xa0xx values, and COLOR_SPACE follows at 0xa001. The
     * constants that fill 0xa002 and 0xa003 are declared much further down, so neighbouring values
     * are not always neighbouring fields.
     */
    public final static int FLASHPIX_VERSION = 0xa000;
    /**
     * Type: {@code int}
     */
    public final static int COLOR_SPACE = 0xa001;
    /**
     * Takes 0xa004, the value right after PIXEL_Y_DIMENSION, which is declared further down.
     */
    public final static int RELATED_SOUND_FILE = 0xa004;
    public final static int FLASH_ENERGY = 0xa20b;
    public final static int SPATIAL_FREQUENCY_RESPONSE = 0xa20c;
    public final static int FOCAL_PLANE_X_RESOLUTION = 0xa20e;
    public final static int FOCAL_PLANE_Y_RESOLUTION = 0xa20f;
    public final static int FOCAL_PLANE_RESOLUTION_UNIT = 0xa210;
    public final static int SUBJECT_LOCATION = 0xa214;
    public final static int EXPOSURE_INDEX = 0xa215;
    public final static int SENSING_METHOD = 0xa217;
    public final static int FILE_SOURCE = 0xa300;
    public final static int SCENE_TYPE = 0xa301;
    public final static int CFA_PATTERN = 0xa302;
    /**
     * The run from 0xa401 to 0xa40c is contiguous, with one constant for each of its twelve
     * values.
     */
    public final static int CUSTOM_RENDERED = 0xa401;
    public final static int EXPOSURE_MODE = 0xa402;
    public final static int WHITE_BALANCE = 0xa403;
    public final static int DIGITAL_ZOOM_RATIO = 0xa404;
    public final static int FOCAL_LENGTH_IN_35MM_FILM = 0xa405;
    public final static int SCENE_CAPTURE_TYPE = 0xa406;
    public final static int GAIN_CONTROL = 0xa407;
    public final static int CONTRAST = 0xa408;
    public final static int SATURATION = 0xa409;
    public final static int SHARPNESS = 0xa40a;
    public final static int DEVICE_SETTING_DESCRIPTION = 0xa40b;
    public final static int SUBJECT_DISTANCE_RANGE = 0xa40c;
    /**
     * Ends the ascending block, although the camera and lens constants at 0xa430 to 0xa435 are
     * larger in value and declared at the end.
     */
    public final static int IMAGE_UNIQUE_ID = 0xa420;

    /**
     * The GPS-named values use 0x0000 to 0x001e, below the smallest other constant (IMAGE_WIDTH,
     * 0x100), so within this class none of them equals a non-GPS code. GPS_VERSION_ID is 0, the
     * same as an unset int field, so a zero tag variable cannot tell the two apart.
     */
    public final static int GPS_VERSION_ID = 0x0000;
    public final static int GPS_LATITUDE_REF = 0x0001;
    public final static int GPS_LATITUDE = 0x0002;
    public final static int GPS_LONGITUDE_REF = 0x0003;
    public final static int GPS_LONGITUDE = 0x0004;
    public final static int GPS_ALTITUDE_REF = 0x0005;
    public final static int GPS_ALTITUDE = 0x0006;
    public final static int GPS_TIMESTAMP = 0x0007;
    public final static int GPS_SATELLITES = 0x0008;
    public final static int GPS_STATUS = 0x0009;
    public final static int GPS_MEASURE_MODE = 0x000a;
    public final static int GPS_TAG_11 = 0x000b;
    public final static int GPS_SPEED_REF = 0x000c;
    public final static int GPS_SPEED = 0x000d;
    public final static int GPS_TRACK_REF = 0x000e;
    public final static int GPS_TRACK = 0x000f;
    public final static int GPS_IMG_DIRECTION_REF = 0x0010;
    public final static int GPS_IMG_DIRECTION = 0x0011;
    public final static int GPS_MAP_DATUM = 0x0012;
    public final static int GPS_DEST_LATITUDE_REF = 0x0013;
    public final static int GPS_DEST_LATITUDE = 0x0014;
    public final static int GPS_DEST_LONGITUDE_REF = 0x0015;
    public final static int GPS_DEST_LONGITUDE = 0x0016;
    public final static int GPS_DEST_BEARING_REF = 0x0017;
    public final static int GPS_DEST_BEARING = 0x0018;
    public final static int GPS_DEST_DISTANCE_REF = 0x0019;
    public final static int GPS_DEST_DISTANCE = 0x001a;
    public final static int GPS_PROCESSING_METHOD = 0x001b;
    public final static int GPS_AREA_INFORMATION = 0x001c;
    public final static int GPS_DATE_STAMP = 0x001d;
    /**
     * Closes the GPS run; each value from 0x0000 to 0x001e has exactly one constant.
     */
    public final static int GPS_DIFFERENTIAL = 0x001e;

    /**
     * From here on constants are declared out of numeric order: STRIP_OFFSETS (0x0111) lies
     * between MODEL (0x110) and ORIENTATION (0x112) in value. ExifDirectory.toBytes fills the JPEG
     * pair below with the image offset and length.
     */
    public final static int STRIP_OFFSETS = 0x0111;
    /**
     * Type: {@code long}
     */
    public final static int JPEG_INTERCHANGE_FORMAT = 0x0201;
    /**
     * Type: {@code long}
     */
    public final static int JPEG_INTERCHANGE_FORMAT_LENGTH = 0x0202;

    /**
     * The (int) casts here change nothing: each literal already fits in an int, and the expression
     * stays a compile-time constant.
     */
    public final static int EXIF_IFD_POINTER = (int) 0x8769;

    public final static int TAG_34853 = (int) 0x8825;

    /**
     * These two (0x0116, 0x0117) follow SAMPLES_PER_PIXEL (0x115) in value, while STRIP_OFFSETS is
     * declared apart from them above.
     */
    public final static int ROWS_PER_STRIP = (int) 0x0116;
    public final static int STRIP_BYTE_COUNTS = (int) 0x0117;

    public final static int PIXEL_X_DIMENSION = (int) 0xa002;
    public final static int PIXEL_Y_DIMENSION = (int) 0xa003;

    /**
     * GAMMA, 0xa500, is the largest value in the class.
     */
    public final static int GAMMA = (int) 0xa500;

    /**
     * 0x8830 to 0x8835 continue after the 0x8828 constant declared in the earlier block.
     */
    public final static int SENSITIVITY_TYPE = (int) 0x8830;
    public final static int STANDARD_OUTPUT_SENSITIVITY = (int) 0x8831;
    public final static int RECOMMENDED_EXPOSURE_INDEX = (int) 0x8832;
    public final static int ISO_SPEED = (int) 0x8833;
    public final static int ISO_SPEED_LATITUDE_YYY = (int) 0x8834;
    public final static int ISO_SPEED_LATITUDE_ZZZ = (int) 0x8835;

    /**
     * LENS_SPECIFICATION (0xa432) is declared last although its value falls between
     * BODY_SERIAL_NUMBER and LENS_MAKE; the registration below keeps the same order.
     */
    public final static int CAMERA_OWNER_NAME = (int) 0xa430;
    public final static int BODY_SERIAL_NUMBER = (int) 0xa431;
    public final static int LENS_MAKE = (int) 0xa433;
    public final static int LENS_MODEL = (int) 0xa434;
    public final static int LENS_SERIAL_NUMBER = (int) 0xa435;
    public final static int LENS_SPECIFICATION = (int) 0xa432;

    static {
        // Runs once, when the class is initialized. The anonymous EnumTypeBuilder subclass fills
        // itself in its instance initializer, so all constants are added before EnumBase.register
        // receives it. Each addConstant pairs a name with a long literal, although the builder is
        // declared with Integer.class.
        EnumBase.register(new EnumTypeBuilder(ExifTags.class, Integer.class) {
            {
                // Entries follow the field declarations in the same order and with the same
                // values. Most names are CamelCase forms of the field names, e.g.
                // FOCAL_LENGTH_IN_35MM_FILM becomes FocalLengthIn35MmFilm.
                addConstant("ImageWidth", 0x100L);
                addConstant("ImageLength", 0x101L);
                addConstant("BitsPerSample", 0x102L);
                addConstant("Compression", 0x103L);
                addConstant("PhotometricInterpretation", 0x106L);
                addConstant("ImageDescription", 0x10eL);
                addConstant("Make", 0x10fL);
                addConstant("Model", 0x110L);
                addConstant("Orientation", 0x112L);
                addConstant("SamplesPerPixel", 0x115L);
                addConstant("XResolution", 0x11aL);
                addConstant("YResolution", 0x11bL);
                addConstant("PlanarConfiguration", 0x11cL);
                addConstant("ResolutionUnit", 0x128L);
                addConstant("TransferFunction", 0x12dL);
                addConstant("Software", 0x131L);
                addConstant("DateTime", 0x132L);
                addConstant("Artist", 0x13bL);
                addConstant("WhitePoint", 0x13eL);
                addConstant("PrimaryChromaticities", 0x13fL);
                addConstant("YCbCrCoefficients", 0x211L);
                addConstant("YCbCrSubSampling", 0x212L);
                addConstant("YCbCrPositioning", 0x213L);
                addConstant("ReferenceBlackWhite", 0x214L);
                // Ends the ascending run from ImageWidth at 0x8298; the entries after it continue
                // upward from 0x829a.
                addConstant("Copyright", 0x8298L);
                addConstant("ExposureTime", 0x829aL);
                addConstant("FNumber", 0x829dL);
                addConstant("ExposureProgram", 0x8822L);
                addConstant("SpectralSensitivity", 0x8824L);
                addConstant("PhotographicSensitivity", 0x8827L);
                addConstant("", 0x8828L);
                addConstant("ExifVersion", 0x9000L);
                addConstant("DateTimeOriginal", 0x9003L);
                addConstant("DateTimeDigitized", 0x9004L);
                addConstant("ComponentsConfiguration", 0x9101L);
                addConstant("CompressedBitsPerPixel", 0x9102L);
                addConstant("ShutterSpeedValue", 0x9201L);
                addConstant("ApertureValue", 0x9202L);
                addConstant("BrightnessValue", 0x9203L);
                addConstant("ExposureBiasValue", 0x9204L);
                addConstant("MaxApertureValue", 0x9205L);
                addConstant("SubjectDistance", 0x9206L);
                addConstant("MeteringMode", 0x9207L);
                addConstant("LightSource", 0x9208L);
                addConstant("Flash", 0x9209L);
                addConstant("FocalLength", 0x920aL);
                addConstant("SubjectArea", 0x9214L);
                addConstant("MakerNote", 0x927cL);
                addConstant("UserComment", 0x9286L);
                addConstant("SubsecTime", 0x9290L);
                addConstant("SubsecTimeOriginal", 0x9291L);
                addConstant("SubsecTimeDigitized", 0x9292L);
                addConstant("FlashpixVersion", 0xa000L);
                addConstant("ColorSpace", 0xa001L);
                addConstant("RelatedSoundFile", 0xa004L);
                addConstant("FlashEnergy", 0xa20bL);
                addConstant("SpatialFrequencyResponse", 0xa20cL);
                addConstant("FocalPlaneXResolution", 0xa20eL);
                addConstant("FocalPlaneYResolution", 0xa20fL);
                addConstant("FocalPlaneResolutionUnit", 0xa210L);
                addConstant("SubjectLocation", 0xa214L);
                addConstant("ExposureIndex", 0xa215L);
                addConstant("SensingMethod", 0xa217L);
                addConstant("FileSource", 0xa300L);
                addConstant("SceneType", 0xa301L);
                addConstant("CFAPattern", 0xa302L);
                addConstant("CustomRendered", 0xa401L);
                addConstant("ExposureMode", 0xa402L);
                addConstant("WhiteBalance", 0xa403L);
                addConstant("DigitalZoomRatio", 0xa404L);
                addConstant("FocalLengthIn35MmFilm", 0xa405L);
                addConstant("SceneCaptureType", 0xa406L);
                addConstant("GainControl", 0xa407L);
                addConstant("Contrast", 0xa408L);
                addConstant("Saturation", 0xa409L);
                addConstant("Sharpness", 0xa40aL);
                addConstant("DeviceSettingDescription", 0xa40bL);
                addConstant("SubjectDistanceRange", 0xa40cL);
                addConstant("ImageUniqueID", 0xa420L);
                // The GPS-named codes are registered from here as one run, from 0x0000 up to
                // 0x001e.
                addConstant("", 0x0000L);
                addConstant("GPSLatitudeRef", 0x0001L);
                addConstant("GPSLatitude", 0x0002L);
                addConstant("GPSLongitudeRef", 0x0003L);
                addConstant("GPSLongitude", 0x0004L);
                addConstant("GPSAltitudeRef", 0x0005L);
                addConstant("GPSAltitude", 0x0006L);
                addConstant("GPSTimestamp", 0x0007L);
                addConstant("GPSSatellites", 0x0008L);
                addConstant("GPSStatus", 0x0009L);
                addConstant("GPSMeasureMode", 0x000aL);
                addConstant("", 0x000bL);
                addConstant("GPSSpeedRef", 0x000cL);
                addConstant("GPSSpeed", 0x000dL);
                addConstant("GPSTrackRef", 0x000eL);
                addConstant("GPSTrack", 0x000fL);
                addConstant("GPSImgDirectionRef", 0x0010L);
                addConstant("GPSImgDirection", 0x0011L);
                addConstant("GPSMapDatum", 0x0012L);
                addConstant("GPSDestLatitudeRef", 0x0013L);
                addConstant("GPSDestLatitude", 0x0014L);
                addConstant("GPSDestLongitudeRef", 0x0015L);
                addConstant("GPSDestLongitude", 0x0016L);
                addConstant("GPSDestBearingRef", 0x0017L);
                addConstant("GPSDestBearing", 0x0018L);
                addConstant("GPSDestDistanceRef", 0x0019L);
                addConstant("GPSDestDistance", 0x001aL);
                addConstant("GPSProcessingMethod", 0x001bL);
                addConstant("GPSAreaInformation", 0x001cL);
                addConstant("GPSDateStamp", 0x001dL);
                addConstant("GPSDifferential", 0x001eL);
                // From here the registration follows the out-of-order tail of the field list, so
                // values jump between ranges, e.g. 0x0202 is followed by 0x8769 and then 0x8825.
                addConstant("StripOffsets", 0x0111L);
                addConstant("JPEGInterchangeFormat", 0x0201L);
                addConstant("JPEGInterchangeFormatLength", 0x0202L);
                addConstant("ExifIfdPointer", 0x8769L);
                addConstant("", 0x8825L);
                addConstant("RowsPerStrip", 0x0116L);
                addConstant("StripByteCounts", 0x0117L);
                addConstant("PixelXDimension", 0xa002L);
                addConstant("PixelYDimension", 0xa003L);
                addConstant("Gamma", 0xa500L);
                addConstant("SensitivityType", 0x8830L);
                addConstant("StandardOutputSensitivity", 0x8831L);
                addConstant("RecommendedExposureIndex", 0x8832L);
                addConstant("ISOSpeed", 0x8833L);
                addConstant("ISOSpeedLatitudeYYY", 0x8834L);
                addConstant("ISOSpeedLatitudeZZZ", 0x8835L);
                addConstant("CameraOwnerName", 0xa430L);
                addConstant("BodySerialNumber", 0xa431L);
                addConstant("LensMake", 0xa433L);
                addConstant("LensModel", 0xa434L);
                addConstant("LensSerialNumber", 0xa435L);
                // A new tag needs both a field above and an addConstant line here; nothing in the
                // code ties the two together.
                addConstant("LensSpecification", 0xa432L);
            }
        });
    }

    /**
     * Never called inside the class, so code outside it cannot create an instance and reaches the
     * codes only as static fields.
     */
    private ExifTags() {
    }
}
