/*
 * Defines the integer tag numbers for TIFF, EXIF and GPS directory entries as compile-time
 * constants. A static initializer registers each number with a display name through EnumUtils, so
 * the values can be handled as a named enumeration. ExifIfd passes these numbers, cast to int, to
 * its base-class getters and setters and builds IfdEntry objects from them when serializing. The
 * directory an entry is written to is chosen there, not by the constant. Every declared constant
 * has one matching addValue call, and no two constants here share a value.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.exif;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/**
 * The Exif tags.
 */
public final class ExifTags extends EnumUtils {
    /**
     * These are compile-time int constants, so a reference such as ExifTags.IMAGE_WIDTH is inlined
     * into the caller. Reading one therefore does not initialize this class and does not run the
     * registration block below; only some other use of the class does.
     */
    public static final int IMAGE_WIDTH = 0x100;
    public static final int IMAGE_LENGTH = 0x101;
    /**
     * ExifIfd reads this tag with getIntArray, so one value is kept per sample rather than a
     * single number.
     */
    public static final int BITS_PER_SAMPLE = 0x102;
    /**
     * ExifIfd.getCompression returns 0 when this tag is absent, while the thumbnail directory
     * built in serialize always sets it to 6 on its own entry.
     */
    public static final int COMPRESSION = 0x103;
    public static final int PHOTOMETRIC_INTERPRETATION = 0x106;

    /**
     * Hex literals appear with and without a leading zero; 0x010E and 0x10E are the same int, so
     * only the numeric value matters to callers and to registration.
     */
    public static final int IMAGE_DESCRIPTION = 0x010E;
    public static final int MAKE = 0x010F;
    public static final int MODEL = 0x0110;
    /**
     * ExifIfd.getOrientation falls back to 1 when the tag is missing and passes the result through
     * Arithmetic.toInt.
     */
    public static final int ORIENTATION = 0x0112;
    public static final int SAMPLES_PER_PIXEL = 0x0115;
    /**
     * When no X resolution is set, ExifIfd.addDefaultEntries adds a rational of 96 to the TIFF
     * list. The thumbnail directory in serialize writes 72/1 under this same number.
     */
    public static final int X_RESOLUTION = 0x011A;
    public static final int Y_RESOLUTION = 0x011B;
    public static final int PLANAR_CONFIGURATION = 0x011C;
    /**
     * The default of 2 appears in two places in ExifIfd, the getter fallback and
     * addDefaultEntries, so changing one without the other makes reads and writes disagree.
     */
    public static final int RESOLUTION_UNIT = 0x0128;
    public static final int TRANSFER_FUNCTION = 0x012D;
    public static final int SOFTWARE = 0x0131;
    public static final int DATE_TIME = 0x0132;
    public static final int ARTIST = 0x013B;
    public static final int WHITE_POINT = 0x13E;
    public static final int PRIMARY_CHROMATICITIES = 0x013F;
    public static final int YCBCR_COEFFICIENTS = 0x0211;
    public static final int YCBCR_SUB_SAMPLING = 0x0212;
    /**
     * Defaults to 1 both in ExifIfd.getYCbCrPositioning and in the entry addDefaultEntries adds to
     * the TIFF list.
     */
    public static final int YCBCR_POSITIONING = 0x0213;
    public static final int REFERENCE_BLACK_WHITE = 0x0214;
    public static final int COPYRIGHT = 0x8298;
    /**
     * ExifIfd has no typed accessor for any tag in this block from 0x829A onward. It uses only
     * EXIF_VERSION, COMPONENTS_CONFIGURATION and COLOR_SPACE from it, as defaults in
     * addDefaultEntries.
     */
    public static final int EXPOSURE_TIME = 0x829A;
    public static final int F_NUMBER = 0x829D;
    public static final int EXPOSURE_PROGRAM = 0x8822;
    public static final int SPECTRAL_SENSITIVITY = 0x8824;
    public static final int PHOTOGRAPHIC_SENSITIVITY = 0x8827;
    public static final int TAG_34856 = 0x8828;
    /**
     * If absent, addDefaultEntries adds this tag to the EXIF list, not the TIFF list, as an
     * undefined-type entry holding an empty byte array.
     */
    public static final int EXIF_VERSION = 0x9000;
    public static final int DATE_TIME_ORIGINAL = 0x9003;
    public static final int DATE_TIME_DIGITIZED = 0x9004;
    /**
     * Like EXIF_VERSION, a missing value is filled with an empty undefined-type entry in the EXIF
     * list during serialize.
     */
    public static final int COMPONENTS_CONFIGURATION = 0x9101;
    public static final int COMPRESSED_BITS_PER_PIXEL = 0x9102;
    public static final int SHUTTER_SPEED_VALUE = 0x9201;
    public static final int APERTURE_VALUE = 0x9202;
    public static final int BRIGHTNESS_VALUE = 0x9203;
    public static final int EXPOSURE_BIAS_VALUE = 0x9204;
    public static final int MAX_APERTURE_VALUE = 0x9205;
    public static final int SUBJECT_DISTANCE = 0x9206;
    public static final int METERING_MODE = 0x9207;
    public static final int LIGHT_SOURCE = 0x9208;
    public static final int FLASH = 0x9209;
    public static final int FOCAL_LENGTH = 0x920A;
    public static final int SUBJECT_AREA = 0x9214;
    public static final int MAKER_NOTE = 0x927C;
    public static final int USER_COMMENT = 0x9286;
    public static final int SUBSEC_TIME = 0x9290;
    public static final int SUBSEC_TIME_ORIGINAL = 0x9291;
    public static final int SUBSEC_TIME_DIGITIZED = 0x9292;
    public static final int FLASHPIX_VERSION = 0xA000;
    /**
     * When unset, serialize adds a short entry with value 1 to the EXIF list through
     * addDefaultEntries.
     */
    public static final int COLOR_SPACE = 0xA001;
    public static final int RELATED_SOUND_FILE = 0xA004;
    public static final int FLASH_ENERGY = 0xA20B;
    public static final int SPATIAL_FREQUENCY_RESPONSE = 0xA20C;
    public static final int FOCAL_PLANE_X_RESOLUTION = 0xA20E;
    public static final int FOCAL_PLANE_Y_RESOLUTION = 0xA20F;
    public static final int FOCAL_PLANE_RESOLUTION_UNIT = 0xA210;
    public static final int SUBJECT_LOCATION = 0xA214;
    public static final int EXPOSURE_INDEX = 0xA215;
    public static final int SENSING_METHOD = 0xA217;
    public static final int FILE_SOURCE = 0xA300;
    public static final int SCENE_TYPE = 0xA301;
    public static final int CFA_PATTERN = 0xA302;
    public static final int CUSTOM_RENDERED = 0xA401;
    public static final int EXPOSURE_MODE = 0xA402;
    public static final int WHITE_BALANCE = 0xA403;
    public static final int DIGITAL_ZOOM_RATIO = 0xA404;
    public static final int FOCAL_LENGTH_IN_35MM_FILM = 0xA405;
    public static final int SCENE_CAPTURE_TYPE = 0xA406;
    public static final int GAIN_CONTROL = 0xA407;
    public static final int CONTRAST = 0xA408;
    public static final int SATURATION = 0xA409;
    public static final int SHARPNESS = 0xA40A;
    public static final int DEVICE_SETTING_DESCRIPTION = 0xA40B;
    public static final int SUBJECT_DISTANCE_RANGE = 0xA40C;
    public static final int IMAGE_UNIQUE_ID = 0xA420;
    
    // gps
    public static final int TAG_0 = 0x0;
    /**
     * GPS numbers restart at small values because these entries belong to their own directory.
     * ExifIfd hands GPS entries to TiffHeaderWriter as a separate third array, apart from the TIFF
     * and EXIF lists.
     */
    public static final int GPS_LATITUDE_REF = 0x1;
    public static final int GPS_LATITUDE = 0x2;
    public static final int GPS_LONGITUDE_REF = 0x3;
    public static final int GPS_LONGITUDE = 0x4;
    public static final int GPS_ALTITUDE_REF = 0x5;
    public static final int GPS_ALTITUDE = 0x6;
    public static final int GPS_TIMESTAMP = 0x7;
    public static final int GPS_SATELLITES = 0x8;
    public static final int GPS_STATUS = 0x9;
    public static final int GPS_MEASURE_MODE = 0xa;
    public static final int TAG_11 = 0xb;
    public static final int GPS_SPEED_REF = 0xc;
    public static final int GPS_SPEED = 0xd;
    public static final int GPS_TRACK_REF = 0xe;
    public static final int GPS_TRACK = 0xf;
    public static final int GPS_IMG_DIRECTION_REF = 0x10;
    public static final int GPS_IMG_DIRECTION = 0x11;
    public static final int GPS_MAP_DATUM = 0x12;
    public static final int GPS_DEST_LATITUDE_REF = 0x13;
    public static final int GPS_DEST_LATITUDE = 0x14;
    public static final int GPS_DEST_LONGITUDE_REF = 0x15;
    public static final int GPS_DEST_LONGITUDE = 0x16;
    public static final int GPS_DEST_BEARING_REF = 0x17;
    public static final int GPS_DEST_BEARING = 0x18;
    public static final int GPS_DEST_DISTANCE_REF = 0x19;
    public static final int GPS_DEST_DISTANCE = 0x1a;
    public static final int GPS_PROCESSING_METHOD = 0x1b;
    public static final int GPS_AREA_INFORMATION = 0x1c;
    public static final int GPS_DATE_STAMP = 0x1d;
    public static final int GPS_DIFFERENTIAL = 0x1e;

    /**
     * From here the constants are grouped outside value order; 0x0111 sits numerically between
     * MODEL 0x0110 and ORIENTATION 0x0112 in the first block.
     */
    public static final int STRIP_OFFSETS = 0x0111;
    /**
     * Written in decimal: 513 is 0x201, so it falls between PRIMARY_CHROMATICITIES 0x013F and
     * YCBCR_COEFFICIENTS 0x0211. ExifIfd.serialize first writes this entry as 0, saves the
     * thumbnail at a four-byte-aligned offset, then rewrites the directory with the real offset.
     * For example, a directory end of 1234 gives a tail of 4 - 2 = 2 and an offset of 1236, while
     * an end of 1236 gives a tail of 4 and no padding.
     */
    public static final int JPEG_INTERCHANGE_FORMAT = 513;
    /**
     * 514 is 0x202. serialize fills it with the number of bytes the stream advanced while the
     * header saved the thumbnail.
     */
    public static final int JPEG_INTERCHANGE_FORMAT_LENGTH = 514;
    /**
     * 34665 is 0x8769 in the hex notation used elsewhere in this class; searches for either form
     * should be kept in mind when matching tag dumps.
     */
    public static final int EXIF_IFD_POINTER = 34665;
    /**
     * 34853 is 0x8825, which lies between SPECTRAL_SENSITIVITY 0x8824 and PHOTOGRAPHIC_SENSITIVITY
     * 0x8827.
     */
    public static final int TAG_34853 = 34853;

    public static final int ROWS_PER_STRIP = 0x116;
    public static final int STRIP_BYTE_COUNTS = 0x117;
    /**
     * These two sit numerically right after COLOR_SPACE 0xA001 and before RELATED_SOUND_FILE
     * 0xA004.
     */
    public static final int PIXEL_X_DIMENSION = 0xA002;
    public static final int PIXEL_Y_DIMENSION = 0xA003;

    /**
     * 0xA500 is the largest value in the class and still fits in the 16-bit tag field of a TIFF
     * directory entry.
     */
    public static final int GAMMA = 0xA500;

    /**
     * 0x8830 to 0x8835 follow 0x8828 in value but are declared and registered after the GPS group.
     */
    public static final int SENSITIVITY_TYPE = 0x8830;
    public static final int STANDARD_OUTPUT_SENSITIVITY = 0x8831;
    public static final int RECOMMENDED_EXPOSURE_INDEX = 0x8832;
    public static final int ISO_SPEED = 0x8833;
    public static final int ISO_SPEED_LATITUDE_YYY = 0x8834;
    public static final int ISO_SPEED_LATITUDE_ZZZ = 0x8835;

    public static final int CAMERA_OWNER_NAME = 0xA430;
    public static final int BODY_SERIAL_NUMBER = 0xA431;
    /**
     * Declared before LENS_MAKE but registered last in the static block, so declaration order and
     * registration order differ here.
     */
    public static final int LENS_SPECIFICATION = 0xA432;
    public static final int LENS_MAKE = 0xA433;
    public static final int LENS_MODEL = 0xA434;
    public static final int LENS_SERIAL_NUMBER = 0xA435;

    // Prevent creating instances of static class.
    private ExifTags() {

    }

    /**
     * Initializes the class.
     */
    static {
        // register receives a Definition bound to ExifTags with Integer as the value type. The
        // anonymous subclass fills it in its instance initializer, so every addValue call finishes
        // before the Definition reaches register.
        register(new EnumUtils.Definition(ExifTags.class, Integer.class) {
            {
                // Each int is widened to long for addValue. Widening keeps the value unchanged,
                // and every value here is non-negative, so no sign handling is involved.
                addValue("ImageWidth", (long) IMAGE_WIDTH);
                addValue("ImageLength", (long) IMAGE_LENGTH);
                addValue("BitsPerSample", (long) BITS_PER_SAMPLE);
                addValue("Compression", (long) COMPRESSION);
                addValue("PhotometricInterpretation", (long) PHOTOMETRIC_INTERPRETATION);
                addValue("ImageDescription", (long) IMAGE_DESCRIPTION);
                addValue("Make", (long) MAKE);
                addValue("Model", (long) MODEL);
                addValue("Orientation", (long) ORIENTATION);
                addValue("SamplesPerPixel", (long) SAMPLES_PER_PIXEL);
                addValue("XResolution", (long) X_RESOLUTION);
                addValue("YResolution", (long) Y_RESOLUTION);
                addValue("PlanarConfiguration", (long) PLANAR_CONFIGURATION);
                addValue("ResolutionUnit", (long) RESOLUTION_UNIT);
                addValue("TransferFunction", (long) TRANSFER_FUNCTION);
                addValue("Software", (long) SOFTWARE);
                addValue("DateTime", (long) DATE_TIME);
                addValue("Artist", (long) ARTIST);
                addValue("WhitePoint", (long) WHITE_POINT);
                addValue("PrimaryChromaticities", (long) PRIMARY_CHROMATICITIES);
                // The YCbCr tags 0x0211 to 0x0214 are registered in value order, matching their
                // declarations.
                addValue("YCbCrCoefficients", (long) YCBCR_COEFFICIENTS);
                addValue("YCbCrSubSampling", (long) YCBCR_SUB_SAMPLING);
                addValue("YCbCrPositioning", (long) YCBCR_POSITIONING);
                addValue("ReferenceBlackWhite", (long) REFERENCE_BLACK_WHITE);
                addValue("Copyright", (long) COPYRIGHT);
                addValue("ExposureTime", (long) EXPOSURE_TIME);
                addValue("FNumber", (long) F_NUMBER);
                addValue("ExposureProgram", (long) EXPOSURE_PROGRAM);
                addValue("SpectralSensitivity", (long) SPECTRAL_SENSITIVITY);
                addValue("PhotographicSensitivity", (long) PHOTOGRAPHIC_SENSITIVITY);
                addValue("", (long) TAG_34856);
                // EXIF_VERSION is registered right after the 0x8828 constant and in the same
                // sequence as the declarations above.
                addValue("ExifVersion", (long) EXIF_VERSION);
                addValue("DateTimeOriginal", (long) DATE_TIME_ORIGINAL);
                addValue("DateTimeDigitized", (long) DATE_TIME_DIGITIZED);
                addValue("ComponentsConfiguration", (long) COMPONENTS_CONFIGURATION);
                addValue("CompressedBitsPerPixel", (long) COMPRESSED_BITS_PER_PIXEL);
                addValue("ShutterSpeedValue", (long) SHUTTER_SPEED_VALUE);
                addValue("ApertureValue", (long) APERTURE_VALUE);
                addValue("BrightnessValue", (long) BRIGHTNESS_VALUE);
                addValue("ExposureBiasValue", (long) EXPOSURE_BIAS_VALUE);
                addValue("MaxApertureValue", (long) MAX_APERTURE_VALUE);
                addValue("SubjectDistance", (long) SUBJECT_DISTANCE);
                addValue("MeteringMode", (long) METERING_MODE);
                addValue("LightSource", (long) LIGHT_SOURCE);
                addValue("Flash", (long) FLASH);
                addValue("FocalLength", (long) FOCAL_LENGTH);
                addValue("SubjectArea", (long) SUBJECT_AREA);
                addValue("MakerNote", (long) MAKER_NOTE);
                addValue("UserComment", (long) USER_COMMENT);
                addValue("SubsecTime", (long) SUBSEC_TIME);
                addValue("SubsecTimeOriginal", (long) SUBSEC_TIME_ORIGINAL);
                addValue("SubsecTimeDigitized", (long) SUBSEC_TIME_DIGITIZED);
                addValue("FlashpixVersion", (long) FLASHPIX_VERSION);
                // Registered as ColorSpace; the default that ExifIfd writes for it goes to the
                // EXIF list, not the TIFF list.
                addValue("ColorSpace", (long) COLOR_SPACE);
                addValue("RelatedSoundFile", (long) RELATED_SOUND_FILE);
                addValue("FlashEnergy", (long) FLASH_ENERGY);
                addValue("SpatialFrequencyResponse", (long) SPATIAL_FREQUENCY_RESPONSE);
                addValue("FocalPlaneXResolution", (long) FOCAL_PLANE_X_RESOLUTION);
                addValue("FocalPlaneYResolution", (long) FOCAL_PLANE_Y_RESOLUTION);
                addValue("FocalPlaneResolutionUnit", (long) FOCAL_PLANE_RESOLUTION_UNIT);
                addValue("SubjectLocation", (long) SUBJECT_LOCATION);
                addValue("ExposureIndex", (long) EXPOSURE_INDEX);
                addValue("SensingMethod", (long) SENSING_METHOD);
                addValue("FileSource", (long) FILE_SOURCE);
                addValue("SceneType", (long) SCENE_TYPE);
                addValue("CFAPattern", (long) CFA_PATTERN);
                addValue("CustomRendered", (long) CUSTOM_RENDERED);
                addValue("ExposureMode", (long) EXPOSURE_MODE);
                addValue("WhiteBalance", (long) WHITE_BALANCE);
                addValue("DigitalZoomRatio", (long) DIGITAL_ZOOM_RATIO);
                addValue("FocalLengthIn35MmFilm", (long) FOCAL_LENGTH_IN_35MM_FILM);
                addValue("SceneCaptureType", (long) SCENE_CAPTURE_TYPE);
                addValue("GainControl", (long) GAIN_CONTROL);
                addValue("Contrast", (long) CONTRAST);
                addValue("Saturation", (long) SATURATION);
                addValue("Sharpness", (long) SHARPNESS);
                addValue("DeviceSettingDescription", (long) DEVICE_SETTING_DESCRIPTION);
                addValue("SubjectDistanceRange", (long) SUBJECT_DISTANCE_RANGE);
                addValue("ImageUniqueID", (long) IMAGE_UNIQUE_ID);
                // gps
                addValue("", (long) TAG_0);
                // The GPS names share the prefix GPS, and their values run from 0x1 to 0x1e in
                // steps of one in this block.
                addValue("GPSLatitudeRef", (long) GPS_LATITUDE_REF);
                addValue("GPSLatitude", (long) GPS_LATITUDE);
                addValue("GPSLongitudeRef", (long) GPS_LONGITUDE_REF);
                addValue("GPSLongitude", (long) GPS_LONGITUDE);
                addValue("GPSAltitudeRef", (long) GPS_ALTITUDE_REF);
                addValue("GPSAltitude", (long) GPS_ALTITUDE);
                addValue("GPSTimestamp", (long) GPS_TIMESTAMP);
                addValue("GPSSatellites", (long) GPS_SATELLITES);
                addValue("GPSStatus", (long) GPS_STATUS);
                addValue("GPSMeasureMode", (long) GPS_MEASURE_MODE);
                addValue("", (long) TAG_11);
                addValue("GPSSpeedRef", (long) GPS_SPEED_REF);
                addValue("GPSSpeed", (long) GPS_SPEED);
                addValue("GPSTrackRef", (long) GPS_TRACK_REF);
                addValue("GPSTrack", (long) GPS_TRACK);
                addValue("GPSImgDirectionRef", (long) GPS_IMG_DIRECTION_REF);
                addValue("GPSImgDirection", (long) GPS_IMG_DIRECTION);
                addValue("GPSMapDatum", (long) GPS_MAP_DATUM);
                addValue("GPSDestLatitudeRef", (long) GPS_DEST_LATITUDE_REF);
                addValue("GPSDestLatitude", (long) GPS_DEST_LATITUDE);
                addValue("GPSDestLongitudeRef", (long) GPS_DEST_LONGITUDE_REF);
                addValue("GPSDestLongitude", (long) GPS_DEST_LONGITUDE);
                addValue("GPSDestBearingRef", (long) GPS_DEST_BEARING_REF);
                addValue("GPSDestBearing", (long) GPS_DEST_BEARING);
                addValue("GPSDestDistanceRef", (long) GPS_DEST_DISTANCE_REF);
                addValue("GPSDestDistance", (long) GPS_DEST_DISTANCE);
                addValue("GPSProcessingMethod", (long) GPS_PROCESSING_METHOD);
                addValue("GPSAreaInformation", (long) GPS_AREA_INFORMATION);
                addValue("GPSDateStamp", (long) GPS_DATE_STAMP);
                addValue("GPSDifferential", (long) GPS_DIFFERENTIAL);

                // Registration order follows these calls rather than value order; for example,
                // StripOffsets 0x111 is added after GPSDifferential 0x1e.
                addValue("StripOffsets", (long) STRIP_OFFSETS);
                // The name strings for the thumbnail pointer pair match the constants that
                // ExifIfd.serialize uses for the separate thumbnail directory.
                addValue("JPEGInterchangeFormat", (long) JPEG_INTERCHANGE_FORMAT);
                addValue("JPEGInterchangeFormatLength", (long) JPEG_INTERCHANGE_FORMAT_LENGTH);
                addValue("ExifIfdPointer", (long) EXIF_IFD_POINTER);
                addValue("", (long) TAG_34853);

                // RowsPerStrip 0x116 and StripByteCounts 0x117 are registered long after
                // StripOffsets' neighbours in value order.
                addValue("RowsPerStrip", (long) ROWS_PER_STRIP);
                addValue("StripByteCounts", (long) STRIP_BYTE_COUNTS);
                // Pixel dimension tags are registered here, apart from the other 0xA0xx EXIF
                // values registered earlier.
                addValue("PixelXDimension", (long) PIXEL_X_DIMENSION);
                addValue("PixelYDimension", (long) PIXEL_Y_DIMENSION);

                // Gamma is registered alone, matching its standalone declaration.
                addValue("Gamma", (long) GAMMA);

                // The sensitivity group is registered in ascending value order, 0x8830 through
                // 0x8835.
                addValue("SensitivityType", (long) SENSITIVITY_TYPE);
                addValue("StandardOutputSensitivity", (long) STANDARD_OUTPUT_SENSITIVITY);
                addValue("RecommendedExposureIndex", (long) RECOMMENDED_EXPOSURE_INDEX);
                addValue("ISOSpeed", (long) ISO_SPEED);
                addValue("ISOSpeedLatitudeYYY", (long) ISO_SPEED_LATITUDE_YYY);
                addValue("ISOSpeedLatitudeZZZ", (long) ISO_SPEED_LATITUDE_ZZZ);

                // The camera and lens block is registered in value order from 0xA430 except
                // LensSpecification, which is added last.
                addValue("CameraOwnerName", (long) CAMERA_OWNER_NAME);
                addValue("BodySerialNumber", (long) BODY_SERIAL_NUMBER);
                addValue("LensMake", (long) LENS_MAKE);
                addValue("LensModel", (long) LENS_MODEL);
                addValue("LensSerialNumber", (long) LENS_SERIAL_NUMBER);
                // LensSpecification 0xA432 is registered after LensSerialNumber 0xA435; reordering
                // these calls changes only registration order, not any value.
                addValue("LensSpecification", (long) LENS_SPECIFICATION);
            }
        });
    }
}
