/*
 * Turns SVG presentation attributes and inline style declarations into fills, strokes and blend
 * modes on PathNode objects. applyStyle gathers declarations from the element's style attribute
 * and then from the element's attributes, or its marker parent's attributes, and passes each one
 * to applyProperty. applyProperty writes fill paint, fill rule and blend mode straight onto the
 * node and collects opacity and stroke settings in an SvgStyle, which applyStyle then folds into
 * the node's brush and a new Pen. Paint references are looked up by id in the defs map, which
 * callers fill through getDefinitions, and become linear gradient, radial gradient or pattern
 * brushes. Static and instance helpers also rasterize a stroked node into PNG-backed MetafileData
 * and build circular gradient strokes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.MetafileData;
import com.belvovio.metadata.internal.foundation.drawing.PatternBrush;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.RadialGradientBrush;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GradientStops;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendModeParser;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.render2.BoundsCalculator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds a definitions map and parsing collaborators that are shared by every applyStyle call made
 * on the same instance.
 */
class SvgStyleParser {
    /**
     * Tag names that receive the implicit opaque black fill at the end of applyStyle when no fill
     * is given in any form.
     */
    private List<String> shapeNames = new LinkedList<>(Arrays.asList("path", "circle", "rect", "ellipse", "polygon"));
    /**
     * Definitions keyed by the id string that idResolver.resolveId returns. applyPaint reads this
     * map, and it also merges xlink:href targets into the stored gradient elements, so those
     * elements change permanently.
     */
    private final Map<String, SvgElement> defs = new HashMap<>();
    /**
     * Converts length strings and reference rectangles into floats, optionally relative to an
     * element or a viewport size.
     */
    private final LengthParser valueParser;
    /**
     * Parses transform and gradientTransform strings. applyPaint converts the result with
     * MatrixFormatter before giving it to a brush.
     */
    private final TransformParser transformParser;
    /**
     * Resolves url(...) and xlink:href values to ids, supplies node bounds for bounding-box units,
     * and gives access to the shape converter used to draw pattern content.
     */
    private SvgCanvas idResolver;
    /**
     * The order of these names matters, because every switch on styleKeys.indexOf uses their
     * positions as case labels. For example "stroke-width" is 10, "round" is 13 and
     * "mix-blend-mode" is 17. Inserting or reordering names silently changes which property or
     * cap/join value a string selects.
     */
    private final static AttributeNameSet styleKeys = new AttributeNameSet("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel", "mix-blend-mode");

    // defs
    public Map<String, SvgElement> getDefinitions() {
        return defs;
    }

    /**
     * The definitions map starts empty, and the three collaborators are kept for the lifetime of
     * the parser.
     */
    SvgStyleParser(SvgCanvas idResolver, LengthParser valueParser, TransformParser transformParser) {
        this.valueParser = valueParser;
        this.transformParser = transformParser;
        this.idResolver = idResolver;
    }

    // style
    void applyStyle(final PathNode node, final SvgElement element, final SizeF viewport, final Canvas2 graphics)
    {
        // Declarations are applied in a fixed order: first the style attribute, then the element
        // or marker attributes. For SvgStyle fields and the fill, a value applied later overwrites
        // one applied earlier. Any RuntimeException thrown here ends styling quietly, which can
        // leave the node partly styled.
        try {
            // A fresh SvgStyle is used for each call. Its default field values decide the later
            // branches when a property never appears.
            SvgStyle style = new SvgStyle();
            // Records whether the style attribute named fill at all, even as "fill:none". The
            // default-black-fill check uses it.
            boolean styleFill = false;
            if (element.attributes.containsKey("style")) {
                // Splits on ';', CR, LF and tab, so "fill:red; stroke:blue" yields "fill:red" and
                // " stroke:blue". Each piece is then split on ':' and trimmed.
                for (String s1 : StringHelper.Split(element.attributes.get("style"), new String[] { ";", "\r", "\n", "\t" }, 1)) {
                    // This is set before the length check below, so a bare "fill" with no colon
                    // still suppresses the default black fill.
                    styleFill |= "fill".equals(StringHelper.Trim(StringHelper.Split(s1, ':')[0]));
                    // Skips pieces with no colon, such as the empty piece after a trailing ';'.
                    if (StringHelper.Split(s1, ':').length < 2) continue;
                    // Only the text between the first and second colon is used as the value.
                    applyProperty(StringHelper.Trim(StringHelper.Split(s1, ':')[0]), StringHelper.Trim(StringHelper.Split(s1, ':')[1]), node, element, viewport.getViewport(), style, graphics);
                }
            }

            // For an element inside a marker, the marker's attributes are applied instead of the
            // element's own. Only the style attribute above comes from the element itself.
            if (element.getParent() != null && element.getParent().tagName == "marker") {
                for (Map.Entry<String, String> de : element.getParent().attributes.entrySet()) {
                    applyProperty(StringHelper.Trim(de.getKey().toString()), StringHelper.Trim(de.getValue().toString()), node, element, viewport.getViewport(), style, graphics);
                }
            } else {
                for (Map.Entry<String, String> de : element.attributes.entrySet()) {
                    applyProperty(StringHelper.Trim(de.getKey().toString()), StringHelper.Trim(de.getValue().toString()), node, element, viewport.getViewport(), style, graphics);
                }
            }

            // A fill opacity of exactly 0 removes the fill. Any other value scales the alpha of
            // the fill that is already on the node.
            if (style.fillOpacity != 0)
                {
                    if (node.getFill() != null)
                    {
                        // When the fill is not usable as a plain Brush, the cast returns null and
                        // the opacity is given to the fill through setOpacity instead.
                        Brush brush = ValueConverter.castTo(node.getFill(), Brush.class);
                        if(brush != null)
                        {
                            // Only alpha changes, and RGB is kept. For example, alpha 255 with
                            // fill-opacity 0.5 gives 127.5 before toIntClamped converts it.
                            brush.setColor(new DrColor(ValueConverter.toIntClamped(brush.getColor().getA() * style.fillOpacity, 13), brush.getColor().getR(), brush.getColor().getG(), brush.getColor().getB()));
                        } else {
                            node.getFill().setOpacity(style.fillOpacity);
                        }
                    }
                } else {
                    // The cast selects the Brush2 overload of setFill.
                    node.setFill((Brush2)null);
                }
            // A pen is built only when a stroke paint was set and the width is non-zero. The new
            // pen replaces any stroke already on the node.
            if (style.hasStroke && !FloatHelper.isEqual(style.strokeWidth, 0))
            {
                DrColor color = style.strokeColor;
                // A stroke opacity of 0 leaves the colour's alpha unchanged rather than making the
                // stroke transparent. Note that "opacity" sets strokeOpacity and fillOpacity
                // together.
                if (style.strokeOpacity != 0) {
                    color = new DrColor(ValueConverter.toIntClamped(style.strokeColor.getA() * style.strokeOpacity,13), style.strokeColor.getR(), style.strokeColor.getG(), style.strokeColor.getB());
                }
                
                // The absolute value keeps the width positive when the scale is negative.
                Pen pen = new Pen(color, style.strokeWidth * MathHelper.abs(style.scale));
                // Dashes need at least two entries. The empty array that parseDashArray returns
                // for "null", or a single value, leaves the pen solid.
                if(style.dashArray.length > 1) {
                    pen.setDashArray(style.dashArray);
                    pen.setInverted(true);
                }
                // -1 marks "not set" for dashScale, lineCap and lineJoin, so those pen defaults
                // stay in place.
                if (style.dashScale != -1) {
                    pen.setDashScale(style.dashScale);
                }
    
                // lineCap comes from parseLineCap (0 butt, 1 round, 2 square). The switch picks
                // the start cap, while the alignment and end cap receive the value unchanged.
                if (style.lineCap != -1) {
                    switch (style.lineCap) {
                        case 2:
                            pen.setStartCap(2);
                            break;
                        case 3:
                            pen.setStartCap(3);
                            break;
                        default:
                            pen.setStartCap(0);
                            break;
                    }
                    pen.setAlignment(style.lineCap);
                    pen.setEndCap(style.lineCap);
                }
                // parseLineJoin returns 0 miter, 1 round and 2 bevel. The pen uses codes where
                // round and bevel are swapped, so 1 maps to 2 and 2 maps to 1.
                if (style.lineJoin != -1) {
                    switch (style.lineJoin) {
                        case 0:
                            pen.setLineJoin(0);
                            break;
                        case 1:
                            pen.setLineJoin(2);
                            break;
                        case 2:
                            pen.setLineJoin(1);
                            break;
                    }
                }
                node.setStroke(pen);
            }
            //default black color for shapes
            if (node.getFill() == null && !element.attributes.containsKey("fill") && !styleFill && !element.attributes.containsKey("fill-opacity") && shapeNames.contains(element.tagName) && style.fillOpacity != 0) {
                // Alpha is 255 × fillOpacity, so a fill opacity of 0.5 gives 127.5 before
                // clamping.
                node.setFill(new Brush(new DrColor(ValueConverter.toIntClamped(255 * style.fillOpacity, 13), 0, 0, 0)));
            }
        } catch(RuntimeException e){
        };
    }
    
    void applyProperty(String key, String value, PathNode node, SvgElement element, SizeF viewport, SvgStyle style, Canvas2 graphics)
    {
        // Dispatches on the key's position in styleKeys. Unknown keys fall to default. Each
        // property's parse errors are caught here, so one bad value does not stop the loops in
        // applyStyle from applying the rest.
        try {
            switch (styleKeys.indexOf(key)) {
                case 0:
                {
                    // "none" leaves any existing fill in place. Removing the fill happens only
                    // through a fill opacity of 0 in applyStyle.
                    if (!"none".equals(value)) {
                        // applyPaint replaces the node's fill, so the last fill value applied
                        // wins.
                        applyPaint(node, element, value, viewport.getViewport(), graphics);
                    }
                    break;
                }
                case 1:
                {
                    style.fillOpacity = parseOpacity(value);
                    break;
                }
                case 2:
                {
                    if ("evenodd".equals(value)) {
                        // Only "evenodd" changes the rule, setting it to 0. Every other value
                        // leaves the node's current fill rule.
                        node.setFillRule(0);
                    }
                    break;
                }
                case 3:
                {
                    // "opacity" overwrites both opacities. A fill-opacity or stroke-opacity
                    // applied later in the loop can still replace its half.
                    style.strokeOpacity = style.fillOpacity = parseLength(value);
                    break;
                }
                case 4:
                {
                    // An empty or "none" stroke turns the stroke off. Any other value turns it on,
                    // and parseColor catches its own parse errors.
                    if ("none".equals(value) || "".equals(value)) {
                        style.hasStroke = false;
                    } else {
                        style.hasStroke = true;
                        style.strokeColor = ColorConverter.toDrColor(parseColor(value).copy());
                    }
                    break;
                }
                case 5:
                {
                    // The whole string is parsed now, but it is only put on a pen when the stroke
                    // is built in applyStyle.
                    style.dashArray = parseDashArray(value, node, viewport.getViewport());
                    break;
                }
                case 6:
                {
                    // The dashoffset value goes through valueParser and MathHelper.truncate and is
                    // stored in dashScale, which applyStyle passes to setDashScale.
                    style.dashScale = ValueConverter.toFloat(MathHelper.truncate(valueParser.parse(value, StringHelper.empty, element)), 14);
                    break;
                }
                case 7:
                {
                    style.lineCap = parseLineCap(value);
                    break;
                }
                case 8:
                {
                    style.lineJoin = parseLineJoin(value);
                    break;
                }
                case 9:
                {
                    style.strokeOpacity = parseOpacity(value);
                    break;
                }
                case 10:
                {
                    // Stroke width is parsed with the element as context, so units relative to the
                    // element can resolve.
                    style.strokeWidth = valueParser.parse(value, "", element);
                    break;
                }
                case 17:{
                    // The blend mode is stored in the node's attribute map, not in SvgStyle, so it
                    // applies whether or not a fill or stroke exists.
                    node.getAttributes().put("mix-blend-mode", BlendModeParser.parse(value));
                    break;
                }
                default: break;
            }
        } catch(RuntimeException e){
        };
    }
    
    private float parseOpacity(String value)
    {
        // When the check reports a percent, the last character is dropped and the number is
        // divided by 100. A stripped "50" therefore becomes 0.5.
        boolean percent = StringHelper.isEqualIgnoreCase(value, "%");
        if (percent) value = StringHelper.substring(value, 0, value.length() - 1);
        // The invariant culture makes '.' the decimal separator whatever the current locale is.
        float result = ValueConverter.toFloat(Decimal.parse(value, 167, CultureInfo.invariant()), 15);
        if (percent) result = (float)result / 100F;
        return result;
    }
    
    int parseLineCap(String value)
    {
        // Maps "butt" to 0, "round" to 1 and "square" to 2. Any other string also gives 0, which
        // is the same as butt.
        switch (styleKeys.indexOf(value)) {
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
    
    int parseLineJoin(String value)
    {
        // Maps "miter" to 0, "round" to 1 and "bevel" to 2. Unknown strings fall back to 0, which
        // is miter.
        switch (styleKeys.indexOf(value)) {
            case 15:
                return 0;
            case 13:
                return 1;
            case 16:
                return 2;
            default:
                return 0;
        }
    }
    
    Color2 parseColor(String value)
    {
        // Starts from a copy of the empty colour. It stays empty when no branch below assigns one,
        // for example '#' followed by five digits.
        Color2 color = Color2.empty().copy();
        // "none", in any letter case, returns the empty colour directly and skips the RGB
        // repacking at the end.
        if ("none".equals(StringHelper.toLowerCurrent(value))) return Color2.empty();
        try
        {
            if (StringHelper.isEqualCurrentCulture(StringHelper.toLowerCurrent(value), "rgb("))
            {
                value = StringHelper.replace(value, "rgb(", StringHelper.empty);
                value = StringHelper.isEqualIgnoreCase(StringHelper.toLowerCurrent(value), ")") ? StringHelper.replace(value, ")", StringHelper.empty) : value;
                // Splits the components on commas. normalizePercents then turns entries such as
                // "50%" into 0–255 integers before they are parsed.
                String[] rgb = StringHelper.Split(value, new String[] { "," }, 1);
                normalizePercents(rgb);
                // The alpha is always 255, so rgb() colours are opaque.
                color = Color2.fromArgb(255, ObjectConverter.parseInt(rgb[0]), ObjectConverter.parseInt(rgb[1]), ObjectConverter.parseInt(rgb[2])).copy();
            } else  if (StringHelper.isEqualCurrentCulture(StringHelper.toLowerCurrent(value), "#")) {
                // A length of 7 means '#' plus six digits, read as three two-character pairs at
                // offsets 0, 2 and 4.
                if (value.length() == 7) {
                    value = StringHelper.replace(value, "#", StringHelper.empty);
                    String[] hex = new String[] { StringHelper.substring(value, 0, 2), StringHelper.substring(value, 2, 2), StringHelper.substring(value, 4, 2) };
                    Color2.fromArgb(255, IntFormatter.parseRadix(hex[0], 512), IntFormatter.parseRadix(hex[1], 512), IntFormatter.parseRadix(hex[2], 512)).copyTo(color);
                } else if (value.length() == 4) {
                    value = StringHelper.replace(value, "#", StringHelper.empty);
                    String[] hex = new String[] { StringHelper.substring(value, 0, 1), StringHelper.substring(value, 1, 1), StringHelper.substring(value, 2, 1) };
                    // The three-digit form multiplies each single digit by 17, so a digit value of
                    // 15 becomes 255 and 8 becomes 136.
                    Color2.fromArgb(255, (17 * IntFormatter.parseRadix(hex[0], 512)), (17 * IntFormatter.parseRadix(hex[1], 512)), (17 * IntFormatter.parseRadix(hex[2], 512))).copyTo(color);
                }
            } else {
                // Any value that is not rgb( or # is passed to Color2.fromName.
                Color2.fromName(value).copyTo(color);
            }
        }catch (RuntimeException e){ }
        // Rebuilds the colour from R, G and B only, each masked with 255. The alpha of the result
        // therefore comes from the three-argument Color2.fromArgb, not from the parsed value.
        color = Color2.fromArgb(color.getR() & 255, color.getG() & 255, color.getB() & 255);
        return color;
    }
    
    // stroke-dasharray
    float[] parseDashArray(String value, PathNode node, SizeF viewport)
    {
        // Entries may be separated by spaces or commas. For example "4 2" gives the array [4, 2].
        String[] strArray = StringHelper.Split(value, new String[] { " ", "," }, 1);
        // A single "null" entry yields an empty array, which applyStyle treats as no dashing.
        if ((strArray.length == 1) && "null".equals(strArray[0])) return new float[] { };
        float[] array = new float[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // Each entry goes through valueParser with no element context, so lengths relative to
            // an element cannot use one here.
            array[i] = ValueConverter.toFloat(ObjectConverter.parseFloat(valueParser.parse(strArray[i], StringHelper.empty, null)), 15);
        }
        return array;
    }
    
    void applyPaint(PathNode node, SvgElement element, String value, SizeF viewport, Canvas2 graphics)
    {
        // A url(...) value is resolved against defs. Any other value becomes a solid Brush in the
        // else branch.
        if (StringHelper.isEqualCurrentCulture(value, "url("))
        {
            String id1 = idResolver.resolveId(value);
            // An id that is not in defs leaves the node's current fill unchanged.
            if (defs.containsKey(id1))
            {
                SvgElement element2 = defs.get(id1);
                if ("linearGradient".equals(element2.tagName))
                {
                    // Before the stops are read, an xlink:href target's stops and attributes are
                    // copied into this gradient definition.
                    if (element2.attributes.containsKey("xlink:href"))
                    {
                        String id2 = idResolver.resolveId(element2.attributes.get("xlink:href"));
                        if (defs.containsKey(id2))
                        {
                            SvgElement element3 = defs.get(id2);
                            for (int n = 0; n < element3.getChildren().size(); n++)
                            {
                                // Text nodes are skipped, and the contains check stops repeated
                                // applyPaint calls from appending the same stops again.
                                if (!"rawText".equals(element3.getChildren().get(n).tagName) && !element2.getChildren().contains(element3.getChildren().get(n)))
                                {
                                    element2.getChildren().add(element3.getChildren().get(n));
                                }
                            }
                            for (Map.Entry<String, String> attribute : element3.attributes.entrySet())
                            {
                                // Attributes the gradient defines itself take priority over those
                                // of the referenced gradient.
                                if (!element2.attributes.containsKey(attribute.getKey()))
                                {
                                    element2.attributes.put(attribute.getKey(), attribute.getValue());
                                }
                            }
                        }
                    }
                    // Stops are collected in document order. The first and last stops also become
                    // the brush's end colours.
                    List<GradientStop> list = new LinkedList<>();
                    for (int n = 0; n < element2.getChildren().size(); n++)
                    {
                        if ("stop".equals(element2.getChildren().get(n).tagName))
                        {
                            SvgElement element3 = element2.getChildren().get(n);
                            DrColor color2;
                            // A missing stop-color defaults to black. stop-opacity scales the
                            // alpha, so 255 × 0.4 gives 102.
                            color2 = element3.attributes.containsKey("stop-color") ? DrColor.fromNativeColor(parseColor(element3.attributes.get("stop-color")).copy()) : DrColor.BLACK;
                            if (element3.attributes.containsKey("stop-opacity"))
                            {
                                color2 = new DrColor(ValueConverter.toShort(color2.getA() * ValueConverter.toFloat(ObjectConverter.parseFloat(element3.attributes.get("stop-opacity"), CultureInfo.invariant()), 15),13), color2.getR(),color2.getG(),color2.getB());
                            }
                            float offset;
                            // In the percent branch the "%" is removed and the number divided by
                            // 100. Otherwise the offset is used as a fraction as written.
                            if (StringHelper.startsWith(element3.attributes.get("offset"), "%"))
                            {
                                offset = (float)ObjectConverter.parseNumber(StringHelper.replace(element3.attributes.get("offset"), "%", StringHelper.empty), CultureInfo.invariant()) / 100F;
                            } else
                            {
                                offset = (float)ObjectConverter.parseNumber(element3.attributes.get("offset"), CultureInfo.invariant());
                            }
                            list.add(new GradientStop(color2, offset));
                        }
                    }
                    // A gradient with no stop children leaves the fill unchanged.
                    if (list.size() > 0)
                    {
                        PointF p1 = new PointF();
                        PointF p2 = new PointF();
                        RectangleF rectangle = new RectangleF();
                        // The node's bounds supply the mapping for bounding-box coordinates and
                        // the fallback span.
                        RectangleF bounds = idResolver.getBounds(node).copy();
                        String x1 = StringHelper.empty, x2 =  StringHelper.empty, y1 =  StringHelper.empty, y2 =  StringHelper.empty;
                        if (element2.attributes.containsKey(""))
                        {
                            x1 = element2.attributes.get("");
                        }
                        if (element2.attributes.containsKey(""))
                        {
                            x2 = element2.attributes.get("");
                        }
                        if (element2.attributes.containsKey(""))
                        {
                            y1 = element2.attributes.get("");
                        }
                        if (element2.attributes.containsKey(""))
                        {
                            y2 = element2.attributes.get("");
                        }
                        // In user space, with all four coordinates given, the coordinates are
                        // parsed as absolute lengths.
                        if (!StringHelper.isNullOrEmpty(x1) && !StringHelper.isNullOrEmpty(x2) && !StringHelper.isNullOrEmpty(y1) && !StringHelper.isNullOrEmpty(y2) && (element2.attributes.containsKey("gradientUnits") && element2.attributes.get("gradientUnits").equals("userSpaceOnUse")))
                        {
                            float _x1 = valueParser.parse(x1, "", element2);
                            float _y1 = valueParser.parse(y1, "", element2);
                            float _x2 = valueParser.parse(x2, "", element2);
                            float _y2 = valueParser.parse(y2, "", element2);
                            p1 = new PointF(_x1, _y1);
                            p2 = new PointF(_x2, _y2);
                            RectangleF.fromCoordinates(p1.getX(), p1.getY(), p2.getX(), p2.getY()).copyTo(rectangle);
                        }
                        else if ((StringHelper.isNullOrEmpty(x1) && StringHelper.isNullOrEmpty(x2)) || (StringHelper.isNullOrEmpty(y1) && StringHelper.isNullOrEmpty(y2)))
                        {
                            p1 = new PointF(bounds.getLeft(), 0);
                            p2 = new PointF(bounds.getRight(), 0);
                            RectangleF.fromCoordinates(p1.getX(), p1.getY(), p2.getX(), p1.getY()).copyTo(rectangle);
                        } else
                        {
                            // Otherwise each coordinate is a fraction of the bounds, and a missing
                            // one falls back to the bounds origin. For example, bounds x 10 and
                            // width 100 with x1 "0.25" give 10 + 100 × 0.25 = 35.
                            float _x1 = 0;
                            if (!StringHelper.isNullOrEmpty(x1))
                            {
                                _x1 = bounds.getX() + ((bounds.getWidth()) * (parseLength(x1)));
                            } else _x1 = bounds.getX();
                            float _x2 = 0;
                            if (!StringHelper.isNullOrEmpty(x2))
                            {
                                _x2 = (bounds.getX() + ((bounds.getWidth() ) * (parseLength(x2))));
                            } else _x2 = bounds.getX();
                            float _y1 = 0;
                            if (!StringHelper.isNullOrEmpty(y1))
                            {
                                _y1 = (bounds.getY() + ((bounds.getHeight()) * (parseLength(y1))));
                            } else _y1 = bounds.getY();
                            float _y2 = 0;
                            if (!StringHelper.isNullOrEmpty(y2))
                            {
                                _y2 = (bounds.getY() + ((bounds.getHeight() ) * (parseLength(y2))));
                            } else _y2 = bounds.getY();
                            p1 = new PointF(_x1, _y1);
                            p2 = new PointF(_x2, _y2);
                            RectangleF.fromCoordinates(p1.getX(), p1.getY(), p2.getX(), p2.getY()).copyTo(rectangle);
                        }
                        LinearGradientBrush brush = new LinearGradientBrush(p1.toPoint(), p2.toPoint(), list.get(0).getColor(), list.get(list.size() - 1).getColor());
                        brush.setBounds(rectangle.copy());
                        brush.setStops(list.toArray(new GradientStop[0]));
                        brush.setWrapMode(1);
                        // gradientTransform is parsed against the viewport and set as the brush
                        // transform.
                        if (element2.attributes.containsKey("gradientTransform"))
                        {
                            brush.setTransform(MatrixFormatter.toMatrix2D(transformParser.parse(element2.attributes.get("gradientTransform"), viewport.getViewport())));
                        }
                        node.setFill(brush);
                    }
                }
                // This check runs after the linear branch too, and the pattern branch below is the
                // else of this check.
                if ("radialGradient".equals(element2.tagName))
                {
                    if (element2.attributes.containsKey("xlink:href"))
                    {
                        String id2 = idResolver.resolveId(element2.attributes.get("xlink:href"));
                        if (defs.containsKey(id2))
                        {
                            SvgElement element3 = defs.get(id2);
                            // Unlike the linear merge, this copies every child of the referenced
                            // gradient, including text nodes.
                            for (int n = 0; n < element3.getChildren().size(); n++)
                            {
                                if (!element2.getChildren().contains(element3.getChildren().get(n)))
                                    element2.getChildren().add(element3.getChildren().get(n));
                            }
                            for (Map.Entry<String, String> attribute : element3.attributes.entrySet())
                            {
                                if (!element2.attributes.containsKey(attribute.getKey()))
                                {
                                    element2.attributes.put(attribute.getKey(), attribute.getValue());
                                }
                            }
                        }
                    }
                    // In user space the reference rectangle is empty. Otherwise it is the node
                    // bounds, and the flag passed to valueParser marks lengths as bounding-box
                    // relative.
                    boolean useAttributes = element2.attributes.containsKey("gradientUnits") && StringHelper.isEqualOrdinal(element2.attributes.get("gradientUnits"), "userSpaceOnUse");
                    RectangleF bounds = idResolver.getBounds(node).copy();
                    RectangleF rectangle = useAttributes ? RectangleF.EMPTY : bounds.copy();
                    // These are defaults from valueParser for the reference rectangle. They remain
                    // unless the matching attribute is found below.
                    float cx = valueParser.parse(rectangle.copy(), 50, false);
                    float cy = valueParser.parse(rectangle.copy(), 50, true);
                    float r = valueParser.parse(rectangle.copy(), 50, false);
                    float fx = 0;
                    float fy = 0;
                    float radius = 0;
                    String value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                        cx = valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes);
                    }
                    value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                    }
                    cy = valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes);
                    value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                    }
                    fx = element2.attributes.containsKey("") ? valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes) : cx;
                    value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                    }
                    fy = element2.attributes.containsKey("") ? valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes) : cy;
                    value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                        r = valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes);
                    }
                    value2 = StringHelper.empty;
                    if (element2.attributes.containsKey(""))
                    {
                        value2 = element2.attributes.get("");
                        radius = valueParser.parse(value2, "", element, rectangle.getSize().getViewport(), !useAttributes);
                    }

                    List<GradientStop> list = new LinkedList<GradientStop>();
                    // The argument order is focus x, focus y, focus radius, centre x, centre y and
                    // radius.
                    RadialGradientBrush brush = new RadialGradientBrush(fx, fy, radius, cx, cy, r);
                    brush.setBounds(bounds.copy());
                    // Tells the brush whether its coordinates are relative to the bounds given on
                    // the previous line.
                    brush.setObjectBoundingBox(!useAttributes);
                    for (int n = 0; n < element2.getChildren().size(); n++)
                    {
                        if ("stop".equals(element2.getChildren().get(n).tagName))
                        {
                            SvgElement element3 = element2.getChildren().get(n);
                            DrColor color2 = null;
                            if (element3.attributes.containsKey("stop-color"))
                            {
                                color2 = DrColor.fromNativeColor(parseColor(element3.attributes.get("stop-color")).copy());
                            } else color2 = DrColor.BLACK;
                            if (element3.attributes.containsKey("stop-opacity"))
                            {
                                // Unlike the linear branch, stop opacity and offset here are
                                // parsed with parseLength.
                                color2 = new DrColor(ValueConverter.toShort(color2.getA() * parseLength(element3.attributes.get("stop-opacity")),13), color2.getR(), color2.getG(), color2.getB());
                            }
                            float offset = parseLength(element3.attributes.get("offset"));
                            list.add(new GradientStop(color2, offset));
                        }
                    }
                    // Without stops, the brush is dropped and the fill is left unchanged.
                    if (list.size() > 0)
                    {
                        brush.setStops(list.toArray(new GradientStop[0]));
                        // When both transform and gradientTransform exist, gradientTransform is
                        // set second.
                        if (element2.attributes.containsKey("transform"))
                        {
                            brush.setTransform(MatrixFormatter.toMatrix2D(transformParser.parse(element2.attributes.get("transform"), viewport.getViewport())));
                        }
                        if (element2.attributes.containsKey("gradientTransform"))
                        {
                            brush.setTransform(MatrixFormatter.toMatrix2D(transformParser.parse(element2.attributes.get("gradientTransform"), viewport.getViewport())));
                        }
                        // In bounding-box units, the transform is also multiplied by a translation
                        // to the reference rectangle's origin.
                        if (!useAttributes) brush.getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, rectangle.getX(), rectangle.getY()));
                        node.setFill(brush);
                    }
                }
                else if ("pattern".equals(element2.tagName) && defs.containsKey(id1))
                {
                    // The pattern's child shapes are drawn into a fresh Canvas2 that becomes the
                    // tile content.
                    Canvas2 canvas = new Canvas2();
                    RectangleF bounds = idResolver.getBounds(node).copy();
                    String value2 = null;
                    if(element2.attributes.containsKey("patternContentUnits")){
                        value2  = element2.attributes.get("patternContentUnits");
                    }
                    // With objectBoundingBox content units, the content is scaled by the bounds
                    // width and height divided by 0.75.
                    if ("objectBoundingBox".equals(value2))
                    {
                        canvas.setTransform(new Matrix2(bounds.getWidth() / 0.75f, 0, 0, bounds.getHeight() / 0.75f, 0, 0));
                    }
                    // Text nodes are skipped, and every other child is converted through the shape
                    // converter into the pattern canvas.
                    for (SvgElement child : element2.getChildren())
                    {
                        if (!"rawText".equals(child.tagName))
                        {
                            idResolver.getShapeConverter().convert(child, canvas, viewport.getViewport(), false, true);
                        }
                    }
                    PatternBrush brush = new PatternBrush(canvas);
                    String xValue = null;
                    if(element2.attributes.containsKey("")){
                        xValue = element2.attributes.get("");
                    }
                    // Missing x or y counts as 0. The tile transform starts as a translation by
                    // (-x, -y), and patternTransform is then multiplied in.
                    float x = StringHelper.isNullOrEmpty(xValue) ? 0 : valueParser.parse(xValue, "", element2);
                    String yValue = null;
                    if(element2.attributes.containsKey("")){
                        yValue = element2.attributes.get("");
                    }
                    float y = StringHelper.isNullOrEmpty(yValue) ? 0 : valueParser.parse(yValue, "", element2);
                    Matrix2 transform = new Matrix2(1, 0, 0, 1, -x, -y);
                    if (element2.attributes.containsKey("patternTransform"))
                    {
                        transform.multiply(MatrixFormatter.toMatrix2D(transformParser.parse(element2.attributes.get("patternTransform"), viewport.getViewport())));
                    }
                    brush.setTransform(transform);
                    value2 = null;
                    if(element2.attributes.containsKey("patternUnits")){
                        value2  = element2.attributes.get("patternUnits");
                    }
                    String aux1 = StringHelper.empty;
                    String aux2 = StringHelper.empty;
                    if(element2.attributes.containsKey("width")){
                        aux1 = element2.attributes.get("width");
                    }
                    if(element2.attributes.containsKey("height")){
                        aux2 = element2.attributes.get("height");
                    }
                    // Width and height are parsed relative to the bounds size. A missing attribute
                    // is parsed from an empty string.
                    float width = valueParser.parse(aux1, "width", element2, bounds.getSize().getViewport());
                    float height = valueParser.parse(aux2, "height", element2, bounds.getSize().getViewport());
                    // && binds tighter than ||, so the first branch is taken for userSpaceOnUse,
                    // or when both width and height pass the "%" test.
                    if ("userSpaceOnUse".equals(value2) || StringHelper.startsWith(aux1, "%") && StringHelper.startsWith(aux2,"%"))
                    {
                        brush.setBounds(new RectangleF(0, 0, width, height));
                    }
                    else
                    {
                        // Otherwise the sizes scale the bounds. For example, bounds width 200 with
                        // width 0.5 gives 200 × 0.5 / 0.75 ≈ 133.3.
                        brush.setBounds(new RectangleF(0, 0, bounds.getWidth() * width / 0.75f, bounds.getHeight() * height / 0.75f));
                    }
                    // положение
                    if (!"userSpaceOnUse".equals(value2))
                    {
                        // Outside user space, a missing x or y is replaced by a shift to the
                        // bounds origin, which lines the tiles up with the shape.
                        if (StringHelper.isNullOrEmpty(xValue))
                        {
                            brush.getMatrix().translate(bounds.getX(), 0);
                        }

                        if (StringHelper.isNullOrEmpty(yValue))
                        {
                            brush.getMatrix().translate(0, bounds.getY());
                        }
                    }

                    node.setFill(brush);
                }
            }
        } else
        {
            // A plain colour value becomes a solid Brush. An unparseable colour yields whatever
            // parseColor returns.
            node.setFill(new Brush(ColorConverter.toDrColor(parseColor(value).copy())));
        }
    }
    
    static MetafileData rasterize(boolean hasOffset, PathNode node, TextStroke ts, float scale)
    {
        // The visitor gathers the node's geometry into one path, and its bounds set both the image
        // size and the placement.
        BoundsCalculator calc = new BoundsCalculator();
        node.accept(calc);
        RectangleF bounds = calc.getPath().getBounds().copy();
        // The size is rounded up to whole pixels, so a width of 10.2 gives an 11-pixel bitmap.
        BitmapImage bitmap = new BitmapImage(ValueConverter.toIntClamped(MathHelper.ceiling((double) bounds.getWidth()),14), ValueConverter.toIntClamped(MathHelper.ceiling((double) bounds.getHeight()),14));
        try
        {
            GraphicsContext graphics = GraphicsContext.create(bitmap);
            try
            {
                MemoryStream2 stream = new MemoryStream2();
                try
                {
                    // Moves the path, in place, so its top-left corner sits at the bitmap origin.
                    // When hasOffset is set, the TextStroke is moved the same way so it stays
                    // aligned.
                    Matrix matrix = new Matrix(1, 0, 0, 1, -bounds.getX(),-bounds.getY());
                    calc.getPath().transform(matrix);
                    if (hasOffset) ts.transform(matrix, 1);
                    
                    // The whole bitmap is first filled with the first colour of the stroke's
                    // brush, so pixels outside the shape take that colour.
                    graphics.fillWithColorSource(new ColorSource(ts.getBrush().getColors()[0].copy()), 0, 0, bitmap.getWidth13(), bitmap.getHeight13());
                    graphics.drawShape(ts, calc.getPath());
                    // Encodes the image as PNG. Mode 4 and the given scale are recorded in the
                    // MetafileData along with the bytes.
                    bitmap.save(stream, ImageFormat2.getPng());
                    byte[] buffer = stream.toArray();
                    MetafileData data = new MetafileData(buffer);
                    data.setMode(4);
                    data.setScale(scale);
                    // This translation undoes the shift above, so the image is placed back at the
                    // original bounds origin.
                    data.setTransform(new Matrix2(1, 0, 0, 1, bounds.getX(), bounds.getY()));
                    return data;
                } finally {
                    stream.dispose();
                }
            } finally {
                graphics.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    TextStroke createCircle(float x, float y, float radius, float w, float h, float scale, ColorStop[] arrayStopes, Float[]arrayPositions)
    {
        // A zero or negative radius returns null, and callers must handle that result.
        if (radius <= 0f) return null;
        GraphicsPath path = new GraphicsPath();
        // The circle is added as an ellipse in its bounding square, whose corner is the centre
        // minus the radius on each axis.
        path.addEllipse(x - radius, y - radius, radius * 2, radius * 2);
        TextStroke ts = new TextStroke(path);
        // (w, h) is stored as the stroke's translation, and the gradient is built from the stops
        // and their positions.
        ts.setTranslation(new PointF(w, h));
        ts.setBrush(buildGradientStops( scale, arrayStopes, arrayPositions));
        return ts;
    }
    
    private GradientStops buildGradientStops(float scale, ColorStop[] s, Float[] arrayPos)
    {
        // Requires at least one stop and a position for each stop, because arrayPos[0] and
        // arrayPos[s.length-1] are read. Extra slots are added so the positions cover 0 to 1.
        GradientStops brush = new GradientStops();
        int size = s.length;
        boolean hasFrom = false;
        boolean hasTo = false;
        // A first position above 0 adds a leading entry at 0 with the first colour, and a last
        // position below 1 adds a trailing entry at 1 with the last colour.
        if (arrayPos[0] > 0) { hasFrom = true; size++; }
        if (arrayPos[s.length-1] < 1) { hasTo = true; size++; }
        brush.setPositions(new float[size]);
        brush.setColors(new Color2[size]);
        int j = 0;
        float z = 0f;
        float pos = 0f;
        Color2 c = Color2.transparent().copy();
        // i may move ahead by one or two steps inside the loop while j moves by exactly one per
        // pass. For example, positions [0.2, 0.8] give size 4 and the result [0, 0.2, 0.8, 1].
        for (int i = 0; i < size; i++)
        {
            z = scale * s[j].offset;
            pos = arrayPos[j];
            // Each colour's alpha is scale × the stop's offset × 255, so scale 1 with offset 0.5
            // gives 127.5 before clamping.
            Color2.fromArgb(ValueConverter.toIntClamped(z * 255,13), s[j++].color.copy()).copyTo(c);
            if (hasFrom && i == 0)
            {
                brush.getPositions()[i] = 0f;
                brush.getColors()[i++] = c.copy();
            }
            brush.getPositions()[i] = pos;
            brush.getColors()[i] = c.copy();
            if (hasTo && (i == size - 2))
            {
                brush.getPositions()[i + 1] = 1f;
                brush.getColors()[++i] = c.copy();
            }
        }
        // The final position is forced to 1 even when no entry was added, so [0, 1.2] becomes [0,
        // 1].
        if (brush.getPositions()[brush.getPositions().length-1] != 1f) brush.getPositions()[brush.getPositions().length-1] = 1f;
        return brush;
    }

    private static void normalizePercents(String[] components)
    {
        for (int i = 0; i < components.length; i++) {
            if (components[i].endsWith("%")) {
                // A percentage becomes an integer from 0 to 255: "50%" gives 255 × 50 / 100 =
                // 127.5, truncated to 127. A non-integer percentage throws NumberFormatException,
                // which parseColor's handler catches.
                components[i] = Integer.toString((int)(255f * Integer.valueOf(StringHelper.trimEnd(components[i], new char[] {'%'})).intValue() / 100f));
            }
        }
    }
    
    public static float parseLength(String value)
    {
        // The percent branch strips trailing '%' and divides by 100. Otherwise the value is read
        // as a plain number using the invariant culture, so "0.3" gives 0.3 in any locale.
        return StringHelper.isEqualIgnoreCase(value, "%") ? ((float)ObjectConverter.parseNumber(StringHelper.trimEnd(value, new char[] {'%'}), CultureInfo.invariant())) / 100f : (float)ObjectConverter.parseNumber(value, CultureInfo.invariant());
    }
}
