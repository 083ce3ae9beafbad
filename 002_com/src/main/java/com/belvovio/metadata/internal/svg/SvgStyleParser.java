/*
 * Turns SVG presentation data into drawing state on a GraphicsPath: stroke pens, solid fills,
 * linear and radial gradient brushes, pattern drawings and clip masks. applyElementAttributes is
 * the entry point; it feeds each declaration from the style attribute, then each raw attribute,
 * through applyProperty. applyProperty records stroke and opacity settings in a ShapeStyleState
 * and sends fill values to applyPaint. After that pass, applyElementAttributes turns the gathered
 * state into a pen, adds a default fill and scales fill alpha. All url(#id) references resolve
 * through the shared gradientDefs map, which the linear and radial branches also modify when they
 * merge stops from an xlink:href parent. Colors come from parseColor, which understands rgb(),
 * rgba(), #RRGGBB, #RGB and named colors.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.EmptyArrays;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.Brush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.Brush2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.Color;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.GradientStop;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.converters.MatrixConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.elements.SvgElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.FloatHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.NumberParser;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lists.FloatList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.SvgNodeRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.Operators;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.StringIndexMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.Drawing;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.EllipseGeometry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.PathBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.styling.ElementStyler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tables.HashEntry;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Parses style attributes, colors, and visual properties of SVG elements.
 * Handles shape styling including strokes, fills, and gradients.
 */
class SvgStyleParser {
    /**
     * Tag names that get a default fill in applyElementAttributes when no fill is given; any other
     * tag, line and polyline included, is left without one.
     */
    final private List<String> shapeElementNames = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
    /**
     * Id-keyed map of definition elements. Fill url(#id) lookups, mask ids and the xlink:href of
     * use elements all resolve through it, so it holds patterns and clip content as well as
     * gradients. Nothing in this class adds entries. The href branches of applyPaint insert the
     * parent's stops into the stored child element, so entries change as they are used.
     */
    final private ItemMap<String, SvgElement> gradientDefs = new ItemMap<String, SvgElement>();
    
    /**
     * Gets the collection of gradient definitions.
     */
    public ItemMap<String, SvgElement> getGradientDefs(){ return gradientDefs;}
        
    /**
     * Maps a substring of a lower-cased color name to its replacement; normalizeColorName applies
     * every entry before ArgbColor.parse sees the name.
     */
    final private ItemMap<String, String> colorAliases = new ItemMap<String, String>();
    private final LengthResolver lengthResolver;
    private final SvgTransformParser transformParser;
    private final SvgElementRenderer elementConverter;

    /**
     * elementConverter is used later to build clip paths and to render pattern children. The alias
     * map is filled here, so color names are normalized from the first parse onward.
     */
    SvgStyleParser(SvgElementRenderer elementConverter, LengthResolver lengthResolver, SvgTransformParser transformParser)
    {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.elementConverter = elementConverter;

        initColorAliases();
    }

    /**
     * Applies all attributes and styles from an SVG element to a graphics path.
     * 
     * @param path The graphics path to apply styles to
     * @param element The SVG element containing style information
     * @param transform The current transformation matrix
     * @param renderer The SVG node renderer
     */
    void applyElementAttributes(GraphicsPath path, SvgElement element, PointF transform, SvgNodeRenderer renderer) {
        // Runs in a fixed order: style declarations, then raw attributes, then the pen, the
        // default fill, opacity and ElementStyler. Any RuntimeException thrown along the way is
        // dropped without logging, so the path can be left partly styled. Errors inside single
        // properties are logged by applyProperty and do not stop the pass.
        try {
            ShapeStyleState style = new ShapeStyleState();

            // Apply style and presentation attributes
            Hashtable2 attribs = element.getAttributes();

            path.setRenderMode(element.getState().getRenderMode());
            // Each element starts at fill mode 1, the same value fill-rule winding sets, so that
            // rule applies unless a fill-rule property changes it.
            path.setFillMode(1);
            boolean styleFill = false;

            if (attribs.containsKey("style"))
            {
                // Declarations are split on semicolons and on CR, LF and tab. Each piece is then
                // split on ':' into a name and a value.
                String[] startTag = StringHelper.splitByAny(attribs.getItem("style").toString(), new String[] { ";", "\r", "\n", "\t" }, 1);
                for (String tag : startTag)
                {
                    //Formatter:OFF
                    String[] pair = StringHelper.split(tag, ':');
                    // This test runs before the colon check, so a bare "fill" token with no value
                    // still counts as a style fill and blocks the default fill below.
                    styleFill |= "fill".equals(StringHelper.trim(pair[0]));
                    // A declaration without a colon is skipped.
                    if (pair.length < 2) {
                        continue;
                    }
                    applyProperty(StringHelper.trim(pair[0]), StringHelper.trim(pair[1]), path, element, transform, style, renderer);
                    //Formatter:ON
                }
            }

            // Every attribute goes through applyProperty, "style" included, which matches no
            // keyword and only triggers the scale check. Because this pass runs second, a property
            // set both in style and as an attribute keeps the attribute's value in
            // ShapeStyleState. A fill attribute also replaces any brush from a style fill, unless
            // its value is "none".
            Iterator iterator = attribs.iterateEntries();
            try {
                while (iterator.hasNext())
                {
                    HashEntry entry = (HashEntry) iterator.next();
                    applyProperty(StringHelper.trim(entry.getKey().toString()), StringHelper.trim(entry.getValue().toString()), path, element, transform, style, renderer);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; the finally block
                // does this even if applyProperty throws.
                if (Operators.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Apply stroke based on computed style
            if (style.hasStroke && !FloatHelper.nearlyEqual(style.strokeWidth, 0) && !FloatHelper.nearlyEqual(style.strokeWidth, -1))
            {
                // Strokes with a width near 0 or near -1 are skipped altogether. When
                // strokeOpacity is 0 or less the pen keeps Color.DEFAULT_STROKE rather than the
                // parsed stroke color.
                Color color = Color.DEFAULT_STROKE;
                // An opacity below 1 scales only the alpha of the stroke color; for example, alpha
                // 255 with stroke-opacity 0.5 gives about 127. An opacity of 1 or more uses the
                // parsed color unchanged. The general opacity property does not reach the pen.
                if (style.strokeOpacity > 0)
                {
                    if (style.strokeOpacity < 1)
                    {
                        color = new Color(Operators.doubleToInt(style.strokeColor.getAlpha() * style.strokeOpacity), style.strokeColor.getRed(), style.strokeColor.getGreen(), style.strokeColor.getBlue());
                    }
                    else
                    {
                        color = style.strokeColor;
                    }
                }
                // Pen width is the stroke width times the absolute value of the scale that
                // applyProperty found in a scale() transform; for example, width 2 under scale(3)
                // gives a pen 6 wide.
                Brush2 brush = new Brush2(color, style.strokeWidth * MathHelper.absolute(style.scale));
                // A dash array with one value is ignored. Longer arrays are divided in place by
                // the stroke width, so the pattern is in units of pen width; for example, width 2
                // and "4 2" become 2 and 1.
                if (style.dashArray.length > 1)
                {
                    for (int i = 0; i < style.dashArray.length; i++)
                        style.dashArray[i] = style.dashArray[i] / style.strokeWidth;

                    brush.setDashPattern(style.dashArray);
                }
                // -1 means no dashoffset was given. A set offset is also divided by the stroke
                // width, to match the dash pattern units.
                if (style.dashOffset != -1)
                {
                    brush.setDashOffset(style.dashOffset / style.strokeWidth);
                }

                if (style.lineCap != -1)
                {
                    // toLineCap yields 0, 1 or 2. Only 2, which is square, gets dash cap 2; butt
                    // and round both give dash cap 0. The start and end caps take the line cap
                    // value unchanged.
                    switch (style.lineCap)
                    {
                        case 2:
                            brush.setDashCap(2);
                            break;

                        case 3:
                            brush.setDashCap(3);
                            break;

                        default:
                            brush.setDashCap(0);
                            break;
                    }

                    brush.setStartCap(style.lineCap);
                    brush.setEndCap(style.lineCap);
                }

                if (style.lineJoin != -1)
                {
                    // toLineJoin yields 0 for miter, 1 for round and 2 for bevel. The brush
                    // receives 0, 2 and 1, so round and bevel swap codes here.
                    switch (style.lineJoin)
                    {
                        case 0:
                            brush.setLineJoin(0);
                            break;

                        case 1:
                            brush.setLineJoin(2);
                            break;

                        case 2:
                            brush.setLineJoin(1);
                            break;
                        default:
                            break;
                    }
                }

                path.setPen(brush);
            }

            // The brush is read again after the default fill below, so both a fill property and
            // the default fill get their alpha scaled by the opacities further down.
            Brush brush = path.getBrush();

            // Set default fill for shapes without a fill attribute or fill style declaration that are closed or have no dash pattern
            if (!attribs.containsKey("fill") && !styleFill && shapeElementNames.contains(element.getTagName()) && brush == null)
            {
                // The default fill is added only when the pen has no dash pattern, or when the
                // path is closed. An open dashed shape stays unfilled. brush is read again so the
                // opacity step below sees the new fill.
                Brush2 pathPen = path.getPen();
                if (pathPen == null || !(pathPen.getDashPattern() != null && pathPen.getDashPattern().length > 0) || path.isClosed()) {
                    path.setBrush(new ImageBrush(Color.DEFAULT_FILL));
                    brush = path.getBrush();
                }
            }

            // Either opacity at exactly zero removes the fill brush, whatever kind it is.
            if (style.fillOpacity == 0 || style.opacity == 0)
            {
                path.setBrush(null);
            }
            else
            {
                if (brush instanceof ImageBrush)
                {
                    ImageBrush ibrush = (ImageBrush) brush;
                    Color c = ibrush.getColor();
                    // Only solid ImageBrush fills get their alpha scaled, by both opacities
                    // together; for example, alpha 255 with fill-opacity 0.5 and opacity 0.5 gives
                    // (int) 63.75 = 63. Gradient and path brushes are left as they are.
                    ibrush.setColor(new Color((int) (c.getAlpha() * style.fillOpacity * style.opacity), c.getRed(),
                                    c.getGreen(), c.getBlue()));
                }
            }

            // ElementStyler runs last, after the pen and brush are final.
            ElementStyler.applyStyles(path, element);
        } catch (RuntimeException ex) {
            // styling errors are ignored
        }
    }

    /**
     * Applies a single property name/value pair to an SVG element.
     * 
     * @param propertyName The property name
     * @param propertyValue The property value
     * @param path The graphics path to apply the property to
     * @param element The SVG element
     * @param transform The transformation matrix
     * @param style The shape style state
     * @param renderer The SVG node renderer
     */
    void applyProperty(String propertyName, String propertyValue, GraphicsPath path, SvgElement element, PointF transform, ShapeStyleState style, SvgNodeRenderer renderer) {
        // Matches the property name against keywordTable and updates either the path or the
        // ShapeStyleState. It then re-reads the element's transform attribute on every call, so
        // style.scale is recomputed once per property. Any RuntimeException is logged and the
        // property is skipped.
        try {
            // Unknown property names fall to default and change only the scale.
            switch (keywordTable.indexOf(propertyName)) {
                // The case numbers are positions in keywordTable, so adding or reordering keywords
                // there changes which branch each name reaches.
                case 0: //fill
                    // "none" leaves the current brush in place instead of clearing it; any other
                    // value, url references included, goes to applyPaint.
                    if (!"none".equals(propertyValue)) {
                        applyPaint(path, element, propertyValue, transform, renderer);
                    }
                    break;

                case 1:  //fill-opacity
                    style.fillOpacity = ObjectConverter.toSingle(propertyValue, CultureInfo2.getInvariant());
                    break;

                case 2: //fill-rule
                    // The mode is reset to 1 first, so an unknown fill-rule value ends as 1, the
                    // same as winding.
                    path.setFillMode(1);
                    if ("winding".equals(propertyValue)) {
                        path.setFillMode(1);
                    } else if ("evenodd".equals(propertyValue)) {
                        path.setFillMode(0);
                    }

                    break;

                case 3: //opacity
                    style.opacity = ObjectConverter.toSingle(propertyValue, CultureInfo2.getInvariant());
                    break;

                case 4: //stroke
                    // An empty value counts the same as "none". A non-empty value turns the stroke
                    // on and parses its color with parseColor, so an unparsable color gives
                    // parseColor's preset.
                    if ("none".equals(propertyValue) || "".equals(propertyValue))
                    {
                        style.hasStroke = false;
                    }
                    else
                    {
                        style.hasStroke = true;
                        style.strokeColor = ColorConverter.toColor(parseColor(propertyValue));
                    }
                    break;

                case 5: //stroke-dasharray
                    // A list of one value is stored but is ignored when the pen is built, since a
                    // pattern needs more than one value.
                    style.dashArray = parseFloatArray(propertyValue);
                    break;

                case 6: //stroke-dashoffset
                    // The offset is resolved with an empty axis name and stored as a float, to be
                    // divided by the stroke width later.
                    style.dashOffset = (float) MathHelper.toDouble(lengthResolver.resolveLength(propertyValue, StringHelper.empty, element));
                    break;

                case 7: //stroke-linecap
                    style.lineCap = toLineCap(propertyValue);
                    break;

                case 8: //stroke-linejoin
                    style.lineJoin = toLineJoin(propertyValue);
                    break;

                case 9: //stroke-opacity
                    // Stroke opacity goes through the length resolver rather than a plain number
                    // parse, unlike fill-opacity and opacity.
                    style.strokeOpacity = lengthResolver.resolveLength(propertyValue, StringHelper.empty, element);
                    break;

                case 10: //stroke-width
                    // The width is resolved against the combined "xy" axis, as the radius is in
                    // the radial gradient code.
                    style.strokeWidth = lengthResolver.resolveLength(propertyValue, "xy", element);
                    break;

                case 11: //mask
                    if (!"none".equals(propertyValue)) {
                        // The mask id is looked up in gradientDefs; an unknown id adds nothing.
                        // The path receives whatever buildClipPath returns, which can be null when
                        // the mask has no path or use child.
                        String maskId = SvgElementRenderer.extractUrlId(propertyValue);
                        if (gradientDefs.containsKey(maskId)) {
                            path.accept(buildClipPath(gradientDefs.get_Item(maskId)));
                        }
                    }
                    break;

                default:
                    break;
            } //switch

            // handle scale
            Hashtable2 atts = element.getAttributes();

            // Scale is only worked out when the transform text contains "scale". The whole list is
            // parsed again on each call, and non-scale entries are skipped.
            if (atts.containsKey("transform") && StringHelper.contains(atts.getItem("transform").toString(), "scale")) {
                // handle transformations
                IndexedNameMap t = transformParser.parseTransformList(atts.getItem("transform").toString(), transform);

                float zoom = 1;
                // The list is walked from the end. For each scale entry the smaller of its two
                // factors is taken, and the factors multiply together; for example, scale(2,3) and
                // scale(4,5) give 2 × 4 = 8. With no scale entry, zoom stays 1.
                for (int i = t.size() - 1; i >= 0; i--) {
                    TransformOperation sample = (TransformOperation) (t.get(i));
                    String transf = sample.name;
                    float[] args = sample.values;

                    switch (keywordTable.indexOf(transf)) {
                        case 12: // scale
                            float currZoom = args[0];
                            if (args[1] < currZoom) {
                                currZoom = args[1];
                            }
                            // Assigning when zoom is still 1 gives the same result as multiplying,
                            // since 1 × f = f.
                            if (zoom == 1) {
                                zoom = currZoom;
                            } else {
                                zoom *= currZoom;
                            }
                            break;
                        default:
                            // not scaling
                            break;
                    }
                }

                style.scale = zoom;
            }
        } catch (RuntimeException ex) {
            // Errors are logged and the rest of the attribute pass continues.
            Log.logError(ex);
        }
    }

    /**
     * List of keywords used in SVG style processing.
     */
    private static final StringIndexMap keywordTable = new StringIndexMap(
            // style
            "fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset",
            "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "mask",
            // others
            "scale",
            // stroke-linecap
            "butt", "round", "square",
            // stroke-linejoin
            "miter", "bevel");

    /**
     * Converts an SVG line cap style to a Portable line cap style.
     * 
     * @param keyword The SVG line cap keyword
     * @return The corresponding portable line cap style
     */
    static int toLineCap(String keyword) {
        // Returns 0 for butt, 1 for round and 2 for square. Any other or unknown keyword also
        // returns 0, so it draws like butt.
        switch (keywordTable.indexOf(keyword)) {
            case 13: //butt
                return 0;
            case 14: //round
                return 1;
            case 15: //square
                return 2;

            default:
                break;
        }

        return 0;
    }

    /**
     * Converts an SVG line join style to a portable line join style.
     * 
     * @param keyword The SVG line join keyword
     * @return The corresponding portable line join style
     */
    static int toLineJoin(String keyword) {
        // round shares table index 14 with the line-cap list. Unknown keywords return 0, the same
        // as miter.
        switch (keywordTable.indexOf(keyword)) {
            case 16: //miter
                return 0;
            case 14: //round
                return 1;
            case 17: //bevel
                return 2;

            default:
                break;
        }

        return 0;
    }

    /**
     * Parses one rgb() or rgba() channel. A value with "%" is scaled to 0–255 and clamped; for
     * example, "50%" gives round(127.5) = 128, "150%" gives 255 and "-5%" gives 0. Without "%" the
     * text is converted as an integer as is, with no clamping.
     */
    private static int parseAlpha(String s) {
        if (s.contains("%")) {
            float percent = Float.parseFloat(s.substring(0, s.indexOf('%')));
            if (percent <= 0) {
                return 0;
            } else if (percent >= 100) {
                return 255;
            }
            return Math.round(255 * percent / 100);
        } else {
            return ObjectConverter.toInt32(s);
        }
    }

    /**
     * Parses a color string in various formats (hex, rgb, rgba, named colors).
     * 
     * @param colorString The color specification string
     * @return The parsed ARGB color
     */
    ArgbColor parseColor(String colorString) {
        // The preset is returned for "none" in any letter case, and also when parsing throws,
        // because each branch assigns color only after every part has parsed.
        ArgbColor color = ArgbColor.getPresetA();
        if ("none".equals(StringHelper.toLower(colorString))) {
            return color;
        }

        try {
            // Everything after "rgb(" is taken, every ")" is removed, and the rest is split on
            // commas. Alpha is fixed at 255, and each channel goes through parseAlpha; fewer than
            // three parts throws and leaves the preset.
            if (StringHelper.startsWith(StringHelper.toLower(colorString), "rgb(")) {
                // RGB function
                colorString = colorString.substring(4);
                if (StringHelper.endsWith(StringHelper.toLower(colorString), ")")) {
                    colorString = StringHelper.replaceValue(colorString, ")", StringHelper.empty);
                }
                String[] colorComps = StringHelper.splitByAny(colorString, new String[]{","}, 1);
                color = ArgbColor.fromArgb(255,
                        parseAlpha(colorComps[0]),
                        parseAlpha(colorComps[1]),
                        parseAlpha(colorComps[2]));
            } else if (colorString.toLowerCase().startsWith("rgba(")) {
                // RGBA function
                colorString = colorString.substring(5);
                if (colorString.toLowerCase().endsWith(")")) {
                    colorString = colorString.replace(")", StringHelper.empty);
                }
                String[] colorComps = StringHelper.splitByAny(colorString, new String[]{","}, 1);
                // The fourth rgba part is a 0–1 alpha, multiplied by 255 and truncated; for
                // example, 0.5 gives 127. The first three parts are parsed like rgb() channels.
                float r = Float.parseFloat(colorComps[3]);

                color = ArgbColor.fromArgb((int) (r * 255),
                        parseAlpha(colorComps[0]),
                        parseAlpha(colorComps[1]),
                        parseAlpha(colorComps[2]));
            } else if (StringHelper.startsWith(colorString, "#") && colorString.length() == 7) {
                // Hex color
                int[] colorComps = new int[3];
                for (int i = 0; i < colorComps.length; i++) {
                    // Six-digit form: the two-character slices at positions 1, 3 and 5 become red,
                    // green and blue, with alpha set to 255.
                    colorComps[i] = NumberParser.parseInt(StringHelper.substring(colorString, i * 2 + 1, 2), 0x200);
                }
                color = ArgbColor.fromArgb(255, colorComps[0], colorComps[1], colorComps[2]);
            } else if (StringHelper.startsWith(colorString, "#") && colorString.length() == 4) {
                // Hex color
                int[] colorComps = new int[3];
                for (int i = 0; i < colorComps.length; i++) {
                    // Extend hex colors to 6 chars, that is, from "#RGB" to "#RRGGBB"
                    colorComps[i] = NumberParser.parseInt(StringHelper.substring(colorString, i + 1, 1), 0x200);
                }
                // Three-digit form: each single digit is multiplied by 0x11 to repeat it; for
                // example, digit value 10 becomes 170, the same as the doubled pair.
                color = ArgbColor.fromArgb(255, colorComps[0] * 0x11, colorComps[1] * 0x11, colorComps[2] * 0x11);
            } else {
                // Named color
                color = ArgbColor.parse(normalizeColorName(colorString));
            }
        } catch (RuntimeException ex) {
            // Any other text is treated as a color name, lower-cased and alias-mapped before
            // parsing. A failure in any branch is logged, not thrown.
            Log.logError(ex);
        }

        return color;
    }

    /**
     * Parses a string containing multiple float values separated by spaces or commas.
     * 
     * @param input The input string containing float values
     * @return An array of parsed float values
     */
    float[] parseFloatArray(String input) {
        // Splits on spaces and commas. The literal text "null" as the only part gives an empty
        // array.
        String[] strParts = StringHelper.splitByAny(input, new String[]{" ", ","}, 1);
        if (strParts.length == 1 && "null".equals(strParts[0])) {
            return EmptyArrays.EMPTY_FLOATS;
        }

        float[] fltParts = new float[strParts.length];
        CultureInfo2 culture = CultureInfo2.getInvariant();

        // Each part goes through the length resolver with no axis and no element, then is
        // converted to a float with the invariant culture, so values with units or percentages are
        // resolved rather than rejected.
        for (int i = 0; i < strParts.length; i++) {
            // Convert percent, etc.
            fltParts[i] = ObjectConverter.toSingle(Float.valueOf(lengthResolver.resolveLength(strParts[i], StringHelper.empty, null)), culture);
        }
        return fltParts;
    }

    /**
     * Applies paint (fill/stroke) to a graphics path from an SVG attribute value.
     * 
     * @param path The graphics path to apply paint to
     * @param element The SVG element
     * @param value The paint attribute value
     * @param transform The current transformation matrix
     * @param renderer The SVG node renderer
     */
    void applyPaint(GraphicsPath path, SvgElement element, String value, PointF transform, SvgNodeRenderer renderer) {
        // A url(#id) value selects a definition from gradientDefs. An id that is not there leaves
        // the path's brush unchanged. Any other value becomes a solid ImageBrush in the last
        // branch.
        if (SvgElementRenderer.isUrlReference(value)) {
            String id = SvgElementRenderer.extractUrlId(value);

            // Have the specific gradient?
            if (gradientDefs.containsKey(id)) {

                SvgElement gradient = gradientDefs.get_Item(id);
                CultureInfo2 invC = CultureInfo2.getInvariant();
                Hashtable2 att = gradient.getAttributes();

                // ------------------------------------------------
                // Linear gradient
                if ("linearGradient".equals(gradient.tagName)) {
                    // can be referencing
                    if (att.containsKey("xlink:href")) {
                        String origId = SvgElementRenderer.extractUrlId(att.getItem("xlink:href").toString());
                        if (gradientDefs.containsKey(origId)) {
                            SvgElement originGradient = gradientDefs.get_Item(origId);
                            // The parent's children are copied to the front of this gradient's
                            // children. This is skipped when the first child is already the
                            // parent's first child, which stops the copy being repeated on later
                            // uses of the same definition.
                            boolean merged = originGradient.children.size() > 0 && gradient.children.size() > 0 && gradient.children.get(0) == originGradient.children.get(0);
                            for (int idx = 0; !merged && idx < originGradient.children.size(); idx++) {
                                gradient.children.insert(idx, originGradient.children.get(idx));
                            }
                        }
                    }

                    // find stops
                    ObjectList stops = new ObjectList<>();

                    // Each stop child yields one GradientStop. Its color defaults to black, its
                    // alpha is scaled by stop-opacity, and a "%" offset is divided by 100; for
                    // example, "25%" gives 0.25. Children that are not stops are skipped.
                    int num = gradient.children.size();
                    for (int i = 0; i < num; i++) {
                        SvgElement elem = gradient.children.get(i);
                        if ("stop".equals(elem.tagName)) {
                            Hashtable2 stopAtt = elem.getAttributes();
                            Color stopColor = Color.fromArgbColor(parseColor(stopAtt.containsKey("stop-color") ? stopAtt.getItem("stop-color").toString() : "black"));
                            // locate opacity
                            if (stopAtt.containsKey("stop-opacity")) {
                                // merge color and opacity
                                stopColor = new Color(Operators.doubleToShort(stopColor.getAlpha() * ObjectConverter.toSingle(stopAtt.getItem("stop-opacity").toString(), invC)),
                                        stopColor.getRed(),
                                        stopColor.getGreen(),
                                        stopColor.getBlue());
                            }

                            // locate offset
                            float offset = 0;
                            if (StringHelper.contains(stopAtt.getItem("offset").toString(), "%")) {
                                offset = Float.parseFloat(StringHelper.replaceValue(stopAtt.getItem("offset").toString(), "%", StringHelper.empty)) / 100.0f;
                            } else {
                                offset = Float.parseFloat(stopAtt.getItem("offset").toString());
                            }
                            stops.addItem(new GradientStop(stopColor, offset));
                        }
                    }

                    if (stops.size() > 0) {
                        // The first stop is forced to offset 0, and when there is more than one
                        // stop the last is forced to 1. For example, offsets 0.2, 0.5 and 0.9
                        // become 0, 0.5 and 1. With no stops, no brush is set.
                        if (((GradientStop) (stops.get_Item(0))).getOffset() != 0) {
                            ((GradientStop) ((stops.get_Item(0)))).setOffset(0.0f);
                        }
                        int count = stops.size();
                        if (count > 1 && ((GradientStop) (stops.get_Item(count - 1))).getOffset() != 1) {
                            ((GradientStop) ((stops.get_Item(count - 1)))).setOffset(1.0f);
                        }

                        // get bounds
                        RectangleF bound = SvgElementRenderer.getBounds(path);
                        // Start and end come from x1, y1, x2 and y2 only when all four are
                        // present; if any is missing, the gradient runs across the path bounds.
                        PointF2 start = null;
                        PointF2 end = null;
                        // If x1 && y1 && x2 && y2 are specified
                        if (att.containsKey("x1") && att.containsKey("x2") && att.containsKey("y1") && att.containsKey("y2")) {
                            //Formatter:OFF
                            float x1 = lengthResolver.resolveLength(att.getItem("x1").toString(), "x1", gradient);
                            float y1 = lengthResolver.resolveLength(att.getItem("y1").toString(), "y1", gradient);
                            float x2 = lengthResolver.resolveLength(att.getItem("x2").toString(), "x2", gradient);
                            float y2 = lengthResolver.resolveLength(att.getItem("y2").toString(), "y2", gradient);
                            start = new PointF2(x1, y1);
                            end = new PointF2(x2, y2);
                            //Formatter:ON
                        } else {
                            // otherwise assume horizontal orientation
                            start = new PointF2(bound.getLeft(), 0);
                            // The fallback runs from the left edge to the right edge of the
                            // bounds, both at y 0.
                            end = new PointF2(bound.getRight(), 0);
                        }

                        // create gradient
                        RectangleF rc = bound.copy();
                        // A flat width or height is padded by 0.01, so the brush never gets a
                        // zero-size rectangle.
                        if (FloatHelper.nearlyEqual(rc.getHeight(), 0)) {
                            rc.setHeight(rc.getHeight() + 0.01f);
                        }
                        if (FloatHelper.nearlyEqual(rc.getWidth(), 0)) {
                            rc.setWidth(rc.getWidth() + 0.01f);
                        }

                        // The constructor receives the first and last stop colors, and setStops
                        // then installs the full list. Wrap mode is fixed at 1.
                        LinearGradientBrush brush = new LinearGradientBrush(start, end,
                                ((GradientStop) (stops.get_Item(0))).getColor(),
                                ((GradientStop) (stops.get_Item(stops.size() - 1))).getColor());
                        brush.setBounds(rc);
                        brush.setStops((GradientStop[]) stops.toArray(new GradientStop[0]));
                        brush.setWrapMode(1);

                        if (att.containsKey("gradientTransform")) {
                            // gradientTransform is parsed against the current transform point and
                            // turned into the brush matrix.
                            brush.setTransform(MatrixConverter.toMatrix(transformParser.parseTransform(att.getItem("gradientTransform").toString(), transform)));
                        }

                        path.setBrush(brush);
                    }
                }

                // ------------------------------------------------
                // Radial gradient
                if ("radialGradient".equals(gradient.tagName)) {
                    if (att.containsKey("xlink:href")) {
                        String origId = SvgElementRenderer.extractUrlId(att.getItem("xlink:href").toString());
                        if (gradientDefs.containsKey(origId)) {
                            SvgElement originGradient = gradientDefs.get_Item(origId);
                            int num2 = originGradient.children.size();
                            // Same one-time stop inheritance from the xlink:href parent as in the
                            // linear branch, again modifying the stored gradient element.
                            boolean merged = num2 > 0 && gradient.children.size() > 0 && gradient.children.get(0) == originGradient.children.get(0);
                            for (int i = 0; !merged && i < num2; i++) {
                                gradient.children.insert(i, originGradient.children.get(i));
                            }
                        }
                    }

                    float cx;
                    float cy;
                    float fx = 0;
                    float fy = 0;
                    float r;

                    // get bounds
                    RectangleF bound = SvgElementRenderer.getBounds(path);

                    //Formatter:OFF
                    // default values
                    // cx cy is 50%, r is 50% of bound
                    cx = bound.getX() + LengthResolver.percentOfBounds(bound, 50, false);
                    // Without attributes the center is the middle of the path bounds, and the
                    // radius is 50% of the bounds as measured by percentOfBounds with the false
                    // flag.
                    cy = bound.getY() + LengthResolver.percentOfBounds(bound, 50, true);
                    r = LengthResolver.percentOfBounds(bound, 50, false);
                    //Formatter:ON

                    if (att.containsKey("cx")) {
                        String attVal = att.getItem("cx").toString();
                        // cx and cy are resolved against the bounds size. A percentage value is
                        // then shifted by the bounds origin; for example, "50%" on bounds at x 10
                        // and width 100 gives 60. A plain number is used as given.
                        cx = lengthResolver.resolveLength(attVal, "x", element, bound.getSize());
                        if (attVal.endsWith("%")) {
                            cx += bound.getX();
                        }
                    }
                    if (att.containsKey("cy")) {
                        String attVal = att.getItem("cy").toString();
                        cy = lengthResolver.resolveLength(attVal, "y", element, bound.getSize());
                        if (attVal.endsWith("%")) {
                            cy += bound.getY();
                        }
                    }
                    if (att.containsKey("fx")) {
                        String attVal = att.getItem("fx").toString();
                        // fx and fy default to 0, not to the center, and are never shifted by the
                        // bounds origin, even for percentages.
                        fx = lengthResolver.resolveLength(attVal, "x", element, bound.getSize());
                    }
                    if (att.containsKey("fy")) {
                        String attVal = att.getItem("fy").toString();
                        fy = lengthResolver.resolveLength(attVal, "y", element, bound.getSize());
                    }
                    if (att.containsKey("r")) {
                        String attr = att.getItem("r").toString();
                        // r uses the combined "xy" axis against the bounds size, with no origin
                        // shift.
                        r = lengthResolver.resolveLength(attr, "xy", element, bound.getSize());
                    }

                    // find stops
                    ObjectList stops = new ObjectList<>();
                    // Offsets are kept in a separate list, in document order and matching stops by
                    // position, so they can be reversed apart from the stop records.
                    FloatList offsets = new FloatList(10);

                    int num3 = gradient.children.size();
                    for (int i = 0; i < num3; i++) {
                        SvgElement elem = gradient.children.get(i);

                        if ("stop".equals(elem.tagName)) {

                            GradientStopInfo currentStop = new GradientStopInfo();
                            Hashtable2 stopAtt = elem.getAttributes();

                            // locate offset
                            if (stopAtt.containsKey("offset")) {
                                // A "%" offset is divided by 100; a stop with no offset attribute
                                // gets 0.
                                String offsetStr = stopAtt.getItem("offset").toString();
                                if (StringHelper.contains(offsetStr, "%")) {
                                    offsets.append(ObjectConverter.toSingle(StringHelper.replaceValue(offsetStr, "%", StringHelper.empty), invC) / 100.0f);
                                } else {
                                    offsets.append(ObjectConverter.toSingle(offsetStr, invC));
                                }
                            } else {
                                offsets.append(0.0f);
                            }

                            // locate color
                            if (stopAtt.containsKey("stop-color")) {
                                // Color and opacity are written into the stop record only when
                                // present; otherwise the record keeps the defaults of
                                // GradientStopInfo.
                                ArgbColor color = parseColor(stopAtt.getItem("stop-color").toString());
                                color.copyTo(currentStop.color);
                            }

                            if (stopAtt.containsKey("stop-opacity")) {
                                currentStop.opacity = ObjectConverter.toSingle(stopAtt.getItem("stop-opacity").toString(), invC);
                            }
                            stops.addItem(currentStop);
                        }
                    } // for stops
                    // The stop list is reversed, and the offsets are reversed and mirrored to
                    // 1 - offset, so in createGradient the j-th reversed stop keeps its own offset.
                    stops.reverse();
                    float[] docOffsets = offsets.toArray();
                    float[] stopOffsets = new float[docOffsets.length];
                    for (int k = 0; k < docOffsets.length; k++) {
                        // For example, document offsets 0, 0.3 and 1 become 1-1, 1-0.3 and 1-0,
                        // that is 0, 0.7 and 1. These pair with the reversed stops, so the stop at
                        // 0.3 ends up at 0.7.
                        stopOffsets[k] = 1 - docOffsets[docOffsets.length - 1 - k];
                    }

                    GraphicsPath mask = null;
                    // A mask on the element being painted takes the place of the ellipse used as
                    // the gradient's area; an unknown mask id falls back to the ellipse.
                    if (element.getAttributes().containsKey("mask")) {
                        String maskId = SvgElementRenderer.extractUrlId(element.getAttributes().getItem("mask").toString());
                        if (gradientDefs.containsKey(maskId)) {
                            mask = buildClipPath(gradientDefs.get_Item(maskId));
                        }
                    }

                    Matrix matrix = null;
                    if (att.containsKey("gradientTransform")) {
                        float[] arr = transformParser.parseTransform(att.getItem("gradientTransform").toString(), transform).toArray();
                        // The parsed transform supplies six values, taken in order as the matrix
                        // elements.
                        matrix = new Matrix(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5]);
                    }

                    // create gradient
                    if (mask == null) {
                        PathBuilder pb = new PathBuilder();
                        // Without a mask the area is an ellipse around the center. Rect elements
                        // use radii equal to the full bounds width and height, and all other tags
                        // use a circle of radius r.
                        if (element.tagName.equals("rect")) {

                            pb.addGeometry(new EllipseGeometry(new RectangleF(cx - bound.getWidth(), cy - bound.getHeight(), bound.getWidth() * 2, bound.getHeight() * 2)));
                        } else {
                            EllipseGeometry e = new EllipseGeometry(new RectangleF(cx - r, cy - r, r * 2, r * 2));
                            pb.addGeometry(e);
                        }
                        pb.setClosed(true);
                        mask = new GraphicsPath();
                        mask.setSource(pb);
                    }
                    // createGradient reads offsets[0], so a radial gradient with no stops throws
                    // there; applyProperty logs the error and the brush is left unchanged.
                    PathBrush brush = createGradient(cx, cy, fx, fy, (GradientStopInfo[]) stops.toArray(new GradientStopInfo[0]), stopOffsets, mask, matrix);

                    path.setBrush(brush);
                } else if ("pattern".equals(gradient.tagName)) {
                    if (gradientDefs.containsKey(id)) // if defs contains id by key ID
                    {
                        Drawing gr = new Drawing();
                        float offsetX = gradient.getState().getOffsetX();
                        float offsetY = gradient.getState().getOffsetY();

                        // The drawing is translated by the offsets stored in the pattern element's
                        // state.
                        Matrix matrix = new Matrix(1, 0, 0, 1, offsetX, offsetY);
                        gr.setTransform(matrix);

                        // add children
                        PointF[] basePoint = new PointF[]{null};

                        Iterator iterator = gradient.children.iterator();
                        try {
                            while (iterator.hasNext()) {
                                IndexedNameMap.Node node = (IndexedNameMap.Node) iterator.next();
                                {
                                    // wrap the child in its own element
                                    SvgElement wrapper = new SvgElement();
                                    // render entity
                                    ((IndexedNameMap) wrapper.getChildren()).insert(0, node.getElement());
                                    // Each child is wrapped in a new element and rendered
                                    // separately, starting from the caller's transform point.
                                    basePoint[0] = transform; // transform should be same as original reference
                                    elementConverter.getContext().renderElement(wrapper, gr, new Point2(), basePoint, renderer, false);
                                    if (basePoint[0] != transform) {
                                        // If rendering replaced the point object, that new point
                                        // is reset from the caller's transform, so the next child
                                        // starts from the same place.
                                        basePoint[0].restoreFrom(transform);
                                    }
                                }
                            }
                        } finally {
                            if (Operators.isIteratorOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }

                        path.setSource(gr);
                    }
                }
            }
        } else {
            // A plain color value becomes a solid ImageBrush. An unparsable color gives
            // parseColor's preset rather than an error.
            path.setBrush(new ImageBrush(ColorConverter.toColor(parseColor(value))));
        }
    }

    /**
     * Creates a path brush gradient for radial gradients.
     * 
     * @param x The x-coordinate of the gradient center
     * @param y The y-coordinate of the gradient center
     * @param fx The x-coordinate of the gradient focus
     * @param fy The y-coordinate of the gradient focus
     * @param stops The gradient stops
     * @param offsets The gradient stop offsets
     * @param path The path defining the gradient area
     * @param matrix The transformation matrix
     * @return The created path brush
     */
    static PathBrush createGradient(float x, float y, float fx, float fy, GradientStopInfo[] stops, float[] offsets, GraphicsPath path, Matrix matrix) {

        // Requires at least one stop and an offsets array of the same length. Missing end stops
        // are filled in: when the first offset is above 0, a copy of the first stop is put at 0,
        // and when the last is below 1, a copy of the last is put at 1. For example, two stops at
        // 0.2 and 0.8 become four stops at 0, 0.2, 0.8 and 1.
        int count = stops.length;
        boolean complete = false;
        boolean completeEnd = false;

        if (offsets[0] > 0) {
            ++count;
            complete = true;
        }
        if (offsets[stops.length - 1] < 1) {
            ++count;
            completeEnd = true;
        }

        PointF2 center = new PointF2(x, y);
        PathBrush res = new PathBrush(path, center);
        res.setFocus(new PointF2(fx, fy));
        res.setStops(new GradientStop[count]);
        // Wrap mode 4 is fixed for every radial brush, and the matrix can be null when no
        // gradientTransform was given.
        res.setWrapMode(4);
        res.setTransform(matrix);
        GradientStop[] barray = res.getStops();

        // make stops
        int startIndex = 0;
        if (complete) {
            GradientStopInfo stop = stops[0];
            // Alpha is the stop opacity times 255, rounded; for example, 0.5 gives 128 if the
            // rounding goes half up. Masking with 0xFF keeps each channel in the range 0–255.
            barray[0] = new GradientStop(Color.fromArgb(Operators.doubleToInt(MathHelper.round(stop.opacity * 255)), stop.color.getRed() & 0xFF, stop.color.getGreen() & 0xFF, stop.color.getBlue() & 0xFF), 0.0f);
            ++startIndex;
        }

        for (int j = 0; j < stops.length; j++) {
            GradientStopInfo stop = stops[j];
            // Real stops start after the added leading stop, if there is one, and keep their own
            // offsets.
            barray[startIndex + j] = new GradientStop(Color.fromArgb(Operators.doubleToInt(MathHelper.round(stop.opacity * 255)), stop.color.getRed() & 0xFF, stop.color.getGreen() & 0xFF, stop.color.getBlue() & 0xFF), offsets[j]);
        }

        if (completeEnd) {
            GradientStopInfo stop = stops[stops.length - 1];
            // The added trailing stop always takes the last array slot.
            barray[count - 1] = new GradientStop(Color.fromArgb(Operators.doubleToInt(MathHelper.round(stop.opacity * 255)), stop.color.getRed() & 0xFF, stop.color.getGreen() & 0xFF, stop.color.getBlue() & 0xFF), 1.0f);
        }

        return res;
    }

    /**
     * Builds a clipping path from an SVG element containing path children.
     * 
     * @param element The SVG element containing path children
     * @return The constructed graphics path
     */
    private GraphicsPath buildClipPath(SvgElement element) {
        // Builds a path from the first path or use child only; later children are ignored. Returns
        // null when no such child exists.
        Iterator iter = element.children.iterator();
        try {
            while (iter.hasNext()) {
                IndexedNameMap.Node current = (IndexedNameMap.Node) (iter.next());
                SvgElement pathElement = (SvgElement) current.getElement();
                if (pathElement != null && ("path".equals(pathElement.getTagName()) || "use".equals(pathElement.getTagName()))) {
                    if ("use".equals(pathElement.getTagName()) && pathElement.getAttributes().containsKey("xlink:href")) {
                        String originId = SvgElementRenderer.extractUrlId(pathElement.getAttributes().getItem("xlink:href").toString());
                        // A use child is swapped for the element its xlink:href names in
                        // gradientDefs. If the id is not found, the use element itself is passed
                        // on.
                        if (gradientDefs.containsKey(originId)) {
                            pathElement = gradientDefs.get_Item(originId);
                        }
                    }
                    return elementConverter.buildPath(pathElement);
                }
            }
        } finally {
            if (Operators.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return null;
    }

    /**
     * Only "grey" is registered, so each occurrence of "grey" becomes "gray".
     */
    private void initColorAliases() {
        // grey is a synonym of gray; the first name is replaced by the second
        colorAliases.addItem("grey", "gray");
    }

    /**
     * Lower-cases the whole name and then replaces each alias as a substring anywhere in it; for
     * example, "DarkGrey" becomes "darkgray".
     */
    private String normalizeColorName(String value) {
        String result = value.toLowerCase();

        Iterator enumerator = colorAliases.entries();
        while (enumerator.hasNext()) {
            KeyValuePair kv = (KeyValuePair) (enumerator.next());
            result = result.replace((CharSequence) kv.getKey(), (CharSequence) kv.getValue());
        }
        return result;
    }
}
