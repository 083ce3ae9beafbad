/*
 * Static helpers that prepare and paint SVG shapes: presentation attributes are copied down the
 * element tree, shape paths are filled, stroked and decorated with markers, and clip regions are
 * built from clip-path, clip and mask references. Propagation writes values into the attribute
 * maps of child elements. drawMarkers applies class rules, fills, strokes and then places markers.
 * Fill and stroke resolve url(#id) paint through resolvePaintServer, with a fallback color. The
 * clipping builders share the render context's unit converter, whose units field they switch while
 * rendering and restore in finally blocks; painting code likewise restores the graphics clip and
 * transform.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg2;

import com.belvovio.metadata.internal.core.rendering.port.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.rendering.port.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.core.rendering.port.internal.brush.Color;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.rendering.port.internal.brushes.BrushData;
import com.belvovio.metadata.internal.core.rendering.port.internal.brushes.GradientBrushData;
import com.belvovio.metadata.internal.core.rendering.port.internal.brushes.SolidBrushData;
import com.belvovio.metadata.internal.core.rendering.port.internal.brushes.StrokeBrushData;
import com.belvovio.metadata.internal.core.rendering.port.internal.convert.OpacityConverter;
import com.belvovio.metadata.internal.core.rendering.port.internal.css.CssRule;
import com.belvovio.metadata.internal.core.rendering.port.internal.css.SelectorRule;
import com.belvovio.metadata.internal.core.rendering.port.internal.css.StyleSheet;
import com.belvovio.metadata.internal.core.rendering.port.internal.css.StyleSheetItem;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.rendering.port.internal.lang.Operators;
import com.belvovio.metadata.internal.core.rendering.port.internal.lang.StringSwitchMap;
import com.belvovio.metadata.internal.core.rendering.port.internal.masking.SvgClipPath;
import com.belvovio.metadata.internal.core.rendering.port.internal.masking.SvgMask;
import com.belvovio.metadata.internal.core.rendering.port.internal.paint.SvgGradient;
import com.belvovio.metadata.internal.core.rendering.port.internal.paint.SvgMarker;
import com.belvovio.metadata.internal.core.rendering.port.internal.paint.SvgPaintSource;
import com.belvovio.metadata.internal.core.rendering.port.internal.paint.SvgPattern;
import com.belvovio.metadata.internal.core.rendering.port.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.core.rendering.port.internal.render.SvgRenderContext;
import com.belvovio.metadata.internal.core.rendering.port.internal.structure.StyleBoundaryElement;
import com.belvovio.metadata.internal.core.rendering.port.internal.structure.StyleScopeElement;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgdom.SvgGraphicsElement;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgdom.SvgShapeElement;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ClassAttributeResolver;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgtools.MatrixUtils;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgvalues.LengthParser;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgvalues.SvgColor;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgvalues.SvgLength;
import com.belvovio.metadata.internal.core.rendering.port.internal.svgvalues.SvgLengthList;
import com.belvovio.metadata.internal.core.rendering.port.internal.text.StringSearch;
import com.belvovio.metadata.internal.core.rendering.port.ms.System.Copier;
import com.belvovio.metadata.internal.core.rendering.port.ms.System.Disposable;
import com.belvovio.metadata.internal.core.rendering.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.rendering.port.ms.System.StringHelper;

import java.util.Iterator;

public class SvgPaintHelper {
    /**
     * Every name sits between commas, so the lookup below searches for ",name," and matches whole
     * names only: ",fill," is found, while a name such as "ill" is not, because "f" rather than a
     * comma comes before it. Doubled commas where the pieces join add only empty entries.
     */
    private static final String presentationAttributes = StringHelper.concat(
            ",width,height,opacity,cap-height,rotate,text-anchor,view-clip-id,color,visibility,display,xml:base,",
            "font-family,font-style,font-size,font-weight,font-variant,glyph-orientation-horizontal,glyph-orientation-vertical,",
            ",fill,fill-rule,fill-opacity,",
            ",stroke,stroke-width,stroke-opacity,stroke-linejoin,stroke-miterlimit,stroke-dasharray,stroke-dashoffset,stroke-linecap,",
            ",marker-start,marker-mid,marker-end,");
    /**
     * The index returned by of() drives the switch in strokePath: 0 for bevel, 1 for round, and
     * any other result goes to the default branch, which also covers the stated default "miter".
     */
    private static final StringSwitchMap lineJoinParser = new StringSwitchMap("bevel", "round");


    /**
     * Runs the propagation with the element-type check enabled.
     */
    public static void applyPresentationStyles(SvgElement element) {
        applyPresentationStyles(element, false);
    }

    /**
     * Depth-first propagation. The element's own presentation values, style declarations and
     * resolved class declarations are written to its direct children, and then each child is
     * processed with the same flag, so values set on a child flow on to its descendants. When the
     * flag is false, an element that is a StyleBoundaryElement, SvgClipPath or StyleScopeElement
     * is left alone together with its whole subtree, because the recursion sits inside this test.
     */
    public static void applyPresentationStyles(SvgElement element, boolean ignoreTypeCheck) {
        if (ignoreTypeCheck || !(Operators.isInstance(element, StyleBoundaryElement.class)
                || Operators.isInstance(element, SvgClipPath.class)
                || Operators.isInstance(element, StyleScopeElement.class))) {
            // currentColor is replaced before propagation, so children receive a concrete value:
            // the element's own color attribute if it has one, otherwise "black". Only these five
            // attributes are resolved, and only on this element.
            for (String attr : new String[]{"fill", "stroke", "stop-color", "flood-color", "lighting-color"}) {
                if (element.attributes.hasAttribute(attr) && "currentColor".equals(element.attributes.getAttribute(attr))) {
                    element.attributes.setAttribute(attr, !element.attributes.hasAttribute("color") ? "black" : element.attributes.getAttribute("color"));
                }
            }

            Iterator<KeyValuePair2<String, String>> attributes = element.attributes.enumerate();
            try {
                while (attributes.hasNext()) {
                    KeyValuePair2<String, String> pair = attributes.next();
                    String name = pair.getKey();
                    String value = pair.getValue();

                    // Attributes not on the presentation list, other than style and class, are
                    // neither propagated nor parsed.
                    if (!"style".equals(name) && !"class".equals(name)
                            && !StringSearch.contains(presentationAttributes, StringHelper.concat(",", name, ","), true)) {
                        continue;
                    }

                    // Past the filter, any name other than style and class is a presentation
                    // attribute, pushed to the children unchanged; the element's own value is not
                    // touched.
                    if (!"style".equals(pair.getKey()) && !"class".equals(pair.getKey())) {
                        setInheritedAttribute(element, name, value);
                        continue;
                    }

                    // Style and class declarations go only to the children here; nothing is
                    // written back to this element's own attributes.
                    String rule = StringHelper.EMPTY;
                    if ("style".equals(pair.getKey())) {
                        rule = pair.getValue();
                    } else if ("class".equals(pair.getKey())) {
                        // The class list is turned into a declaration string by
                        // ClassAttributeResolver and then split exactly like a style value.
                        rule = new ClassAttributeResolver().resolve(pair.getValue());
                    }

                    // Declarations are split on semicolons, each one is split on colons, and the
                    // parts are trimmed. For "fill:red; stroke : blue" the children receive
                    // fill=red and stroke=blue. An entry without a colon is skipped, and only the
                    // first two parts of an entry are read. Names taken from style or class are
                    // not checked against the presentation list.
                    String[] rules = StringHelper.split(rule, new String[]{";"}, 1);
                    for (String item : rules) {
                        String[] subRule = StringHelper.split(item, new String[]{":"}, 1);
                        if (subRule.length >= 2) {
                            setInheritedAttribute(element, StringHelper.trim(subRule[0]), StringHelper.trim(subRule[1]));
                        }
                    }
                }
            } finally {
                // Disposal sits in finally so the enumerator is released even when a child update
                // throws.
                if (Operators.implementsType(attributes, Disposable.class)) {
                    ((Disposable) attributes).dispose();
                }
            }

            // Children are visited after all of this element's values have been pushed to them. A
            // child's inherited values are therefore already its own attributes when its turn
            // comes, and they pass on to the next level.
            Iterator<KeyValuePair2<String, SvgElement>> children = element.getChildren().enumerate();
            try {
                while (children.hasNext()) {
                    KeyValuePair2<String, SvgElement> pair = children.next();
                    SvgElement child = pair.getValue();
                    applyPresentationStyles(child, ignoreTypeCheck);
                }
            } finally {
                if (Operators.implementsType(children, Disposable.class)) {
                    ((Disposable) children).dispose();
                }
            }
        }
    }

    /**
     * Writes the value to each direct child only, not deeper. A child that lacks the attribute
     * receives it; a child whose value equals "inherit" (compared with mode 3) has it replaced;
     * any other existing value is kept. For example, a parent with fill red and children with
     * fill="inherit", fill="blue" and no fill leaves them with red, blue and red.
     */
    public static void setInheritedAttribute(SvgElement element, String attr, String value) {
        Iterator<KeyValuePair2<String, SvgElement>> children = element.getChildren().enumerate();
        try {
            while (children.hasNext()) {
                KeyValuePair2<String, SvgElement> pair = children.next();
                if (pair.getValue().attributes.hasAttribute(attr)) {
                    if (StringHelper.equalsByComparison("inherit", pair.getValue().attributes.getAttribute(attr), (short) 3)) {
                        pair.getValue().attributes.setAttribute(attr, value);
                    }
                } else {
                    pair.getValue().attributes.setAttribute(attr, value);
                }
            }
        } finally {
            if (Operators.implementsType(children, Disposable.class)) {
                ((Disposable) children).dispose();
            }
        }
    }

    /**
     * A path without points is ignored. Otherwise the element's transform, resolved against size,
     * is applied to newPath itself, changing the caller's object, before it is merged into path by
     * unionPath.
     */
    public static void appendPath(PathData path, GraphicsPath newPath, SvgRenderContext svgContext, SvgElement element, SizeF size) {
        if (newPath.getPointCount() <= 0) {
            return;
        }

        if (element.hasTransform()) {
            newPath.transform(svgContext.getTransformParser().toMatrix(element.getTransform(), size.clone()));
        }

        path.unionPath(newPath);
    }

    /**
     * Collects style blocks whose selector list contains a plain class selector for one of the
     * element's classes. It only searches when the class list is non-empty, the id is empty and a
     * sheet exists; in every other case the returned list is empty, never null. Each selector is
     * trimmed and compared as a whole with "." plus the class, so ".b" in ".b, .c" matches class
     * b, while a compound selector such as "rect.b" does not.
     */
    public static ItemList<CssRule> selectRules(StyleSheet style, String classList, String id) {
        ItemList<CssRule> rules = new ItemList<CssRule>();
        if (!StringHelper.isNullOrEmpty(classList) && StringHelper.isNullOrEmpty(id) && style != null) {
            String[] classes = StringHelper.splitOnChar(StringHelper.trim(classList), ' ');

            Iterator<StyleSheetItem> items = style.getRules().enumerate();
            try {
                while (items.hasNext()) {
                    SelectorRule rule = Operators.as(items.next(), SelectorRule.class);
                    if (rule != null && rule.getStyle() != null) {
                        String[] selectors = StringHelper.splitOnChar(StringHelper.trim(rule.getSelectorText()), ',');

                        for (String name : classes) {
                            for (String selector : selectors) {
                                String className = StringHelper.concat(".", name);
                                String cssClass = StringHelper.trim(selector);
                                if (StringHelper.areEqual(className, cssClass)) {
                                    // A match adds a new CssRule for each class and selector pair,
                                    // so a block listing two of the element's classes is added
                                    // twice.
                                    rules.addItem(new CssRule(rule.getStyle()));
                                }
                            }
                        }
                    }
                }
            } finally {
                if (Operators.implementsType(items, Disposable.class)) {
                    ((Disposable) items).dispose();
                }
            }
        }

        return rules;
    }

    /**
     * Applies matched class rules to the shape, paints fill and stroke, then draws start, mid and
     * end markers on the path's points. Rules are applied in list order, so a later rule's fill or
     * stroke overrides an earlier one.
     */
    public static void drawMarkers(SvgRenderContext svgContext, GraphicsPath currentPath, SvgElement element, SizeF elementSize) {
        SvgShapeElement svgElement = Operators.as(element, SvgShapeElement.class);

        ItemList<CssRule> rules = selectRules(
                svgContext.getStyleContext().getStyleSheet(),
                svgElement.getClassName(),
                svgElement.getId()
        );

        Iterator<CssRule> items = rules.itemIterator();
        try {
            while (items.hasNext()) {
                CssRule rule = items.next();

                // A hidden, collapsed or undisplayed rule returns before anything is painted,
                // including fill and stroke, and stops later rules from being applied.
                if (StringHelper.equalsByComparison("hidden", rule.getVisibility(), (short) 3)
                        || StringHelper.equalsByComparison("collapse", rule.getVisibility(), (short) 3)) {
                    return;
                }

                if (StringHelper.equalsByComparison("none", rule.getDisplay(), (short) 3)) {
                    return;
                }

                if (!StringHelper.isNullOrEmpty(rule.getFill())) {
                    svgElement.setFill(rule.getFill());
                }

                if (!StringHelper.isNullOrEmpty(rule.getStroke())) {
                    svgElement.setStroke(rule.getStroke());
                }
            }
        } finally {
            if (Operators.implementsType(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        // Fill comes before stroke, so the stroke is painted over the fill; markers follow and
        // land on top of both.
        drawFill(svgContext, currentPath, elementSize.clone(), element);
        drawStroke(svgContext, currentPath, elementSize.clone(), element);

        int vertices = currentPath.getPointCount();

        if (svgElement == null || vertices <= 0) {
            return;
        }

        // Point types and points are parallel arrays with the same indexing; the mid-marker loop
        // reads both.
        byte[] types = currentPath.getPointTypes();
        PointF[] points = currentPath.getPoints();

        // Each marker property is reduced to an id and looked up. An unset reference, or an
        // element that is not an SvgMarker, yields null, and that marker position is skipped.
        SvgMarker startMarkerElement = Operators.as(
                svgContext.getDocument().getElementById(SvgUtils.extractUrlId(svgElement.getMarkerStart()), false),
                SvgMarker.class
        );

        SvgMarker midMarkerElement = Operators.as(
                svgContext.getDocument().getElementById(SvgUtils.extractUrlId(svgElement.getMarkerMid()), false),
                SvgMarker.class
        );
        SvgMarker endMarkerElement = Operators.as(
                svgContext.getDocument().getElementById(SvgUtils.extractUrlId(svgElement.getMarkerEnd()), false),
                SvgMarker.class
        );

        // The start marker sits on the first point and faces along the first segment; with a
        // single point its angle stays 0.
        if (startMarkerElement != null) {
            PointF p1 = points[0].clone();
            double angle1 = 0.0;
            if (vertices >= 2) {
                PointF p2 = points[1].clone();
                angle1 = angleBetween(p1.clone(), p2.clone());
            }

            TableReader.drawMarker(svgContext, elementSize.clone(), svgElement,
                    startMarkerElement, points[0].clone(), angle1);
        }

        // Mid markers cover interior points only, from index 1 to vertices-2. Because ++count is
        // evaluated only for type-3 points, any other type draws a marker and resets the counter.
        // Types [0,3,3,3,3,3,3,1] give markers at indices 3 and 6. The byte is masked with 0xFF so
        // it is read unsigned.
        if (midMarkerElement != null) {
            int count = 0;
            for (int i = 1; i < vertices - 1; i++) {
                // Every third consecutive point of type 3 gets a marker
                if ((types[i] & 0xFF) != 3 || ++count >= 3) {
                    count = 0;
                    PointF p1 = points[i - 1].clone();
                    PointF p2 = points[i + 1].clone();
                    PointF p3 = points[i].clone();
                    double angle12 = angleBetween(p1.clone(), p3.clone());
                    double angle23 = angleBetween(p3.clone(), p2.clone());
                    // The marker angle is the mean of the incoming and outgoing directions, taken
                    // the short way round the circle. For example, 0° and 90° give 45°.
                    double angle = (angle12 + angle23) / 2.0;
                    // When the two directions are more than 180 degrees apart, the plain mean
                    // points the opposite way, so it is turned half a circle: 170 and -170 average
                    // to 0, and the correction gives 180.
                    if (Math.abs(angle12 - angle23) > 180.0) {
                        angle += 180.0;
                    }

                    TableReader.drawMarker(svgContext, elementSize.clone(), svgElement,
                            midMarkerElement, p3.clone(), angle);
                }
            }
        }

        // The end marker sits on the last point and follows the direction of the last segment;
        // with a single point the angle is 0.
        if (endMarkerElement != null) {
            PointF p1 = points[vertices - 1].clone();
            double angle1 = 0.0;
            if (currentPath.getPointCount() >= 2) {
                angle1 = angleBetween(points[vertices - 2].clone().clone(), p1.clone());
            }

            TableReader.drawMarker(svgContext, elementSize.clone(), svgElement,
                    endMarkerElement, p1.clone(), angle1);
        }
    }

    /**
     * Direction from p1 to p2 in degrees, from atan2 of the y and x differences: (0,0) to (1,1)
     * gives 45, and (0,0) to (-1,0) gives 180.
     */
    public static double angleBetween(PointF p1, PointF p2) {
        float deltaX = p2.getX() - p1.getX();
        return MathHelper.atan2(p2.getY() - p1.getY(), deltaX) * 180.0 / 3.141592653589793;
    }

    /**
     * Strokes the shape with its stroke paint. Nothing is drawn when the stroke paint is not
     * specified or the resolved width is zero or less. A url(#id) paint goes through the paint
     * server and, if that gives no brush, through the color text after the reference; any other
     * value is parsed as a color. The element must be an SvgShapeElement or the cast throws.
     */
    public static void drawStroke(SvgRenderContext svgContext, GraphicsPath currentPath, SizeF elementSize, SvgElement ref) {
        SvgShapeElement element = (SvgShapeElement) ref;

        float strokeWidth = svgContext.getUnitConverter().toPixels(element.getStrokeWidth(), "xy", ref, elementSize.clone());
        if (!SvgUtils.isPaintSpecified(element.getStroke())
                || strokeWidth <= 0.0f) {
            return;
        }

        StrokeBrushData pen = null;
        String strokePaint = element.getStroke();
        float opacity = element.getStrokeOpacity();

        if (StringHelper.startsWith(strokePaint, "url(#")) {
            BrushData brush = resolvePaintServer(svgContext, currentPath, elementSize.clone(), element, opacity, strokePaint, true);
            if (brush == null) {
                brush = resolveFallbackColor(strokePaint, opacity);
            }

            if (brush != null) {
                pen = new StrokeBrushData(brush);
            }
        } else {
            // Alpha is 255 times the stroke opacity, converted by castToInt32; opacity 1 keeps the
            // color fully opaque and 0 makes it transparent.
            Color color = SvgColor.parse(strokePaint).toColor().clone();
            pen = new StrokeBrushData(
                    Color.fromArgb(
                            Operators.castToInt32(255.0f * opacity, 13),
                            color.clone()
                    ).clone()
            );
        }

        // pen is still null here when no brush could be resolved, and strokePath returns at once
        // in that case.
        strokePath(svgContext, pen, currentPath, elementSize.clone(), element);
    }

    /**
     * Sets width, dashes, joins and caps on the pen and draws the path. It is also called from
     * resolvePaintServer with a solid pen in the gradient's first color, which is why the width is
     * computed again here instead of being passed in.
     */
    private static void strokePath(SvgRenderContext svgContext, StrokeBrushData brush, GraphicsPath currentPath, SizeF elementSize, SvgShapeElement element) {
        if (brush == null) {
            return;
        }

        float strokeWidth = svgContext.getUnitConverter().toPixels(element.getStrokeWidth(), "xy", element, elementSize.clone());
        // Written as a negation so that a NaN width is rejected as well as zero or negative ones.
        if (!(strokeWidth > 0.0f)) {
            return;
        }

        brush.setWidth(strokeWidth);

        // Dash lengths and the offset are converted to pixels and divided by the stroke width, so
        // they are stored as multiples of it: width 2 with dasharray "4 2" gives [2, 1].
        SvgLengthList dashValues = element.getStrokeDashArray();
        if (!SvgLengthList.isNullOrEmpty(dashValues)) {
            ItemList<Float> dashPattern = new ItemList<Float>();
            for (SvgLength value : dashValues) {
                dashPattern.addItem(svgContext.getUnitConverter().toPixels(value, "xy", element, elementSize.clone())
                        / strokeWidth);
            }

            // Any entry exactly equal to zero drops the dash settings entirely, leaving a solid
            // line.
            if (!dashPattern.containsItem(0.0f)) {
                // An odd-length dash list is repeated once
                if (dashPattern.size() % 2 != 0) {
                    // For example, [3] becomes [3, 3] and [5, 3, 2] becomes [5, 3, 2, 5, 3, 2].
                    dashPattern.addRange(dashPattern.snapshot());
                }

                float[] dashArray = new float[dashPattern.size()];
                dashPattern.copyTo(Copier.fromJavaArray(dashArray), 0);
                brush.setDashPattern(dashArray);
                brush.setDashOffset(svgContext.getUnitConverter().toPixels(
                        element.getStrokeDashOffset(), "xy", element, elementSize.clone()
                ) / strokeWidth);
            }
        }

        // stroke-linejoin defaults to miter and is lowercased before lookup. bevel sets join 1,
        // round sets join 2, and everything else sets join 3 with a miter limit from
        // stroke-miterlimit, falling back to 4 when the value is absent or cannot be parsed.
        String lineJoin = StringHelper.toLowerInvariant(
                element.attributes.getAttributeOrDefault("stroke-linejoin", "miter"));
        int joinStyle = lineJoinParser.of(lineJoin);

        switch (joinStyle) {
            case 0:
                brush.setLineJoin(1);
                break;
            case 1:
                brush.setLineJoin(2);
                break;
            default:
                brush.setLineJoin(3);
                brush.setMiterLimit(LengthParser.parseOrDefault(
                        element.attributes.getAttributeOrDefault("stroke-miterlimit", "4"), 4.0f));
                break;
        }

        // True when the path has points but its bounds have neither width nor height, as with a
        // zero-length subpath. For round and square caps, such a path gets a cap shape filled
        // directly instead of a stroked line.
        boolean isEmptyArea = currentPath.getBounds().getWidth() <= 0.0f
                && currentPath.getBounds().getHeight() <= 0.0f
                && currentPath.getPointCount() > 0;

        // Line cap 1 sets both caps to 2, and line cap 2 sets both to 1; any other value leaves
        // the caps unchanged and the path is drawn normally.
        switch (element.getStrokeLineCap()) {
            case 1:
                brush.setStartCap(2);
                brush.setEndCap(2);

                if (isEmptyArea) {
                    GraphicsPath circlePath = new GraphicsPath();
                    try {
                        PointF[] points = currentPath.getPoints();
                        // A circle of diameter strokeWidth centered on the first point: width 4 at
                        // (10, 10) gives the box (8, 8, 4, 4). The temporary path is disposed in
                        // finally, and the method returns without stroking the path.
                        circlePath.addEllipse(
                                points[0].getX() - strokeWidth / 2.0f,
                                points[0].getY() - strokeWidth / 2.0f,
                                strokeWidth,
                                strokeWidth);
                        svgContext.getGraphics().fillPath(brush.getBrush(), circlePath);
                    } finally {
                        if (circlePath != null) {
                            circlePath.dispose();
                        }
                    }

                    return;
                }
                break;
            case 2:
                brush.setStartCap(1);
                brush.setEndCap(1);

                if (isEmptyArea) {
                    GraphicsPath squarePath = new GraphicsPath();
                    try {
                        PointF[] points = currentPath.getPoints();
                        // A square of side strokeWidth centered on the first point, built the same
                        // way as the round case.
                        squarePath.addRectangle(new RectF(
                                points[0].getX() - strokeWidth / 2.0f,
                                points[0].getY() - strokeWidth / 2.0f,
                                strokeWidth,
                                strokeWidth));
                        svgContext.getGraphics().fillPath(brush.getBrush(), squarePath);
                    } finally {
                        if (squarePath != null) {
                            squarePath.dispose();
                        }
                    }

                    return;
                }
                break;
        }

        // The graphics transform is read first and set back in finally, so it is restored whatever
        // happens in drawPath.
        Matrix mtx = svgContext.getGraphics().getTransform();
        try {
            float[] distorts = MatrixUtils.getScaleFactors(mtx);

            float xFactor = distorts[0];
            float yFactor = distorts[1];
            // A pen of width 1 or less under a scale above 1 in either axis is widened by 0.01.
            if (brush.getWidth() <= 1.0f && (xFactor > 1.0f || yFactor > 1.0f)) {
                brush.setWidth(brush.getWidth() + 0.01f);
            }

            // When the pen would cover less than one pixel in both axes and the brush is solid,
            // its alpha is multiplied by width times the x factor only. For example, a pen of
            // width 0.5 at scale 1 keeps about half its alpha.
            if (brush.getWidth() * xFactor < 1.0f
                    && brush.getWidth() * yFactor < 1.0f
                    && Operators.isInstance(brush.getBrush(), SolidBrushData.class)) {
                Color solidBrushColor = brush.getColor().clone();
                brush.setColor(Color.fromArgb(
                        Operators.castToInt32((solidBrushColor.getA() & 0xff) * brush.getWidth() * xFactor, 13),
                        solidBrushColor.clone()
                ).clone());
            }

            svgContext.getGraphics().drawPath(brush, currentPath);
        } finally {
            svgContext.getGraphics().setTransform(mtx);
        }
    }

    /**
     * Fills the shape when it has a fill. The fill-rule is set as the path's fill mode first and
     * stays on the path afterwards. Paint resolution matches drawStroke: url(#id) goes through the
     * paint server and then the fallback color, and anything else is parsed as a color with alpha
     * 255 times the fill opacity.
     */
    public static void drawFill(SvgRenderContext svgContext, GraphicsPath currentPath, SizeF viewPort, SvgElement ref) {
        SvgShapeElement element = (SvgShapeElement) ref;
        if (!element.hasFill()) {
            return;
        }

        currentPath.setFillMode(OpacityConverter.toFillMode(ref.getFillRule()));
        BrushData brush = null;

        String fillRule = element.getFill();
        float opacity = element.getFillOpacity();

        if (StringHelper.startsWith(fillRule, "url(#")) {
            brush = resolvePaintServer(svgContext, currentPath, viewPort.clone(), element, opacity, fillRule, false);
            if (brush == null) {
                brush = resolveFallbackColor(fillRule, opacity);
            }
        } else {
            Color color = SvgColor.parse(fillRule).toColor().clone();
            brush = new SolidBrushData(
                    Color.fromArgb(
                            Operators.castToInt32(255.0f * opacity, 13),
                            color.clone()).clone()
            );
        }

        // A null brush, such as an unresolved reference with no fallback color, leaves the shape
        // unfilled.
        if (brush != null) {
            svgContext.getGraphics().fillPath(brush, currentPath);
        }
    }

    /**
     * Removes every url(...) group, each match ending at its first closing parenthesis, and parses
     * what is left as a color: "url(#g) blue" leaves " blue". Only an empty or blank remainder, as
     * with "url(#g)", returns null. The blank test uses a trimmed copy, while the untrimmed text
     * is what gets parsed.
     */
    private static BrushData resolveFallbackColor(String fillRule, float opacity) {
        String name = RegexHelper.replace(fillRule, "url\\(.*?\\)", "");
        if (StringHelper.isNullOrEmpty(StringHelper.trim(name))) {
            return null;
        }

        Color color = SvgColor.parse(name).toColor().clone();
        return new SolidBrushData(
                Color.fromArgb(
                        Operators.castToInt32(255.0f * opacity, 13),
                        color.clone()
                ).clone()
        );
    }

    /**
     * Looks up the referenced element and builds a brush from a pattern, a gradient or a paint
     * source. It passes the path bounds as the bounding box and a rectangle at the origin sized to
     * the element. Any other element, or no element at all, returns null, which sends callers to
     * the fallback color.
     */
    private static BrushData resolvePaintServer(SvgRenderContext svgContext, GraphicsPath path, SizeF elemSize, SvgShapeElement element, float opacity, String fillRule, boolean isStrokeMode) {
        BrushData brush = null;
        String url = SvgUtils.extractUrlId(fillRule);

        SvgElement paintServer = svgContext.getDocument().getElementById(url, false);
        RectF bboxF = path.getBounds().clone();

        if (Operators.isInstance(paintServer, SvgPattern.class)) {
            brush = ((SvgPattern) paintServer).createBrush(
                    element,
                    svgContext.getDocument(),
                    svgContext.getUnitConverter(),
                    bboxF.clone(),
                    new RectF(new PointF(0.0f, 0.0f), elemSize.clone()),
                    opacity
            );
        } else if (Operators.isInstance(paintServer, SvgGradient.class)) {
            GraphicsPath outlinePath = null;
            SvgGradient gradientNode = (SvgGradient) paintServer;

            // A one-element array carries the outline path back out of createBrush.
            GraphicsPath[] outlinePathRef = {outlinePath};
            brush = gradientNode.createBrush(
                    element,
                    svgContext.getDocument(),
                    svgContext.getUnitConverter(),
                    bboxF.clone(),
                    new RectF(new PointF(0.0f, 0.0f), elemSize.clone()),
                    opacity,
                    outlinePathRef
            );
            outlinePath = outlinePathRef[0];

            // For a gradient with outline mode 0, the path is first painted with a solid brush in
            // the gradient's first color, clipped to the current clip intersected with the outline
            // path. This happens before the caller paints the returned gradient brush on top.
            if (brush != null && gradientNode.getOutlineMode() == 0) {
                // The clip is saved here and restored in the outer finally, so the narrowed clip
                // set below does not outlive this block.
                PathData current = svgContext.getGraphics().getClip();
                try {
                    Color startColor = ((GradientBrushData) brush).getColorBlend().getColors()[0].clone();
                    SolidBrushData whiteBrush = new SolidBrushData(startColor.clone());

                    try {
                        // The current clip is deep-cloned before the intersection, so the saved
                        // region stays unchanged and can be restored.
                        PathData maskedClip = current.deepClone();
                        maskedClip.intersectPath(outlinePath);

                        svgContext.getGraphics().setClip(maskedClip);

                        // Stroke mode goes through strokePath with the shape's own pen rules,
                        // including dashes and caps; fill mode simply fills the path.
                        if (isStrokeMode) {
                            StrokeBrushData strokeBrush = new StrokeBrushData(whiteBrush);
                            strokePath(svgContext, strokeBrush, path, elemSize.clone(), element);
                        } else {
                            svgContext.getGraphics().fillPath(whiteBrush, path);
                        }
                    } finally {
                        if (whiteBrush != null) {
                            whiteBrush.dispose();
                        }
                    }
                } finally {
                    svgContext.getGraphics().setClip(current);
                }
            }
        } else if (Operators.isInstance(paintServer, SvgPaintSource.class)) {
            brush = AngleRange.createBrush(
                    (SvgPaintSource) paintServer,
                    svgContext, element,
                    bboxF.clone(),
                    new RectF(new PointF(0.0f, 0.0f), elemSize.clone()),
                    opacity
            );
        }

        return brush;
    }

    /**
     * Combines the element's clip-path layer, clip rectangle and mask layer by intersection. Each
     * source that gives null is skipped, and if none applies the result is null. The first
     * non-null layer becomes the result and is changed in place by the later intersections.
     * createClipPathLayer calls this method on the clip-path element itself, so that element's own
     * references narrow its layer too.
     */
    public static PathData buildClipping(SvgRenderContext svgContext, SvgGraphicsElement brushContext, SizeF viewPortF, SvgElement svgElement) {
        PathData clipPath = createClipPathLayer(svgContext, brushContext, viewPortF.clone(), svgElement);

        PathData clipRect = createClipRect(svgContext, brushContext, viewPortF.clone(), svgElement);
        if (clipRect != null) {
            if (clipPath != null) {
                clipPath.intersect(clipRect);
            } else {
                clipPath = clipRect;
            }
        }

        PathData mask = createMaskLayer(svgContext, brushContext, viewPortF.clone(), svgElement);
        if (mask != null) {
            if (clipPath != null) {
                clipPath.intersect(mask);
            } else {
                clipPath = mask;
            }
        }

        return clipPath;
    }

    /**
     * Only a non-empty value starting with url(#) is looked up; any other value, or a target that
     * is not an SvgMask, gives null.
     */
    public static SvgMask resolveMask(SvgRenderContext svgContext, SvgElement svgElement) {
        String mask = svgElement.attributes.getAttribute("mask");

        if (!StringHelper.isNullOrEmpty(mask)
                && StringHelper.startsWith(mask, "url(#")) {
            return Operators.as(
                    svgContext.getDocument().getElementByUrl(mask),
                    SvgMask.class
            );
        }

        return null;
    }

    /**
     * Renders the mask's content into a path region and clips it to the mask bounds. When either
     * mask unit mode is 1, the element bounds are measured, and their size serves as the viewport
     * for whichever mode is 1; mode 0 uses the viewport passed in. Content is rendered with the
     * unit converter switched to 0 or 1 according to the content units, and the old setting is
     * restored in finally even on failure.
     */
    private static PathData createMaskLayer(SvgRenderContext svgContext, SvgGraphicsElement brushContext, SizeF viewPortF, SvgElement svgElement) {
        SvgMask mask = resolveMask(svgContext, svgElement);
        if (mask == null) {
            return null;
        }

        PathData maskLayer = new PathData();
        maskLayer.makeEmpty();

        RectF elementBBox = RectF.EMPTY.clone();
        SizeF units = SizeF.EMPTY.clone();

        if (mask.getMaskUnits() == 1
                || mask.getMaskContentUnits() == 1) {
            brushContext.getBounds(svgContext.getUnitConverter(), viewPortF.clone())
                    .copyTo(elementBBox);

            elementBBox.getSize().copyTo(units);
        }

        SizeF maskFillViewPort = (mask.getMaskUnits() == 0
                ? viewPortF : units).clone();
        RectF mask1 = mask.getBounds(
                svgContext.getUnitConverter(),
                maskFillViewPort.clone()
        ).clone();

        int savedUnits = svgContext.getUnitConverter().units;
        try {
            svgContext.getUnitConverter().units = mask.getMaskContentUnits() == 0 ? 0 : 1;

            SizeF maskViewport =
                    (mask.getMaskContentUnits() == 0 ? viewPortF : units).clone();
            svgContext.renderToRegion(
                    mask,
                    maskViewport.clone(),
                    maskLayer
            );

            // Content in mode 1 was rendered against the bounds' size alone, so it is then moved
            // by the bounds' origin: bounds at (10, 20) shift the layer 10 right and 20 down.
            if (mask.getMaskContentUnits() == 1) {
                Matrix maskTranslationMtx = new Matrix();
                maskTranslationMtx.translate(
                        elementBBox.getX(),
                        elementBBox.getY()
                );
                maskLayer.transform(maskTranslationMtx);
            }

            maskLayer.intersectRect(mask1.clone());
            return maskLayer;
        } finally {
            svgContext.getUnitConverter().units = savedUnits;
        }
    }

    /**
     * Builds the region for a clip-path url(#id) reference; a missing value, any other form, or a
     * target that is not an SvgClipPath gives null. With object-bounding-box units, the element
     * bounds supply the viewport size and, after rendering, a translation by their origin. The
     * clip-path element's own clipping is built first, with the original viewport and units, and
     * is intersected with the rendered layer at the end.
     */
    private static PathData createClipPathLayer(SvgRenderContext svgContext, SvgGraphicsElement brushContext, SizeF viewPort, SvgElement svgElement) {
        String clipPath = svgElement.attributes.getAttribute("clip-path");

        if (!StringHelper.isNullOrEmpty(clipPath)
                && StringHelper.startsWith(clipPath, "url(#")) {
            SvgElement refNode = svgContext.getDocument().getElementByUrl(clipPath);
            SvgClipPath clipPathElement = Operators.as(refNode, SvgClipPath.class);

            if (clipPathElement == null) {
                return null;
            }

            SizeF filedViewPort = viewPort.clone();
            RectF elementBBox = RectF.EMPTY.clone();

            if (clipPathElement.isObjectBoundingBox()) {
                brushContext.getBounds(svgContext.getUnitConverter(), viewPort.clone())
                        .copyTo(elementBBox);

                elementBBox.getSize().copyTo(filedViewPort);
            }

            PathData clipLayer = new PathData();
            clipLayer.makeEmpty();

            int savedUnits = svgContext.getUnitConverter().units;
            try {
                PathData innerClip = buildClipping(
                        svgContext,
                        brushContext,
                        viewPort.clone(),
                        clipPathElement
                );

                // Units are switched only after the inner clipping is built, so that recursion
                // runs with the caller's units; finally restores them.
                svgContext.getUnitConverter().units = clipPathElement.isObjectBoundingBox() ? 1 : 0;

                svgContext.renderToRegion(
                        clipPathElement,
                        filedViewPort.clone(),
                        clipLayer
                );

                if (clipPathElement.hasTransform()) {
                    // The clip-path element's transform is resolved against the same viewport used
                    // for rendering and is applied before the bounding-box translation.
                    clipLayer.transform(svgContext.getTransformParser().toMatrix(clipPathElement.getTransform(), filedViewPort.clone()));
                }

                if (clipPathElement.isObjectBoundingBox()) {
                    Matrix maskTranslationMtx = new Matrix();
                    maskTranslationMtx.translate(elementBBox.getX(), elementBBox.getY());
                    clipLayer.transform(maskTranslationMtx);
                }

                if (innerClip != null) {
                    clipLayer.intersect(innerClip);
                }

                return clipLayer;
            } finally {
                svgContext.getUnitConverter().units = savedUnits;
            }
        }

        return null;
    }

    /**
     * Reads a clip value of the form rect(top right bottom left) and insets the element bounds by
     * those offsets. For "rect(1 2 3 4)" the parentheses are at 4 and 12, so startIndex+1 and
     * endIndex-startIndex-1 give 5 and 7, picking out "1 2 3 4". Parts are split on spaces and
     * commas and each is parsed as a length. Any count other than four, or a value that does not
     * start with rect(, gives null.
     */
    private static PathData createClipRect(SvgRenderContext svgContext, SvgGraphicsElement brushContext, SizeF viewPort, SvgElement svgElement) {
        String clip = svgElement.attributes.getAttribute("clip");
        if (!StringHelper.isNullOrEmpty(clip) && StringHelper.startsWith(clip, "rect(")) {
            int startIndex = StringHelper.indexOf(clip, '(');
            int endIndex = StringHelper.indexOf(clip, ')');

            String borderRect = StringHelper.substring(clip, startIndex + 1, endIndex - startIndex - 1);
            String[] rects = StringHelper.split(borderRect, new String[]{" ", ","}, 1);

            ItemList<Float> borders = new ItemList<Float>();
            for (String i : rects) {
                borders.addItem(LengthParser.parse(i));
            }

            // Offsets are given as top, right, bottom, left
            if (borders.size() == 4) {
                RectF rect = brushContext.getBounds(svgContext.getUnitConverter(), viewPort.clone()).clone();
                // With bounds (0, 0, 100, 50) and rect(5 10 15 20), the clip has x 20, y 5, width
                // 100-(20+10)=70 and height 50-(15+5)=30.
                RectF clipRect = new RectF(
                        rect.getLeft() + borders.get_Item(3),
                        rect.getTop() + borders.get_Item(0),
                        rect.getWidth() - (borders.get_Item(3) + borders.get_Item(1)),
                        rect.getHeight() - (borders.get_Item(2) + borders.get_Item(0))
                );

                return new PathData(clipRect.clone());
            }
        }

        return null;
    }
}
