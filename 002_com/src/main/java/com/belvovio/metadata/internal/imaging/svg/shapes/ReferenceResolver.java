/*
 * Converts SVG shape elements (path, circle, ellipse, rect, polygon and a two-point line) into
 * drawing operations and adds them to a drawing layer. Path data is tokenised by splitPathData.
 * parsePath then groups the tokens into typed PathSegment records, with normalizeSegment splitting
 * off surplus values, and walks those segments with a current point to build PathData figures.
 * Each render method builds an operation, attaches a clip from buildClipPath, styles it, sends it
 * through applyFilter or straight to the layer, and hands measureBounds output plus the caller's
 * bounds array to BoundsUtils.update. Clip ids resolve against the definitions map exposed by
 * getDefinitions, while filter ids resolve against the style applier's own definitions.
 */
package com.belvovio.metadata.internal.imaging.svg.shapes;

import com.belvovio.metadata.internal.graphics.pen.BezierOperation;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.imaging.svg.shapes.graphics.pen.DrawingRenderer;
import com.belvovio.metadata.internal.graphics.pen.FloatArray;
import com.belvovio.metadata.internal.imaging.svg.shapes.graphics.pen.ImageOperation;
import com.belvovio.metadata.internal.graphics.pen.PathData;
import com.belvovio.metadata.internal.imaging.svg.shapes.graphics.pen.UnitConverter;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.TypeCast;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.ColorFill;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.ModuleMapper;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.drawing.drawing2d.Watch;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.svg.shapes.runtime.helpers.lookup.AttributeLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the parser, converter, transform handler and style applier shared by every render call,
 * plus the id map used for clip lookups. Methods are instance-bound because SvgStyleApplier and
 * the renderers receive this object back.
 */
class ReferenceResolver {
    private AttributeParser attributeParser;
    private ShapeConverter shapeConverter;
    private final TransformHandler transformHandler;
    private final HashMap scratch = new HashMap();
    private SvgStyleApplier styleApplier;
    private RenderContext renderContext;
    /**
     * Maps an element id to its SvgElement. buildClipPath reads it, and callers fill it through
     * getDefinitions before rendering elements whose clip-path names those ids.
     */
    private final HashMap definitions = new HashMap();
    /**
     * The position of each name is the number the switches in this class test: 0 to 19 are path
     * letters, 20 to 23 the line coordinates, 24 to 28 and 30 shape names, and 29 the blur filter
     * primitive.
     */
    private static final AttributeLookup nameLookup = new AttributeLookup("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "feGaussianBlur", "polyline");

    /**
     * The ShapeConverter and SvgStyleApplier are built here from the same parser and transform
     * handler. The applier also receives this resolver, so both objects share one definitions map
     * and parser state.
     */
    ReferenceResolver(RenderContext renderContext, AttributeParser attributeParser, TransformHandler transformHandler) {
        this.renderContext = renderContext;
        this.attributeParser = attributeParser;
        this.shapeConverter = new ShapeConverter(attributeParser, transformHandler);
        this.transformHandler = transformHandler;
        this.styleApplier = new SvgStyleApplier(this, this.attributeParser, this.transformHandler);
    }

    /**
     * Returns the live map rather than a copy, so entries put by a caller are visible to later
     * buildClipPath calls.
     */
    public HashMap getDefinitions() {
        return this.definitions;
    }

    AttributeParser getAttributeParser() { return attributeParser;}

    public ShapeConverter getShapeConverter() { return shapeConverter;}

    public SvgStyleApplier getStyleApplier() {
        return styleApplier;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    /**
     * Runs in two passes. The first groups tokens from the "d" attribute into PathSegment entries
     * keyed 0..n-1, each holding a type code from commandIndex and its numeric arguments. The
     * second walks those segments keeping a current point, turns straight runs into point lists
     * through PathBuilder, and turns curves and arcs into Bezier operations. Each finished figure
     * is added to the returned DrawOperation, and the element's transform is applied at the end.
     */
    DrawOperation parsePath(SvgElement svgElement) {
        DrawOperation drawOperation = new DrawOperation();
        // 19 is the code for a number token, so until the first command normalizeSegment sees no
        // move or cubic type and does nothing.
        int lastType = 19;
        // Tracks whether the last number stored was the first of a pair. It is reset on every
        // command and is never set while the last command is an arc (17 or 18).
        boolean leftAfterL = false;
        boolean implicitLineTo = false;
        ArrayList pathElements = splitPathData(StringBuilderUtil.asString(svgElement.getAttributes().get("d")));
        // Used as a list: the next key is always size() and the last entry is size()-1, so keys
        // must stay consecutive from 0. normalizeSegment keeps this rule when it appends.
        HashMap segments = new HashMap();
        int cmdIndex = 0;
        Iterator iterator = pathElements.iterator();
        while (iterator.hasNext()) {
            String element = (String) iterator.next();
            int cmdType = commandIndex(element);
            // a leading relative moveto is read as absolute; its following pairs become a relative line-to
            if (implicitLineTo && cmdIndex == 3 && cmdType == 19) {
                segments.put(segments.size(), new PathSegment(4, new HashMap()));
                lastType = 4;
                implicitLineTo = false;
            }
            // A command token opens a new, empty segment. If the path starts with a relative
            // moveto (1), it is stored as absolute (0) and the flag arms the relative line-to
            // split above.
            if (cmdType != 19) {
                if (segments.size() == 0) {
                    if (cmdType == 1) {
                        cmdType = 0;
                        implicitLineTo = true;
                    }
                }
                segments.put(segments.size(), new PathSegment(cmdType, new HashMap()));
                lastType = cmdType;
                leftAfterL = false;
            } else if (segments.size() != 0) {
                // The next free argument key. Values are parsed with parseLength and an empty
                // attribute name.
                int argIndex = ((PathSegment) segments.get(segments.size() - 1)).args.size();
                if (leftAfterL) {
                    ((PathSegment) segments.get(segments.size() - 1)).args.put(argIndex, this.attributeParser.parseLength(element, "", svgElement));
                    leftAfterL = false;
                } else {
                    ((PathSegment) segments.get(segments.size() - 1)).args.put(argIndex, this.attributeParser.parseLength(element, "", svgElement));
                    if (lastType != 17) {
                        if (lastType != 18) {
                            leftAfterL = true;
                        }
                    }
                }
            }
            // Single-element arrays let normalizeSegment replace both the segment map and the
            // current type. The map and type are read back here because a split changes the type
            // that later numbers join.
            HashMap[] maps = new HashMap[]{segments};
            int[] types = new int[]{lastType};
            normalizeSegment(maps, types);
            segments = maps[0];
            lastType = types[0];
            cmdIndex++;
        }
        // Second pass. The builder collects consecutive straight-line points; pathData collects
        // the operations of one figure until a moveto, close or curve boundary flushes it into
        // drawOperation.
        PathBuilder pathBuilder = new PathBuilder();
        // x and y are the current point. vertX and vertY hold the point of the last moveto, which
        // a close returns to.
        float x = 0.000f;
        float y = 0.000f;
        float vertX = 0.000f;
        float vertY = 0.000f;
        // Stays 0 until a close occurs that isn't the last segment. While it is 0, a close also
        // appends the first recorded point of segment 0.
        int closeIdxinParts = 0;
        PathData pathData = new PathData();
        int segIndex = 0;
        while (segIndex < segments.size()) {
            this.scratch.clear();
            PathSegment pathSegment = null;
            PathSegment seg = (PathSegment) segments.get(segIndex);
            PathSegment nextSeg = null;
            // The next segment lets a curve decide whether to flush its figure, and the previous
            // one is passed to buildPath and gates the seeding of the builder.
            if (segIndex < segments.size() - 1) {
                nextSeg = (PathSegment) segments.get(segIndex + 1);
            }
            if (segIndex > 0) {
                pathSegment = (PathSegment) segments.get(segIndex - 1);
            }
            if (seg.type == 0) {
                // A moveto while the builder holds points ends the current figure. Those points
                // are stored, the figure is marked closed and added, and a fresh PathData starts.
                if (pathBuilder.isFull()) {
                    pathData.add(pathBuilder.toPathData());
                    pathData.setClosed(true);
                    pathBuilder.clear();
                    if (pathData.size() > 0) {
                        drawOperation.add(pathData);
                    }
                    pathData = new PathData();
                }
                int i = 0;
                // Because normalizeSegment moves any third value of a moveto into a line-to
                // segment, this loop handles at most one pair.
                while (i < seg.args.size()) {
                    // Only points the builder accepts (addPoint returns true) become the current
                    // point and are recorded in seg.points. The close branch later reads those
                    // recorded points.
                    if (pathBuilder.addPoint(((Float) seg.args.get(Integer.valueOf(i))).floatValue(), ((Float) seg.args.get(Integer.valueOf(i + 1))).floatValue())) {
                        x = pathBuilder.getLastX();
                        y = pathBuilder.getLastY();
                        seg.points.put(seg.points.size(), x);
                        seg.points.put(seg.points.size(), y);
                    }
                    i += 2;
                }
                // The moveto target becomes the point a later close returns to.
                vertX = x;
                vertY = y;
            } else if (seg.type == 1) {
                if (pathBuilder.isFull()) {
                    pathData.add(pathBuilder.toPathData());
                    pathData.setClosed(true);
                    pathBuilder.clear();
                    if (pathData.size() > 0) {
                        drawOperation.add(pathData);
                    }
                    pathData = new PathData();
                }
                int l = 0;
                while (l < seg.args.size()) {
                    // Relative moveto offsets from the current point. For example, from (10,10)
                    // the pair 5,-5 moves to (15,5).
                    if (pathBuilder.addPoint(x + ((Float) seg.args.get(Integer.valueOf(l))).floatValue(), y + ((Float) seg.args.get(Integer.valueOf(l + 1))).floatValue())) {
                        x = pathBuilder.getLastX();
                        y = pathBuilder.getLastY();
                        seg.points.put(seg.points.size(), x);
                        seg.points.put(seg.points.size(), y);
                    }
                    l += 2;
                }
                vertX = x;
                vertY = y;
            } else if (seg.type == 3) {
                // An absolute line-to with fewer than two values can't form a point, so parsing
                // stops with an exception.
                if (seg.args.size() < 2) {
                    throw new IllegalArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                }
                // After a curve, arc or close has cleared the builder, the current point is pushed
                // first so the line starts where the previous segment ended.
                if (pathSegment != null) {
                    if (pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(x, y);
                    }
                }
                float xm = ((Float) seg.args.get(0)).floatValue();
                float ym = ((Float) seg.args.get(1)).floatValue();
                int m = 0;
                // Every pair is absolute, and x and y are only updated after the loop. For
                // example, "L 1 2 3 4" adds (1,2) and (3,4) and leaves the current point at (3,4).
                while (m < seg.args.size()) {
                    xm = ((Float) seg.args.get(m)).floatValue();
                    ym = ((Float) seg.args.get(m + 1)).floatValue();
                    if (pathBuilder.addPoint(xm, ym)) {
                        seg.points.put(seg.points.size(), x);
                        seg.points.put(seg.points.size(), y);
                    }
                    m += 2;
                }
                // Even if the builder refused a point, the current point becomes the last pair
                // given.
                x = xm;
                y = ym;
            } else if (seg.type == 4) {
                // Relative line-to seeds an empty builder the same way as the absolute form.
                if (pathSegment != null) {
                    if (pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(x, y);
                    }
                }
                int p = 0;
                while (p < seg.args.size()) {
                    // Each pair is relative to the point just accepted. From (10,10), "l 5 0 0 5"
                    // adds (15,10) and then (15,15).
                    if (pathBuilder.addPoint(x + ((Float) seg.args.get(Integer.valueOf(p))).floatValue(), y + ((Float) seg.args.get(Integer.valueOf(p + 1))).floatValue())) {
                        x = pathBuilder.getLastX();
                        y = pathBuilder.getLastY();
                        seg.points.put(seg.points.size(), x);
                        seg.points.put(seg.points.size(), y);
                    }
                    p += 2;
                }
            } else if (seg.type == 5) {
                // Unlike line-to, horizontal line-to pushes the current point even when the
                // builder already holds points.
                if (pathSegment != null) {
                    pathBuilder.addPoint(x, y);
                }
                int r = 0;
                while (r < seg.args.size()) {
                    // Absolute horizontal line-to: each value replaces x while y stays fixed. "H 7
                    // 9" from (1,2) adds (7,2) and then (9,2).
                    if (pathBuilder.addPoint(((Float) seg.args.get(Integer.valueOf(r))).floatValue(), y)) {
                        x = pathBuilder.getLastX();
                        y = pathBuilder.getLastY();
                        seg.points.put(seg.points.size(), x);
                        seg.points.put(seg.points.size(), y);
                    }
                    r++;
                }
            } else if (seg.type == 6) {
                // Relative horizontal, absolute vertical and relative vertical line-to only draw
                // when a previous segment exists. As the first segment they produce nothing.
                if (pathSegment != null) {
                    pathBuilder.addPoint(x, y);
                    int s = 0;
                    while (s < seg.args.size()) {
                        // Each value moves x by that amount from the last accepted point, so "h 3
                        // 3" from (0,0) reaches (3,0) and then (6,0).
                        if (pathBuilder.addPoint(x + ((Float) seg.args.get(Integer.valueOf(s))).floatValue(), y)) {
                            x = pathBuilder.getLastX();
                            y = pathBuilder.getLastY();
                            seg.points.put(seg.points.size(), x);
                            seg.points.put(seg.points.size(), y);
                        }
                        s++;
                    }
                }
            } else if (seg.type == 7) {
                if (pathSegment != null) {
                    pathBuilder.addPoint(x, y);
                    int s = 0;
                    while (s < seg.args.size()) {
                        // Absolute vertical: x stays and the value becomes y.
                        if (pathBuilder.addPoint(x, ((Float) seg.args.get(Integer.valueOf(s))).floatValue())) {
                            x = pathBuilder.getLastX();
                            y = pathBuilder.getLastY();
                            seg.points.put(seg.points.size(), x);
                            seg.points.put(seg.points.size(), y);
                        }
                        s++;
                    }
                }
            } else if (seg.type == 8) {
                if (pathSegment != null) {
                    pathBuilder.addPoint(x, y);
                    int s = 0;
                    while (s < seg.args.size()) {
                        // Relative vertical: the value is added to y. "v 2" from (4,4) gives
                        // (4,6).
                        if (pathBuilder.addPoint(x, y + ((Float) seg.args.get(Integer.valueOf(s))).floatValue())) {
                            x = pathBuilder.getLastX();
                            y = pathBuilder.getLastY();
                            seg.points.put(seg.points.size(), x);
                            seg.points.put(seg.points.size(), y);
                        }
                        s++;
                    }
                }
            } else if (seg.type == 17 || seg.type == 18) {
                // Straight points gathered so far are stored before the arc operations, so drawing
                // order follows the path. The builder is only cleared after all arcs are
                // converted.
                if (pathBuilder.isFull()) {
                    pathData.add(pathBuilder.toPathData());
                }
                // each arc takes 7 values: rx, ry, rotation, large-arc flag, sweep flag, end x, end y
                int s = 0;
                // Values are consumed in groups of seven. A segment whose count isn't a multiple
                // of seven reaches past the stored keys on its last group.
                while (s < seg.args.size()) {
                    float dx = 0.000f;
                    float dy = 0.000f;
                    // A relative arc offsets only the end point, from the current point at the
                    // start of each group. From (10,10), "a 5 5 0 0 1 10 0" ends at (20,10), and a
                    // second group would start from there.
                    if (seg.type == 18) {
                        dx = x;
                        dy = y;
                    }
                    // ArcConverter writes its operations directly into the current figure. Any
                    // non-zero flag value counts as true.
                    ArcConverter.convert(new PointF(x, y), new PointF(((Float) seg.args.get(Integer.valueOf(s + 5))).floatValue() + dx, ((Float) seg.args.get(Integer.valueOf(s + 6))).floatValue() + dy), new SizeF(((Float) seg.args.get(Integer.valueOf(s + 0))).floatValue(), ((Float) seg.args.get(Integer.valueOf(s + 1))).floatValue()), ((Float) seg.args.get(s + 2)).floatValue(), ((Float) seg.args.get(Integer.valueOf(s + 3))).floatValue() != 0.000f, ((Float) seg.args.get(Integer.valueOf(s + 4))).floatValue() != 0.000f, pathData);
                    x = ((Float) seg.args.get(s + 5)).floatValue() + dx;
                    y = ((Float) seg.args.get(s + 6)).floatValue() + dy;
                    s += 7;
                }
                pathBuilder.clear();
            } else if (seg.type == 9 || seg.type == 10 || seg.type == 11 || seg.type == 12 || seg.type == 13 || seg.type == 14 || seg.type == 15 || seg.type == 16) {
                if (pathBuilder.isFull()) {
                    pathData.add(pathBuilder.toPathData());
                }
                PathSegment[] pathSegmentArr = new PathSegment[]{seg};
                // buildPath gets the segment in an array so it can swap it, plus the previous
                // segment and the current point.
                ArrayList arrayList = this.shapeConverter.buildPath(svgElement, pathSegmentArr, pathSegment, true, x, y);
                PathSegment pathSegment2 = pathSegmentArr[0];
                Iterator curvedIterator = arrayList.iterator();
                while (curvedIterator.hasNext()) {
                    pathData.add((BezierOperation) curvedIterator.next());
                }
                // When a moveto follows, the curve's figure is added here without being marked
                // closed. Otherwise the next moveto would find an empty builder and never flush
                // it.
                if (nextSeg != null) {
                    if (nextSeg.type == 0 || nextSeg.type == 1) {
                        if (pathData.size() > 0) {
                            drawOperation.add(pathData);
                        }
                        pathData = new PathData();
                    }
                }
                pathBuilder.clear();
                // The end of the last Bezier becomes the current point, so buildPath must return
                // at least one operation.
                BezierOperation bezierOperation = (BezierOperation) arrayList.get(arrayList.size() - 1);
                x = bezierOperation.getEnd().getLocation().getX();
                y = bezierOperation.getEnd().getLocation().getY();
            } else if (seg.type == 2) {
                // A close first pushes the current point so the last edge is drawn to it.
                pathBuilder.addPoint(x, y);
                // Only the first close in the path appends the first recorded point of segment 0.
                // That segment must therefore have accepted at least one point, or the lookup has
                // nothing to read.
                if (closeIdxinParts == 0) {
                    if (pathBuilder.addPoint(((Float) ((PathSegment) segments.get(Integer.valueOf(0))).points.get(Integer.valueOf(0))).floatValue(), ((Float) ((PathSegment) segments.get(Integer.valueOf(0))).points.get(Integer.valueOf(1))).floatValue())) {
                        float moveToX = pathBuilder.getLastX();
                        float moveToY = pathBuilder.getLastY();
                        seg.points.put(seg.points.size(), moveToX);
                        seg.points.put(seg.points.size(), moveToY);
                    }
                }
                if (pathBuilder.isFull()) {
                    pathData.add(pathBuilder.toPathData());
                }
                // The figure is always marked closed and added if it holds anything, and a new
                // figure starts.
                pathData.setClosed(true);
                if (pathData.size() > 0) {
                    drawOperation.add(pathData);
                }
                pathData = new PathData();
                float lx = pathBuilder.getLastX();
                float ly = pathBuilder.getLastY();
                // After a close, the current point goes back to the last moveto point. The point
                // where the figure ended is kept in vertX and vertY in exchange.
                float q = vertX;
                float r = vertY;
                vertX = lx;
                vertY = ly;
                x = q;
                y = r;
                pathBuilder.clear();
                // A close that ends the path leaves closeIdxinParts unchanged. Any earlier close
                // disables the segment-0 point for later closes.
                if (segIndex < segments.size() - 1) {
                    closeIdxinParts = segIndex + 1;
                }
            }
            segIndex++;
        }
        // Points and operations still pending after the last segment form a final figure that is
        // not marked closed.
        if (pathBuilder.isFull()) {
            pathData.add(pathBuilder.toPathData());
        }
        if (pathData.size() > 0) {
            drawOperation.add(pathData);
        }
        // The transform covers the whole operation at once, after all figures are built.
        if (svgElement.getAttributes().containsKey("transform")) {
            this.transformHandler.apply(svgElement, drawOperation);
        }
        return drawOperation;
    }

    /**
     * Renders a path element. x and y become an extra translation, the path is parsed, then clip,
     * style, filter and the fill, stroke and opacity renderers are applied in that order. The
     * bounds array is the caller's and is handed through to the renderers and BoundsUtils.update.
     */
    void renderElement(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, RenderOptions renderOptions) throws Exception {
        SvgElement svgElement2 = svgElement;
        DrawingLayer drawingLayer2 = drawingLayer;
        String transformValue = "";
        // x and y are applied as an extra translation after any existing transform
        if (svgElement2.getAttributes().containsKey("x") || svgElement2.getAttributes().containsKey("y")) {
            // Missing coordinates default to 0, so an element with only x="5" gets "
            // translate(5.0, 0.0)".
            float x = 0.000f;
            float y = 0.000f;
            if (svgElement2.getAttributes().containsKey("x")) {
                x = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement2.getAttributes().get("x")), "x", svgElement2);
            }
            if (svgElement2.getAttributes().containsKey("y")) {
                y = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement2.getAttributes().get("y")), "y", svgElement2);
            }
            transformValue = " translate(" + x + ", " + y + ")";
            if (svgElement2.getAttributes().containsKey("transform")) {
                // The element's own attribute map is rewritten. With transform="scale(2)" and
                // x="5" it becomes "scale(2) translate(5.0, 0.0)", and a second call on the same
                // element would append the translation again.
                transformValue = svgElement2.getAttributes().get("transform") + transformValue;
                svgElement2.getAttributes().put("transform", transformValue);
            } else {
                svgElement2.getAttributes().put("transform", transformValue);
            }
        }
        // parsePath reads the rewritten transform attribute, so the translation is already in the
        // geometry before clipping and styling.
        DrawOperation drawOperation = parsePath(svgElement2);
        if (svgElement2.getAttributes().containsKey("clip-path") || svgElement2.getAttributes().containsKey("view-clip-id")) {
            drawOperation.setClip(buildClipPath(svgElement2));
        }
        this.styleApplier.applyStyle(drawOperation, svgElement2, drawingLayer2, renderOptions);
        SvgElement svgElement3 = svgElement2;
        DrawingLayer drawingLayer3 = drawingLayer2;
        DrawOperation drawOperation2 = drawOperation;
        // An opacity of exactly 0 left by styling is raised to 1 before the operation reaches the
        // layer. A null opacity is left alone.
        if (drawOperation2.getOpacity() != null) {
            if (drawOperation2.getOpacity().getValue() == 0.000f) {
                drawOperation2.getOpacity().setValue(1.000f);
            }
        }
        // With a filter, applyFilter decides what reaches the layer. Without one, the styled
        // operation is added directly.
        if (svgElement3.getAttributes().containsKey("filter")) {
            applyFilter((String) svgElement3.getAttributes().get("filter"), drawingLayer3, drawOperation2);
        } else {
            drawingLayer3.add(drawOperation2);
        }
        // Fill, stroke and opacity renderers run after the operation is on the layer and receive
        // this resolver and the parser, so they can read definitions and parse lengths.
        new FillRenderer().apply(svgElement3, drawOperation2, drawingLayer3, rectangleFArr, this, this.attributeParser, renderOptions);
        new StrokeRenderer().apply(svgElement3, drawOperation2, drawingLayer3, rectangleFArr, this, this.attributeParser, renderOptions);
        new OpacityRenderer().apply(svgElement3, drawOperation2, drawingLayer3, rectangleFArr, this, this.attributeParser, renderOptions);
        // Bounds are measured with the 96-based unit conversion in measureBounds.
        BoundsUtils.update(drawOperation2.getOperations(), measureBounds(drawOperation, true), rectangleFArr);
    }

    /**
     * Maps a token to a path type code: M 0, m 1, Z and z both 2, L 3, l 4, H 5, h 6, V 7, v 8, C
     * 9, c 10, S 11, s 12, Q 13, q 14, T 15, t 16, A 17, a 18. Anything else, such as a number,
     * gives 19.
     */
    private int commandIndex(String element) {
        switch (nameLookup.lookup(element)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;
            case 18:
                return 17;
            case 19:
                return 18;
            default:
                return 19;
        }
    }

    // moves a surplus trailing value of the last segment into a new segment of the follow-up type
    static void normalizeSegment(HashMap[] hashArr, int[] iArr) {
        // Looks only at the last segment and is called after every token. The arrays let it update
        // the caller's map and current type in place.
        PathSegment segment = (PathSegment) hashArr[0].get(hashArr[0].size() - 1);
        // A moveto with a third value moves that value into a new line-to segment of matching form
        // (M to L, m to l) and switches the current type. For "M 1 2 3 4", the 3 starts an L
        // segment and the 4 then joins it.
        if ((iArr[0] == 1 || iArr[0] == 0) && segment.args.size() > 2) {
            PathSegment pathSegment = new PathSegment(iArr[0], new HashMap());
            if (iArr[0] == 1) {
                pathSegment.type = 4;
            }
            if (iArr[0] == 0) {
                pathSegment.type = 3;
            }
            iArr[0] = pathSegment.type;
            pathSegment.args.put(pathSegment.args.size(), segment.args.get(segment.args.size() - 1));
            segment.args.remove(Integer.valueOf(segment.args.size() - 1));
            hashArr[0].put(hashArr[0].size(), pathSegment);
        }
        // A cubic with a seventh value moves it into a new cubic segment of the same form, so "C"
        // followed by twelve numbers becomes two six-value segments. Other curve commands keep all
        // their values in one segment.
        if ((iArr[0] == 10 || iArr[0] == 9) && segment.args.size() > 6) {
            PathSegment pathSegment = new PathSegment(iArr[0], new HashMap());
            if (iArr[0] == 10) {
                pathSegment.type = 10;
            }
            if (iArr[0] == 9) {
                pathSegment.type = 9;
            }
            iArr[0] = pathSegment.type;
            pathSegment.args.put(pathSegment.args.size(), segment.args.get(segment.args.size() - 1));
            segment.args.remove(Integer.valueOf(segment.args.size() - 1));
            hashArr[0].put(hashArr[0].size(), pathSegment);
        }
    }

    /**
     * Draws the element as a circle through circleToPath. The order is clip, transform, style,
     * then filter or direct add; the fill, stroke and opacity renderers are not run.
     */
    void renderShape(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, boolean inStyle, RenderOptions renderOptions) throws Exception {
        DrawOperation drawOperation = new DrawOperation();
        SvgElement svgElement2 = svgElement;
        drawOperation.add(this.shapeConverter.circleToPath(svgElement2, inStyle));
        if (svgElement2.getAttributes().containsKey("clip-path") || svgElement2.getAttributes().containsKey("view-clip-id")) {
            drawOperation.setClip(buildClipPath(svgElement2));
        }
        if (svgElement2.getAttributes().containsKey("transform")) {
            this.transformHandler.apply(svgElement2, drawOperation);
        }
        this.styleApplier.applyStyle(drawOperation, svgElement2, drawingLayer, renderOptions);
        if (svgElement2.getAttributes().containsKey("filter")) {
            applyFilter((String) svgElement2.getAttributes().get("filter"), drawingLayer, drawOperation);
        } else {
            drawingLayer.add(drawOperation);
        }
        BoundsUtils.update(drawOperation.getOperations(), measureBounds(drawOperation, true), rectangleFArr);
    }

    /**
     * Draws the element as a rectangle through rectToPath. Style is applied before the clip, and
     * no transform step runs here; the inStyle flag is not used.
     */
    void renderPathData(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, boolean inStyle, RenderOptions renderOptions) throws Exception {
        PathData rectPath = this.shapeConverter.rectToPath(svgElement);
        DrawOperation drawOperation = new DrawOperation();
        drawOperation.add(rectPath);
        this.styleApplier.applyStyle(drawOperation, svgElement, drawingLayer, renderOptions);
        if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
            drawOperation.setClip(buildClipPath(svgElement));
        }
        if (svgElement.getAttributes().containsKey("filter")) {
            applyFilter((String) svgElement.getAttributes().get("filter"), drawingLayer, drawOperation);
        } else {
            drawingLayer.add(drawOperation);
        }
        BoundsUtils.update(drawOperation.getOperations(), measureBounds(drawOperation, true), rectangleFArr);
    }

    /**
     * polygonToPath returns a complete operation, which gets a clip, style, filter and the three
     * renderers, like renderElement. No transform step runs here.
     */
    void renderPolygon(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, boolean inStyle, RenderOptions renderOptions) throws Exception {
        DrawOperation polygonOperation = this.shapeConverter.polygonToPath(svgElement, inStyle);
        if (svgElement.getAttributes().containsKey("clip-path") || svgElement.getAttributes().containsKey("view-clip-id")) {
            polygonOperation.setClip(buildClipPath(svgElement));
        }
        this.styleApplier.applyStyle(polygonOperation, svgElement, drawingLayer, renderOptions);
        if (svgElement.getAttributes().containsKey("filter")) {
            applyFilter((String) svgElement.getAttributes().get("filter"), drawingLayer, polygonOperation);
        } else {
            drawingLayer.add(polygonOperation);
        }
        new FillRenderer().apply(svgElement, polygonOperation, drawingLayer, rectangleFArr, this, this.attributeParser, renderOptions);
        new StrokeRenderer().apply(svgElement, polygonOperation, drawingLayer, rectangleFArr, this, this.attributeParser, renderOptions);
        new OpacityRenderer().apply(svgElement, polygonOperation, drawingLayer, rectangleFArr, this, this.attributeParser, renderOptions);
        BoundsUtils.update(polygonOperation.getOperations(), measureBounds(polygonOperation, true), rectangleFArr);
    }

    /**
     * Draws the element through ellipseToPath, in the same order as renderShape: clip, transform,
     * style, then filter or direct add.
     */
    void renderEllipse(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, RenderOptions renderOptions) throws Exception {
        DrawOperation drawOperation = new DrawOperation();
        SvgElement svgElement2 = svgElement;
        drawOperation.add(this.shapeConverter.ellipseToPath(svgElement2));
        if (svgElement2.getAttributes().containsKey("clip-path") || svgElement2.getAttributes().containsKey("view-clip-id")) {
            drawOperation.setClip(buildClipPath(svgElement2));
        }
        if (svgElement2.getAttributes().containsKey("transform")) {
            this.transformHandler.apply(svgElement2, drawOperation);
        }
        this.styleApplier.applyStyle(drawOperation, svgElement2, drawingLayer, renderOptions);
        if (svgElement2.getAttributes().containsKey("filter")) {
            applyFilter((String) svgElement2.getAttributes().get("filter"), drawingLayer, drawOperation);
        } else {
            drawingLayer.add(drawOperation);
        }
        BoundsUtils.update(drawOperation.getOperations(), measureBounds(drawOperation, true), rectangleFArr);
    }

    /**
     * Draws a two-point line from x1, y1, x2 and y2. Missing attributes stay 0, so only x2="10"
     * gives a line from (0,0) to (10,0).
     */
    void renderLinearGradient(SvgElement svgElement, DrawingLayer drawingLayer, RectangleF[] rectangleFArr, RenderOptions renderOptions) throws Exception {
        DrawOperation drawOperation = new DrawOperation();
        float[] fArr = new float[4];
        // Walks the attribute keys so only coordinates that are present are parsed; every other
        // attribute falls through the default case.
        Iterator i = svgElement.getAttributes().keySet().iterator();
        while (i.hasNext()) {
            switch (nameLookup.lookup(StringBuilderUtil.asString(i.next()))) {
                case 20:
                    fArr[0] = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement.getAttributes().get("x1")), "x1", svgElement);
                    break;
                case 21:
                    fArr[1] = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement.getAttributes().get("y1")), "y1", svgElement);
                    break;
                case 22:
                    fArr[2] = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement.getAttributes().get("x2")), "x2", svgElement);
                    break;
                case 23:
                    fArr[3] = this.attributeParser.parseLength(StringBuilderUtil.asString(svgElement.getAttributes().get("y2")), "y2", svgElement);
                    break;
                default:
                    break;
            }
        }
        // The four numbers go into the figure as one FloatArray, in the order x1, y1, x2, y2.
        FloatArray floatArray = new FloatArray(fArr);
        PathData pathData = new PathData();
        pathData.add(floatArray);
        drawOperation.add(pathData);
        SvgElement svgElement2 = svgElement;
        if (svgElement2.getAttributes().containsKey("transform")) {
            this.transformHandler.apply(svgElement2, drawOperation);
        }
        if (svgElement2.getAttributes().containsKey("clip-path") || svgElement2.getAttributes().containsKey("view-clip-id")) {
            drawOperation.setClip(buildClipPath(svgElement2));
        }
        this.styleApplier.applyStyle(drawOperation, svgElement2, drawingLayer, renderOptions);
        // This path never goes through applyFilter and never runs the stroke renderer.
        drawingLayer.add(drawOperation);
        new FillRenderer().apply(svgElement2, drawOperation, drawingLayer, rectangleFArr, this, this.attributeParser, renderOptions);
        new OpacityRenderer().apply(svgElement2, drawOperation, drawingLayer, rectangleFArr, this, this.attributeParser, renderOptions);
        RectangleF measureBounds = measureBounds(drawOperation, true);
        // a straight horizontal or vertical line has no extent in one direction
        if (0.000f >= measureBounds.getWidth()) {
            // Requires getOpacity() to be non-null after styling, since no null check is made
            // here, unlike in renderElement.
            measureBounds.setWidth(drawOperation.getOpacity().getValue());
        }
        if (0.000f >= measureBounds.getHeight()) {
            measureBounds.setHeight(drawOperation.getOpacity().getValue());
        }
        BoundsUtils.update(drawOperation.getOperations(), measureBounds, rectangleFArr);
    }

    public boolean isUrlReference(String str) {
        // Null gives false. Only the unquoted and single-quoted forms are recognised, so url("#a")
        // is not a reference.
        return str != null && (str.startsWith("url(#") || str.startsWith("url('#"));
    }

    // turns url(#id) or url('#id') into id
    public String extractUrlId(String str) {
        // Every "url(" is removed, the text is cut at the first ')', single quotes are trimmed and
        // one leading '#' is dropped. For example, "url('#c1')" becomes "'#c1'", then "#c1", then
        // "c1". The string left after trimming must not be empty, because its first character is
        // read.
        String id = "";
        str = StringHelper.replace(str, "url(", "");
        int pos = str.indexOf(')');
        if (pos != -1) {
            str = str.substring(0, 0 + pos);
        }
        id = StringHelper.trim(str, '\'');
        if (id.charAt(0) == '#') {
            id = id.substring(1);
        }
        return id;
    }

    /**
     * Builds one operation from the shapes inside a referenced clipPath element. It returns null
     * when no reference resolves to at least one shape, so callers can pass the result straight to
     * setClip.
     */
    DrawOperation buildClipPath(SvgElement svgElement) throws Exception {
        DrawOperation drawOperation = null;
        if (svgElement.getAttributes().containsKey("clip-path")) {
            String[] split = new String[]{";"};
            // Several references may be separated by ';'. Each one is resolved on its own.
            split = BoundsUtils.split(StringBuilderUtil.asString(svgElement.getAttributes().get("clip-path")), split);
            int index = 0;
            int count = split.length;
            while (index < count) {
                String aRefWaitId = extractUrlId(split[index]);
                // Ids missing from the definitions map are skipped without error.
                if (this.definitions.containsKey(aRefWaitId)) {
                    SvgElement clipRef = (SvgElement) this.definitions.get(aRefWaitId);
                    boolean isObjectBoundingBox = false;
                    if (clipRef.getAttributes().containsKey("clipPathUnits")) {
                        // Only the exact value "objectBoundingBox" switches to relative units; any
                        // other value uses the lengths as written.
                        isObjectBoundingBox = "objectBoundingBox".equals(StringBuilderUtil.asString(clipRef.getAttributes().get("clipPathUnits")));
                    }
                    RectangleF objectBoundingBox = new RectangleF();
                    if (isObjectBoundingBox) {
                        // The box is measured from the clipped element itself, in raw renderer
                        // units.
                        objectBoundingBox = objectBounds(svgElement);
                    }
                    // A new operation starts for each resolved reference, so only the shapes of
                    // the last resolved reference are returned.
                    drawOperation = new DrawOperation();
                    Iterator i = clipRef.getChildren().keySet().iterator();
                    while (i.hasNext()) {
                        SvgElement child = (SvgElement) clipRef.getChildren().get(i.next());
                        if (isObjectBoundingBox) {
                            switch (nameLookup.lookup(child.getName())) {
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                    SvgElement[] elementArr = new SvgElement[]{child};
                                    // Rewrites the child's attributes inside the stored
                                    // definition. Later uses of the same clip see the
                                    // already-scaled values.
                                    scaleLengths(elementArr, objectBoundingBox);
                                    child = elementArr[0];
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Circle, ellipse and rect children are appended. A path or polygon child
                        // replaces the operation, dropping shapes from earlier children of the
                        // same clip.
                        switch (nameLookup.lookup(child.getName())) {
                            case 24:
                                drawOperation.add(getShapeConverter().circleToPath(child, true));
                                break;
                            case 25:
                                drawOperation.add(getShapeConverter().ellipseToPath(child));
                                break;
                            case 26:
                                drawOperation = parsePath(child);
                                break;
                            case 27:
                                drawOperation = getShapeConverter().polygonToPath(child, true);
                                break;
                            case 28:
                                drawOperation.add(getShapeConverter().rectToPath(child));
                                break;
                            default:
                                break;
                        }
                    }
                }
                index++;
            }
        }
        if (svgElement.getAttributes().containsKey("view-clip-id")) {
        }
        // An empty result counts the same as no clip.
        if (drawOperation == null || drawOperation.size() == 0) {
            return null;
        }
        return drawOperation;
    }

    /**
     * Only the unquoted "url(#" form is resolved, and ids are looked up in the style applier's
     * definitions rather than this class's map. A resolved filter adds only what its blur children
     * produce, so a filter with no feGaussianBlur child leaves the operation off the layer. Every
     * other case adds the operation unchanged.
     */
    void applyFilter(String str, DrawingLayer drawingLayer, DrawOperation drawOperation) throws Exception {
        if (str.startsWith("url(#")) {
            str = extractUrlId(str);
            if (this.styleApplier.getDefinitions().containsKey(str)) {
                SvgElement filter = (SvgElement) this.styleApplier.getDefinitions().get(str);
                Iterator i = filter.getChildren().keySet().iterator();
                while (i.hasNext()) {
                    SvgElement child = (SvgElement) filter.getChildren().get(i.next());
                    switch (nameLookup.lookup(child.getName())) {
                        case 29:
                            applyBlur(child, drawingLayer, drawOperation);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                drawingLayer.add(drawOperation);
            }
        } else {
            drawingLayer.add(drawOperation);
        }
    }

    // renders the operation into a bitmap, blurs it and adds the result as an image
    void applyBlur(SvgElement svgElement, DrawingLayer drawingLayer, DrawOperation drawOperation) throws Exception {
        // A first render onto a 1x1 surface is only used to read the renderer target's bounds.
        Graphics graphics = Graphics.fromImage(new ModuleMapper(1, 1));
        graphics.clear(DrawingColor.getTransparent());
        graphics.setSmoothing(2);
        DrawingRenderer drawingRenderer = new DrawingRenderer(new PageSettings());
        drawingRenderer.render(drawOperation, graphics);
        RectangleF bounds = new RectangleF((float) drawingRenderer.getTarget().getBounds().getX(), (float) drawingRenderer.getTarget().getBounds().getY(), (float) drawingRenderer.getTarget().getBounds().getWidth(), (float) drawingRenderer.getTarget().getBounds().getHeight());
        // When stdDeviation is absent the factor stays 1. The value is parsed with invariant
        // culture formatting.
        float stdDeviation = 1.000f;
        if (svgElement.getAttributes().containsKey("stdDeviation")) {
            stdDeviation = NumberConverter.parseNumber((String) svgElement.getAttributes().get("stdDeviation"), DateTimeFormatInfo.invariant());
        }
        bounds.scale(stdDeviation, stdDeviation);
        // The bitmap size truncates the scaled bounds, so a 10.9-wide box gives a 10-pixel-wide
        // image.
        ModuleMapper image = new ModuleMapper((int) bounds.getWidth(), (int) bounds.getHeight(), 2498570);
        try {
            Graphics graphics2 = Graphics.fromImage(image);
            try {
                ColorFill colorFill;
                ColorFill colorFill2 = new ColorFill(DrawingColor.fromArgb(1, 255, 255, 255));
                ColorFill colorFill3 = TypeCast.cast(drawOperation.getFill(), ColorFill.class);
                if (colorFill3 != null) {
                    colorFill = colorFill3;
                } else {
                    Watch gradientFill = TypeCast.cast(drawOperation.getFill(), Watch.class);
                    if (gradientFill != null) {
                        int[] iArr = new int[gradientFill.getPalette().getColors().length];
                        for (int i = 0; i < gradientFill.getPalette().getColors().length; i++) {
                            DrawingColor paletteColor = gradientFill.getPalette().getColors()[i];
                            iArr[i] = paletteColor.getA() & 0xFF;
                            DrawingColor black = DrawingColor.fromArgb(0, paletteColor.getR() & 0xFF, paletteColor.getG() & 0xFF, paletteColor.getB() & 0xFF);
                        }
                        gradientFill.flush();
                        for (int i = 0; i < gradientFill.getPalette().getColors().length; i++) {
                            DrawingColor paletteColor = gradientFill.getPalette().getColors()[i];
                            DrawingColor black = DrawingColor.fromArgb(iArr[i], paletteColor.getR() & 0xFF, paletteColor.getG() & 0xFF, paletteColor.getB() & 0xFF);
                        }
                    }
                }
                graphics2.clear(DrawingColor.getTransparent());
                graphics2.setSmoothing(2);
                // Shifts drawing by minus the bounds origin so the operation's top-left lands at
                // pixel (0,0). For example, bounds starting at (20,30) draw at (0,0).
                graphics2.concat(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, -bounds.getX(), -bounds.getY()));
                new DrawingRenderer(new PageSettings()).render(drawOperation, graphics2);
            } finally {
                if (graphics2 != null) {
                    graphics2.dispose();
                }
            }
            // The factor is truncated to an int, so stdDeviation 1.5 scales by 1.
            ModuleMapper scale = new ImageScaler(image).scale((int) stdDeviation);
            try {
                MemoryStream memoryStream = new MemoryStream();
                // The scaled image is encoded into memory, and its bytes become the data of the
                // image operation.
                scale.save(memoryStream, ResourceSet.getDefault());
                byte[] array = memoryStream.toArray();
                // Each bounds value is converted using the scaled image's DPI, so the image is
                // placed in the same units as the other operations.
                bounds.setX((float) UnitConverter.convert(bounds.getX(), scale.getDpi()));
                bounds.setY((float) UnitConverter.convert(bounds.getY(), scale.getDpi()));
                bounds.setWidth((float) UnitConverter.convert(bounds.getWidth(), scale.getDpi()));
                bounds.setHeight((float) UnitConverter.convert(bounds.getHeight(), scale.getDpi()));
                // The layer receives a bitmap in place of the vector operation.
                drawingLayer.add(new ImageOperation(bounds.getLocation(), bounds.getSize(), array));
            } finally {
                if (scale != null) {
                    scale.dispose();
                }
            }
        } finally {
            // The finally blocks dispose the drawing surface, the scaled image and the source
            // image even when rendering or encoding throws.
            if (image != null) {
                image.dispose();
            }
        }
    }

    // multiplies relative (objectBoundingBox) lengths by the bounding box size and adds its location to positions
    private void scaleLengths(SvgElement[] svgElementArr, RectangleF rectangleF) {
        // Horizontal names (x, cx, r, width) scale by the box width and vertical ones (y, cy,
        // height) by its height, and each result is written back with a "pt" suffix. For example,
        // with box (10,20,200,100), x="0.25" becomes 0.25*200+10 = 60, stored as "60.0pt".
        Iterator iterator = svgElementArr[0].getAttributes().keySet().iterator();
        while (iterator.hasNext()) {
            float value;
            java.lang.Object key = iterator.next();
            String attrName = StringBuilderUtil.asString(key);
            if ("x".equals(attrName) || "cx".equals(attrName) || "r".equals(attrName) || "width".equals(attrName)) {
                // Values are cast to String and parsed as plain numbers, so these attributes must
                // hold numeric strings.
                value = NumberConverter.parseNumber((String) svgElementArr[0].getAttributes().get(key), DateTimeFormatInfo.invariant()) * rectangleF.getWidth();
                if ("x".equals(attrName) || "cx".equals(attrName)) {
                    value += rectangleF.getX();
                }
                // Replacing the value of a key that already exists doesn't add a key, so the
                // iteration over keySet continues normally.
                svgElementArr[0].getAttributes().put(attrName, value + "pt");
            } else if ("y".equals(attrName) || "cy".equals(attrName) || "height".equals(attrName)) {
                value = NumberConverter.parseNumber((String) svgElementArr[0].getAttributes().get(key), DateTimeFormatInfo.invariant()) * rectangleF.getHeight();
                if ("y".equals(attrName) || "cy".equals(attrName)) {
                    value += rectangleF.getY();
                }
                svgElementArr[0].getAttributes().put(attrName, value + "pt");
            }
        }
    }

    /**
     * Builds the element's geometry the same way the render methods do and measures it without
     * unit conversion. polyline (30) goes through polygonToPath, and any other name gives an empty
     * rectangle.
     */
    RectangleF objectBounds(SvgElement svgElement) throws Exception {
        RectangleF rect = new RectangleF();
        switch (nameLookup.lookup(svgElement.getName())) {
            case 24:
                DrawOperation circleOperation = new DrawOperation();
                circleOperation.add(getShapeConverter().circleToPath(svgElement, true));
                rect = measureBounds(circleOperation, false);
                break;
            case 25:
                DrawOperation ellP = new DrawOperation();
                ellP.add(getShapeConverter().ellipseToPath(svgElement));
                rect = measureBounds(ellP, false);
                break;
            case 26:
                rect = measureBounds(parsePath(svgElement), false);
                break;
            case 27:
                rect = measureBounds(getShapeConverter().polygonToPath(svgElement, true), false);
                break;
            case 28:
                PathData rectPath = getShapeConverter().rectToPath(svgElement);
                DrawOperation rectOperation = new DrawOperation();
                rectOperation.add(rectPath);
                rect = measureBounds(rectOperation, false);
                break;
            case 30:
                rect = measureBounds(getShapeConverter().polygonToPath(svgElement, true), false);
                break;
            default:
                break;
        }
        return rect;
    }

    RectangleF measureBounds(DrawOperation drawOperation, boolean inMatrix) throws Exception {
        // Measures by rendering onto a 1x1 surface and reading the bounds the DrawingRenderer
        // target collected.
        Graphics graphics = Graphics.fromImage(new ModuleMapper(1, 1));
        graphics.clear(DrawingColor.getTransparent());
        graphics.setSmoothing(2);
        DrawingRenderer drawingRenderer = new DrawingRenderer(new PageSettings());
        drawingRenderer.render(drawOperation, graphics);
        // With inMatrix true, each of x, y, width and height passes through UnitConverter.convert
        // with 96; with false, the renderer's values are returned as they are.
        return inMatrix ? new RectangleF((float) UnitConverter.convert(drawingRenderer.getTarget().getBounds().getX(), 96.0), (float) UnitConverter.convert(drawingRenderer.getTarget().getBounds().getY(), 96.0), (float) UnitConverter.convert(drawingRenderer.getTarget().getBounds().getWidth(), 96.0), (float) UnitConverter.convert(drawingRenderer.getTarget().getBounds().getHeight(), 96.0)) : new RectangleF((float) drawingRenderer.getTarget().getBounds().getX(), (float) drawingRenderer.getTarget().getBounds().getY(), (float) drawingRenderer.getTarget().getBounds().getWidth(), (float) drawingRenderer.getTarget().getBounds().getHeight());
    }

    // splits path data into command letters and number tokens
    static ArrayList splitPathData(String str) {
        int i;
        ArrayList result = new ArrayList();
        // Line breaks and tabs become spaces. The extra trailing space makes the last number flush
        // through the separator case, since the loop has no flush after it.
        str = StringHelper.replace(StringHelper.replace(StringHelper.replace(str, "\r", " "), "\n", " "), "\t", " ") + " ";
        String buff = "";
        boolean hasDot = false;
        boolean isEllipsePathNumberArrgs = false;
        int index = 0;
        for (i = 0; i < str.length(); i++) {
            char sym = str.charAt(i);
            // Command letters close any pending number and become one-character tokens. Spaces and
            // commas close a number, while '-', '.' and a leading digit may also start one.
            switch (sym) {
                case 'A':
                case 'C':
                case 'H':
                case 'L':
                case 'M':
                case 'Q':
                case 'S':
                case 'T':
                case 'V':
                case 'Z':
                case 'a':
                case 'c':
                case 'h':
                case 'l':
                case 'm':
                case 'q':
                case 's':
                case 't':
                case 'v':
                case 'z':
                    // Arc mode stays on until the next command letter. index counts the arc values
                    // completed so far and is reset by every command.
                    isEllipsePathNumberArrgs = sym == 'A' || sym == 'a';
                    index = 0;
                    hasDot = false;
                    if (!"".equals(buff)) {
                        ListUtil.add(result, buff);
                        buff = "";
                    }
                    ListUtil.add(result, Character.toString(sym));
                    break;
                case ' ':
                case ',':
                    if (!"".equals(buff)) {
                        if (isEllipsePathNumberArrgs) {
                            // After seven values, index wraps so the eighth value counts as the
                            // first of the next arc, giving it index 1 when closed.
                            if (index == 7) {
                                index = 0;
                            }
                            index++;
                        }
                        hasDot = false;
                        ListUtil.add(result, buff);
                        buff = "";
                    }
                    break;
                case '-':
                    // A minus starts a new number unless the buffer is empty or ends in an
                    // exponent marker. "10-5" gives "10" and "-5", while "1e-5" stays one token.
                    if ("".equals(buff) || buff.charAt(buff.length() - 1) == 'e' || buff.charAt(buff.length() - 1) == 'E') {
                        buff = buff + sym;
                    } else {
                        if (isEllipsePathNumberArrgs) {
                            if (index == 7) {
                                index = 0;
                            }
                            index++;
                        }
                        hasDot = false;
                        ListUtil.add(result, buff);
                        buff = "" + sym;
                    }
                    break;
                case '.':
                    // a second dot starts a new number
                    if (hasDot) {
                        // For example, "1.5.5" yields "1.5" and then ".5". The dot character
                        // starts the new buffer, so hasDot is kept true for it.
                        if (isEllipsePathNumberArrgs) {
                            if (index == 7) {
                                index = 0;
                            }
                            index++;
                        }
                        ListUtil.add(result, buff);
                        buff = "" + sym;
                    } else {
                        hasDot = true;
                        buff = buff + sym;
                    }
                    break;
                default:
                    // arc rotation and flags may be written without separators, so they are taken one character each
                    if (isEllipsePathNumberArrgs && (index == 2 || index == 3 || index == 4)) {
                        // For example, "a5 5 0 1010 10" gives a, 5, 5, 0, 1, 0, 10, 10: the two
                        // flag characters are split apart and the trailing "10" becomes the end x.
                        index++;
                        hasDot = false;
                        ListUtil.add(result, Character.toString(sym));
                        buff = "";
                    } else {
                        buff = buff + sym;
                    }
                    break;
            }
        }
        return result;
    }
}
