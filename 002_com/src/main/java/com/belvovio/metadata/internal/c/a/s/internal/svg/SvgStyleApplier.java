/*
 * Turns an SVG element's styling into the fill, fill rule and stroke of a ShapeGroup.
 * applyElementStyle is the entry point. It sends each declaration of the "style" attribute through
 * applyStyleProperty, or, when there is no "style" attribute, checks the CSS rules matched by
 * element and class name. Then it sends every attribute through applyStyleProperty, which records
 * values in a per-call ElementStyle or sets paint on the group directly. After that pass, the
 * collected opacities, widths, dashes, caps and joins are turned into the final fill and pen. Fill
 * values of the form url(#id) are looked up in the shared DefinitionRegistry and become a linear
 * gradient, a rasterised radial gradient or rendered pattern children, and buildGradientStops
 * turns stop lists into padded colour/offset palettes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.graphics.render.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.graphics.render.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.graphics.render.core.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.graphics.render.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.graphics.render.core.internal.arrays.ByteArrayAdapter;
import com.belvovio.metadata.internal.graphics.render.core.internal.brushes.BrushFactory;
import com.belvovio.metadata.internal.graphics.render.core.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.graphics.render.core.internal.config.ErrorOptions;
import com.belvovio.metadata.internal.graphics.render.core.internal.css.CssRule;
import com.belvovio.metadata.internal.graphics.render.core.internal.dom.AttributeMap;
import com.belvovio.metadata.internal.graphics.render.core.internal.dom.SvgElement;
import com.belvovio.metadata.internal.graphics.render.core.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.graphics.render.core.internal.gradients.GradientStop;
import com.belvovio.metadata.internal.graphics.render.core.internal.imaging.BitmapCanvas;
import com.belvovio.metadata.internal.graphics.render.core.internal.imaging.BitmapSurface;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.graphics.render.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.graphics.render.core.internal.nodes.NodeGroup;
import com.belvovio.metadata.internal.graphics.render.core.internal.nodes.ShapeGroup;
import com.belvovio.metadata.internal.graphics.render.core.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.graphics.render.core.internal.paint.PatternPaint;
import com.belvovio.metadata.internal.graphics.render.core.internal.paint.PatternStop;
import com.belvovio.metadata.internal.graphics.render.core.internal.paint.RasterPaint;
import com.belvovio.metadata.internal.graphics.render.core.internal.paint.StrokeStyle;
import com.belvovio.metadata.internal.graphics.render.core.internal.parsing.ColorParser;
import com.belvovio.metadata.internal.graphics.render.core.internal.parsing.LengthParser;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.svg2.SvgPaintHelper;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.graphics.render.core.internal.svgmodel.ElementStyle;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.graphics.render.core.internal.svgmodel.TransformEntry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.Disposable;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.FloatChecks;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.graphics.render.core.ms.System.ValueConverter;

import java.util.Iterator;

/// <summary>
/// Applies SVG presentation attributes (fill, stroke, gradients, patterns) to shape groups.
/// </summary>
public class SvgStyleApplier {
    /**
     * Tag names whose elements get a default fill brush when neither a "fill" attribute nor a
     * "fill" style declaration is present; set once in the constructor.
     */
    private ItemList<String> supportedShapes;
    /**
     * Converts length strings, and bounds-relative numbers, into floats; used for dash values,
     * stroke width, gradient stop positions and radial gradient geometry.
     */
    private final UnitParser lengthConverter;
    /**
     * Holds the document's definitions keyed by id, which url(#id) fills and xlink:href references
     * are resolved against. Gradient elements found here are changed in place when stops are
     * merged.
     */
    private final DefinitionRegistry documentElements;
    /**
     * Parses "transform" and "gradientTransform" attribute text into transform entries or a single
     * transform.
     */
    private final StyleContext transformParser;
    private final TransformApplier converterContext;
    /**
     * Source of the CSS rules consulted in applyElementStyle when an element has no "style"
     * attribute.
     */
    private final ElementFactory fontResolver;
    /**
     * Supplies the bounds of a shape group for gradient placement, and the host that renders
     * pattern children.
     */
    private SvgElementRenderer renderContext;
    /**
     * Keyword table shared by every switch in this class; the case numbers in those switches are
     * indices into it, built in the static block.
     */
    private static final AttributeNameTable styleKeywords;

    /**
     * Stores the collaborators as given and fills supportedShapes with the five basic shape tag
     * names.
     */
    public SvgStyleApplier(SvgElementRenderer renderContext, DefinitionRegistry elements,
                           UnitParser parser,
                           StyleContext transformParser, ElementFactory fontResolver, TransformApplier contextConverter) {
        this.supportedShapes = new ItemList<String>(SystemArray.asFixedList(new String[]{"path", "circle", "rect", "ellipse", "polygon"}));
        this.lengthConverter = parser;
        this.documentElements = elements;
        this.transformParser = transformParser;
        this.fontResolver = fontResolver;
        this.converterContext = contextConverter;
        this.renderContext = renderContext;
    }

    public final void applyElementStyle(ShapeGroup group, SvgElement elem,
                                   SizeF currentBounds,
                                   NodeGroup svgNodes) {
        try {
            // The element is also viewed as an SvgRootElement so CSS border style and width can be
            // copied onto it.
            SvgRootElement svg = TypeConverter.castTo(elem, SvgRootElement.class);
            // Collects stroke, opacity, dash, cap, join and scale values across all
            // applyStyleProperty calls for this element; it is read only after every declaration
            // and attribute has been applied.
            ElementStyle style = new ElementStyle();
            boolean styleFill = false;
            // Fill rule 1 (non-zero winding) is the starting value; a "fill-rule" of "evenodd"
            // later changes it to 0.
            group.setFillRule(1);
            if (elem.attributes.hasAttribute("style")) {
                // A declaration without a ':' is skipped. Empty entries are dropped by the split.
                for (String declaration : StringHelper.splitAny(elem.attributes.getAttribute("style"), new String[]{";", "\r", "\n", "\t"}, 1)) {
                    // A "fill" name counts even when the declaration has no value, so "fill" with
                    // no colon still stops the default brush from being added below.
                    styleFill |= "fill".equals(StringHelper.removeWhitespace(StringHelper.split(declaration, ':')[0]));
                    if (StringHelper.split(declaration, ':').length < 2) {
                        continue;
                    }
                    // Only the text between the first and second ':' is used as the value, and
                    // whitespace is removed from both name and value before they are matched
                    // against the keyword table.
                    applyStyleProperty(StringHelper.removeWhitespace(StringHelper.split(declaration, ':')[0]), StringHelper.removeWhitespace(StringHelper.split(declaration, ':')[1]), group, elem, currentBounds.getMetrics(), style, svgNodes);
                }
            } else {
                // CSS rules are consulted only when the element has no "style" attribute; they are
                // matched by the element name and class name of the cast element.
                Iterator iterator = SvgPaintHelper.selectRules(fontResolver.getRules(), svg.getElementName(), svg.getClassName()).iterator();
                try {
                    while (iterator.hasNext()) {
                        CssRule rule = (CssRule) iterator.next();
                        // A matching rule with visibility hidden or collapse, or display none,
                        // ends styling at once: the group keeps only the fill rule set above, and
                        // no fill or stroke from this method.
                        if (StringHelper.startsWithIgnoreCase("hidden", rule.getVisibility(), (short) 3) || StringHelper.startsWithIgnoreCase("collapse", rule.getVisibility(), (short) 3)) {
                            return;
                        }
                        if (StringHelper.startsWithIgnoreCase("none", rule.getDisplay(), (short) 3)) {
                            return;
                        }
                        // Border style and width from the rule are copied onto the element only
                        // when the rule gives a non-empty value.
                        if (!StringHelper.isNullOrEmpty(rule.getBorderStyle())) {
                            svg.setBorderStyle(rule.getBorderStyle());
                        }
                        if (!StringHelper.isNullOrEmpty(rule.getBorderWidth())) {
                            svg.setBorderWidth(rule.getBorderWidth());
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable, whether the loop
                    // ends normally, returns early or throws.
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            // Every attribute, including "style" itself, is applied after the style declarations,
            // so a presentation attribute with the same name as a declaration overrides it. A null
            // attribute value is passed on as the empty string.
            Iterator iterator = elem.attributes.entries();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    applyStyleProperty(StringHelper.removeWhitespace((String) entry.getKey()), StringHelper.removeWhitespace(entry.getValue() != null ? (String) entry.getValue() : StringHelper.EMPTY), group, elem, currentBounds.getMetrics(), style, svgNodes);
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // A basic shape with no fill in its attributes or "style" gets this default brush.
            // Shapes not in supportedShapes keep whatever fill they have.
            if (!elem.attributes.hasAttribute("fill") && !styleFill && supportedShapes.containsItem(elem.tagName)) {
                // The default brush uses the colour built from a fresh ColorValue builder.
                group.setFill(new GradientPaint(BrushFactory.createColor(ColorValue.create().build())));
            }
            // Both "fill-opacity" and "opacity" write fillOpacity, so whichever is applied last
            // wins. A value of 0 removes the fill entirely, and any other value scales the alpha
            // of a solid GradientPaint fill: alpha 255 with fill-opacity 0.5 gives 127.5 before
            // the int conversion.
            if (style.fillOpacity != 0.0f) {
                // Only solid GradientPaint fills are scaled here; gradient and raster fills keep
                // their own alpha.
                if ((group.getFill() != null) && TypeConverter.isInstanceOf(group.getFill(), GradientPaint.class)) {
                    GradientPaint brush2 = (GradientPaint) group.getFill();
                    brush2.setColor(new ColorFactory(TypeConverter.toInt32((float) (brush2.getColor().getAlpha() * style.fillOpacity), 13), brush2.getColor().getRed(), brush2.getColor().getGreen(), brush2.getColor().getBlue()));
                }
            } else {
                group.setFill(null);
            }
            // Whether a pen is set depends only on strokeOpacity: a non-zero value builds a pen
            // from strokeColor with its alpha multiplied by the opacity, and 0 clears the stroke.
            if (style.strokeOpacity != 0.0f) {
                ColorFactory colorStroke = new ColorFactory(TypeConverter.toInt32((float) (style.strokeColor.getAlpha() * style.strokeOpacity), 13), style.strokeColor.getRed(), style.strokeColor.getGreen(), style.strokeColor.getBlue());
                float width = style.strokeWidth;
                // The stroke width is multiplied by a factor derived from style.scale, the product
                // of scale factors taken from the element's transform in applyStyleProperty.
                StrokeStyle pen = new StrokeStyle(colorStroke, width * MathHelper.getScale(style.scale));
                // A dash list with a single value is not applied, so "stroke-dasharray: 5" leaves
                // a solid line, while "5, 3" gives the dash pattern [5, 3].
                if (style.dashArray.length > 1) {
                    pen.setDashArray(style.dashArray);
                }
                // -1 marks a dash offset that was never set, and -1 for lineCap below means no cap
                // was given.
                if (style.dashOffset != -1.0f) {
                    pen.setDashOffset(style.dashOffset);
                }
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
                    // End and dash caps take the parsed cap code directly, while the start cap is
                    // chosen by the switch above.
                    pen.setEndCap(style.lineCap);
                    pen.setDashCap(style.lineCap);
                }
                // parseLineJoin codes are mapped to pen join codes here: miter or unknown (0)
                // gives join 0, round (1) gives join 2 and bevel (2) gives join 1. For example
                // "round" is keyword 14, parsed to 1, then set as join 2.
                switch (style.lineJoin) {
                    case 0:
                    default:
                        pen.setJoin(0);
                        // The miter limit is read only from the "stroke-miterlimit" attribute,
                        // with "4" when it is absent and 4 passed as the fallback; a style
                        // declaration for it is not looked at.
                        pen.setMiterLimit(LengthParser.parse(elem.attributes.getAttribute("stroke-miterlimit", "4"), 4.0f));
                        break;
                    case 1:
                        pen.setJoin(2);
                        break;
                    case 2:
                        pen.setJoin(1);
                        break;
                }
                group.setStroke(pen);
            } else {
                group.setStroke((StrokeStyle) null);
            }
        } catch (RuntimeException error) {
            // When errors are ignored, the group keeps whatever was set before the failure, for
            // example a fill without its opacity applied.
            if (!ErrorOptions.ignoreErrors) {
                throw error;
            }
        }
    }

    /**
     * Applies one name/value pair: fill and fill-rule act on the group at once, while other known
     * properties are stored in style for applyElementStyle to combine later. Names not in the
     * keyword table change nothing in the switch.
     */
    public final void applyStyleProperty(String name, String value, ShapeGroup group, SvgElement elem,
                                         SizeF currentBounds, ElementStyle style, NodeGroup svgNodes) {
        try {
            switch (styleKeywords.indexOf(name)) {
                case 0:
                    // "none" sets no fill here; because the name is still "fill",
                    // applyElementStyle also adds no default brush.
                    if (!"none".equals(value)) {
                        applyPaintServer(group, elem, value, currentBounds.getMetrics(), svgNodes);
                    }
                    break;
                case 1:
                    // Opacity strings are parsed as decimals with the invariant culture, so "0.5"
                    // reads the same under any locale.
                    style.fillOpacity = TypeConverter.toFloat(ValueConverter.decimalFromString(value, CultureProvider.invariant()), 15);
                    break;
                case 2:
                    // An unrecognised "fill-rule" value resets the fill rule to 1.
                    group.setFillRule(1);
                    if ("winding".equals(value)) {
                        group.setFillRule(1);
                    } else if ("evenodd".equals(value)) {
                        // evenodd is fill rule 0, the only value that moves away from the default
                        // of 1.
                        group.setFillRule(0);
                    }
                    break;
                case 3:
                    style.fillOpacity = TypeConverter.toFloat(ValueConverter.decimalFromString(value, CultureProvider.invariant()), 15);
                    break;
                case 4:
                    if (!"none".equals(value)) {
                        // hasStroke is recorded, but the pen is built in applyElementStyle from
                        // strokeOpacity and strokeColor.
                        style.hasStroke = true;
                        style.strokeColor = BrushFactory.createColor(ColorParser.parse(value).getColor().build());
                    } else {
                        style.hasStroke = false;
                    }
                    break;
                case 5:
                    style.dashArray = parseFloatList(value, group, currentBounds.getMetrics());
                    break;
                case 6:
                    // The dash offset is rounded to a whole number, so "2.6" gives 3.
                    style.dashOffset = (float) MathHelper.round(lengthConverter.parseLength(value, StringHelper.EMPTY, elem));
                    break;
                case 7:
                    style.lineCap = parseLineCap(value);
                    break;
                case 8:
                    style.lineJoin = parseLineJoin(value);
                    break;
                case 9:
                    style.strokeOpacity = TypeConverter.toFloat(ValueConverter.decimalFromString(value, CultureProvider.invariant()), 15);
                    break;
                case 10:
                    // The "xy" argument gives stroke width a direction that is neither x nor y
                    // alone.
                    style.strokeWidth = lengthConverter.parseLength(value, "xy", elem);
                    break;
            }
            // Runs after every property, not only scale-related ones; it recomputes style.scale
            // from the same "transform" attribute each time, and only when that text contains
            // "scale".
            if (elem.attributes.hasAttribute("transform") && StringHelper.contains(elem.attributes.getAttribute("transform"), "scale")) {
                Dictionary2 transforms = transformParser.parseTransforms(elem.attributes.getAttribute("transform"), currentBounds.getMetrics());
                float prevScale = 1.0f;
                // Entries are walked from last to first, and only "scale" entries (keyword 11)
                // contribute; each one must carry at least two values because values[1] is read.
                for (int i = transforms.size() - 1; i >= 0; i--) {
                    TransformEntry transform = (TransformEntry) transforms.get_Item(i);
                    String transformName = transform.name;
                    float[] values = transform.values;
                    switch (styleKeywords.indexOf(transformName)) {
                        case 11:
                            // the smaller of the two scale factors is accumulated
                            float scale = values[0];
                            if (values[1] < scale) {
                                scale = values[1];
                            }
                            // Both branches amount to multiplying into prevScale, since a
                            // prevScale of 1 times scale is just scale. For scale(2,3)
                            // scale(0.5,4) the smaller factors are 2 and 0.5, giving 1.0.
                            if (prevScale == 1.0f) {
                                prevScale = scale;
                                break;
                            } else {
                                prevScale = scale * prevScale;
                                break;
                            }
                    }
                }
                style.scale = prevScale;
            }
        } catch (RuntimeException error) {
            if (!ErrorOptions.ignoreErrors) {
                throw error;
            }
        }
    }

    /**
     * Maps a stroke-linecap keyword to a cap code: butt 0, square 1, round 2; anything else,
     * including null, gives 0.
     */
    public final int parseLineCap(String value) {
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
     * Maps a stroke-linejoin keyword to an internal join code: round 1, miter 0, bevel 2, anything
     * else 0. These codes are not pen join codes; applyElementStyle translates them.
     */
    public final int parseLineJoin(String value) {
        switch (styleKeywords.indexOf(value)) {
            case 14:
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
     * Parses a dash list separated by spaces, commas or both, with empty entries dropped by the
     * split. The single word "null" gives an empty array, so no dash pattern is set. Each part is
     * parsed as a length with no element context, then passed through a decimal and back to float,
     * so "5, 3" gives [5, 3].
     */
    public final float[] parseFloatList(String strFloats, ShapeGroup item,
                                   SizeF boundingRect) {
        String[] parts = StringHelper.splitAny(strFloats, new String[]{" ", ","}, 1);
        if ((parts.length == 1) && "null".equals(parts[0])) {
            return new float[0];
        }
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = TypeConverter.toFloat(ValueConverter.decimalFromFloat(lengthConverter.parseLength(parts[i], StringHelper.EMPTY, null)), 15);
        }
        return result;
    }

    /**
     * Sets a fill on brushNode from a paint value. A plain colour becomes a solid GradientPaint. A
     * url(#id) reference to a known definition becomes a linear gradient brush, a rasterised
     * radial gradient, or, for a pattern, rendered child nodes added to svgNodes. An unknown id,
     * or any other tag, leaves the fill unchanged.
     */
    public final void applyPaintServer(ShapeGroup brushNode, SvgElement brushEl,
                               String brushDef, SizeF currentBounds,
                               NodeGroup svgNodes) {
        if (StringHelper.startsWith(brushDef, "url(#")) {
            String id = SvgUtils.extractUrlId(brushDef);
            if (documentElements.getDefinitions().containsKey(id)) {
                SvgElement svgNode = (SvgElement) documentElements.getDefinitions().get_Item(id);
                if ("linearGradient".equals(svgNode.tagName)) {
                    // The stops of a gradient referenced by xlink:href are inserted before its own
                    // children. This modifies the shared definition element; stops already
                    // inserted by an earlier use are not inserted again.
                    if (svgNode.attributes.hasAttribute("xlink:href")) {
                        String hrefId = SvgUtils.extractUrlId(svgNode.attributes.getAttribute("xlink:href").toString());
                        if (documentElements.getDefinitions().containsKey(hrefId)) {
                            SvgElement referenced = (SvgElement) documentElements.getDefinitions().get_Item(hrefId);
                            // The stops count as already merged when the first child of both
                            // elements is the same object.
                            boolean merged = referenced.getChildren().size() > 0 && svgNode.getChildren().size() > 0 && svgNode.getChildren().get(0) == referenced.getChildren().get(0);
                            for (int i = 0; !merged && i < referenced.getChildren().size(); i++) {
                                svgNode.getChildren().insert(i, referenced.getChildren().get(i));
                            }
                        }
                    }
                    PointF p1 = new PointF();
                    PointF p2 = new PointF();
                    // Gradient geometry is worked out against the bounds of the shape being
                    // filled, not against the gradient element.
                    RectF bounds = renderContext.getBounds(brushNode).getBox();
                    // All four of x1, y1, x2 and y2 must be present; otherwise the gradient runs
                    // horizontally from the left to the right edge of the bounds at y 0.
                    if (((svgNode.attributes.hasAttribute("x1") && svgNode.attributes.hasAttribute("x2")) && svgNode.attributes.hasAttribute("y1")) && svgNode.attributes.hasAttribute("y2")) {
                        // Despite their names, width and height hold the resolved x1 and y1
                        // coordinates.
                        float width = resolveLength("x1", svgNode.attributes, bounds.getBox());
                        float height = resolveLength("y1", svgNode.attributes, bounds.getBox());
                        float x2 = resolveLength("x2", svgNode.attributes, bounds.getBox());
                        float y2 = resolveLength("y2", svgNode.attributes, bounds.getBox());
                        p1 = new PointF(width, height);
                        p2 = new PointF(x2, y2);
                    } else {
                        p1 = new PointF(bounds.getLeft(), 0.0f);
                        p2 = new PointF(bounds.getRight(), 0.0f);
                    }
                    RectF rectangle = bounds.getBox();
                    // avoid a degenerate gradient area
                    if (FloatChecks.isEqual(rectangle.getHeight(), 0.0f)) {
                        rectangle.setHeight(rectangle.getHeight() + 0.01f);
                    }
                    if (FloatChecks.isEqual(rectangle.getWidth(), 0.0f)) {
                        rectangle.setWidth(rectangle.getWidth() + 0.01f);
                    }
                    // If the gradient has no stop children, createLinearBrush returns null and the
                    // fill is set to null.
                    brushNode.setFill(createLinearBrush(svgNode, p1.getPoint(), p2.getPoint(), rectangle.getBox(), currentBounds.getMetrics()));
                }
                // A linearGradient also reaches this branch, but only a pattern does anything in
                // it.
                if (!"radialGradient".equals(svgNode.tagName)) {
                    if ("pattern".equals(svgNode.tagName) && documentElements.getDefinitions().containsKey(id)) {
                        // Each child of the pattern element is rendered by the host into a new
                        // node group, which is appended to svgNodes; the shape's fill is not
                        // changed.
                        NodeGroup nodes = new NodeGroup();
                        Iterator iterator = svgNode.getChildren().entries();
                        try {
                            while (iterator.hasNext()) {
                                KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                                renderContext.getHost().renderChild((SvgElement) pair.getValue(), nodes, currentBounds.getMetrics(), true);
                            }
                        } finally {
                            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        svgNodes.add(nodes);
                    }
                } else {
                    // Radial gradients merge xlink:href stops in the same one-time way as linear
                    // gradients above.
                    if (svgNode.attributes.hasAttribute("xlink:href")) {
                        String hrefId = SvgUtils.extractUrlId(svgNode.attributes.getAttribute("xlink:href").toString());
                        if (documentElements.getDefinitions().containsKey(hrefId)) {
                            SvgElement referenced = (SvgElement) documentElements.getDefinitions().get_Item(hrefId);
                            boolean merged = referenced.getChildren().size() > 0 && svgNode.getChildren().size() > 0 && svgNode.getChildren().get(0) == referenced.getChildren().get(0);
                            for (int i = 0; !merged && i < referenced.getChildren().size(); i++) {
                                svgNode.getChildren().insert(i, referenced.getChildren().get(i));
                            }
                        }
                    }
                    RectF bounds = renderContext.getBounds(brushNode).getBox();
                    // Without cx, cy and r attributes the centre and radius fall back to 50
                    // measured against the bounds by lengthConverter, while the focus falls back
                    // to (0, 0), not to the centre.
                    float centreX = lengthConverter.parseLength(bounds.getBox(), (float) 50, false);
                    float centreY = lengthConverter.parseLength(bounds.getBox(), (float) 50, true);
                    float radiusX = lengthConverter.parseLength(bounds.getBox(), (float) 50, false);
                    float focusX = 0.0f;
                    float focusY = 0.0f;
                    if (svgNode.attributes.hasAttribute("cx")) {
                        centreX = lengthConverter.parseLength(svgNode.attributes.getAttribute("cx").toString(), "x", brushEl, bounds.getOwner().getMetrics());
                    }
                    if (svgNode.attributes.hasAttribute("cy")) {
                        centreY = lengthConverter.parseLength(svgNode.attributes.getAttribute("cy").toString(), "y", brushEl, bounds.getOwner().getMetrics());
                    }
                    if (svgNode.attributes.hasAttribute("fx")) {
                        focusX = lengthConverter.parseLength(svgNode.attributes.getAttribute("fx").toString(), "x", brushEl, bounds.getOwner().getMetrics());
                    }
                    if (svgNode.attributes.hasAttribute("fy")) {
                        focusY = lengthConverter.parseLength(svgNode.attributes.getAttribute("fy").toString(), "y", brushEl, bounds.getOwner().getMetrics());
                    }
                    if (svgNode.attributes.hasAttribute("r")) {
                        // The radius uses the "xy" direction, so a percentage radius is measured
                        // against both axes rather than one.
                        radiusX = lengthConverter.parseLength(svgNode.attributes.getAttribute("r").toString(), "xy", brushEl, bounds.getOwner().getMetrics());
                    }
                    ItemList<GradientStop> stops = new ItemList<GradientStop>();
                    ItemList<Float> lengths = new ItemList<Float>();
                    for (int i = 0; i < svgNode.getChildren().size(); i++) {
                        GradientStop gradientStop = TypeConverter.castTo(svgNode.getChildren().get(i), GradientStop.class);
                        if (gradientStop != null) {
                            // Each stop offset, from 0 to 1, is scaled by 100 and converted
                            // against the bounds, so offset 0.5 is passed as 50.
                            lengths.addItem(lengthConverter.parseLength(bounds.getBox(), gradientStop.getOffset() * 100.0f, false));
                            stops.addItem(gradientStop);
                        }
                    }
                    // Stops are reversed before being turned into an array.
                    stops.reverse();
                    GradientStop[] ArrStops = (GradientStop[]) stops.toArray(new GradientStop[0]);
                    float[] lengthArr = ByteArrayAdapter.toFloatArray(lengths);
                    float opacity1 = 1.0f;
                    RenderContext brush = createRadialBrush(centreX, centreY, radiusX, focusX, focusY, opacity1, ArrStops, lengthArr, bounds.getWidth());
                    // The radial brush is drawn into a bitmap the size of the bounds, and that
                    // image becomes the fill at full opacity.
                    RasterPaint brush2 = rasterizeToBrush(brush, bounds.getBox(), 1.0f);
                    brushNode.setFill(brush2);
                }
            }
        } else {
            brushNode.setFill(new GradientPaint(BrushFactory.createColor(ColorParser.parse(brushDef).getColor().build())));
        }
    }

    /**
     * Resolves one gradient coordinate attribute. A key containing "x" uses the bounds' x and
     * width; otherwise it uses y and height. A percentage is measured from the bounds' edge:
     * x1="25%" with bounds x 10 and width 200 gives 10 + 200 × 0.25 = 60. A plain number is
     * returned as is, with no offset.
     */
    private float resolveLength(String str, AttributeMap attributes,
                                RectF bounds) {
        // Throws for a key naming neither axis, or for an attribute that is absent;
        // applyPaintServer calls this only after checking that all four attributes exist.
        if (StringHelper.isNullOrEmpty(str) || (!StringHelper.contains(str, "x") && !StringHelper.contains(str, "y"))) {
            throw new ArgumentException("Invalid or missing keyValue.");
        }
        if (!attributes.hasAttribute(str)) {
            throw new ArgumentException("keyValue is not present in properties collection.");
        }
        String rawValue = attributes.getAttribute(str);
        float start = StringHelper.contains(str, "x") ? bounds.getX() : bounds.getY();
        float diff = StringHelper.contains(str, "x") ? bounds.getWidth() : bounds.getHeight();
        if (StringHelper.contains(rawValue, "%")) {
            float percentage = FloatChecks.parseFloat(StringHelper.replace(rawValue, "%", StringHelper.EMPTY), CultureProvider.invariant());
            return start + ((diff) * (percentage / 100));
        }
        return FloatChecks.parseFloat(rawValue, CultureProvider.invariant());
    }

    public static RasterPaint rasterizeToBrush(RenderContext brush,
                                              RectF bounds, float opacity) {
        // The surface size is the bounds' width and height converted to ints, so fractional bounds
        // are turned into whole pixels.
        BitmapSurface surface = new BitmapSurface(TypeConverter.toInt32(MathHelper.toDouble(bounds.getWidth()), 14), TypeConverter.toInt32(MathHelper.toDouble(bounds.getHeight()), 14));
        try {
            BitmapCanvas context = new BitmapCanvas(surface);
            try {
                MemoryStream2 ms = new MemoryStream2();
                try {
                    PaintConverter.convert(brush.getTransform());
                    // The brush's transform is reset to identity before drawing, so it is drawn
                    // into the bitmap without it.
                    brush.setTransform(new Matrix());
                    // The surface is first filled with the brush's first palette colour as a
                    // background, then the gradient brush is drawn over the whole surface.
                    context.getGraphics().drawImage(new Graphics(brush.getBrush().getColors()[0].build()), 0, 0, surface.getWidth(), surface.getHeight());
                    context.getGraphics().drawImage(brush, 0, 0, surface.getWidth(), surface.getHeight());
                    // The surface is encoded into memory with format code 5, and those bytes back
                    // the returned RasterPaint.
                    surface.save(ms, 5);
                    byte[] image = ms.toArray();
                    RasterPaint paint = new RasterPaint(image);
                    paint.setSpreadMode(4);
                    paint.setOpacity(opacity);
                    return paint;
                } finally {
                    // The stream, canvas and surface are disposed in reverse order of creation
                    // through nested finally blocks, even when drawing or saving throws.
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (context != null) {
                    context.dispose();
                }
            }
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }
    }

    /**
     * Builds a radial brush whose path is a square of side 2r centred on (cx, cy). For cx 50, cy
     * 40 and r 20, the square starts at (30, 20) and is 40 by 40. The focus is set as given and
     * the palette comes from buildGradientStops. A radius of 0 or less returns null.
     */
    public final RenderContext createRadialBrush(float cx, float cy, float r, float fx,
                                         float fy, float opacity, GradientStop[] ArrStops,
                                         float[] offsets, float boundsWidth) {
        GraphicsPath gp = new GraphicsPath();
        if (r > 0) {
            RectF rect = new RectF((float) 0, (float) 0, r * 2, r * 2);
            gp.addRectangleF(rect.getX() - (rect.getWidth() * 0.5f - cx), rect.getY() - (rect.getHeight() * 0.5f - cy), rect.getWidth(), rect.getHeight());
            RenderContext brush = new RenderContext(gp);
            brush.setFocus(new PointF(fx, fy));
            brush.setBrush(buildGradientStops(opacity, ArrStops, offsets, boundsWidth));
            return brush;
        }
        return null;
    }

    /**
     * Builds a linear gradient from p1 to p2 over bounds, using the gradient element's stop
     * children and its own fill-opacity (default 1) as an alpha factor. Returns null when there
     * are no stops.
     */
    public final PatternPaint createLinearBrush(SvgElement svgNode, PointF p1, PointF p2, RectF bounds,
                                           SizeF currentBounds) {
        float fill_opacity = 1;
        if (svgNode.attributes.hasAttribute("fill-opacity")) {
            String fill_str = svgNode.attributes.getAttribute("fill-opacity");
            if (!StringHelper.isNullOrEmpty(fill_str)) {
                fill_opacity = TypeConverter.toFloat(ValueConverter.decimalFromString(fill_str, CultureProvider.invariant()), 15);
            }
        }
        ItemList<GradientStop> stops = new ItemList<GradientStop>();
        ItemList<Float> lengths = new ItemList<Float>();
        for (int i = 0; i < svgNode.getChildren().size(); i++) {
            GradientStop gradientStop = TypeConverter.castTo(svgNode.getChildren().get(i), GradientStop.class);
            if (gradientStop != null) {
                // Stop positions are converted the same way as for radial gradients: offset × 100
                // against the bounds, then divided by the bounds width in buildGradientStops.
                lengths.addItem(lengthConverter.parseLength(bounds.getBox(), gradientStop.getOffset() * 100.0f, false));
                stops.addItem(gradientStop);
            }
        }
        stops.reverse();
        GradientStop[] ArrStops = (GradientStop[]) stops.toArray(new GradientStop[0]);
        float[] lengthArr = ByteArrayAdapter.toFloatArray(lengths);
        if (stops.size() > 0) {
            PaletteStops palette = buildGradientStops(fill_opacity, ArrStops, lengthArr, bounds.getWidth());
            ItemList<PatternStop> StopPts = new ItemList<PatternStop>();
            // Each palette colour and offset pair becomes a PatternStop; the first and last
            // offsets also set the gradient's start and end values.
            for (int i = 0; i < palette.getColors().length; i++) {
                StopPts.addItem(new PatternStop(ColorFactory.fromColor(palette.getColors()[i].build()), palette.getOffsets()[i]));
            }
            PatternPaint gradient = new PatternPaint(p1.getPoint(), p2.getPoint(), ((PatternStop) StopPts.get_Item(0)).getOffset(), ((PatternStop) StopPts.get_Item(StopPts.size() - 1)).getOffset());
            gradient.setBounds(bounds.getBox());
            gradient.setStops((PatternStop[]) StopPts.toArray(new PatternStop[0]));
            // Spread mode 1 and an optional gradientTransform are applied last; the transform text
            // is parsed against the current bounds.
            gradient.setSpreadMode(1);
            if (svgNode.attributes.hasAttribute("gradientTransform")) {
                gradient.setTransform(PaintConverter.convert(transformParser.parseTransform(svgNode.attributes.getAttribute("gradientTransform"), currentBounds.getMetrics())));
            }
            return gradient;
        }
        return null;
    }

    /**
     * Turns stops and their positions into a palette whose offsets run from 0 to 1. Both arrays
     * must hold at least one entry because lengths[0] and the last stop's length are read.
     * Positions are divided by bbox_width to get offsets.
     */
    private PaletteStops buildGradientStops(float opacity, GradientStop[] ArrStops, float[] lengths,
                                            float bbox_width) {
        PaletteStops pColorStops = new PaletteStops();
        boolean add_first = false;
        boolean add_last = false;
        int len_size = ArrStops.length;
        // extra stops pad the gradient out to offsets 0 and 1
        if (lengths[0] > 0) {
            len_size++;
            add_first = true;
        }
        float len_val = lengths[ArrStops.length - 1];
        if (len_val < 100 || len_val < bbox_width) {
            len_size++;
            add_last = true;
        }
        pColorStops.setOffsets(new float[len_size]);
        pColorStops.setColors((ColorValue[]) SystemArray.toNativeArray(SystemArray.createInstance(TypeConverter.toType(ColorValue.class), len_size)));
        ColorValue interPollatedColor;
        float offs, alpha;
        ColorValue initialColor = ColorValue.create().build();
        interPollatedColor = initialColor;
        // i indexes output slots and l indexes input stops; i also jumps forward when a padding
        // slot is written. For positions [20, 80] and width 100, four slots are made with offsets
        // [0, 0.2, 0.8, 1].
        for (int i = 0, l = 0; i < len_size; i++, l++) {
            // Each stop's alpha is the given opacity times the stop's own opacity, scaled to
            // 0–255; opacity 1 and stop opacity 0.4 give 102.
            alpha = opacity * ArrStops[l].getOpacity();
            offs = lengths[l] / bbox_width;
            ColorValue colorStop = ColorValue.fromArgb(TypeConverter.toInt32(alpha * 255, 13), ArrStops[l].getColor().getColor().build());
            colorStop.blendInto(interPollatedColor);
            if (add_first && 0 == i) {
                pColorStops.getOffsets()[i] = 0f;
                interPollatedColor.blendInto(pColorStops.getColors()[i++]);
            }
            pColorStops.getOffsets()[i] = offs;
            interPollatedColor.blendInto(pColorStops.getColors()[i]);
            // The trailing pad is written while handling the stop that lands in the second-to-last
            // slot, so it copies that stop's colour.
            if (add_last && len_size - 2 == i) {
                pColorStops.getOffsets()[i + 1] = 1f;
                interPollatedColor.blendInto(pColorStops.getColors()[++i]);
            }
        }
        // The last offset is always forced to 1, even when no trailing pad was added and the last
        // stop's position is short of the width.
        if (pColorStops.getOffsets()[pColorStops.getOffsets().length - 1] != 1f) {
            pColorStops.getOffsets()[pColorStops.getOffsets().length - 1] = 1f;
        }
        return pColorStops;
    }

    static {
        // Index order matters: 0–10 are style property names, 11 is the transform name looked up
        // in applyStyleProperty, 12–14 are cap keywords and 14–16 are join keywords, with "round"
        // shared by both. Reordering this array changes what every switch in the class matches.
        String[] keywords = new String[17];
        keywords[0] = "fill";
        keywords[1] = "fill-opacity";
        keywords[2] = "fill-rule";
        keywords[3] = "opacity";
        keywords[4] = "stroke";
        keywords[5] = "stroke-dasharray";
        keywords[6] = "stroke-dashoffset";
        keywords[7] = "stroke-linecap";
        keywords[8] = "stroke-linejoin";
        keywords[9] = "stroke-opacity";
        keywords[10] = "stroke-width";
        keywords[11] = "scale";
        keywords[12] = "butt";
        keywords[13] = "square";
        keywords[14] = "round";
        keywords[15] = "miter";
        keywords[16] = "bevel";
        styleKeywords = new AttributeNameTable(keywords);
    }
}
