/*
 * Holds the numeric identifiers of Photoshop image resource blocks as int constants and, in a
 * static block, registers each name with its number on the base type. ImageResourceBlock uses this
 * registry: when a block is built without a name, its constructor passes ImageResourceIds.class
 * and the block's id, narrowed to int by getDefinedId, to the base type's toString to get a name.
 * The private constructor leaves the class as a holder of constants and registrations only.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents a collection of possible Photoshop image resource defined identifiers.
 */
@Deprecated
public final class ImageResourceIds extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * The numbers are not contiguous: 1007, 1019, 1020, 1023 and others are skipped. An id read
     * from a file may therefore match none of these constants, so code comparing block ids should
     * not assume every id has a field here.
     */
    public static final int ResolutionInfo = 1005;
    public static final int NamesOfAlphaChannels = 1006;
    public static final int Caption = 1008;
    public static final int BorderInformation = 1009;
    public static final int BackgroundColor = 1010;
    public static final int PrintFlags = 1011;
    public static final int Grayscale = 1012;
    public static final int ColorHalftoning = 1013;
    public static final int DuotoneHalftoning = 1014;
    public static final int GrayscaleFunction = 1015;
    public static final int ColorTransferFunctions = 1016;
    public static final int DuotoneTransferFunctions = 1017;
    public static final int DuotoneImageInformation = 1018;
    public static final int EPSOptions = 1021;
    public static final int QuickMaskInformation = 1022;
    public static final int LayerStateInformation = 1024;
    public static final int WorkingPath = 1025;
    public static final int LayersGroupInformation = 1026;
    /**
     * This is the number compared against ImageResourceBlock.getDefinedId(). For example, a block
     * read with id 1028L narrows to the int 1028, which equals this constant.
     */
    public static final int Iptc = 1028;
    public static final int ImageModeForRawFormat = 1029;
    public static final int JpegQuality = 1030;
    public static final int GridAndGuidesInfo_Photoshop4 = 1032;
    public static final int ThumbnailResource_Photoshop4 = 1033;
    public static final int CopyrightFlag_Photoshop4 = 1034;
    public static final int Url_Photoshop4 = 1035;
    public static final int ThumbnailResource_Photoshop5 = 1036;
    public static final int GlobalAngle_Photoshop5 = 1037;
    public static final int ICCProfile_Photoshop5 = 1039;
    public static final int Watermark_Photoshop5 = 1040;
    public static final int ICCUntaggedProfile_Photoshop5 = 1041;
    public static final int TransparencyIndex_Photoshop6 = 1047;
    public static final int GlobalAltitude_Photoshop6 = 1049;
    public static final int Slices_Photoshop6 = 1050;
    public static final int WorkflowURL_Photoshop6 = 1051;
    public static final int AlphaIdentifiers_Photoshop6 = 1053;
    public static final int URLList_Photoshop6 = 1054;
    public static final int VersionInfo_Photoshop6 = 1057;
    public static final int ExifData1_Photoshop7 = 1058;
    public static final int ExifData3_Photoshop7 = 1059;
    public static final int Xmp_Photoshop7 = 1060;
    public static final int CaptionDigest_Photoshop7 = 1061;
    public static final int PrintScale_Photoshop7 = 1062;
    /**
     * The listed values keep ascending but skip 1063, 1066 to 1068 and 1070, so neighbouring
     * fields do not differ by one.
     */
    public static final int PixelAspectRatio = 1064;
    public static final int LayerComps = 1065;
    public static final int LayerSelectionIds = 1069;
    /**
     * Printing flags created by Photoshop CS2.
     */
    public static final int PrintInfo_CS2 = 1071;
    /**
     * Layer group(s) enabled ID created by Photoshop CS2
     */
    public static final int LayerGroupEnabledId_CS2 = 1072;
    /**
     * Color samplers resource created by Photoshop CS3
     */
    public static final int ColorSamplersResource_CS3 = 1073;
    /**
     * Measurement scale created by Photoshop CS3
     */
    public static final int MeasurementScale_CS3 = 1074;
    /**
     * Timeline information created by Photoshop CS3
     */
    public static final int TimelineInformation_CS3 = 1075;
    /**
     * Sheet disclosure data created by Photoshop CS3
     */
    public static final int SheetDisclosure_CS3 = 1076;
    /**
     * Printing flags information created by Photoshop CS5
     */
    public static final int PrintInformation_CS5 = 1082;
    /**
     * These ids continue the ascending run from 1082 up to 1088, the highest value below the
     * separate group that starts at 7000.
     */
    public static final int PrintStyle_CS5 = 1083;
    public static final int MacintoshNSPrintInfo_CS5 = 1084;
    public static final int WindowsDEVMODE_CS5 = 1085;
    public static final int AutoSaveFilePath_CS6 = 1086;
    public static final int AutoSaveFormat_CS6 = 1087;
    public static final int PathSelectionState_CC = 1088;
    /**
     * These values sit far outside the 1005–1088 run, so a range check such as 1000–1099 would
     * leave them out.
     */
    public static final int ImageReadyVariables = 7000;
    public static final int ImageReadyDatasets = 7001;
    /**
     * 10000 is the largest id listed, and it still fits in an int. That matters because
     * getDefinedId narrows the stored long id to int before any lookup.
     */
    public static final int PrintFlagsInformation = 10000;

    static {
        // The anonymous subclass fills its table inside an instance initializer, and register is
        // called while the class itself is being initialised. The table therefore exists before
        // any of this class's static members are first used.
        register(new e(ImageResourceIds.class, Integer.class) {
            {
                // Each string here must spell its field's name exactly, and each number must equal
                // that field's value. The fields and these lines are separate lists, so adding or
                // renumbering an id means changing both to keep them in step.
                addConstant("ResolutionInfo", 1005L);
                addConstant("NamesOfAlphaChannels", 1006L);
                addConstant("Caption", 1008L);
                addConstant("BorderInformation", 1009L);
                addConstant("BackgroundColor", 1010L);
                addConstant("PrintFlags", 1011L);
                addConstant("Grayscale", 1012L);
                addConstant("ColorHalftoning", 1013L);
                addConstant("DuotoneHalftoning", 1014L);
                addConstant("GrayscaleFunction", 1015L);
                addConstant("ColorTransferFunctions", 1016L);
                addConstant("DuotoneTransferFunctions", 1017L);
                addConstant("DuotoneImageInformation", 1018L);
                addConstant("EPSOptions", 1021L);
                addConstant("QuickMaskInformation", 1022L);
                addConstant("LayerStateInformation", 1024L);
                addConstant("WorkingPath", 1025L);
                addConstant("LayersGroupInformation", 1026L);
                // The pair ("Iptc", 1028L) is what links the number 1028 to this name in the
                // registry. Numbers are passed as long literals even though the registry was
                // created with Integer.class.
                addConstant("Iptc", 1028L);
                addConstant("ImageModeForRawFormat", 1029L);
                addConstant("JpegQuality", 1030L);
                addConstant("GridAndGuidesInfo_Photoshop4", 1032L);
                addConstant("ThumbnailResource_Photoshop4", 1033L);
                addConstant("CopyrightFlag_Photoshop4", 1034L);
                addConstant("Url_Photoshop4", 1035L);
                addConstant("ThumbnailResource_Photoshop5", 1036L);
                addConstant("GlobalAngle_Photoshop5", 1037L);
                addConstant("ICCProfile_Photoshop5", 1039L);
                addConstant("Watermark_Photoshop5", 1040L);
                addConstant("ICCUntaggedProfile_Photoshop5", 1041L);
                addConstant("TransparencyIndex_Photoshop6", 1047L);
                addConstant("GlobalAltitude_Photoshop6", 1049L);
                addConstant("Slices_Photoshop6", 1050L);
                addConstant("WorkflowURL_Photoshop6", 1051L);
                addConstant("AlphaIdentifiers_Photoshop6", 1053L);
                addConstant("URLList_Photoshop6", 1054L);
                addConstant("VersionInfo_Photoshop6", 1057L);
                addConstant("ExifData1_Photoshop7", 1058L);
                addConstant("ExifData3_Photoshop7", 1059L);
                // Names keep their suffixes such as _Photoshop7 exactly as the fields do. A name
                // built from this registry would therefore read "Xmp_Photoshop7", not "Xmp".
                addConstant("Xmp_Photoshop7", 1060L);
                addConstant("CaptionDigest_Photoshop7", 1061L);
                addConstant("PrintScale_Photoshop7", 1062L);
                addConstant("PixelAspectRatio", 1064L);
                addConstant("LayerComps", 1065L);
                addConstant("LayerSelectionIds", 1069L);
                addConstant("PrintInfo_CS2", 1071L);
                addConstant("LayerGroupEnabledId_CS2", 1072L);
                addConstant("ColorSamplersResource_CS3", 1073L);
                addConstant("MeasurementScale_CS3", 1074L);
                addConstant("TimelineInformation_CS3", 1075L);
                addConstant("SheetDisclosure_CS3", 1076L);
                addConstant("PrintInformation_CS5", 1082L);
                addConstant("PrintStyle_CS5", 1083L);
                addConstant("MacintoshNSPrintInfo_CS5", 1084L);
                addConstant("WindowsDEVMODE_CS5", 1085L);
                addConstant("AutoSaveFilePath_CS6", 1086L);
                addConstant("AutoSaveFormat_CS6", 1087L);
                addConstant("PathSelectionState_CC", 1088L);
                addConstant("ImageReadyVariables", 7000L);
                addConstant("ImageReadyDatasets", 7001L);
                // This is the last registration and matches the last field, so each of the 60
                // constants above has exactly one addConstant line.
                addConstant("PrintFlagsInformation", 10000L);
            }
        });
    }

    /**
     * Prevents a default instance of the ImageResourceIds class from being created.
     */
    private ImageResourceIds() {
    }
}
