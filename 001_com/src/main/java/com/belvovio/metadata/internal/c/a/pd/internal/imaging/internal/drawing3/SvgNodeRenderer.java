/*
 * Turns parsed SVG element nodes into drawable geometry and adds it to a parent canvas element.
 * Path data ("d") goes through a two-stage pipeline: buildPath first splits the string into
 * command and number tokens and groups them into RenderState segments, then walks those segments
 * with a current point and a PathBuilder polyline buffer, emitting PathFigure objects into a
 * GraphicsPath. The render methods each wrap one shape converter, then apply the shared steps:
 * clip path, transform, style and markers. Their order differs per element kind. Clip paths are
 * resolved by id against the definitions map, which callers fill through getDefinitions before
 * rendering. The Gaussian-blur filter branch in renderElement rasterises the path into a PNG
 * instead of adding vector geometry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SvgNodeRenderer {
    /**
     * The positions in this table are part of the contract. Indexes 0–19 are the path command
     * letters that getCommandIndex maps to command types. Indexes 20–23 are the line attributes
     * matched in renderLineElement. Indexes 24–29 are element names switched on in buildClipPath
     * and getBounds. Reordering entries silently changes all of those switches.
     */
    private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable pathCommandNames = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");
    /**
     * Characters that buildPath surrounds with spaces while tokenizing, so that "M10L20" splits
     * into separate command and number tokens.
     */
    private static final List<Character> pathCommandChars = java.util.Arrays.asList('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a');
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList valueStack = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList();
    /**
     * Command types 9–16 (C, c, S, s, Q, q, T, t as mapped by getCommandIndex) are handled as
     * Bezier segments in buildPath.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet curveCommands = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet(new int[]{9, 10, 11, 12, 13, 14, 15, 16});
    /**
     * Command types 0 and 1 (M and m). In buildPath, a curve followed by one of these ends the
     * current figure.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet moveCommands = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet(new int[]{0, 1});
    /**
     * Map from element id to node. buildClipPath looks clip-path ids up here, so callers must fill
     * it through getDefinitions before any element that references a clip is rendered.
     */
    private final Dictionary2<String, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode> definitions = new Dictionary2<>();
    private final SvgRenderer canvas;
    private final LengthResolver lengthConverter;
    private final TransformParser context;
    private final ShapeConverter shapeFactory;
    private final SvgStyleParser styleApplier;
    private static final String viewClipIdKey = "view-clip-id";

    public Dictionary2<String, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode> getDefinitions() {
        return definitions;
    }

    /**
     * The style parser receives this instance, so it is created last, after the length resolver
     * and transform helper are assigned.
     */
    SvgNodeRenderer(SvgRenderer canvas, LengthResolver units, TransformParser helpers) {
        this.canvas = canvas;
        lengthConverter = units;
        shapeFactory = new ShapeConverter(lengthConverter, helpers);
        context = helpers;
        styleApplier = new SvgStyleParser(this, lengthConverter, context);
    }

    LengthResolver getLengthConverter() {
        return lengthConverter;
    }

    public SvgStyleParser getStyleApplier() {
        return styleApplier;
    }

    public SvgRenderer getCanvas() {
        return canvas;
    }

    // Moves the last coordinate of an over-long segment into a new implicit segment
    static void normalizeSegment(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ValueList<RenderState> segments, int[] _commandType) {
        // The check uses the caller's lastCommand, not the segment's own type. It is only called
        // right after a token is appended, so lastSegment is the segment that token went into.
        try {
            RenderState lastSegment = segments.getValue(segments.getCount() - 1);
            // A moveto holds exactly one pair. A third value means implicit lineto coordinates
            // follow. For example, after "M 10 20 30" the 30 is moved into a new segment of type 3
            // (absolute L), or type 4 (relative l) after m. The updated type is written back
            // through the array, so later numbers join the new segment.
            if ((_commandType[0] == 1 || _commandType[0] == 0) && lastSegment.children.size() > 2) {
                RenderState extraSegment = new RenderState(_commandType[0], new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList());
                if (_commandType[0] == 1)
                    extraSegment.depth = 4;
                if (_commandType[0] == 0)
                    extraSegment.depth = 3;

                // The caller reads _commandType[0] back after the call. This is how the new
                // segment type becomes buildPath's lastCommand.
                _commandType[0] = extraSegment.depth;
                extraSegment.children.insert(extraSegment.children.size(), lastSegment.children.get(lastSegment.children.size() - 1));
                lastSegment.children.removeAt(lastSegment.children.size() - 1);
                segments.add(segments.getCount(), extraSegment);
            }

            // The same split is applied for C and c: a segment holding more than 6 values (three
            // control/end pairs) passes its seventh value to a new segment of the same type, so
            // each segment describes exactly one cubic curve.
            if ((_commandType[0] == 10 || _commandType[0] == 9) && lastSegment.children.size() > 6) {
                RenderState extraSegment = new RenderState(_commandType[0], new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList());
                if (_commandType[0] == 10)
                    extraSegment.depth = 10;
                if (_commandType[0] == 9)
                    extraSegment.depth = 9;

                _commandType[0] = extraSegment.depth;
                extraSegment.children.insert(extraSegment.children.size(), lastSegment.children.get(lastSegment.children.size() - 1));
                lastSegment.children.removeAt(lastSegment.children.size() - 1);
                segments.add(segments.getCount(), extraSegment);
            }
        } catch (RuntimeException e) {
        }
    }

    private static ObjectList<String> splitNumbers(String[] source) {
        ObjectList<String> numberChar = new ObjectList<>();
        numberChar.addRange(source);
        for (int i = 0; i < numberChar.size(); i++) {
            String number = numberChar.get_Item(i);
            int firstDot = StringExtensions.indexOfChar(number, '.');
            if (firstDot >= 0) {
                int secondDot = StringExtensions.indexOfCharFrom(number, '.', firstDot + 1);
                if (secondDot >= 0) {
                    numberChar.set_Item(i, StringExtensions.substring(number, 0, secondDot));
                    numberChar.insertItem(i + 1, StringExtensions.substringFrom(number, secondDot));
                }
            }
        }

        return numberChar;
    }

    /**
     * Builds a path from the node's "d" attribute. The attribute is expected to exist, since its
     * value is read without a check. Every number is resolved through units.resolveLength with an
     * empty attribute name. A transform attribute on the node is applied to the finished path
     * here, so callers must not apply it again.
     */
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath buildPath(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner, SizeF size, LengthResolver units) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
        // 19 is the "not a command" code returned by getCommandIndex for number tokens.
        int lastCommand = 19;
        boolean firstPoint = false;
        String _raw = owner.getAttributes().get("d").toString();
        String buffer = StringExtensions.Empty;
        int stringLength = _raw.length();
        // Tokenizing step: a minus starts a new number unless it follows an exponent marker, and
        // command letters become separate tokens. For example, "M10-5L3,4e-2" becomes " M 10 -5 L
        // 3,4e-2", which splits into M, 10, -5, L, 3, 4e-2.
        for (int i = 0; i < stringLength; i++) {
            char token = _raw.charAt(i);
            String _toAppend = CharUtils.charToString(token);
            if ("-".equals(_toAppend) && !(buffer.endsWith("e") || buffer.endsWith("E")))
                _toAppend = " " + _toAppend;
            if (pathCommandChars.contains(token)) {
                buffer += " " + _toAppend + " ";
            } else {
                buffer += _toAppend;
            }
        }

        // Separators are space, comma, CR, LF and tab. Empty pieces from runs of separators are
        // dropped by splitTokens.
        ObjectList<String> chars = splitNumbers(splitTokens(buffer, "[ ,\r\n\t]"));
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ValueList<RenderState> segments = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ValueList<>();
        boolean hasMoveTo = false;
        int _index = 0;
        // First pass: every command token opens a new segment, and every number is appended to the
        // last open segment. A number before any command has no segment to join. The failure this
        // causes is not caught here, so it leaves buildPath.
        for (String actualCommand : chars) {
            int _commandType = getCommandIndex(actualCommand);
            // The third number after a leading relative moveto (token index 3) starts an implicit
            // relative lineto segment. For example, in "m 1 2 3 4" the pair 3 4 becomes an l
            // segment, while 1 2 stays as the move.
            if (hasMoveTo && _index == 3 && _commandType == 19) {
                segments.add(segments.getCount(), new RenderState(4, new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList()));
                lastCommand = 4;
                hasMoveTo = false;
            }

            if (_commandType != 19) {
                // A relative moveto as the very first command has no previous point, so it is
                // stored as absolute M. hasMoveTo then arms the implicit-lineto rule above.
                if (segments.getCount() == 0) {
                    if (_commandType == 1) {
                        _commandType = 0;
                        hasMoveTo = true;
                    }
                }

                segments.add(segments.getCount(), new RenderState(_commandType, new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList()));
                lastCommand = _commandType;
                firstPoint = false;
            } else {
                int _size = segments.getValue(segments.getCount() - 1).children.size();
                segments.getValue(segments.getCount() - 1).children.insert(_size, units.resolveLength(actualCommand, StringExtensions.Empty, owner));
                if (firstPoint) {
                    firstPoint = false;
                } else if (lastCommand != 17 && lastCommand != 18) {
                    firstPoint = true;
                }
            }

            // normalizeSegment reports a changed command type through a one-element array, which
            // is copied back into lastCommand here.
            int[] cmdRefHolder = new int[]{lastCommand};
            normalizeSegment(segments, cmdRefHolder);
            lastCommand = cmdRefHolder[0];
            _index++;
        }

        // Second pass. currentX/currentY track the pen position. startX/startY hold the point of
        // the last moveto. The builder accumulates straight-line points until something flushes
        // them into the current figure as one polyline.
        PathBuilder builder = new PathBuilder();

        float currentX = 0;
        float currentY = 0;
        float startX = 0;
        float startY = 0;
        int figureIndex = 0;

        PathFigure shape = new PathFigure();
        // Each segment runs inside its own try, so a failing segment is skipped and the loop
        // continues with the next one, keeping the current point as it was.
        for (int s = 0; s < segments.getCount(); s++) {
            valueStack.clear();
            RenderState curSegment = null;
            try {
                RenderState segment = segments.getValue(s);
                RenderState nextSegment = null;
                if (s < segments.getCount() - 1) {
                    nextSegment = segments.getValue(s + 1);
                }

                if (s > 0) {
                    curSegment = segments.getValue(s - 1);
                }

                int idx;
                // Absolute moveto. If at least two points are pending, they are flushed as a
                // closed figure first. The moveto then starts a new figure, and its pairs are
                // added as absolute points.
                if (segment.depth == 0) {
                    if (builder.isFull()) {
                        shape.addSegments(builder.toPathPoints());
                        shape.setClosed(true);
                        builder.clear();
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);
                        shape = new PathFigure();
                    }

                    // Each accepted point is also recorded in segment.buffered. The close command
                    // later reads the first recorded point of segment 0 to return to the path
                    // start.
                    for (idx = 0; idx < segment.children.size(); idx += 2) {
                        if (builder.addPoint(segment.children.get(idx), segment.children.get(idx + 1))) {
                            currentX = builder.getLastX();
                            currentY = builder.getLastY();
                            segment.buffered.insert(segment.buffered.size(), currentX);
                            segment.buffered.insert(segment.buffered.size(), currentY);
                        }
                    }

                    startX = currentX;
                    startY = currentY;
                } else if (segment.depth == 1) {
                    if (builder.isFull()) {
                        shape.addSegments(builder.toPathPoints());
                        shape.setClosed(true);
                        builder.clear();
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);
                        shape = new PathFigure();
                    }

                    for (idx = 0; idx < segment.children.size(); idx += 2) {
                        if (builder.addPoint(currentX + segment.children.get(idx), currentY + segment.children.get(idx + 1))) {
                            currentX = builder.getLastX();
                            currentY = builder.getLastY();
                            segment.buffered.insert(segment.buffered.size(), currentX);
                            segment.buffered.insert(segment.buffered.size(), currentY);
                        }
                    }

                    startX = currentX;
                    startY = currentY;
                } else if (segment.depth == 3) {
                    if (segment.children.size() < 2)
                        throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                    // A lineto after an earlier segment must start from the pen position. When the
                    // builder has just been flushed or cleared, that point is seeded first.
                    if (curSegment != null && builder.isEmpty()) {
                        builder.addPoint(currentX, currentY);
                    }

                    float _nX = segment.children.get(0);
                    float _nY = segment.children.get(1);
                    for (idx = 0; idx < segment.children.size(); idx += 2) {
                        _nX = segment.children.get(idx);
                        _nY = segment.children.get(idx + 1);
                        if (builder.addPoint(_nX, _nY)) {
                            segment.buffered.insert(segment.buffered.size(), currentX);
                            segment.buffered.insert(segment.buffered.size(), currentY);
                        }
                    }

                    // The pen moves to the last pair of the segment after the loop, so points
                    // within one absolute L segment do not depend on each other.
                    currentX = _nX;
                    currentY = _nY;
                } else if (segment.depth == 4) {
                    if (curSegment != null && builder.isEmpty()) {
                        builder.addPoint(currentX, currentY);
                    }

                    for (idx = 0; idx < segment.children.size(); idx += 2) {
                        if (builder.addPoint(currentX + segment.children.get(idx), currentY + segment.children.get(idx + 1))) {
                            currentX = builder.getLastX();
                            currentY = builder.getLastY();
                            segment.buffered.insert(segment.buffered.size(), currentX);
                            segment.buffered.insert(segment.buffered.size(), currentY);
                        }
                    }
                } else if (segment.depth == 5) {
                    if (curSegment != null) {
                        builder.addPoint(currentX, currentY);
                    }

                    for (idx = 0; idx < segment.children.size(); idx++) {
                        if (builder.addPoint(segment.children.get(idx), currentY)) {
                            currentX = builder.getLastX();
                            currentY = builder.getLastY();
                            segment.buffered.insert(segment.buffered.size(), currentX);
                            segment.buffered.insert(segment.buffered.size(), currentY);
                        }
                    }
                } else if (segment.depth == 6) {
                    if (curSegment != null) {
                        builder.addPoint(currentX, currentY);
                        for (idx = 0; idx < segment.children.size(); idx++) {
                            if (builder.addPoint(currentX + segment.children.get(idx), currentY)) {
                                currentX = builder.getLastX();
                                currentY = builder.getLastY();
                                segment.buffered.insert(segment.buffered.size(), currentX);
                                segment.buffered.insert(segment.buffered.size(), currentY);
                            }
                        }
                    }
                } else if (segment.depth == 7) {
                    if (curSegment != null) {
                        builder.addPoint(currentX, currentY);
                        for (idx = 0; idx < segment.children.size(); idx++) {
                            if (builder.addPoint(currentX, segment.children.get(idx))) {
                                currentX = builder.getLastX();
                                currentY = builder.getLastY();
                                segment.buffered.insert(segment.buffered.size(), currentX);
                                segment.buffered.insert(segment.buffered.size(), currentY);
                            }
                        }
                    }
                } else if (segment.depth == 8) {
                    if (curSegment != null) {
                        builder.addPoint(currentX, currentY);
                        for (idx = 0; idx < segment.children.size(); idx++) {
                            if (builder.addPoint(currentX, currentY + segment.children.get(idx))) {
                                currentX = builder.getLastX();
                                currentY = builder.getLastY();
                                segment.buffered.insert(segment.buffered.size(), currentX);
                                segment.buffered.insert(segment.buffered.size(), currentY);
                            }
                        }
                    }
                } else if (segment.depth == 17 || segment.depth == 18) {
                    if (builder.isFull()) {
                        shape.addSegments(builder.toPathPoints());
                    }

                    for (idx = 0; idx < segment.children.size(); idx += 7) {
                        float _refOffsetX = 0f;
                        float _refOffsetY = 0f;
                        // For the relative form, the end point is offset from the pen position at
                        // the start of this arc, so "a 5 5 0 0 1 10 0" from (2,3) ends at (12,3).
                        if (segment.depth == 18) {
                            _refOffsetX = currentX;
                            _refOffsetY = currentY;
                        }

                        ArcGeometry.addArcSegments(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint(currentX, currentY),
                                new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint(segment.children.get(idx + 5) + _refOffsetX, segment.children.get(idx + 6) + _refOffsetY),
                                new SizeF(segment.children.get(idx), segment.children.get(idx + 1)),
                                segment.children.get(idx + 2),
                                segment.children.get(idx + 3) != 0f,
                                segment.children.get(idx + 4) != 0f, shape);

                        currentX = segment.children.get(idx + 5) + _refOffsetX;
                        currentY = segment.children.get(idx + 6) + _refOffsetY;
                    }

                    // The builder is cleared without copying, so a single pending point (fewer
                    // than 4 values) is dropped rather than flushed.
                    builder.clear();
                } else if (curveCommands.contains(segment.depth)) {
                    if (builder.isFull()) {
                        shape.addSegments(builder.toPathPoints());
                    }

                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment bezierSeg = ShapeConverter.buildSegment(owner, new RenderState[]{segment}, curSegment, true, currentX, currentY);
                    shape.addSegments(bezierSeg);
                    // A moveto right after a curve closes off the current figure here. The moveto
                    // branch only flushes when the builder holds two or more points, and after a
                    // curve it is empty.
                    if (nextSegment != null && moveCommands.contains(nextSegment.depth)) {
                        if (shape.getSegmentCount() > 0)
                            path.addFigure(shape);
                        shape = new PathFigure();
                    }

                    builder.clear();
                    currentX = bezierSeg.getPoints().getEndPoint().getX();
                    currentY = bezierSeg.getPoints().getEndPoint().getY();
                } else if (segment.depth == 2) {
                    builder.addPoint(currentX, currentY);
                    if (figureIndex == 0 && builder.addPoint(segments.getValue(0).buffered.get(0), segments.getValue(0).buffered.get(1))) {
                        currentX = builder.getLastX();
                        currentY = builder.getLastY();
                        segment.buffered.insert(segment.buffered.size(), currentX);
                        segment.buffered.insert(segment.buffered.size(), currentY);
                    }

                    if (builder.isFull()) {
                        shape.addSegments(builder.toPathPoints());
                    }

                    shape.setClosed(true);
                    if (shape.getSegmentCount() > 0)
                        path.addFigure(shape);
                    shape = new PathFigure();
                    // After closing, the pen goes back to the previous subpath start, and the
                    // start takes the last drawn point. For "M 0 0 L 10 0 L 10 10 Z", both end up
                    // at (0,0) because the close appended the start point last.
                    currentX = builder.getLastX();
                    currentY = builder.getLastY();
                    float temp = startX;
                    float templ2 = startY;
                    startX = currentX;
                    startY = currentY;
                    currentX = temp;
                    currentY = templ2;
                    builder.clear();
                    // Later figures are not given an explicit return point, because figureIndex is
                    // set past 0 once any close is followed by more segments.
                    if (s < segments.getCount() - 1) {
                        figureIndex = s + 1;
                    }
                }
            } catch (RuntimeException ex) {
            }
        }

        // Flushes whatever straight points remain and adds the last figure. Empty figures are
        // never added to the path.
        if (builder.isFull()) {
            shape.addSegments(builder.toPathPoints());
        }

        if (shape.getSegmentCount() > 0) {
            path.addFigure(shape);
        }

        if (owner.getAttributes().containsKey("transform")) {
            // The size is copied before being passed to the transform helper.
            context.applyTransform(owner, path, size.copy());
        }

        return path;
    }

    /**
     * Splits on a regex of separator characters and drops empty tokens. Because empty strings
     * never get through, consecutive separators, or separators at either end, produce no tokens.
     */
    private static String[] splitTokens(String source, String separators) {
        String[] tokens = source.split(separators);

        List<String> nonEmptyTokens = new LinkedList<String>();
        for (String token : tokens) {
            if (token != null && !token.isEmpty()) {
                nonEmptyTokens.add(token);
            }
        }

        return nonEmptyTokens.toArray(new String[0]);
    }

    /**
     * Renders an element described by path data. The node's x and y attributes are turned into a
     * translate appended to its transform. The path is then built, clipped and styled, and either
     * a blurred raster image or the vector path plus its markers is added to the parent. Any
     * runtime failure ends the element quietly, and nothing more is added for it.
     */
    final void renderElement(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode node, CanvasElement parent, SizeF size, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap attributes = node.getAttributes();
            if (attributes.containsKey("x") || attributes.containsKey("y")) {
                float xOffset = 0f;
                float yOffset = 0f;
                if (attributes.containsKey("x")) {
                    xOffset = lengthConverter.resolveLength(attributes.get("x").toString(), "x", node);
                }

                if (attributes.containsKey("y")) {
                    yOffset = lengthConverter.resolveLength(attributes.get("y").toString(), "y", node);
                }

                // Zero offsets add nothing. Otherwise " translate(x y)" is appended after any
                // existing transform. The suffix check keeps repeated renders of the same node
                // from stacking the same translate again.
                if (xOffset != 0 || yOffset != 0) {
                    String translateValue = StringExtensions.concatAll(new String[]{" translate(", FloatFormatter.formatFloat(xOffset), " ", FloatFormatter.formatFloat(yOffset), ")"});
                    if (attributes.containsKey("transform")) {
                        String _curValue = attributes.get("transform").toString();
                        if (!StringExtensions.endsWith(_curValue, translateValue))
                            attributes.set("transform", _curValue + translateValue);
                    } else {
                        attributes.add("transform", translateValue);
                    }
                }
            }

            // buildPath applies the now-extended transform attribute, so the x/y translate takes
            // effect through it.
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath p = buildPath(node, size, lengthConverter);
            if (attributes.containsKey("clip-path") || attributes.containsKey(viewClipIdKey)) {
                p.setClipPath(buildClipPath(size, node));
            }

            styleApplier.applyAttributes(p, node, size, parent, options);
            // A pen whose width came out as 0 is widened to 1, so the stroke still shows.
            if (p.getPen() != null && p.getPen().getWidth() == 0) {
                p.getPen().setWidth(1.0f);
            }

            // Only a filter written as "url(#id)" is followed, and the id is looked up in the
            // style parser's definitions, not in this class's definitions map. Only the first
            // feGaussianBlur child is used. The method returns after it.
            if (attributes.hasKey("filter") && StringExtensions.startsWith((String) attributes.get("filter"), "url(#")) {
                String _filterID = extractUrlId((String) attributes.get("filter"));
                if (styleApplier.getDefinitions().containsKey(_filterID)) {
                    // A Gaussian blur is drawn into a bitmap, blurred and added as a raster image
                    Iterator iterator = styleApplier.getDefinitions().get_Item(_filterID).children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry childDefNode = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry) iterator.next();
                            if (!"feGaussianBlur".equals(((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode) childDefNode.getValue()).elementName)) {
                                continue;
                            }

                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer renderer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer();
                            p.accept(renderer);
                            // Visits the path with a PathRenderer under the path's render
                            // transform, or an identity matrix when there is none, to get the
                            // transformed bounds in rc.
                            RectangleF rc = renderer.getCanvas().setTransformMatrix(p.getRenderTransform() != null ? com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter.toMatrix(p.getRenderTransform()) : new Matrix());
                            RectangleF bounds = rc.copy();
                            float squareArea = rc.getWidth() * rc.getHeight();
                            // Above 4e6 square units, for example 2001 by 2000, the blur is
                            // skipped. The loop exits and the path is added as plain vector
                            // geometry instead.
                            if (squareArea > 4e6) {
                                break;
                            }
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.GraphicsRenderer pr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.GraphicsRenderer();
                            float gaussParam = 1;
                            CultureInfo invariantCulture = CultureInfo.getInvariant();
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode filterNode = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode) childDefNode.getValue();
                            if (filterNode.getAttributes().hasKey("stdDeviation"))
                                gaussParam = TypeConverter.toSingle((String) filterNode.getAttributes().get("stdDeviation"), invariantCulture);
                            // The bounds grow by stdDeviation on every side so the blur has room
                            // to spread. stdDeviation defaults to 1 and is parsed with the
                            // invariant culture.
                            bounds.inflate(gaussParam, gaussParam);
                            // The bitmap is 1.25 times the inflated bounds in each direction. For
                            // example, bounds of 100 by 40 give a 125 by 50 bitmap.
                            Bitmap tbmp = new Bitmap(ValueConverter.floatToInt(bounds.getWidth() * 1.25f), ValueConverter.floatToInt(bounds.getHeight() * 1.25f), 2498570);
                            try {
                                tbmp.setResolution(120, 120);
                                GraphicsCanvas mg = GraphicsCanvas.forSurface(tbmp);
                                try {
                                    // The background is filled with the fill colour at alpha 1, so
                                    // blurred edges fade into that hue rather than into white.
                                    // Without a solid or gradient fill, near-transparent white is
                                    // used.
                                    TransformablePaint b = new SolidBrush(Color2.fromArgb(1, 255, 255, 255));
                                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidFill solidFill = ValueConverter.tryCast(p.getBrush(), com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidFill.class);
                                    if (solidFill != null) {
                                        SolidBrush replacementBrush = (SolidBrush) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory.createSolidBrush(solidFill);
                                        replacementBrush.setColor(Color2.fromArgb(1, replacementBrush.getColor().getRed() & 0xff, replacementBrush.getColor().getGreen() & 0xff, replacementBrush.getColor().getBlue() & 0xff));
                                        b = replacementBrush;
                                    } else {
                                        // For a gradient fill, every stop's alpha is set to 0 just
                                        // long enough to create the background brush, then the
                                        // saved alphas are written back. The gradient object
                                        // itself keeps its colours afterwards.
                                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter gradBrush = ValueConverter.tryCast(p.getBrush(), com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter.class);
                                        if (gradBrush != null) {
                                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop[] stops = gradBrush.getStops();
                                            int[] stopsAlpha = new int[stops.length];
                                            for (int i = 0; i < stops.length; i++) {
                                                stopsAlpha[i] = stops[i].getColor().getAlpha();
                                                stops[i].setColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.ArgbColor.fromArgb(0, stops[i].getColor().getRed(), stops[i].getColor(
                                                        ).getGreen(), stops[i].getColor().getBlue()));
                                            }

                                            b = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory.createPathGradientBrush(gradBrush);
                                            for (int i = 0; i < stops.length; i++) {
                                                stops[i].setColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.ArgbColor.fromArgb(stopsAlpha[i], stops[i].getColor().getRed(), stops[i].getColor().getGreen(), stops[i].getColor().getBlue()));
                                            }
                                        }
                                    }

                                    mg.fillRectAtOrigin(b, new RectangleF(0, 0, tbmp.getWidth(), tbmp.getHeight()));
                                    // Scales by 0.75 and shifts so that the top-left corner of the
                                    // inflated bounds lands at pixel (0,0). A point at bounds.x +
                                    // 100 maps to x = 75.
                                    mg.setTransformMatrixState(new Matrix(0.75f, 0, 0, 0.75f, -bounds.getX() * 0.75f, -bounds.getY() * 0.75f));
                                    pr.renderNode(p, mg);
                                } finally {
                                    mg.dispose();
                                }

                                float opacity = 1.0f;
                                if (attributes.hasKey("opacity")) {
                                    opacity = TypeConverter.toSingle((String) attributes.get("opacity"), invariantCulture);
                                }

                                int inflateParam;
                                // Kernel size: 3 when either side of the un-inflated bounds is
                                // under 10, or the area exceeds 1e6. Otherwise it is 17. For
                                // example, a 200 by 200 shape (area 40000) uses 17.
                                if (rc.getWidth() < 10 || rc.getHeight() < 10) {
                                    inflateParam = 3;
                                } else if (squareArea > 1e6) {
                                    inflateParam = 3;
                                } else if (squareArea > 5e6) {
                                    inflateParam = 15;
                                } else {
                                    inflateParam = 17;
                                }

                                // The element's opacity attribute (default 1) is handed to the
                                // blur, so it is baked into the raster image.
                                Bitmap bmp = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.GaussianBlur.applyKernel(tbmp, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.GaussianBlur.gaussianKernel(inflateParam, gaussParam), opacity, 1.0, 0);
                                try {
                                    MemoryStream2 ms = new MemoryStream2();
                                    // The blurred bitmap is stored as PNG bytes and placed at the
                                    // inflated bounds' location and size. The bitmaps are disposed
                                    // in the finally blocks on every exit path.
                                    bmp.save(ms, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformats.ImageFormat2.getPng());
                                    byte[] bmpbuff = ms.toArray();
                                    RasterImage2 image = new RasterImage2(bounds.getLocation(), bounds.getSize(), bmpbuff);
                                    parent.addChild(image);
                                } finally {
                                    bmp.dispose();
                                }
                            } finally {
                                tbmp.dispose();
                            }

                            // Returning here means neither the vector path nor its markers are
                            // added for a blurred element.
                            return;
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }

            // Without a usable blur, the path goes to the parent first, and start, mid and end
            // markers are then drawn relative to it.
            parent.addChild((DrawingElement) p);
            new StartMarkerRenderer().renderMarkers(node, p, parent, size, this, lengthConverter, options);
            new MidMarkerRenderer().renderMarkers(node, p, parent, size, this, lengthConverter, options);
            new EndMarkerRenderer().renderMarkers(node, p, parent, size, this, lengthConverter, options);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Maps a token's position in pathCommandNames to a command type. M=0 and m=1. Z and z both map
     * to 2. L to a map in order to 3–18. Anything else, numbers and the line/element names
     * included, maps to 19.
     */
    private static int getCommandIndex(String action) {
        int _cmdIndx = 19;
        switch (pathCommandNames.indexOf(action)) {
            case 0:
                _cmdIndx = 0;
                break;
            case 1:
                _cmdIndx = 1;
                break;
            case 2:
                _cmdIndx = 2;
                break;
            case 3:
                _cmdIndx = 2;
                break;
            case 4:
                _cmdIndx = 3;
                break;
            case 5:
                _cmdIndx = 4;
                break;
            case 6:
                _cmdIndx = 5;
                break;
            case 7:
                _cmdIndx = 6;
                break;
            case 8:
                _cmdIndx = 7;
                break;
            case 9:
                _cmdIndx = 8;
                break;
            case 10:
                _cmdIndx = 9;
                break;
            case 11:
                _cmdIndx = 10;
                break;
            case 12:
                _cmdIndx = 11;
                break;
            case 13:
                _cmdIndx = 12;
                break;
            case 14:
                _cmdIndx = 13;
                break;
            case 15:
                _cmdIndx = 14;
                break;
            case 16:
                _cmdIndx = 15;
                break;
            case 17:
                _cmdIndx = 16;
                break;
            case 18:
                _cmdIndx = 17;
                break;
            case 19:
                _cmdIndx = 18;
                break;
            default:
                _cmdIndx = 19;
                break;

        }

        return _cmdIndx;
    }

    /**
     * Renders a circle: the path is added to the parent before any clip, transform or style is
     * set, so those changes apply to the object already in the tree. The closed flag is passed on
     * to circleToPaths.
     */
    void renderShape(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner, CanvasElement parent, SizeF size, boolean closed, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
            parent.addChild((DrawingElement) path);
            PathFigure shape = shapeFactory.circleToPaths(owner, closed, size);
            path.addFigure(shape);
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap attributes = owner.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(viewClipIdKey)) {
                path.setClipPath(buildClipPath(size, owner));
            }

            if (attributes.containsKey("transform")) {
                context.applyTransform(owner, path, size);
            }

            styleApplier.applyAttributes(path, owner, size, parent, options);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Renders a rectangle. Styling happens before the path joins the parent, and the clip path is
     * attached afterwards to the same path object.
     */
    void renderPrimitive(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner, CanvasElement parent, SizeF size, boolean closed, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            PathFigure rect = shapeFactory.rectToPaths(owner, size);
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
            path.addFigure(rect);
            styleApplier.applyAttributes(path, owner, size, parent, options);
            parent.addChild((DrawingElement) path);
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap attributes = owner.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(viewClipIdKey)) {
                path.setClipPath(buildClipPath(size, owner));
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Renders a polyline-style shape built by polylineToShape, which receives the closed flag. The
     * path is styled, added to the parent, and then given start, mid and end markers.
     */
    void renderPath(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner, CanvasElement parent, SizeF size, boolean closed, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = shapeFactory.polylineToShape(owner, size, closed);
            if (owner.getAttributes().containsKey("clip-path") || owner.getAttributes().containsKey(viewClipIdKey)) {
                path.setClipPath(buildClipPath(size, owner));
            }

            styleApplier.applyAttributes(path, owner, size, parent, options);
            parent.addChild((DrawingElement) path);
            new StartMarkerRenderer().renderMarkers(owner, path, parent, size, this, lengthConverter, options);
            new MidMarkerRenderer().renderMarkers(owner, path, parent, size, this, lengthConverter, options);
            new EndMarkerRenderer().renderMarkers(owner, path, parent, size, this, lengthConverter, options);
        } catch (RuntimeException re) {
        }
    }

    /**
     * Builds a single ellipse figure with ellipseToPaths. The clip path is set before the
     * transform, which is applied before styling. The path joins the parent last.
     */
    void renderGroup(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner, CanvasElement parent, SizeF size, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
            PathFigure shape = shapeFactory.ellipseToPaths(owner, size);
            path.addFigure(shape);
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap attributes = owner.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey(viewClipIdKey)) {
                path.setClipPath(buildClipPath(size, owner));
            }

            if (attributes.containsKey("transform")) {
                context.applyTransform(owner, path, size);
            }

            styleApplier.applyAttributes(path, owner, size, parent, options);
            parent.addChild((DrawingElement) path);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Renders a line from x1, y1, x2, y2, each resolved with its own attribute name. An attribute
     * that is missing leaves its coordinate at 0, so a line with only x2="10" runs from (0,0) to
     * (10,0).
     */
    void renderLineElement(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode node, CanvasElement parent, SizeF size, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions options) {
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
            float[] points = new float[4];
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap attributes = node.getAttributes();
            Iterator iterator = attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry key = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry) iterator.next();
                    // Attribute names are matched by their position in pathCommandNames (20–23).
                    // Any other attribute falls through the switch unchanged.
                    int _index = pathCommandNames.indexOf(key.getKey().toString());
                    switch (_index) {
                        case 20:
                            points[0] = lengthConverter.resolveLength(attributes.get("x1").toString(), "x1", node);
                            break;
                        case 21:
                            points[1] = lengthConverter.resolveLength(attributes.get("y1").toString(), "y1", node);
                            break;
                        case 22:
                            points[2] = lengthConverter.resolveLength(attributes.get("x2").toString(), "x2", node);
                            break;
                        case 23:
                            points[3] = lengthConverter.resolveLength(attributes.get("y2").toString(), "y2", node);
                            break;
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The four values form one polyline segment in the order x1, y1, x2, y2.
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment poly = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment(points);
            PathFigure figure = new PathFigure();
            figure.addSegments(poly);
            path.addFigure(figure);
            if (attributes.containsKey("transform")) {
                context.applyTransform(node, path, size);
            }

            if (attributes.containsKey("clip-path") || attributes.containsKey(viewClipIdKey)) {
                path.setClipPath(buildClipPath(size, node));
            }

            styleApplier.applyAttributes(path, node, size, parent, options);
            parent.addChild((DrawingElement) path);
            new StartMarkerRenderer().renderMarkers(node, path, parent, size, this, lengthConverter, options);
            // Lines get start and end markers only, no mid markers.
            new EndMarkerRenderer().renderMarkers(node, path, parent, size, this, lengthConverter, options);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Accepts both the plain url(#id) and the single-quoted url('#id') form. Null gives false.
     */
    public static boolean isUrlReference(String s) {
        return s != null && (StringExtensions.startsWith(s, "url(#") || StringExtensions.startsWith(s, "url('#"));
    }

    /**
     * Strips "url(", cuts at the first ')', trims single quotes and drops one leading '#'.
     * "url('#clip1')" becomes "clip1". At least one character must remain after trimming, because
     * the first character is read without a length check.
     */
    static String extractUrlId(String url) {
        String str1 = StringExtensions.replaceText(url, "url(", StringExtensions.Empty);
        int index = StringExtensions.indexOfChar(str1, ')');
        if (index != -1)
            str1 = StringExtensions.substring(str1, 0, index);
        String trimmedString = StringExtensions.trimChars(str1, new char[]{'\''});
        if (trimmedString.charAt(0) == '#')
            trimmedString = StringExtensions.removeRange(trimmedString, 0, 1);
        return trimmedString;
    }

    /**
     * Returns the clip geometry for the owner, or null when no referenced clip produces any
     * figure. Only the "clip-path" attribute is read here. An element that has just the view-clip
     * key therefore gets null.
     */
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath buildClipPath(SizeF size, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode owner) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath clipPath = null;
        if (owner.getAttributes().containsKey("clip-path")) {
            ObjectList<String> supportedPrimitives = new ObjectList<>(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
            // The value may list several references separated by ';'. Each found id builds a fresh
            // clip path, so the last resolvable reference wins.
            String[] attributes = splitTokens(owner.getAttributes().get("clip-path").toString(), "[;]");
            for (String url : attributes) {
                String _pathId = extractUrlId(url);
                if (definitions.containsKey(_pathId)) {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode clipPathNode = definitions.get_Item(_pathId);
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap clipPathAttr = clipPathNode.getAttributes();
                    boolean _bRescale = clipPathAttr.containsKey("clipPathUnits") && "objectBoundingBox".equals(clipPathAttr.get("clipPathUnits").toString()); // Check if the bounding box needs to be rescaled according to the bounds of the original element
                    RectangleF sourceRectangle = new RectangleF();
                    // With objectBoundingBox units, the owner's own bounds are measured first, so
                    // the clip children's fractional values can be scaled into them.
                    if (_bRescale) {
                        getBounds(owner, size).copyTo(sourceRectangle);
                    }

                    clipPath = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
                    Iterator iterator = clipPathNode.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode node = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode) ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry) iterator.next()).getValue();
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap originalAttributes = node.getAttributes();
                            // The child's attributes are replaced with scaled copies before its
                            // shape is built. They are restored after the switch, so the
                            // definition stays reusable for other elements.
                            if (_bRescale && supportedPrimitives.containsItem(node.elementName)) {
                                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode[] nodePoolArrayNode = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode[]{node};
                                convertLengthsToPoints(nodePoolArrayNode, sourceRectangle);
                                node = nodePoolArrayNode[0];
                            }

                            switch (pathCommandNames.indexOf(node.elementName)) {
                                case 24:
                                    PathFigure circle = shapeFactory.circleToPaths(node, true, size);
                                    clipPath.addFigure(circle);
                                    break;
                                case 25:
                                    PathFigure ellipse = shapeFactory.ellipseToPaths(node, size);
                                    clipPath.addFigure(ellipse);
                                    break;
                                // A path or polygon child replaces the whole clip path built so
                                // far, while circle, ellipse and rect children are added to it as
                                // extra figures. The order of children therefore decides what
                                // survives.
                                case 26:
                                    clipPath = buildPath(node, size, lengthConverter);
                                    break;
                                case 27:
                                    clipPath = shapeFactory.polylineToShape(node, size, true);
                                    break;
                                case 28:
                                    PathFigure rectangle = shapeFactory.rectToPaths(node, size);
                                    clipPath.addFigure(rectangle);
                                    break;
                            }

                            node.setAttributes(originalAttributes);
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // A transform on the clipPath element applies to the combined clip geometry,
                    // after all children are in place.
                    if (clipPathNode.getAttributes().hasKey("transform")) {
                        this.context.applyTransform(clipPathNode, clipPath, size);
                    }
                }
            }
        }

        if (clipPath != null && clipPath.getFigureCount() != 0) {
            return clipPath;
        }

        return null;
    }

    /**
     * Rewrites the node's geometry attributes from bounding-box fractions to absolute point
     * lengths. x-axis names (including r) are multiplied by the width, y-axis names by the height,
     * and x, cx, y, cy are shifted by the box origin. For example, cx="0.5" with a box at x=10 and
     * 200 wide becomes "110.0pt". Other attributes are copied as they are. The single-element
     * array lets the node be passed back, though this method only replaces the node's attribute
     * map.
     */
    private static void convertLengthsToPoints(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode[] node, RectangleF rect) {
        List<String> xAxisUnits = Arrays.asList("x", "cx", "r", "rx", "width");
        List<String> yAxisUnits = Arrays.asList("y", "cy", "ry", "height");

        Dictionary2<String, String> tags = new Dictionary2<>();
        Iterator iterator = node[0].getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry attribute = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry) iterator.next();
                String key = attribute.getKey().toString();
                if (!xAxisUnits.contains(key) && !yAxisUnits.contains(key)) {
                    tags.addItem(key, attribute.getValue().toString());
                    continue;
                }

                // Geometry values must be plain numbers in the invariant culture. A value that
                // already carries a unit is not handled by this conversion.
                float curVal = TypeConverter.toSingle(attribute.getValue().toString(), CultureInfo.getInvariant());
                if (xAxisUnits.contains(key)) {
                    curVal *= rect.getWidth();
                }

                if (yAxisUnits.contains(key)) {
                    curVal *= rect.getHeight();
                }

                if ("x".equals(key) || "cx".equals(key)) {
                    curVal += rect.getX();
                }

                if ("y".equals(key) || "cy".equals(key)) {
                    curVal += rect.getY();
                }

                StringBuilder buffer = new StringBuilder(50);
                buffer.delete(0, buffer.length()).append(curVal).append("pt");
                tags.addItem(key, buffer.toString());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap m = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap();
        Iterator tagIterator = tags.iterator();
        while (tagIterator.hasNext()) {
            DictionaryEntry2 entry = (DictionaryEntry2) tagIterator.next();
            m.add(entry.getKey(), entry.getValue());
        }

        node[0].setAttributes(m);
    }

    /**
     * Bounds of a single shape element, found by building its geometry and measuring it. Element
     * names outside the keyword table give an empty rectangle. Polygon and polyline are both
     * measured as closed shapes.
     */
    RectangleF getBounds(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode node, SizeF size) {
        RectangleF rc = new RectangleF();
        switch (pathCommandNames.indexOf(node.elementName)) {
            case 24:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath circle = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
                circle.addFigure(shapeFactory.circleToPaths(node, true, size));
                getPathBounds(circle).copyTo(rc);
                break;
            case 25:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath ellipse = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
                ellipse.addFigure(shapeFactory.ellipseToPaths(node, size));
                getPathBounds(ellipse).copyTo(rc);
                break;
            case 26:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path = buildPath(node, size, lengthConverter);
                getPathBounds(path).copyTo(rc);
                break;
            case 27:
            case 29:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath polyline = shapeFactory.polylineToShape(node, size, true);
                getPathBounds(polyline).copyTo(rc);
                break;
            case 28:
                PathFigure rectangle = shapeFactory.rectToPaths(node, size);
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath wrapper = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath();
                wrapper.addFigure(rectangle);
                getPathBounds(wrapper).copyTo(rc);
                break;
        }

        return rc;
    }

    /**
     * Visits the path with a PathRenderer and returns the rectangle its canvas reports through
     * getFloatStateA.
     */
    static RectangleF getPathBounds(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath path) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer renderer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer();
        path.accept(renderer);
        return renderer.getCanvas().getFloatStateA();
    }

    /**
     * Flat buffer of x,y pairs for consecutive straight-line points. count and the list size
     * always move together, and clear resets both. The last point is only defined while the buffer
     * is not empty.
     */
    private static class PathBuilder {
        private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList values = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList();
        private int count;

        public PathBuilder() {

        }

        /**
         * True once at least two points (four values) are buffered, the minimum that buildPath
         * turns into a polyline.
         */
        public final boolean isFull() {
            return values.size() >= 4;
        }

        public final boolean isEmpty() {
            return count == 0;
        }

        public final float getLastX() {
            return values.get(count - 2);
        }

        public final float getLastY() {
            return values.get(count - 1);
        }

        public final void clear() {
            values.clear();
            count = 0;
        }

        /**
         * Skips a point equal to the last one buffered and returns false. Callers then leave the
         * pen position and buffered record unchanged. Seeding the current point twice therefore
         * adds it only once.
         */
        public final boolean addPoint(float x, float y) {
            if (count != 0 && (values.get(count - 2) == x && values.get(count - 1) == y)) {
                return false;
            }

            values.insert(count++, x);
            values.insert(count++, y);
            return true;
        }

        /**
         * Copies the buffered values into a new array for a polyline segment, leaving the buffer
         * itself unchanged until clear is called.
         */
        public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment toPathPoints() {
            float[] points = new float[count];
            for (int b = 0; b < count; b++) {
                points[b] = values.get(b);
            }

            return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment(points);
        }
    }
}
