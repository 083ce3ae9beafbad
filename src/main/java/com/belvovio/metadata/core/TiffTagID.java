/*
 * Defines a fixed set of named tag identifiers, each pairing a display name with a 16-bit numeric
 * raw value, and lookups between the two. The named constants are built first as static fields.
 * The static block then copies each one into two hash maps, one keyed by raw value and one by
 * name, and every later lookup reads those maps. A lookup by number always returns an instance: a
 * number with no constant gets a fresh, unregistered instance named by its decimal digits, and a
 * lookup by name falls back to parsing the name as such a number. Equality and hashing depend only
 * on the raw value, so synthetic instances for the same number compare equal across calls.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Instances come only from the private constructor: the static constants below, and the
 * unregistered instances that getByRawValue makes for unknown numbers. Those extra instances are
 * not cached, so two lookups of the same unknown number return different objects. Code comparing
 * tags must therefore use equals rather than ==.
 */
public final class TiffTagID implements IEnumValue {
    // GPS Tags
    public static final TiffTagID GpsVersionID = new TiffTagID("GpsVersionID", 0x0000);
    /**
     * Each constant is constructed in declaration order while the lookup maps are still null. The
     * constructor only stores its two fields, so declaring a constant does not register it. A
     * constant becomes findable by name or number only once the static block passes it to
     * register.
     */
    public static final TiffTagID GpsLatitudeRef = new TiffTagID("GpsLatitudeRef", 0x0001);
    public static final TiffTagID GpsLatitude = new TiffTagID("GpsLatitude", 0x0002);
    public static final TiffTagID GpsLongitudeRef = new TiffTagID("GpsLongitudeRef", 0x0003);
    public static final TiffTagID GpsLongitude = new TiffTagID("GpsLongitude", 0x0004);
    public static final TiffTagID GpsAltitudeRef = new TiffTagID("GpsAltitudeRef", 0x0005);
    public static final TiffTagID GpsAltitude = new TiffTagID("GpsAltitude", 0x0006);
    public static final TiffTagID GpsTimeStamp = new TiffTagID("GpsTimeStamp", 0x0007);
    public static final TiffTagID GpsSatellites = new TiffTagID("GpsSatellites", 0x0008);
    public static final TiffTagID GpsStatus = new TiffTagID("GpsStatus", 0x0009);
    public static final TiffTagID GpsMeasureMode = new TiffTagID("GpsMeasureMode", 0x000A);
    public static final TiffTagID GpsDop = new TiffTagID("GpsDop", 0x000B);
    public static final TiffTagID GpsSpeedRef = new TiffTagID("GpsSpeedRef", 0x000C);
    public static final TiffTagID GpsSpeed = new TiffTagID("GpsSpeed", 0x000D);
    public static final TiffTagID GpsTrackRef = new TiffTagID("GpsTrackRef", 0x000E);
    public static final TiffTagID GpsTrack = new TiffTagID("GpsTrack", 0x000F);
    public static final TiffTagID GpsImgDirectionRef = new TiffTagID("GpsImgDirectionRef", 0x0010);
    public static final TiffTagID GpsImgDirection = new TiffTagID("GpsImgDirection", 0x0011);
    public static final TiffTagID GpsMapDatum = new TiffTagID("GpsMapDatum", 0x0012);
    public static final TiffTagID GpsDestLatitudeRef = new TiffTagID("GpsDestLatitudeRef", 0x0013);
    public static final TiffTagID GpsDestLatitude = new TiffTagID("GpsDestLatitude", 0x0014);
    public static final TiffTagID GpsDestLongitudeRef = new TiffTagID("GpsDestLongitudeRef", 0x0015);
    public static final TiffTagID GpsDestLongitude = new TiffTagID("GpsDestLongitude", 0x0016);
    public static final TiffTagID GpsDestBearingRef = new TiffTagID("GpsDestBearingRef", 0x0017);
    public static final TiffTagID GpsDestBearing = new TiffTagID("GpsDestBearing", 0x0018);
    public static final TiffTagID GpsDestDistanceRef = new TiffTagID("GpsDestDistanceRef", 0x0019);
    public static final TiffTagID GpsDestDistance = new TiffTagID("GpsDestDistance", 0x001A);
    public static final TiffTagID GpsProcessingMethod = new TiffTagID("GpsProcessingMethod", 0x001B);
    public static final TiffTagID GpsAreaInformation = new TiffTagID("GpsAreaInformation", 0x001C);
    public static final TiffTagID GpsDateStamp = new TiffTagID("GpsDateStamp", 0x001D);
    public static final TiffTagID GpsDifferential = new TiffTagID("GpsDifferential", 0x001E);
    public static final TiffTagID GpsHPositioningError = new TiffTagID("GpsHPositioningError", 0x001F);

    // Tiff Tags
    public static final TiffTagID NewSubfileType = new TiffTagID("NewSubfileType", 0x00FE);
    public static final TiffTagID SubfileType = new TiffTagID("SubfileType", 0x00FF);
    /**
     * Raw values skip some numbers, for instance 0x0104 and 0x0105 between Compression and
     * PhotometricInterpretation. getByRawValue(0x0104) finds no map entry and returns a new
     * instance named "260".
     */
    public static final TiffTagID ImageWidth = new TiffTagID("ImageWidth", 0x0100);
    public static final TiffTagID ImageLength = new TiffTagID("ImageLength", 0x0101);
    public static final TiffTagID BitsPerSample = new TiffTagID("BitsPerSample", 0x0102);
    public static final TiffTagID Compression = new TiffTagID("Compression", 0x0103);
    public static final TiffTagID PhotometricInterpretation = new TiffTagID("PhotometricInterpretation", 0x0106);
    public static final TiffTagID Threshholding = new TiffTagID("Threshholding", 0x0107);
    public static final TiffTagID CellWidth = new TiffTagID("CellWidth", 0x0108);
    public static final TiffTagID CellLength = new TiffTagID("CellLength", 0x0109);
    public static final TiffTagID FillOrder = new TiffTagID("FillOrder", 0x010A);
    public static final TiffTagID DocumentName = new TiffTagID("DocumentName", 0x010D);
    public static final TiffTagID ImageDescription = new TiffTagID("ImageDescription", 0x010E);
    public static final TiffTagID Make = new TiffTagID("Make", 0x010F);
    public static final TiffTagID Model = new TiffTagID("Model", 0x0110);
    public static final TiffTagID StripOffsets = new TiffTagID("StripOffsets", 0x0111);
    public static final TiffTagID Orientation = new TiffTagID("Orientation", 0x0112);
    public static final TiffTagID SamplesPerPixel = new TiffTagID("SamplesPerPixel", 0x0115);
    public static final TiffTagID RowsPerStrip = new TiffTagID("RowsPerStrip", 0x0116);
    public static final TiffTagID StripByteCounts = new TiffTagID("StripByteCounts", 0x0117);
    public static final TiffTagID MinSampleValue = new TiffTagID("MinSampleValue", 0x0118);
    public static final TiffTagID MaxSampleValue = new TiffTagID("MaxSampleValue", 0x0119);
    public static final TiffTagID XResolution = new TiffTagID("XResolution", 0x011A);
    public static final TiffTagID YResolution = new TiffTagID("YResolution", 0x011B);
    public static final TiffTagID PlanarConfiguration = new TiffTagID("PlanarConfiguration", 0x011C);
    public static final TiffTagID PageName = new TiffTagID("PageName", 0x011D);
    public static final TiffTagID XPosition = new TiffTagID("XPosition", 0x011E);
    public static final TiffTagID YPosition = new TiffTagID("YPosition", 0x011F);
    public static final TiffTagID FreeOffsets = new TiffTagID("FreeOffsets", 0x0120);
    public static final TiffTagID FreeByteCounts = new TiffTagID("FreeByteCounts", 0x0121);
    public static final TiffTagID GrayResponseUnit = new TiffTagID("GrayResponseUnit", 0x0122);
    public static final TiffTagID GrayResponseCurve = new TiffTagID("GrayResponseCurve", 0x0123);
    public static final TiffTagID T4Options = new TiffTagID("T4Options", 0x0124);
    public static final TiffTagID T6Options = new TiffTagID("T6Options", 0x0125);
    public static final TiffTagID ResolutionUnit = new TiffTagID("ResolutionUnit", 0x0128);
    public static final TiffTagID PageNumber = new TiffTagID("PageNumber", 0x0129);

    /**
     * No constant here has a raw value from 0x012A through 0x012C, so those numbers also resolve
     * to synthetic, number-named instances.
     */
    public static final TiffTagID TransferFunction = new TiffTagID("TransferFunction", 0x012D);
    public static final TiffTagID Software = new TiffTagID("Software", 0x0131);
    public static final TiffTagID DateTime = new TiffTagID("DateTime", 0x0132);
    public static final TiffTagID Artist = new TiffTagID("Artist", 0x013B);
    public static final TiffTagID HostComputer = new TiffTagID("HostComputer", 0x013C);
    public static final TiffTagID Predictor = new TiffTagID("Predictor", 0x013D);
    public static final TiffTagID WhitePoint = new TiffTagID("WhitePoint", 0x013E);
    public static final TiffTagID PrimaryChromaticities = new TiffTagID("PrimaryChromaticities", 0x013F);
    public static final TiffTagID ColorMap = new TiffTagID("ColorMap", 0x0140);
    public static final TiffTagID HalftoneHints = new TiffTagID("HalftoneHints", 0x0141);
    public static final TiffTagID TileWidth = new TiffTagID("TileWidth", 0x0142);
    public static final TiffTagID TileLength = new TiffTagID("TileLength", 0x0143);
    public static final TiffTagID TileOffsets = new TiffTagID("TileOffsets", 0x0144);
    public static final TiffTagID TileByteCounts = new TiffTagID("TileByteCounts", 0x0145);
    public static final TiffTagID InkSet = new TiffTagID("InkSet", 0x014C);
    public static final TiffTagID InkNames = new TiffTagID("InkNames", 0x014D);
    public static final TiffTagID NumberOfInks = new TiffTagID("NumberOfInks", 0x014E);
    public static final TiffTagID DotRange = new TiffTagID("DotRange", 0x0150);
    public static final TiffTagID ExtraSamples = new TiffTagID("ExtraSamples", 0x0152);
    public static final TiffTagID SampleFormat = new TiffTagID("SampleFormat", 0x0153);
    public static final TiffTagID SMinSampleValue = new TiffTagID("SMinSampleValue", 0x0154);
    public static final TiffTagID SMaxSampleValue = new TiffTagID("SMaxSampleValue", 0x0155);
    public static final TiffTagID TransferRange = new TiffTagID("TransferRange", 0x0156);

    /**
     * No constant in this run has the value 0x0204, so that number is resolved like any other
     * unknown one.
     */
    public static final TiffTagID JpegProc = new TiffTagID("JpegProc", 0x0200);
    public static final TiffTagID JpegInterchangeFormat = new TiffTagID("JpegInterchangeFormat", 0x0201);
    public static final TiffTagID JpegInterchangeFormatLength = new TiffTagID("JpegInterchangeFormatLength", 0x0202);
    public static final TiffTagID JpegRestartInterval = new TiffTagID("JpegRestartInterval", 0x0203);
    public static final TiffTagID JpegLosslessPredictors = new TiffTagID("JpegLosslessPredictors", 0x0205);
    public static final TiffTagID JpegPointTransforms = new TiffTagID("JpegPointTransforms", 0x0206);
    public static final TiffTagID JpegQTables = new TiffTagID("JpegQTables", 0x0207);
    public static final TiffTagID JpegDCTables = new TiffTagID("JpegDCTables", 0x0208);
    public static final TiffTagID JpegACTables = new TiffTagID("JpegACTables", 0x0209);

    public static final TiffTagID YCbCrCoefficients = new TiffTagID("YCbCrCoefficients", 0x0211);
    public static final TiffTagID YCbCrSubSampling = new TiffTagID("YCbCrSubSampling", 0x0212);
    public static final TiffTagID YCbCrPositioning = new TiffTagID("YCbCrPositioning", 0x0213);
    public static final TiffTagID ReferenceBlackWhite = new TiffTagID("ReferenceBlackWhite", 0x0214);

    public static final TiffTagID Copyright = new TiffTagID("Copyright", 0x8298);

    public static final TiffTagID UserComment = new TiffTagID("UserComment", 0x9286);

    /**
     * Declaration order is not raw-value order: Xmp at 0x02BC sits among much larger values.
     * Nothing depends on this order, because lookups go through the hash maps and iteration order
     * comes from HashMap, not from this list.
     */
    public static final TiffTagID Xmp = new TiffTagID("Xmp", 0x02BC);
    public static final TiffTagID ImageID = new TiffTagID("ImageID", 0x800D);
    public static final TiffTagID Iptc = new TiffTagID("Iptc", 0x83BB);
    public static final TiffTagID Photoshop = new TiffTagID("Photoshop", 0x8649);
    public static final TiffTagID ImageLayer = new TiffTagID("ImageLayer", 0x87AC);
    public static final TiffTagID IccProfile = new TiffTagID("IccProfile", 0x8773);

    /**
     * Values at or above 0x8000 stay positive in the int field, e.g. 0xA005 is stored as 40965.
     * This matches getRawValueType, which reports every raw value as an unsigned short.
     */
    public static final TiffTagID ExifIfd = new TiffTagID("ExifIfd", 0x8769);
    public static final TiffTagID GpsIfd = new TiffTagID("GpsIfd", 0x8825);
    public static final TiffTagID Makernotes = new TiffTagID("Makernotes", 0x927C);
    public static final TiffTagID InteroperabilityIfd = new TiffTagID("InteroperabilityIfd", 0xA005);

    public static final TiffTagID CameraOwnerName = new TiffTagID("CameraOwnerName", 0xA430);
    public static final TiffTagID BodySerialNumber = new TiffTagID("BodySerialNumber", 0xA431);
    public static final TiffTagID CfaPattern = new TiffTagID("CfaPattern", 0xA302);

    public static final TiffTagID ExifVersion = new TiffTagID("ExifVersion", 0x9000);
    public static final TiffTagID ComponentsConfiguration = new TiffTagID("ComponentsConfiguration", 0x9101);
    public static final TiffTagID FlashpixVersion = new TiffTagID("FlashpixVersion", 0xA000);
    public static final TiffTagID ColorSpace = new TiffTagID("ColorSpace", 0xA001);
    public static final TiffTagID PixelXDimension = new TiffTagID("PixelXDimension", 0xA002);
    public static final TiffTagID PixelYDimension = new TiffTagID("PixelYDimension", 0xA003);

    public static final TiffTagID SceneCaptureType = new TiffTagID("SceneCaptureType", 0xA406);
    public static final TiffTagID Gamma = new TiffTagID("Gamma", 0xA500);
    public static final TiffTagID CompressedBitsPerPixel = new TiffTagID("CompressedBitsPerPixel", 0x9102);
    public static final TiffTagID RelatedSoundFile = new TiffTagID("RelatedSoundFile", 0xA004);

    public static final TiffTagID DateTimeOriginal = new TiffTagID("DateTimeOriginal", 0x9003);
    public static final TiffTagID DateTimeDigitized = new TiffTagID("DateTimeDigitized", 0x9004);
    public static final TiffTagID OffsetTime = new TiffTagID("OffsetTime", 0x9010);
    public static final TiffTagID OffsetTimeOriginal = new TiffTagID("OffsetTimeOriginal", 0x9011);
    public static final TiffTagID OffsetTimeDigitized = new TiffTagID("OffsetTimeDigitized", 0x9012);

    public static final TiffTagID SubsecTime = new TiffTagID("SubsecTime", 0x9290);
    public static final TiffTagID SubsecTimeOriginal = new TiffTagID("SubsecTimeOriginal", 0x9291);
    public static final TiffTagID SubsecTimeDigitized = new TiffTagID("SubsecTimeDigitized", 0x9292);
    public static final TiffTagID ExposureTime = new TiffTagID("ExposureTime", 0x829A);
    public static final TiffTagID FNumber = new TiffTagID("FNumber", 0x829D);
    public static final TiffTagID ExposureProgram = new TiffTagID("ExposureProgram", 0x8822);
    public static final TiffTagID SpectralSensitivity = new TiffTagID("SpectralSensitivity", 0x8824);
    public static final TiffTagID PhotographicSensitivity = new TiffTagID("PhotographicSensitivity", 0x8827);
    public static final TiffTagID Oecf = new TiffTagID("Oecf", 0x8828);
    public static final TiffTagID SensitivityType = new TiffTagID("SensitivityType", 0x8830);
    public static final TiffTagID StandardOutputSensitivity = new TiffTagID("StandardOutputSensitivity", 0x8831);
    public static final TiffTagID RecommendedExposureIndex = new TiffTagID("RecommendedExposureIndex", 0x8832);
    public static final TiffTagID IsoSpeed = new TiffTagID("IsoSpeed", 0x8833);
    public static final TiffTagID ISOSpeedLatitudeYyy = new TiffTagID("ISOSpeedLatitudeYyy", 0x8834);
    public static final TiffTagID ISOSpeedLatitudeZzz = new TiffTagID("ISOSpeedLatitudeZzz", 0x8835);

    public static final TiffTagID ShutterSpeedValue = new TiffTagID("ShutterSpeedValue", 0x9201);
    public static final TiffTagID ApertureValue = new TiffTagID("ApertureValue", 0x9202);
    public static final TiffTagID BrightnessValue = new TiffTagID("BrightnessValue", 0x9203);
    public static final TiffTagID ExposureBiasValue = new TiffTagID("ExposureBiasValue", 0x9204);
    public static final TiffTagID MaxApertureValue = new TiffTagID("MaxApertureValue", 0x9205);
    public static final TiffTagID SubjectDistance = new TiffTagID("SubjectDistance", 0x9206);
    public static final TiffTagID MeteringMode = new TiffTagID("MeteringMode", 0x9207);
    public static final TiffTagID LightSource = new TiffTagID("LightSource", 0x9208);
    public static final TiffTagID Flash = new TiffTagID("Flash", 0x9209);
    public static final TiffTagID SubjectArea = new TiffTagID("SubjectArea", 0x9214);
    /**
     * FocalLength (0x920A) is declared after SubjectArea (0x9214), out of numeric order. This has
     * no effect on lookup, but it means scanning these lines in order is no check for a free or
     * repeated raw value.
     */
    public static final TiffTagID FocalLength = new TiffTagID("FocalLength", 0x920A);
    public static final TiffTagID FlashEnergy = new TiffTagID("FlashEnergy", 0xA20B);
    public static final TiffTagID SpatialFrequencyResponse = new TiffTagID("SpatialFrequencyResponse", 0xA20C);
    public static final TiffTagID FocalPlaneXResolution = new TiffTagID("FocalPlaneXResolution", 0xA20E);
    public static final TiffTagID FocalPlaneYResolution = new TiffTagID("FocalPlaneYResolution", 0xA20F);
    public static final TiffTagID FocalPlaneResolutionUnit = new TiffTagID("FocalPlaneResolutionUnit", 0xA210);
    public static final TiffTagID SubjectLocation = new TiffTagID("SubjectLocation", 0xA214);
    public static final TiffTagID ExposureIndex = new TiffTagID("ExposureIndex", 0xA215);
    public static final TiffTagID SensingMethod = new TiffTagID("SensingMethod", 0xA217);
    public static final TiffTagID FileSource = new TiffTagID("FileSource", 0xA300);
    public static final TiffTagID SceneType = new TiffTagID("SceneType", 0xA301);
    public static final TiffTagID CustomRendered = new TiffTagID("CustomRendered", 0xA401);
    public static final TiffTagID ExposureMode = new TiffTagID("ExposureMode", 0xA402);
    public static final TiffTagID WhiteBalance = new TiffTagID("WhiteBalance", 0xA403);
    public static final TiffTagID DigitalZoomRatio = new TiffTagID("DigitalZoomRatio", 0xA404);
    public static final TiffTagID FocalLengthIn35mmFilm = new TiffTagID("FocalLengthIn35mmFilm", 0xA405);
    public static final TiffTagID GainControl = new TiffTagID("GainControl", 0xA407);
    public static final TiffTagID Contrast = new TiffTagID("Contrast", 0xA408);
    public static final TiffTagID Saturation = new TiffTagID("Saturation", 0xA409);
    public static final TiffTagID Sharpness = new TiffTagID("Sharpness", 0xA40A);
    public static final TiffTagID DeviceSettingDescription = new TiffTagID("DeviceSettingDescription", 0xA40B);
    public static final TiffTagID SubjectDistanceRange = new TiffTagID("SubjectDistanceRange", 0xA40C);
    public static final TiffTagID CompositeImage = new TiffTagID("CompositeImage", 0xA460);
    public static final TiffTagID SourceImageNumberOfCompositeImage = new TiffTagID("SourceImageNumberOfCompositeImage", 0xA461);
    public static final TiffTagID SourceExposureTimesOfCompositeImage = new TiffTagID("SourceExposureTimesOfCompositeImage", 0xA462);

    public static final TiffTagID Temperature = new TiffTagID("Temperature", 0x9400);
    public static final TiffTagID Humidity = new TiffTagID("Humidity", 0x9401);
    public static final TiffTagID Pressure = new TiffTagID("Pressure", 0x9402);
    public static final TiffTagID WaterDepth = new TiffTagID("WaterDepth", 0x9403);
    public static final TiffTagID Acceleration = new TiffTagID("Acceleration", 0x9404);
    public static final TiffTagID CameraElevationAngle = new TiffTagID("CameraElevationAngle", 0x9405);

    public static final TiffTagID ImageUniqueID = new TiffTagID("ImageUniqueID", 0xA420);
    public static final TiffTagID LensSpecification = new TiffTagID("LensSpecification", 0xA432);
    public static final TiffTagID LensMake = new TiffTagID("LensMake", 0xA433);
    public static final TiffTagID LensModel = new TiffTagID("LensModel", 0xA434);
    public static final TiffTagID LensSerialNumber = new TiffTagID("LensSerialNumber", 0xA435);

    /**
     * Adds one constant to both maps and is called only from the static block, after the maps
     * exist. If two constants shared a raw value, the later call would replace the earlier one in
     * tagsByRawValue while both stayed in tagsByName. A repeated name would likewise leave only
     * the later constant findable by name.
     */
    private static void register(TiffTagID tagID) {
        tagsByRawValue.put(tagID.rawValue, tagID);
        tagsByName.put(tagID.name(), tagID);
    }

    /**
     * Returns the registered constant for a raw value, or else builds a new instance named by the
     * number in decimal. No range check is done, so negative numbers and numbers above 16 bits are
     * accepted and named as given. The new instance is neither stored nor reused, so each call for
     * the same unknown number allocates a new object.
     */
    public static TiffTagID getByRawValue(int rawValue) {
        TiffTagID tagID = tagsByRawValue.get(rawValue);
        if (tagID == null) {
            // Boxing and then toString give the decimal form, e.g. 768 becomes "768" rather than a
            // hex string. getEnumValueByName can parse that name back to the same raw value.
            tagID = new TiffTagID(((Integer) rawValue).toString(), rawValue);
        }
        return tagID;
    }

    /**
     * Returns GpsVersionID, the first declared constant, whose raw value 0 is the smallest among
     * the constants. It is typed as the interface, so callers see it as a generic enum value.
     */
    public static IEnumValue getFirst() {
        return TiffTagID.GpsVersionID;
    }

    /**
     * Copies the registered constants into a new array in HashMap iteration order, which is
     * neither declaration order nor raw-value order. Synthetic instances never appear because they
     * are not registered. The receiver is ignored, so any instance, even a synthetic one, yields
     * the same contents.
     */
    public Object[] getAllValues() {
        return tagsByName.values().toArray();
    }

    /**
     * Returns the HashMap values view of the name map rather than a copy, so iteration follows
     * HashMap order and the view reflects the map's current contents. Like getAllValues, it lists
     * only registered constants.
     */
    public static Iterable<TiffTagID> values() {
        return tagsByName.values();
    }

    /**
     * Instance form of getByRawValue for use through the IEnumValue interface. The receiver is not
     * consulted, so the result for a given number is the same from any instance.
     */
    public IEnumValue getEnumValueByRawValue(int rawValue) {
        return getByRawValue(rawValue);
    }

    /**
     * Looks the name up among registered constants first, so "ImageWidth" returns that constant.
     * On a miss it treats the name as a decimal number: "256" returns ImageWidth through the
     * raw-value map, and "768" returns a new synthetic instance. Names that are neither, such as
     * "Width", return null, so callers must handle a null result.
     */
    public IEnumValue getEnumValueByName(String tagName) {
        TiffTagID tagID = tagsByName.get(tagName);
        if (tagID == null) {
            try {
                // Integer.parseInt accepts a leading sign, so "-1" yields a synthetic instance
                // with raw value -1, while hex text such as "0x100" is rejected and ends as null.
                // A null tagName also reaches this line, since HashMap.get accepts a null key, and
                // parseInt then throws NumberFormatException.
                tagID = getByRawValue(Integer.parseInt(tagName));
            } catch (NumberFormatException e) {
                // An unparseable name maps to null instead of letting the exception leave the
                // method.
                tagID = null;
            }
        }
        return tagID;
    }

    /**
     * Display name and the key under which register stores the constant in tagsByName. For
     * synthetic instances it holds the raw value written in decimal.
     */
    private final String tagName;

    /**
     * Numeric tag identifier, and the only input to equals and hashCode.
     */
    private final int rawValue;

    /**
     * Private, so no outside code can create instances. It only stores its arguments, and it must
     * not touch the static maps, which are still null while the constants above are being built.
     */
    private TiffTagID(String tagName, int rawValue) {
        this.tagName = tagName;
        this.rawValue = rawValue;
    }

    /**
     * The same for every instance, including synthetic ones whose raw value may lie outside 0 to
     * 0xFFFF.
     */
    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedShort;
    }

    /**
     * Non-negative for every declared constant. Only synthetic instances from getByRawValue or
     * from a parsed signed name can carry a negative value or one wider than 16 bits.
     */
    public int getRawValue() {
        return rawValue;
    }

    /**
     * Returns the stored name, which is the key that register uses in tagsByName.
     */
    public String name() {
        return tagName;
    }

    /**
     * Static fields initialize in textual order, so these maps are created after every constant
     * above but before the static block below. Moving them after that block would leave them null
     * when register runs, and class initialization would fail with a NullPointerException.
     */
    private static final HashMap<Integer, TiffTagID> tagsByRawValue = new HashMap<>();
    /**
     * Filled only during class initialization and only read afterwards by the code shown. The JVM
     * completes class initialization before any thread can use these static members.
     */
    private static final HashMap<String, TiffTagID> tagsByName = new HashMap<>();

    // Runs after the lookup maps above are created
    static {
        // Every constant meant to be found by lookup needs a line here. A constant left out still
        // works as a field, but getByRawValue would return a separate number-named instance for
        // its value, and getEnumValueByName would not find it by name.
        register(GpsVersionID);
        register(GpsLatitudeRef);
        register(GpsLatitude);
        register(GpsLongitudeRef);
        register(GpsLongitude);
        register(GpsAltitudeRef);
        register(GpsAltitude);
        register(GpsTimeStamp);
        register(GpsSatellites);
        register(GpsStatus);
        register(GpsMeasureMode);
        register(GpsDop);
        register(GpsSpeedRef);
        register(GpsSpeed);
        register(GpsTrackRef);
        register(GpsTrack);
        register(GpsImgDirectionRef);
        register(GpsImgDirection);
        register(GpsMapDatum);
        register(GpsDestLatitudeRef);
        register(GpsDestLatitude);
        register(GpsDestLongitudeRef);
        register(GpsDestLongitude);
        register(GpsDestBearingRef);
        register(GpsDestBearing);
        register(GpsDestDistanceRef);
        register(GpsDestDistance);
        register(GpsProcessingMethod);
        register(GpsAreaInformation);
        register(GpsDateStamp);
        register(GpsDifferential);
        register(GpsHPositioningError);
        // Registration order affects neither map's lookups. It matters only when two constants
        // share a raw value or a name, in which case the later call wins.
        register(NewSubfileType);
        register(SubfileType);
        register(ImageWidth);
        register(ImageLength);
        register(BitsPerSample);
        register(Compression);
        register(PhotometricInterpretation);
        register(Threshholding);
        register(CellWidth);
        register(CellLength);
        register(FillOrder);
        register(DocumentName);
        register(ImageDescription);
        register(Make);
        register(Model);
        register(StripOffsets);
        register(Orientation);
        register(SamplesPerPixel);
        register(RowsPerStrip);
        register(StripByteCounts);
        register(MinSampleValue);
        register(MaxSampleValue);
        register(XResolution);
        register(YResolution);
        register(PlanarConfiguration);
        register(PageName);
        register(XPosition);
        register(YPosition);
        register(FreeOffsets);
        register(FreeByteCounts);
        register(GrayResponseUnit);
        register(GrayResponseCurve);
        register(T4Options);
        register(T6Options);
        register(ResolutionUnit);
        register(PageNumber);
        register(TransferFunction);
        register(Software);
        register(DateTime);
        register(Artist);
        register(HostComputer);
        register(Predictor);
        register(WhitePoint);
        register(PrimaryChromaticities);
        register(ColorMap);
        register(HalftoneHints);
        register(TileWidth);
        register(TileLength);
        register(TileOffsets);
        register(TileByteCounts);
        register(InkSet);
        register(InkNames);
        register(NumberOfInks);
        register(DotRange);
        register(ExtraSamples);
        register(SampleFormat);
        register(SMinSampleValue);
        register(SMaxSampleValue);
        register(TransferRange);
        register(JpegProc);
        register(JpegInterchangeFormat);
        register(JpegInterchangeFormatLength);
        register(JpegRestartInterval);
        register(JpegLosslessPredictors);
        register(JpegPointTransforms);
        register(JpegQTables);
        register(JpegDCTables);
        register(JpegACTables);
        register(YCbCrCoefficients);
        register(YCbCrSubSampling);
        register(YCbCrPositioning);
        register(ReferenceBlackWhite);
        register(Copyright);
        register(UserComment);
        register(Xmp);
        register(ImageID);
        register(Iptc);
        register(Photoshop);
        register(ImageLayer);
        register(IccProfile);
        register(ExifIfd);
        register(GpsIfd);
        register(Makernotes);
        register(InteroperabilityIfd);
        register(CameraOwnerName);
        register(BodySerialNumber);
        register(CfaPattern);
        register(ExifVersion);
        register(ComponentsConfiguration);
        register(FlashpixVersion);
        register(ColorSpace);
        register(PixelXDimension);
        register(PixelYDimension);
        register(SceneCaptureType);
        register(Gamma);
        register(CompressedBitsPerPixel);
        register(RelatedSoundFile);
        register(DateTimeOriginal);
        register(DateTimeDigitized);
        register(OffsetTime);
        register(OffsetTimeOriginal);
        register(OffsetTimeDigitized);
        register(SubsecTime);
        register(SubsecTimeOriginal);
        register(SubsecTimeDigitized);
        register(ExposureTime);
        register(FNumber);
        register(ExposureProgram);
        register(SpectralSensitivity);
        register(PhotographicSensitivity);
        register(Oecf);
        register(SensitivityType);
        register(StandardOutputSensitivity);
        register(RecommendedExposureIndex);
        register(IsoSpeed);
        register(ISOSpeedLatitudeYyy);
        register(ISOSpeedLatitudeZzz);
        register(ShutterSpeedValue);
        register(ApertureValue);
        register(BrightnessValue);
        register(ExposureBiasValue);
        register(MaxApertureValue);
        register(SubjectDistance);
        register(MeteringMode);
        register(LightSource);
        register(Flash);
        register(SubjectArea);
        register(FocalLength);
        register(FlashEnergy);
        register(SpatialFrequencyResponse);
        register(FocalPlaneXResolution);
        register(FocalPlaneYResolution);
        register(FocalPlaneResolutionUnit);
        register(SubjectLocation);
        register(ExposureIndex);
        register(SensingMethod);
        register(FileSource);
        register(SceneType);
        register(CustomRendered);
        register(ExposureMode);
        register(WhiteBalance);
        register(DigitalZoomRatio);
        register(FocalLengthIn35mmFilm);
        register(GainControl);
        register(Contrast);
        register(Saturation);
        register(Sharpness);
        register(DeviceSettingDescription);
        register(SubjectDistanceRange);
        register(CompositeImage);
        register(SourceImageNumberOfCompositeImage);
        register(SourceExposureTimesOfCompositeImage);
        register(Temperature);
        register(Humidity);
        register(Pressure);
        register(WaterDepth);
        register(Acceleration);
        register(CameraElevationAngle);
        register(ImageUniqueID);
        register(LensSpecification);
        register(LensMake);
        register(LensModel);
        // A new tag needs both a field above and a register call in this block.
        register(LensSerialNumber);
    }

    /**
     * Two instances are equal exactly when their raw values match, whatever their names. Two calls
     * to getByRawValue(768) return distinct objects that are equal here.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(other instanceof TiffTagID)) {
            return false;
        }

        // The class is final, so the cast can never meet a subclass with a different notion of
        // equality.
        return ((TiffTagID) other).rawValue == rawValue;
    }

    /**
     * Derived only from rawValue, which keeps it consistent with equals. Adding a fixed offset is
     * one-to-one even when int arithmetic wraps, so different raw values always get different
     * hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 47;
        int result = 3;
        // The result is 47 * 3 + rawValue, e.g. ImageWidth (256) hashes to 141 + 256 = 397.
        result = prime * result + rawValue;
        return result;
    }
}
