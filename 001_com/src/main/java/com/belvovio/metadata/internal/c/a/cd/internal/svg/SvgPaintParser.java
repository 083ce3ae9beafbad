/*
 * Turns the presentation attributes and inline style of an SVG element into the brush, pen, fill
 * mode and transform of a VectorPath. applyStyles is the entry point. It applies the element's
 * transform, then passes each style declaration and then each attribute through
 * applyStyleProperty. That method records opacity, stroke and dash settings in a StyleState and
 * builds fill brushes as it goes, and applyStyles turns the collected state into a pen and an
 * adjusted brush alpha. Fill values go to applyPaintServer, which either parses a colour with
 * parseColor or resolves a url reference in the shared elements map to build a linear gradient
 * brush, a radial Group brush through buildGradient, or a rendered pattern. The elements map has
 * to be filled, keyed by the ids that extractId returns, before styling, or references resolve to
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.brush.ArgbColor;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.factories.BrushFactory;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.entries.MapEntry;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.paths.PathNode;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.defaults.Defaults;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.context.RenderContext;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.decorators.ElementDecorator;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.dom.SvgElement;
import com.belvovio.metadata.internal.primitives.FloatList;
import com.belvovio.metadata.internal.shaded.imaging.render.internal.transforms.TransformList;
import com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.KeyValuePair;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one elements map and one alias table per instance. Each applyStyles call uses a fresh
 * StyleState, so style values do not carry over between elements, but changes copied into
 * referenced gradient elements do.
 */
class SvgPaintParser {

    /**
     * Converts length strings such as stroke widths, dash values and gradient coordinates to
     * floats; the second argument is a tag such as "x", "y", "xy" or empty, chosen per property.
     */
    private final LengthParser lengthParser;
    /**
     * Parses transform attributes, both into single matrices and into entry lists that are scanned
     * for scale factors.
     */
    private final TransformParser transformParser;

    /**
     * Element names that get the default black fill in applyStyles when no fill is given anywhere.
     */
    private final List<String> shapeTypes = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
    /**
     * Paint servers named in url(...) values are looked up here by id; nothing in this class adds
     * entries, so callers fill it through getElements before styling.
     */
    private final ElementMap<String, SvgElement> elements = new ElementMap<>();
    /**
     * Supplies url detection, id extraction, bounds measurement, path building and the render
     * context used for patterns.
     */
    private SvgShapeRenderer referenceResolver;
    /**
     * Alias to canonical pairs applied to colour names before they are looked up.
     */
    private final Dictionary<String, String> colorAliases = new Dictionary<>();
    /**
     * Order matters: indexes 0 to 10 drive the property switch in applyStyleProperty, 11 is the
     * transform name matched for stroke scaling, and 12 to 16 are the cap and join keywords read
     * by parseLineCap and parseLineJoin, so inserting or moving an entry shifts every case number.
     */
    private static final KeywordTable styleKeywords = new KeywordTable("fill", "fill-opacity", "fill-rule", "opacity",
            "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel");

    /**
     * Aliases are registered here so parseColor can use them from the first call.
     */
    SvgPaintParser(SvgShapeRenderer resolver, LengthParser lengthParser, TransformParser transformParser) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        referenceResolver = resolver;
        registerColorAliases();
    }

    /**
     * Returns the field itself, so entries the caller adds are seen by later applyPaintServer
     * lookups.
     */
    public ElementMap<String, SvgElement> getElements() {
        return elements;
    }

    /**
     * Styles shape in a fixed order: element transform, then the style attribute's declarations,
     * then every attribute, then opacity, pen, default fill and decoration. Because attributes run
     * after style declarations, an attribute such as fill="blue" overrides style="fill:red" for
     * the brush and for any StyleState field both set.
     */
    void applyStyles(VectorPath shape, SvgElement element, SizeF2 viewport, CanvasShape canvas,
                     RenderContext renderContext) {
        // All steps share one catch for RuntimeException, so a failure at any step silently leaves
        // the shape with only the earlier steps applied.
        try {
            // The element transform is multiplied into this copy, so the caller's canvas is not
            // changed by it.
            CanvasShape styleCanvas = new CanvasShape();
            canvas.copyTo(styleCanvas);

            StyleState state = new StyleState();
            // Every element starts with fill mode 1; only a fill-rule of evenodd switches it to 0
            // later.
            shape.setFillMode(1);
            // Set for a fill declaration in the style attribute even when it has no value, so an
            // empty "fill:" still suppresses the default black fill.
            boolean fillDeclared = false;
            if (element.getAttributes().containsKey("transform")) {
                final String transform = element.getAttributes().get("transform").toString();
                // The viewport is duplicated before parsing, and the same matrix is applied both
                // to the copied canvas and to the path geometry.
                Matrix2 matrix = MatrixFactory.toMatrix(transformParser.parse(transform, viewport.duplicate()));
                styleCanvas.multiply(matrix);
                shape.transform(matrix);
            }
            if (element.attributes.containsKey("style")) {
                final String style = element.attributes.get("style").toString();
                // Declarations are split on semicolons and on CR, LF and tab, e.g.
                // "fill:red;stroke:blue" yields two declarations.
                for (String currentStyle : StringHelper
                        .split(style, new String[]{";", "\r", "\n", "\t"}, 1)) {
                    // Each declaration is split on ':'. An entry without a value is skipped.
                    final String[] entire = StringHelper.split(currentStyle, ':');
                    fillDeclared |= "fill".equals(StringHelper.trim(entire[0]));
                    if (entire.length < 2) {
                        continue;
                    }
                    applyStyleProperty(StringHelper.trim(entire[0]),
                            StringHelper.trim(entire[1]), shape, element, viewport, state,
                            styleCanvas, renderContext);
                }
            }
            // Every attribute is passed on, not only style properties; names not in styleKeywords
            // match no case, yet each call still recomputes the stroke scale from the transform.
            Iterator iterator = element.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    MapEntry pair = (MapEntry) iterator.next();
                    final String key = pair.getKey().toString();
                    final String value = pair.getValue().toString();
                    applyStyleProperty(StringHelper.trim(key), StringHelper.trim(value), shape, element,
                            viewport, state, styleCanvas, renderContext);
                }
            } finally {
                // Disposal sits in finally so the iterator is released even if reading an entry
                // throws.
                if (TypeConverter.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Any fill-opacity or opacity of exactly 0 drops the brush entirely, so the fill is
            // skipped rather than drawn fully transparent, and the black fill below is skipped too.
            if (state.fillOpacity == 0f || state.opacity == 0f) {
                shape.setBrush((Brush) null);
            } else if (shape.getBrush() != null && TypeConverter.isInstanceOf(shape.getBrush(), SolidBrush.class)) {
                // A solid brush's alpha is scaled by both opacities and truncated, e.g. alpha 255
                // with fill-opacity 0.5 and opacity 0.5 gives (int) 63.75 = 63. Other brush types
                // are left unchanged.
                SolidBrush solidBrush = (SolidBrush) shape.getBrush();
                Color2 color = solidBrush.getColor();
                solidBrush.setColor(new Color2((int) (color.getAlpha() * state.fillOpacity * state.opacity),
                        color.getRed(), color.getGreen(), color.getBlue()));
            }
            // No pen is set when the stroke is absent, empty or "none", or the width is 0 or -1,
            // so the shape keeps whatever stroke it already had.
            if (!state.hasStroke || FloatFormatter.isEqual(state.strokeWidth, 0f) || FloatFormatter.isEqual(state.strokeWidth, -1f)) {
                // do nothing
            } else {
                Color2 color = Color2.TRANSPARENT;
                // A stroke opacity of 0 or below leaves the pen transparent, a value between 0 and
                // 1 scales the stroke colour's alpha, e.g. 255 * 0.4 = 102, and 1 or more keeps
                // the colour as is.
                if (state.strokeOpacity > 0f) {
                    if (state.strokeOpacity < 1) {
                        color = new Color2(TypeConverter.toInt32(state.strokeColor.getAlpha() * state.strokeOpacity),
                                state.strokeColor.getRed(), state.strokeColor.getGreen(), state.strokeColor.getBlue());
                    } else {
                        color = state.strokeColor;
                    }
                }
                // The pen width is multiplied by the absolute scale worked out in
                // applyStyleProperty, e.g. width 2 under scale(3,4) gives 2 * 3 = 6.
                ColorWrapper colorWrapper = new ColorWrapper(color, state.strokeWidth * MathUtils.abs(state.scale));
                // Only two or more dash values produce a pattern. Each is divided by the unscaled
                // stroke width, giving lengths in pen widths, e.g. "4 2" at width 2 becomes 2 and
                // 1; the division writes into the state's own array.
                if (state.dashArray.length > 1) {
                    float[] dashArray = state.dashArray;
                    for (int dashIdx = 0; dashIdx < dashArray.length; dashIdx++) {
                        dashArray[dashIdx] = dashArray[dashIdx] / state.strokeWidth;
                    }
                    colorWrapper.setDashPattern(dashArray);
                }
                // -1 marks an unset offset; a set offset is likewise divided by the stroke width,
                // e.g. 3 at width 2 gives 1.5.
                if (state.dashOffset != -1f) {
                    colorWrapper.setDashOffset(state.dashOffset / state.strokeWidth);
                }
                // -1 leaves caps untouched. Otherwise both line ends take the parsed cap code,
                // while the dash cap is 2 or 3 only for those codes and 0 for any other, so code 1
                // from "round" gives dash cap 0.
                if (state.lineCap == -1) {
                    // Do nothing
                } else {
                    switch (state.lineCap) {
                        case 2:
                            colorWrapper.setDashCap(2);
                            break;
                        case 3:
                            colorWrapper.setDashCap(3);
                            break;
                        default:
                            colorWrapper.setDashCap(0);
                            break;
                    }
                    colorWrapper.setStartCap(state.lineCap);
                    colorWrapper.setEndCap(state.lineCap);
                }
                // Join codes from parseLineJoin are swapped for the pen: 0 stays 0, 1 becomes 2
                // and 2 becomes 1; any other code sets no join.
                if (state.lineJoin == -1) {
                    // Do nothing
                } else {
                    switch (state.lineJoin) {
                        case 0:
                            colorWrapper.setLineJoin(0);
                            break;
                        case 1:
                            colorWrapper.setLineJoin(2);
                            break;
                        case 2:
                            colorWrapper.setLineJoin(1);
                            break;
                    }
                }
                shape.setStroke(colorWrapper);
            }
            // Basic shapes with no fill attribute, no fill style declaration, no zero opacity and
            // no brush get a black fill, which matches the SVG default, scaled by both
            // opacities.
            if (!element.attributes.containsKey("fill") && !fillDeclared && state.fillOpacity != 0f
                    && state.opacity != 0f && shapeTypes.contains(element.name)
                    && shape.getBrush() == null) {
                shape.setBrush(new SolidBrush(new Color2((int) (255 * state.fillOpacity * state.opacity), 0, 0, 0)));
            }
            // Runs after brush and pen are final; it is skipped when an earlier step threw, since
            // the whole body shares one catch.
            ElementDecorator.apply(shape, element);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Applies one name and value pair. The switch either changes shape directly (fill, fill-rule)
     * or records a value in state for applyStyles to use afterwards; then the stroke scale is
     * recomputed from the element's transform whatever the name was. An exception in either part
     * is swallowed, leaving state and shape as they were at that point.
     */
    void applyStyleProperty(String name, String value, VectorPath shape, SvgElement element,
                            SizeF2 viewport, StyleState state, CanvasShape canvas, RenderContext renderContext) {
        try {
            switch (styleKeywords.indexOf(name)) {
                case 0:
                    // "none" builds no brush and leaves any brush already set; other values go to
                    // applyPaintServer, so a later fill replaces an earlier one.
                    if (!"none".equals(value)) {
                        applyPaintServer(shape, element, value, viewport, canvas, renderContext);
                    }
                    break;
                case 1:
                    // Stored without clamping; applyStyles later multiplies it into the brush
                    // alpha, and exactly 0 removes the brush.
                    state.fillOpacity = NumericConverter.toSingle(value, Encodings.getInvariant());
                    break;
                case 2:
                    // Any fill-rule resets the mode to 1; only "evenodd" reaches the line that
                    // sets 0, while "winding" and unknown values keep 1.
                    shape.setFillMode(1);
                    if ("winding".equals(value)) {
                        shape.setFillMode(1);
                        break;
                    } else if (!"evenodd".equals(value)) {
                        break;
                    }
                    shape.setFillMode(0);
                    break;
                case 3:
                    state.opacity = NumericConverter.toSingle(value, Encodings.getInvariant());
                    break;
                case 4:
                    // An empty value or "none" turns the stroke off, so a later "stroke:none"
                    // cancels an earlier colour.
                    if (!"none".equals(value) && !"".equals(value)) {
                        state.hasStroke = true;
                        state.strokeColor = BrushFactory.toColor(parseColor(value));
                        break;
                    }
                    state.hasStroke = false;
                    break;
                case 5:
                    state.dashArray = parseDashArray(value, shape, viewport);
                    break;
                case 6:
                    // The parsed offset is truncated toward zero, e.g. 2.7 becomes 2.
                    state.dashOffset = (float) MathUtils.truncate(lengthParser.parse(value, StringHelper.EMPTY, element));
                    break;
                case 7:
                    state.lineCap = parseLineCap(value);
                    break;
                case 8:
                    state.lineJoin = parseLineJoin(value);
                    break;
                case 9:
                    // Stroke opacity is read through the length parser with an empty tag rather
                    // than as a plain number.
                    state.strokeOpacity = lengthParser.parse(value, StringHelper.EMPTY, element);
                    break;
                case 10:
                    // The "xy" tag is the same one used for the radial r attribute.
                    state.strokeWidth = lengthParser.parse(value, "xy", element);
                    break;
            }
            // Only a transform containing "scale" sets state.scale; otherwise it keeps its
            // previous value.
            if (element.attributes.containsKey("transform") && StringHelper
                    .contains(element.attributes.get("transform").toString(), "scale")) {
                final TransformList transformList = transformParser.parseList(
                        element.attributes.get("transform").toString(), viewport);
                float scale = 1f;
                // Walks the list from last entry to first. Each scale entry contributes the
                // smaller of its first two values, and the contributions are multiplied, e.g.
                // scale(2,3) scale(0.5,1) gives 0.5, then 0.5 * 2 = 1.
                int i = transformList.size() - 1;
                while (i >= 0) {
                    final TransformEntry entry = (TransformEntry) transformList.get(i);
                    final String transformProp = entry.name;
                    float[] array = entry.values;
                    if (styleKeywords.indexOf(transformProp) == 11) {
                        float s = array[0];
                        if (array[1] < s) {
                            s = array[1];
                        }
                        if (scale == 1f) {
                            scale = s;
                        } else {
                            scale *= s;
                        }
                    }
                    --i;
                }
                state.scale = scale;
            }
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Maps "butt" to 0, "round" to 1 and "square" to 2; any other value, including other keywords,
     * falls back to 0 like butt.
     */
    int parseLineCap(String value) {
        switch (styleKeywords.indexOf(value)) {
            case 12:
                return 0;
            case 13:
                return 1;
            case 14:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Maps "miter" to 0, "round" to 1 and "bevel" to 2, with 0 for anything else; applyStyles
     * swaps 1 and 2 when setting the pen join.
     */
    int parseLineJoin(String value) {
        switch (styleKeywords.indexOf(value)) {
            case 13:
                return 1;
            case 15:
                return 0;
            case 16:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Converts one rgb() component. Percentages are clamped and scaled, e.g. "50%" gives 255 * 50
     * / 100 = 127.5, rounded to 128, "150%" gives 255 and "-5%" gives 0. Text after '%' is
     * ignored, and plain numbers are parsed as integers without clamping.
     */
    private static int parseChannel(String s) {
        if (StringHelper.contains(s, "%")) {
            float k = NumericConverter.toSingle(
                    StringHelper.substring(s, 0, StringHelper.indexOf(s, '%')), Encodings.getInvariant());
            if (k <= 0f) {
                return 0;
            }
            if (k >= 100f) {
                return 255;
            }
            return TypeConverter.toInt32(MathUtils.round(255 * k / 100f));
        }
        return NumericConverter.toInt32(s);
    }

    /**
     * Tries the forms in order: rgb(, rgba(, seven-character hash, four-character hash, then
     * colour name. "none" returns the empty colour at once, and a parse error leaves result as the
     * empty colour.
     */
    ArgbColor parseColor(String value) {
        ArgbColor result = ArgbColor.createEmpty();
        if ("none".equals(StringHelper.toLower(value))) {
            return result;
        }
        try {
            if (StringHelper.startsWith(StringHelper.toLower(value), "rgb(")) {
                String s = StringHelper.replace(value, "rgb(", StringHelper.EMPTY);
                if (StringHelper.endsWith(StringHelper.toLower(s), ")")) {
                    s = StringHelper.replace(s, ")", StringHelper.EMPTY);
                }
                // Only the first three comma-separated parts are read and alpha is fixed at 255,
                // e.g. rgb(255,0,0) gives opaque red.
                final String[] array = StringHelper.split(s, new String[]{","}, 1);
                ArgbColor color = ArgbColor.fromArgb(255, parseChannel(array[0]), parseChannel(array[1]),
                        parseChannel(array[2]));
                color.copyTo(result);
            } else if (value.toLowerCase().startsWith("rgba(")) {
                String s = value.replace("rgba(", StringHelper.EMPTY);
                if (s.toLowerCase().endsWith(")")) {
                    s = s.replace(")", StringHelper.EMPTY);
                }
                final String[] array = StringHelper.split(s, new String[]{","}, 1);
                // Alpha is the fourth part times 255, truncated, e.g. 0.5 gives 127.
                result = ArgbColor.fromArgb((int) (NumericConverter.toSingle(array[3], Encodings.getInvariant()) * 255f), parseChannel(array[0]), parseChannel(array[1]), parseChannel(array[2]));
            } else if (StringHelper.startsWith(value, "#") && value.length() == 7) {
                // Reads positions 1-2, 3-4 and 5-6 after the hash as the three channels.
                final int[] array2 = new int[3];
                for (int j = 0; j < array2.length; ++j) {
                    array2[j] = IntFormatter.parse(StringHelper.substring(value, j * 2 + 1, 2), 512);
                }
                ArgbColor color = ArgbColor.fromArgb(255, array2[0], array2[1], array2[2]);
                color.copyTo(result);
            } else if (StringHelper.startsWith(value, "#") && value.length() == 4) {
                final int[] array2 = new int[3];
                for (int j = 0; j < array2.length; ++j) {
                    array2[j] = IntFormatter.parse(StringHelper.substring(value, j + 1, 1), 512);
                }
                // Each single digit is multiplied by 17 to span the same range as two digits, e.g.
                // 15 becomes 255 and 8 becomes 136.
                ArgbColor color = ArgbColor.fromArgb(255, array2[0] * 17, array2[1] * 17, array2[2] * 17);
                color.copyTo(result);
            } else {
                // Names are lowercased and aliased first, so "Grey" is looked up as "gray".
                ArgbColor color = ArgbColor.fromName(applyColorAliases(value));
                color.copyTo(result);
            }
        } catch (RuntimeException ex) {
            // do nothing
        }
        // The result is rebuilt with each channel masked by 0xFF, so the returned channels are
        // read as unsigned values from 0 to 255.
        return ArgbColor.fromArgb(result.getA() & 0xFF, result.getR() & 0xFF, result.getG() & 0xFF,
                result.getB() & 0xFF);
    }

    /**
     * Splits on spaces and commas and parses each part as a length. A single "null" part yields
     * the shared empty array, which applyStyles treats as no pattern because it needs two or more
     * values.
     */
    float[] parseDashArray(String value, VectorPath shape, SizeF2 viewport) {
        final String[] array = StringHelper.split(value, new String[]{" ", ","}, 1);
        if (array.length == 1 && "null".equals(array[0])) {
            return Defaults.EMPTY_FLOATS;
        }
        final float[] array2 = new float[array.length];
        Encodings nf = Encodings.getInvariant();
        for (int i = 0; i < array.length; ++i) {
            array2[i] = NumericConverter.toSingle(
                    Float.valueOf(lengthParser.parse(array[i], StringHelper.EMPTY, null)), nf);
        }
        return array2;
    }

    /**
     * For a url reference, looks the id up in elements and builds a brush from a linearGradient,
     * radialGradient or pattern element; an unknown id or another element name leaves the brush
     * unchanged. Any other value becomes a solid brush from parseColor.
     */
    void applyPaintServer(VectorPath shape, SvgElement element, String value, SizeF2 viewport,
                          CanvasShape canvas, RenderContext renderContext) {
        if (referenceResolver.isUrlReference(value)) {
            String referencedId = referenceResolver.extractId(value);
            if (elements.containsKey(referencedId)) {
                SvgElement referencedElement = elements.get(referencedId);
                Encodings nf = Encodings.getInvariant();
                if ("linearGradient".equals(referencedElement.name)) {
                    // xlink:href copies the template gradient's children into this gradient
                    // position by position, overwriting them in the shared element, so the copied
                    // stops persist for later lookups.
                    if (referencedElement.attributes.containsKey("xlink:href")) {
                        String refId = referenceResolver.extractId(referencedElement.attributes.get("xlink:href").toString());
                        if (elements.containsKey(refId)) {
                            SvgElement copyFrom = elements.get(refId);
                            for (int idx = 0; idx < copyFrom.children.size(); idx++) {
                                referencedElement.children.set(idx, copyFrom.children.get(idx));
                            }
                        }
                    }
                    com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.List<InterpolationColor> colorList =
                            new com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.List<>();
                    int childrenCount = referencedElement.children.size();
                    for (int j = 0; j < childrenCount; j++) {
                        SvgElement stop = (SvgElement) referencedElement.children.get(j);
                        if ("stop".equals(stop.name)) {
                            // A stop without stop-color is black; stop-opacity multiplies its
                            // alpha, e.g. 255 * 0.4 gives 102.
                            Color2 color = Color2
                                    .fromNative(parseColor(stop.attributes.containsKey("stop-color") ? stop.attributes.get("stop-color").toString() : "black"));
                            if (stop.attributes.containsKey("stop-opacity")) {
                                color = new Color2(
                                        TypeConverter.castToInt(color.getAlpha()
                                                * NumericConverter.toSingle(stop.attributes.get("stop-opacity").toString(),
                                                nf)),
                                        color.getRed(), color.getGreen(), color.getBlue());
                            }
                            float offset;
                            // Percentage offsets are divided by 100, e.g. "25%" gives 0.25; other
                            // offsets are used as written.
                            if (StringHelper.contains(stop.getAttributes().get("offset").toString(), "%")) {
                                offset = TypeConverter.toFloat(NumericConverter.toDouble(
                                        StringHelper.replace(stop.getAttributes().get("offset").toString(), "%",
                                                StringHelper.EMPTY), Encodings.getInvariant()), 15)
                                        / 100.0f;
                            } else {
                                offset = TypeConverter.toFloat(
                                        NumericConverter.toDouble(stop.getAttributes().get("offset").toString(), Encodings.getInvariant()),
                                        15);
                            }
                            colorList.addItem(new InterpolationColor(color, offset));
                        }
                    }
                    // With no stops no brush is set. The first stop is pinned to 0 and, when there
                    // are two or more, the last to 1, e.g. offsets 0.2, 0.5, 0.9 become 0, 0.5, 1.
                    if (colorList.size() > 0) {
                        if (colorList.get_Item(0).getPosition() != 0f) {
                            colorList.get_Item(0).setPosition(0f);
                        }
                        int lastColorIndex = colorList.size() - 1;
                        if (lastColorIndex > 0 && colorList.get_Item(lastColorIndex).getPosition() != 1f) {
                            colorList.get_Item(lastColorIndex).setPosition(1f);
                        }
                        // The measured bounds supply both the default gradient line and the brush
                        // rectangle.
                        RectangleF2 bounds = referenceResolver.measureBounds(shape).copy();
                        FloatPoint startPoint;
                        FloatPoint endPoint;
                        // Explicit coordinates need all four of x1, y1, x2 and y2; otherwise the
                        // gradient runs horizontally from the left to the right edge of the bounds
                        // at y = 0.
                        if (referencedElement.attributes.containsKey("x1") && referencedElement.attributes.containsKey("x2")
                                && referencedElement.attributes.containsKey("y1")
                                && referencedElement.attributes.containsKey("y2")) {
                            float x1 = lengthParser.parse(referencedElement.attributes.get("x1").toString(),
                                    "x1", referencedElement);
                            float y1 = lengthParser.parse(referencedElement.attributes.get("y1").toString(),
                                    "y1", referencedElement);
                            float x2 = lengthParser.parse(referencedElement.attributes.get("x2").toString(),
                                    "x2", referencedElement);
                            float y2 = lengthParser.parse(referencedElement.attributes.get("y2").toString(),
                                    "y2", referencedElement);
                            startPoint = new FloatPoint(x1, y1);
                            endPoint = new FloatPoint(x2, y2);
                        } else {
                            startPoint = new FloatPoint(bounds.getLeft(), 0f);
                            endPoint = new FloatPoint(bounds.getRight(), 0f);
                        }
                        RectangleF2 boundsCopy = bounds.copy();
                        // A zero height or width is widened by 0.01 so the brush rectangle is
                        // never empty, e.g. a horizontal line of height 0 gets height 0.01.
                        if (FloatFormatter.isEqual(boundsCopy.getHeight(), 0f)) {
                            boundsCopy.setHeight(boundsCopy.getHeight() + 0.010f);
                        }
                        if (FloatFormatter.isEqual(boundsCopy.getWidth(), 0f)) {
                            boundsCopy.setWidth(boundsCopy.getWidth() + 0.010f);
                        }
                        // The end colours come from the first and last stops, and the full stop
                        // list set next carries every stop.
                        LinearGradientBrush gradient = new LinearGradientBrush(startPoint, endPoint,
                                colorList.get_Item(0).getColor(), colorList.get_Item(colorList.size() - 1).getColor());
                        gradient.setRectangle(boundsCopy);
                        gradient.setInterpolationColors(colorList.toArray(new InterpolationColor[0]));
                        gradient.setWrapMode(1);
                        // gradientTransform is parsed against the viewport and becomes the brush
                        // transform.
                        if (referencedElement.attributes.containsKey("gradientTransform")) {
                            gradient.setTransform(MatrixFactory.toMatrix(
                                    transformParser.parse(referencedElement.attributes
                                            .get("gradientTransform").toString(), viewport)));
                        }
                        shape.setBrush(gradient);
                    }
                }

                if ("radialGradient".equals(referencedElement.name)) {
                    if (referencedElement.attributes.containsKey("xlink:href")) {
                        String refId = referenceResolver.extractId(referencedElement.attributes.get("xlink:href").toString());
                        if (elements.containsKey(refId)) {
                            SvgElement copyFrom = elements.get(refId);
                            int childrenCount = copyFrom.children.size();
                            for (int idx = 0; idx < childrenCount; idx++) {
                                referencedElement.children.set(idx, copyFrom.children.get(idx));
                            }
                        }
                    }
                    // Defaults put the centre at the middle of the bounds and use the same
                    // horizontal 50% measure for the radius.
                    RectangleF2 bounds = referenceResolver.measureBounds(shape);
                    float cx = bounds.getX() + lengthParser.percentOf(bounds, 50f, false);
                    float cy = bounds.getY() + lengthParser.percentOf(bounds, 50f, true);
                    float radius = lengthParser.percentOf(bounds, 50f, false);
                    // The focus point defaults to (0, 0), not to the centre.
                    float fx = 0f;
                    float fy = 0f;
                    // Percentage cx and cy are measured against the bounds size and then shifted
                    // by the bounds origin, while absolute values are used as given; fx, fy and r
                    // are not shifted.
                    if (referencedElement.attributes.containsKey("cx")) {
                        String value1 = referencedElement.attributes.get("cx").toString();
                        cx = lengthParser.parse(value1, "x", element, bounds.getSize());
                        if (value1.endsWith("%")) {
                            cx += bounds.getX();
                        }
                    }
                    if (referencedElement.attributes.containsKey("cy")) {
                        String value1 = referencedElement.attributes.get("cy").toString();
                        cy = lengthParser.parse(value1, "y", element, bounds.getSize());
                        if (value1.endsWith("%")) {
                            cy += bounds.getY();
                        }
                    }
                    String value1;
                    if (referencedElement.attributes.containsKey("fx")) {
                        value1 = referencedElement.attributes.get("fx").toString();
                        fx = lengthParser.parse(value1, "x", element, bounds.getSize());
                    }
                    if (referencedElement.attributes.containsKey("fy")) {
                        value1 = referencedElement.attributes.get("fy").toString();
                        fy = lengthParser.parse(value1, "y", element, bounds.getSize());
                    }
                    if (referencedElement.attributes.containsKey("r")) {
                        value1 = referencedElement.attributes.get("r").toString();
                        radius = lengthParser.parse(value1, "xy", element, bounds.getSize());
                    }
                    com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.List<Angle360Function> gradientStops =
                            new com.belvovio.metadata.internal.shaded.imaging.render.system.collections.Generic.List<>();
                    // Offsets are kept in a list parallel to gradientStops, one entry per stop.
                    FloatList stopOffsets = new FloatList(10);
                    int childrenCount = referencedElement.children.size();
                    for (int j = 0; j < childrenCount; j++) {
                        SvgElement stop = (SvgElement) referencedElement.children.get(j);
                        if ("stop".equals(stop.name)) {
                            Angle360Function entry = new Angle360Function();
                            // A stop without an offset is added at 0, so stopOffsets keeps one entry
                            // per entry of gradientStops.
                            if (stop.attributes.containsKey("offset")) {
                                value1 = stop.attributes.get("offset").toString();
                                if (StringHelper.contains(value1, "%")) {
                                    stopOffsets.add(
                                            NumericConverter
                                                    .toSingle(StringHelper.replace(value1, "%", StringHelper.EMPTY), nf) / 100f);
                                } else {
                                    stopOffsets.add(NumericConverter.toSingle(value1, nf));
                                }
                            } else {
                                stopOffsets.add(0f);
                            }
                            if (stop.attributes.containsKey("stop-color")) {
                                // Without stop-color or stop-opacity the entry keeps the values of
                                // a new Angle360Function.
                                parseColor(stop.attributes.get("stop-color").toString()).copyTo(entry.color);
                            }
                            if (stop.attributes.containsKey("stop-opacity")) {
                                entry.opacity = NumericConverter.toSingle(
                                        stop.attributes.get("stop-opacity").toString(), nf);
                            }
                            gradientStops.addItem(entry);
                        }
                    }
                    // The colours are reversed, and the offsets are reversed and mirrored to
                    // 1 - offset, so each colour keeps its own offset.
                    gradientStops.reverse();
                    float[] docOffsets = stopOffsets.toArray();
                    float[] mirroredOffsets = new float[docOffsets.length];
                    // For example, offsets 0, 0.3, 1 for colours A, B, C become 0, 0.7, 1 for C,
                    // B, A.
                    for (int k = 0; k < docOffsets.length; k++) {
                        mirroredOffsets[k] = 1 - docOffsets[docOffsets.length - 1 - k];
                    }
                    VectorPath clipPath = null;
                    // A mask whose element has a path child supplies the clip shape; otherwise a
                    // default clip is built below.
                    if (element.attributes.containsKey("mask")) {
                        String refId = referenceResolver
                                .extractId(element.attributes.get("mask").toString());
                        if (elements.containsKey(refId)) {
                            clipPath = findClipPath(elements.get(refId), viewport);
                        }
                    }
                    Matrix2 matrix = null;
                    if (referencedElement.attributes.containsKey("gradientTransform")) {
                        // The first six values of the parsed transform become the matrix elements
                        // in order.
                        float[] array = transformParser
                                .parse(referencedElement.attributes.get("gradientTransform").toString(),
                                        viewport)
                                .getValues();
                        matrix = new Matrix2(array[0], array[1], array[2], array[3], array[4],
                                array[5]);
                    }
                    // The default clip for a rect is a rectangle twice the bounds size centred on
                    // (cx, cy); for other shapes it is a square of side 2r centred there, e.g. r =
                    // 10 at (50, 50) gives 40, 40, 20, 20.
                    if (clipPath == null) {
                        PolyPath path = new PolyPath();
                        if (element.name.equals("rect")) {
                            path.addNode(new PathNode(
                                    new RectangleF2(cx - bounds.getWidth(), cy - bounds.getHeight(),
                                            bounds.getWidth() * 2, bounds.getHeight() * 2)));
                        } else {
                            path.addNode(new PathNode(
                                    new RectangleF2(cx - radius, cy - radius, radius * 2, radius * 2)));
                        }
                        path.setClosed(true);
                        clipPath = new VectorPath();
                        clipPath.addFigure(path);
                    }
                    Group group = buildGradient(cx, cy, fx, fy,
                            gradientStops.toArray(new Angle360Function[0]), mirroredOffsets, clipPath,
                            matrix);
                    shape.setBrush(group);
                } else if ("pattern".equals(referencedElement.name)) {
                    // The pattern's x and y are measured against the shape bounds and become a
                    // translation; a zero offset adds none.
                    if (elements.containsKey(referencedId)) {
                        CanvasShape matrixShape = new CanvasShape();
                        float x = 0f;
                        float y = 0f;
                        RectangleF2 bounds = referenceResolver.measureBounds(shape).copy();
                        if (referencedElement.getAttributes().containsKey("x")) {
                            x = lengthParser.parse(referencedElement.getAttributes().get("x").toString(), "x",
                                    element, bounds.getSize().duplicate());
                        }
                        if (referencedElement.getAttributes().containsKey("y")) {
                            y = lengthParser.parse(referencedElement.getAttributes().get("y").toString(), "y",
                                    element, bounds.getSize().duplicate());
                        }
                        if (x != 0f || y != 0f) {
                            Matrix2 matrix2 = new Matrix2(1.0, 0.0, 0.0, 1.0, x, y);
                            matrixShape.multiply(matrix2);
                        }
                        // Every child of the pattern is rendered with matrixShape as the target
                        // canvas, and matrixShape is then applied to shape.
                        Iterator iterator = referencedElement.children.iterator();
                        try {
                            while (iterator.hasNext()) {
                                MapEntry pair = (MapEntry) iterator.next();
                                referenceResolver.getContext().render(
                                        (SvgElement) pair.getValue(), matrixShape, viewport, false,
                                        true, renderContext);
                            }
                        } finally {
                            if (TypeConverter.isType(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        shape.applyTransform(matrixShape);
                    }
                }
            }
        } else {
            // Non-url values become a solid brush; an unparseable colour gives the empty colour
            // from parseColor.
            SolidBrush brush = new SolidBrush(BrushFactory.toColor(parseColor(value)));
            shape.setBrush(brush);
        }
    }

    // Adds a stop at 0 and/or 1 when the given offsets do not reach the ends of the gradient.
    final Group buildGradient(float cx, float cy, float fx, float fy, Angle360Function[] stops,
                              float[] offsets, VectorPath shape, Matrix2 matrix) {
        // Example: offsets 0.2 and 0.6 give four stops, the first colour at 0 and 0.2 and the
        // second at 0.6 and 1; offsets already at 0 and 1 give exactly stops.length entries. An
        // empty stops array makes the offsets[0] read throw.
        int length = stops.length;
        boolean padStart = false;
        boolean padEnd = false;
        if (offsets[0] > 0f) {
            ++length;
            padStart = true;
        }
        if (offsets[stops.length - 1] < 1f) {
            ++length;
            padEnd = true;
        }
        FloatPoint startPoint = new FloatPoint(cx, cy);
        Group result = new Group(shape, startPoint);
        result.setFocusPoint(new FloatPoint(fx, fy));
        result.setStops(new InterpolationColor[length]);
        result.setGradientMode(4);
        result.setMatrix(matrix);
        InterpolationColor[] colors = result.getStops();
        int localOffset;
        if (padStart) {
            final Angle360Function angle360 = stops[0];
            final ArgbColor color = angle360.color;
            // Alpha comes only from the stop's opacity, rounded from opacity * 255, e.g. 0.5 gives
            // 128; the colour's own alpha is not used and RGB is masked to 0..255.
            colors[0] = new InterpolationColor(
                    Color2.fromArgbComponents(
                            TypeConverter.convertToInt32(Double.valueOf(MathUtils.round(angle360.opacity * 255.0F)), 14),
                            color.getR() & 0xff,
                            color.getG() & 0xff,
                            color.getB() & 0xff
                            ), 0.0f);
            localOffset = 1;
        } else {
            localOffset = 0;
        }
        // Stops follow the optional start pad and keep their given offsets.
        for (int i = 0; i < stops.length; ++i) {
            final Angle360Function angle = stops[i];
            final ArgbColor color2 = angle.color;
            colors[i + localOffset] = new InterpolationColor(
                    Color2.fromArgbComponents(
                            TypeConverter.convertToInt32(Double.valueOf(MathUtils.round(angle.opacity * 255.0F)), 14),
                            color2.getR() & 0xff,
                            color2.getG() & 0xff,
                            color2.getB() & 0xff
                            ), offsets[i]);
        }
        if (padEnd) {
            final Angle360Function angle360 = stops[stops.length - 1];
            final ArgbColor color = angle360.color;
            colors[length - 1] = new InterpolationColor(
                    Color2.fromArgbComponents(
                            TypeConverter.convertToInt32(Double.valueOf(MathUtils.round(angle360.opacity * 255.0F)), 14),
                            color.getR() & 0xff,
                            color.getG() & 0xff,
                            color.getB() & 0xff
                            ), 1.0f);
        }
        return result;
    }

    /**
     * Returns the first child named "path", built by the resolver against the viewport; values
     * that do not cast to SvgElement are skipped, and null means no usable path.
     */
    private VectorPath findClipPath(SvgElement element, SizeF2 viewport) {
        Iterator iterator = element.children.iterator();
        try {
            while (iterator.hasNext()) {
                SvgElement child = TypeConverter.cast(((MapEntry) iterator.next()).getValue(), SvgElement.class);
                if (child != null) {
                    if ("path".equals(child.name)) {
                        return referenceResolver.buildPath(child, viewport);
                    }
                }
            }
            return null;
        } finally {
            if (TypeConverter.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Only "grey" is registered, mapping to "gray".
     */
    private void registerColorAliases() {
        colorAliases.addItem("grey", "gray");
    }

    /**
     * Lowercases the name and replaces every occurrence of each alias key, so substrings change
     * too, e.g. "DarkGrey" becomes "darkgray".
     */
    private String applyColorAliases(String s) {
        String result = s.toLowerCase();
        for (KeyValuePair pair : colorAliases) {
            result = result.replace((CharSequence) pair.getKey(), (CharSequence) pair.getValue());
        }
        return result;
    }
}
