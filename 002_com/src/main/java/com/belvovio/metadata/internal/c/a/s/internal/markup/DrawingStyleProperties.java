/*
 * Holds one set of drawing, frame, fill, stroke, caption, measure and 3D style properties read
 * from an XML element, and writes them back as an element with the same attribute names. The
 * reading constructor first resets the non-string fields to their unset markers. It then passes
 * each attribute to a callback that finds the name's position in a shared name table and stores
 * the value, either as text or as a code decoded by a codec. Next it walks the element's child
 * elements, keeping three known kinds by name and wrapping every other one in a generic child.
 * write emits only the attributes whose field differs from its unset marker, then the named
 * children, then the generic ones, and closes the element; getters and setters read and change
 * single fields in between.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.office.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Duration;
import com.belvovio.metadata.internal.core.office.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Xml.XmlNodeReader;

public class DrawingStyleProperties extends ChartElementBase {
    /**
     * Size, margin, border, padding, position and other free-form values are kept as the raw
     * attribute text and written back unchanged. A null String means the attribute was absent, and
     * write skips it; an empty string still counts as present and is written.
     */
    private String width;
    private String height;
    private String relWidth;
    private String relHeight;
    private String minWidth;
    private String minHeight;
    private String maxHeight;
    private String maxWidth;
    private String marginLeft;
    private String marginRight;
    private String marginTop;
    private String marginBottom;
    private String margin;
    /**
     * Flag fields typed byte hold -1 when unset and otherwise the byte parseTriState returned.
     * write turns a stored 1 into "true" and every other value except -1 into "false", so only
     * that split survives a round trip.
     */
    private byte printContent;
    private String protect;
    /**
     * Int fields decoded by a codec use 0 as their unset code, and write skips an attribute whose
     * code is 0. A value that a codec decodes to 0 is therefore dropped on the next write.
     */
    private int horizontalPos;
    private String x;
    private int horizontalRel;
    private int verticalPos;
    private String y;
    private int verticalRel;
    private int anchorType;
    /**
     * Long fields hold unsigned 32-bit numbers from parseUnsignedInt. 4294967295L, the largest
     * such number, marks them unset, and write compares only the low 32 bits of the field with it.
     */
    private long anchorPageNumber;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private String styleShadow;
    private String backgroundColor;
    private byte editable;
    private int wrap;
    private String wrapDynamicThreshold;
    private String numberWrappedParagraphs;
    private byte wrapContour;
    private int wrapContourMode;
    private int runThrough;
    private byte flowWithText;
    private int overflowBehavior;
    private String mirror;
    private String clip;
    private int wrapInfluenceOnPosition;
    private int writingMode;
    private byte frameDisplayScrollbar;
    private byte frameDisplayBorder;
    private String frameMarginHorizontal;
    private String frameMarginVertical;
    private String visibleAreaLeft;
    private String visibleAreaTop;
    private String visibleAreaWidth;
    private String visibleAreaHeight;
    private long oleDrawAspect;
    private int fill;
    private String fillColor;
    private String secondaryFillColor;
    private String fillGradientName;
    private long gradientStepCount;
    private String fillHatchName;
    private byte fillHatchSolid;
    private String fillImageName;
    private int repeatStyle;
    private String fillImageWidth;
    private String fillImageHeight;
    private String fillImageRefPointX;
    private String fillImageRefPointY;
    private int fillImageRefPoint;
    private String tileRepeatOffset;
    private String opacity;
    private String opacityName;
    private int fillRule;
    /**
     * Child elements recognised by name: list-style, background-image and columns. Each is paired
     * in a VmlChild with the literal name, and write later uses that name to choose both the cast
     * and the namespace prefix.
     */
    private ItemList<VmlChild> namedChildren;
    /**
     * Every other child element, kept in the order it was read and written back after all named
     * children.
     */
    private ItemList<CellStyleChild> unnamedChildren;
    private int strokeType;
    private String strokeDash;
    private String strokeDashNames;
    private String strokeWidth;
    private String strokeColor;
    private String markerStart;
    private String markerEnd;
    private String markerStartWidth;
    private String markerEndWidth;
    private byte markerStartCenter;
    private byte markerEndCenter;
    private String strokeOpacity;
    private int strokeLineJoin;
    private String symbolColor;
    private int animation;
    private int animationDirection;
    private byte animationStartInside;
    private byte animationStopInside;
    private long animationRepeat;
    /**
     * This instance is created once and afterwards only overwritten in place by copyInto, from
     * resetFields and from the parser. It therefore never becomes the same object as Defaults.
     */
    private Duration animationDelay = new Duration();
    private String animationSteps;
    private byte autoGrowWidth;
    private byte autoGrowHeight;
    private byte fitToSize;
    private byte fitToContour;
    private int textareaVerticalAlign;
    private int textareaHorizontalAlign;
    private int wrapOption;
    private int colorMode;
    private byte colorInversion;
    private String luminance;
    private String contrast;
    private String gamma;
    private String red;
    private String green;
    private String blue;
    private String imageOpacity;
    private int shadow;
    private String shadowOffsetX;
    private String shadowOffsetY;
    private String shadowColor;
    private String shadowOpacity;
    private String startLineSpacingHorizontal;
    private String startLineSpacingVertical;
    private String endLineSpacingHorizontal;
    private String endLineSpacingVertical;
    private String lineDistance;
    private String guideOverhang;
    private String guideDistance;
    private String startGuide;
    private String endGuide;
    private int placing;
    private byte parallel;
    private int measureAlign;
    private int measureVerticalAlign;
    private int unit;
    private byte showUnit;
    private long decimalPlaces;
    private int captionType;
    private int captionAngleType;
    private long captionAngle;
    private String captionGap;
    private int captionEscapeDirection;
    private String captionEscape;
    private String captionLineLength;
    private byte captionFitLineLength;
    private long horizontalSegments;
    private long verticalSegments;
    private String edgeRounding;
    private int edgeRoundingMode;
    private String backScale;
    private String depth;
    private int backfaceCulling;
    private long endAngle;
    private byte closeFront;
    private byte closeBack;
    private int lightingMode;
    private int normalsKind;
    private int normalsDirection;
    private int textureGenerationModeX;
    private int textureGenerationModeY;
    private int textureKind;
    private int textureFilter;
    private int textureMode;
    private String ambientColor;
    private String emissiveColor;
    private String specularColor;
    private String diffuseColor;
    private String shininess;
    private int dr3dShadow;
    /**
     * Reference delay with two uses: resetFields copies it into animationDelay, and write emits
     * text:animation-delay only when the stored delay differs from it. It starts as a copy of
     * Duration.EMPTY.
     */
    public static final Duration Defaults = Duration.EMPTY.copy();
    /**
     * Code of "iterative" and the unset value for wrapInfluenceOnPosition. Unlike the other codec
     * fields its default is not 0, so both resetFields and write use this constant instead of 0.
     */
    public static final int DefaultWrapInfluence = WrapInfluenceCodec.parse("iterative");
    /**
     * One index table serves both attributes and child elements. Positions 0 to 169 are the
     * attribute names that the parser switch decodes, and 170 to 172 are the child element names
     * list-style, background-image and columns. Inserting, removing or reordering an entry shifts
     * every later index and breaks the case numbers in the constructor and in write.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:stroke",
            "draw:stroke-dash", "draw:stroke-dash-names", "svg:stroke-width", "svg:stroke-color", "draw:marker-start",
            "draw:marker-end", "draw:marker-start-width", "draw:marker-end-width", "draw:marker-start-center",
            "draw:marker-end-center", "svg:stroke-opacity", "draw:stroke-linejoin", "draw:symbol-color",
            "text:animation", "text:animation-direction", "text:animation-start-inside", "text:animation-stop-inside",
            "text:animation-repeat", "text:animation-delay", "text:animation-steps", "draw:auto-grow-width",
            "draw:auto-grow-height", "draw:fit-to-size", "draw:fit-to-contour", "draw:textarea-vertical-align",
            "draw:textarea-horizontal-align", "fo:wrap-option", "draw:color-mode", "draw:color-inversion",
            "draw:luminance", "draw:contrast", "draw:gamma", "draw:red", "draw:green", "draw:blue",
            "draw:image-opacity", "draw:shadow", "draw:shadow-offset-x", "draw:shadow-offset-y", "draw:shadow-color",
            "draw:shadow-opacity", "draw:start-line-spacing-horizontal", "draw:start-line-spacing-vertical",
            "draw:end-line-spacing-horizontal", "draw:end-line-spacing-vertical", "draw:line-distance",
            "draw:guide-overhang", "draw:guide-distance", "draw:start-guide", "draw:end-guide", "draw:placing",
            "draw:parallel", "draw:measure-align", "draw:measure-vertical-align", "draw:unit", "draw:show-unit",
            "draw:decimal-places", "draw:caption-type", "draw:caption-angle-type", "draw:caption-angle",
            "draw:caption-gap", "draw:caption-escape-direction", "draw:caption-escape", "draw:caption-line-length",
            "draw:caption-fit-line-length", "dr3d:horizontal-segments", "dr3d:vertical-segments", "dr3d:edge-rounding",
            "dr3d:edge-rounding-mode", "dr3d:back-scale", "dr3d:depth", "dr3d:backface-culling", "dr3d:end-angle",
            "dr3d:close-front", "dr3d:close-back", "dr3d:lighting-mode", "dr3d:normals-kind", "dr3d:normals-direction",
            "dr3d:texture-generation-mode-x", "dr3d:texture-generation-mode-y", "dr3d:texture-kind",
            "dr3d:texture-filter", "dr3d:texture-mode", "dr3d:ambient-color", "dr3d:emissive-color",
            "dr3d:specular-color", "dr3d:diffuse-color", "dr3d:shininess", "dr3d:shadow", "svg:width", "svg:height",
            "style:rel-width", "style:rel-height", "fo:min-width", "fo:min-height", "fo:max-height", "fo:max-width",
            "fo:margin-left", "fo:margin-right", "fo:margin-top", "fo:margin-bottom", "fo:margin",
            "style:print-content", "style:protect", "style:horizontal-pos", "svg:x", "style:horizontal-rel",
            "style:vertical-pos", "svg:y", "style:vertical-rel", "text:anchor-type", "text:anchor-page-number",
            "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right",
            "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom",
            "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top",
            "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow", "fo:background-color",
            "style:editable", "style:wrap", "style:wrap-dynamic-threshold", "style:number-wrapped-paragraphs",
            "style:wrap-contour", "style:wrap-contour-mode", "style:run-through", "style:flow-with-text",
            "style:overflow-behavior", "style:mirror", "fo:clip", "draw:wrap-influence-on-position",
            "style:writing-mode", "draw:frame-display-scrollbar", "draw:frame-display-border",
            "draw:frame-margin-horizontal", "draw:frame-margin-vertical", "draw:visible-area-left",
            "draw:visible-area-top", "draw:visible-area-width", "draw:visible-area-height", "draw:ole-draw-aspect",
            "draw:fill", "draw:fill-color", "draw:secondary-fill-color", "draw:fill-gradient-name",
            "draw:gradient-step-count", "draw:fill-hatch-name", "draw:fill-hatch-solid", "draw:fill-image-name",
            "style:repeat", "draw:fill-image-width", "draw:fill-image-height", "draw:fill-image-ref-point-x",
            "draw:fill-image-ref-point-y", "draw:fill-image-ref-point", "draw:tile-repeat-offset", "draw:opacity",
            "draw:opacity-name", "svg:fill-rule", "list-style", "background-image", "columns");

    /**
     * Reads one element from source. The reader must sit on that element: readChildren takes its
     * attributes, isEmptyElement is asked of it, and its name becomes the end tag the child loop
     * waits for.
     */
    public DrawingStyleProperties(XmlNodeReader source) {
        // Reset must run first. It gives each non-string field its unset marker and creates the
        // two child lists, which the loop below adds to. Run after readChildren, it would
        // overwrite the parsed attribute values.
        resetFields();
        readChildren(source, new ChartElementBase.NameValueMatcher() {

            // Called by readChildren once per attribute name and value. Returning true claims the
            // attribute; returning false reports that this class does not handle the name.
            @Override
            public boolean matches(String name, String value) {
                // The index is the name's position in attributeNames, so each case number must
                // equal that position. Case 0 is draw:stroke and case 169 is svg:fill-rule.
                int index = attributeNames.indexOf(name);
                switch (index) {
                    // Enumerated attributes are stored as the code their codec returns rather than
                    // as text. write turns the code back into text with the same codec's format,
                    // so the parse and format of each codec have to agree.
                    case 0: {
                        strokeType = StrokeTypeCodec.parse(value);
                        return true;
                    }
                    // Free-form attributes such as draw:stroke-dash are stored verbatim without
                    // checking. If a name occurs twice, the later value overwrites the earlier
                    // one.
                    case 1: {
                        strokeDash = value;
                        return true;
                    }
                    case 2: {
                        strokeDashNames = value;
                        return true;
                    }
                    case 3: {
                        strokeWidth = value;
                        return true;
                    }
                    case 4: {
                        strokeColor = value;
                        return true;
                    }
                    case 5: {
                        markerStart = value;
                        return true;
                    }
                    case 6: {
                        markerEnd = value;
                        return true;
                    }
                    case 7: {
                        markerStartWidth = value;
                        return true;
                    }
                    case 8: {
                        markerEndWidth = value;
                        return true;
                    }
                    // Boolean attributes go through parseTriState into a byte. Whatever byte it
                    // returns is later written as "true" only if it equals 1, and skipped only if
                    // it equals -1.
                    case 9: {
                        markerStartCenter = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 10: {
                        markerEndCenter = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 11: {
                        strokeOpacity = value;
                        return true;
                    }
                    case 12: {
                        strokeLineJoin = StrokeLineJoinCodec.parse(value);
                        return true;
                    }
                    case 13: {
                        symbolColor = value;
                        return true;
                    }
                    case 14: {
                        animation = AnimationCodec.parse(value);
                        return true;
                    }
                    case 15: {
                        animationDirection = AnimationDirectionCodec.parse(value);
                        return true;
                    }
                    case 16: {
                        animationStartInside = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 17: {
                        animationStopInside = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    // Counts go through parseUnsignedInt into a long. If the parsed result is
                    // 4294967295L, it is indistinguishable from unset and write will leave the
                    // attribute out.
                    case 18: {
                        animationRepeat = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    // The parsed duration is copied into the existing animationDelay object
                    // instead of being assigned. This keeps the field's own instance, and write
                    // later compares that instance with Defaults by value.
                    case 19: {
                        ChartElementBase.parseDuration(value).copyInto(animationDelay);
                        return true;
                    }
                    case 20: {
                        animationSteps = value;
                        return true;
                    }
                    case 21: {
                        autoGrowWidth = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 22: {
                        autoGrowHeight = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 23: {
                        fitToSize = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 24: {
                        fitToContour = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 25: {
                        textareaVerticalAlign = TextareaVerticalAlignCodec.parse(value);
                        return true;
                    }
                    case 26: {
                        textareaHorizontalAlign = TextareaHorizontalAlignCodec.parse(value);
                        return true;
                    }
                    // fo:wrap-option is decoded by WrapOption rather than by a class named like
                    // the others. write uses WrapOption.format for the reverse step.
                    case 27: {
                        wrapOption = WrapOption.parse(value);
                        return true;
                    }
                    case 28: {
                        colorMode = ColorModeCodec.parse(value);
                        return true;
                    }
                    case 29: {
                        colorInversion = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 30: {
                        luminance = value;
                        return true;
                    }
                    case 31: {
                        contrast = value;
                        return true;
                    }
                    case 32: {
                        gamma = value;
                        return true;
                    }
                    case 33: {
                        red = value;
                        return true;
                    }
                    case 34: {
                        green = value;
                        return true;
                    }
                    case 35: {
                        blue = value;
                        return true;
                    }
                    case 36: {
                        imageOpacity = value;
                        return true;
                    }
                    case 37: {
                        shadow = ShadowCodec.parse(value);
                        return true;
                    }
                    case 38: {
                        shadowOffsetX = value;
                        return true;
                    }
                    case 39: {
                        shadowOffsetY = value;
                        return true;
                    }
                    case 40: {
                        shadowColor = value;
                        return true;
                    }
                    case 41: {
                        shadowOpacity = value;
                        return true;
                    }
                    case 42: {
                        startLineSpacingHorizontal = value;
                        return true;
                    }
                    case 43: {
                        startLineSpacingVertical = value;
                        return true;
                    }
                    case 44: {
                        endLineSpacingHorizontal = value;
                        return true;
                    }
                    case 45: {
                        endLineSpacingVertical = value;
                        return true;
                    }
                    case 46: {
                        lineDistance = value;
                        return true;
                    }
                    case 47: {
                        guideOverhang = value;
                        return true;
                    }
                    case 48: {
                        guideDistance = value;
                        return true;
                    }
                    case 49: {
                        startGuide = value;
                        return true;
                    }
                    case 50: {
                        endGuide = value;
                        return true;
                    }
                    // draw:placing begins the measure group. Its value is stored as a PlacingCodec
                    // code, and 0 again stands for absent.
                    case 51: {
                        placing = PlacingCodec.parse(value);
                        return true;
                    }
                    case 52: {
                        parallel = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 53: {
                        measureAlign = MeasureAlignCodec.parse(value);
                        return true;
                    }
                    case 54: {
                        measureVerticalAlign = MeasureVerticalAlignCodec.parse(value);
                        return true;
                    }
                    case 55: {
                        unit = UnitCodec.parse(value);
                        return true;
                    }
                    case 56: {
                        showUnit = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 57: {
                        decimalPlaces = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 58: {
                        captionType = CaptionTypeCodec.parse(value);
                        return true;
                    }
                    case 59: {
                        captionAngleType = CaptionAngleTypeCodec.parse(value);
                        return true;
                    }
                    case 60: {
                        captionAngle = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 61: {
                        captionGap = value;
                        return true;
                    }
                    case 62: {
                        captionEscapeDirection = CaptionEscapeDirectionCodec.parse(value);
                        return true;
                    }
                    case 63: {
                        captionEscape = value;
                        return true;
                    }
                    case 64: {
                        captionLineLength = value;
                        return true;
                    }
                    case 65: {
                        captionFitLineLength = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 66: {
                        horizontalSegments = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 67: {
                        verticalSegments = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 68: {
                        edgeRounding = value;
                        return true;
                    }
                    case 69: {
                        edgeRoundingMode = EdgeRoundingModeCodec.parse(value);
                        return true;
                    }
                    // 3D values such as dr3d:back-scale and dr3d:depth stay as text. Only the
                    // segment counts and the end angle are parsed as unsigned numbers.
                    case 70: {
                        backScale = value;
                        return true;
                    }
                    case 71: {
                        depth = value;
                        return true;
                    }
                    case 72: {
                        backfaceCulling = BackfaceCullingCodec.parse(value);
                        return true;
                    }
                    case 73: {
                        endAngle = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 74: {
                        closeFront = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 75: {
                        closeBack = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 76: {
                        lightingMode = LightingModeCodec.parse(value);
                        return true;
                    }
                    case 77: {
                        normalsKind = NormalsKindCodec.parse(value);
                        return true;
                    }
                    case 78: {
                        normalsDirection = NormalsDirectionCodec.parse(value);
                        return true;
                    }
                    case 79: {
                        textureGenerationModeX = TextureGenerationModeXCodec.parse(value);
                        return true;
                    }
                    case 80: {
                        textureGenerationModeY = TextureGenerationModeYCodec.parse(value);
                        return true;
                    }
                    case 81: {
                        textureKind = TextureKindCodec.parse(value);
                        return true;
                    }
                    case 82: {
                        textureFilter = TextureFilterCodec.parse(value);
                        return true;
                    }
                    case 83: {
                        textureMode = TextureModeCodec.parse(value);
                        return true;
                    }
                    case 84: {
                        ambientColor = value;
                        return true;
                    }
                    case 85: {
                        emissiveColor = value;
                        return true;
                    }
                    case 86: {
                        specularColor = value;
                        return true;
                    }
                    case 87: {
                        diffuseColor = value;
                        return true;
                    }
                    case 88: {
                        shininess = value;
                        return true;
                    }
                    case 89: {
                        dr3dShadow = Dr3dShadowCodec.parse(value);
                        return true;
                    }
                    // Indices 90 and later cover frame size, margins, position, borders, padding,
                    // wrapping, frame display and fill. The cases follow the name table order, not
                    // the order of the field declarations.
                    case 90: {
                        width = value;
                        return true;
                    }
                    case 91: {
                        height = value;
                        return true;
                    }
                    case 92: {
                        relWidth = value;
                        return true;
                    }
                    case 93: {
                        relHeight = value;
                        return true;
                    }
                    case 94: {
                        minWidth = value;
                        return true;
                    }
                    case 95: {
                        minHeight = value;
                        return true;
                    }
                    case 96: {
                        maxHeight = value;
                        return true;
                    }
                    case 97: {
                        maxWidth = value;
                        return true;
                    }
                    case 98: {
                        marginLeft = value;
                        return true;
                    }
                    case 99: {
                        marginRight = value;
                        return true;
                    }
                    case 100: {
                        marginTop = value;
                        return true;
                    }
                    case 101: {
                        marginBottom = value;
                        return true;
                    }
                    case 102: {
                        margin = value;
                        return true;
                    }
                    case 103: {
                        printContent = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 104: {
                        protect = value;
                        return true;
                    }
                    case 105: {
                        horizontalPos = HorizontalPosCodec.parse(value);
                        return true;
                    }
                    case 106: {
                        x = value;
                        return true;
                    }
                    case 107: {
                        horizontalRel = HorizontalRelCodec.parse(value);
                        return true;
                    }
                    case 108: {
                        verticalPos = VerticalPosCodec.parse(value);
                        return true;
                    }
                    case 109: {
                        y = value;
                        return true;
                    }
                    case 110: {
                        verticalRel = VerticalRelCodec.parse(value);
                        return true;
                    }
                    // The anchor type is decoded by AnchorTypeConverter, and write turns the code
                    // back with AnchorTypeConverter.format.
                    case 111: {
                        anchorType = AnchorTypeConverter.parse(value);
                        return true;
                    }
                    case 112: {
                        anchorPageNumber = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 113: {
                        border = value;
                        return true;
                    }
                    case 114: {
                        borderTop = value;
                        return true;
                    }
                    case 115: {
                        borderBottom = value;
                        return true;
                    }
                    case 116: {
                        borderLeft = value;
                        return true;
                    }
                    case 117: {
                        borderRight = value;
                        return true;
                    }
                    case 118: {
                        borderLineWidth = value;
                        return true;
                    }
                    case 119: {
                        borderLineWidthTop = value;
                        return true;
                    }
                    case 120: {
                        borderLineWidthBottom = value;
                        return true;
                    }
                    case 121: {
                        borderLineWidthLeft = value;
                        return true;
                    }
                    case 122: {
                        borderLineWidthRight = value;
                        return true;
                    }
                    case 123: {
                        padding = value;
                        return true;
                    }
                    case 124: {
                        paddingTop = value;
                        return true;
                    }
                    case 125: {
                        paddingBottom = value;
                        return true;
                    }
                    case 126: {
                        paddingLeft = value;
                        return true;
                    }
                    case 127: {
                        paddingRight = value;
                        return true;
                    }
                    case 128: {
                        styleShadow = value;
                        return true;
                    }
                    case 129: {
                        backgroundColor = value;
                        return true;
                    }
                    case 130: {
                        editable = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 131: {
                        wrap = WrapCodec.parse(value);
                        return true;
                    }
                    case 132: {
                        wrapDynamicThreshold = value;
                        return true;
                    }
                    case 133: {
                        numberWrappedParagraphs = value;
                        return true;
                    }
                    case 134: {
                        wrapContour = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 135: {
                        wrapContourMode = WrapContourModeCodec.parse(value);
                        return true;
                    }
                    case 136: {
                        runThrough = RunThroughCodec.parse(value);
                        return true;
                    }
                    case 137: {
                        flowWithText = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 138: {
                        overflowBehavior = OverflowBehaviorCodec.parse(value);
                        return true;
                    }
                    case 139: {
                        mirror = value;
                        return true;
                    }
                    case 140: {
                        clip = value;
                        return true;
                    }
                    // If draw:wrap-influence-on-position is absent, the field keeps
                    // DefaultWrapInfluence from resetFields rather than 0.
                    case 141: {
                        wrapInfluenceOnPosition = WrapInfluenceCodec.parse(value);
                        return true;
                    }
                    case 142: {
                        writingMode = WritingModeCodec.parse(value);
                        return true;
                    }
                    case 143: {
                        frameDisplayScrollbar = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 144: {
                        frameDisplayBorder = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 145: {
                        frameMarginHorizontal = value;
                        return true;
                    }
                    case 146: {
                        frameMarginVertical = value;
                        return true;
                    }
                    case 147: {
                        visibleAreaLeft = value;
                        return true;
                    }
                    case 148: {
                        visibleAreaTop = value;
                        return true;
                    }
                    case 149: {
                        visibleAreaWidth = value;
                        return true;
                    }
                    case 150: {
                        visibleAreaHeight = value;
                        return true;
                    }
                    case 151: {
                        oleDrawAspect = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 152: {
                        fill = FillCodec.parse(value);
                        return true;
                    }
                    case 153: {
                        fillColor = value;
                        return true;
                    }
                    case 154: {
                        secondaryFillColor = value;
                        return true;
                    }
                    case 155: {
                        fillGradientName = value;
                        return true;
                    }
                    case 156: {
                        gradientStepCount = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 157: {
                        fillHatchName = value;
                        return true;
                    }
                    case 158: {
                        fillHatchSolid = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 159: {
                        fillImageName = value;
                        return true;
                    }
                    case 160: {
                        repeatStyle = RepeatCodec.parse(value);
                        return true;
                    }
                    case 161: {
                        fillImageWidth = value;
                        return true;
                    }
                    case 162: {
                        fillImageHeight = value;
                        return true;
                    }
                    case 163: {
                        fillImageRefPointX = value;
                        return true;
                    }
                    case 164: {
                        fillImageRefPointY = value;
                        return true;
                    }
                    case 165: {
                        fillImageRefPoint = FillImageRefPointCodec.parse(value);
                        return true;
                    }
                    case 166: {
                        tileRepeatOffset = value;
                        return true;
                    }
                    case 167: {
                        opacity = value;
                        return true;
                    }
                    case 168: {
                        opacityName = value;
                        return true;
                    }
                    // Last attribute index. Positions 170 to 172 in the table are element names,
                    // and the child loop below handles them.
                    case 169: {
                        fillRule = FillRuleCodec.parse(value);
                        return true;
                    }
                    // Any name whose index is not one of the cases above falls here, including the
                    // three element names if they appear as attributes.
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no children and no end tag. Waiting for an end tag with its name
        // would otherwise consume the nodes that follow it.
        if (source.isEmptyElement()) {
            return;
        }
        // Captured before the loop moves the reader. The loop ends at the first node of type 15
        // that carries this same name.
        String terminatorElement = source.getName();
        // a parsed unnamed child leaves the reader on the following node, so the next read is skipped
        boolean advance = false;
        // The loop stops when there is no next node or when the matching end node is reached. When
        // advance is true and input remains, the left operand is already true and moveToNext is
        // not called. When advance is true at end of input, moveToNext is still tried and decides
        // whether the loop goes on.
        while ((advance && !source.isEof() || source.moveToNext())
                && (source.getNodeType() != 15 || !StringHelper.equals(source.getName(), terminatorElement))) {
            // Cleared on each pass, so that only the generic-child branch below can let the next
            // pass skip its read.
            advance = false;
            // Only nodes of type 1 are dispatched; nodes of any other type are passed over.
            if (source.getNodeType() == 1) {
                // Element names are looked up in the same table as attribute names. Only positions
                // 170, 171 and 172 are handled by name here.
                int index = attributeNames.indexOf(source.getName());
                switch (index) {
                    // Each named child is parsed by its own constructor from the current reader
                    // position. It is stored with the literal name that write switches on to cast
                    // it back.
                    case 171: {
                        BackgroundImage child = new BackgroundImage(source);
                        namedChildren.addItem(new VmlChild("background-image", child));
                        break;
                    }
                    case 172: {
                        ColumnsElement child = new ColumnsElement(source);
                        namedChildren.addItem(new VmlChild("columns", child));
                        break;
                    }
                    case 170: {
                        ListStyleElement child = new ListStyleElement(source);
                        namedChildren.addItem(new VmlChild("list-style", child));
                        break;
                    }
                    // Every other element becomes a CellStyleChild, including an element whose
                    // name matches one of the attribute entries. This is the only branch that sets
                    // advance.
                    default: {
                        CellStyleChild child = new CellStyleChild(source);
                        unnamedChildren.addItem(child);
                        advance = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates an empty property set. All attributes are unset and both child lists are empty, so
     * write emits only the bare start and end of the element.
     */
    public DrawingStyleProperties() {
        resetFields();
    }

    // -1 marks an unset flag, 4294967295L an unset unsigned number
    private void resetFields() {
        // Codec-backed ints return to 0, the code write treats as absent. String fields are not
        // touched: they start out null, and the reading constructor calls this before any
        // attribute is stored.
        strokeType = 0;
        markerStartCenter = -1;
        markerEndCenter = -1;
        strokeLineJoin = 0;
        animation = 0;
        animationDirection = 0;
        animationStartInside = -1;
        animationStopInside = -1;
        animationRepeat = 4294967295L;
        // The values are copied into the existing object rather than assigned. If animationDelay
        // were the Defaults object itself, a later copyInto from the parser would change the
        // shared reference value.
        Defaults.copyInto(animationDelay);
        autoGrowWidth = -1;
        autoGrowHeight = -1;
        fitToSize = -1;
        fitToContour = -1;
        textareaVerticalAlign = 0;
        textareaHorizontalAlign = 0;
        wrapOption = 0;
        colorMode = 0;
        colorInversion = -1;
        shadow = 0;
        placing = 0;
        parallel = -1;
        measureAlign = 0;
        measureVerticalAlign = 0;
        unit = 0;
        showUnit = -1;
        decimalPlaces = 4294967295L;
        captionType = 0;
        captionAngleType = 0;
        captionAngle = 4294967295L;
        captionEscapeDirection = 0;
        captionFitLineLength = -1;
        horizontalSegments = 4294967295L;
        verticalSegments = 4294967295L;
        edgeRoundingMode = 0;
        backfaceCulling = 0;
        endAngle = 4294967295L;
        closeFront = -1;
        closeBack = -1;
        lightingMode = 0;
        normalsKind = 0;
        normalsDirection = 0;
        textureGenerationModeX = 0;
        textureGenerationModeY = 0;
        textureKind = 0;
        textureFilter = 0;
        textureMode = 0;
        dr3dShadow = 0;
        printContent = -1;
        horizontalPos = 0;
        horizontalRel = 0;
        verticalPos = 0;
        verticalRel = 0;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        editable = -1;
        wrap = 0;
        wrapContour = -1;
        wrapContourMode = 0;
        runThrough = 0;
        flowWithText = -1;
        overflowBehavior = 0;
        // This is the one codec field whose unset value is not 0. It must stay equal to the
        // constant that write compares against, or an untouched object would write this attribute.
        wrapInfluenceOnPosition = DefaultWrapInfluence;
        writingMode = 0;
        frameDisplayScrollbar = -1;
        frameDisplayBorder = -1;
        oleDrawAspect = 4294967295L;
        fill = 0;
        gradientStepCount = 4294967295L;
        fillHatchSolid = -1;
        repeatStyle = 0;
        fillImageRefPoint = 0;
        fillRule = 0;
        // Fresh lists are created on each call, so a reset drops any children gathered earlier.
        namedChildren = new ItemList<VmlChild>();
        unnamedChildren = new ItemList<CellStyleChild>();
    }

    /**
     * Writes one element named localName with the given prefix. Attributes follow the name table
     * order, and each is written only when its field is not at its unset marker. The named
     * children come next and then the generic ones, each group in insertion order.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // The start element must be open before any writeAttribute call below, and all attributes
        // must be written before the first child.
        writer.writeStartElement(prefix, localName, null);
        // A strokeType of 0 writes nothing. Any other code is turned back into attribute text by
        // StrokeTypeCodec.format.
        if (strokeType != 0) {
            writer.writeAttribute("draw:stroke", StrokeTypeCodec.format(strokeType));
        }
        // String attributes are written verbatim whenever they are non-null, even when the text is
        // empty.
        if (strokeDash != null) {
            writer.writeAttribute("draw:stroke-dash", strokeDash);
        }
        if (strokeDashNames != null) {
            writer.writeAttribute("draw:stroke-dash-names", strokeDashNames);
        }
        if (strokeWidth != null) {
            writer.writeAttribute("svg:stroke-width", strokeWidth);
        }
        if (strokeColor != null) {
            writer.writeAttribute("svg:stroke-color", strokeColor);
        }
        if (markerStart != null) {
            writer.writeAttribute("draw:marker-start", markerStart);
        }
        if (markerEnd != null) {
            writer.writeAttribute("draw:marker-end", markerEnd);
        }
        if (markerStartWidth != null) {
            writer.writeAttribute("draw:marker-start-width", markerStartWidth);
        }
        if (markerEndWidth != null) {
            writer.writeAttribute("draw:marker-end-width", markerEndWidth);
        }
        // -1 suppresses the attribute and 1 writes "true". 0, or any other byte, for example one
        // passed straight to a setter, writes "false".
        if (markerStartCenter != -1) {
            writer.writeAttribute("draw:marker-start-center", markerStartCenter == 1 ? "true" : "false");
        }
        if (markerEndCenter != -1) {
            writer.writeAttribute("draw:marker-end-center", markerEndCenter == 1 ? "true" : "false");
        }
        if (strokeOpacity != null) {
            writer.writeAttribute("svg:stroke-opacity", strokeOpacity);
        }
        if (strokeLineJoin != 0) {
            writer.writeAttribute("draw:stroke-linejoin", StrokeLineJoinCodec.format(strokeLineJoin));
        }
        if (symbolColor != null) {
            writer.writeAttribute("draw:symbol-color", symbolColor);
        }
        if (animation != 0) {
            writer.writeAttribute("text:animation", AnimationCodec.format(animation));
        }
        if (animationDirection != 0) {
            writer.writeAttribute("text:animation-direction", AnimationDirectionCodec.format(animationDirection));
        }
        if (animationStartInside != -1) {
            writer.writeAttribute("text:animation-start-inside", animationStartInside == 1 ? "true" : "false");
        }
        if (animationStopInside != -1) {
            writer.writeAttribute("text:animation-stop-inside", animationStopInside == 1 ? "true" : "false");
        }
        // Masking keeps the low 32 bits before the comparison. -1L masks to 4294967295L and is
        // skipped like an unset value, while 3 stays 3 and is written as
        // XmlBooleanParser.format(3). The unmasked long is what gets passed to format.
        if ((animationRepeat & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("text:animation-repeat", XmlBooleanParser.format(animationRepeat));
        }
        // The comparison with Defaults is by value, so a parsed delay equal to the default is not
        // written back. formatDuration receives a copy, so nothing it does can alter the stored
        // delay.
        if (Duration.notEquals(animationDelay, Defaults)) {
            writer.writeAttribute("text:animation-delay", formatDuration(animationDelay.copy()));
        }
        if (animationSteps != null) {
            writer.writeAttribute("text:animation-steps", animationSteps);
        }
        if (autoGrowWidth != -1) {
            writer.writeAttribute("draw:auto-grow-width", autoGrowWidth == 1 ? "true" : "false");
        }
        if (autoGrowHeight != -1) {
            writer.writeAttribute("draw:auto-grow-height", autoGrowHeight == 1 ? "true" : "false");
        }
        if (fitToSize != -1) {
            writer.writeAttribute("draw:fit-to-size", fitToSize == 1 ? "true" : "false");
        }
        if (fitToContour != -1) {
            writer.writeAttribute("draw:fit-to-contour", fitToContour == 1 ? "true" : "false");
        }
        if (textareaVerticalAlign != 0) {
            writer.writeAttribute("draw:textarea-vertical-align", TextareaVerticalAlignCodec.format(textareaVerticalAlign));
        }
        if (textareaHorizontalAlign != 0) {
            writer.writeAttribute("draw:textarea-horizontal-align", TextareaHorizontalAlignCodec.format(textareaHorizontalAlign));
        }
        if (wrapOption != 0) {
            writer.writeAttribute("fo:wrap-option", WrapOption.format(wrapOption));
        }
        if (colorMode != 0) {
            writer.writeAttribute("draw:color-mode", ColorModeCodec.format(colorMode));
        }
        if (colorInversion != -1) {
            writer.writeAttribute("draw:color-inversion", colorInversion == 1 ? "true" : "false");
        }
        if (luminance != null) {
            writer.writeAttribute("draw:luminance", luminance);
        }
        if (contrast != null) {
            writer.writeAttribute("draw:contrast", contrast);
        }
        if (gamma != null) {
            writer.writeAttribute("draw:gamma", gamma);
        }
        if (red != null) {
            writer.writeAttribute("draw:red", red);
        }
        if (green != null) {
            writer.writeAttribute("draw:green", green);
        }
        if (blue != null) {
            writer.writeAttribute("draw:blue", blue);
        }
        if (imageOpacity != null) {
            writer.writeAttribute("draw:image-opacity", imageOpacity);
        }
        // draw:shadow is a codec code held in shadow. style:shadow is free text held in
        // styleShadow, and each is written independently of the other.
        if (shadow != 0) {
            writer.writeAttribute("draw:shadow", ShadowCodec.format(shadow));
        }
        if (shadowOffsetX != null) {
            writer.writeAttribute("draw:shadow-offset-x", shadowOffsetX);
        }
        if (shadowOffsetY != null) {
            writer.writeAttribute("draw:shadow-offset-y", shadowOffsetY);
        }
        if (shadowColor != null) {
            writer.writeAttribute("draw:shadow-color", shadowColor);
        }
        if (shadowOpacity != null) {
            writer.writeAttribute("draw:shadow-opacity", shadowOpacity);
        }
        if (startLineSpacingHorizontal != null) {
            writer.writeAttribute("draw:start-line-spacing-horizontal", startLineSpacingHorizontal);
        }
        if (startLineSpacingVertical != null) {
            writer.writeAttribute("draw:start-line-spacing-vertical", startLineSpacingVertical);
        }
        if (endLineSpacingHorizontal != null) {
            writer.writeAttribute("draw:end-line-spacing-horizontal", endLineSpacingHorizontal);
        }
        if (endLineSpacingVertical != null) {
            writer.writeAttribute("draw:end-line-spacing-vertical", endLineSpacingVertical);
        }
        if (lineDistance != null) {
            writer.writeAttribute("draw:line-distance", lineDistance);
        }
        if (guideOverhang != null) {
            writer.writeAttribute("draw:guide-overhang", guideOverhang);
        }
        if (guideDistance != null) {
            writer.writeAttribute("draw:guide-distance", guideDistance);
        }
        if (startGuide != null) {
            writer.writeAttribute("draw:start-guide", startGuide);
        }
        if (endGuide != null) {
            writer.writeAttribute("draw:end-guide", endGuide);
        }
        if (placing != 0) {
            writer.writeAttribute("draw:placing", PlacingCodec.format(placing));
        }
        if (parallel != -1) {
            writer.writeAttribute("draw:parallel", parallel == 1 ? "true" : "false");
        }
        if (measureAlign != 0) {
            writer.writeAttribute("draw:measure-align", MeasureAlignCodec.format(measureAlign));
        }
        if (measureVerticalAlign != 0) {
            writer.writeAttribute("draw:measure-vertical-align", MeasureVerticalAlignCodec.format(measureVerticalAlign));
        }
        if (unit != 0) {
            writer.writeAttribute("draw:unit", UnitCodec.format(unit));
        }
        if (showUnit != -1) {
            writer.writeAttribute("draw:show-unit", showUnit == 1 ? "true" : "false");
        }
        // Same masking rule as text:animation-repeat: a value is written only when its low 32 bits
        // are not all set.
        if ((decimalPlaces & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("draw:decimal-places", XmlBooleanParser.format(decimalPlaces));
        }
        if (captionType != 0) {
            writer.writeAttribute("draw:caption-type", CaptionTypeCodec.format(captionType));
        }
        if (captionAngleType != 0) {
            writer.writeAttribute("draw:caption-angle-type", CaptionAngleTypeCodec.format(captionAngleType));
        }
        if ((captionAngle & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("draw:caption-angle", XmlBooleanParser.format(captionAngle));
        }
        if (captionGap != null) {
            writer.writeAttribute("draw:caption-gap", captionGap);
        }
        if (captionEscapeDirection != 0) {
            writer.writeAttribute("draw:caption-escape-direction", CaptionEscapeDirectionCodec.format(captionEscapeDirection));
        }
        if (captionEscape != null) {
            writer.writeAttribute("draw:caption-escape", captionEscape);
        }
        if (captionLineLength != null) {
            writer.writeAttribute("draw:caption-line-length", captionLineLength);
        }
        if (captionFitLineLength != -1) {
            writer.writeAttribute("draw:caption-fit-line-length", captionFitLineLength == 1 ? "true" : "false");
        }
        // Segment counts are written only when set. A parsed count of 4294967295L would be dropped
        // here like an unset one.
        if ((horizontalSegments & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("dr3d:horizontal-segments", XmlBooleanParser.format(horizontalSegments));
        }
        if ((verticalSegments & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("dr3d:vertical-segments", XmlBooleanParser.format(verticalSegments));
        }
        if (edgeRounding != null) {
            writer.writeAttribute("dr3d:edge-rounding", edgeRounding);
        }
        if (edgeRoundingMode != 0) {
            writer.writeAttribute("dr3d:edge-rounding-mode", EdgeRoundingModeCodec.format(edgeRoundingMode));
        }
        if (backScale != null) {
            writer.writeAttribute("dr3d:back-scale", backScale);
        }
        if (depth != null) {
            writer.writeAttribute("dr3d:depth", depth);
        }
        if (backfaceCulling != 0) {
            writer.writeAttribute("dr3d:backface-culling", BackfaceCullingCodec.format(backfaceCulling));
        }
        if ((endAngle & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("dr3d:end-angle", XmlBooleanParser.format(endAngle));
        }
        if (closeFront != -1) {
            writer.writeAttribute("dr3d:close-front", closeFront == 1 ? "true" : "false");
        }
        if (closeBack != -1) {
            writer.writeAttribute("dr3d:close-back", closeBack == 1 ? "true" : "false");
        }
        if (lightingMode != 0) {
            writer.writeAttribute("dr3d:lighting-mode", LightingModeCodec.format(lightingMode));
        }
        if (normalsKind != 0) {
            writer.writeAttribute("dr3d:normals-kind", NormalsKindCodec.format(normalsKind));
        }
        if (normalsDirection != 0) {
            writer.writeAttribute("dr3d:normals-direction", NormalsDirectionCodec.format(normalsDirection));
        }
        if (textureGenerationModeX != 0) {
            writer.writeAttribute("dr3d:texture-generation-mode-x", TextureGenerationModeXCodec.format(textureGenerationModeX));
        }
        if (textureGenerationModeY != 0) {
            writer.writeAttribute("dr3d:texture-generation-mode-y", TextureGenerationModeYCodec.format(textureGenerationModeY));
        }
        if (textureKind != 0) {
            writer.writeAttribute("dr3d:texture-kind", TextureKindCodec.format(textureKind));
        }
        if (textureFilter != 0) {
            writer.writeAttribute("dr3d:texture-filter", TextureFilterCodec.format(textureFilter));
        }
        if (textureMode != 0) {
            writer.writeAttribute("dr3d:texture-mode", TextureModeCodec.format(textureMode));
        }
        if (ambientColor != null) {
            writer.writeAttribute("dr3d:ambient-color", ambientColor);
        }
        if (emissiveColor != null) {
            writer.writeAttribute("dr3d:emissive-color", emissiveColor);
        }
        if (specularColor != null) {
            writer.writeAttribute("dr3d:specular-color", specularColor);
        }
        if (diffuseColor != null) {
            writer.writeAttribute("dr3d:diffuse-color", diffuseColor);
        }
        if (shininess != null) {
            writer.writeAttribute("dr3d:shininess", shininess);
        }
        // The 3D shadow code is separate from draw:shadow above and is likewise skipped when it is
        // 0.
        if (dr3dShadow != 0) {
            writer.writeAttribute("dr3d:shadow", Dr3dShadowCodec.format(dr3dShadow));
        }
        // From here on, the attributes follow indices 90 to 169 of the name table: size, margins,
        // position, borders, padding, wrapping, frame display and fill.
        if (width != null) {
            writer.writeAttribute("svg:width", width);
        }
        if (height != null) {
            writer.writeAttribute("svg:height", height);
        }
        if (relWidth != null) {
            writer.writeAttribute("style:rel-width", relWidth);
        }
        if (relHeight != null) {
            writer.writeAttribute("style:rel-height", relHeight);
        }
        if (minWidth != null) {
            writer.writeAttribute("fo:min-width", minWidth);
        }
        if (minHeight != null) {
            writer.writeAttribute("fo:min-height", minHeight);
        }
        if (maxHeight != null) {
            writer.writeAttribute("fo:max-height", maxHeight);
        }
        if (maxWidth != null) {
            writer.writeAttribute("fo:max-width", maxWidth);
        }
        if (marginLeft != null) {
            writer.writeAttribute("fo:margin-left", marginLeft);
        }
        if (marginRight != null) {
            writer.writeAttribute("fo:margin-right", marginRight);
        }
        if (marginTop != null) {
            writer.writeAttribute("fo:margin-top", marginTop);
        }
        if (marginBottom != null) {
            writer.writeAttribute("fo:margin-bottom", marginBottom);
        }
        // The fo:margin shorthand is written in addition to any per-side margins. Nothing here
        // reconciles the two when both are set.
        if (margin != null) {
            writer.writeAttribute("fo:margin", margin);
        }
        if (printContent != -1) {
            writer.writeAttribute("style:print-content", printContent == 1 ? "true" : "false");
        }
        if (protect != null) {
            writer.writeAttribute("style:protect", protect);
        }
        if (horizontalPos != 0) {
            writer.writeAttribute("style:horizontal-pos", HorizontalPosCodec.format(horizontalPos));
        }
        if (x != null) {
            writer.writeAttribute("svg:x", x);
        }
        if (horizontalRel != 0) {
            writer.writeAttribute("style:horizontal-rel", HorizontalRelCodec.format(horizontalRel));
        }
        if (verticalPos != 0) {
            writer.writeAttribute("style:vertical-pos", VerticalPosCodec.format(verticalPos));
        }
        if (y != null) {
            writer.writeAttribute("svg:y", y);
        }
        if (verticalRel != 0) {
            writer.writeAttribute("style:vertical-rel", VerticalRelCodec.format(verticalRel));
        }
        // Written with AnchorTypeConverter.format, the reverse of the decoding the parser does for
        // this attribute.
        if (anchorType != 0) {
            writer.writeAttribute("text:anchor-type", AnchorTypeConverter.format(anchorType));
        }
        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.format(anchorPageNumber));
        }
        if (border != null) {
            writer.writeAttribute("fo:border", border);
        }
        if (borderTop != null) {
            writer.writeAttribute("fo:border-top", borderTop);
        }
        if (borderBottom != null) {
            writer.writeAttribute("fo:border-bottom", borderBottom);
        }
        if (borderLeft != null) {
            writer.writeAttribute("fo:border-left", borderLeft);
        }
        if (borderRight != null) {
            writer.writeAttribute("fo:border-right", borderRight);
        }
        if (borderLineWidth != null) {
            writer.writeAttribute("style:border-line-width", borderLineWidth);
        }
        if (borderLineWidthTop != null) {
            writer.writeAttribute("style:border-line-width-top", borderLineWidthTop);
        }
        if (borderLineWidthBottom != null) {
            writer.writeAttribute("style:border-line-width-bottom", borderLineWidthBottom);
        }
        if (borderLineWidthLeft != null) {
            writer.writeAttribute("style:border-line-width-left", borderLineWidthLeft);
        }
        if (borderLineWidthRight != null) {
            writer.writeAttribute("style:border-line-width-right", borderLineWidthRight);
        }
        if (padding != null) {
            writer.writeAttribute("fo:padding", padding);
        }
        if (paddingTop != null) {
            writer.writeAttribute("fo:padding-top", paddingTop);
        }
        if (paddingBottom != null) {
            writer.writeAttribute("fo:padding-bottom", paddingBottom);
        }
        if (paddingLeft != null) {
            writer.writeAttribute("fo:padding-left", paddingLeft);
        }
        if (paddingRight != null) {
            writer.writeAttribute("fo:padding-right", paddingRight);
        }
        if (styleShadow != null) {
            writer.writeAttribute("style:shadow", styleShadow);
        }
        if (backgroundColor != null) {
            writer.writeAttribute("fo:background-color", backgroundColor);
        }
        if (editable != -1) {
            writer.writeAttribute("style:editable", editable == 1 ? "true" : "false");
        }
        if (wrap != 0) {
            writer.writeAttribute("style:wrap", WrapCodec.format(wrap));
        }
        if (wrapDynamicThreshold != null) {
            writer.writeAttribute("style:wrap-dynamic-threshold", wrapDynamicThreshold);
        }
        if (numberWrappedParagraphs != null) {
            writer.writeAttribute("style:number-wrapped-paragraphs", numberWrappedParagraphs);
        }
        if (wrapContour != -1) {
            writer.writeAttribute("style:wrap-contour", wrapContour == 1 ? "true" : "false");
        }
        if (wrapContourMode != 0) {
            writer.writeAttribute("style:wrap-contour-mode", WrapContourModeCodec.format(wrapContourMode));
        }
        if (runThrough != 0) {
            writer.writeAttribute("style:run-through", RunThroughCodec.format(runThrough));
        }
        if (flowWithText != -1) {
            writer.writeAttribute("style:flow-with-text", flowWithText == 1 ? "true" : "false");
        }
        if (overflowBehavior != 0) {
            writer.writeAttribute("style:overflow-behavior", OverflowBehaviorCodec.format(overflowBehavior));
        }
        if (mirror != null) {
            writer.writeAttribute("style:mirror", mirror);
        }
        if (clip != null) {
            writer.writeAttribute("fo:clip", clip);
        }
        // This field is compared with DefaultWrapInfluence rather than with 0. As a result,
        // "iterative" is never written, even when the source stated it explicitly.
        if (wrapInfluenceOnPosition != DefaultWrapInfluence) {
            writer.writeAttribute("draw:wrap-influence-on-position", WrapInfluenceCodec.format(wrapInfluenceOnPosition));
        }
        if (writingMode != 0) {
            writer.writeAttribute("style:writing-mode", WritingModeCodec.format(writingMode));
        }
        if (frameDisplayScrollbar != -1) {
            writer.writeAttribute("draw:frame-display-scrollbar", frameDisplayScrollbar == 1 ? "true" : "false");
        }
        if (frameDisplayBorder != -1) {
            writer.writeAttribute("draw:frame-display-border", frameDisplayBorder == 1 ? "true" : "false");
        }
        if (frameMarginHorizontal != null) {
            writer.writeAttribute("draw:frame-margin-horizontal", frameMarginHorizontal);
        }
        if (frameMarginVertical != null) {
            writer.writeAttribute("draw:frame-margin-vertical", frameMarginVertical);
        }
        if (visibleAreaLeft != null) {
            writer.writeAttribute("draw:visible-area-left", visibleAreaLeft);
        }
        if (visibleAreaTop != null) {
            writer.writeAttribute("draw:visible-area-top", visibleAreaTop);
        }
        if (visibleAreaWidth != null) {
            writer.writeAttribute("draw:visible-area-width", visibleAreaWidth);
        }
        if (visibleAreaHeight != null) {
            writer.writeAttribute("draw:visible-area-height", visibleAreaHeight);
        }
        // Unsigned like the other long fields: 4294967295L, or any long whose low 32 bits are all
        // set, is left out.
        if ((oleDrawAspect & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("draw:ole-draw-aspect", XmlBooleanParser.format(oleDrawAspect));
        }
        if (fill != 0) {
            writer.writeAttribute("draw:fill", FillCodec.format(fill));
        }
        if (fillColor != null) {
            writer.writeAttribute("draw:fill-color", fillColor);
        }
        if (secondaryFillColor != null) {
            writer.writeAttribute("draw:secondary-fill-color", secondaryFillColor);
        }
        if (fillGradientName != null) {
            writer.writeAttribute("draw:fill-gradient-name", fillGradientName);
        }
        // Gradient step count follows the unsigned rule: the value is written only when its low 32
        // bits are not all set.
        if ((gradientStepCount & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("draw:gradient-step-count", XmlBooleanParser.format(gradientStepCount));
        }
        if (fillHatchName != null) {
            writer.writeAttribute("draw:fill-hatch-name", fillHatchName);
        }
        if (fillHatchSolid != -1) {
            writer.writeAttribute("draw:fill-hatch-solid", fillHatchSolid == 1 ? "true" : "false");
        }
        if (fillImageName != null) {
            writer.writeAttribute("draw:fill-image-name", fillImageName);
        }
        if (repeatStyle != 0) {
            writer.writeAttribute("style:repeat", RepeatCodec.format(repeatStyle));
        }
        if (fillImageWidth != null) {
            writer.writeAttribute("draw:fill-image-width", fillImageWidth);
        }
        if (fillImageHeight != null) {
            writer.writeAttribute("draw:fill-image-height", fillImageHeight);
        }
        if (fillImageRefPointX != null) {
            writer.writeAttribute("draw:fill-image-ref-point-x", fillImageRefPointX);
        }
        if (fillImageRefPointY != null) {
            writer.writeAttribute("draw:fill-image-ref-point-y", fillImageRefPointY);
        }
        if (fillImageRefPoint != 0) {
            writer.writeAttribute("draw:fill-image-ref-point", FillImageRefPointCodec.format(fillImageRefPoint));
        }
        if (tileRepeatOffset != null) {
            writer.writeAttribute("draw:tile-repeat-offset", tileRepeatOffset);
        }
        if (opacity != null) {
            writer.writeAttribute("draw:opacity", opacity);
        }
        if (opacityName != null) {
            writer.writeAttribute("draw:opacity-name", opacityName);
        }
        if (fillRule != 0) {
            // Last attribute written. Child elements can follow it only after every attribute,
            // because the start element has to be complete first.
            writer.writeAttribute("svg:fill-rule", FillRuleCodec.format(fillRule));
        }
        {
            // Named children are written after all attributes. The name stored in each VmlChild
            // chooses both the cast and the namespace prefix.
            Iterator iterator = namedChildren.iterator();
            try {
                while (iterator.hasNext()) {
                    VmlChild child = (VmlChild) iterator.next();
                    // The stored name is looked up again in attributeNames. The parser stores only
                    // the three literal names, and they land on 170, 171 and 172.
                    int index = attributeNames.indexOf(child.getName());
                    switch (index) {
                        // background-image and columns are written with the prefix "style", and
                        // list-style with "text". In each case the stored name is the element's
                        // local name.
                        case 171: {
                            ((BackgroundImage) child.getElement()).write("style", writer, child.getName());
                            break;
                        }
                        case 172: {
                            ((ColumnsElement) child.getElement()).write("style", writer, child.getName());
                            break;
                        }
                        case 170: {
                            ((ListStyleElement) child.getElement()).write("text", writer, child.getName());
                            break;
                        }
                        // A name outside the three known ones is skipped and produces no output.
                        default:
                            break;
                    }
                }
            } finally {
                // The iterator is disposed only when TypeConverter.isIterator reports it as
                // Disposable. Because this runs in finally, it happens even when a child's write
                // throws.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            // Generic children are written after all named ones. On a round trip, a generic child
            // that was read before a named child therefore ends up after it.
            Iterator iterator = unnamedChildren.iterator();
            try {
                while (iterator.hasNext()) {
                    CellStyleChild child = (CellStyleChild) iterator.next();
                    // Called with an empty prefix and an empty local name, unlike the named
                    // children, which get both from this class.
                    child.write("", writer, "");
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Closes the element opened at the start of write, after every attribute and child has
        // been written.
        writer.writeEndElement();
    }

    /**
     * Returns the StrokeTypeCodec code, which is 0 when draw:stroke is unset.
     */
    public final int getStrokeType() {
        return strokeType;
    }

    /**
     * Stores the code as given, with no range check. 0 removes draw:stroke from the next write.
     */
    public final void setStrokeType(int value) {
        strokeType = value;
    }

    /**
     * Returns the raw draw:stroke-dash text, or null when it is absent.
     */
    public final String getStrokeDash() {
        return strokeDash;
    }

    /**
     * null removes the attribute from the next write; any other text is written unchanged.
     */
    public final void setStrokeDash(String value) {
        strokeDash = value;
    }

    public final String getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(String value) {
        strokeWidth = value;
    }

    public final String getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(String value) {
        strokeColor = value;
    }

    public final String getMarkerStart() {
        return markerStart;
    }

    public final void setMarkerStart(String value) {
        markerStart = value;
    }

    public final String getMarkerEnd() {
        return markerEnd;
    }

    public final void setMarkerEnd(String value) {
        markerEnd = value;
    }

    public final String getMarkerStartWidth() {
        return markerStartWidth;
    }

    public final void setMarkerStartWidth(String value) {
        markerStartWidth = value;
    }

    public final String getMarkerEndWidth() {
        return markerEndWidth;
    }

    public final void setMarkerEndWidth(String value) {
        markerEndWidth = value;
    }

    public final String getStrokeOpacity() {
        return strokeOpacity;
    }

    public final void setStrokeOpacity(String value) {
        strokeOpacity = value;
    }

    /**
     * Returns the StrokeLineJoinCodec code, where 0 means unset.
     */
    public final int getStrokeLineJoin() {
        return strokeLineJoin;
    }

    /**
     * Returns the tri-state byte: -1 means unset, 1 means true, and any other value is written as
     * false.
     */
    public final byte getAutoGrowWidth() {
        return autoGrowWidth;
    }

    /**
     * Accepts any byte. Pass -1 to clear the attribute or 1 for true; every other value is written
     * as "false".
     */
    public final void setAutoGrowWidth(byte value) {
        autoGrowWidth = value;
    }

    /**
     * Same tri-state rule as setAutoGrowWidth, applied to draw:auto-grow-height.
     */
    public final void setAutoGrowHeight(byte value) {
        autoGrowHeight = value;
    }

    public final int getTextareaVerticalAlign() {
        return textareaVerticalAlign;
    }

    /**
     * Takes a TextareaVerticalAlignCodec code; 0 clears the attribute.
     */
    public final void setTextareaVerticalAlign(int value) {
        textareaVerticalAlign = value;
    }

    public final void setTextareaHorizontalAlign(int value) {
        textareaHorizontalAlign = value;
    }

    public final int getWrapOption() {
        return wrapOption;
    }

    /**
     * Takes a code in WrapOption's numbering; 0 clears fo:wrap-option.
     */
    public final void setWrapOption(int value) {
        wrapOption = value;
    }

    public final String getImageOpacity() {
        return imageOpacity;
    }

    public final void setImageOpacity(String value) {
        imageOpacity = value;
    }

    /**
     * Returns the draw:shadow code, not the style:shadow text.
     */
    public final int getShadow() {
        return shadow;
    }

    /**
     * 0 removes draw:shadow from output; other codes are formatted by ShadowCodec.
     */
    public final void setShadow(int value) {
        shadow = value;
    }

    public final String getShadowOffsetX() {
        return shadowOffsetX;
    }

    public final void setShadowOffsetX(String value) {
        shadowOffsetX = value;
    }

    public final String getShadowOffsetY() {
        return shadowOffsetY;
    }

    public final void setShadowOffsetY(String value) {
        shadowOffsetY = value;
    }

    public final String getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(String value) {
        shadowColor = value;
    }

    public final String getShadowOpacity() {
        return shadowOpacity;
    }

    public final void setShadowOpacity(String value) {
        shadowOpacity = value;
    }

    /**
     * Returns only the per-side value. The fo:margin shorthand is kept separately and is not
     * folded in here.
     */
    public final String getMarginLeft() {
        return marginLeft;
    }

    public final String getMarginRight() {
        return marginRight;
    }

    public final String getMarginTop() {
        return marginTop;
    }

    public final String getMarginBottom() {
        return marginBottom;
    }

    /**
     * Stored as raw text: protect is a String, unlike the byte flags, so null clears it.
     */
    public final void setProtect(String value) {
        protect = value;
    }

    public final String getPaddingTop() {
        return paddingTop;
    }

    /**
     * Per-side padding is independent of the fo:padding shorthand, and both can be written
     * together.
     */
    public final void setPaddingTop(String value) {
        paddingTop = value;
    }

    public final String getPaddingBottom() {
        return paddingBottom;
    }

    public final void setPaddingBottom(String value) {
        paddingBottom = value;
    }

    public final String getPaddingLeft() {
        return paddingLeft;
    }

    public final void setPaddingLeft(String value) {
        paddingLeft = value;
    }

    public final String getPaddingRight() {
        return paddingRight;
    }

    public final void setPaddingRight(String value) {
        paddingRight = value;
    }

    /**
     * Tri-state byte for style:editable: -1 clears it, 1 writes "true", and any other value writes
     * "false".
     */
    public final void setEditable(byte value) {
        editable = value;
    }

    public final String getMirror() {
        return mirror;
    }

    public final void setMirror(String value) {
        mirror = value;
    }

    public final String getClip() {
        return clip;
    }

    public final void setClip(String value) {
        clip = value;
    }

    public final int getFill() {
        return fill;
    }

    /**
     * Takes a FillCodec code; 0 removes draw:fill from output.
     */
    public final void setFill(int value) {
        fill = value;
    }

    public final String getFillColor() {
        return fillColor;
    }

    /**
     * Stores the draw:fill-color text as given; null clears it.
     */
    public final void setFillColor(String value) {
        fillColor = value;
    }

    public final String getFillGradientName() {
        return fillGradientName;
    }

    public final void setFillGradientName(String value) {
        fillGradientName = value;
    }

    public final String getFillHatchName() {
        return fillHatchName;
    }

    public final String getFillImageName() {
        return fillImageName;
    }

    public final void setFillImageName(String value) {
        fillImageName = value;
    }

    /**
     * Returns the RepeatCodec code written as style:repeat, which is 0 when unset.
     */
    public final int getRepeatStyle() {
        return repeatStyle;
    }

    public final void setRepeatStyle(int value) {
        repeatStyle = value;
    }

    public final String getFillImageWidth() {
        return fillImageWidth;
    }

    public final void setFillImageWidth(String value) {
        fillImageWidth = value;
    }

    public final String getFillImageHeight() {
        return fillImageHeight;
    }

    public final void setFillImageHeight(String value) {
        fillImageHeight = value;
    }

    public final String getFillImageRefPointX() {
        return fillImageRefPointX;
    }

    public final void setFillImageRefPointX(String value) {
        fillImageRefPointX = value;
    }

    public final String getFillImageRefPointY() {
        return fillImageRefPointY;
    }

    public final void setFillImageRefPointY(String value) {
        fillImageRefPointY = value;
    }

    /**
     * Returns the enumerated reference point code. It is separate from the X and Y text offsets
     * above, and all three can be written together.
     */
    public final int getFillImageRefPoint() {
        return fillImageRefPoint;
    }

    public final void setFillImageRefPoint(int value) {
        fillImageRefPoint = value;
    }

    public final String getOpacity() {
        return opacity;
    }

    /**
     * Stores the draw:opacity text as given; null clears it.
     */
    public final void setOpacity(String value) {
        opacity = value;
    }

    public final String getOpacityName() {
        return opacityName;
    }

    /**
     * Stores the draw:opacity-name text as given; null removes it from output.
     */
    public final void setOpacityName(String value) {
        opacityName = value;
    }
}
