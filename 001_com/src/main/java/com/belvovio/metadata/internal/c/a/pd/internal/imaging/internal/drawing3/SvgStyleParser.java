/*
 * Turns an SVG element's style declarations and presentation attributes into fill brushes and pens
 * on a GraphicsPath. It resolves lengths through a LengthResolver and transforms through a
 * TransformParser, both supplied by the caller. applyAttributes is the entry point: it sends every
 * property through applyProperty into a ShapeStyle made for that call, and only after all
 * properties are read does it build the pen and adjust the brush. A plain paint value becomes a
 * solid brush through parseColor. A url(#id) paint is looked up in the definitions map and turned
 * into a linear gradient, radial gradient or pattern fill by applyPaint. That map is exposed by
 * getDefinitions and must already hold a referenced id, or the url paint is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.NativeColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paint.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sequences.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.ElementStyler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.generics.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Parses SVG style attributes (fill, stroke, gradients, patterns) and applies them to the canvas.
 */
class SvgStyleParser {
    private static final String PROP_FILL = "fill";
    private static final String PROP_OPACITY = "opacity";
    private static final String PROP_FILL_RULE = "fill-rule";
    private static final String PROP_STROKE_WIDTH = "stroke-width";
    private static final String PROP_FILL_OPACITY = "fill-opacity";
    private static final String PROP_SCALE = "scale";
    private static final String PROP_STROKE = "stroke";
    private static final String PROP_DASH_ARRAY = "stroke-dasharray";
    private static final String PROP_DASH_OFFSET = "stroke-dashoffset";
    private static final String PROP_LINE_CAP = "stroke-linecap";
    private static final String PROP_LINE_JOIN = "stroke-linejoin";
    private static final String PROP_STROKE_OPACITY = "stroke-opacity";
    private static final String NODE_PATH = "path";
    private static final String NODE_CIRCLE = "circle";
    private static final String NODE_RECT = "rect";
    private static final String NODE_ELLIPSE = "ellipse";
    private static final String NODE_POLYGON = "polygon";
    private static final String CAP_BUTT = "butt";
    private static final String CAP_ROUND = "round";
    private static final String CAP_SQUARE = "square";
    private static final String JOIN_MITER = "miter";
    private static final String JOIN_BEVEL = "bevel";
    /**
     * Keywords accepted for fill-rule; the names do not reflect where they are used.
     */
    private static final String URL_WINDING = "winding";
    private static final String URL_EVENODD = "evenodd";
    private static final String NODE_STOP = "stop";
    private static final String NODE_PATTERN = "pattern";
    private static final String NODE_LINEAR_GRADIENT = "linearGradient";
    private static final String NODE_RADIAL_GRADIENT = "radialGradient";
    private static final String PERCENT_SIGN = "%";
    private static final String TRANSFORM_ATTR = "transform";
    /**
     * Unit hint passed to resolveLength for stroke-width and for a radial gradient's radius.
     */
    private static final String UNIT_XY = "xy";
    /**
     * Attribute through which a gradient definition takes the stop children of another definition.
     */
    private static final String ATTR_USE = "xlink:href";

    /**
     * The switches in applyProperty, parseLineCap and parseLineJoin match on a keyword's index in
     * this list, and the scale check matches index 11. The order is 0 fill, 1 fill-opacity, 2
     * fill-rule, 3 opacity, 4 stroke, 5 to 10 the stroke properties as listed, 11 scale, 12 to 14
     * the cap keywords and 15 to 16 the join keywords. Inserting or reordering an entry therefore
     * shifts every one of those case labels.
     */
    private static final KeywordTable PropsTable =
            new KeywordTable(
                    PROP_FILL,
                    PROP_FILL_OPACITY,
                    PROP_FILL_RULE,
                    PROP_OPACITY,
                    PROP_STROKE,
                    PROP_DASH_ARRAY,
                    PROP_DASH_OFFSET,
                    PROP_LINE_CAP,
                    PROP_LINE_JOIN,
                    PROP_STROKE_OPACITY,
                    PROP_STROKE_WIDTH,
                    PROP_SCALE,
                    CAP_BUTT,
                    CAP_ROUND,
                    CAP_SQUARE,
                    JOIN_MITER,
                    JOIN_BEVEL);

    /**
     * Tag names of basic shapes that get a default black fill in applyAttributes when they have no
     * fill attribute and no brush yet.
     */
    private final List<String> SHAPE_NAMES = Arrays.asList(new String[]{NODE_PATH, NODE_CIRCLE, NODE_RECT, NODE_ELLIPSE, NODE_POLYGON});

    /**
     * Paint-server and mask definitions, keyed by the id that extractUrlId takes from a url(...)
     * reference. This class only reads the map, apart from copying linked gradient stops into a
     * referencing definition's children.
     */
    private final Dictionary2<String, RenderNode> gradientDefinitions = new Dictionary2<>();
    /**
     * Substring replacements applied to lower-cased colour names before NativeColor.fromName;
     * initColorAliases fills it once.
     */
    private final Dictionary2<String, String> colorAliases = new Dictionary2<>();
    /**
     * Resolves lengths and also opacities and dash values, each with a unit hint. It is also
     * handed to the path builder in buildMaskPath.
     */
    private final LengthResolver lengthParser;
    private final TransformParser transformParser;
    /**
     * Renders pattern children and builds mask paths from path nodes.
     */
    private final SvgNodeRenderer paintServerBuilder;

    SvgStyleParser(SvgNodeRenderer paintServerBuilder, LengthResolver lengthParser, TransformParser transformParser) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.paintServerBuilder = paintServerBuilder;
        // The alias table must be filled before parseColor first runs, and the constructor does
        // this.
        initColorAliases();
    }

    /**
     * Gets the collection of named gradient/pattern definitions.
     */
    public Dictionary2<String, RenderNode> getDefinitions() {
        // Returns the field itself, so ids the caller adds to this map are the ones a url(#id)
        // paint resolves to.
        return gradientDefinitions;
    }

    /**
     * Applies SVG attributes (style, presentation) to the element's graphics path.
     */
    void applyAttributes(GraphicsPath path, RenderNode node, SizeF2 viewSize, CanvasElement canvas, RenderOptions options) {
        // The whole method is guarded: a RuntimeException anywhere ends styling without logging
        // and leaves whatever brush or pen was already set on the path.
        try {
            // Properties work on a copy, so a transform attribute or a pattern fill changes
            // canvasCopy, and the caller's canvas is only read here.
            CanvasElement canvasCopy = new CanvasElement();
            canvasCopy.copyFrom(canvas);
            // A fresh ShapeStyle per call, so no value carries over between elements.
            // applyProperty stores fill-opacity in opacity, opacity in strokeMiterLimit,
            // stroke-width in strokeOffset, stroke-dashoffset in fillOpacity, stroke-linecap in
            // clipPathId and stroke-linejoin in maskId.
            ShapeStyle style = new ShapeStyle();
            // Fill mode 1 is the same value that fill-rule winding sets. evenodd sets 0, and any
            // other fill-rule value leaves this default in place.
            path.setFillMode(1);
            ObjectMap attributes = node.getAttributes();
            if (attributes.containsKey(TRANSFORM_ATTR)) {
                String transformStr = attributes.get(TRANSFORM_ATTR).toString();
                // The element transform goes onto the canvas copy. Scale factors in the same
                // attribute are read again by applyProperty to size the stroke.
                canvasCopy.setTransform(MatrixConverter.toMatrix(transformParser.parseTransform(transformStr, viewSize)));
            }
            if (attributes.containsKey("style")) {
                String styleStr = attributes.get("style").toString();
                // Declarations are split on semicolons and whitespace separators; a piece without
                // a colon is skipped.
                for (String styleDecl : StringHelper.splitByStringsLimit(styleStr, new String[]{";", "\r", "\n", "\t"}, 1)) {
                    String[] nameValue = StringHelper.splitByChar(styleDecl, ':');
                    if (nameValue.length < 2) {
                        continue;
                    }
                    // Style declarations are applied before the attributes below, so when both set
                    // the same property the attribute's value is the one that remains.
                    applyProperty(StringHelper.trim(nameValue[0]), StringHelper.trim(nameValue[1]), path, node, viewSize, style, canvasCopy, options);
                }
            }
            {
                Iterator attrIterator;
                attrIterator = attributes.iterator();
                // Every attribute, known or not, goes through applyProperty. An unknown name
                // matches no case but still triggers that method's scale-transform check.
                try {
                    while (attrIterator.hasNext()) {
                        AttributeEntry attr = (AttributeEntry) attrIterator.next();
                        applyProperty(StringHelper.trim(attr.getKey().toString()), StringHelper.trim(attr.getValue().toString()), path, node, viewSize, style, canvasCopy, options);
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable. The finally
                    // block also runs if the loop throws.
                    if (ValueConverter.isEnumeratorOf(attrIterator, Disposable.class))
                        ((Disposable) attrIterator).dispose();
                }
            }
            // Fill alpha is scaled by fill-opacity (style.opacity) and opacity
            // (style.strokeMiterLimit). Alpha 255 with 0.5 and 0.8 gives (int)(255 * 0.5 * 0.8) =
            // 102. If either factor is exactly 0 the brush is removed. Only a SolidBrush is
            // scaled; gradient brushes keep their colours.
            if (style.opacity != 0.0f && style.strokeMiterLimit != 0.0f) {
                if (path.getBrush() != null && ValueConverter.isInstanceOf(path.getBrush(), SolidBrush.class)) {
                    SolidBrush solidBrush = (SolidBrush) path.getBrush();
                    Color2 color = solidBrush.getColor();
                    solidBrush.setColor(new Color2((int) (color.getAlpha() * style.opacity * style.strokeMiterLimit), color.getRed(), color.getGreen(), color.getBlue()));
                }
            } else {
                path.setBrush((Brush) null);
            }
            // A pen is made only when stroke gave a paint and the stroke width
            // (style.strokeOffset) is near neither 0 nor -1.
            if (style.visible && !FloatFormatter.nearlyEqual(style.strokeOffset, 0.0f) && !FloatFormatter.nearlyEqual(style.strokeOffset, -1.0f)) {
                // The stroke keeps this constant when stroke-opacity is 0 or below.
                Color2 strokeColor = Color2.ARGB_00FFFFFF;
                if (style.strokeOpacity > 0.0f) {
                    // A stroke-opacity below 1 scales the stroke alpha, for example 255 * 0.5 =
                    // 127.5 before floatToInt. A value of 1 or more uses the parsed paint
                    // unchanged.
                    strokeColor = style.strokeOpacity < 1.0f ? new Color2(ValueConverter.floatToInt(style.paint.getAlpha() * style.strokeOpacity), style.paint.getRed(), style.paint.getGreen(), style.paint.getBlue()) : style.paint;
                }
                // The width is the resolved stroke-width times the normalized product of scale
                // factors that applyProperty found in the element's transform.
                Pen pen = new Pen(strokeColor, style.strokeOffset * MathUtils.normalize(style.strokeWidthScale));
                // A one-value dash array is ignored. The entries are divided in place by the
                // resolved stroke-width, so dasharray 6,3 with width 3 becomes 2,1, and
                // style.dashArray holds the divided values afterwards.
                if (style.dashArray.length > 1) {
                    float[] dashPattern = style.dashArray;
                    for (int dpIndex = 0; dpIndex < dashPattern.length; dpIndex++) {
                        dashPattern[dpIndex] /= style.strokeOffset;
                    }
                    pen.setDashArray(dashPattern);
                }
                // The dash offset, stored in style.fillOpacity, is passed as resolved and is not
                // divided by the width as the dash entries are.
                if (style.fillOpacity != -1.0f) {
                    pen.setDashOffset(style.fillOpacity);
                }
                // style.clipPathId holds the parseLineCap result: butt 0, round 1, square 2. The
                // start cap keeps only 2 and 3 and turns anything else into 0, while the end and
                // dash caps take the stored value directly. round thus gives start cap 0 and end
                // and dash caps 1.
                if (style.clipPathId != -1) {
                    switch (style.clipPathId) {
                        case 2: {
                            pen.setStartCap(2);
                            break;
                        }
                        case 3: {
                            pen.setStartCap(3);
                            break;
                        }
                        default: {
                            pen.setStartCap(0);
                            break;
                        }
                    }
                    pen.setEndCap(style.clipPathId);
                    pen.setDashCap(style.clipPathId);
                }
                // style.maskId holds the parseLineJoin result, which this switch remaps: miter 0
                // stays 0, round 1 becomes 2 and bevel 2 becomes 1. Any other value leaves the
                // pen's own join.
                if (style.maskId != -1) {
                    switch (style.maskId) {
                        case 0: {
                            pen.setLineJoin(0);
                            break;
                        }
                        case 1: {
                            pen.setLineJoin(2);
                            break;
                        }
                        case 2: {
                            pen.setLineJoin(1);
                            break;
                        }
                    }
                }
                path.setPen(pen);
            }
            // Basic shapes with no fill attribute and no brush yet get black, the SVG default
            // fill, with both alpha factors applied.
            if (!attributes.containsKey(PROP_FILL)) {
                // Only the attribute map is checked, and a path that already has a brush, for
                // example one set by a fill in the style attribute, is skipped.
                if (SHAPE_NAMES.contains(node.tagName) && path.getBrush() == null) {
                    path.setBrush(new SolidBrush(new Color2((int) (255 * style.opacity * style.strokeMiterLimit), 0, 0, 0)));
                }
            }
            // Runs last, after the brush and pen have been settled above.
            ElementStyler.applyTo(path, node);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Applies a single SVG style property (fill, stroke, opacity, stroke-width, etc.).
     */
    void applyProperty(String property, String value, GraphicsPath targetPath, RenderNode node, SizeF2 viewSize, ShapeStyle style, CanvasElement canvas, RenderOptions options) {
        try {
            // Indices 11 and above, such as a property literally named scale or round, match no
            // case, so only the scale scan after the switch runs for them.
            switch (PropsTable.indexOf(property)) {
                case 0: {
                    // fill:none sets nothing, so the path keeps whatever brush it already had.
                    if (!"none".equals(value)) {
                        applyPaint(targetPath, node, value, viewSize, canvas, options);
                    }
                    break;
                }
                case 1: {
                    // fill-opacity goes into style.opacity and is parsed with the invariant
                    // culture, so a decimal point is expected rather than a comma.
                    style.opacity = TypeConverter.toSingle(value, CultureInfo.getInvariantCulture());
                    break;
                }
                case 2: {
                    // Values other than winding and evenodd leave the current fill mode.
                    if (URL_WINDING.equals(value)) {
                        targetPath.setFillMode(1);
                    } else if (URL_EVENODD.equals(value)) {
                        targetPath.setFillMode(0);
                    }
                    break;
                }
                case 3: {
                    // The element opacity goes into style.strokeMiterLimit, which applyAttributes
                    // multiplies into the fill alpha.
                    style.strokeMiterLimit = TypeConverter.toSingle(value, CultureInfo.getInvariantCulture());
                    break;
                }
                case 4: {
                    // An empty value counts as none. Any other value marks the stroke visible and
                    // stores its colour, even when parseColor fell back to the empty colour.
                    if (!"none".equals(value) && !"".equals(value)) {
                        style.visible = true;
                        style.paint = ColorConverter.toColor(parseColor(value));
                    } else {
                        style.visible = false;
                    }
                    break;
                }
                case 5: {
                    // These are the raw dash values; applyAttributes later divides them by the
                    // stroke width.
                    style.dashArray = parseFloatArray(value);
                    break;
                }
                case 6: {
                    // stroke-dashoffset is resolved with an empty unit hint against this node and
                    // stored in style.fillOpacity.
                    style.fillOpacity = (float) MathUtils.toDouble(lengthParser.resolveLength(value, StringHelper.empty, node));
                    break;
                }
                case 7: {
                    style.clipPathId = parseLineCap(value);
                    break;
                }
                case 8: {
                    style.maskId = parseLineJoin(value);
                    break;
                }
                case 9: {
                    // stroke-opacity goes through the same resolver as lengths, with an empty unit
                    // hint, and is stored in style.strokeOpacity.
                    style.strokeOpacity = lengthParser.resolveLength(value, StringHelper.empty, node);
                    break;
                }
                case 10: {
                    // stroke-width is resolved with the xy unit hint and stored in
                    // style.strokeOffset. applyAttributes treats a result near 0 or -1 as no
                    // stroke.
                    style.strokeOffset = lengthParser.resolveLength(value, UNIT_XY, node);
                    break;
                }
            }
            // This scan runs after every property, whichever it is, so strokeWidthScale is set as
            // soon as the first declaration or attribute is applied and is recomputed the same way
            // each time.
            ObjectMap attributes = node.getAttributes();
            if (attributes.containsKey(TRANSFORM_ATTR) && StringHelper.contains(attributes.get(TRANSFORM_ATTR).toString(), PROP_SCALE)) {
                ItemList transforms = transformParser.tokenizeTransform(attributes.get(TRANSFORM_ATTR).toString(), viewSize);
                float strokeWidth = 1.0f;
                float maxStrokeWidth;
                // Scale steps are walked from last to first, and the smaller factor of each is
                // multiplied in. For scale(2,3) rotate(45) scale(0.5,0.5) the result is 0.5, then
                // 0.5 * 2 = 1. The replace-when-1 branch gives the same result as multiplying into
                // 1. Each scale step must carry two values; a shorter array throws and is logged
                // by the catch below.
                for (int tIdx = transforms.getCount() - 1; tIdx >= 0; tIdx--) {
                    NamedFloats tfPair = (NamedFloats) transforms.getValue(tIdx);
                    String transformName = tfPair.name;
                    float[] tfValues = tfPair.values;
                    if (PropsTable.indexOf(transformName) == 11) {
                        maxStrokeWidth = tfValues[0];
                        if (tfValues[1] < tfValues[0]) {
                            maxStrokeWidth = tfValues[1];
                        }
                        if (strokeWidth == 1.0f) {
                            strokeWidth = maxStrokeWidth;
                        } else {
                            strokeWidth *= maxStrokeWidth;
                        }
                    }
                }
                // Left unchanged when the transform names no scale, so ShapeStyle keeps its
                // initial value.
                style.strokeWidthScale = strokeWidth;
            }
        } catch (RuntimeException e) {
            // The failure is logged and returns normally, so the caller's loop goes on with the
            // remaining properties.
            Trace.logException(e);
        }
    }

    /**
     * Parses the stroke-linecap property into a pen line cap value.
     */
    static int parseLineCap(String value) {
        // butt and any unrecognised keyword give 0. The round entry is shared with the join table.
        switch (PropsTable.indexOf(value)) {
            case 12: {
                return 0;
            }
            case 13: {
                return 1;
            }
            case 14: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Parses the stroke-linejoin property into a pen line join type.
     */
    static int parseLineJoin(String value) {
        // round shares its index with the cap table. miter and any unrecognised keyword both give
        // 0.
        switch (PropsTable.indexOf(value)) {
            case 13: {
                return 1;
            }
            case 15: {
                return 0;
            }
            case 16: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Parses a CSS color component value (number or percentage) into a 0-255 integer.
     */
    private static int parseColorComponent(String value) {
        // Percentages are clamped and rounded: 50% gives Math.round(127.5) = 128, -5% gives 0 and
        // 120% gives 255. Plain numbers go through toInt32 with no clamping.
        if (value.contains(PERCENT_SIGN)) {
            float pct = Float.parseFloat(value.substring(0, value.indexOf('%')));
            if (pct <= 0.0f) {
                return 0;
            }
            if (pct >= 100.0f) {
                return 255;
            }
            return Math.round(255.0f * pct / 100.0f);
        }
        return TypeConverter.toInt32(value);
    }

    /**
     * Parses a CSS color string (named color, hex, rgb(), rgba()) into a color.
     */
    NativeColor parseColor(String colorStr) {
        // NativeColor.empty() is the result for none and for any failure caught below.
        NativeColor color = NativeColor.empty();
        if ("none".equals(StringHelper.toLowerCurrent(colorStr))) {
            return color;
        }
        try {
            // When this branch matches, the first four characters are dropped, every closing
            // parenthesis is removed and the rest is split on commas, with alpha fixed at 255.
            if (StringHelper.equalsCurrent(StringHelper.toLowerCurrent(colorStr), "rgb(")) {
                String rgbValue = colorStr.substring(4);
                if (StringHelper.endsWith(StringHelper.toLowerCurrent(rgbValue), ")")) {
                    rgbValue = StringHelper.replaceText(rgbValue, ")", StringHelper.empty);
                }
                String[] rgbParts = StringHelper.splitByStringsLimit(rgbValue, new String[]{","}, 1);
                color = NativeColor.fromArgb(255, parseColorComponent(rgbParts[0]), parseColorComponent(rgbParts[1]), parseColorComponent(rgbParts[2]));
            } else if (colorStr.toLowerCase().startsWith("rgba(")) {
                String rgbaValue = colorStr.substring(5);
                if (rgbaValue.toLowerCase().endsWith(")")) {
                    rgbaValue = rgbaValue.replace(")", StringHelper.empty);
                }
                String[] rgbaParts = StringHelper.splitByStringsLimit(rgbaValue, new String[]{","}, 1);
                color = NativeColor.fromArgb((int) (Float.parseFloat(rgbaParts[3]) * 255.0f), parseColorComponent(rgbaParts[0]), parseColorComponent(rgbaParts[1]), parseColorComponent(rgbaParts[2]));
            } else if (StringHelper.equalsCurrent(colorStr, "#") && colorStr.length() == 7) {
                int[] hexComponents = new int[3];
                for (int ci = 0; ci < hexComponents.length; ci++) {
                    hexComponents[ci] = IntFormatter.parse(StringHelper.substring(colorStr, ci * 2 + 1, 2), 512);
                }
                color = NativeColor.fromArgb(255, hexComponents[0], hexComponents[1], hexComponents[2]);
            } else if (StringHelper.equalsCurrent(colorStr, "#") && colorStr.length() == 4) {
                int[] shortHex = new int[3];
                for (int ci = 0; ci < shortHex.length; ci++) {
                    shortHex[ci] = IntFormatter.parse(StringHelper.substring(colorStr, ci + 1, 1), 512);
                }
                color = NativeColor.fromArgb(255, shortHex[0] * 17, shortHex[1] * 17, shortHex[2] * 17);
            } else {
                // Anything else is taken as a colour name after alias replacement.
                color = NativeColor.fromName(resolveColorAlias(colorStr));
            }
        } catch (RuntimeException ex) {
            Trace.logException(ex);
        }
        return color;
    }

    /**
     * Parses a space/comma-delimited string of float values (e.g., dash arrays).
     */
    float[] parseFloatArray(String floatStr) {
        // Spaces and commas both separate values, so "5,3" and "5 3" give the same array. A lone
        // token null yields the empty array constant.
        String[] lengthValues = StringHelper.splitByStringsLimit(floatStr, new String[]{" ", ","}, 1);
        if (lengthValues.length == 1 && "null".equals(lengthValues[0])) {
            return ArrayUtils.EMPTY_FLOATS;
        }
        float[] result = new float[lengthValues.length];
        CultureInfo invariantCulture = CultureInfo.getInvariantCulture();
        for (int fi = 0; fi < lengthValues.length; fi++) {
            // Each token is resolved with an empty unit hint and a null node, then converted to
            // float with the invariant culture.
            result[fi] = TypeConverter.toSingle(Float.valueOf(lengthParser.resolveLength(lengthValues[fi], StringHelper.empty, null)), invariantCulture);
        }
        return result;
    }

    // ------ Paint server (gradient/pattern) application ------

    /**
     * Applies a paint value (color, gradient or pattern reference) to the element's graphics path.
     */
    void applyPaint(GraphicsPath path, RenderNode node, String paintRef, SizeF2 viewSize, CanvasElement canvas, RenderOptions options) {
        // A non-url paint replaces the brush with a solid colour; an unparsable colour gives the
        // empty colour rather than an error.
        if (!SvgNodeRenderer.isUrlReference(paintRef)) {
            path.setBrush(new SolidBrush(ColorConverter.toColor(parseColor(paintRef))));
        } else {
            String refId = SvgNodeRenderer.extractUrlId(paintRef);
            // An id that is not in the definitions map leaves the current brush unchanged.
            if (!gradientDefinitions.containsKey(refId)) {
                return;
            }
            RenderNode gradientDef = gradientDefinitions.get_Item(refId);
            CultureInfo invariantCulture = CultureInfo.getInvariantCulture();
            ObjectMap gradAttrs = gradientDef.getAttributes();
            if (NODE_LINEAR_GRADIENT.equals(gradientDef.tagName)) {
                // A linked gradient's children are written into this definition's children at
                // indices 0 to n-1, overwriting entries at the same indices. The change stays in
                // the shared map for later lookups.
                if (gradAttrs.containsKey(ATTR_USE)) {
                    String linkedRef = SvgNodeRenderer.extractUrlId(gradAttrs.get(ATTR_USE).toString());
                    if (gradientDefinitions.containsKey(linkedRef)) {
                        RenderNode linkedNode = gradientDefinitions.get_Item(linkedRef);
                        for (int li = 0; li < linkedNode.children.size(); li++) {
                            gradientDef.children.put(li, linkedNode.children.get_Item(li));
                        }
                    }
                }
                ObjectList<GradientStop> stops = new ObjectList<>();
                for (int ci = 0, n = gradientDef.children.size(); ci < n; ci++) {
                    RenderNode stopNode = (RenderNode) gradientDef.children.get_Item(ci);
                    if (NODE_STOP.equals(stopNode.tagName)) {
                        ObjectMap stopAttrs = stopNode.getAttributes();
                        // stop-color defaults to black, and stop-opacity multiplies the alpha, for
                        // example 255 * 0.4 = 102.
                        Color2 stopColor = Color2.fromNativeColor(parseColor(stopAttrs.containsKey("stop-color") ? stopAttrs.get("stop-color").toString() : "black"));
                        if (stopAttrs.containsKey("stop-opacity")) {
                            stopColor = new Color2(ValueConverter.floatToShort(stopColor.getAlpha() * TypeConverter.toSingle(stopAttrs.get("stop-opacity").toString(), invariantCulture)), stopColor.getRed(), stopColor.getGreen(), stopColor.getBlue());
                        }
                        // An offset such as 40% becomes 0.4, and a plain number is used as is. The
                        // offset attribute is read without a containsKey check.
                        float stopOffset = StringHelper.contains(stopAttrs.get("offset").toString(), PERCENT_SIGN) ? Float.parseFloat(StringHelper.replaceText(stopAttrs.get("offset").toString(), PERCENT_SIGN, StringHelper.empty)) / 100.0f : Float.parseFloat(stopAttrs.get("offset").toString());
                        stops.addItem(new GradientStop(stopColor, stopOffset));
                    }
                }
                if (stops.size() > 0) {
                    // The first stop is forced to 0 and, with two or more stops, the last to 1, so
                    // offsets 0.2, 0.5, 0.7 become 0, 0.5, 1. With no stops the brush is left
                    // unchanged.
                    if (stops.get_Item(0).getOffset() != 0.0f) {
                        stops.get_Item(0).setOffset(0.0f);
                    }
                    int stopCount = stops.size();
                    if (stopCount > 1 && stops.get_Item(stopCount - 1).getOffset() != 1.0f) {
                        stops.get_Item(stopCount - 1).setOffset(1.0f);
                    }
                    RectangleF2 pathBounds = SvgNodeRenderer.getPathBounds(path).copy();
                    FloatPoint startPt;
                    FloatPoint endPt;
                    // All four coordinates are needed, resolved against the gradient definition.
                    // Otherwise the gradient runs horizontally from the left to the right edge of
                    // the path bounds at y 0.
                    if (gradAttrs.containsKey("x1") && gradAttrs.containsKey("x2") && gradAttrs.containsKey("y1") && gradAttrs.containsKey("y2")) {
                        float startX = lengthParser.resolveLength(gradAttrs.get("x1").toString(), "x1", gradientDef);
                        float startY = lengthParser.resolveLength(gradAttrs.get("y1").toString(), "y1", gradientDef);
                        float endX = lengthParser.resolveLength(gradAttrs.get("x2").toString(), "x2", gradientDef);
                        float endY = lengthParser.resolveLength(gradAttrs.get("y2").toString(), "y2", gradientDef);
                        startPt = new FloatPoint(startX, startY);
                        endPt = new FloatPoint(endX, endY);
                    } else {
                        startPt = new FloatPoint(pathBounds.getLeft(), 0.0f);
                        endPt = new FloatPoint(pathBounds.getRight(), 0.0f);
                    }
                    RectangleF2 fillRect = pathBounds.copy();
                    // A zero-height or zero-width box, such as that of a straight horizontal line,
                    // is widened by 0.01 so the gradient area is not empty.
                    if (FloatFormatter.nearlyEqual(fillRect.getHeight(), 0.0f)) {
                        fillRect.setHeight(fillRect.getHeight() + 0.01f);
                    }
                    if (FloatFormatter.nearlyEqual(fillRect.getWidth(), 0.0f)) {
                        fillRect.setWidth(fillRect.getWidth() + 0.01f);
                    }
                    // Built with the first and last stop colours, then given the full stop list.
                    ColorMatrixFilter linearBrush = new ColorMatrixFilter(startPt, endPt, stops.get_Item(0).getColor(), stops.get_Item(stops.size() - 1).getColor());
                    linearBrush.setRectangle(fillRect);
                    linearBrush.setStops(stops.toArray(new GradientStop[0]));
                    linearBrush.setSpreadMethod(1);
                    if (gradAttrs.containsKey("gradientTransform")) {
                        String transformStr = gradAttrs.get("gradientTransform").toString();
                        linearBrush.setTransform(MatrixConverter.toMatrix(transformParser.parseTransform(transformStr, viewSize)));
                    }
                    path.setBrush(linearBrush);
                }
            }
            // This is a separate if, not an else-if, so after the linear case the radial and
            // pattern tests still run, and for a linearGradient tag neither matches.
            if (NODE_RADIAL_GRADIENT.equals(gradientDef.tagName)) {
                if (gradAttrs.containsKey(ATTR_USE)) {
                    String linkedRef = SvgNodeRenderer.extractUrlId(gradAttrs.get(ATTR_USE).toString());
                    if (gradientDefinitions.containsKey(linkedRef)) {
                        RenderNode linkedNode = gradientDefinitions.get_Item(linkedRef);
                        for (int li = 0, n = linkedNode.children.size(); li < n; li++) {
                            gradientDef.children.put(li, linkedNode.children.get_Item(li));
                        }
                    }
                }
                RectangleF2 pathBounds = SvgNodeRenderer.getPathBounds(path);
                // Default center is the middle of the path bounds
                float centerX = pathBounds.getX() + LengthResolver.percentOf(pathBounds, 50.0f, false);
                float centerY = pathBounds.getY() + LengthResolver.percentOf(pathBounds, 50.0f, true);
                float focusX = 0.0f;
                float focusY = 0.0f;
                float radius = LengthResolver.percentOf(pathBounds, 50.0f, false);
                if (gradAttrs.containsKey("cx")) {
                    String cxStr = gradAttrs.get("cx").toString();
                    // A percentage cx is resolved against the bounds size and then shifted by the
                    // bounds origin; an absolute value is used as resolved. cy below follows the
                    // same rule.
                    centerX = lengthParser.resolveLength(cxStr, "x", node, pathBounds.getSize());
                    if (cxStr.endsWith(PERCENT_SIGN)) {
                        centerX += pathBounds.getX();
                    }
                }
                if (gradAttrs.containsKey("cy")) {
                    String cyStr = gradAttrs.get("cy").toString();
                    centerY = lengthParser.resolveLength(cyStr, "y", node, pathBounds.getSize());
                    if (cyStr.endsWith(PERCENT_SIGN)) {
                        centerY += pathBounds.getY();
                    }
                }
                // The focus gets no shift by the bounds origin and stays at 0, 0 when fx or fy is
                // absent.
                if (gradAttrs.containsKey("fx")) {
                    focusX = lengthParser.resolveLength(gradAttrs.get("fx").toString(), "x", node, pathBounds.getSize());
                }
                if (gradAttrs.containsKey("fy")) {
                    focusY = lengthParser.resolveLength(gradAttrs.get("fy").toString(), "y", node, pathBounds.getSize());
                }
                if (gradAttrs.containsKey("r")) {
                    // The radius uses the xy unit hint; without r it keeps the percentOf(bounds,
                    // 50, false) default.
                    radius = lengthParser.resolveLength(gradAttrs.get("r").toString(), UNIT_XY, node, pathBounds.getSize());
                }

                // Each GraphicsDefaults holds the stop colour in matrix and stop-opacity in scale.
                // A stop without stop-opacity keeps the default scale, which createRadialGradient
                // turns into the alpha.
                ObjectList<GraphicsDefaults> stopColors = new ObjectList<>();
                FloatList stopOffsets = new FloatList(10);
                for (int ci = 0, n = gradientDef.children.size(); ci < n; ci++) {
                    RenderNode stopNode = (RenderNode) gradientDef.children.get_Item(ci);
                    if (NODE_STOP.equals(stopNode.tagName)) {
                        GraphicsDefaults stopColor = new GraphicsDefaults();
                        ObjectMap stopAttrs = stopNode.getAttributes();
                        if (stopAttrs.containsKey("offset")) {
                            String offsetValue = stopAttrs.get("offset").toString();
                            if (StringHelper.contains(offsetValue, PERCENT_SIGN)) {
                                stopOffsets.append(TypeConverter.toSingle(StringHelper.replaceText(offsetValue, PERCENT_SIGN, StringHelper.empty), invariantCulture) / 100.0f);
                            } else {
                                stopOffsets.append(TypeConverter.toSingle(offsetValue, invariantCulture));
                            }
                        } else {
                            // A stop without an offset is placed at 0, so there is one offset per
                            // colour.
                            stopOffsets.append(0.0f);
                        }
                        if (stopAttrs.containsKey("stop-color")) {
                            parseColor(stopAttrs.get("stop-color").toString()).copyTo(stopColor.matrix);
                        }
                        if (stopAttrs.containsKey("stop-opacity")) {
                            stopColor.scale = TypeConverter.toSingle(stopAttrs.get("stop-opacity").toString(), invariantCulture);
                        }
                        stopColors.addItem(stopColor);
                    }
                }
                // Colours are reversed, and offsets are reversed and mirrored to 1 - offset, so
                // each colour keeps its own offset.
                stopColors.reverse();
                float[] docOffsets = stopOffsets.toArray();
                float[] mirroredOffsets = new float[docOffsets.length];
                for (int k = 0; k < docOffsets.length; k++) {
                    // For example, offsets 0, 0.3, 1 for colours A, B, C become offsets 0, 0.7, 1
                    // for C, B, A.
                    mirroredOffsets[k] = 1 - docOffsets[docOffsets.length - 1 - k];
                }

                GraphicsPath maskPath = null;
                // A mask attribute on the element gives the brush outline from the first path in
                // the referenced definition; buildMaskPath can still return null.
                if (node.getAttributes().containsKey("mask")) {
                    String maskRef = SvgNodeRenderer.extractUrlId(node.getAttributes().get("mask").toString());
                    if (gradientDefinitions.containsKey(maskRef)) {
                        RenderNode maskNode = gradientDefinitions.get_Item(maskRef);
                        maskPath = buildMaskPath(maskNode, viewSize);
                    }
                }
                Matrix2 transform = null;
                if (gradAttrs.containsKey("gradientTransform")) {
                    // The first six values of the parsed transform become the matrix elements in
                    // order.
                    float[] matrixElements = transformParser.parseTransform(gradAttrs.get("gradientTransform").toString(), viewSize).toArray();
                    transform = new Matrix2(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4], matrixElements[5]);
                }
                // Without a mask, a rect gets an ellipse over a box twice the bounds size around
                // the centre, and other shapes get a circle of the gradient radius. Centre 50, 50
                // with radius 40 gives the box 10, 10, 80, 80.
                if (maskPath == null) {
                    PathFigure ellipse = new PathFigure();
                    if (node.tagName.equals(NODE_RECT)) {
                        ellipse.addSegments(new ArcToBezier(new RectangleF2(centerX - pathBounds.getWidth(), centerY - pathBounds.getHeight(), pathBounds.getWidth() * 2.0f, pathBounds.getHeight() * 2.0f)));
                    } else {
                        ellipse.addSegments(new ArcToBezier(new RectangleF2(centerX - radius, centerY - radius, radius * 2.0f, radius * 2.0f)));
                    }
                    ellipse.setClosed(true);
                    maskPath = new GraphicsPath();
                    maskPath.addFigure(ellipse);
                }
                path.setBrush(createRadialGradient(centerX, centerY, focusX, focusY, stopColors.toArray(new GraphicsDefaults[0]), mirroredOffsets, maskPath, transform));
            } else if (NODE_PATTERN.equals(gradientDef.tagName) && gradientDefinitions.containsKey(refId)) {
                CanvasElement patternCanvas = new CanvasElement();
                {
                    Iterator patternIterator = gradientDef.children.iterator();
                    try {
                        while (patternIterator.hasNext()) {
                            AttributeEntry entry2 = (AttributeEntry) patternIterator.next();
                            paintServerBuilder.getCanvas().renderChild((RenderNode) entry2.getValue(), patternCanvas, viewSize, false, true, options);
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(patternIterator, Disposable.class))
                            ((Disposable) patternIterator).dispose();
                    }
                }
                canvas.copyFrom(patternCanvas);
            }
        }
    }

    /**
     * Creates a radial gradient brush with the specified stops, center, focus point, and optional mask.
     */
    static RadialBrush createRadialGradient(float centerX, float centerY, float focusX, float focusY, GraphicsDefaults[] stops, float[] stopOffsets, GraphicsPath maskPath, Matrix2 gradientTransform) {
        // Stops and offsets are parallel arrays and must not be empty, because an empty array
        // throws on the first offset. An end stop is added at 0 or 1 when the offsets do not reach
        // it: offsets 0.2, 0.7 give four stops at 0, 0.2, 0.7 and 1, with each added stop copying
        // the nearest colour.
        int totalStops = stops.length;
        boolean hasLeadingStop = false;
        boolean hasTrailingStop = false;
        if (stopOffsets[0] > 0.0f) {
            ++totalStops;
            hasLeadingStop = true;
        }
        if (stopOffsets[stops.length - 1] < 1.0f) {
            ++totalStops;
            hasTrailingStop = true;
        }
        FloatPoint center = new FloatPoint(centerX, centerY);
        RadialBrush brush = new RadialBrush(maskPath, center);
        brush.setFocus(new FloatPoint(focusX, focusY));
        brush.setStops(new GradientStop[totalStops]);
        brush.setSpreadMethod(4);
        brush.setTransform(gradientTransform);
        GradientStop[] gradientStops = brush.getStops();
        int offset = 0;
        if (hasLeadingStop) {
            GraphicsDefaults stop = stops[0];
            // Alpha comes only from scale (stop-opacity) times 255, rounded, so 0.5 gives 128. The
            // parsed colour's own alpha is not used, and each colour channel is masked to 8 bits.
            gradientStops[0] = new GradientStop(Color2.fromArgb(ValueConverter.floatToInt(MathUtils.round(stop.scale * 255.0f)), stop.matrix.getRed() & 0xFF, stop.matrix.getGreen() & 0xFF, stop.matrix.getBlue() & 0xFF), 0.0f);
            offset++;
        }
        // The document's stops follow the optional leading stop and keep their own offsets.
        for (int si = 0; si < stops.length; si++) {
            GraphicsDefaults stop = stops[si];
            gradientStops[offset + si] = new GradientStop(Color2.fromArgb(ValueConverter.floatToInt(MathUtils.round(stop.scale * 255.0f)), stop.matrix.getRed() & 0xFF, stop.matrix.getGreen() & 0xFF, stop.matrix.getBlue() & 0xFF), stopOffsets[si]);
        }
        if (hasTrailingStop) {
            GraphicsDefaults stop = stops[stops.length - 1];
            gradientStops[totalStops - 1] = new GradientStop(Color2.fromArgb(ValueConverter.floatToInt(MathUtils.round(stop.scale * 255.0f)), stop.matrix.getRed() & 0xFF, stop.matrix.getGreen() & 0xFF, stop.matrix.getBlue() & 0xFF), 1.0f);
        }
        return brush;
    }

    /**
     * Builds a clip/mask path from the first path child of a mask node.
     */
    private GraphicsPath buildMaskPath(RenderNode maskNode, SizeF2 viewSize) {
        // Entries that are not RenderNodes are skipped. The finally block disposes the iterator
        // even on the early return.
        Iterator enumerator;
        enumerator = maskNode.children.iterator();
        try {
            while (enumerator.hasNext()) {
                AttributeEntry entry = (AttributeEntry) enumerator.next();
                RenderNode child = ValueConverter.tryCast(entry.getValue(), RenderNode.class);
                if (child != null && NODE_PATH.equals(child.tagName)) {
                    return paintServerBuilder.buildPath(child, viewSize, lengthParser);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return null;
    }

    private void initColorAliases() {
        // grey is rewritten to gray, so grey, lightgrey and darkgrey reach fromName with the gray
        // spelling.
        colorAliases.addItem("grey", "gray");
    }

    private String resolveColorAlias(String value) {
        // Lower-casing uses the default locale, and each alias replaces every occurrence as a
        // substring, not only whole names.
        String resolved = value.toLowerCase();
        Iterator enumerator = colorAliases.iterator();
        while (enumerator.hasNext()) {
            DictionaryEntry2 p = (DictionaryEntry2) enumerator.next();
            resolved = resolved.replace((CharSequence) p.getKey(), (CharSequence) p.getValue());
        }
        return resolved;
    }
}
