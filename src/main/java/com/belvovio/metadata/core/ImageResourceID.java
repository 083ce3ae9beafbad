/*
 * Defines a fixed set of named image resource identifiers in the style of an enum, each pairing a
 * display name with an integer raw value. The static block creates each constant and registers it
 * in two maps, one keyed by raw value and one by name, and the lookup methods read from these
 * maps. A raw value with no registered constant still resolves, to a fresh unregistered instance
 * named by the decimal form of the number. Equality and hashing use only the raw value, so such an
 * instance equals any other instance carrying the same number.
 */
package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * Instances are created only inside this class through the private constructor, either in the
 * static block or by getByRawValue for unknown numbers.
 */
public final class ImageResourceID implements IEnumValue
{
    /**
     * Each constant is assigned once in the static block below, with a display name equal to its
     * field name and its own raw value.
     */
    public static final ImageResourceID ResolutionInfo;
    public static final ImageResourceID NamesOfAlphaChannels;
    public static final ImageResourceID Caption;
    public static final ImageResourceID BorderInformation;
    public static final ImageResourceID BackgroundColor;
    public static final ImageResourceID PrintFlags;
    public static final ImageResourceID Grayscale;
    public static final ImageResourceID ColorHalftoning;
    public static final ImageResourceID DuotoneHalftoning;
    public static final ImageResourceID GrayscaleFunction;
    public static final ImageResourceID ColorTransferFunctions;
    public static final ImageResourceID DuotoneTransferFunctions;
    public static final ImageResourceID DuotoneImageInformation;
    public static final ImageResourceID EPSOptions;
    public static final ImageResourceID QuickMaskInformation;
    public static final ImageResourceID LayerStateInformation;
    public static final ImageResourceID WorkingPath;
    public static final ImageResourceID LayersGroupInformation;
    public static final ImageResourceID Iptc;
    public static final ImageResourceID ImageModeForRawFormat;
    public static final ImageResourceID JpegQuality;
    public static final ImageResourceID GridAndGuidesInfoPhotoshop4;
    public static final ImageResourceID ThumbnailResourcePhotoshop4;
    public static final ImageResourceID CopyrightFlagPhotoshop4;
    public static final ImageResourceID UrlPhotoshop4;
    public static final ImageResourceID ThumbnailResourcePhotoshop5;
    public static final ImageResourceID GlobalAnglePhotoshop5;
    public static final ImageResourceID IccProfilePhotoshop5;
    public static final ImageResourceID WatermarkPhotoshop5;
    public static final ImageResourceID IccUntaggedProfilePhotoshop5;
    public static final ImageResourceID TransparencyIndexPhotoshop6;
    public static final ImageResourceID GlobalAltitudePhotoshop6;
    public static final ImageResourceID SlicesPhotoshop6;
    public static final ImageResourceID WorkflowUrlPhotoshop6;
    public static final ImageResourceID AlphaIdentifiersPhotoshop6;
    public static final ImageResourceID UrlListPhotoshop6;
    public static final ImageResourceID VersionInfoPhotoshop6;
    public static final ImageResourceID ExifData1Photoshop7;
    public static final ImageResourceID ExifData3Photoshop7;
    public static final ImageResourceID XmpPhotoshop7;
    public static final ImageResourceID CaptionDigestPhotoshop7;
    public static final ImageResourceID PrintScalePhotoshop7;
    public static final ImageResourceID PixelAspectRatio;
    public static final ImageResourceID LayerComps;
    public static final ImageResourceID LayerSelectionIds;
    public static final ImageResourceID PrintInfoCS2;
    public static final ImageResourceID LayerGroupEnabledIdCS2;
    public static final ImageResourceID ColorSamplersResourceCS3;
    public static final ImageResourceID MeasurementScaleCS3;
    public static final ImageResourceID TimelineInformationCS3;
    public static final ImageResourceID SheetDisclosureCS3;
    public static final ImageResourceID PrintInformationCS5;
    public static final ImageResourceID PrintStyleCS5;
    public static final ImageResourceID MacintoshNSPrintInfoCS5;
    public static final ImageResourceID WindowsDevmodeCS5;
    public static final ImageResourceID AutoSaveFilePathCS6;
    public static final ImageResourceID AutoSaveFormatCS6;
    public static final ImageResourceID PathSelectionStateCC;
    public static final ImageResourceID ImageReadyVariables;
    public static final ImageResourceID ImageReadyDatasets;
    public static final ImageResourceID PrintFlagsInformation;
    
    /**
     * Adds the constant to both lookup maps. A second constant with the same raw value or name
     * would replace the earlier entry, since HashMap.put overwrites.
     */
    private static void register(final ImageResourceID id) {
        ImageResourceID.valuesByRawValue.put(id.rawValue, id);
        ImageResourceID.valuesByName.put(id.name(), id);
    }

    /**
     * Both getEnumValueByRawValue and the numeric fallback of getEnumValueByName rely on this
     * lookup.
     */
    public static ImageResourceID getByRawValue(final int rawValue) {
        // The int is boxed for the map lookup, and a missing key gives null, which selects the
        // fallback branch.
        ImageResourceID result = ImageResourceID.valuesByRawValue.get(rawValue);
        if (result == null) {
            // For a number with no constant, such as 1007, a new instance named "1007" is built
            // but not registered. Every call for that number therefore returns a new object,
            // though all of them are equal by equals.
            result = new ImageResourceID(Integer.toString(rawValue), rawValue);
        }
        return result;
    }

    /**
     * Returns ResolutionInfo, the first constant registered in the static block.
     */
    public static IEnumValue getFirst() {
        return ImageResourceID.ResolutionInfo;
    }

    @Override
    public Object[] getAllValues() {
        // Only registered constants are returned. Their order follows HashMap iteration, not the
        // order of registration.
        return ImageResourceID.valuesByName.values().toArray();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(final int rawValue) {
        // This instance-level form of the static lookup lets any instance, registered or not,
        // resolve other raw values.
        return getByRawValue(rawValue);
    }

    /**
     * Tries the exact name first, then treats the name as a decimal raw value. "ResolutionInfo"
     * and "1005" both give ResolutionInfo, "1007" gives an unregistered instance, and text that is
     * not a number, such as "Foo", gives null.
     */
    @Override
    public IEnumValue getEnumValueByName(final String name) {
        ImageResourceID result = ImageResourceID.valuesByName.get(name);
        if (result == null) {
            try {
                result = getByRawValue(Integer.parseInt(name));
            }
            catch (NumberFormatException e) {
                // A null name also ends here, since the map lookup yields null and
                // Integer.parseInt throws NumberFormatException for null.
                result = null;
            }
        }
        return result;
    }

    private ImageResourceID(final String name, final int rawValue) {
        this.displayName = name;
        this.rawValue = rawValue;
    }

    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedByte;
    }

    @Override
    public int getRawValue() {
        return this.rawValue;
    }

    @Override
    public String name() {
        // Returns the display name given at construction, which register also uses as the key of
        // the name map.
        return this.displayName;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Rejects null and other types, since instanceof is false for null.
        if (!(obj instanceof ImageResourceID)) {
            return false;
        }
        final ImageResourceID other = (ImageResourceID)obj;
        // Compares raw values only, so two instances with the same number but different display
        // names are equal.
        return other.rawValue == this.rawValue;
    }

    @Override
    public int hashCode() {
        // Derived from the raw value alone to agree with equals. For ResolutionInfo it is 141 +
        // 1005 = 1146.
        return 47 * 3 + this.rawValue;
    }

    /**
     * Text returned by name(). For unregistered instances it is the decimal form of the raw value.
     */
    private final String displayName;
    /**
     * Numeric identifier used for lookup, equality and hashing.
     */
    private final int rawValue;
    /**
     * Maps raw values to registered constants. It is filled only by register during class
     * initialization.
     */
    private static final HashMap<Integer, ImageResourceID> valuesByRawValue;
    private static final HashMap<String, ImageResourceID> valuesByName;
    
    static {
        // The maps must be created before the first register call below, or register would throw a
        // NullPointerException on a null map.
        valuesByRawValue = new HashMap<Integer, ImageResourceID>();
        valuesByName = new HashMap<String, ImageResourceID>();
        // Each constant is registered right after it is created. By the end of this block, both
        // maps hold every constant declared above.
        ResolutionInfo = new ImageResourceID("ResolutionInfo", 1005);
        register(ImageResourceID.ResolutionInfo);
        NamesOfAlphaChannels = new ImageResourceID("NamesOfAlphaChannels", 1006);
        register(ImageResourceID.NamesOfAlphaChannels);
        Caption = new ImageResourceID("Caption", 1008);
        register(ImageResourceID.Caption);
        BorderInformation = new ImageResourceID("BorderInformation", 1009);
        register(ImageResourceID.BorderInformation);
        BackgroundColor = new ImageResourceID("BackgroundColor", 1010);
        register(ImageResourceID.BackgroundColor);
        PrintFlags = new ImageResourceID("PrintFlags", 1011);
        register(ImageResourceID.PrintFlags);
        Grayscale = new ImageResourceID("Grayscale", 1012);
        register(ImageResourceID.Grayscale);
        ColorHalftoning = new ImageResourceID("ColorHalftoning", 1013);
        register(ImageResourceID.ColorHalftoning);
        DuotoneHalftoning = new ImageResourceID("DuotoneHalftoning", 1014);
        register(ImageResourceID.DuotoneHalftoning);
        GrayscaleFunction = new ImageResourceID("GrayscaleFunction", 1015);
        register(ImageResourceID.GrayscaleFunction);
        ColorTransferFunctions = new ImageResourceID("ColorTransferFunctions", 1016);
        register(ImageResourceID.ColorTransferFunctions);
        DuotoneTransferFunctions = new ImageResourceID("DuotoneTransferFunctions", 1017);
        register(ImageResourceID.DuotoneTransferFunctions);
        DuotoneImageInformation = new ImageResourceID("DuotoneImageInformation", 1018);
        register(ImageResourceID.DuotoneImageInformation);
        EPSOptions = new ImageResourceID("EPSOptions", 1021);
        register(ImageResourceID.EPSOptions);
        QuickMaskInformation = new ImageResourceID("QuickMaskInformation", 1022);
        register(ImageResourceID.QuickMaskInformation);
        LayerStateInformation = new ImageResourceID("LayerStateInformation", 1024);
        register(ImageResourceID.LayerStateInformation);
        WorkingPath = new ImageResourceID("WorkingPath", 1025);
        register(ImageResourceID.WorkingPath);
        LayersGroupInformation = new ImageResourceID("LayersGroupInformation", 1026);
        register(ImageResourceID.LayersGroupInformation);
        Iptc = new ImageResourceID("Iptc", 1028);
        register(ImageResourceID.Iptc);
        ImageModeForRawFormat = new ImageResourceID("ImageModeForRawFormat", 1029);
        register(ImageResourceID.ImageModeForRawFormat);
        JpegQuality = new ImageResourceID("JpegQuality", 1030);
        register(ImageResourceID.JpegQuality);
        GridAndGuidesInfoPhotoshop4 = new ImageResourceID("GridAndGuidesInfoPhotoshop4", 1032);
        register(ImageResourceID.GridAndGuidesInfoPhotoshop4);
        ThumbnailResourcePhotoshop4 = new ImageResourceID("ThumbnailResourcePhotoshop4", 1033);
        register(ImageResourceID.ThumbnailResourcePhotoshop4);
        CopyrightFlagPhotoshop4 = new ImageResourceID("CopyrightFlagPhotoshop4", 1034);
        register(ImageResourceID.CopyrightFlagPhotoshop4);
        UrlPhotoshop4 = new ImageResourceID("UrlPhotoshop4", 1035);
        register(ImageResourceID.UrlPhotoshop4);
        ThumbnailResourcePhotoshop5 = new ImageResourceID("ThumbnailResourcePhotoshop5", 1036);
        register(ImageResourceID.ThumbnailResourcePhotoshop5);
        GlobalAnglePhotoshop5 = new ImageResourceID("GlobalAnglePhotoshop5", 1037);
        register(ImageResourceID.GlobalAnglePhotoshop5);
        IccProfilePhotoshop5 = new ImageResourceID("IccProfilePhotoshop5", 1039);
        register(ImageResourceID.IccProfilePhotoshop5);
        WatermarkPhotoshop5 = new ImageResourceID("WatermarkPhotoshop5", 1040);
        register(ImageResourceID.WatermarkPhotoshop5);
        IccUntaggedProfilePhotoshop5 = new ImageResourceID("IccUntaggedProfilePhotoshop5", 1041);
        register(ImageResourceID.IccUntaggedProfilePhotoshop5);
        TransparencyIndexPhotoshop6 = new ImageResourceID("TransparencyIndexPhotoshop6", 1047);
        register(ImageResourceID.TransparencyIndexPhotoshop6);
        GlobalAltitudePhotoshop6 = new ImageResourceID("GlobalAltitudePhotoshop6", 1049);
        register(ImageResourceID.GlobalAltitudePhotoshop6);
        SlicesPhotoshop6 = new ImageResourceID("SlicesPhotoshop6", 1050);
        register(ImageResourceID.SlicesPhotoshop6);
        WorkflowUrlPhotoshop6 = new ImageResourceID("WorkflowUrlPhotoshop6", 1051);
        register(ImageResourceID.WorkflowUrlPhotoshop6);
        AlphaIdentifiersPhotoshop6 = new ImageResourceID("AlphaIdentifiersPhotoshop6", 1053);
        register(ImageResourceID.AlphaIdentifiersPhotoshop6);
        UrlListPhotoshop6 = new ImageResourceID("UrlListPhotoshop6", 1054);
        register(ImageResourceID.UrlListPhotoshop6);
        VersionInfoPhotoshop6 = new ImageResourceID("VersionInfoPhotoshop6", 1057);
        register(ImageResourceID.VersionInfoPhotoshop6);
        ExifData1Photoshop7 = new ImageResourceID("ExifData1Photoshop7", 1058);
        register(ImageResourceID.ExifData1Photoshop7);
        ExifData3Photoshop7 = new ImageResourceID("ExifData3Photoshop7", 1059);
        register(ImageResourceID.ExifData3Photoshop7);
        XmpPhotoshop7 = new ImageResourceID("XmpPhotoshop7", 1060);
        register(ImageResourceID.XmpPhotoshop7);
        CaptionDigestPhotoshop7 = new ImageResourceID("CaptionDigestPhotoshop7", 1061);
        register(ImageResourceID.CaptionDigestPhotoshop7);
        PrintScalePhotoshop7 = new ImageResourceID("PrintScalePhotoshop7", 1062);
        register(ImageResourceID.PrintScalePhotoshop7);
        PixelAspectRatio = new ImageResourceID("PixelAspectRatio", 1064);
        register(ImageResourceID.PixelAspectRatio);
        LayerComps = new ImageResourceID("LayerComps", 1065);
        register(ImageResourceID.LayerComps);
        LayerSelectionIds = new ImageResourceID("LayerSelectionIds", 1069);
        register(ImageResourceID.LayerSelectionIds);
        PrintInfoCS2 = new ImageResourceID("PrintInfoCS2", 1071);
        register(ImageResourceID.PrintInfoCS2);
        LayerGroupEnabledIdCS2 = new ImageResourceID("LayerGroupEnabledIdCS2", 1072);
        register(ImageResourceID.LayerGroupEnabledIdCS2);
        ColorSamplersResourceCS3 = new ImageResourceID("ColorSamplersResourceCS3", 1073);
        register(ImageResourceID.ColorSamplersResourceCS3);
        MeasurementScaleCS3 = new ImageResourceID("MeasurementScaleCS3", 1074);
        register(ImageResourceID.MeasurementScaleCS3);
        TimelineInformationCS3 = new ImageResourceID("TimelineInformationCS3", 1075);
        register(ImageResourceID.TimelineInformationCS3);
        SheetDisclosureCS3 = new ImageResourceID("SheetDisclosureCS3", 1076);
        register(ImageResourceID.SheetDisclosureCS3);
        PrintInformationCS5 = new ImageResourceID("PrintInformationCS5", 1082);
        register(ImageResourceID.PrintInformationCS5);
        PrintStyleCS5 = new ImageResourceID("PrintStyleCS5", 1083);
        register(ImageResourceID.PrintStyleCS5);
        MacintoshNSPrintInfoCS5 = new ImageResourceID("MacintoshNSPrintInfoCS5", 1084);
        register(ImageResourceID.MacintoshNSPrintInfoCS5);
        WindowsDevmodeCS5 = new ImageResourceID("WindowsDevmodeCS5", 1085);
        register(ImageResourceID.WindowsDevmodeCS5);
        AutoSaveFilePathCS6 = new ImageResourceID("AutoSaveFilePathCS6", 1086);
        register(ImageResourceID.AutoSaveFilePathCS6);
        AutoSaveFormatCS6 = new ImageResourceID("AutoSaveFormatCS6", 1087);
        register(ImageResourceID.AutoSaveFormatCS6);
        PathSelectionStateCC = new ImageResourceID("PathSelectionStateCC", 1088);
        register(ImageResourceID.PathSelectionStateCC);
        // Raw values are not contiguous. After 1088 the registered numbers jump to 7000, 7001 and
        // 10000, and gaps such as 1007 resolve to unregistered instances.
        ImageReadyVariables = new ImageResourceID("ImageReadyVariables", 7000);
        register(ImageResourceID.ImageReadyVariables);
        ImageReadyDatasets = new ImageResourceID("ImageReadyDatasets", 7001);
        register(ImageResourceID.ImageReadyDatasets);
        PrintFlagsInformation = new ImageResourceID("PrintFlagsInformation", 10000);
        register(ImageResourceID.PrintFlagsInformation);
    }
}
