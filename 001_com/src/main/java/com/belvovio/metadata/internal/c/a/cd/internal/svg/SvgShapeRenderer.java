/*
 * Turns SVG shape elements (paths, circles, rectangles, polygons, ellipses and lines) into
 * VectorPath geometry and adds it to a CanvasShape. Path data takes the longest route. buildPath
 * respaces and tokenizes the d string, and splitSegment groups the numbers into PathCommand
 * records. A second pass walks those records with a pen position, gathering straight runs in the
 * nested PathBuilder and turning arcs and curves into segments through ArcBuilder and
 * ShapeConverter. Each render method builds its geometry, attaches a clip from the shared
 * definitions map through buildClipPath, applies styles through SvgPaintParser and adds the
 * result; paths, polygons and lines also get markers. A Gaussian blur filter on a path replaces
 * the vector output with a rasterized image, and RuntimeExceptions are caught so a failure ends
 * that element without reaching the caller.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svg;

import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.attributes.AttributeEntry;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.attributes.AttributeMap;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.collections.FloatList;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.converters.MatrixConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.dom.SvgElement;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.drawing2d.GradientBrush;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.filters.BlurFilters;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.Bitmap;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.Brush;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.Color;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.Graphics;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.PointF;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.RectangleF;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.SizeF;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.gdi.SolidColorBrush;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.imageformats.ImageFormat;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.paint.ArgbColor;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.paint.GradientStop;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.rendering.BoundsTracker;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.rendering.ImageSink;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.rendering.PathDrawer;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.shapes.PointConverter;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.state.RenderState;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.util.TypeHelper;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.imaging.drawing.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.imaging.drawing.system.io.MemoryStream;

import java.util.Arrays;
import java.util.Iterator;

class SvgShapeRenderer {
    /**
     * Index positions in this table drive several switches. Indexes 0 to 19 are the path command
     * letters, which getCommandIndex folds into command types. Indexes 20 to 23 are the line
     * endpoint attributes read by renderLine, and 24 to 29 are element names matched by
     * buildClipPath and extractBounds.
     */
    private static final KeywordTable commandNames = new KeywordTable("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");
    /**
     * Characters that buildPath surrounds with spaces so each command letter becomes its own
     * token, even when written flush against numbers as in "M10,5L3,4".
     */
    private static List<Character> pathCommandChars = new List<Character>() {{
        addRange(new Character[]{'M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a'});
    }};
    private static int counter = 0;
    private final TransformHandler transformHandler;
    private final FloatList pendingValues = new FloatList();
    /**
     * Command types of the curve commands C, c, S, s, Q, q, T and t as numbered by
     * getCommandIndex; buildPath sends every command of these types to ShapeConverter.createCurve.
     */
    private final IntList curveTypes = new IntList() {{
        addAll(new int[]{9, 10, 11, 12, 13, 14, 15, 16});
    }};
    /**
     * Command types of M and m; a curve followed by one of these ends the current figure so the
     * next subpath starts a new one.
     */
    private final IntList moveTypes = new IntList() {{
        addAll(new int[]{0, 1});
    }};
    /**
     * Clip path definitions keyed by id; buildClipPath looks up the ids extracted from clip-path
     * references here, and getDefinitions exposes the same map.
     */
    private final Dictionary<String, SvgElement> definitions = new Dictionary<>();
    private SvgPaintParser renderer;
    private ShapeConverter shapeBuilder;
    private LengthParser lengthParser;
    private SvgRenderer context;

    /**
     * The paint parser is built last and receives this instance together with the same length
     * parser and transform handler, so shapes, styles and clip paths all resolve units and
     * transforms through shared objects.
     */
    SvgShapeRenderer(SvgRenderer context, LengthParser lengthParser, TransformHandler transformHandler) {
        this.context = context;
        this.lengthParser = lengthParser;
        shapeBuilder = new ShapeConverter(lengthParser, transformHandler);
        this.transformHandler = transformHandler;
        renderer = new SvgPaintParser(this, this.lengthParser, this.transformHandler);
    }

    /**
     * Called after every token while buildPath groups tokens, with type[0] holding the type of the
     * command being filled. It moves surplus numbers into new commands so each record holds one
     * command's worth of values, and writes back into type[0] the type that later numbers should
     * join. Any RuntimeException raised here is swallowed.
     */
    static void splitSegment(ObjectList<PathCommand> segments, int[] type) {
        PathCommand newSegment;
        try {
            // last stays the command that was last on entry even after a new command is appended
            // below, so the later checks still look at that original record.
            PathCommand last = segments.get(segments.size() - 1);
            int offset;
            int section;
            // Extra coordinates after a moveto become lineto. When a third number lands in an M
            // record it is moved into a new L record (type 3), or for m into an l record (type 4).
            // For "M 1 2 3 4" the 3 starts an L record, and type[0] becomes 3 so the 4 is appended
            // there too.
            if ((type[0] == 1 || type[0] == 0) && last.values.size() > 2) {
                newSegment = new PathCommand(type[0], new FloatList());
                if (type[0] == 1) {
                    newSegment.type = 4;
                }
                if (type[0] == 0) {
                    newSegment.type = 3;
                }
                type[0] = newSegment.type;
                newSegment.values.insert(newSegment.values.size(), last.values.get(last.values.size() - 1));
                last.values.removeAt(last.values.size() - 1);
                segments.insert(segments.size(), newSegment);
            }
            // A C or c record holds six numbers, two control points and an end point, so the
            // seventh number opens a new record of the same type. "C 1 2 3 4 5 6 7 8 9 10 11 12"
            // thus ends up as two C commands of six values each.
            if ((type[0] == 10 || type[0] == 9) && last.values.size() > 6) {
                newSegment = new PathCommand(type[0], new FloatList());
                if (type[0] == 10) {
                    newSegment.type = 10;
                }
                if (type[0] == 9) {
                    newSegment.type = 9;
                }
                type[0] = newSegment.type;
                newSegment.values.insert(newSegment.values.size(), last.values.get(last.values.size() - 1));
                last.values.removeAt(last.values.size() - 1);
                segments.insert(segments.size(), newSegment);
            }
            // S and s take four numbers each. Because this runs after every number, the loop first
            // acts when a record reaches eight values. sections is then 8 / 4 = 2, so values 4 to
            // 7 move to a new record of the same type and the first record keeps values 0 to 3.
            if ((type[0] == 11 || type[0] == 12) && last.values.size() > 5) {
                int sections = last.values.size() / 4;
                offset = 4;
                for (section = 1; section < sections; ++section) {
                    newSegment = new PathCommand(type[0], new FloatList());
                    newSegment.type = last.type;
                    newSegment.values.insert(0, last.values.get(offset));
                    newSegment.values.insert(1, last.values.get(offset + 1));
                    newSegment.values.insert(2, last.values.get(offset + 2));
                    newSegment.values.insert(3, last.values.get(offset + 3));
                    segments.insert(segments.size(), newSegment);
                    // Removing at the same offset four times drops the four values just copied,
                    // because each removal shifts the remaining values left.
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                    last.values.removeAt(offset);
                }
            }
        } catch (RuntimeException ruleX) {
        }
    }

    // Splits tokens holding several numbers, such as "1.5.5", into "1.5" and ".5".
    private static List<String> splitNumbers(String[] numbers) {
        List list = new List<>();
        list.addRange(numbers);
        for (int i = 0; i < list.size(); ++i) {
            String number = (String) list.get_Item(i);
            int pointIdx = StringHelper.indexOf(number, '.');
            if (pointIdx >= 0) {
                int pointIdx2 = StringHelper.indexOfFrom(number, '.', pointIdx + 1);
                if (pointIdx2 >= 0) {
                    list.set_Item(i, StringHelper.substring(number, 0, pointIdx2));
                    list.insertItem(i + 1, StringHelper.substringFrom(number, pointIdx2));
                }
            }
        }
        return list;
    }

    public Dictionary<String, SvgElement> getDefinitions() {
        return definitions;
    }

    LengthParser getLengthParser() {
        return lengthParser;
    }

    public ShapeConverter getShapeBuilder() {
        return shapeBuilder;
    }

    public SvgPaintParser getRenderer() {
        return renderer;
    }

    public SvgRenderer getContext() {
        return context;
    }

    /**
     * Parses the d attribute into a VectorPath in three passes. The first respaces and splits the
     * text into tokens, the second groups the tokens into PathCommand records, and the third walks
     * the records with a current point to emit polylines, arcs and Bezier segments. The element's
     * transform, if it has one, is applied to the finished path.
     */
    VectorPath buildPath(SvgElement element, SizeF viewport) {
        VectorPath path = new VectorPath();
        // present holds the command type that the next number belongs to; 19 means no command has
        // been seen yet.
        int present = 19;
        boolean distanceDoubled = false;
        String pathData = element.attributes.get("d").toString();
        String translatedData = StringHelper.EMPTY;
        int length = pathData.length();
        // Builds a respaced copy of the data in which command letters are surrounded by spaces and
        // minus signs get a leading space. For "M10-5L3,4" the copy is " M 10 -5 L 3,4", which is
        // then split on spaces, commas, tabs and line breaks.
        for (int i = 0; i < length; i++) {
            char c = pathData.charAt(i);
            String str = CharHelper.charToString(c);
            // A minus sign starts a new number unless it belongs to an exponent.
            if ("-".equals(str) && !StringHelper.endsWith(translatedData, "e", true, CultureInfo.getInvariantCulture())) {
                str = " -";
            }
            if (pathCommandChars.indexOf(c) > -1) {
                translatedData = StringHelper.concat(translatedData, StringHelper.concatAll(new String[]{" ", str, " "}));
            } else {
                translatedData = StringHelper.concat(translatedData, str);
            }
        }
        // splitNumbers then breaks up tokens holding two decimal points, as found in compact data
        // such as "0.5.5".
        List<String> items = splitNumbers(StringHelper.split(translatedData, new String[]{" ", ",", "\r", "\n", "\t"}, 1));
        ObjectList<PathCommand> commands = new ObjectList<>();
        // isMoveEnd marks a path that began with a relative m, which is turned into an absolute M
        // below.
        boolean isMoveEnd = false;
        int j = 0;
        int previousType = 19;
        for (String value : items) {
            int type = getCommandIndex(value);
            // For a path starting "m 10 20 5 5", token index 3 is the first number after the move
            // pair. An l record (type 4) is opened for it, so this pair and the ones after it are
            // drawn relative to the pen instead of being moved into an absolute L by splitSegment.
            if (isMoveEnd && j == 3 && type == 19) {
                commands.insert(commands.size(), new PathCommand(4, new FloatList()));
                present = 4;
                isMoveEnd = false;
            }
            if (type != 19) {
                // A leading m is treated as absolute, because there is no current point yet for it
                // to be relative to.
                if (commands.size() == 0 && type == 1) {
                    type = 0;
                    isMoveEnd = true;
                }
                // When a new M or m follows a drawing command and a Z or z still appears at or
                // after this token, a close command (type 2) is inserted first so the subpath
                // before the move is closed. A move at the start or right after a Z gets no extra
                // close.
                if ((type == 1 || type == 0) && previousType != 19 && previousType != 2 && (items.indexOf("Z", j) >= 0 || items.indexOf("z", j) >= 0)) {
                    commands.insert(commands.size(), new PathCommand(2, new FloatList()));
                }
                commands.insert(commands.size(), new PathCommand(type, new FloatList()));
                present = type;
                distanceDoubled = false;
            } else {
                // Each number token is parsed by the length parser with an empty attribute name
                // and appended to the last command's values. How many values a command holds
                // decides, in splitSegment, when a new command begins.
                int number = commands.get(commands.size() - 1).values.size();
                if (distanceDoubled) {
                    commands.get(commands.size() - 1).values.insert(number, lengthParser.parse(value, StringHelper.EMPTY, element));
                    distanceDoubled = false;
                } else {
                    commands.get(commands.size() - 1).values.insert(number, lengthParser.parse(value, StringHelper.EMPTY, element));
                    if (present != 17 && present != 18) {
                        distanceDoubled = true;
                    }
                }
            }
            // splitSegment may change the type that later numbers go to, so the type is passed in
            // a one-element array and read back into present.
            int[] typeValue = new int[]{present};
            splitSegment(commands, typeValue);
            present = typeValue[0];
            previousType = present;
            ++j;
        }
        // Second-pass state. pathBuilder gathers the points of the current straight run, and
        // polyPath collects the segments of the current figure. Each finished polyPath is added to
        // path with fromShape. currentX and currentY are the pen position, and startX and startY
        // mark the start of the current subpath.
        PathBuilder pathBuilder = new PathBuilder();
        float currentX = 0.0f;
        float currentY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;
        // subpathStart is the index of the first command of the current subpath; it starts at 0
        // and is moved past each Z.
        int subpathStart = 0;
        PolyPath polyPath = new PolyPath();
        for (int i = 0; i < commands.size(); i++) {
            pendingValues.clear();
            PathCommand prev = null;
            // A RuntimeException thrown while one command is handled is caught at the end of the
            // loop body. That command is then dropped, after any points it had already added, and
            // the walk goes on with the next command.
            try {
                PathCommand curr = commands.get(i);
                PathCommand next = null;
                if (i < commands.size() - 1) {
                    next = commands.get(i + 1);
                }
                if (i > 0) {
                    prev = commands.get(i - 1);
                }
                // An absolute move first flushes a run of at least two points as a closed polyline
                // figure, then adds each pair as a point. A run holding only one point is not
                // flushed, so that point stays in the builder ahead of the new one.
                if (curr.type == 0) {
                    if (pathBuilder.hasSegment()) {
                        polyPath.addPath(pathBuilder.toPathData());
                        polyPath.setClosed(true);
                        pathBuilder.reset();
                        if (polyPath.getSegmentCount() > 0) {
                            path.fromShape(polyPath);
                        }
                        polyPath = new PolyPath();
                    }
                    for (int t = 0; t < curr.values.size(); t += 2) {
                        // addPoint returns false for a repeat of the last point, so the pen and
                        // the points list read by a later Z change only when a point is really
                        // added.
                        if (pathBuilder.addPoint(curr.values.get(t), curr.values.get(t + 1))) {
                            currentX = pathBuilder.lastX();
                            currentY = pathBuilder.lastY();
                            curr.points.insert(curr.points.size(), currentX);
                            curr.points.insert(curr.points.size(), currentY);
                        }
                    }
                    startX = currentX;
                    startY = currentY;
                } else if (curr.type == 1) {
                    if (pathBuilder.hasSegment()) {
                        polyPath.addPath(pathBuilder.toPathData());
                        polyPath.setClosed(true);
                        pathBuilder.reset();
                        if (polyPath.getSegmentCount() > 0) {
                            path.fromShape(polyPath);
                        }
                        polyPath = new PolyPath();
                    }
                    for (int t = 0; t < curr.values.size(); t += 2) {
                        if (pathBuilder.addPoint(currentX + curr.values.get(t), currentY + curr.values.get(t + 1))) {
                            currentX = pathBuilder.lastX();
                            currentY = pathBuilder.lastY();
                            curr.points.insert(curr.points.size(), currentX);
                            curr.points.insert(curr.points.size(), currentY);
                        }
                    }
                    startX = currentX;
                    startY = currentY;
                } else if (curr.type == 3) {
                    // Fewer than two numbers throws ArgumentException before anything is added.
                    if (curr.values.size() < 2) {
                        throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                    }
                    // After an arc, curve or close the builder is empty, so the pen position is
                    // added first to make the line start where the pen is.
                    if (prev != null && pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(currentX, currentY);
                    }
                    // x and y keep the last pair after the loop, so the pen moves there even when
                    // addPoint skipped that pair as a repeat.
                    float x = curr.values.get(0);
                    float y = curr.values.get(1);
                    for (int t = 0; t < curr.values.size(); t += 2) {
                        x = curr.values.get(t);
                        y = curr.values.get(t + 1);
                        if (pathBuilder.addPoint(x, y)) {
                            curr.points.insert(curr.points.size(), currentX);
                            curr.points.insert(curr.points.size(), currentY);
                        }
                    }
                    currentX = x;
                    currentY = y;
                } else if (curr.type == 4) {
                    // Each pair is an offset from the pen, which advances per pair: from (0,0), "l
                    // 10 0 0 10" adds (10,0) and then (10,10).
                    if (prev != null && pathBuilder.isEmpty()) {
                        pathBuilder.addPoint(currentX, currentY);
                    }
                    for (int t = 0; t < curr.values.size(); t += 2) {
                        if (pathBuilder.addPoint(currentX + curr.values.get(t), currentY + curr.values.get(t + 1))) {
                            currentX = pathBuilder.lastX();
                            currentY = pathBuilder.lastY();
                            curr.points.insert(curr.points.size(), currentX);
                            curr.points.insert(curr.points.size(), currentY);
                        }
                    }
                } else if (curr.type == 5) {
                    // The pen position is added whenever there is a previous command, even if the
                    // builder is not empty; addPoint drops it when it repeats the last point. Each
                    // value is an absolute x drawn at the pen's y.
                    if (prev != null) {
                        pathBuilder.addPoint(currentX, currentY);
                    }
                    for (int t = 0; t < curr.values.size(); ++t) {
                        if (pathBuilder.addPoint(curr.values.get(t), currentY)) {
                            currentX = pathBuilder.lastX();
                            currentY = pathBuilder.lastY();
                            curr.points.insert(curr.points.size(), currentX);
                            curr.points.insert(curr.points.size(), currentY);
                        }
                    }
                } else if (curr.type == 6) {
                    // The relative horizontal form does nothing when it is the first command. Each
                    // value shifts x from the latest pen position, so "h 5 5" from (0,0) gives
                    // (5,0) and then (10,0).
                    if (prev != null) {
                        pathBuilder.addPoint(currentX, currentY);
                        for (int t = 0; t < curr.values.size(); ++t) {
                            if (pathBuilder.addPoint(currentX + curr.values.get(t), currentY)) {
                                currentX = pathBuilder.lastX();
                                currentY = pathBuilder.lastY();
                                curr.points.insert(curr.points.size(), currentX);
                                curr.points.insert(curr.points.size(), currentY);
                            }
                        }
                    }
                } else if (curr.type == 7) {
                    // Vertical counterpart of H: each value is an absolute y drawn at the pen's x,
                    // and the command is ignored when it is the first one.
                    if (prev != null) {
                        pathBuilder.addPoint(currentX, currentY);
                        for (int t = 0; t < curr.values.size(); ++t) {
                            if (pathBuilder.addPoint(currentX, curr.values.get(t))) {
                                currentX = pathBuilder.lastX();
                                currentY = pathBuilder.lastY();
                                curr.points.insert(curr.points.size(), currentX);
                                curr.points.insert(curr.points.size(), currentY);
                            }
                        }
                    }
                } else if (curr.type == 8) {
                    // Each value shifts y from the latest pen position, so "v 3" from (4,4) moves
                    // to (4,7).
                    if (prev != null) {
                        pathBuilder.addPoint(currentX, currentY);
                        for (int t = 0; t < curr.values.size(); ++t) {
                            if (pathBuilder.addPoint(currentX, currentY + curr.values.get(t))) {
                                currentX = pathBuilder.lastX();
                                currentY = pathBuilder.lastY();
                                curr.points.insert(curr.points.size(), currentX);
                                curr.points.insert(curr.points.size(), currentY);
                            }
                        }
                    }
                } else if (curr.type == 17 || curr.type == 18) {
                    // Straight points gathered so far go into polyPath as one polyline ahead of
                    // the arcs. The builder is cleared afterwards, so the next line command
                    // restarts from the pen.
                    if (pathBuilder.hasSegment()) {
                        polyPath.addPath(pathBuilder.toPathData());
                    }
                    // Arc arguments come in groups of seven in SVG order: radii rx and ry, x-axis
                    // rotation, large-arc flag, sweep flag and end point, where a nonzero flag
                    // counts as true. For a relative a, the end point is offset by the pen at the
                    // start of each group, so "a 5 5 0 0 1 10 0" from (2,3) draws to (12,3).
                    for (int t = 0; t < curr.values.size(); t += 7) {
                        float dx = 0.0f;
                        float dy = 0.0f;
                        if (curr.type == 18) {
                            dx = currentX;
                            dy = currentY;
                        }
                        ArcBuilder.addArc(new PointF(currentX, currentY), new PointF(curr.values.get(t + 5) + dx, curr.values.get(t + 6) + dy), new SizeF(curr.values.get(t), curr.values.get(t + 1)), curr.values.get(t + 2), curr.values.get(t + 3) != 0.0f, curr.values.get(t + 4) != 0.0f, polyPath);
                        currentX = curr.values.get(t + 5) + dx;
                        currentY = curr.values.get(t + 6) + dy;
                    }
                    pathBuilder.reset();
                } else if (curveTypes.contains(curr.type)) {
                    // Pending straight points are flushed before the curve.
                    // ShapeConverter.createCurve receives this command, the previous one and the
                    // pen position, and the pen then moves to the last point of the returned
                    // segment.
                    if (pathBuilder.hasSegment()) {
                        polyPath.addPath(pathBuilder.toPathData());
                    }
                    PathCommand[] array = new PathCommand[]{curr};
                    BezierSegment bezier = shapeBuilder.createCurve(element, array, prev, true, currentX, currentY);
                    polyPath.addPath(bezier);
                    // The builder is cleared below, so a following move would find nothing to
                    // flush. The figure holding this curve is therefore pushed to path here, and
                    // the move starts a new figure.
                    if (next != null && moveTypes.contains(next.type)) {
                        if (polyPath.getSegmentCount() > 0) {
                            path.fromShape(polyPath);
                        }
                        polyPath = new PolyPath();
                    }
                    pathBuilder.reset();
                    currentX = (float) bezier.getPoints().getLast().getX();
                    currentY = (float) bezier.getPoints().getLast().getY();
                } else if (curr.type == 2) {
                    pathBuilder.addPoint(currentX, currentY);
                    if (subpathStart == 0 && pathBuilder.addPoint(commands.get(0).points.get(0), commands.get(0).points.get(1))) {
                        currentX = pathBuilder.lastX();
                        currentY = pathBuilder.lastY();
                        curr.points.insert(curr.points.size(), currentX);
                        curr.points.insert(curr.points.size(), currentY);
                    }
                    if (pathBuilder.hasSegment()) {
                        polyPath.addPath(pathBuilder.toPathData());
                    }
                    polyPath.setClosed(true);
                    if (polyPath.getSegmentCount() > 0) {
                        path.fromShape(polyPath);
                    }
                    polyPath = new PolyPath();
                    // After closing, the pen returns to the subpath start and the builder's last
                    // point becomes the new start. For "M 0 0 L 10 0 L 10 10 Z" the builder ends
                    // at (0,0), the point taken from command 0, and the pen goes to (0,0).
                    currentX = pathBuilder.lastX();
                    currentY = pathBuilder.lastY();
                    float cx = startX;
                    float cy = startY;
                    startX = currentX;
                    startY = currentY;
                    currentX = cx;
                    currentY = cy;
                    pathBuilder.reset();
                    // subpathStart moves to the next command, so later Z commands skip adding the
                    // path's first point.
                    if (i < commands.size() - 1) {
                        subpathStart = i + 1;
                    }
                }
            } catch (RuntimeException ruleX) {
            }
        }
        // After the walk, any leftover run and open figure are pushed to path; a path that never
        // closes ends here.
        if (pathBuilder.hasSegment()) {
            polyPath.addPath(pathBuilder.toPathData());
        }
        if (polyPath.getSegmentCount() > 0) {
            path.fromShape(polyPath);
        }
        // The element transform is applied once to the whole path, with the viewport converted by
        // toSize.
        if (element.attributes.containsKey("transform")) {
            transformHandler.applyTransform(element, path, viewport.toSize());
        }
        return path;
    }

    /**
     * Draws one path element. It builds the geometry, attaches a clip and applies styles. It then
     * either adds the path followed by its start, mid and end markers or, for a filter whose
     * children include an feGaussianBlur, adds a blurred bitmap instead. Any RuntimeException ends
     * the element silently, possibly after the path has already been added.
     */
    void render(SvgElement element, CanvasShape context, SizeF viewport, RenderState state) {
        try {
            VectorPath vectorPath = buildPath(element, viewport);
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                vectorPath.setClipPath(buildClipPath(viewport, element));
                // The clip path is given the path's own transform so that both are placed in the
                // same coordinate space.
                if (vectorPath.getTransform() != null && vectorPath.getClipPath() != null) {
                    vectorPath.getClipPath().setTransform(vectorPath.getTransform());
                }
            }
            renderer.applyStyles(vectorPath, element, viewport, context, state);
            // A stroke left at zero width by the styles is drawn one unit wide.
            if (vectorPath.getStroke() != null && vectorPath.getStroke().getWidth() == 0.0f) {
                vectorPath.getStroke().setWidth(1.0f);
            }
            String filterUrl;
            String filterId;
            // The filter must be written as url(#id), and its id must be among the paint parser's
            // elements. Otherwise, or when the filter has no feGaussianBlur child, the path is
            // added as a vector.
            if (element.getAttributes().contains("filter")
                    && StringHelper.startsWith(filterUrl = (String) element.getAttributes().get("filter"), "url(#")
                    && renderer.getElements().contains(filterId = extractId(filterUrl))) {
                Iterator iterator = ((SvgElement) renderer.getElements().get(filterId)).children.iterator();
                // A Gaussian blur filter is rasterized into an image element that replaces the vector path.
                blur:
                {
                    try {
                        CultureInfo culture = CultureInfo.getInvariantCulture();
                        AttributeEntry filterEntry;
                        // Scans the filter's children for the first feGaussianBlur. Running out of
                        // children leaves the labeled block, disposes the iterator and falls
                        // through to the vector output.
                        do {
                            if (!iterator.hasNext()) {
                                break blur;
                            }
                            filterEntry = (AttributeEntry) iterator.next();
                        } while (!"feGaussianBlur".equals(((SvgElement) filterEntry.getValue()).name));
                        BoundsTracker boundsTracker = new BoundsTracker();
                        vectorPath.accept(boundsTracker);
                        // The bounds are taken after the path's transform, so the size tests and
                        // the bitmap placement below use drawing coordinates.
                        RectangleF drawBounds = boundsTracker.getBounds().transform(vectorPath.getTransform() != null ? MatrixConverter.convert(vectorPath.getTransform()) : new Matrix());
                        RectangleF blurBounds = drawBounds.copy();
                        float drawArea = drawBounds.getWidth() * drawBounds.getHeight();
                        // Shapes larger than 4,000,000 square units, such as 2500 by 1700, skip
                        // the blur and are drawn as vectors.
                        if (drawArea > 4E06F) {
                            break blur;
                        }
                        PathDrawer drawer = new PathDrawer();
                        try {
                            float stdDeviation = 1.0f;
                            SvgElement blurElement = (SvgElement) filterEntry.getValue();
                            if (blurElement.attributes.contains("stdDeviation")) {
                                stdDeviation = NumericConverter.parseFloat((String) blurElement.attributes.get("stdDeviation"), culture);
                            }
                            // The blur area grows by stdDeviation on each side. A 100 by 40 shape
                            // at (10,20) with stdDeviation 2 gets bounds at (8,18) sized 104 by
                            // 44.
                            blurBounds.inflate(stdDeviation, stdDeviation);
                            float blurArea = blurBounds.getWidth() * blurBounds.getHeight();
                            // The test is written as a negated less-or-equal, so a NaN area also
                            // skips the blur.
                            if (!(blurArea <= 4E06F)) {
                                break blur;
                            }
                            // The bitmap is 1.25 times the blur bounds in each direction; with
                            // bounds of 104 by 44 it is 130 by 55 pixels.
                            Bitmap bitmapBuffer = new Bitmap(TypeHelper.toInt(blurBounds.getWidth() * 1.25f), TypeHelper.toInt(blurBounds.getHeight() * 1.25f), 2498570);
                            try {
                                bitmapBuffer.setResolution(120.0f, 120.0f);
                                Graphics graphics = Graphics.fromImage(bitmapBuffer);
                                try {
                                    // The background is the fill colour at alpha 1 out of 255, or
                                    // white at alpha 1 when the fill is neither a solid nor a
                                    // linear gradient brush.
                                    Brush fill = new SolidColorBrush(Color.fromArgb(1, 255, 255, 255));
                                    SolidBrush solidBrush = TypeHelper.as(vectorPath.getFill(), SolidBrush.class);
                                    if (solidBrush != null) {
                                        SolidColorBrush solidFill = (SolidColorBrush) BrushConverter.convert(solidBrush);
                                        solidFill.setColor(Color.fromArgb(1, solidFill.getColor().getR() & 0xff, solidFill.getColor().getG() & 0xff, solidFill.getColor().getB() & 0xff));
                                        fill = solidFill;
                                    } else {
                                        LinearGradientBrush gradientBrush = TypeHelper.as(vectorPath.getFill(), LinearGradientBrush.class);
                                        if (gradientBrush != null) {
                                            // Convert with fully transparent stops, then restore the original alpha values.
                                            GradientStop[] stops = gradientBrush.getStops();
                                            int[] alphas = new int[stops.length];
                                            for (int ix = 0; ix < stops.length; ix++) {
                                                GradientStop stop = stops[ix];
                                                ArgbColor color = stop.getColor();
                                                alphas[ix] = color.getA();
                                                stop.setColor(ArgbColor.fromArgb(0, color.getR(), color.getG(), color.getB()));
                                            }
                                            fill = (GradientBrush) BrushConverter.convert(gradientBrush);
                                            // The alpha values are written back after conversion,
                                            // so the path's own gradient ends as it began.
                                            for (int ix = 0; ix < stops.length; ix++) {
                                                GradientStop stop = stops[ix];
                                                ArgbColor color = stop.getColor();
                                                stop.setColor(ArgbColor.fromArgb(alphas[ix], color.getR(), color.getG(), color.getB()));
                                            }
                                        }
                                    }
                                    graphics.fillRectangle(fill, new RectangleF(0.0f, 0.0f, bitmapBuffer.getWidth(), bitmapBuffer.getHeight()));
                                    // Scales drawing by 0.75 and moves the corner of the blur
                                    // bounds to the origin. With bounds at (8,18), the point
                                    // (8,18) lands at pixel (0,0) and (112,62) lands at (78,33).
                                    graphics.setTransform(new Matrix(0.75f, 0.0f, 0.0f, 0.75f, -blurBounds.getX() * 0.75f, -blurBounds.getY() * 0.75f));
                                    drawer.draw(vectorPath, new ImageSink(bitmapBuffer, graphics));
                                } finally {
                                    graphics.dispose();
                                }
                                // Element opacity is parsed with the invariant culture and passed
                                // to the blur; it defaults to 1.
                                float opacity = 1.0f;
                                if (element.attributes.contains("opacity")) {
                                    opacity = NumericConverter.parseFloat((String) element.attributes.get("opacity"), culture);
                                }
                                int mode;
                                // Picks the kernel mode from the drawing bounds. A side under 10
                                // units, or an area over 1,000,000, gives mode 3, and other shapes
                                // fall to the later branches: a 50 by 50 shape, with area 2500,
                                // gets 17.
                                if (!(drawBounds.getWidth() < 10.0f) && !(drawBounds.getHeight() < 10.0f)) {
                                    if (drawArea > 1E06F) {
                                        mode = 3;
                                    } else if (drawArea > 5E06F) {
                                        mode = 15;
                                    } else {
                                        mode = 17;
                                    }
                                } else {
                                    mode = 3;
                                }
                                // The blur writes to a new bitmap, which is disposed after
                                // encoding; the source bitmap is disposed by the outer finally.
                                Bitmap destBuffer = BlurFilters.apply(bitmapBuffer, BlurFilters.createKernel(mode, stdDeviation), opacity, 1.0, 0);
                                try {
                                    MemoryStream stream = new MemoryStream();
                                    // The result is encoded in the default image format and added
                                    // as an ImageElement placed and sized by the blur bounds
                                    // rather than the bitmap's pixel size. The method then returns
                                    // without adding the vector path or markers.
                                    destBuffer.save(stream, ImageFormat.getDefaultFormat());
                                    byte[] bytes = stream.toArray();
                                    context.add(new ImageElement(PointConverter.convert(blurBounds.getLocation()), blurBounds.getSize().toSize(), bytes));
                                } finally {
                                    destBuffer.dispose();
                                }
                            } finally {
                                bitmapBuffer.dispose();
                            }
                        } finally {
                            if (drawer != null) {
                                drawer.dispose();
                            }
                        }
                    } catch (Throwable e) {
                        // The iterator is disposed on every way out of the blur block: here before
                        // rethrowing, and below after success or when no blur runs.
                        if (TypeHelper.is(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                        throw e;
                    }
                    if (TypeHelper.is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                    return;
                }
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The path is added first and the markers after it, in start, mid and end order, each
            // marker renderer receiving this instance and the same length parser.
            context.add((Geometry2) vectorPath);
            new StartMarkerRenderer().render(element, vectorPath, context, viewport, this, lengthParser, state);
            new MidMarkerRenderer().render(element, vectorPath, context, viewport, this, lengthParser, state);
            new EndMarkerRenderer().render(element, vectorPath, context, viewport, this, lengthParser, state);
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Folds the KeywordTable index of a token into a command type. M gives 0, m gives 1, and Z and
     * z both give 2. L, l, H, h, V, v, C, c, S, s, Q, q, T, t, A and a give 3 to 18. Any other
     * index, including those of the attribute and element names, gives 19, which buildPath treats
     * as a number.
     */
    private int getCommandIndex(String value) {
        switch (commandNames.getIndex(value)) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 3;
            }
            case 5: {
                return 4;
            }
            case 6: {
                return 5;
            }
            case 7: {
                return 6;
            }
            case 8: {
                return 7;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 9;
            }
            case 11: {
                return 10;
            }
            case 12: {
                return 11;
            }
            case 13: {
                return 12;
            }
            case 14: {
                return 13;
            }
            case 15: {
                return 14;
            }
            case 16: {
                return 15;
            }
            case 17: {
                return 16;
            }
            case 18: {
                return 17;
            }
            case 19: {
                return 18;
            }
        }
        return 19;
    }

    /**
     * Draws a circle element. The path is added to the context before it is filled, clipped,
     * transformed and styled, so those steps change an object already in the context, and a
     * failure partway leaves it there incompletely set up. The transform here receives the
     * viewport as a SizeF.
     */
    void renderInline(SvgElement element, CanvasShape context, SizeF viewport, boolean needFill, RenderState state) {
        try {
            VectorPath path = new VectorPath();
            context.add((Geometry2) path);
            path.fromShape(shapeBuilder.createCircle(element, needFill, viewport));
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setClipPath(buildClipPath(viewport, element));
            }
            if (element.attributes.containsKey("transform")) {
                transformHandler.applyTransform(element, path, viewport);
            }
            renderer.applyStyles(path, element, viewport, context, state);
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Draws a rect element. The rectangle is styled and added first, and the clip is attached
     * afterwards to the path already in the context; no transform call is made here.
     */
    void renderGroup(SvgElement element, CanvasShape context, SizeF viewport, boolean needFill, RenderState state) {
        try {
            PolyPath path = shapeBuilder.createRect(element, viewport);
            VectorPath vectorPath = new VectorPath();
            vectorPath.fromShape(path);
            renderer.applyStyles(vectorPath, element, viewport, context, state);
            context.add((Geometry2) vectorPath);
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                vectorPath.setClipPath(buildClipPath(viewport, element));
            }
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Draws a polygon built by ShapeConverter.createPolygon with needFill passed through. The clip
     * is set before styling, and start, mid and end markers follow the path.
     */
    void renderShape(SvgElement element, CanvasShape context, SizeF viewport, boolean needFill, RenderState state) {
        try {
            VectorPath vectorData = shapeBuilder.createPolygon(element, viewport, needFill);
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                vectorData.setClipPath(buildClipPath(viewport, element));
            }
            renderer.applyStyles(vectorData, element, viewport, context, state);
            context.add((Geometry2) vectorData);
            new StartMarkerRenderer().render(element, vectorData, context, viewport, this, lengthParser, state);
            new MidMarkerRenderer().render(element, vectorData, context, viewport, this, lengthParser, state);
            new EndMarkerRenderer().render(element, vectorData, context, viewport, this, lengthParser, state);
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Draws an ellipse element with clip, transform and styles applied in that order; no markers
     * are drawn.
     */
    void renderChildren(SvgElement element, CanvasShape context, SizeF viewport, RenderState state) {
        try {
            VectorPath vectorData = new VectorPath();
            vectorData.fromShape(shapeBuilder.createEllipse(element, viewport));
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                vectorData.setClipPath(buildClipPath(viewport, element));
            }
            if (element.attributes.containsKey("transform")) {
                transformHandler.applyTransform(element, vectorData, viewport);
            }
            renderer.applyStyles(vectorData, element, viewport, context, state);
            context.add((Geometry2) vectorData);
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Draws a line element. x1, y1, x2 and y2 are found by matching attribute names against table
     * indexes 20 to 23 and parsed with their own names; an absent attribute leaves its coordinate
     * at 0.
     */
    void renderLine(SvgElement element, CanvasShape context, SizeF viewport, RenderState state) {
        try {
            VectorPath vectorData = new VectorPath();
            float[] points = new float[4];
            Iterator iterator = element.attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry value = (AttributeEntry) iterator.next();
                    switch (commandNames.getIndex(value.getKey().toString())) {
                        case 20: {
                            points[0] = lengthParser.parse(element.attributes.get("x1").toString(), "x1", element);
                            break;
                        }
                        case 21: {
                            points[1] = lengthParser.parse(element.attributes.get("y1").toString(), "y1", element);
                            break;
                        }
                        case 22: {
                            points[2] = lengthParser.parse(element.attributes.get("x2").toString(), "x2", element);
                            break;
                        }
                        case 23: {
                            points[3] = lengthParser.parse(element.attributes.get("y2").toString(), "y2", element);
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The four numbers form a single two-point polyline, and only start and end markers
            // are drawn for it.
            PolyLineSegment segment = new PolyLineSegment(points);
            PolyPath path = new PolyPath();
            path.addPath(segment);
            vectorData.fromShape(path);
            if (element.attributes.containsKey("transform")) {
                transformHandler.applyTransform(element, vectorData, viewport);
            }
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                vectorData.setClipPath(buildClipPath(viewport, element));
            }
            renderer.applyStyles(vectorData, element, viewport, context, state);
            context.add((Geometry2) vectorData);
            new StartMarkerRenderer().render(element, vectorData, context, viewport, this, lengthParser, state);
            new EndMarkerRenderer().render(element, vectorData, context, viewport, this, lengthParser, state);
        } catch (RuntimeException ruleX) {
        }
    }

    /**
     * Accepts both url(#id) and url('#id'); null gives false.
     */
    public final boolean isUrlReference(String value) {
        return value != null && (StringHelper.startsWith(value, "url(#") || StringHelper.startsWith(value, "url('#"));
    }

    /**
     * Strips the url( wrapper, cuts at the first ')', trims single quotes and drops a leading '#',
     * so "url('#a')" becomes "a". A plain "#a" or "a" also gives "a". An input that leaves
     * nothing, such as "url()", makes charAt(0) throw.
     */
    String extractId(String value) {
        String copy = StringHelper.replace(value, "url(", StringHelper.EMPTY);
        int parenthesisIndex;
        if ((parenthesisIndex = StringHelper.indexOf(copy, ')')) != -1) {
            copy = StringHelper.substring(copy, 0, parenthesisIndex);
        }
        copy = StringHelper.trimChars(copy, new char[]{'\''});
        if (copy.charAt(0) == '#') {
            copy = StringHelper.remove(copy, 0, 1);
        }
        return copy;
    }

    /**
     * Builds a clip from the clip-path value, which may list several references separated by
     * semicolons. Only clip-path is read, so an element that has only view-clip-id gets null. Each
     * reference found in definitions starts a fresh VectorPath, so the last one found decides the
     * result. Null also comes back when nothing was found or the result has no figures.
     */
    VectorPath buildClipPath(SizeF dimension, SvgElement element) {
        VectorPath copy = null;
        List basicShapes = new List<>(ArrayHelper.toEnumerable(new String[]{"circle", "ellipse", "path", "polygon", "rect"}));
        if (element.attributes.containsKey("clip-path")) {
            String[] definitionName = StringHelper.split(element.attributes.get("clip-path").toString(), new String[]{";"}, 1);
            for (String strX : definitionName) {
                strX = extractId(strX);
                if (definitions.containsKey(strX)) {
                    SvgElement entry = definitions.get_Item(strX);
                    boolean isRelative;
                    // With clipPathUnits set to objectBoundingBox, the basic shapes inside give
                    // positions and sizes as fractions of the clipped element's bounds, so
                    // convertUnits rescales them before use.
                    isRelative = entry.attributes.containsKey("clipPathUnits") && "objectBoundingBox".equals(entry.attributes.get("clipPathUnits").toString());
                    RectangleF drawBounds = new RectangleF();
                    if (isRelative) {
                        extractBounds(element, dimension).copyTo(drawBounds);
                    }
                    copy = new VectorPath();
                    Iterator iterator = entry.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            SvgElement definition = (SvgElement) ((AttributeEntry) iterator.next()).getValue();
                            if (isRelative && basicShapes.containsItem(definition.name)) {
                                SvgElement[] change = new SvgElement[]{definition};
                                convertUnits(change, drawBounds.copy());
                                definition = change[0];
                            }
                            // Ellipse, circle and rect children add figures to the current clip
                            // path, while path and polygon children replace it with the VectorPath
                            // they build, which drops figures from earlier children. Other names
                            // are ignored.
                            switch (commandNames.getIndex(definition.name)) {
                                case 25: {
                                    copy.fromShape(shapeBuilder.createEllipse(definition, dimension));
                                    break;
                                }
                                case 24: {
                                    copy.fromShape(shapeBuilder.createCircle(definition, true, dimension));
                                    break;
                                }
                                case 26: {
                                    copy = buildPath(definition, dimension);
                                    break;
                                }
                                case 27: {
                                    copy = shapeBuilder.createPolygon(definition, dimension, true);
                                    break;
                                }
                                case 28: {
                                    copy.fromShape(shapeBuilder.createRect(definition, dimension));
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.is(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // The transform of the clipPath element itself applies to the whole clip after
                    // all children are added.
                    if (entry.getAttributes().contains("transform")) {
                        transformHandler.applyTransform(entry, copy, dimension.toSize());
                    }
                }
            }
        }
        return copy != null && copy.getFigureCount() != 0 ? copy : null;
    }

    // Scales the position and size attributes of a clip shape by the bounds of the clipped element.
    private void convertUnits(SvgElement[] change, RectangleF rect) {
        // Horizontal names scale by the bounds' width and vertical names by its height; x and cx,
        // and y and cy, are also offset by the bounds' corner. For bounds at (20,30) sized 200 by
        // 100, x="0.1" becomes 0.1 × 200 + 20 = 40 and width="0.5" becomes 100, each written with
        // a pt suffix. r is scaled by the width only.
        java.util.List<String> widthAttrs = Arrays.asList("x", "cx", "r", "rx", "width");
        java.util.List<String> heightAttrs = Arrays.asList("y", "cy", "ry", "height");
        Dictionary<String, String> vals = new Dictionary<>();
        Iterator iterator = change[0].attributes.iterator();
        try {
            CultureInfo culture = CultureInfo.getInvariantCulture();
            while (iterator.hasNext()) {
                AttributeEntry entry = (AttributeEntry) iterator.next();
                String name = entry.getKey().toString();
                if (!widthAttrs.contains(name) && !heightAttrs.contains(name)) {
                    continue;
                }
                float val = NumericConverter.parseFloat(entry.getValue().toString(), culture);
                if (widthAttrs.contains(name)) {
                    val *= rect.getWidth();
                }

                if (heightAttrs.contains(name)) {
                    val *= rect.getHeight();
                }

                if ("x".equals(name) || "cx".equals(name)) {
                    val += rect.getX();
                }

                if ("y".equals(name) || "cy".equals(name)) {
                    val += rect.getY();
                }

                vals.addItem(name, StringHelper.concatAll(new String[]{FloatFormatter.format(val), "pt"}));
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The attribute map is replaced by one holding only the converted names, so every other
        // attribute is gone afterwards. Because the element is changed in place, the shared
        // definition keeps the converted values.
        AttributeMap newAttrs = new AttributeMap();
        Iterator attrIterator = vals.iterator();
        while (attrIterator.hasNext()) {
            KeyValuePair attr = (KeyValuePair) attrIterator.next();
            newAttrs.add(attr.getKey(), attr.getValue());
        }

        change[0].attributes = newAttrs;
    }

    /**
     * Unknown element names give an empty rectangle.
     */
    RectangleF extractBounds(SvgElement element, SizeF context) {
        // Rect, ellipse and circle are built into a new VectorPath. Polygon and polyline both go
        // through createPolygon with fill requested, and a path goes through buildPath, which also
        // applies the element's own transform.
        RectangleF bounds = new RectangleF();
        switch (commandNames.getIndex(element.name)) {
            case 28: {
                PolyPath polyPath = shapeBuilder.createRect(element, context);
                VectorPath z = new VectorPath();
                z.fromShape(polyPath);
                measureBounds(z).copyTo(bounds);
                break;
            }
            case 25: {
                VectorPath z = new VectorPath();
                z.fromShape(shapeBuilder.createEllipse(element, context));
                measureBounds(z).copyTo(bounds);
                break;
            }
            case 27: {
                measureBounds(shapeBuilder.createPolygon(element, context, true)).copyTo(bounds);
                break;
            }
            case 24: {
                VectorPath z = new VectorPath();
                z.fromShape(shapeBuilder.createCircle(element, true, context));
                measureBounds(z).copyTo(bounds);
                break;
            }
            case 29: {
                measureBounds(shapeBuilder.createPolygon(element, context, true)).copyTo(bounds);
                break;
            }
            case 26: {
                measureBounds(buildPath(element, context)).copyTo(bounds);
                break;
            }
        }
        return bounds;
    }

    /**
     * Visits the path's figures with a fresh BoundsTracker and returns the tracked bounds
     * converted by toRectangle.
     */
    RectangleF measureBounds(VectorPath path) {
        BoundsTracker boundsTracker = new BoundsTracker();
        path.accept(boundsTracker);
        return boundsTracker.getBounds().toRectangle();
    }

    /**
     * Collects the points of one straight run as flat x, y pairs, with length counting the floats
     * stored, two for each point. Callers flush it with toPathData once hasSegment reports at
     * least two points, and then call reset.
     */
    private static class PathBuilder {
        private final FloatList values = new FloatList();
        private int length;

        /**
         * Four floats mean two points, the least a polyline needs.
         */
        public final boolean hasSegment() {
            return this.values.size() >= 4;
        }

        public final boolean isEmpty() {
            return this.length == 0;
        }

        /**
         * lastX and lastY read the final stored pair, so they need at least one point in the
         * builder.
         */
        public final float lastX() {
            return this.values.get(this.length - 2);
        }

        public final float lastY() {
            return this.values.get(this.length - 1);
        }

        public final void reset() {
            this.values.clear();
            this.length = 0;
        }

        // Adds the point unless it repeats the last one.
        public final boolean addPoint(float x, float y) {
            if (this.length != 0 && this.values.get(this.length - 2) == x && this.values.get(this.length - 1) == y) {
                return false;
            } else {
                this.values.insert(this.length++, x);
                this.values.insert(this.length++, y);
                return true;
            }
        }

        /**
         * Copies the stored floats into a new array, so the returned segment is unaffected when
         * the builder is reset and refilled.
         */
        public final PolyLineSegment toPathData() {
            float[] result = new float[this.length];

            for (int i = 0; i < this.length; ++i) {
                result[i] = this.values.get(i);
            }

            return new PolyLineSegment(result);
        }
    }
}
