/*
 * Gives integer codes to metafile record types: None at 0, a contiguous EMF block from 1 to 122
 * and a contiguous EMF+ block from 16384 to 16438. The nested Builder repeats every name and value
 * and is passed to register from the static initializer. Two names are aliases: EmfMin shares 1
 * with EmfHeader, and EmfMax shares 122 with EmfCreateColorSpaceW. A test EmfMin <= v <= EmfMax
 * therefore covers exactly the 122 EMF codes and leaves None and every EMF+ code outside.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

/**
 * Final, with a private constructor, so the class is never instantiated and serves only as a
 * holder for its constants.
 */
final class EmfRecordType extends EnumBase {
    /**
     * None is 0, below EmfMin, so zero fails the EmfMin to EmfMax range test and belongs to
     * neither numbered block.
     */
    public static final int None = 0;
    /**
     * EmfHeader takes 1, the same value as EmfMin, so it is the first code inside the EMF range.
     */
    public static final int EmfHeader = 1;
    /**
     * Codes 2 to 8 are the Poly drawing records; their 16-suffixed counterparts sit later, at 85
     * to 91.
     */
    public static final int EmfPolyBezier = 2;
    public static final int EmfPolygon = 3;
    public static final int EmfPolyline = 4;
    public static final int EmfPolyBezierTo = 5;
    public static final int EmfPolylineTo = 6;
    public static final int EmfPolyPolyline = 7;
    public static final int EmfPolyPolygon = 8;
    /**
     * Codes 9 to 12 set window and viewport extents and origins; the matching scale codes come
     * later, at 31 and 32.
     */
    public static final int EmfSetWindowExtEx = 9;
    public static final int EmfSetWindowOrgEx = 10;
    public static final int EmfSetViewportExtEx = 11;
    public static final int EmfSetViewportOrgEx = 12;
    public static final int EmfSetBrushOrgEx = 13;
    /**
     * EmfEOF has the value 14, so it is not the upper bound of the block; that role belongs to
     * EmfMax at 122.
     */
    public static final int EmfEOF = 14;
    public static final int EmfSetPixelV = 15;
    public static final int EmfSetMapperFlags = 16;
    public static final int EmfSetMapMode = 17;
    public static final int EmfSetBkMode = 18;
    public static final int EmfSetPolyFillMode = 19;
    public static final int EmfSetROP2 = 20;
    public static final int EmfSetStretchBltMode = 21;
    public static final int EmfSetTextAlign = 22;
    public static final int EmfSetColorAdjustment = 23;
    public static final int EmfSetTextColor = 24;
    public static final int EmfSetBkColor = 25;
    public static final int EmfOffsetClipRgn = 26;
    /**
     * EmfMoveToEx is 27, while EmfLineTo sits far away at 54, so related records are not grouped
     * by value.
     */
    public static final int EmfMoveToEx = 27;
    public static final int EmfSetMetaRgn = 28;
    public static final int EmfExcludeClipRect = 29;
    public static final int EmfIntersectClipRect = 30;
    public static final int EmfScaleViewportExtEx = 31;
    public static final int EmfScaleWindowExtEx = 32;
    /**
     * EmfSaveDC 33 and EmfRestoreDC 34 are adjacent, as are EmfSetWorldTransform 35 and
     * EmfModifyWorldTransform 36.
     */
    public static final int EmfSaveDC = 33;
    public static final int EmfRestoreDC = 34;
    public static final int EmfSetWorldTransform = 35;
    public static final int EmfModifyWorldTransform = 36;
    /**
     * Object codes are spread out: select 37, create pen 38, create brush 39 and delete 40, with
     * EmfExtCreateFontIndirect at 82 and further pen and brush codes at 93 to 95.
     */
    public static final int EmfSelectObject = 37;
    public static final int EmfCreatePen = 38;
    public static final int EmfCreateBrushIndirect = 39;
    public static final int EmfDeleteObject = 40;
    /**
     * Shape codes run contiguously from EmfAngleArc 41 to EmfPie 47.
     */
    public static final int EmfAngleArc = 41;
    public static final int EmfEllipse = 42;
    public static final int EmfRectangle = 43;
    public static final int EmfRoundRect = 44;
    public static final int EmfArc = 45;
    public static final int EmfChord = 46;
    public static final int EmfPie = 47;
    /**
     * Palette codes run contiguously from 48 to 52; EmfColorCorrectPalette is separate, at 111.
     */
    public static final int EmfSelectPalette = 48;
    public static final int EmfCreatePalette = 49;
    public static final int EmfSetPaletteEntries = 50;
    public static final int EmfResizePalette = 51;
    public static final int EmfRealizePalette = 52;
    public static final int EmfExtFloodFill = 53;
    public static final int EmfLineTo = 54;
    public static final int EmfArcTo = 55;
    public static final int EmfPolyDraw = 56;
    public static final int EmfSetArcDirection = 57;
    public static final int EmfSetMiterLimit = 58;
    /**
     * Path codes run contiguously from EmfBeginPath 59 to EmfAbortPath 68.
     */
    public static final int EmfBeginPath = 59;
    public static final int EmfEndPath = 60;
    public static final int EmfCloseFigure = 61;
    public static final int EmfFillPath = 62;
    public static final int EmfStrokeAndFillPath = 63;
    public static final int EmfStrokePath = 64;
    public static final int EmfFlattenPath = 65;
    public static final int EmfWidenPath = 66;
    public static final int EmfSelectClipPath = 67;
    public static final int EmfAbortPath = 68;
    /**
     * EmfReserved_069 fills 69, so every value from 1 to 122 has a name; without it the EmfMin to
     * EmfMax range would contain an unnamed value.
     */
    public static final int EmfReserved_069 = 69;
    public static final int EmfGdiComment = 70;
    /**
     * Region codes run contiguously from EmfFillRgn 71 to EmfExtSelectClipRgn 75.
     */
    public static final int EmfFillRgn = 71;
    public static final int EmfFrameRgn = 72;
    public static final int EmfInvertRgn = 73;
    public static final int EmfPaintRgn = 74;
    public static final int EmfExtSelectClipRgn = 75;
    /**
     * The Blt and DIBits codes run from 76 to 81; EmfAlphaBlend at 114 and EmfTransparentBlt at
     * 116 come later.
     */
    public static final int EmfBitBlt = 76;
    public static final int EmfStretchBlt = 77;
    public static final int EmfMaskBlt = 78;
    public static final int EmfPlgBlt = 79;
    public static final int EmfSetDIBitsToDevice = 80;
    public static final int EmfStretchDIBits = 81;
    public static final int EmfExtCreateFontIndirect = 82;
    /**
     * EmfExtTextOutA and EmfExtTextOutW take adjacent values 83 and 84, as do EmfPolyTextOutA and
     * EmfPolyTextOutW at 96 and 97, and EmfSetICMProfileA and EmfSetICMProfileW at 112 and 113.
     */
    public static final int EmfExtTextOutA = 83;
    public static final int EmfExtTextOutW = 84;
    /**
     * Each 16-suffixed code from 85 to 91 equals its unsuffixed name plus 83; for example,
     * EmfPolyline 4 + 83 = 87. EmfPolyDraw16 at 92 breaks this pattern, because EmfPolyDraw is 56.
     */
    public static final int EmfPolyBezier16 = 85;
    public static final int EmfPolygon16 = 86;
    public static final int EmfPolyline16 = 87;
    public static final int EmfPolyBezierTo16 = 88;
    public static final int EmfPolylineTo16 = 89;
    public static final int EmfPolyPolyline16 = 90;
    public static final int EmfPolyPolygon16 = 91;
    public static final int EmfPolyDraw16 = 92;
    public static final int EmfCreateMonoBrush = 93;
    public static final int EmfCreateDIBPatternBrushPt = 94;
    public static final int EmfExtCreatePen = 95;
    public static final int EmfPolyTextOutA = 96;
    public static final int EmfPolyTextOutW = 97;
    /**
     * Color space codes are split: 99 to 101 here, plus EmfCreateColorSpaceW at 122, the last
     * distinct EMF code.
     */
    public static final int EmfSetICMMode = 98;
    public static final int EmfCreateColorSpace = 99;
    public static final int EmfSetColorSpace = 100;
    public static final int EmfDeleteColorSpace = 101;
    public static final int EmfGLSRecord = 102;
    public static final int EmfGLSBoundedRecord = 103;
    public static final int EmfPixelFormat = 104;
    public static final int EmfDrawEscape = 105;
    public static final int EmfExtEscape = 106;
    public static final int EmfStartDoc = 107;
    public static final int EmfSmallTextOut = 108;
    public static final int EmfForceUFIMapping = 109;
    public static final int EmfNamedEscape = 110;
    public static final int EmfColorCorrectPalette = 111;
    public static final int EmfSetICMProfileA = 112;
    public static final int EmfSetICMProfileW = 113;
    public static final int EmfAlphaBlend = 114;
    public static final int EmfSetLayout = 115;
    public static final int EmfTransparentBlt = 116;
    /**
     * EmfReserved_117 fills 117 in the same way, keeping 1 to 122 free of gaps.
     */
    public static final int EmfReserved_117 = 117;
    public static final int EmfGradientFill = 118;
    public static final int EmfSetLinkedUFIs = 119;
    public static final int EmfSetTextJustification = 120;
    public static final int EmfColorMatchToTargetW = 121;
    public static final int EmfCreateColorSpaceW = 122;
    /**
     * EmfMax and EmfMin are bounds, not extra record types, since they reuse 122 and 1. For
     * example, 57 passes 1 <= 57 <= 122, while 0, 123 and 16385 fail.
     */
    public static final int EmfMax = 122;
    public static final int EmfMin = 1;
    /**
     * EmfPlusInvalid is 16384 (0x4000), the lowest EMF+ code, and no name lies between 123 and
     * 16383. Each later code adds one, so subtracting 16384 gives an offset: EmfPlusObject gives
     * 16392 - 16384 = 8.
     */
    public static final int EmfPlusInvalid = 16384;
    /**
     * EmfPlusHeader 16385 and EmfPlusEndOfFile 16386 come right after EmfPlusInvalid, unlike the
     * EMF pair EmfHeader 1 and EmfEOF 14.
     */
    public static final int EmfPlusHeader = 16385;
    public static final int EmfPlusEndOfFile = 16386;
    public static final int EmfPlusComment = 16387;
    public static final int EmfPlusGetDC = 16388;
    /**
     * The three MultiFormat codes take the consecutive values 16389 to 16391.
     */
    public static final int EmfPlusMultiFormatStart = 16389;
    public static final int EmfPlusMultiFormatSection = 16390;
    public static final int EmfPlusMultiFormatEnd = 16391;
    public static final int EmfPlusObject = 16392;
    /**
     * Clear, fill and draw codes run contiguously from EmfPlusClear 16393 to EmfPlusDrawString
     * 16412.
     */
    public static final int EmfPlusClear = 16393;
    public static final int EmfPlusFillRects = 16394;
    public static final int EmfPlusDrawRects = 16395;
    public static final int EmfPlusFillPolygon = 16396;
    public static final int EmfPlusDrawLines = 16397;
    public static final int EmfPlusFillEllipse = 16398;
    public static final int EmfPlusDrawEllipse = 16399;
    public static final int EmfPlusFillPie = 16400;
    public static final int EmfPlusDrawPie = 16401;
    public static final int EmfPlusDrawArc = 16402;
    public static final int EmfPlusFillRegion = 16403;
    public static final int EmfPlusFillPath = 16404;
    public static final int EmfPlusDrawPath = 16405;
    public static final int EmfPlusFillClosedCurve = 16406;
    public static final int EmfPlusDrawClosedCurve = 16407;
    public static final int EmfPlusDrawCurve = 16408;
    public static final int EmfPlusDrawBeziers = 16409;
    public static final int EmfPlusDrawImage = 16410;
    public static final int EmfPlusDrawImagePoints = 16411;
    public static final int EmfPlusDrawString = 16412;
    /**
     * Rendering setting codes run from 16413 to 16420; save, restore and container codes follow,
     * from 16421 to 16425.
     */
    public static final int EmfPlusSetRenderingOrigin = 16413;
    public static final int EmfPlusSetAntiAliasMode = 16414;
    public static final int EmfPlusSetTextRenderingHint = 16415;
    public static final int EmfPlusSetTextContrast = 16416;
    public static final int EmfPlusSetInterpolationMode = 16417;
    public static final int EmfPlusSetPixelOffsetMode = 16418;
    public static final int EmfPlusSetCompositingMode = 16419;
    public static final int EmfPlusSetCompositingQuality = 16420;
    public static final int EmfPlusSave = 16421;
    public static final int EmfPlusRestore = 16422;
    public static final int EmfPlusBeginContainer = 16423;
    public static final int EmfPlusBeginContainerNoParams = 16424;
    public static final int EmfPlusEndContainer = 16425;
    /**
     * World and page transform codes run from 16426 to 16432, and clip codes from 16433 to 16437.
     */
    public static final int EmfPlusSetWorldTransform = 16426;
    public static final int EmfPlusResetWorldTransform = 16427;
    public static final int EmfPlusMultiplyWorldTransform = 16428;
    public static final int EmfPlusTranslateWorldTransform = 16429;
    public static final int EmfPlusScaleWorldTransform = 16430;
    public static final int EmfPlusRotateWorldTransform = 16431;
    public static final int EmfPlusSetPageTransform = 16432;
    public static final int EmfPlusResetClip = 16433;
    public static final int EmfPlusSetClipRect = 16434;
    public static final int EmfPlusSetClipPath = 16435;
    public static final int EmfPlusSetClipRegion = 16436;
    public static final int EmfPlusOffsetClip = 16437;
    /**
     * EmfPlusDrawDriverString 16438 is the highest code, so the EMF+ block holds 55 values from
     * 16384 through 16438. No alias like EmfMax marks its end.
     */
    public static final int EmfPlusDrawDriverString = 16438;

    private EmfRecordType() {
    }

    static {
        // Runs once, when the JVM initializes the class. Reading a field such as EmfHeader does
        // not trigger it, because these static final int fields are compile-time constants copied
        // into the code that uses them.
        register(new Builder());
    }

    /**
     * Private and nested, so only the static initializer above creates it; all its work is done in
     * the constructor.
     */
    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            // Integer.class matches the int fields, and every value, from 0 up to 16438, fits in
            // an int even though addConstant receives longs.
            super(EmfRecordType.class, Integer.class);
            // Entries follow the field order exactly, each value written as a long literal equal
            // to its field.
            addConstant("None", 0L);
            addConstant("EmfHeader", 1L);
            addConstant("EmfPolyBezier", 2L);
            addConstant("EmfPolygon", 3L);
            addConstant("EmfPolyline", 4L);
            addConstant("EmfPolyBezierTo", 5L);
            addConstant("EmfPolylineTo", 6L);
            addConstant("EmfPolyPolyline", 7L);
            addConstant("EmfPolyPolygon", 8L);
            addConstant("EmfSetWindowExtEx", 9L);
            addConstant("EmfSetWindowOrgEx", 10L);
            addConstant("EmfSetViewportExtEx", 11L);
            addConstant("EmfSetViewportOrgEx", 12L);
            addConstant("EmfSetBrushOrgEx", 13L);
            addConstant("EmfEOF", 14L);
            addConstant("EmfSetPixelV", 15L);
            addConstant("EmfSetMapperFlags", 16L);
            addConstant("EmfSetMapMode", 17L);
            addConstant("EmfSetBkMode", 18L);
            addConstant("EmfSetPolyFillMode", 19L);
            addConstant("EmfSetROP2", 20L);
            addConstant("EmfSetStretchBltMode", 21L);
            addConstant("EmfSetTextAlign", 22L);
            addConstant("EmfSetColorAdjustment", 23L);
            addConstant("EmfSetTextColor", 24L);
            addConstant("EmfSetBkColor", 25L);
            addConstant("EmfOffsetClipRgn", 26L);
            addConstant("EmfMoveToEx", 27L);
            addConstant("EmfSetMetaRgn", 28L);
            addConstant("EmfExcludeClipRect", 29L);
            addConstant("EmfIntersectClipRect", 30L);
            addConstant("EmfScaleViewportExtEx", 31L);
            addConstant("EmfScaleWindowExtEx", 32L);
            addConstant("EmfSaveDC", 33L);
            addConstant("EmfRestoreDC", 34L);
            addConstant("EmfSetWorldTransform", 35L);
            addConstant("EmfModifyWorldTransform", 36L);
            addConstant("EmfSelectObject", 37L);
            addConstant("EmfCreatePen", 38L);
            addConstant("EmfCreateBrushIndirect", 39L);
            addConstant("EmfDeleteObject", 40L);
            addConstant("EmfAngleArc", 41L);
            addConstant("EmfEllipse", 42L);
            addConstant("EmfRectangle", 43L);
            addConstant("EmfRoundRect", 44L);
            addConstant("EmfArc", 45L);
            addConstant("EmfChord", 46L);
            addConstant("EmfPie", 47L);
            addConstant("EmfSelectPalette", 48L);
            addConstant("EmfCreatePalette", 49L);
            addConstant("EmfSetPaletteEntries", 50L);
            addConstant("EmfResizePalette", 51L);
            addConstant("EmfRealizePalette", 52L);
            addConstant("EmfExtFloodFill", 53L);
            addConstant("EmfLineTo", 54L);
            addConstant("EmfArcTo", 55L);
            addConstant("EmfPolyDraw", 56L);
            addConstant("EmfSetArcDirection", 57L);
            addConstant("EmfSetMiterLimit", 58L);
            addConstant("EmfBeginPath", 59L);
            addConstant("EmfEndPath", 60L);
            addConstant("EmfCloseFigure", 61L);
            addConstant("EmfFillPath", 62L);
            addConstant("EmfStrokeAndFillPath", 63L);
            addConstant("EmfStrokePath", 64L);
            addConstant("EmfFlattenPath", 65L);
            addConstant("EmfWidenPath", 66L);
            addConstant("EmfSelectClipPath", 67L);
            addConstant("EmfAbortPath", 68L);
            // The reserved entries at 69 and here at 117 are registered too, so the builder also
            // names every value from 1 to 122.
            addConstant("EmfReserved_069", 69L);
            addConstant("EmfGdiComment", 70L);
            addConstant("EmfFillRgn", 71L);
            addConstant("EmfFrameRgn", 72L);
            addConstant("EmfInvertRgn", 73L);
            addConstant("EmfPaintRgn", 74L);
            addConstant("EmfExtSelectClipRgn", 75L);
            addConstant("EmfBitBlt", 76L);
            addConstant("EmfStretchBlt", 77L);
            addConstant("EmfMaskBlt", 78L);
            addConstant("EmfPlgBlt", 79L);
            addConstant("EmfSetDIBitsToDevice", 80L);
            addConstant("EmfStretchDIBits", 81L);
            addConstant("EmfExtCreateFontIndirect", 82L);
            addConstant("EmfExtTextOutA", 83L);
            addConstant("EmfExtTextOutW", 84L);
            addConstant("EmfPolyBezier16", 85L);
            addConstant("EmfPolygon16", 86L);
            addConstant("EmfPolyline16", 87L);
            addConstant("EmfPolyBezierTo16", 88L);
            addConstant("EmfPolylineTo16", 89L);
            addConstant("EmfPolyPolyline16", 90L);
            addConstant("EmfPolyPolygon16", 91L);
            addConstant("EmfPolyDraw16", 92L);
            addConstant("EmfCreateMonoBrush", 93L);
            addConstant("EmfCreateDIBPatternBrushPt", 94L);
            addConstant("EmfExtCreatePen", 95L);
            addConstant("EmfPolyTextOutA", 96L);
            addConstant("EmfPolyTextOutW", 97L);
            addConstant("EmfSetICMMode", 98L);
            addConstant("EmfCreateColorSpace", 99L);
            addConstant("EmfSetColorSpace", 100L);
            addConstant("EmfDeleteColorSpace", 101L);
            addConstant("EmfGLSRecord", 102L);
            addConstant("EmfGLSBoundedRecord", 103L);
            addConstant("EmfPixelFormat", 104L);
            addConstant("EmfDrawEscape", 105L);
            addConstant("EmfExtEscape", 106L);
            addConstant("EmfStartDoc", 107L);
            addConstant("EmfSmallTextOut", 108L);
            addConstant("EmfForceUFIMapping", 109L);
            addConstant("EmfNamedEscape", 110L);
            addConstant("EmfColorCorrectPalette", 111L);
            addConstant("EmfSetICMProfileA", 112L);
            addConstant("EmfSetICMProfileW", 113L);
            addConstant("EmfAlphaBlend", 114L);
            addConstant("EmfSetLayout", 115L);
            addConstant("EmfTransparentBlt", 116L);
            addConstant("EmfReserved_117", 117L);
            addConstant("EmfGradientFill", 118L);
            addConstant("EmfSetLinkedUFIs", 119L);
            addConstant("EmfSetTextJustification", 120L);
            addConstant("EmfColorMatchToTargetW", 121L);
            addConstant("EmfCreateColorSpaceW", 122L);
            // The two aliases are added after EmfCreateColorSpaceW and EmfHeader, so 122 and 1
            // each appear twice in the builder under different names.
            addConstant("EmfMax", 122L);
            addConstant("EmfMin", 1L);
            // EMF+ entries start at 16384 and rise one at a time to 16438, mirroring the fields.
            addConstant("EmfPlusInvalid", 16384L);
            addConstant("EmfPlusHeader", 16385L);
            addConstant("EmfPlusEndOfFile", 16386L);
            addConstant("EmfPlusComment", 16387L);
            addConstant("EmfPlusGetDC", 16388L);
            addConstant("EmfPlusMultiFormatStart", 16389L);
            addConstant("EmfPlusMultiFormatSection", 16390L);
            addConstant("EmfPlusMultiFormatEnd", 16391L);
            addConstant("EmfPlusObject", 16392L);
            addConstant("EmfPlusClear", 16393L);
            addConstant("EmfPlusFillRects", 16394L);
            addConstant("EmfPlusDrawRects", 16395L);
            addConstant("EmfPlusFillPolygon", 16396L);
            addConstant("EmfPlusDrawLines", 16397L);
            addConstant("EmfPlusFillEllipse", 16398L);
            addConstant("EmfPlusDrawEllipse", 16399L);
            addConstant("EmfPlusFillPie", 16400L);
            addConstant("EmfPlusDrawPie", 16401L);
            addConstant("EmfPlusDrawArc", 16402L);
            addConstant("EmfPlusFillRegion", 16403L);
            addConstant("EmfPlusFillPath", 16404L);
            addConstant("EmfPlusDrawPath", 16405L);
            addConstant("EmfPlusFillClosedCurve", 16406L);
            addConstant("EmfPlusDrawClosedCurve", 16407L);
            addConstant("EmfPlusDrawCurve", 16408L);
            addConstant("EmfPlusDrawBeziers", 16409L);
            addConstant("EmfPlusDrawImage", 16410L);
            addConstant("EmfPlusDrawImagePoints", 16411L);
            addConstant("EmfPlusDrawString", 16412L);
            addConstant("EmfPlusSetRenderingOrigin", 16413L);
            addConstant("EmfPlusSetAntiAliasMode", 16414L);
            addConstant("EmfPlusSetTextRenderingHint", 16415L);
            addConstant("EmfPlusSetTextContrast", 16416L);
            addConstant("EmfPlusSetInterpolationMode", 16417L);
            addConstant("EmfPlusSetPixelOffsetMode", 16418L);
            addConstant("EmfPlusSetCompositingMode", 16419L);
            addConstant("EmfPlusSetCompositingQuality", 16420L);
            addConstant("EmfPlusSave", 16421L);
            addConstant("EmfPlusRestore", 16422L);
            addConstant("EmfPlusBeginContainer", 16423L);
            addConstant("EmfPlusBeginContainerNoParams", 16424L);
            addConstant("EmfPlusEndContainer", 16425L);
            addConstant("EmfPlusSetWorldTransform", 16426L);
            addConstant("EmfPlusResetWorldTransform", 16427L);
            addConstant("EmfPlusMultiplyWorldTransform", 16428L);
            addConstant("EmfPlusTranslateWorldTransform", 16429L);
            addConstant("EmfPlusScaleWorldTransform", 16430L);
            addConstant("EmfPlusRotateWorldTransform", 16431L);
            addConstant("EmfPlusSetPageTransform", 16432L);
            addConstant("EmfPlusResetClip", 16433L);
            addConstant("EmfPlusSetClipRect", 16434L);
            addConstant("EmfPlusSetClipPath", 16435L);
            addConstant("EmfPlusSetClipRegion", 16436L);
            addConstant("EmfPlusOffsetClip", 16437L);
            // Last entry; each field in the class has exactly one matching call here with the same
            // name and value.
            addConstant("EmfPlusDrawDriverString", 16438L);
        }
    }
}
