/*
 * Collects the ODG-related values shared as static final fields: page and line defaults, angle and
 * unit factors, small byte-sized defaults, an ARGB colour, the ODF MIME types, the office
 * namespace, XML text markers and namespaced attribute names. The private constructor prevents
 * instances, so every member is reached statically.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgconstants;

/**
 * Provides the constants.
 */
public final class OdgConstants {
    /**
     * A4 size in centimetres, the same unit named by unitCm.
     */
    public static final float a4Width = 21.0f;
    public static final float a4Height = 29.7f;
    public static final float defaultLineWidth = 0.3f;
    /**
     * degToRad and radToDeg are reciprocals: 0.0174532925 × 57.2957802 gives about 1.0000, so
     * converting an angle one way and back returns roughly the same value.
     */
    public static final float degToRad = 0.0174532925f;
    public static final float pixelRatio = 1.333f;
    /**
     * For example, 2 metres × 39.4 gives 78.8 inches.
     */
    public static final float inchesPerMeter = 39.4f;
    public static final float radToDeg = 57.2957802f;
    /**
     * These defaults are bytes, so each must stay within -128 to 127.
     */
    public static final byte defaultFontSize = 6;
    public static final byte defaultOffset = 0;
    public static final byte defaultBorderWidth = 2;
    public static final byte defaultOpacityStep = 8;
    public static final byte defaultBitDepth = 24;
    public static final byte defaultIndent = 0;
    /**
     * Opaque black colors in argb format.
     */
    public static final int opaqueBlackArgb = 0xFF000000;
    /**
     * The two MIME types differ only by the -template suffix.
     */
    public static final String graphicsMimeType = "application/vnd.oasis.opendocument.graphics";
    public static final String graphicsTemplateMimeType = "application/vnd.oasis.opendocument.graphics-template";
    public static final String officeNamespace = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    /**
     * Both markers are text prefixes rather than complete tokens. The declaration omits its
     * version value and the tag omits its closing bracket, so they can match the start of text
     * whatever follows.
     */
    public static final String xmlDeclarationPrefix = "<?xml version=";
    public static final String officeDocumentTag = "<office:document";
    /**
     * Attribute names keep their namespace prefixes (draw, svg, fo, style, text) exactly as they
     * appear in ODF XML.
     */
    public static final String fillColorAttr = "draw:fill-color";
    public static final String fillAttr = "draw:fill";
    public static final String strokeAttr = "draw:stroke";
    public static final String strokeColorAttr = "svg:stroke-color";
    public static final String fontSizeAttr = "fo:font-size";
    public static final String fontWeightAttr = "fo:font-weight";
    public static final String fontNameAttr = "style:font-name";
    public static final String fontFamilyAttr = "fo:font-family";
    public static final String fontStyleAttr = "fo:font-style";
    public static final String colorAttr = "fo:color";
    public static final String lineThroughAttr = "style:text-line-through-type";
    public static final String textAlignAttr = "fo:text-align";
    public static final String lineHeightAttr = "fo:line-height";
    public static final String verticalAlignAttr = "draw:textarea-vertical-align";
    public static final String horizontalAlignAttr = "draw:textarea-horizontal-align";
    public static final String spaceBeforeAttr = "text:space-before";
    public static final String markerStartWidthAttr = "draw:marker-start-width";
    public static final String markerEndWidthAttr = "draw:marker-end-width";
    public static final String paddingTopAttr = "fo:padding-top";
    public static final String paddingRightAttr = "fo:padding-right";
    public static final String paddingBottomAttr = "fo:padding-bottom";
    public static final String paddingLeftAttr = "fo:padding-left";
    public static final String marginBottomAttr = "fo:margin-bottom";
    public static final String marginTopAttr = "fo:margin-top";
    public static final String startGuideAttr = "draw:start-guide";
    public static final String endGuideAttr = "draw:end-guide";
    public static final String lineDistanceAttr = "draw:line-distance";
    public static final String positionAttr = "style:position";
    public static final String unitCm = "cm";
    public static final String opacityAttr = "draw:opacity";
    public static final String fillImageNameAttr = "draw:fill-image-name";
    public static final String nameAttr = "draw:name";
    public static final String fillGradientNameAttr = "draw:fill-gradient-name";
    public static final String styleAttr = "draw:style";
    public static final String startColorAttr = "draw:start-color";
    public static final String endColorAttr = "draw:end-color";
    public static final String angleAttr = "draw:angle";
    /**
     * Declared as an array, although it currently holds a single name.
     */
    public static final String[] fontworkArchUpCurveNames =
            {"fontwork-arch-up-curve"};

    private OdgConstants() {
    }
}
