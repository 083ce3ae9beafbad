/*
 * Named integer constants for TIFF/EXIF tag identifiers, handed to D under their own field names
 * by the static block below. TiffTag passes this class together with a tag id to D.toString in
 * getName, using the value from getDefinedTag, and to D.isDefined in isBuiltInProperty, so these
 * constants are the set those calls are made against. Each constant is a plain int, so callers
 * compare tag ids with it directly. The class holds no instance state.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class TiffTagIdEnum extends D {
    /**
     * Baseline ids are declared in ascending order from 254, with gaps where no constant exists.
     * For example, 260 and 261 fall between Compression at 259 and PhotometricInterpretation at
     * 262.
     */
    public static final int NewSubfileType = 254;
    public static final int SubfileType = 255;
    public static final int ImageWidth = 256;
    public static final int ImageLength = 257;
    public static final int BitsPerSample = 258;
    public static final int Compression = 259;
    public static final int PhotometricInterpretation = 262;
    public static final int Threshholding = 263;
    public static final int CellWidth = 264;
    public static final int CellLength = 265;
    public static final int FillOrder = 266;
    public static final int DocumentName = 269;
    public static final int ImageDescription = 270;
    public static final int Make = 271;
    public static final int Model = 272;
    public static final int StripOffsets = 273;
    public static final int Orientation = 274;
    public static final int SamplesPerPixel = 277;
    public static final int RowsPerStrip = 278;
    public static final int StripByteCounts = 279;
    public static final int MinSampleValue = 280;
    public static final int MaxSampleValue = 281;
    public static final int XResolution = 282;
    public static final int YResolution = 283;
    public static final int PlanarConfiguration = 284;
    public static final int PageName = 285;
    public static final int XPosition = 286;
    public static final int YPosition = 287;
    public static final int FreeOffsets = 288;
    public static final int FreeByteCounts = 289;
    public static final int GrayResponseUnit = 290;
    public static final int GrayResponseCurve = 291;
    public static final int T4Options = 292;
    public static final int T6Options = 293;
    public static final int ResolutionUnit = 296;
    public static final int PageNumber = 297;
    public static final int TransferFunction = 301;
    public static final int Software = 305;

    /**
     * Software at 305 and DateTime at 306 are adjacent, and Artist follows at 315, so ids 307 to
     * 314 have no constant here.
     */
    public static final int DateTime = 306;

    public static final int Artist = 315;
    public static final int HostComputer = 316;
    public static final int Predictor = 317;
    public static final int WhitePoint = 318;
    public static final int PrimaryChromaticities = 319;
    public static final int ColorMap = 320;
    public static final int HalftoneHints = 321;
    public static final int TileWidth = 322;
    public static final int TileLength = 323;
    public static final int TileOffsets = 324;
    public static final int TileByteCounts = 325;
    public static final int InkSet = 332;
    public static final int InkNames = 333;
    public static final int NumberOfInks = 334;
    public static final int DotRange = 336;
    public static final int ExtraSamples = 338;
    public static final int SampleFormat = 339;
    public static final int SMinSampleValue = 340;
    public static final int SMaxSampleValue = 341;
    public static final int TransferRange = 342;

    /**
     * The JPEG group spans 512 to 521 but leaves 516 undeclared, between JPEGRestartInterval at
     * 515 and JPEGLosslessPredictors at 517.
     */
    public static final int JPEGProc = 512;
    public static final int JPEGInterchangeFormat = 513;
    public static final int JPEGInterchangeFormatLength = 514;
    public static final int JPEGRestartInterval = 515;
    public static final int JPEGLosslessPredictors = 517;
    public static final int JPEGPointTransforms = 518;
    public static final int JPEGQTables = 519;
    public static final int JPEGDCTables = 520;
    public static final int JPEGACTables = 521;

    /**
     * The YCbCr ids, 529 to 531, run straight into ReferenceBlackWhite at 532, so this block is
     * contiguous.
     */
    public static final int YCbCrCoefficients = 529;
    public static final int YCbCrSubSampling = 530;
    public static final int YCbCrPositioning = 531;
    public static final int ReferenceBlackWhite = 532;
    public static final int Copyright = 33432;
    public static final int UserComment = 37510;


    /**
     * These ids are declared out of numeric order: ImageID at 32781 comes after XMP at 700, and
     * ExifIfd at 34665 comes after ImageLayer at 34732. The static block registers them in this
     * same declaration order. No value anywhere in the class repeats, so each id pairs with
     * exactly one name.
     */
    public static final int XMP = 700;
    public static final int ImageID = 32781;
    public static final int Iptc = 33723;
    public static final int Photoshop = 34377;
    public static final int ImageLayer = 34732;
    public static final int IccProfile = 34675;
    public static final int ExifIfd = 34665;
    public static final int GpsIfd = 34853;
    public static final int Makersnotes = 37500;
    public static final int InteroperabilityIfd = 40965;

    /**
     * Because the constructor is private and empty, the class is never instantiated and serves
     * only its constants and the registration below.
     */
    private TiffTagIdEnum() {

    }

    static {
        // The JVM runs this block once, when it initializes the class. It builds a D.e for
        // TiffTagIdEnum with Integer.class, fills it through the instance initializer, and passes
        // it to D.register. Reading one of the int fields above does not by itself initialize the
        // class, because they are compile-time constants that Java inlines at the use site.
        D.register(new D.e(TiffTagIdEnum.class, Integer.class) {
            {
                // Each of the 84 declared constants gets exactly one addConstant call, in
                // declaration order, with its field name as the string. A constant added above
                // without a matching call here would be left out of the pairs that D.register
                // receives.
                addConstant("NewSubfileType", NewSubfileType);
                addConstant("SubfileType", SubfileType);
                addConstant("ImageWidth", ImageWidth);
                addConstant("ImageLength", ImageLength);
                addConstant("BitsPerSample", BitsPerSample);
                addConstant("Compression", Compression);
                addConstant("PhotometricInterpretation",
                        PhotometricInterpretation);
                addConstant("Threshholding", Threshholding);
                addConstant("CellWidth", CellWidth);
                addConstant("CellLength", CellLength);
                addConstant("FillOrder", FillOrder);
                addConstant("DocumentName", DocumentName);
                addConstant("ImageDescription", ImageDescription);
                addConstant("Make", Make);
                addConstant("Model", Model);
                addConstant("StripOffsets", StripOffsets);
                addConstant("Orientation", Orientation);
                addConstant("SamplesPerPixel", SamplesPerPixel);
                addConstant("RowsPerStrip", RowsPerStrip);
                addConstant("StripByteCounts", StripByteCounts);
                addConstant("MinSampleValue", MinSampleValue);
                addConstant("MaxSampleValue", MaxSampleValue);
                addConstant("XResolution", XResolution);
                addConstant("YResolution", YResolution);
                addConstant("PlanarConfiguration", PlanarConfiguration);
                addConstant("PageName", PageName);
                addConstant("XPosition", XPosition);
                addConstant("YPosition", YPosition);
                addConstant("FreeOffsets", FreeOffsets);
                addConstant("FreeByteCounts", FreeByteCounts);
                addConstant("GrayResponseUnit", GrayResponseUnit);
                addConstant("GrayResponseCurve", GrayResponseCurve);
                addConstant("T4Options", T4Options);
                addConstant("T6Options", T6Options);
                addConstant("ResolutionUnit", ResolutionUnit);
                addConstant("PageNumber", PageNumber);
                addConstant("TransferFunction", TransferFunction);
                addConstant("Software", Software);
                addConstant("DateTime", DateTime);
                addConstant("Artist", Artist);
                addConstant("HostComputer", HostComputer);
                addConstant("Predictor", Predictor);
                addConstant("WhitePoint", WhitePoint);
                addConstant("PrimaryChromaticities", PrimaryChromaticities);
                addConstant("ColorMap", ColorMap);
                addConstant("HalftoneHints", HalftoneHints);
                addConstant("TileWidth", TileWidth);
                addConstant("TileLength", TileLength);
                addConstant("TileOffsets", TileOffsets);
                addConstant("TileByteCounts", TileByteCounts);
                addConstant("InkSet", InkSet);
                addConstant("InkNames", InkNames);
                addConstant("NumberOfInks", NumberOfInks);
                addConstant("DotRange", DotRange);
                addConstant("ExtraSamples", ExtraSamples);
                addConstant("SampleFormat", SampleFormat);
                addConstant("SMinSampleValue", SMinSampleValue);
                addConstant("SMaxSampleValue", SMaxSampleValue);
                addConstant("TransferRange", TransferRange);
                addConstant("JPEGProc", JPEGProc);
                addConstant("JPEGInterchangeFormat", JPEGInterchangeFormat);
                addConstant("JPEGInterchangeFormatLength",
                        JPEGInterchangeFormatLength);
                addConstant("JPEGRestartInterval", JPEGRestartInterval);
                addConstant("JPEGLosslessPredictors", JPEGLosslessPredictors);
                addConstant("JPEGPointTransforms", JPEGPointTransforms);
                addConstant("JPEGQTables", JPEGQTables);
                addConstant("JPEGDCTables", JPEGDCTables);
                addConstant("JPEGACTables", JPEGACTables);
                addConstant("YCbCrCoefficients", YCbCrCoefficients);
                addConstant("YCbCrSubSampling", YCbCrSubSampling);
                addConstant("YCbCrPositioning", YCbCrPositioning);
                addConstant("ReferenceBlackWhite", ReferenceBlackWhite);
                addConstant("Copyright", Copyright);
                addConstant("UserComment", UserComment);
                addConstant("XMP", XMP);
                addConstant("ImageID", ImageID);
                addConstant("Iptc", Iptc);
                addConstant("Photoshop", Photoshop);
                addConstant("ImageLayer", ImageLayer);
                addConstant("IccProfile", IccProfile);
                addConstant("ExifIfd", ExifIfd);
                addConstant("GpsIfd", GpsIfd);
                addConstant("Makersnotes", Makersnotes);
                addConstant("InteroperabilityIfd", InteroperabilityIfd);
            }
        });

    }
}
