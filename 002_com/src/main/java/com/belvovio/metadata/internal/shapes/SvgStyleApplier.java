/*
 * Turns an SVG element's style declarations and presentation attributes into a fill brush, a pen
 * and a fill rule on a DrawOperation. applyStyle is the entry point. It sends each name and value
 * pair through applyProperty, which either writes values into a per-call StyleState or sets the
 * brush directly. Once all pairs are read, applyStyle scales the brush alpha, builds the pen and
 * may add a default black fill. Paint values go to applyPaint, which resolves url references
 * against the shared definitions map into linear gradients, radial gradients or pattern layers,
 * and otherwise builds a solid brush from parseColor.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.shapes.model.drawing.DrawCanvas;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.graphics.pen.PathData;
import com.belvovio.metadata.internal.graphics.pen.PathSegment;
import com.belvovio.metadata.internal.imaging.vector.shapes.model.drawing.PatternBrush;
import com.belvovio.metadata.internal.imaging.vector.shapes.model.drawing.Pen;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.HexParser;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.MathHelper;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.collections.ListHelper;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.DrawingBrush;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.drawing2d.BrushPath;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.drawing2d.LinearGradient;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.drawing.drawing2d.support.compositingMode;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.system.formatting.NumberFormats;
import com.belvovio.metadata.internal.imaging.vector.shapes.port.util.lookup.AttributeLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

class SvgStyleApplier {
    /**
     * Maps an id to its SvgNode; applyPaint and the mask lookup read it by the id taken from a url
     * reference, and this class only reads it, so callers fill it through getDefinitions before
     * styling elements that reference ids.
     */
    private final HashMap definitions = new HashMap();
    /**
     * Lowercase substrings replaced before a color name lookup; initColorAliases fills it once in
     * the constructor.
     */
    private final HashMap colorAliases = new HashMap();
    private final AttributeParser lengthResolver;
    private final TransformHandler transformParser;
    /**
     * Supplies url parsing, shape bounds, draw operations for mask paths and the renderer used for
     * pattern children.
     */
    private SvgRenderer referenceResolver;
    // Property names and keyword values; the switches below match on their index
    private static final AttributeLookup keywords;

    /**
     * The alias table is filled here, so parseColor can map alias spellings as soon as the object
     * exists.
     */
    SvgStyleApplier(SvgRenderer referenceResolver, AttributeParser lengthResolver, TransformHandler transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.referenceResolver = referenceResolver;
        this.initColorAliases();
    }

    /**
     * Returns the live map rather than a copy, so entries the caller adds are seen by later
     * applyPaint calls.
     */
    public HashMap getDefinitions() {
        return this.definitions;
    }

    /**
     * StyleState is new for each call, so no stroke, opacity or scale value carries over from one
     * element to the next.
     */
    void applyStyle(DrawOperation operation, SvgNode node, DrawingLayer layer, RenderOptions options) throws Exception {
        StyleState state = new StyleState();
        // Starts every element at fill rule 1; only a fill-rule of "evenodd" changes it to 0.
        operation.setFillRule(1);
        // Records whether the style attribute named fill, even with no value, so that the default
        // black fill below is skipped.
        boolean fillDeclared = false;
        if (node.getAttributes().containsKey("style")) {
            // Line breaks and tabs become spaces before splitting on ';', so a declaration spread
            // over several lines still reads as one.
            String[] declarations = BoundsUtils.split(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringBuilderUtil.asString(node.getAttributes().get("style")), "\r", " "), "\n", " "), "\t", " "), ";");
            String[] items = declarations;
            int count = declarations.length;

            for(int index = 0; index < count; ++index) {
                String declaration = items[index];
                // Checked before the colon test, so a bare "fill" with no value still counts as a
                // declared fill.
                if ("fill".equals(StringHelper.split(declaration, ':')[0].trim())) {
                    fillDeclared = true;
                }
                // Each declaration is split on ':'; the part before the first colon is the
                // property name and the part after it is the value, both trimmed. A declaration
                // without a colon is skipped.
                if (StringHelper.split(declaration, ':').length < 2) {
                    continue;
                }
                this.applyProperty(StringHelper.split(declaration, ':')[0].trim(), StringHelper.split(declaration, ':')[1].trim(), operation, node, state, layer, options);
            }
        }

        // Attributes are applied after the style declarations, so where both set the same state
        // field or brush, the attribute value is the one that stays. The "style" attribute itself
        // also passes through applyProperty, but its name matches no keyword.
        Iterator attributeNames = node.getAttributes().keySet().iterator();

        while(attributeNames.hasNext()) {
            Object attributeName = attributeNames.next();
            this.applyProperty(StringBuilderUtil.asString(attributeName).trim(), StringBuilderUtil.asString(node.getAttributes().get(attributeName)).trim(), operation, node, state, layer, options);
        }

        // Alpha is scaled only for a solid brush; gradient and pattern brushes keep their own
        // colors. For example, alpha 255 with fill-opacity 0.5 and opacity 0.8 gives (int)(255 *
        // 0.5 * 0.8) = 102.
        if (state.fillOpacity != 0.0F && state.opacity != 0.0F) {
            if (operation.getBrush() != null && operation.getBrush() instanceof SolidBrush) {
                SolidBrush brush = (SolidBrush)operation.getBrush();
                brush.setColor(DrawingColor.fromArgb((int)((brush.getColor().getA() & 255) * state.fillOpacity * state.opacity), brush.getColor().getR() & 255, brush.getColor().getG() & 255, brush.getColor().getB() & 255));
            }
        } else {
            // A zero fill-opacity or opacity removes the fill entirely, and the default black
            // fill further down is then skipped.
            operation.setBrush(null);
        }

        // A pen is built only when a stroke color was given and the width is neither 0 nor -1;
        // otherwise no pen is set.
        if (state.hasStroke && 0.0F != state.strokeWidth && -1.0F != state.strokeWidth) {
            DrawingColor strokeColor = DrawingColor.getEmpty();
            // A stroke-opacity of zero or less leaves the empty color. Values between 0 and 1
            // scale the alpha, so alpha 255 at 0.5 becomes (int)127.5 = 127. Values of 1 or more
            // keep the parsed color as is.
            if (state.strokeOpacity > 0.0F) {
                if (state.strokeOpacity < 1.0F) {
                    strokeColor = DrawingColor.fromArgb((int)((state.strokeColor.getA() & 255) * state.strokeOpacity), state.strokeColor.getR() & 255, state.strokeColor.getG() & 255, state.strokeColor.getB() & 255);
                } else {
                    strokeColor = state.strokeColor;
                }
            }

            // The width is multiplied by the absolute transform scale, so a stroke-width of 2
            // under a scale of -0.5 draws a pen 1 wide.
            Pen pen = new Pen(strokeColor, state.strokeWidth * Math.abs(state.scale));
            float[] dashes;
            int index;
            // A dash list needs at least two entries; a single value or an empty list leaves the
            // pen solid.
            if (state.dashArray.length > 1) {
                dashes = state.dashArray;

                // Dash lengths are relative to the pen width, at least 1
                for(index = 0; index < dashes.length; ++index) {
                    // The division writes back into state.dashArray itself. With a stroke width of
                    // 4, dashes [2, 8] become [0.5, 2], and the 0.5 is then raised to 1.
                    dashes[index] = dashes[index] / state.strokeWidth;
                    dashes[index] = dashes[index] < 1.0F ? 1.0F : dashes[index];
                }

                pen.setDashArray(dashes);
            }

            // -1 means no stroke-dashoffset was seen; any other value, including 0, is passed on.
            if (state.dashOffset != -1.0F) {
                pen.setDashOffset(state.dashOffset);
            }

            // A cap of 2 also sets line join 2 and any other cap sets join 0; the stroke-linejoin
            // block below runs afterwards and replaces that join when one was given.
            if (state.lineCap != -1) {
                switch(state.lineCap) {
                    case 2:
                        pen.setLineJoin(2);
                        break;
                    case 3:
                        pen.setLineJoin(3);
                        break;
                    default:
                        pen.setLineJoin(0);
                }

                pen.setStartCap(state.lineCap);
                pen.setEndCap(state.lineCap);
            }

            // getLineJoin returns 1 for round, 0 for miter and 2 for bevel, and this switch maps
            // those to pen joins 2, 0 and 1.
            if (state.lineJoin != -1) {
                switch(state.lineJoin) {
                    case 0:
                        pen.setLineJoin(0);
                        break;
                    case 1:
                        pen.setLineJoin(2);
                        break;
                    case 2:
                        pen.setLineJoin(1);
                }
            }

            operation.setPen(pen);
        }

        // Path, circle, rect, ellipse and polygon elements that have no fill attribute, no fill
        // style declaration, no zero opacity and no brush at this point get a black fill.
        if (!node.getAttributes().containsKey("fill") && !fillDeclared && state.fillOpacity != 0.0F && state.opacity != 0.0F && operation.getBrush() == null && ("path".equals(node.getTagName()) || "circle".equals(node.getTagName()) || "rect".equals(node.getTagName()) || "ellipse".equals(node.getTagName()) || "polygon".equals(node.getTagName()))) {
            // The alpha comes from the two opacities, so fill-opacity 0.5 alone gives a black fill
            // with alpha (int)127.5 = 127.
            operation.setBrush(new SolidBrush(DrawingColor.fromArgb((int)(255 * state.fillOpacity * state.opacity), 0, 0, 0)));
        }

        // Runs last, after brush and pen are final.
        ShapeDecorator.decorate(operation, node);
    }

    /**
     * The value is tested before the switch, so an empty or "null" value changes nothing and also
     * skips the scale step below.
     */
    void applyProperty(String name, String value, DrawOperation operation, SvgNode node, StyleState state, DrawingLayer layer, RenderOptions options) throws Exception {
        if (!StringHelper.isNullOrEmpty(value) && !"null".equals(value)) {
            switch(keywords.indexOf(name)) {
                case 0:
                    if (!"none".equals(value)) {
                        // The keyword is matched without regard to case. It takes this element's
                        // own color attribute, or "black" when that attribute is missing, and that
                        // value then goes through applyPaint like any other paint.
                        if ("currentcolor".equals(value.toLowerCase())) {
                            String color = (String)node.getAttributes().get("color");
                            if (color == null) {
                                color = "black";
                            }

                            value = color.trim();
                        }

                        this.applyPaint(operation, node, value, layer, options);
                    }
                    break;
                case 1:
                    // Parsed with the invariant number format, so the decimal separator is always
                    // '.' whatever the default locale.
                    state.fillOpacity = NumberConverter.parseFloat(value, NumberFormats.invariant());
                    break;
                case 2:
                    // Unknown values such as "nonzero" keep rule 1, and the match is
                    // case-sensitive.
                    operation.setFillRule(1);
                    if ("winding".equals(value)) {
                        operation.setFillRule(1);
                    } else if ("evenodd".equals(value)) {
                        operation.setFillRule(0);
                    }
                    break;
                case 3:
                    state.opacity = NumberConverter.parseFloat(value, NumberFormats.invariant());
                    break;
                case 4:
                    // "none" or an empty string switches the stroke off, so a later stroke
                    // attribute can turn it on again or off again.
                    if (!"none".equals(value) && !"".equals(value)) {
                        state.hasStroke = true;
                        state.strokeColor = this.parseColor(value);
                    } else {
                        state.hasStroke = false;
                    }
                    break;
                case 5:
                    // A dash array replaces any earlier one outright; "none" gives an empty array,
                    // which applyStyle treats as a solid line.
                    state.dashArray = this.parseDashArray(value, operation);
                    break;
                case 6:
                    // The offset is rounded down to a whole number, so 2.7 becomes 2 and -0.5
                    // becomes -1.
                    state.dashOffset = (float)Math.floor(this.lengthResolver.parseLength(value, "", node));
                    break;
                case 7:
                    state.lineCap = this.getLineCap(value);
                    break;
                case 8:
                    state.lineJoin = this.getLineJoin(value);
                    break;
                case 9:
                    if (!StringHelper.isNullOrEmpty(value) && !"null".equals(value)) {
                        // The opacity is read through the length parser with an empty axis hint,
                        // not through the plain float parser used for fill-opacity.
                        state.strokeOpacity = this.lengthResolver.parseLength(value, "", node);
                    }
                    break;
                case 10:
                    // The "xy" hint lets a percentage width resolve against both axes rather than
                    // just one.
                    state.strokeWidth = this.lengthResolver.parseLength(value, "xy", node);
            }

            // Combine the smaller axis factor of every scale transform into the stroke scale
            if (node.getAttributes().containsKey("transform") && StringBuilderUtil.asString(node.getAttributes().get("transform")).contains("scale")) {
                // The parsed transforms are keyed by their position in the attribute and read from
                // the last to the first.
                HashMap transforms = this.transformParser.parseTransforms(StringBuilderUtil.asString(node.getAttributes().get("transform")));
                float scale = 1.0F;

                // This block runs after every property, not only stroke ones, but its result
                // depends only on the transform attribute, so each run writes the same scale.
                for(int index = transforms.size() - 1; index >= 0; --index) {
                    TransformEntry entry = (TransformEntry)transforms.get(index);
                    String transformName = entry.name;
                    float[] values = entry.values;
                    switch(keywords.indexOf(transformName)) {
                        case 11:
                            float minScale = values[0];
                            if (values[1] < minScale) {
                                minScale = values[1];
                            }

                            // Starting from 1, the first factor replaces it and later ones
                            // multiply. For example, scale(2,3) gives 2, and adding scale(0.5,4)
                            // gives 0.5 * 2 = 1.
                            if (scale == 1.0F) {
                                scale = minScale;
                            } else {
                                scale *= minScale;
                            }
                        default:
                    }
                }

                state.scale = scale;
            }

        }
    }

    /**
     * butt maps to 0, round to 1 and square to 2; any other word also gives 0, the same as butt.
     */
    int getLineCap(String value) {
        switch(keywords.indexOf(value)) {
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
     * round maps to 1, miter to 0 and bevel to 2; an unknown word gives 0, the same as miter.
     */
    int getLineJoin(String value) {
        switch(keywords.indexOf(value)) {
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
     * rgb(), rgba(), six-digit and three-digit '#' forms are parsed directly; any other text is
     * taken as a color name. Functional forms must have enough comma-separated parts, or the index
     * reads fail.
     */
    DrawingColor parseColor(String value) {
        DrawingColor color = DrawingColor.getEmpty();
        if ("none".equals(value.toLowerCase())) {
            return DrawingColor.getEmpty();
        } else {
            // Every ')' is removed and the text is split on commas, so "rgb(10,20,30)" yields
            // parts 10, 20 and 30, and the alpha is fixed at 255.
            if (value.toLowerCase().startsWith("rgb(")) {
                value = StringHelper.replace(value, "rgb(", "");
                if (value.toLowerCase().endsWith(")")) {
                    value = StringHelper.replace(value, ")", "");
                }

                String[] parts = BoundsUtils.splitAny(value, new String[]{","});
                color = DrawingColor.fromArgb(255, NumberConverter.parseInt(parts[0]), NumberConverter.parseInt(parts[1]), NumberConverter.parseInt(parts[2]));
            } else if (value.toLowerCase().startsWith("rgba(")) {
                value = StringHelper.replace(value, "rgba(", "");
                if (value.toLowerCase().endsWith(")")) {
                    value = StringHelper.replace(value, ")", "");
                }

                String[] parts = BoundsUtils.splitAny(value, new String[]{","});
                color = DrawingColor.fromArgb((int)(NumberConverter.parseFloat(parts[3], NumberFormats.invariant()) * 255.0F), NumberConverter.parseInt(parts[0]), NumberConverter.parseInt(parts[1]), NumberConverter.parseInt(parts[2]));
            } else if (value.toLowerCase().startsWith("#") && value.length() == 7) {
                value = StringHelper.replace(value, "#", "");
                String[] digits = new String[]{value.substring(0, 2), value.substring(2, 4), value.substring(4, 6)};
                color = DrawingColor.fromArgb(255, HexParser.parse(digits[0], 512), HexParser.parse(digits[1], 512), HexParser.parse(digits[2], 512));
            } else if (value.toLowerCase().startsWith("#") && value.length() == 4) {
                value = StringHelper.replace(value, "#", "");
                String[] digits = new String[]{value.substring(0, 1), value.substring(1, 2), value.substring(2, 3)};
                // Each shorthand digit stands for a doubled digit, i.e. 17 times its value
                color = DrawingColor.fromArgb(255, 17 * HexParser.parse(digits[0], 512), 17 * HexParser.parse(digits[1], 512), 17 * HexParser.parse(digits[2], 512));
            } else {
                // Names are lowercased and have their aliases replaced before the lookup, so
                // "DarkGrey" is looked up as "darkgray".
                color = DrawingColor.fromName(this.normalizeColorName(value));
            }

            // Each color is rebuilt from its masked components, so all four channels are within 0
            // to 255.
            return DrawingColor.fromArgb(color.getA() & 255, color.getR() & 255, color.getG() & 255, color.getB() & 255);
        }
    }

    /**
     * Splits on spaces and commas and resolves each entry as a length with no element context.
     */
    float[] parseDashArray(String value, DrawOperation operation) {
        String[] parts = BoundsUtils.splitAny(value, new String[]{" ", ","});
        // Only a lone "none" or "null" gives the empty array; a list containing either among other
        // entries still goes to the length parser.
        if (parts.length == 1 && "null".equals(parts[0]) || parts.length == 1 && "none".equals(parts[0])) {
            return new float[0];
        } else {
            float[] dashes = new float[parts.length];

            for(int index = 0; index < parts.length; ++index) {
                dashes[index] = this.lengthResolver.parseLength(parts[index], "", null);
            }

            return dashes;
        }
    }

    /**
     * A url reference is resolved through the definitions map, and an unknown id leaves the brush
     * as it was. Any other paint text becomes a solid brush.
     */
    void applyPaint(DrawOperation operation, SvgNode node, String paint, DrawingLayer layer, RenderOptions options) throws Exception {
        RectangleF bounds;
        if (this.referenceResolver.isUrlReference(paint)) {
            String id = this.referenceResolver.extractId(paint);
            if (this.definitions.containsKey(id)) {
                SvgNode definition = (SvgNode)this.definitions.get(id);
                PointF start;
                PointF end;
                int index;
                // A linear gradient sets a brush only when it has at least one stop.
                if ("linearGradient".equals(definition.getTagName())) {
                    String hrefId;
                    SvgNode referenced;
                    // The referenced node's children are written into this definition under the
                    // same index keys. The stored definition node itself changes, so later uses of
                    // the same id see the copied stops.
                    if (definition.getAttributes().containsKey("xlink:href")) {
                        hrefId = this.referenceResolver.extractId(StringBuilderUtil.asString(definition.getAttributes().get("xlink:href")));
                        if (this.definitions.containsKey(hrefId)) {
                            referenced = (SvgNode)this.definitions.get(hrefId);

                            for(index = 0; index < referenced.getChildren().size(); ++index) {
                                definition.getChildren().put(index, (SvgNode)referenced.getChildren().get(index));
                            }
                        }
                    }

                    ArrayList colors = new ArrayList();
                    ArrayList positions = new ArrayList();

                    for(index = 0; index < definition.getChildren().size(); ++index) {
                        if ("stop".equals(((SvgNode)definition.getChildren().get(index)).getTagName())) {
                            SvgNode stop = (SvgNode)definition.getChildren().get(index);
                            // A stop without stop-color is black; a stop-opacity then scales the
                            // alpha, so 0.25 on black gives (int)63.75 = 63.
                            DrawingColor stopColor = this.parseColor(stop.getAttributes().containsKey("stop-color") ? StringBuilderUtil.asString(stop.getAttributes().get("stop-color")) : "black");
                            if (stop.getAttributes().containsKey("stop-opacity")) {
                                stopColor = DrawingColor.fromArgb((short)(int)((stopColor.getA() & 255) * NumberConverter.parseFloat(StringBuilderUtil.asString(stop.getAttributes().get("stop-opacity")), NumberFormats.invariant())), stopColor.getR() & 255, stopColor.getG() & 255, stopColor.getB() & 255);
                            }

                            float offset;
                            // "50%" becomes 0.5 and a bare number is read as a fraction. A stop
                            // without an offset attribute must be handled by
                            // StringBuilderUtil.asString, since the value is read without a
                            // presence check.
                            if (StringBuilderUtil.asString(stop.getAttributes().get("offset")).contains("%")) {
                                offset = NumberConverter.toFloat(StringHelper.replace(StringBuilderUtil.asString(stop.getAttributes().get("offset")), "%", "")) / 100.0F;
                            } else {
                                offset = NumberConverter.parseFloat(StringBuilderUtil.asString(stop.getAttributes().get("offset")), NumberFormats.invariant());
                            }

                            ListHelper.add(colors, stopColor);
                            ListHelper.add(positions, offset);
                        }
                    }

                    // The first position is forced to 0 and, when there are two or more stops, the
                    // last to 1, so offsets 0.2, 0.5 and 0.8 become 0, 0.5 and 1.
                    if (positions.size() > 0) {
                        if ((Float)positions.get(0) != 0.0F) {
                            positions.set(0, 0.0F);
                        }

                        int count = positions.size();
                        if (count > 1 && (Float)positions.get(count - 1) != 1.0F) {
                            positions.set(count - 1, 1.0F);
                        }

                        // The bounds are used only when the gradient lacks any of x1, y1, x2 or
                        // y2.
                        bounds = this.referenceResolver.computeBounds(operation, true);
                        if (definition.getAttributes().containsKey("x1") && definition.getAttributes().containsKey("x2") && definition.getAttributes().containsKey("y1") && definition.getAttributes().containsKey("y2")) {
                            float x1 = this.lengthResolver.parseLength(StringBuilderUtil.asString(definition.getAttributes().get("x1")), "x1", definition);
                            float y1 = this.lengthResolver.parseLength(StringBuilderUtil.asString(definition.getAttributes().get("y1")), "y1", definition);
                            float x2 = this.lengthResolver.parseLength(StringBuilderUtil.asString(definition.getAttributes().get("x2")), "x2", definition);
                            float y2 = this.lengthResolver.parseLength(StringBuilderUtil.asString(definition.getAttributes().get("y2")), "y2", definition);
                            start = new PointF(x1, y1);
                            end = new PointF(x2, y2);
                        } else {
                            // The fallback runs horizontally across the shape's bounds, from its
                            // left edge to its right edge, at y = 0.
                            start = new PointF(bounds.getLeft(), 0.0F);
                            end = new PointF(bounds.getRight(), 0.0F);
                        }

                        // The two end colors given to the constructor are then overridden by the
                        // full blend of every stop color and position.
                        LinearGradient gradient = new LinearGradient(start, end, (DrawingColor)colors.get(0), (DrawingColor)colors.get(colors.size() - 1));
                        ColorBlend blend = new ColorBlend();
                        DrawingColor[] colorArray = new DrawingColor[colors.size()];
                        ListHelper.copyTo(colors, colorArray);
                        blend.setColors(colorArray);
                        float[] positionArray = new float[positions.size()];
                        ListHelper.copyFloatsTo(positions, positionArray);
                        blend.setPositions(positionArray);
                        gradient.setBlend(blend);
                        gradient.setWrapMode(1);
                        // The transform is applied to the gradient brush itself, not to the shape.
                        if (definition.getAttributes().containsKey("gradientTransform")) {
                            TransformMatrix matrix = this.transformParser.parseMatrix(StringBuilderUtil.asString(definition.getAttributes().get("gradientTransform")));
                            gradient.setTransform(matrix);
                        }

                        operation.setBrush(gradient);
                    }
                }

                // This test is separate from the linear one above; the pattern branch is the else
                // of this test only.
                if ("radialGradient".equals(definition.getTagName())) {
                    if (definition.getAttributes().containsKey("xlink:href")) {
                        String hrefId = this.referenceResolver.extractId(StringBuilderUtil.asString(definition.getAttributes().get("xlink:href")));
                        if (this.definitions.containsKey(hrefId)) {
                            SvgNode referenced = (SvgNode)this.definitions.get(hrefId);

                            for(int childIndex = 0; childIndex < referenced.getChildren().size(); ++childIndex) {
                                definition.getChildren().put(childIndex, (SvgNode)referenced.getChildren().get(childIndex));
                            }
                        }
                    }

                    // The center defaults to the bounds origin plus percentOfBounds at 50, with
                    // false for x and true for y, and the radius defaults to the same false-axis
                    // value. Any cx, cy, fx, fy or r attribute replaces its default and is
                    // resolved against the bounds' viewport.
                    RectangleF radialBounds = this.referenceResolver.computeBounds(operation, true);
                    float centerX = radialBounds.getX() + this.lengthResolver.percentOfBounds(radialBounds, 50.0F, false);
                    float centerY = radialBounds.getY() + this.lengthResolver.percentOfBounds(radialBounds, 50.0F, true);
                    float radius = this.lengthResolver.percentOfBounds(radialBounds, 50.0F, false);
                    float focusX = 0.0F;
                    float focusY = 0.0F;
                    if (definition.getAttributes().containsKey("cx")) {
                        centerX = this.lengthResolver.parseLengthWithin(StringBuilderUtil.asString(definition.getAttributes().get("cx")), "x", node, radialBounds.getViewport());
                    }

                    if (definition.getAttributes().containsKey("cy")) {
                        centerY = this.lengthResolver.parseLengthWithin(StringBuilderUtil.asString(definition.getAttributes().get("cy")), "y", node, radialBounds.getViewport());
                    }

                    if (definition.getAttributes().containsKey("fx")) {
                        focusX = this.lengthResolver.parseLengthWithin(StringBuilderUtil.asString(definition.getAttributes().get("fx")), "x", node, radialBounds.getViewport());
                    }

                    if (definition.getAttributes().containsKey("fy")) {
                        focusY = this.lengthResolver.parseLengthWithin(StringBuilderUtil.asString(definition.getAttributes().get("fy")), "y", node, radialBounds.getViewport());
                    }

                    if (definition.getAttributes().containsKey("r")) {
                        radius = this.lengthResolver.parseLengthWithin(StringBuilderUtil.asString(definition.getAttributes().get("r")), "xy", node, radialBounds.getViewport());
                    }

                    // Stops and offsets are gathered in parallel, one entry each per stop child,
                    // so their indexes line up.
                    ArrayList stops = new ArrayList();
                    ArrayList offsets = new ArrayList();

                    for(int stopIndex = 0; stopIndex < definition.getChildren().size(); ++stopIndex) {
                        if ("stop".equals(((SvgNode)definition.getChildren().get(stopIndex)).getTagName())) {
                            GradientStop gradientStop = new GradientStop();
                            SvgNode stopNode = (SvgNode)definition.getChildren().get(stopIndex);
                            float offset;
                            // A stop without an offset is recorded at 0, so there is one offset
                            // per stop, as createRadialGradient reads one position per stop.
                            if (stopNode.getAttributes().containsKey("offset")) {
                                if (StringBuilderUtil.asString(stopNode.getAttributes().get("offset")).contains("%")) {
                                    offset = NumberConverter.toFloat(StringHelper.replace(StringBuilderUtil.asString(stopNode.getAttributes().get("offset")), "%", "")) / 100.0F;
                                    ListHelper.add(offsets, offset);
                                } else {
                                    offset = NumberConverter.parseFloat(StringBuilderUtil.asString(stopNode.getAttributes().get("offset")), NumberFormats.invariant());
                                    ListHelper.add(offsets, offset);
                                }
                            } else {
                                ListHelper.add(offsets, 0.0F);
                            }

                            if (stopNode.getAttributes().containsKey("stop-color")) {
                                gradientStop.color = this.parseColor(StringBuilderUtil.asString(stopNode.getAttributes().get("stop-color")));
                            }

                            if (stopNode.getAttributes().containsKey("stop-opacity")) {
                                gradientStop.opacity = NumberConverter.parseFloat(StringBuilderUtil.asString(stopNode.getAttributes().get("stop-opacity")), NumberFormats.invariant());
                            }

                            ListHelper.add(stops, gradientStop);
                        }
                    }

                    // The stop list is reversed, and the offsets are reversed and mirrored to
                    // 1 - offset below, so each stop keeps its own offset.
                    Collections.reverse(stops);
                    boolean userSpace = definition.getAttributes().containsKey("gradientUnits") && definition.getAttributes().get("gradientUnits").equals("userSpaceOnUse");
                    DrawOperation mask = null;
                    String maskId;
                    // A mask attribute naming a known definition supplies the shape the gradient
                    // paints through, taken from the mask's first path child.
                    if (node.getAttributes().containsKey("mask")) {
                        maskId = this.referenceResolver.extractId(StringBuilderUtil.asString(node.getAttributes().get("mask")));
                        if (this.definitions.containsKey(maskId)) {
                            mask = this.findMaskDocument((SvgNode)this.definitions.get(maskId));
                        }
                    }

                    TransformMatrix transform = null;
                    if (definition.getAttributes().containsKey("gradientTransform")) {
                        TransformMatrix parsedMatrix = this.transformParser.parseMatrix(StringBuilderUtil.asString(definition.getAttributes().get("gradientTransform")));
                        // The six matrix elements are copied into a new matrix rather than reusing
                        // the parsed one.
                        transform = new TransformMatrix(parsedMatrix.getElements()[0], parsedMatrix.getElements()[1], parsedMatrix.getElements()[2], parsedMatrix.getElements()[3], parsedMatrix.getElements()[4], parsedMatrix.getElements()[5]);
                    }

                    // Without a mask, the gradient fills a full circle around the center
                    if (mask == null) {
                        PathData circle = new PathData();
                        PathSegment arc = new PathSegment();
                        arc.setStart(new PointF(centerX - radius, centerY - radius));
                        arc.setSize(new SizeF(radius * 2.0F, radius * 2.0F));
                        arc.setStartAngle(0.0F);
                        arc.setSweepAngle(360.0F);
                        circle.add(arc);
                        circle.setClosed(true);
                        mask = new DrawOperation();
                        mask.setPath(circle);
                    }

                    GradientStop[] stopArray = new GradientStop[stops.size()];
                    ListHelper.copyTo(stops, stopArray);
                    float[] offsetArray = new float[offsets.size()];
                    ListHelper.copyFloatsTo(offsets, offsetArray);
                    float[] mirroredOffsets = new float[offsetArray.length];
                    // Reading the offsets from the end and taking 1 minus each one matches the
                    // reversed stops. Stops A, B and C at 0, 0.4 and 1 become C, B and A at 0, 0.6
                    // and 1.
                    for (int k = 0; k < offsetArray.length; k++) {
                        mirroredOffsets[k] = 1 - offsetArray[offsetArray.length - 1 - k];
                    }
                    operation.setBrush(this.createRadialGradient(centerX, centerY, focusX, focusY, stopArray, mirroredOffsets, mask, transform));
                } else if ("pattern".equals(definition.getTagName()) && this.definitions.containsKey(id)) {
                    DrawingLayer patternLayer = new DrawingLayer();
                    bounds = new RectangleF();
                    Iterator childKeys = definition.getChildren().keySet().iterator();

                    while(childKeys.hasNext()) {
                        Object key = childKeys.next();
                        // A one-element array lets renderElement replace the bounds, and the
                        // updated value is passed on to the next child.
                        RectangleF[] boundsHolder = new RectangleF[]{bounds};
                        this.referenceResolver.getRenderer().renderElement((SvgNode)definition.getChildren().get(key), patternLayer, boundsHolder, false, true, options);
                        bounds = boundsHolder[0];
                    }

                    layer.addLayer(patternLayer);
                }
            }
        } else {
            // parseColor turns "none" into an empty color, so this path also sets a brush for a
            // "none" that reaches it.
            operation.setBrush(new SolidBrush(this.parseColor(paint)));
        }

    }

    /**
     * The mask is given a new canvas, and that canvas's stream backs the path of a pattern brush
     * whose color blend is filled from the stops.
     */
    DrawingBrush createRadialGradient(float centerX, float centerY, float focusX, float focusY, GradientStop[] stops, float[] positions, DrawOperation mask, TransformMatrix transform) throws Exception {
        new PointF(centerX, centerY);
        DrawCanvas canvas = new DrawCanvas(new CanvasOptions());
        // This must run before the canvas stream is read on the next line.
        mask.setCanvas(canvas);
        compositingMode pathSource = new compositingMode(canvas.getStream());
        BrushPath path = new BrushPath(pathSource);
        PatternBrush brush = new PatternBrush(path, 3);
        // The blend is sized by the stop count, so positions must hold at least as many entries as
        // stops.
        brush.setColorBlend(new ColorBlend(stops.length));

        for(int index = 0; index < stops.length; ++index) {
            GradientStop stop = stops[index];
            // Alpha comes only from the stop's opacity; the alpha of the stop color is dropped and
            // only its red, green and blue channels are used.
            brush.getColorBlend().getColors()[index] = DrawingColor.fromArgb((int)MathHelper.round(stop.opacity * 255.0F), stop.color.getR() & 255, stop.color.getG() & 255, stop.color.getB() & 255);
            brush.getColorBlend().getPositions()[index] = positions[index];
        }

        return brush;
    }

    /**
     * Returns a draw operation for the first child with tag "path", in the children map's key
     * order, or null when there is none, in which case applyPaint falls back to the circle.
     */
    private DrawOperation findMaskDocument(SvgNode mask) {
        Iterator childKeys = mask.getChildren().keySet().iterator();

        while(childKeys.hasNext()) {
            Object key = childKeys.next();
            SvgNode child = (SvgNode)mask.getChildren().get(key);
            if (child != null && "path".equals(child.getTagName())) {
                return this.referenceResolver.createDrawOperation(child);
            }
        }

        return null;
    }

    /**
     * Holds one alias, "grey" to "gray".
     */
    private void initColorAliases() {
        this.colorAliases.put("grey", "gray");
    }

    /**
     * Replaces each alias as a substring after lowercasing, so "LightGrey" becomes "lightgray".
     */
    private String normalizeColorName(String name) {
        String normalized = name.toLowerCase();

        for(Object alias : this.colorAliases.keySet()) {
            normalized = StringHelper.replace(normalized, StringBuilderUtil.asString(alias), (String)this.colorAliases.get(alias));
        }

        return normalized;
    }

    static {
        // Entries 0 to 10 are the property names handled by applyProperty, 11 is the transform
        // name read for scaling, 12 to 14 are the line caps, and 13, 15 and 16 are the line joins,
        // so "round" serves both. Inserting or reordering entries shifts every case label that
        // depends on them.
        keywords = new AttributeLookup(new String[]{"fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel"});
    }
}
