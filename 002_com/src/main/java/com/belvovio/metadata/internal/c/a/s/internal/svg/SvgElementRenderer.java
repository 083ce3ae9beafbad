/*
 * Turns SVG shape elements (path, circle, ellipse, rect, polygon and line) into ShapeGroup nodes
 * and adds them to a caller's NodeGroup. Along the way it attaches a clip, applies the element's
 * transform and passes the group through StyleApplier. Path geometry comes from buildPath, which
 * walks parsed segments while tracking the current point and gathers straight coordinates in the
 * shared points field before handing them to PathBuilder as figures; curves and arcs go to
 * PathBuilder directly. buildClip resolves clip-path references through the DefinitionRegistry,
 * and for objectBoundingBox clips it measures the clipped element with getElementBounds and
 * rescales each clip child first. renderPath can instead rasterise the group, blur it and add the
 * result as an embedded image. Each render method rethrows runtime failures unless
 * ErrorOptions.ignoreErrors is set, in which case the element is skipped or left partly built.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.GradientBrushModel;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.GradientStop;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.PenModel;
import com.belvovio.metadata.internal.c.a.s.internal.brushes.SolidBrushModel;
import com.belvovio.metadata.internal.c.a.s.internal.clipping.ClipPathElement;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.s.internal.config.ErrorOptions;
import com.belvovio.metadata.internal.c.a.s.internal.dom.AttributeMap;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.elements.PathElement;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.GaussianBlur;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.PathSegment;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.c.a.s.internal.paint.BrushConverter;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.c.a.s.internal.render.BoundsRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.render.ShapePainter;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ElementRef;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.LineShape;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.util.StringSwitch;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.NetDecimal;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;

import java.util.Iterator;

/**
 * Holds one PathBuilder and one StyleApplier for its whole lifetime, and every buildPath call
 * reuses the points field, so a renderer carries state from one element to the next.
 */
public class SvgElementRenderer {
    private UnitParser unitParser;
    private DefinitionRegistry definitions;
    private PathBuilder pathBuilder;
    private final StyleContext styleContext;
    private final RenderingContext renderingContext;
    private final Dictionary2<Integer, Float> scratchPoints = new Dictionary2<>();
    private StyleApplier styleApplier;
    private SvgImporter host;
    // Coordinates of the subpath currently being collected, keyed by their index.
    private Dictionary2<Integer, Float> points = new Dictionary2<>();
    /**
     * Segment types 9 to 16 are handed to PathBuilder.createCurveFigure as curves instead of being
     * collected as straight points.
     */
    private final ItemList<Integer> curveSegmentTypes = new ItemList<>(SystemArray.asList(SystemArray.box(new int[]{9,
            10, 11, 12, 13, 14, 15, 16})));
    /**
     * When a curve is followed by a segment of type 0 or 1, the curve's subpath is closed before
     * the new one starts.
     */
    private final ItemList<Integer> moveSegmentTypes = new ItemList<>(SystemArray.asList(SystemArray.box(new int[]{0,
            1})));
    private final ItemList<Integer> otherSegmentTypes = new ItemList<>(SystemArray.asList(SystemArray.box(new int[]{10,
            18, 6, 4, 1, 14, 12, 16, 8})));
    /**
     * The position of each name is the case number used by the switches below: 0 to 3 are the line
     * attributes x1, y1, x2 and y2, then 4 circle, 5 ellipse, 6 path, 7 polygon, 8 rect and 9
     * polyline.
     */
    private static final StringSwitch ELEMENT_NAMES = new StringSwitch("x1",
            "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");

    public final PathBuilder getPathBuilder() {
        return pathBuilder;
    }

    public final SvgImporter getHost() {
        return host;
    }

    /**
     * StyleApplier is given this renderer along with the same registry, unit parser and rendering
     * context. The style context is taken from the rendering context, so all helpers share one set
     * of definitions and one style context.
     */
    public SvgElementRenderer(SvgImporter host, DefinitionRegistry definitions,
            UnitParser unitParser,
            ElementFactory factory, RenderingContext renderingContext) {
        this.host = host;
        this.unitParser = unitParser;
        this.definitions = definitions;
        pathBuilder = new PathBuilder(unitParser, renderingContext);
        this.renderingContext = renderingContext;
        styleContext = renderingContext.getStyleContext();
        styleApplier = new StyleApplier(this, this.definitions, this.unitParser, styleContext, factory, this.renderingContext);
    }

    /**
     * Returns a group of PathShape children. A new PathShape is started each time a subpath is
     * closed with at least two points, so the group can end with an empty PathShape. Straight and
     * move segments have their absoluteValues filled with absolute coordinates, and the close step
     * later reads these from the subpath's first segment. Straight coordinates collect in points
     * as alternating x and y values, and a figure is only made from them once points holds more
     * than three values, that is, at least two points.
     */
    public final ShapeGroup buildPath(SvgElement element,
            SizeF size) {
        ShapeGroup group = new ShapeGroup();
        // The cast to PathElement throws for any other element type, and this happens before the
        // guarded loop, so it is not caught inside this method.
        ItemList segments = ((PathElement) element).getSegments(unitParser, size.copy());
        if (segments != null && segments.size() != 0) {
            // points is an instance field, so it is cleared here to drop anything left over from
            // an earlier call.
            points.clear();
            float currentX = 0.0F;
            float currentY = 0.0F;
            // Index of the segment that began the current subpath; its first two absoluteValues
            // are the point that a close segment returns to.
            int subpathStart = 0;
            // The first PathShape is added to the group before any segment is read, so a non-empty
            // segment list always yields at least one child.
            PathShape path = new PathShape();
            group.add(path);
            for (int index = 0; index < segments.size(); index++) {
                scratchPoints.clear();
                PathSegment previous = null;
                // Each segment is handled in its own try. With ignoreErrors set, a failing segment
                // is skipped and the loop carries on with whatever current point and points it
                // left behind.
                try {
                    PathSegment segment = (PathSegment) segments.get_Item(index);
                    PathSegment next = null;
                    if (index < segments.size() - 1) {
                        next = (PathSegment) segments.get_Item(index + 1);
                    }
                    if (index > 0) {
                        previous = (PathSegment) segments.get_Item(index - 1);
                    }
                    // Types 0 and 1 start a new subpath; type 0 resets the origin.
                    if (segment.type != 0 && segment.type != 1) {
                        // Type 3 values are absolute coordinates and are appended as they are. If
                        // points is empty after an earlier segment, the current point is pushed
                        // first so the line starts there. Example: current point (10, 20) and
                        // values [30, 40] give points [10, 20, 30, 40] and a new current point
                        // (30, 40).
                        if (segment.type == 3) {
                            if (previous != null && points.size() == 0) {
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                            }
                            for (int i = 0; i < segment.values.size(); i++) {
                                points.addItem(Integer.valueOf(points.size()), segment.values.get_Item(i));
                                segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                        points.get_Item(Integer.valueOf(points.size() - 1)));
                            }
                            currentX = points.get_Item(points.size() - 2).floatValue();
                            currentY = points.get_Item(points.size() - 1).floatValue();
                        } else if (segment.type == 4) {
                            float lastX = currentX;
                            float lastY = currentY;
                            if (previous != null && points.size() == 0) {
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                            }
                            for (int i = 0; i < segment.values.size(); i += 2) {
                                points.addItem(Integer.valueOf(points.size()),
                                        Float.valueOf(lastX + segment.values.get_Item(i).floatValue()));
                                segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                        points.get_Item(Integer.valueOf(points.size() - 1)));
                                points.addItem(Integer.valueOf(points.size()),
                                        Float.valueOf(lastY + segment.values.get_Item(i + 1).floatValue()));
                                segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                        points.get_Item(Integer.valueOf(points.size() - 1)));
                                lastX = points.get_Item(points.size() - 2).floatValue();
                                lastY = points.get_Item(points.size() - 1).floatValue();
                            }
                            currentX = points.get_Item(points.size() - 2).floatValue();
                            currentY = points.get_Item(points.size() - 1).floatValue();
                        } else if (segment.type == 5) {
                            if (previous != null && points.size() == 0) {
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                            }
                            for (int i = 0; i < segment.values.size(); i++) {
                                points.addItem(Integer.valueOf(points.size()), segment.values.get_Item(i));
                                segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                        points.get_Item(Integer.valueOf(points.size() - 1)));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                                segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                        points.get_Item(Integer.valueOf(points.size() - 1)));
                            }
                            currentX = points.get_Item(points.size() - 2).floatValue();
                            currentY = points.get_Item(points.size() - 1).floatValue();
                        } else if (segment.type == 6) {
                            if (previous != null) {
                                float lastY = currentY;
                                float lastX = currentX;
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastY));
                                for (int i = 0; i < segment.values.size(); i++) {
                                    float x = lastX + segment.values.get_Item(i).floatValue();
                                    points.addItem(Integer.valueOf(points.size()), Float.valueOf(x));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                    points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastY));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                    lastX = points.get_Item(points.size() - 2).floatValue();
                                    lastY = points.get_Item(points.size() - 1).floatValue();
                                }
                                currentX = points.get_Item(points.size() - 2).floatValue();
                                currentY = points.get_Item(points.size() - 1).floatValue();
                            }
                        } else if (segment.type == 7) {
                            if (previous != null) {
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                                for (int i = 0; i < segment.values.size(); i++) {
                                    points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                    points.addItem(Integer.valueOf(points.size()), segment.values.get_Item(i));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                }
                                currentX = points.get_Item(points.size() - 2).floatValue();
                                currentY = points.get_Item(points.size() - 1).floatValue();
                            }
                        } else if (segment.type == 8) {
                            if (previous != null) {
                                float lastY = currentY;
                                float lastX = currentX;
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastX));
                                points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastY));
                                for (int i = 0; i < segment.values.size(); i++) {
                                    float y = lastY + segment.values.get_Item(i).floatValue();
                                    points.addItem(Integer.valueOf(points.size()), Float.valueOf(lastX));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                    points.addItem(Integer.valueOf(points.size()), Float.valueOf(y));
                                    segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                            points.get_Item(Integer.valueOf(points.size() - 1)));
                                    lastX = points.get_Item(points.size() - 2).floatValue();
                                    lastY = points.get_Item(points.size() - 1).floatValue();
                                }
                                currentX = points.get_Item(points.size() - 2).floatValue();
                                currentY = points.get_Item(points.size() - 1).floatValue();
                            }
                        } else if (segment.type != 17 && segment.type != 18) {
                            if (curveSegmentTypes.containsItem(segment.type)) {
                                // Straight points gathered so far become their own figure ahead of
                                // the curve, which keeps the drawing order.
                                if (points.size() > 3) {
                                    path.addFigure(pathBuilder.createFigure(element, points, false));
                                }
                                // The segment is passed as a one-element array so the call can
                                // replace it, and whatever is in the array afterwards is used from
                                // here on.
                                PathSegment[] segmentRef = {segment};
                                PathData figure = pathBuilder.createCurveFigure(element, segmentRef, previous, true, currentX, currentY);
                                segment = segmentRef[0];
                                path.addFigure(figure);
                                // When the next segment starts a new subpath, the local segment is
                                // swapped for a fresh type-2 segment. The close block below then
                                // runs and joins the curve's end back to the subpath start. This
                                // replacement is not stored in segments.
                                if (next != null && moveSegmentTypes.containsItem(next.type)) {
                                    segment = new PathSegment(2);
                                }
                                // The curve figure has used up the pending points, so a new empty
                                // map starts the next run of straight points.
                                points = new Dictionary2<>();
                                // The current point moves to the end of the curve's last segment,
                                // so following relative segments are measured from there.
                                currentX = figure.getLastSegment().getEndPoint().getX();
                                currentY = figure.getLastSegment().getEndPoint().getY();
                            }
                        } else {
                            // Types 17 and 18 are arcs of seven values each; 18 is relative to the current point.
                            if (points.size() > 3) {
                                path.addFigure(pathBuilder.createFigure(element, points, false));
                            }
                            // Each arc takes seven values in SVG arc order: two radii, the x-axis
                            // rotation, the large-arc and sweep flags (non-zero means true), then
                            // the end point. For type 18 only the end point gets the offset.
                            // Example: type 18, current point (10, 10) and values [5, 5, 0, 0, 1,
                            // 20, 0] draw an arc to (30, 10), which becomes the current point.
                            for (int i = 0; i < segment.values.size(); i += 7) {
                                float offsetX = 0.0F;
                                float offsetY = 0.0F;
                                if (segment.type == 18) {
                                    offsetX = currentX;
                                    offsetY = currentY;
                                }
                                PathBuilder.addArc(new PointF(currentX, currentY),
                                        new PointF(segment.values.get_Item(i + 5).floatValue() + offsetX,
                                        segment.values.get_Item(i + 6).floatValue() + offsetY),
                                        new SizeF(segment.values.get_Item(i + 0)
                                        .floatValue(), segment.values.get_Item(i + 1).floatValue()),
                                        segment.values.get_Item(i + 2).floatValue(),
                                        segment.values.get_Item(i + 3).floatValue() != 0.0F,
                                        segment.values.get_Item(i + 4).floatValue() != 0.0F, path);
                                currentX = segment.values.get_Item(i + 5).floatValue() + offsetX;
                                currentY = segment.values.get_Item(i + 6).floatValue() + offsetY;
                            }
                            // Arcs leave no pending points. A following straight segment starts a
                            // fresh run, which types 3 to 5 seed with the current point only when
                            // points is empty, and types 6 to 8 seed every time.
                            points = new Dictionary2<>();
                        }
                    } else {
                        // A move ends the previous subpath. If that subpath had at least two
                        // points, it is emitted, the path is marked closed and a new PathShape
                        // takes later figures. With fewer points, the pending values are kept and
                        // the move's points are appended to them.
                        if (points.size() > 3) {
                            path.addFigure(pathBuilder.createFigure(element, points, false));
                            path.setClosed(true);
                            points = new Dictionary2<>();
                            path = new PathShape();
                            group.add(path);
                        }
                        subpathStart = index;
                        // Type 0 resets the current point, so its values are absolute; type 1 adds
                        // its values to the current point. Example: with current point (10, 10)
                        // and values [5, 5], type 1 gives (15, 15) and type 0 gives (5, 5).
                        if (segment.type == 0) {
                            currentX = 0.0F;
                            currentY = 0.0F;
                        }
                        // Every pair in a move is added to points, so pairs after the first become
                        // further points of the same subpath.
                        for (int i = 0; i < segment.values.size(); i += 2) {
                            points.addItem(Integer.valueOf(points.size()),
                                    Float.valueOf(currentX + segment.values.get_Item(i).floatValue()));
                            segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                    points.get_Item(Integer.valueOf(points.size() - 1)));
                            points.addItem(Integer.valueOf(points.size()),
                                    Float.valueOf(currentY + segment.values.get_Item(i + 1).floatValue()));
                            segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()),
                                    points.get_Item(Integer.valueOf(points.size() - 1)));
                        }
                        currentX = points.get_Item(points.size() - 2).floatValue();
                        currentY = points.get_Item(points.size() - 1).floatValue();
                    }
                    // Type 2 closes the subpath back to its first point.
                    if (segment.type == 2) {
                        // The close adds the current point, then the first two absolute values of
                        // the subpath's first segment. Example: a subpath that started at (0, 0)
                        // with current point (10, 10) adds (10, 10) and then (0, 0).
                        points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentX));
                        points.addItem(Integer.valueOf(points.size()), Float.valueOf(currentY));
                        points.addItem(Integer.valueOf(points.size()),
                                ((PathSegment) segments.get_Item(subpathStart)).absoluteValues
                                .get_Item(Integer.valueOf(0)));
                        segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()), points.get_Item(Integer.valueOf(points.size() - 1)));
                        points.addItem(Integer.valueOf(points.size()),
                                ((PathSegment) segments.get_Item(subpathStart)).absoluteValues
                                .get_Item(Integer.valueOf(1)));
                        segment.absoluteValues.addItem(Integer.valueOf(segment.absoluteValues.size()), points.get_Item(Integer.valueOf(points.size() - 1)));
                        // The closing figure is emitted from the collected points, the path is
                        // marked closed and a new PathShape is begun. The current point then
                        // becomes the subpath start, taken from the last two values.
                        if (points.size() > 3) {
                            path.addFigure(pathBuilder.createFigure(element, points, false));
                            path.setClosed(true);
                            path = new PathShape();
                            group.add(path);
                        }
                        currentX = points.get_Item(points.size() - 2).floatValue();
                        currentY = points.get_Item(points.size() - 1).floatValue();
                        points = new Dictionary2<>();
                        // The next segment becomes the start of the following subpath, unless this
                        // close was the last segment.
                        if (index < segments.size() - 1) {
                            subpathStart = index + 1;
                        }
                    }
                } catch (RuntimeException exception) {
                    // Without ignoreErrors, the first failing segment aborts the whole path.
                    if (!ErrorOptions.ignoreErrors) {
                        throw exception;
                    }
                }
            }
            // A trailing subpath that was never closed is emitted open, and only when it has at
            // least two points.
            if (points.size() > 3) {
                path.addFigure(pathBuilder.createFigure(element, points, false));
            }
            // The transform is applied to the finished group after all figures exist. renderPath
            // relies on this for the x and y translate it adds.
            if (element.attributes.contains("transform")) {
                renderingContext.applyTransform(element, group, size.copy());
            }
            return group;
        }
        // A null or empty segment list gives an empty group with no transform applied.
        return group;
    }

    /**
     * Builds the path group, clips and styles it, then adds either the group itself or, when a
     * Gaussian blur filter applies, a blurred bitmap of it. The x and y attributes become a
     * translate appended to the element's transform attribute. This changes the element's
     * attribute map in place, and buildPath's transform step then applies the offset.
     */
    public final void renderPath(SvgElement element,
            NodeGroup container,
            SizeF size) {
        try {
            String empty = StringHelper.EMPTY;
            if (element.attributes.contains("x") || element.attributes.contains("y")) {
                float offsetX = 0.0F;
                float offsetY = 0.0F;
                if (element.attributes.contains("x")) {
                    offsetX = unitParser.parse(element.attributes.get("x").toString(), "x", element);
                }
                if (element.attributes.contains("y")) {
                    offsetY = unitParser.parse(element.attributes.get("y").toString(), "y", element);
                }
                // The leading space separates the translate from any transform already listed; it
                // is appended after the existing transform functions.
                String translate = StringHelper.concat(" translate(", FloatChecks.format(offsetX), ", ", FloatChecks.format(offsetY), ")");
                if (element.attributes.contains("transform")) {
                    element.attributes.set("transform", element.attributes.get("transform") + translate);
                } else {
                    element.attributes.add("transform", translate);
                }
            }
            ShapeGroup group = buildPath(element, size.copy());
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
            // The blur below reads the group's fill and stroke, so it sees the values present
            // after this call.
            styleApplier.apply(group, element, size.copy(), container);
            // Only a filter of the form url(#id) that names a registered filter is used. Within
            // it, only the first feGaussianBlur child counts, and other filter children are
            // ignored.
            if (element.attributes.contains("filter")) {
                String filter = element.attributes.get("filter");
                if (StringHelper.startsWith(filter, "url(#")) {
                    String filterId = SvgUtils.extractReferenceId(filter);
                    if (definitions.getFilters().containsKey(filterId)) {
                        Iterator iterator = ((SvgElement) definitions.getFilters()
                                .get_Item(filterId)).getChildNodes().iterator();
                        // Leaving this labelled block with break means no blur: the iterator is
                        // disposed and the plain group is added as usual. Finishing the blur
                        // returns early instead, so the vector group itself is never added.
                        blurFilter: {
                            try {
                                KeyValuePair2 entry;
                                // Scans the filter's children until one has the tag
                                // feGaussianBlur; if none does, the block is left.
                                do {
                                    if (!iterator.hasNext()) {
                                        break blurFilter;
                                    }
                                    entry = (KeyValuePair2) iterator.next();
                                } while (!"feGaussianBlur"
                                        .equals(((SvgElement) entry.getValue()).tagName));
                                BoundsRenderer boundsRenderer = new BoundsRenderer();
                                boundsRenderer.render(group);
                                // The measured bounds are widened by the stroke, using a default
                                // PenModel when the group has no stroke.
                                RectF bounds = boundsRenderer.getBounds()
                                        .withStroke(PaintConverter.toPen(group.getStroke() == null
                                        ? new PenModel() : group.getStroke())).copy();
                                RectF blurBounds = bounds.copy();
                                // Example: 2000 by 2000 gives exactly 4E06 and is still blurred,
                                // while 2001 by 2000 is not.
                                float area = bounds.getWidth() * bounds.getHeight();
                                // Very large areas are rendered without the blur.
                                if (area > 4E06F) {
                                    break blurFilter;
                                }
                                ShapePainter painter = new ShapePainter();
                                float scaleX = 1.25F;
                                float scaleY = 1.25F;
                                float deviation = 1.0F;
                                SvgElement blurElement = (SvgElement) entry.getValue();
                                // stdDeviation is parsed with the invariant culture and defaults
                                // to 1 when absent.
                                if (blurElement.attributes.contains("stdDeviation")) {
                                    deviation = TypeConverter.toFloat(NetDecimal.parseWithProvider(blurElement.attributes.get("stdDeviation"),
                                            CultureProvider.getInvariantCulture()), 15);
                                }
                                // Only blurBounds is grown by the deviation. bounds keeps the
                                // stroked size and is still used for the area and kernel checks.
                                blurBounds.inflate(deviation, deviation);
                                // The pixel size is 1.25 times the blur bounds. Example: blur
                                // bounds of 100 by 40 give a 125 by 50 bitmap.
                                Bitmap bitmap = new Bitmap(TypeConverter.toInt32(Float.valueOf(blurBounds.getWidth()
                                        * 1.25F), 13),
                                        TypeConverter.toInt32(Float.valueOf(blurBounds.getHeight()
                                        * 1.25F), 13), 2498570);
                                try {
                                    bitmap.setResolution(120.0F, 120.0F);
                                    Canvas canvas = Canvas.fromImage(bitmap);
                                    try {
                                        // The background defaults to white at alpha 1. A solid
                                        // fill replaces it with the fill's own red, green and blue
                                        // at alpha 1, so the bitmap starts almost transparent but
                                        // tinted with the fill colour.
                                        Brush brush = new SolidBrush(ColorValue.fromArgb(1,
                                                255, 255, 255).toNative());
                                        SolidBrushModel solidFill = TypeConverter.castTo(group.getFill(),
                                                SolidBrushModel.class);
                                        if (solidFill != null) {
                                            SolidBrush solidBrush = (SolidBrush) BrushConverter.convert(solidFill);
                                            solidBrush.setColor(ColorValue.fromArgb(1,
                                                    solidBrush.getColor().getRed() & 0xff, solidBrush.getColor().getGreen() & 0xff, solidBrush.getColor().getBlue() & 0xff)
                                                    .toNative());
                                            brush = solidBrush;
                                        } else {
                                            GradientBrushModel gradientFill = TypeConverter.castTo(group.getFill(),
                                                    GradientBrushModel.class);
                                            if (gradientFill != null) {
                                                // Make the stops transparent while converting, then restore their alpha.
                                                int[] alphas = new int[gradientFill.getStops().length];
                                                // The group's own gradient stops are modified and
                                                // then, after conversion, restored with their saved
                                                // alpha values, while the converted brush keeps
                                                // alpha 0 on every stop.
                                                for (int i = 0; i < gradientFill.getStops().length; i++) {
                                                    GradientStop stop = gradientFill.getStops()[i];
                                                    alphas[i] = stop.getColor().getAlpha();
                                                    stop.setColor(ColorFactory.fromArgb(0,
                                                            stop.getColor().getRed(), stop.getColor().getGreen(), stop.getColor().getBlue()));
                                                }
                                                brush = BrushConverter.convert(gradientFill);
                                                for (int i = 0; i < gradientFill.getStops().length; i++) {
                                                    GradientStop stop = gradientFill.getStops()[i];
                                                    stop.setColor(ColorFactory.fromArgb(alphas[i],
                                                            stop.getColor().getRed(), stop.getColor().getGreen(), stop.getColor().getBlue()));
                                                }
                                            }
                                        }
                                        // The whole bitmap is filled with the chosen background
                                        // brush before the shape is drawn.
                                        canvas.fillRectangle(brush, new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()));
                                        // Scales by 0.75 and shifts so the top-left of blurBounds
                                        // lands at pixel (0, 0). Example: blurBounds x = 100 gives
                                        // an offset of -75, and 100 * 0.75 - 75 = 0.
                                        canvas.setTransform(new Matrix(0.75F, 0.0F, 0.0F, 0.75F, -blurBounds.getX() * 0.75F, -blurBounds.getY() * 0.75F));
                                        painter.paint(group, canvas);
                                    } finally {
                                        if (canvas != null) {
                                            canvas.dispose();
                                        }
                                    }
                                    // opacity takes precedence over fill-opacity. Both are parsed
                                    // with the invariant culture and default to 1, and the value
                                    // is passed to the blur.
                                    float opacity = 1.0F;
                                    if (element.attributes.contains("opacity")) {
                                        opacity = TypeConverter.toFloat(NetDecimal.parseWithProvider(element.attributes.get("opacity"),
                                                CultureProvider.getInvariantCulture()), 15);
                                    } else if (element.attributes.contains("fill-opacity")) {
                                        opacity = TypeConverter.toFloat(NetDecimal.parseWithProvider(element.attributes.get("fill-opacity"),
                                                CultureProvider.getInvariantCulture()), 15);
                                    }
                                    int level;
                                    // The kernel level is picked from the unblurred bounds. A side
                                    // under 10, or an area above 1E06, uses 3; every other shape
                                    // that reaches here uses 17. Example: 500 by 500 (area 250000)
                                    // uses 17, 1500 by 1000 uses 3, and 5 by 100 uses 3.
                                    if (!(bounds.getWidth() < 10.0F) && !(bounds.getHeight() < 10.0F)) {
                                        if (area > 1E06F) {
                                            level = 3;
                                        } else if (area > 5E06F) {
                                            level = 15;
                                        } else {
                                            level = 17;
                                        }
                                    } else {
                                        level = 3;
                                    }
                                    // The blurred result is disposed in its own finally block, and
                                    // the source bitmap in the outer one.
                                    Bitmap blurred = GaussianBlur.apply(bitmap,
                                            GaussianBlur.createKernel(level, deviation), opacity);
                                    try {
                                        MemoryStream2 stream = new MemoryStream2();
                                        // The blurred image is encoded in the default format and
                                        // embedded at blurBounds' position and size in user units,
                                        // so the 1.25 pixel scale does not change where or how
                                        // large it appears.
                                        blurred.save(stream, ImageFormat.getDefaultFormat());
                                        byte[] bytes = stream.toArray();
                                        container.add(new ImageElement(blurBounds.getLocation().copy(),
                                                blurBounds.getSize().copy(), bytes));
                                    } finally {
                                        if (blurred != null) {
                                            blurred.dispose();
                                        }
                                    }
                                } finally {
                                    if (bitmap != null) {
                                        bitmap.dispose();
                                    }
                                }
                            } catch (Throwable exception) {
                                if (TypeConverter.isInstanceOf(iterator,
                                        Disposable.class)) {
                                    ((Disposable) iterator).dispose();
                                }
                                throw exception;
                            }
                            if (TypeConverter.isInstanceOf(iterator,
                                    Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                            return;
                        }
                        // Reached only through a break from the block above, after which the plain
                        // group is added.
                        if (TypeConverter.isInstanceOf(iterator,
                                Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            // The unfiltered group is added last, after clip and style.
            container.add(group);
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * element.prepare() runs before the circle is built. The group is added to the container
     * before the clip, transform and style steps. So, with ignoreErrors set, a failure in those
     * steps still leaves the partly built group in the container. Here the transform comes after
     * the clip.
     */
    public final void renderCircle(SvgElement element,
            NodeGroup container,
            SizeF size) {
        try {
            element.prepare();
            ShapeGroup group = new ShapeGroup();
            container.add(group);
            group.add(pathBuilder.createCircle(element, size.copy()));
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
            if (element.attributes.contains("transform")) {
                renderingContext.applyTransform(element, group, size.copy());
            }
            styleApplier.apply(group, element, size.copy(), container);
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * The group is styled and added before its clip is set, and this method makes no transform
     * call. flag is passed unchanged to createRect.
     */
    public final void renderRect(SvgElement element,
            NodeGroup container,
            SizeF size, boolean flag) {
        try {
            PathShape path = pathBuilder.createRect(element, size.copy(), flag);
            ShapeGroup group = new ShapeGroup();
            group.add(path);
            styleApplier.apply(group, element, size.copy(), container);
            container.add(group);
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * createPolygon returns a complete group, which is clipped, styled and then added. flag is
     * passed unchanged to createPolygon.
     */
    public final void renderPolygon(SvgElement element,
            NodeGroup container,
            SizeF size, boolean flag) {
        try {
            ShapeGroup group = pathBuilder.createPolygon(element, size.copy(), flag);
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
            styleApplier.apply(group, element, size.copy(), container);
            container.add(group);
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * Follows renderCircle's order except that there is no prepare call and the group is added
     * only once styling has succeeded.
     */
    public final void renderEllipse(SvgElement element,
            NodeGroup container,
            SizeF size) {
        try {
            ShapeGroup group = new ShapeGroup();
            group.add(pathBuilder.createEllipse(element, size.copy()));
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
            if (element.attributes.contains("transform")) {
                renderingContext.applyTransform(element, group, size.copy());
            }
            styleApplier.apply(group, element, size.copy(), container);
            container.add(group);
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * Only x1, y1, x2 and y2 are read, each parsed against its own attribute name, and any that is
     * missing stays 0. Example: only x2 and y2, with values 10 and 5, give the segment from (0, 0)
     * to (10, 5).
     */
    public final void renderLine(SvgElement element,
            NodeGroup container,
            SizeF size) {
        try {
            ShapeGroup group = new ShapeGroup();
            float[] coordinates = new float[4];
            Iterator iterator = element.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                    switch (ELEMENT_NAMES.indexOf((String) entry.getKey())) {
                        case 0:
                            coordinates[0] = unitParser.parse(element.attributes.get("x1"), "x1", element);
                            continue;
                        case 1:
                            coordinates[1] = unitParser.parse(element.attributes.get("y1"), "y1", element);
                            continue;
                        case 2:
                            coordinates[2] = unitParser.parse(element.attributes.get("x2"), "x2", element);
                            continue;
                        case 3:
                            coordinates[3] = unitParser.parse(element.attributes.get("y2"), "y2", element);
                            continue;
                        default:
                            continue;
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator,
                        Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // LineShape takes the four values in x1, y1, x2, y2 order and is the path's only
            // figure.
            LineShape line = new LineShape(coordinates);
            PathShape path = new PathShape();
            path.addFigure(line);
            group.add(path);
            // Unlike renderCircle, the transform is applied here before the clip is attached.
            // Style comes last, and the group is added after it.
            if (element.attributes.contains("transform")) {
                renderingContext.applyTransform(element, group, size.copy());
            }
            if (element.attributes.contains("clip-path") || element.attributes.contains("view-clip-id")) {
                group.setClip(buildClip(size.copy(), element));
            }
            styleApplier.apply(group, element, size.copy(), container);
            container.add(group);
        } catch (RuntimeException exception) {
            if (!ErrorOptions.ignoreErrors) {
                throw exception;
            }
        }
    }

    /**
     * Only the clip-path attribute is used. It is split on ';', each url reference is looked up,
     * and anything that is not a ClipPathElement is skipped. Because clip is reset for each
     * matching reference, only the last clip path found contributes. Returns null when no shape
     * was produced.
     */
    public final ShapeGroup buildClip(SizeF size,
            SvgElement element) {
        ShapeGroup clip = null;
        // These tags are rescaled for objectBoundingBox clips; any other child tag is left as it
        // is.
        ItemList shapeNames = new ItemList<>(SystemArray.toList(new String[]{"circle", "ellipse", "path",
                "polygon", "rect"}));
        if (element.attributes.contains("clip-path")) {
            String[] references = StringHelper.split(element.attributes.get("clip-path").toString(), new String[]{";"}, 1);
            for (String reference : references) {
                String clipId = SvgUtils.extractReferenceId(reference);
                ClipPathElement clipPath = TypeConverter.castTo(definitions.getElementById(clipId),
                        ClipPathElement.class);
                if (clipPath != null) {
                    boolean objectBoundingBox = clipPath.usesObjectBoundingBox();
                    RectF bounds = new RectF();
                    // With objectBoundingBox units, the element's measured bounds are used.
                    if (objectBoundingBox) {
                        // The scaling is driven by the bounds of the element being clipped, not of
                        // the clip child. For other clip units, bounds stays an empty RectF and is
                        // not used.
                        getElementBounds(element, size.copy()).copyTo(bounds);
                    }
                    clip = new ShapeGroup();
                    Iterator iterator = clipPath.getChildNodes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            SvgElement child = (SvgElement) ((KeyValuePair2) iterator.next())
                                    .getValue();
                            // The child goes through a one-element array, and its attribute map is
                            // replaced on the element object taken from the clip definition
                            // itself.
                            if (objectBoundingBox && shapeNames.containsItem(child.tagName)) {
                                SvgElement[] childRef = {child};
                                scaleToBoundingBox(childRef, bounds.copy());
                                child = childRef[0];
                            }
                            // Circles, ellipses and rects are appended to the clip group. Path and
                            // polygon instead replace the whole clip group with the one they
                            // build, so shapes gathered from earlier children are no longer in it.
                            switch (ELEMENT_NAMES.indexOf(child.tagName)) {
                                case 4:
                                    {
                                        clip.add(getPathBuilder().createCircle(child, size.copy()));
                                        break;
                                    }
                                case 5:
                                    {
                                        clip.add(getPathBuilder().createEllipse(child, size.copy()));
                                        break;
                                    }
                                case 6:
                                    clip = buildPath(child, size.copy());
                                    break;
                                case 7:
                                    clip = getPathBuilder().createPolygon(child, size.copy(), true);
                                    break;
                                case 8:
                                    {
                                        clip.add(getPathBuilder().createRect(child, size.copy(), true));
                                        break;
                                    }
                                default:
                                    break;
                            }
                            if (clip != null) {
                                // The clip path's transform is applied after each child, to the
                                // whole clip group as it stands at that point.
                                if (clipPath.hasTransform()) {
                                    renderingContext.applyTransform(clipPath, clip, size.copy());
                                }
                                // A stroke on the clip group is moved to its outline and then
                                // cleared.
                                if (clip.getStroke() != null) {
                                    clip.setOutline(clip.getStroke());
                                    clip.setStroke(null);
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isInstanceOf(iterator,
                                Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
        if (element.attributes.contains("view-clip-id")) {}
        // A clip with no children yields null, as does an element without a clip-path attribute.
        if (clip != null && clip.getChildCount() != 0) {
            return clip;
        }
        return null;
    }

    // Converts the element's position and size attributes into points relative to the given bounds.
    private void scaleToBoundingBox(SvgElement[] elements, RectF bounds) {
        ItemList horizontalNames = new ItemList<>(SystemArray.toList(new String[]{"x", "cx", "r", "rx", "width"}));
        ItemList verticalNames = new ItemList<>(SystemArray.toList(new String[]{"y", "cy", "ry", "height"}));
        Dictionary2 scaled = new Dictionary2<>();
        Iterator iterator = elements[0].attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // Attributes outside both lists are not copied, so the rebuilt map holds only the
                // scaled geometry.
                if (!horizontalNames.containsItem(entry.getKey()) && !verticalNames.containsItem(entry.getKey())) {
                    continue;
                }
                // Values are parsed as plain decimals with the invariant culture.
                float value = TypeConverter.toFloat(ValueConverter.decimalFromString((String) entry.getValue(), CultureProvider.getInvariantCulture()),
                        15);
                if (horizontalNames.containsItem(entry.getKey())) {
                    value *= bounds.getWidth();
                }
                if (verticalNames.containsItem(entry.getKey())) {
                    value *= bounds.getHeight();
                }
                if ("x".equals(entry.getKey()) || "cx".equals(entry.getKey())) {
                    value += bounds.getX();
                }
                if ("y".equals(entry.getKey()) || "cy".equals(entry.getKey())) {
                    value += bounds.getY();
                }
                scaled.addItem(entry.getKey(), StringHelper.concat(FloatChecks.format(value), "pt"));
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The attribute map is replaced, not merged, so after this call the element has only the
        // scaled attributes.
        elements[0].attributes = new AttributeMap(scaled);
    }

    /**
     * Measures the shape. Polyline is measured the same way as polygon. Unknown tags give an empty
     * rectangle.
     */
    public final RectF getElementBounds(SvgElement element,
            SizeF size) {
        RectF bounds = new RectF();
        // Each shape is built into a throwaway group and measured. Path bounds go through
        // buildPath, which also applies the element's transform and clears the shared points
        // field.
        switch (ELEMENT_NAMES.indexOf(element.tagName)) {
            case 4:
                {
                    ShapeGroup group = new ShapeGroup();
                    group.add(getPathBuilder().createCircle(element, size.copy()));
                    measureBounds(group).copyTo(bounds);
                    break;
                }
            case 5:
                {
                    ShapeGroup group = new ShapeGroup();
                    group.add(getPathBuilder().createEllipse(element, size.copy()));
                    measureBounds(group).copyTo(bounds);
                    break;
                }
            case 6:
                measureBounds(buildPath(element, size.copy())).copyTo(bounds);
                break;
            case 7:
                measureBounds(getPathBuilder().createPolygon(element, size.copy(), true)).copyTo(bounds);
                break;
            case 8:
                measureBounds(getPathBuilder().createRect(element, size.copy(), true)).copyTo(bounds);
                break;
            case 9:
                measureBounds(getPathBuilder().createPolygon(element, size.copy(), true)).copyTo(bounds);
                break;
            default:
                break;
        }
        return bounds;
    }

    /**
     * A new BoundsCalculator is created for each measurement.
     */
    public final RectF measureBounds(ElementRef shape) {
        return new BoundsCalculator().measure(shape);
    }
}
