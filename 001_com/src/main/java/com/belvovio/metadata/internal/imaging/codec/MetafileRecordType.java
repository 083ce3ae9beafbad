/*
 * Names the record-type codes as int constants and, when the class initializes, registers each
 * name with the same value in the shared Enum registry. The constants fall into three numeric
 * groups that never overlap: Emf-prefixed codes from 1 to 122, unprefixed codes from 16384 to
 * 16439, and Wmf-prefixed codes from 65536 to 69443, so the range a value lies in tells which
 * group it belongs to. Besides the record names, the Base, Min, Max and Total names mark the edges
 * of these groups, and several of them reuse a record's value.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class MetafileRecordType extends com.belvovio.metadata.internal.core.shared.imaging.system.Enum {
    /**
     * The unprefixed constants cover every value from Header (16385) to DrawDriverString (16438)
     * exactly once, each being EmfPlusRecordBase (16384) plus an offset; for example DrawArc is
     * 16384 + 18 = 16402. Fields are listed by name rather than by value, so the three groups are
     * interleaved in the text and must be sorted by value to read them in sequence.
     */
    public static final int BeginContainer = 16423;
    public static final int BeginContainerNoParams = 16424;
    public static final int Clear = 16393;
    public static final int Comment = 16387;
    public static final int DrawArc = 16402;
    public static final int DrawBeziers = 16409;
    public static final int DrawClosedCurve = 16407;
    public static final int DrawCurve = 16408;
    public static final int DrawDriverString = 16438;
    public static final int DrawEllipse = 16399;
    public static final int DrawImage = 16410;
    public static final int DrawImagePoints = 16411;
    public static final int DrawLines = 16397;
    public static final int DrawPath = 16405;
    public static final int DrawPie = 16401;
    public static final int DrawRects = 16395;
    public static final int DrawString = 16412;
    /**
     * The Emf-prefixed codes start here and cover every integer from 1 (EmfHeader) to 122
     * (EmfCreateColorSpaceW) exactly once, with no base added; all of them fit in a signed byte
     * and none reaches 16384, so none can be mistaken for an unprefixed or Wmf code.
     */
    public static final int EmfAbortPath = 68;
    public static final int EmfAlphaBlend = 114;
    public static final int EmfAngleArc = 41;
    public static final int EmfArcTo = 55;
    public static final int EmfBeginPath = 59;
    public static final int EmfBitBlt = 76;
    public static final int EmfChord = 46;
    public static final int EmfCloseFigure = 61;
    public static final int EmfColorCorrectPalette = 111;
    public static final int EmfColorMatchToTargetW = 121;
    public static final int EmfCreateBrushIndirect = 39;
    public static final int EmfCreateColorSpace = 99;
    public static final int EmfCreateColorSpaceW = 122;
    public static final int EmfCreateDibPatternBrushPt = 94;
    public static final int EmfCreateMonoBrush = 93;
    public static final int EmfCreatePalette = 49;
    public static final int EmfCreatePen = 38;
    public static final int EmfDeleteColorSpace = 101;
    public static final int EmfDeleteObject = 40;
    public static final int EmfDrawEscape = 105;
    public static final int EmfEllipse = 42;
    public static final int EmfEndPath = 60;
    public static final int EmfEof = 14;
    public static final int EmfExcludeClipRect = 29;
    public static final int EmfExtCreateFontIndirect = 82;
    public static final int EmfExtCreatePen = 95;
    public static final int EmfExtEscape = 106;
    public static final int EmfExtFloodFill = 53;
    public static final int EmfExtSelectClipRgn = 75;
    public static final int EmfExtTextOutA = 83;
    public static final int EmfExtTextOutW = 84;
    public static final int EmfFillPath = 62;
    public static final int EmfFillRgn = 71;
    public static final int EmfFlattenPath = 65;
    public static final int EmfForceUfiMapping = 109;
    public static final int EmfFrameRgn = 72;
    public static final int EmfGdiComment = 70;
    public static final int EmfGlsBoundedRecord = 103;
    public static final int EmfGlsRecord = 102;
    public static final int EmfGradientFill = 118;
    public static final int EmfHeader = 1;
    public static final int EmfIntersectClipRect = 30;
    public static final int EmfInvertRgn = 73;
    public static final int EmfLineTo = 54;
    public static final int EmfMaskBlt = 78;
    /**
     * EmfMax repeats 122, the value of EmfCreateColorSpaceW, and EmfMin on the next line repeats
     * 1, the value of EmfHeader; because the group has no gaps, the test EmfMin <= code && code <=
     * EmfMax accepts exactly the 122 Emf record codes, and a record added above 122 would need
     * EmfMax raised as well.
     */
    public static final int EmfMax = 122;
    public static final int EmfMin = 1;
    public static final int EmfModifyWorldTransform = 36;
    public static final int EmfMoveToEx = 27;
    public static final int EmfNamedEscpae = 110;
    public static final int EmfOffsetClipRgn = 26;
    public static final int EmfPaintRgn = 74;
    public static final int EmfPie = 47;
    public static final int EmfPixelFormat = 104;
    public static final int EmfPlgBlt = 79;
    /**
     * EmfPlusRecordBase is 16384, the same as Invalid; every unprefixed record code is this base
     * plus an offset from 1 to 54, so Header is 16384 + 1 and DrawDriverString is 16384 + 54, and
     * subtracting the base maps the group onto 1 to 54.
     */
    public static final int EmfPlusRecordBase = 16384;
    public static final int EmfPolyBezier = 2;
    /**
     * For the names from EmfPolyBezier to EmfPolyPolygon, each 16-suffixed code is its unsuffixed
     * partner plus 83 (EmfPolyBezier 2 + 83 = 85), but EmfPolyDraw16 at 92 is EmfPolyDraw 56 plus
     * 36, so one fixed offset cannot convert every pair.
     */
    public static final int EmfPolyBezier16 = 85;
    public static final int EmfPolyBezierTo = 5;
    public static final int EmfPolyBezierTo16 = 88;
    public static final int EmfPolyDraw = 56;
    public static final int EmfPolyDraw16 = 92;
    public static final int EmfPolygon = 3;
    public static final int EmfPolygon16 = 86;
    public static final int EmfPolyline = 4;
    public static final int EmfPolyline16 = 87;
    public static final int EmfPolyLineTo = 6;
    public static final int EmfPolylineTo16 = 89;
    public static final int EmfPolyPolygon = 8;
    public static final int EmfPolyPolygon16 = 91;
    public static final int EmfPolyPolyline = 7;
    public static final int EmfPolyPolyline16 = 90;
    public static final int EmfPolyTextOutA = 96;
    public static final int EmfPolyTextOutW = 97;
    public static final int EmfRealizePalette = 52;
    public static final int EmfRectangle = 43;
    /**
     * EmfReserved069 and EmfReserved117 take 69 and 117, which keeps the Emf group free of gaps;
     * they are declared and registered exactly like the other codes.
     */
    public static final int EmfReserved069 = 69;
    public static final int EmfReserved117 = 117;
    public static final int EmfResizePalette = 51;
    public static final int EmfRestoreDC = 34;
    public static final int EmfRoundArc = 45;
    public static final int EmfRoundRect = 44;
    public static final int EmfSaveDC = 33;
    public static final int EmfScaleViewportExtEx = 31;
    public static final int EmfScaleWindowExtEx = 32;
    public static final int EmfSelectClipPath = 67;
    public static final int EmfSelectObject = 37;
    public static final int EmfSelectPalette = 48;
    public static final int EmfSetArcDirection = 57;
    public static final int EmfSetBkColor = 25;
    public static final int EmfSetBkMode = 18;
    public static final int EmfSetBrushOrgEx = 13;
    public static final int EmfSetColorAdjustment = 23;
    public static final int EmfSetColorSpace = 100;
    public static final int EmfSetDIBitsToDevice = 80;
    public static final int EmfSetIcmMode = 98;
    public static final int EmfSetIcmProfileA = 112;
    public static final int EmfSetIcmProfileW = 113;
    public static final int EmfSetLayout = 115;
    public static final int EmfSetLinkedUfis = 119;
    public static final int EmfSetMapMode = 17;
    public static final int EmfSetMapperFlags = 16;
    public static final int EmfSetMetaRgn = 28;
    public static final int EmfSetMiterLimit = 58;
    public static final int EmfSetPaletteEntries = 50;
    public static final int EmfSetPixelV = 15;
    public static final int EmfSetPolyFillMode = 19;
    public static final int EmfSetROP2 = 20;
    public static final int EmfSetStretchBltMode = 21;
    public static final int EmfSetTextAlign = 22;
    public static final int EmfSetTextColor = 24;
    public static final int EmfSetTextJustification = 120;
    public static final int EmfSetViewportExtEx = 11;
    public static final int EmfSetViewportOrgEx = 12;
    public static final int EmfSetWindowExtEx = 9;
    public static final int EmfSetWindowOrgEx = 10;
    public static final int EmfSetWorldTransform = 35;
    public static final int EmfSmallTextOut = 108;
    public static final int EmfStartDoc = 107;
    public static final int EmfStretchBlt = 77;
    public static final int EmfStretchDIBits = 81;
    public static final int EmfStrokeAndFillPath = 63;
    public static final int EmfStrokePath = 64;
    public static final int EmfTransparentBlt = 116;
    public static final int EmfWidenPath = 66;
    public static final int EndContainer = 16425;
    public static final int EndOfFile = 16386;
    public static final int FillClosedCurve = 16406;
    public static final int FillEllipse = 16398;
    public static final int FillPath = 16404;
    public static final int FillPie = 16400;
    public static final int FillPolygon = 16396;
    public static final int FillRects = 16394;
    public static final int FillRegion = 16403;
    public static final int GetDC = 16388;
    public static final int Header = 16385;
    /**
     * Invalid shares 16384 with EmfPlusRecordBase and lies one below Min, so no unprefixed record
     * code ever equals it, and comparing a code against Invalid or against EmfPlusRecordBase gives
     * the same answer.
     */
    public static final int Invalid = 16384;
    /**
     * Max repeats 16438, the value of DrawDriverString, and Min repeats 16385, the value of
     * Header; the test Min <= code && code <= Max accepts the 54 unprefixed record codes and
     * rejects Invalid and Total, which sit just outside at 16384 and 16439.
     */
    public static final int Max = 16438;
    public static final int Min = 16385;
    public static final int MultiFormatEnd = 16391;
    public static final int MultiFormatSection = 16390;
    public static final int MultiFormatStart = 16389;
    public static final int MultiplyWorldTransform = 16428;
    public static final int Object = 16392;
    public static final int OffsetClip = 16437;
    public static final int ResetClip = 16433;
    public static final int ResetWorldTransform = 16427;
    public static final int Restore = 16422;
    public static final int RotateWorldTransform = 16431;
    public static final int Save = 16421;
    public static final int ScaleWorldTransform = 16430;
    public static final int SetAntiAliasMode = 16414;
    public static final int SetClipPath = 16435;
    public static final int SetClipRect = 16434;
    public static final int SetClipRegion = 16436;
    public static final int SetCompositingMode = 16419;
    public static final int SetCompositingQuality = 16420;
    public static final int SetInterpolationMode = 16417;
    public static final int SetPageTransform = 16432;
    public static final int SetPixelOffsetMode = 16418;
    public static final int SetRenderingOrigin = 16413;
    public static final int SetTextContrast = 16416;
    public static final int SetTextRenderingHint = 16415;
    public static final int SetWorldTransform = 16426;
    /**
     * Total is 16439, one past Max, and no other name uses it; a loop such as for (int c = Min; c
     * < Total; c++) runs 16439 - 16385 = 54 times, once per unprefixed record code.
     */
    public static final int Total = 16439;
    public static final int TranslateWorldTransform = 16429;
    /**
     * The Wmf-prefixed codes start here; each is WmfRecordBase (65536) plus an offset, e.g.
     * WmfAnimatePalette is 65536 + 1078 = 66614. Offsets range from 30 (WmfSaveDC) to 3907
     * (WmfStretchDib) and leave many gaps, so unlike the other groups a range test from 65566 to
     * 69443 would also accept values such as 65567 that have no name.
     */
    public static final int WmfAnimatePalette = 66614;
    public static final int WmfArc = 67607;
    public static final int WmfBitBlt = 67874;
    public static final int WmfChord = 67632;
    public static final int WmfCreateBrushIndirect = 66300;
    public static final int WmfCreateFontIndirect = 66299;
    public static final int WmfCreatePalette = 65783;
    public static final int WmfCreatePatternBrush = 66041;
    public static final int WmfCreatePenIndirect = 66298;
    public static final int WmfCreateRegion = 67327;
    public static final int WmfDeleteObject = 66032;
    public static final int WmfDibBitBlt = 67904;
    public static final int WmfDibCreatePatternBrush = 65858;
    public static final int WmfDibStretchBlt = 68417;
    public static final int WmfEllipse = 66584;
    public static final int WmfEscape = 67110;
    public static final int WmfExcludeClipRect = 66581;
    public static final int WmfExtFloodFill = 66888;
    public static final int WmfExtTextOut = 68146;
    public static final int WmfFillRegion = 66088;
    public static final int WmfFloodFill = 66585;
    public static final int WmfFrameRegion = 66601;
    public static final int WmfIntersectClipRect = 66582;
    public static final int WmfInvertRegion = 65834;
    public static final int WmfLineTo = 66067;
    public static final int WmfMoveTo = 66068;
    public static final int WmfOffsetCilpRgn = 66080;
    public static final int WmfOffsetViewportOrg = 66065;
    public static final int WmfOffsetWindowOrg = 66063;
    public static final int WmfPaintRegion = 65835;
    public static final int WmfPatBlt = 67101;
    public static final int WmfPie = 67610;
    public static final int WmfPolygon = 66340;
    public static final int WmfPolyline = 66341;
    public static final int WmfPolyPolygon = 66872;
    public static final int WmfRealizePalette = 65589;
    /**
     * WmfRecordBase is 65536, two to the sixteenth, so every Wmf offset fits in 16 bits and is
     * recovered by subtraction, e.g. WmfSetPixel 66591 - 65536 = 1055; no other name shares this
     * value.
     */
    public static final int WmfRecordBase = 65536;
    public static final int WmfRectangle = 66587;
    public static final int WmfResizePalette = 65849;
    public static final int WmfRestoreDC = 65831;
    public static final int WmfRoundRect = 67100;
    /**
     * WmfSaveDC, 65536 + 30 = 65566, is the smallest Wmf value above the base itself.
     */
    public static final int WmfSaveDC = 65566;
    public static final int WmfScaleViewportExt = 66578;
    public static final int WmfScaleWindowExt = 66576;
    public static final int WmfSelectClipRegion = 65836;
    public static final int WmfSelectObject = 65837;
    public static final int WmfSelectPalette = 66100;
    public static final int WmfSetBkColor = 66049;
    public static final int WmfSetBkMode = 65794;
    public static final int WmfSetDibToDev = 68915;
    public static final int WmfSetLayout = 65865;
    public static final int WmfSetMapMode = 65795;
    public static final int WmfSetMapperFlags = 66097;
    public static final int WmfSetPalEntries = 65591;
    public static final int WmfSetPixel = 66591;
    public static final int WmfSetPolyFillMode = 65798;
    public static final int WmfSetRelAbs = 65797;
    public static final int WmfSetROP2 = 65796;
    public static final int WmfSetStretchBltMode = 65799;
    public static final int WmfSetTextAlign = 65838;
    public static final int WmfSetTextCharExtra = 65800;
    public static final int WmfSetTextColor = 66057;
    public static final int WmfSetTextJustification = 66058;
    public static final int WmfSetViewportExt = 66062;
    public static final int WmfSetViewportOrg = 66061;
    public static final int WmfSetWindowExt = 66060;
    public static final int WmfSetWindowOrg = 66059;
    public static final int WmfStretchBlt = 68387;
    /**
     * WmfStretchDib, 65536 + 3907 = 69443, is the largest value of any constant in this class.
     */
    public static final int WmfStretchDib = 69443;
    public static final int WmfTextOut = 66849;

    static {
        // Runs once when the class initializes: an anonymous SimpleEnum subclass, tied to this
        // class and to Integer as the value type, calls addConstant from its instance initializer
        // once per field and is then handed to register. Each entry repeats a field's name and
        // value by hand, so adding, renaming or renumbering a field needs the matching entry
        // changed too, or the registry and the int constant will disagree.
        com.belvovio.metadata.internal.core.shared.imaging.system.Enum.register(new com.belvovio.metadata.internal.core.shared.imaging.system.Enum.SimpleEnum(MetafileRecordType.class, Integer.class) {{
            // Entries appear in the same order as the field declarations, one per field, 253 in
            // all, so each entry can be checked against its field by position.
            addConstant("BeginContainer", 16423L);
            addConstant("BeginContainerNoParams", 16424L);
            addConstant("Clear", 16393L);
            addConstant("Comment", 16387L);
            addConstant("DrawArc", 16402L);
            addConstant("DrawBeziers", 16409L);
            addConstant("DrawClosedCurve", 16407L);
            addConstant("DrawCurve", 16408L);
            addConstant("DrawDriverString", 16438L);
            addConstant("DrawEllipse", 16399L);
            addConstant("DrawImage", 16410L);
            addConstant("DrawImagePoints", 16411L);
            addConstant("DrawLines", 16397L);
            addConstant("DrawPath", 16405L);
            addConstant("DrawPie", 16401L);
            addConstant("DrawRects", 16395L);
            addConstant("DrawString", 16412L);
            // The Emf entries begin here; each value carries an L suffix, making it a long literal
            // equal to the int field it mirrors, e.g. EmfAbortPath is 68 as a field and 68L here.
            addConstant("EmfAbortPath", 68L);
            addConstant("EmfAlphaBlend", 114L);
            addConstant("EmfAngleArc", 41L);
            addConstant("EmfArcTo", 55L);
            addConstant("EmfBeginPath", 59L);
            addConstant("EmfBitBlt", 76L);
            addConstant("EmfChord", 46L);
            addConstant("EmfCloseFigure", 61L);
            addConstant("EmfColorCorrectPalette", 111L);
            addConstant("EmfColorMatchToTargetW", 121L);
            addConstant("EmfCreateBrushIndirect", 39L);
            addConstant("EmfCreateColorSpace", 99L);
            addConstant("EmfCreateColorSpaceW", 122L);
            addConstant("EmfCreateDibPatternBrushPt", 94L);
            addConstant("EmfCreateMonoBrush", 93L);
            addConstant("EmfCreatePalette", 49L);
            addConstant("EmfCreatePen", 38L);
            addConstant("EmfDeleteColorSpace", 101L);
            addConstant("EmfDeleteObject", 40L);
            addConstant("EmfDrawEscape", 105L);
            addConstant("EmfEllipse", 42L);
            addConstant("EmfEndPath", 60L);
            addConstant("EmfEof", 14L);
            addConstant("EmfExcludeClipRect", 29L);
            addConstant("EmfExtCreateFontIndirect", 82L);
            addConstant("EmfExtCreatePen", 95L);
            addConstant("EmfExtEscape", 106L);
            addConstant("EmfExtFloodFill", 53L);
            addConstant("EmfExtSelectClipRgn", 75L);
            addConstant("EmfExtTextOutA", 83L);
            addConstant("EmfExtTextOutW", 84L);
            addConstant("EmfFillPath", 62L);
            addConstant("EmfFillRgn", 71L);
            addConstant("EmfFlattenPath", 65L);
            addConstant("EmfForceUfiMapping", 109L);
            addConstant("EmfFrameRgn", 72L);
            addConstant("EmfGdiComment", 70L);
            addConstant("EmfGlsBoundedRecord", 103L);
            addConstant("EmfGlsRecord", 102L);
            addConstant("EmfGradientFill", 118L);
            // EmfHeader registers 1 and EmfMin registers 1 again a few entries later, and EmfMax
            // and EmfCreateColorSpaceW likewise both register 122, so each of these two values is
            // registered under two names.
            addConstant("EmfHeader", 1L);
            addConstant("EmfIntersectClipRect", 30L);
            addConstant("EmfInvertRgn", 73L);
            addConstant("EmfLineTo", 54L);
            addConstant("EmfMaskBlt", 78L);
            addConstant("EmfMax", 122L);
            addConstant("EmfMin", 1L);
            addConstant("EmfModifyWorldTransform", 36L);
            addConstant("EmfMoveToEx", 27L);
            addConstant("EmfNamedEscpae", 110L);
            addConstant("EmfOffsetClipRgn", 26L);
            addConstant("EmfPaintRgn", 74L);
            addConstant("EmfPie", 47L);
            addConstant("EmfPixelFormat", 104L);
            addConstant("EmfPlgBlt", 79L);
            addConstant("EmfPlusRecordBase", 16384L);
            addConstant("EmfPolyBezier", 2L);
            addConstant("EmfPolyBezier16", 85L);
            addConstant("EmfPolyBezierTo", 5L);
            addConstant("EmfPolyBezierTo16", 88L);
            addConstant("EmfPolyDraw", 56L);
            addConstant("EmfPolyDraw16", 92L);
            addConstant("EmfPolygon", 3L);
            addConstant("EmfPolygon16", 86L);
            addConstant("EmfPolyline", 4L);
            addConstant("EmfPolyline16", 87L);
            addConstant("EmfPolyLineTo", 6L);
            addConstant("EmfPolylineTo16", 89L);
            addConstant("EmfPolyPolygon", 8L);
            addConstant("EmfPolyPolygon16", 91L);
            addConstant("EmfPolyPolyline", 7L);
            addConstant("EmfPolyPolyline16", 90L);
            addConstant("EmfPolyTextOutA", 96L);
            addConstant("EmfPolyTextOutW", 97L);
            addConstant("EmfRealizePalette", 52L);
            addConstant("EmfRectangle", 43L);
            // The two reserved entries register 69 and 117 like any other code, so the Emf values
            // handed to the registry also run without gaps from 1 to 122.
            addConstant("EmfReserved069", 69L);
            addConstant("EmfReserved117", 117L);
            addConstant("EmfResizePalette", 51L);
            addConstant("EmfRestoreDC", 34L);
            addConstant("EmfRoundArc", 45L);
            addConstant("EmfRoundRect", 44L);
            addConstant("EmfSaveDC", 33L);
            addConstant("EmfScaleViewportExtEx", 31L);
            addConstant("EmfScaleWindowExtEx", 32L);
            addConstant("EmfSelectClipPath", 67L);
            addConstant("EmfSelectObject", 37L);
            addConstant("EmfSelectPalette", 48L);
            addConstant("EmfSetArcDirection", 57L);
            addConstant("EmfSetBkColor", 25L);
            addConstant("EmfSetBkMode", 18L);
            addConstant("EmfSetBrushOrgEx", 13L);
            addConstant("EmfSetColorAdjustment", 23L);
            addConstant("EmfSetColorSpace", 100L);
            addConstant("EmfSetDIBitsToDevice", 80L);
            addConstant("EmfSetIcmMode", 98L);
            addConstant("EmfSetIcmProfileA", 112L);
            addConstant("EmfSetIcmProfileW", 113L);
            addConstant("EmfSetLayout", 115L);
            addConstant("EmfSetLinkedUfis", 119L);
            addConstant("EmfSetMapMode", 17L);
            addConstant("EmfSetMapperFlags", 16L);
            addConstant("EmfSetMetaRgn", 28L);
            addConstant("EmfSetMiterLimit", 58L);
            addConstant("EmfSetPaletteEntries", 50L);
            addConstant("EmfSetPixelV", 15L);
            addConstant("EmfSetPolyFillMode", 19L);
            addConstant("EmfSetROP2", 20L);
            addConstant("EmfSetStretchBltMode", 21L);
            addConstant("EmfSetTextAlign", 22L);
            addConstant("EmfSetTextColor", 24L);
            addConstant("EmfSetTextJustification", 120L);
            addConstant("EmfSetViewportExtEx", 11L);
            addConstant("EmfSetViewportOrgEx", 12L);
            addConstant("EmfSetWindowExtEx", 9L);
            addConstant("EmfSetWindowOrgEx", 10L);
            addConstant("EmfSetWorldTransform", 35L);
            addConstant("EmfSmallTextOut", 108L);
            addConstant("EmfStartDoc", 107L);
            addConstant("EmfStretchBlt", 77L);
            addConstant("EmfStretchDIBits", 81L);
            addConstant("EmfStrokeAndFillPath", 63L);
            addConstant("EmfStrokePath", 64L);
            addConstant("EmfTransparentBlt", 116L);
            addConstant("EmfWidenPath", 66L);
            addConstant("EndContainer", 16425L);
            addConstant("EndOfFile", 16386L);
            addConstant("FillClosedCurve", 16406L);
            addConstant("FillEllipse", 16398L);
            addConstant("FillPath", 16404L);
            addConstant("FillPie", 16400L);
            addConstant("FillPolygon", 16396L);
            addConstant("FillRects", 16394L);
            addConstant("FillRegion", 16403L);
            addConstant("GetDC", 16388L);
            addConstant("Header", 16385L);
            // Invalid, Max and Min register 16384, 16438 and 16385, values already registered
            // under EmfPlusRecordBase, DrawDriverString and Header, so each of these three values
            // is registered under two names, as 1 and 122 are in the Emf group.
            addConstant("Invalid", 16384L);
            addConstant("Max", 16438L);
            addConstant("Min", 16385L);
            addConstant("MultiFormatEnd", 16391L);
            addConstant("MultiFormatSection", 16390L);
            addConstant("MultiFormatStart", 16389L);
            addConstant("MultiplyWorldTransform", 16428L);
            addConstant("Object", 16392L);
            addConstant("OffsetClip", 16437L);
            addConstant("ResetClip", 16433L);
            addConstant("ResetWorldTransform", 16427L);
            addConstant("Restore", 16422L);
            addConstant("RotateWorldTransform", 16431L);
            addConstant("Save", 16421L);
            addConstant("ScaleWorldTransform", 16430L);
            addConstant("SetAntiAliasMode", 16414L);
            addConstant("SetClipPath", 16435L);
            addConstant("SetClipRect", 16434L);
            addConstant("SetClipRegion", 16436L);
            addConstant("SetCompositingMode", 16419L);
            addConstant("SetCompositingQuality", 16420L);
            addConstant("SetInterpolationMode", 16417L);
            addConstant("SetPageTransform", 16432L);
            addConstant("SetPixelOffsetMode", 16418L);
            addConstant("SetRenderingOrigin", 16413L);
            addConstant("SetTextContrast", 16416L);
            addConstant("SetTextRenderingHint", 16415L);
            addConstant("SetWorldTransform", 16426L);
            // Total registers 16439, one past Max, and is the only entry with that value.
            addConstant("Total", 16439L);
            addConstant("TranslateWorldTransform", 16429L);
            // The Wmf entries begin here and are the only ones above 65535, so none fits in an
            // unsigned 16-bit field until WmfRecordBase is subtracted; WmfAnimatePalette, for
            // example, becomes 66614 - 65536 = 1078.
            addConstant("WmfAnimatePalette", 66614L);
            addConstant("WmfArc", 67607L);
            addConstant("WmfBitBlt", 67874L);
            addConstant("WmfChord", 67632L);
            addConstant("WmfCreateBrushIndirect", 66300L);
            addConstant("WmfCreateFontIndirect", 66299L);
            addConstant("WmfCreatePalette", 65783L);
            addConstant("WmfCreatePatternBrush", 66041L);
            addConstant("WmfCreatePenIndirect", 66298L);
            addConstant("WmfCreateRegion", 67327L);
            addConstant("WmfDeleteObject", 66032L);
            addConstant("WmfDibBitBlt", 67904L);
            addConstant("WmfDibCreatePatternBrush", 65858L);
            addConstant("WmfDibStretchBlt", 68417L);
            addConstant("WmfEllipse", 66584L);
            addConstant("WmfEscape", 67110L);
            addConstant("WmfExcludeClipRect", 66581L);
            addConstant("WmfExtFloodFill", 66888L);
            addConstant("WmfExtTextOut", 68146L);
            addConstant("WmfFillRegion", 66088L);
            addConstant("WmfFloodFill", 66585L);
            addConstant("WmfFrameRegion", 66601L);
            addConstant("WmfIntersectClipRect", 66582L);
            addConstant("WmfInvertRegion", 65834L);
            addConstant("WmfLineTo", 66067L);
            addConstant("WmfMoveTo", 66068L);
            addConstant("WmfOffsetCilpRgn", 66080L);
            addConstant("WmfOffsetViewportOrg", 66065L);
            addConstant("WmfOffsetWindowOrg", 66063L);
            addConstant("WmfPaintRegion", 65835L);
            addConstant("WmfPatBlt", 67101L);
            addConstant("WmfPie", 67610L);
            addConstant("WmfPolygon", 66340L);
            addConstant("WmfPolyline", 66341L);
            addConstant("WmfPolyPolygon", 66872L);
            addConstant("WmfRealizePalette", 65589L);
            // WmfRecordBase is registered as an ordinary entry, as are EmfPlusRecordBase, EmfMin,
            // EmfMax, Min, Max and Total; nothing in the registration marks which names are bases
            // or bounds rather than record codes.
            addConstant("WmfRecordBase", 65536L);
            addConstant("WmfRectangle", 66587L);
            addConstant("WmfResizePalette", 65849L);
            addConstant("WmfRestoreDC", 65831L);
            addConstant("WmfRoundRect", 67100L);
            addConstant("WmfSaveDC", 65566L);
            addConstant("WmfScaleViewportExt", 66578L);
            addConstant("WmfScaleWindowExt", 66576L);
            addConstant("WmfSelectClipRegion", 65836L);
            addConstant("WmfSelectObject", 65837L);
            addConstant("WmfSelectPalette", 66100L);
            addConstant("WmfSetBkColor", 66049L);
            addConstant("WmfSetBkMode", 65794L);
            addConstant("WmfSetDibToDev", 68915L);
            addConstant("WmfSetLayout", 65865L);
            addConstant("WmfSetMapMode", 65795L);
            addConstant("WmfSetMapperFlags", 66097L);
            addConstant("WmfSetPalEntries", 65591L);
            addConstant("WmfSetPixel", 66591L);
            addConstant("WmfSetPolyFillMode", 65798L);
            addConstant("WmfSetRelAbs", 65797L);
            addConstant("WmfSetROP2", 65796L);
            addConstant("WmfSetStretchBltMode", 65799L);
            addConstant("WmfSetTextAlign", 65838L);
            addConstant("WmfSetTextCharExtra", 65800L);
            addConstant("WmfSetTextColor", 66057L);
            addConstant("WmfSetTextJustification", 66058L);
            addConstant("WmfSetViewportExt", 66062L);
            addConstant("WmfSetViewportOrg", 66061L);
            addConstant("WmfSetWindowExt", 66060L);
            addConstant("WmfSetWindowOrg", 66059L);
            addConstant("WmfStretchBlt", 68387L);
            addConstant("WmfStretchDib", 69443L);
            // WmfTextOut is the last of the 253 entries; the instance initializer finishes all
            // addConstant calls while the SimpleEnum is being built, so register receives it
            // already complete.
            addConstant("WmfTextOut", 66849L);
        }});
    }
}
