/*
 * Turns SVG shape elements into PathNode trees and adds them to a Canvas2, and most of the work is
 * path data. createPath pads the d string so each number and command letter stands alone. It then
 * groups the tokens into numbered PathSegment entries and walks them with a running pen point.
 * Straight-line points gather in the shared coordinates map and are flushed through the shape
 * converter when a move, curve, arc or close begins something else. Each render method follows one
 * pattern: build the node, attach a clip path resolved from the definitions map, style it with the
 * SvgStyleParser that holds a reference back to this object, then add it to the canvas, with
 * markers for paths and parseShapeNode shapes. A path whose filter points at a Gaussian blur is
 * instead rasterised, blurred and added as a PNG image node, and each render method swallows
 * runtime exceptions so one malformed element ends only its own rendering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.ApsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.svgdom.SvgElement;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.BlurFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SvgCanvas {
    private static final RegexPattern urlPattern = new RegexPattern("(url\\()?('?)#([^']*)('?)\\)", 66);
    /**
     * Parses lengths from attribute strings, taking an attribute name and the element as context;
     * the same instance is shared with the shape converter and the style parser.
     */
    private LengthParser valueParser;
    private SvgShapeConverter shapeFactory;
    /**
     * Applies an element's transform attribute to a finished node; createPath and the circle,
     * rect, ellipse and line renderers call it only when a transform attribute is present.
     */
    private final TransformParser transformApplier;
    private final Map<Integer, Float> pathCoordinates = new HashMap<>();
    private SvgStyleParser styleApplier;
    private SvgRenderer context;
    /**
     * Elements keyed by id, against which buildClipPath resolves clip-path references; this class
     * only reads it, and entries arrive through getDefinitions. Blur filters are looked up in the
     * style parser's own definitions instead.
     */
    private final Map<String, SvgElement> definitions = new HashMap<>();
    /**
     * Static, yet refilled by every constructor call; createPath tests each character of path data
     * against these twenty command letters to pad them with spaces.
     */
    private static List<Character> commandChars;
    /**
     * Flat run of absolute x, y values for the current straight-line stretch, keyed 0, 1, 2 and
     * onward, so key size() is the next free slot and size()-2, size()-1 is the last point.
     * createPath clears it first and replaces it after each flush and after every curve, arc or
     * close.
     */
    private Map<Integer, Float> coordinates = new HashMap<>();
    /**
     * Codes of C, c, S, s, Q, q, T and t as returned by commandIndex; segments with these codes
     * become Bezier segments.
     */
    private final List<Integer> curveCodes;
    /**
     * Codes of M and m; the curve branch checks the next segment against them and the close branch
     * checks the previous one.
     */
    private final List<Integer> moveCodes;
    private final List<Integer> numberCodes = new LinkedList<>();
    /**
     * Positions in this list are the case labels used below: 0 to 19 are the path letters, 20 to
     * 23 the line end attributes, 24 to 29 shape tag names and 30 the blur filter tag.
     */
    private static final AttributeNameSet tokenLookup = new AttributeNameSet("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline", "feGaussianBlur");

    /**
     * Fills the fixed code lists, keeps the renderer context and the two parsers, and builds the
     * shape converter and style parser from them.
     */
    SvgCanvas(SvgRenderer context, LengthParser valueParser, TransformParser transformParser) {
        numberCodes.addAll(Arrays.asList(10, 18, 6, 4, 1, 14, 12, 16, 8));
        commandChars = new LinkedList<>();
        commandChars.addAll(Arrays.asList('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a'));
        curveCodes = new LinkedList<>();
        curveCodes.addAll(Arrays.asList(9, 10, 11, 12, 13, 14, 15, 16));
        moveCodes = new LinkedList<>();
        moveCodes.addAll(Arrays.asList(0, 1));
        this.context = context;
        this.valueParser = valueParser;
        this.shapeFactory = new SvgShapeConverter(valueParser, transformParser);
        this.transformApplier = transformParser;
        // The style parser is handed this object and the parsers already stored in the fields, so
        // this must follow their assignments or it would receive nulls.
        this.styleApplier = new SvgStyleParser(this, this.valueParser, transformApplier);
    }

    LengthParser getValueParser() {
        return valueParser;
    }

    public SvgShapeConverter getShapeFactory() {
        return shapeFactory;
    }

    public SvgStyleParser getStyleApplier() {
        return styleApplier;
    }

    public SvgRenderer getContext() {
        return context;
    }

    /**
     * Returns the live map rather than a copy, so entries callers put here are what buildClipPath
     * later resolves.
     */
    public Map<String, SvgElement> getDefinitions() {
        return definitions;
    }

    /**
     * Splits on space, comma, carriage return, line feed and tab, dropping empty pieces, so
     * "10,,20  30" gives the three tokens 10, 20 and 30 and an empty string gives an empty array.
     * Any other whitespace stays inside a token.
     */
    private String[] splitPathData(String s) {
        List list = new LinkedList();
        String current = "";

        for (int i = 0; i < s.length(); ++i) {
            char charAt = s.charAt(i);
            if (charAt != ' ' && charAt != ',' && charAt != '\r' && charAt != '\n' && charAt != '\t') {
                current = current + charAt;
            } else {
                if (!current.equalsIgnoreCase("")) {
                    list.add(current);
                }

                current = "";
            }
        }

        if (!current.equalsIgnoreCase("")) {
            list.add(current);
        }

        String[] ss = new String[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ss[i] = (String) list.get(i);
        }

        return ss;
    }

    /**
     * Builds a PathNode from the element's d attribute in three passes: pad the text so each
     * number and command letter stands alone, group tokens into numbered PathSegment entries, then
     * walk the entries with a pen point, adding straight runs, Bezier curves and arcs to
     * PathFigure children. The element must have a d attribute; its transform, if any, is applied
     * to the finished node.
     */
    PathNode createPath(SvgElement element, SizeF2 size) {
        PathNode path = new PathNode();
        // 19 is commandIndex's code for a number token, so here it stands for no command seen yet.
        int lastCode = 19;
        int numberPending = 0;
        String d = (String) element.attributes.get("d");
        StringBuilder builder = new StringBuilder();
        // True once the current number has a decimal point, so a later point must begin a new
        // number.
        boolean decimalSeen = false;

        for (int index = 0; index < d.length(); ++index) {
            char charAt = d.charAt(index);
            String s1 = CharHelper.charToString(charAt);
            // A minus sign always starts a new number, so it gets a leading space, e.g. "10-5"
            // becomes "10 -5". The only exception is when the text built so far ends in an exponent "e".
            if ("-".equals(s1) && !(builder.length() > 0 && Character.toLowerCase(builder.charAt(builder.length() - 1)) == 'e')) {
                s1 = " -";
            }

            // A sign, comma or whitespace ends a number, so the next point is the first of a fresh
            // number.
            if (charAt == '-' || charAt == ',' || CharHelper.isWhiteSpace(charAt)) {
                decimalSeen = false;
            }

            if (charAt == '.') {
                if (!decimalSeen) {
                    decimalSeen = true;
                } else {
                    s1 = " " + s1;
                }
            }

            // Command letters are padded on both sides, so "M10 20L30" splits into M, 10, 20, L,
            // 30; an exponent e is not in the list and stays joined to its number.
            boolean isCommand = commandChars.indexOf(Character.valueOf(charAt)) > -1;
            if (isCommand) {
                decimalSeen = false;
            }

            builder.append(isCommand ? " " + s1 + " " : s1);
        }

        String[] tokens = splitPathData(builder.toString());
        Map map = new HashMap();
        // Set only when the very first command is a relative m, which is then stored as an
        // absolute move.
        boolean hasMoveTo = false;

        int tokenIndex = 0;
        for (String s1 : tokens) {
            int code = commandIndex(s1);
            // After a leading m and its two numbers, a fourth token that is a number opens a
            // relative lineto, so "m 10 20 30 40" gives a move to (10, 20) and a line to (40, 60).
            // Without this, splitCompoundSegments would turn the extra pair into an absolute L,
            // because the m was stored as M.
            if (hasMoveTo && tokenIndex == 3 && code == 19) {
                map.put(map.size(), new PathSegment(4, new HashMap()));
                lastCode = 4;
                hasMoveTo = false;
            }

            if (code != 19) {
                // With the pen still at the origin, a first relative move equals an absolute one,
                // so it is stored as M.
                if (map.size() == 0 && code == 1) {
                    code = 0;
                    hasMoveTo = true;
                }

                map.put(map.size(), new PathSegment(code, new HashMap()));
                lastCode = code;
                numberPending = 0;
            } else {
                // A number joins the newest segment's argument list under the next index. A number
                // before any command finds no segment, so d must start with a command letter.
                int size2 = ((PathSegment) map.get(map.size() - 1)).arguments.size();
                if (numberPending != 0) {
                    ((PathSegment) map.get(map.size() - 1)).arguments.put(size2, valueParser.parse(s1, StringHelper.Empty, element));
                    numberPending = 0;
                } else {
                    ((PathSegment) map.get(map.size() - 1)).arguments.put(size2, valueParser.parse(s1, StringHelper.Empty, element));
                    if (lastCode != 17 && lastCode != 18) {
                        numberPending = 1;
                    }
                }
            }

            // The list and the one-element array carry the map and the last code in and out,
            // because splitCompoundSegments may append a segment and change the current command.
            List holder = new LinkedList();
            holder.add(map);
            int[] codeHolder = {lastCode};
            splitCompoundSegments(holder, codeHolder);
            map = (Map) holder.get(0);
            lastCode = codeHolder[0];
            ++tokenIndex;
        }

        // Third pass: the pen starts at the origin and one empty figure is already attached to the
        // node.
        this.coordinates.clear();
        float penX = 0.0F;
        float penY = 0.0F;
        // Index of the latest move, whose outputs the close branch reads; a move that is the final
        // segment never updates it.
        int lastMoveIndex = 0;
        PathFigure figure = new PathFigure();
        path.addChild(figure);

        for (int segmentIndex = 0; segmentIndex < map.size(); ++segmentIndex) {
            this.pathCoordinates.clear();
            PathSegment previous = null;

            // Each segment is isolated: a missing argument or a bad cast throws, is ignored, and
            // the loop moves on to the next segment.
            try {
                PathSegment segment = (PathSegment) map.get(segmentIndex);
                PathSegment next = null;
                if (segmentIndex < map.size() - 1) {
                    next = (PathSegment) map.get(segmentIndex + 1);
                }

                if (segmentIndex > 0) {
                    previous = (PathSegment) map.get(segmentIndex - 1);
                }

                // Absolute move: a waiting run of at least one point (two values) is flushed and a
                // new figure begins, then the arguments are copied as absolute values and also
                // recorded in outputs.
                if (segment.command == 0) {
                    if (this.coordinates.size() >= 2) {
                        figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
                        this.coordinates = new HashMap();
                        path.addChild(figure = new PathFigure());
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        this.coordinates.put(this.coordinates.size(), segment.arguments.get(j));
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                    }

                    // The pen becomes the move's point, the start for any relative command that
                    // follows.
                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                    if (segmentIndex < map.size() - 1) {
                        lastMoveIndex = segmentIndex;
                    }
                } else if (segment.command == 1) {
                    if (this.coordinates.size() >= 2) {
                        figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
                        this.coordinates = new HashMap();
                        path.addChild(figure = new PathFigure());
                    }

                    for (int j = 0; j < segment.arguments.size(); j += 2) {
                        this.coordinates.put(this.coordinates.size(), penX + ((Number) segment.arguments.get(j)).floatValue());
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), penY + ((Number) segment.arguments.get(j + 1)).floatValue());
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                    if (segmentIndex < map.size() - 1) {
                        lastMoveIndex = segmentIndex;
                    }
                } else if (segment.command == 3) {
                    if (previous != null && previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        this.coordinates.put(this.coordinates.size(), segment.arguments.get(j));
                        segment.outputs.put(this.coordinates.size() - 1, this.coordinates.get(this.coordinates.size() - 1));
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command == 4) {
                    float curX = penX;
                    float curY = penY;
                    if (previous != null && previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); j += 2) {
                        this.coordinates.put(this.coordinates.size(), curX + ((Number) segment.arguments.get(j)).floatValue());
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), curY + ((Number) segment.arguments.get(j + 1)).floatValue());
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        curX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                        curY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command == 5) {
                    if (previous != null && previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        this.coordinates.put(this.coordinates.size(), segment.arguments.get(j));
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), penY);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command == 6) {
                    if (previous == null) {
                        continue;
                    }

                    float curY = penY;
                    float curX = penX;
                    if (previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        float nx = curX + ((Number) segment.arguments.get(j)).floatValue();
                        this.coordinates.put(this.coordinates.size(), nx);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), curY);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        curX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                        curY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command == 7) {
                    if (previous == null) {
                        continue;
                    }

                    if (previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), segment.arguments.get(j));
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command == 8) {
                    if (previous == null) {
                        continue;
                    }

                    float curY = penY;
                    float curX = penX;
                    if (previous.command != 0 && previous.command != 1) {
                        this.coordinates.put(this.coordinates.size(), penX);
                        this.coordinates.put(this.coordinates.size(), penY);
                    }

                    for (int j = 0; j < segment.arguments.size(); ++j) {
                        float ny = curY + ((Number) segment.arguments.get(j)).floatValue();
                        this.coordinates.put(this.coordinates.size(), curX);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        this.coordinates.put(this.coordinates.size(), ny);
                        segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                        curX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                        curY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                    }

                    penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                    penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                } else if (segment.command != 17 && segment.command != 18) {
                    if (this.curveCodes.contains(segment.command)) {
                        // Four or more values mean a line of at least two points is waiting, and
                        // it is emitted before the curve. A lone point left by a move is not
                        // emitted; the curve starts from the pen instead.
                        if (this.coordinates.size() >= 4) {
                            figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
                        }

                        PathSegment[] segmentHolder = {segment};
                        // The converter is given the previous segment and the pen so it can build
                        // the curve from the current point.
                        BezierSegment2 bezier = this.shapeFactory.createCurvePath(element, segmentHolder, previous, true, penX, penY);
                        PathSegment updated = segmentHolder[0];
                        figure.addSegment(bezier);
                        // When a move or close follows, the figure is marked closed and a new one
                        // is attached, so the next subpath draws into its own figure.
                        if (next != null && (this.moveCodes.contains(next.command) || next.command == 2)) {
                            figure.setClosed(true);
                            path.addChild(figure = new PathFigure());
                        }

                        this.coordinates = new HashMap();
                        // The curve's end point becomes the pen for the next segment.
                        penX = bezier.getCurve().getEnd().getX();
                        penY = bezier.getCurve().getEnd().getY();
                    } else if (segment.command == 2) {
                        if (!this.moveCodes.contains(previous.command)) {
                            if (this.coordinates.size() >= 2) {
                                figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
                                figure.setClosed(true);
                                path.addChild(figure = new PathFigure());
                            }

                            // With fewer than four values left, the last move's absolute point is
                            // appended from its outputs. The map is replaced just after the pen is
                            // read, so this pair only moves the pen, e.g. "M 0 0 C ... Z" leaves
                            // the pen at (0, 0).
                            if (this.coordinates.size() < 4) {
                                this.coordinates.put(this.coordinates.size(), ((PathSegment) map.get(lastMoveIndex)).outputs.get(0));
                                segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                                this.coordinates.put(this.coordinates.size(), ((PathSegment) map.get(lastMoveIndex)).outputs.get(1));
                                segment.outputs.put(segment.outputs.size(), this.coordinates.get(this.coordinates.size() - 1));
                            }
                        }

                        if (this.coordinates.size() > 0) {
                            penX = ((Number) this.coordinates.get(this.coordinates.size() - 2)).floatValue();
                            penY = ((Number) this.coordinates.get(this.coordinates.size() - 1)).floatValue();
                        }

                        this.coordinates = new HashMap();
                    }
                } else {
                    // Arcs: a waiting line run of two or more points is emitted first, since the
                    // arc is added straight to the figure.
                    if (this.coordinates.size() >= 4) {
                        figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
                    }

                    // Each group of seven arguments is rx, ry, x-axis rotation, large-arc flag,
                    // sweep flag, x, y; a flag counts as set when it is non-zero.
                    for (int j = 0; j < segment.arguments.size(); j += 7) {
                        float offX = 0.0F;
                        float offY = 0.0F;
                        // For the relative form only the end point is offset by the pen; radii,
                        // angle and flags are used as given. E.g. pen (10, 10) with 5 5 0 0 1 20 0
                        // ends at (30, 10).
                        if (segment.command == 18) {
                            offX = penX;
                            offY = penY;
                        }

                        PathArcs.emitArc(
                                new PointF2(penX, penY),
                                new PointF2(((Number) segment.arguments.get(j + 5)).floatValue() + offX, ((Number) segment.arguments.get(j + 6)).floatValue() + offY),
                                new SizeF2(((Number) segment.arguments.get(j + 0)).floatValue(), ((Number) segment.arguments.get(j + 1)).floatValue()),
                                ((Number) segment.arguments.get(j + 2)).floatValue(),
                                ((Number) segment.arguments.get(j + 3)).floatValue() != 0.0F,
                                ((Number) segment.arguments.get(j + 4)).floatValue() != 0.0F,
                                figure
                        );

                        penX = ((Number) segment.arguments.get(j + 5)).floatValue() + offX;
                        penY = ((Number) segment.arguments.get(j + 6)).floatValue() + offY;
                    }

                    this.coordinates = new HashMap();
                }
            } catch (RuntimeException ignored) {
            }
        }

        // A run left at the end is emitted only if it holds two points, so a trailing lone move
        // adds nothing.
        if (this.coordinates.size() >= 4) {
            figure.addSegment(this.shapeFactory.createMatrix(element, this.coordinates, false));
        }

        // The transform is applied to the whole node once all figures exist.
        if (element.attributes.containsKey("transform")) {
            this.transformApplier.applyTransform(element, path, size.toSize());
        }

        return path;
    }

    /**
     * Renders a path element: folds x and y into its transform, builds the path, clips and styles
     * it, then adds it with start, mid and end markers, unless a blur filter replaces it with an
     * image. Any runtime exception drops the element silently.
     */
    void renderElement(SvgElement element, Canvas2 canvas, SizeF2 size) {
        try {
            String empty = StringHelper.Empty;
            // x and y are appended to the transform as " translate(x, y)", after any existing
            // transform text, with a missing one taken as 0. This changes the element's attributes
            // in place, so rendering the same element twice appends the translate twice.
            if (element.attributes.containsKey("x") || element.attributes.containsKey("y")) {
                float x = 0.0F;
                float y = 0.0F;
                if (element.attributes.containsKey("x")) {
                    x = this.valueParser.parse((String) element.attributes.get("x"), "x", element);
                }

                if (element.attributes.containsKey("y")) {
                    y = this.valueParser.parse((String) element.attributes.get("y"), "y", element);
                }

                String s = StringHelper.concat5(new String[]{" translate(", FloatHelper.format(x), ", ", FloatHelper.format(y), ")"});
                if (element.attributes.containsKey("transform")) {
                    element.attributes.put("transform", element.attributes.get("transform") + s);
                } else {
                    element.attributes.put("transform", s);
                }
            }

            // This must follow the translate step, because createPath applies the transform
            // attribute itself.
            PathNode path = createPath(element, size.toSize());
            path.setFillMode(1);
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setPath(buildClipPath(size.toSize(), element));
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
            // A pen that styling left at width zero is set to width one.
            if (path.getPen() != null && path.getPen().getWidth() == 0.0F) {
                path.getPen().setWidth(1.0F);
            }

            // A successful blur adds an image node in place of the path, so the path and its
            // markers are skipped; when it returns false the vector path is drawn as usual.
            if (applyFilter(element.attributes, canvas, path)) {
                return;
            }

            canvas.addNode((ApsNode) path);
            new StartMarker().apply(element, path, canvas, size.toSize(), this);
            new MidMarker().apply(element, path, canvas, size.toSize(), this);
            new EndMarker().apply(element, path, canvas, size.toSize(), this);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns true only when the filter attribute is a url(#id) reference to an entry in the style
     * parser's definitions whose children include a feGaussianBlur, and that blur was drawn. The
     * first such child decides; other filter children are skipped.
     */
    private boolean applyFilter(Map<String, String> attributes, Canvas2 canvas, PathNode path) {
        if (!attributes.containsKey("filter")) {
            return false;
        }

        String filter = attributes.get("filter");
        if (!filter.startsWith("url(#")) {
            return false;
        }

        String id = extractUrlId(filter);
        if (!this.styleApplier.getDefinitions().containsKey(id)) {
            return false;
        }

        for (SvgElement filterElement : ((SvgElement) this.styleApplier.getDefinitions().get(id)).getChildren()) {
            switch (tokenLookup.indexOf(filterElement.tagName)) {
                case 30: // feGaussianBlur
                    return this.applyBlurFilter(attributes, filterElement.attributes, canvas, path);
                default:
                    continue;
            }
        }

        return false;
    }

    // Renders the path into a bitmap, blurs it and adds the result to the canvas as an image.
    private boolean applyBlurFilter(Map<String, String> attributes, Map<String, String> filterAttributes, Canvas2 canvas, PathNode path) {
        // Bounds are the path's geometry mapped through its own matrix, so a transformed path is
        // measured where it will appear.
        BoundsCalculator calculator = new BoundsCalculator();
        path.accept(calculator);
        RectangleF2 givenBounds = calculator.getResult().transformBy(MatrixFormatter.toMatrix2D(path.getMatrix())).getBounds();
        RectangleF2 bounds = givenBounds.copy();
        float area = givenBounds.getWidth() * givenBounds.getHeight();
        // Paths whose area exceeds four million square units are left unblurred, e.g. 2001 by 2000
        // returns false while 2000 by 2000 goes on.
        if (area > 4000000.0F) {
            return false;
        }

        ApsRenderer renderer = new ApsRenderer();
        float scaleX = 1.25F;
        float scaleY = 1.25F;
        float deviation = 1.0F;
        // stdDeviation is parsed with the invariant culture and must be a single number; it
        // defaults to 1.
        if (filterAttributes.containsKey("stdDeviation")) {
            deviation = ValueConverter.toFloat(Decimal.parseProvider((String) filterAttributes.get("stdDeviation"), CultureInfo.invariant()), 15);
        }

        // Only the copy is offset by the deviation; givenBounds keeps the measured box for the
        // size tests below.
        bounds.offset(deviation, deviation);
        // The bitmap is 1.25 times the offset bounds in each direction, truncated, e.g. bounds of
        // 100 by 80 give 125 by 100 pixels.
        BitmapImage2 source = new BitmapImage2((int) (bounds.getWidth() * scaleX), (int) (bounds.getHeight() * scaleY), 2498570);

        try {
            source.setResolution(120.0F, 120.0F);
            GraphicsContext graphics = GraphicsContext.fromImage(source);

            try {
                // Background paint for the whole bitmap: white with alpha 1 unless the path has a
                // solid or a gradient brush.
                AbstractPaint paint = new ColorSource(Color2.fromArgb(1, 255, 255, 255).toArgb());
                // A solid brush is converted and given alpha 1, keeping its red, green and blue.
                Brush brush = ValueConverter.castTo(path.getBrush(), Brush.class);
                if (brush != null) {
                    ColorSource colorSource = (ColorSource) BrushConverter.convert(brush);
                    colorSource.setColor(Color2.fromArgb(1, colorSource.getColor().getR() & 255, colorSource.getColor().getG() & 255, colorSource.getColor().getB() & 255).toArgb());
                    paint = colorSource;
                } else {
                    // For a gradient, each stop's alpha is saved and set to zero before
                    // conversion, then restored. The converted background paint is therefore
                    // transparent, while the path's own brush, used by renderNode below, keeps its
                    // alphas.
                    GradientBrush gradient = (GradientBrush) ValueConverter.castTo(path.getBrush(), GradientBrush.class);
                    if (gradient != null) {
                        int[] alphas = new int[gradient.getStops().length];

                        for (int i = 0; i < gradient.getStops().length; ++i) {
                            GradientStop stop = gradient.getStops()[i];
                            alphas[i] = stop.getColor().getA();
                            stop.setColor(DrColor.fromArgb(0, stop.getColor().getR() & 255, stop.getColor().getG() & 255, stop.getColor().getB() & 255));
                        }

                        paint = (LinearGradientBrush) BrushConverter.convert(gradient);

                        for (int i = 0; i < gradient.getStops().length; ++i) {
                            GradientStop stop = gradient.getStops()[i];
                            stop.setColor(DrColor.fromArgb(alphas[i], stop.getColor().getR() & 255, stop.getColor().getG() & 255, stop.getColor().getB() & 255));
                        }
                    }
                }

                graphics.fillRectangleF(paint, new RectangleF2(0.0F, 0.0F, source.getWidthPx(), source.getHeightPx()));
                // Scales by 0.75 and shifts so that the bounds' top-left corner lands on the
                // bitmap origin: a point x maps to 0.75 * (x - bounds x), and likewise for y.
                Matrix2 matrix = new Matrix2(0.75F, 0.0F, 0.0F, 0.75F, -bounds.getX() * 0.75F, -bounds.getY() * 0.75F);
                graphics.setMatrix(matrix);
                renderer.renderNode(path, graphics, source);
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }

            }

            // Opacity defaults to 1 and is passed on to the kernel step.
            float opacity = 1.0F;
            if (attributes.containsKey("opacity")) {
                opacity = ValueConverter.toFloat(Decimal.parseProvider((String) attributes.get("opacity"), CultureInfo.invariant()), 15);
            }

            // Kernel type from the measured box: 3 when either side is under 10 or the area
            // exceeds one million, otherwise 17. E.g. 8 by 50 and 1200 by 1000 give 3, while 300
            // by 200 gives 17.
            int kernelType;
            if (givenBounds.getWidth() < 10.0F || givenBounds.getHeight() < 10.0F) {
                kernelType = 3;
            } else if (area > 1000000.0F) {
                kernelType = 3;
            } else if (area > 5000000.0F) {
                kernelType = 15;
            } else {
                kernelType = 17;
            }

            // Builds the kernel from the type and the deviation and returns a new bitmap, which is
            // disposed below along with the source.
            BitmapImage2 bitmap = BlurFilter.applyKernel(source, BlurFilter.createKernel(kernelType, deviation), opacity, 1.0D, 0);

            try {
                // The result is stored as PNG bytes in an image node placed at the offset bounds
                // and sized to them, not to the bitmap's pixel size.
                MemoryStream2 stream = new MemoryStream2();
                bitmap.save(stream, ImageFormat2.getPng());
                byte[] bytes = stream.toByteArray();
                canvas.addNode(new ImageNode(bounds.getLocation().copy(), bounds.getSize().toSize(), bytes));
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }

            }
        } finally {
            if (source != null) {
                source.dispose();
            }

        }

        return true;
    }

    /**
     * Maps a token to an internal command code through its tokenLookup position: M 0, m 1, Z and z
     * both 2, then L 3 through a 18 in list order, each one less than its position. Any other
     * text, such as "12.5", gives 19, which callers treat as a number.
     */
    private int commandIndex(String s) {
        int code;
        switch (tokenLookup.indexOf(s)) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = 4;
                break;
            case 6:
                code = 5;
                break;
            case 7:
                code = 6;
                break;
            case 8:
                code = 7;
                break;
            case 9:
                code = 8;
                break;
            case 10:
                code = 9;
                break;
            case 11:
                code = 10;
                break;
            case 12:
                code = 11;
                break;
            case 13:
                code = 12;
                break;
            case 14:
                code = 13;
                break;
            case 15:
                code = 14;
                break;
            case 16:
                code = 15;
                break;
            case 17:
                code = 16;
                break;
            case 18:
                code = 17;
                break;
            case 19:
                code = 18;
                break;
            default:
                code = 19;
                break;
        }

        return code;
    }

    /**
     * Runs after every token. When the newest segment has outgrown one command's worth of
     * arguments, its last argument moves into a new segment appended to the map, and codes[0]
     * becomes that segment's command. Only M, m, C, c, S and s are split; other commands keep all
     * their arguments and are looped over later, and runtime exceptions are ignored.
     */
    static void splitCompoundSegments(List<Map<Integer, PathSegment>> segments, int[] codes) {
        try {
            PathSegment last = (PathSegment) ((Map) segments.get(0)).get(((Map) segments.get(0)).size() - 1);
            PathSegment split;
            // A third number after M or m begins an implied lineto, L after M and l after m, e.g.
            // "M 10 20 30 40" ends as M 10 20 and L 30 40.
            if ((codes[0] == 1 || codes[0] == 0) && last.arguments.size() > 2) {
                split = new PathSegment(codes[0], new HashMap());
                if (codes[0] == 1) {
                    split.command = 4;
                }

                if (codes[0] == 0) {
                    split.command = 3;
                }

                codes[0] = split.command;
                split.arguments.put(split.arguments.size(), last.arguments.get(last.arguments.size() - 1));
                last.arguments.remove(Integer.valueOf(last.arguments.size() - 1));
                ((Map) segments.get(0)).put(((Map) segments.get(0)).size(), split);
            }

            // A seventh number after C or c starts another segment of the same command holding
            // that number, and the following tokens fill it up to six again.
            if ((codes[0] == 10 || codes[0] == 9) && last.arguments.size() > 6) {
                split = new PathSegment(codes[0], new HashMap());
                if (codes[0] == 10) {
                    split.command = 10;
                }

                if (codes[0] == 9) {
                    split.command = 9;
                }

                codes[0] = split.command;
                split.arguments.put(split.arguments.size(), last.arguments.get(last.arguments.size() - 1));
                last.arguments.remove(Integer.valueOf(last.arguments.size() - 1));
                ((Map) segments.get(0)).put(((Map) segments.get(0)).size(), split);
            }

            // Likewise, a fifth number after S or s starts a new S or s segment.
            if ((codes[0] == 12 || codes[0] == 11) && last.arguments.size() > 4) {
                split = new PathSegment(codes[0], new HashMap());
                if (codes[0] == 12) {
                    split.command = 12;
                }

                if (codes[0] == 11) {
                    split.command = 11;
                }

                codes[0] = split.command;
                split.arguments.put(split.arguments.size(), last.arguments.get(last.arguments.size() - 1));
                last.arguments.remove(Integer.valueOf(last.arguments.size() - 1));
                ((Map) segments.get(0)).put(((Map) segments.get(0)).size(), split);
            }
        } catch (RuntimeException ex) {
        }

    }

    /**
     * Renders a circle from the shape converter inside a new node, passing flag on to parseCircle;
     * the node is added to the canvas first and is then filled, clipped, transformed and styled.
     */
    void renderPlainElement(SvgElement element, Canvas2 canvas, SizeF2 size, boolean flag) {
        try {
            PathNode path = new PathNode();
            canvas.addNode((ApsNode) path);
            path.addChild((ApsNode) this.shapeFactory.parseCircle(element, flag, size.toSize()));
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setPath(buildClipPath(size.toSize(), element));
            }

            if (element.attributes.containsKey("transform")) {
                this.transformApplier.applyTransform(element, path, size.toSize());
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Renders a rectangle with fill mode 1. The node joins the canvas only when styling gave it a
     * brush or a pen, and only then is its clip path set.
     */
    void renderOptionalElement(SvgElement element, Canvas2 canvas, SizeF2 size, boolean flag) {
        try {
            PathNode path = new PathNode();
            path.setFillMode(1);
            path.addChild((ApsNode) this.shapeFactory.parseRect(element, size.toSize()));
            if (element.attributes.containsKey("transform")) {
                this.transformApplier.applyTransform(element, path, size);
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
            if (path.getBrush() != null || path.getPen() != null) {
                canvas.addNode((ApsNode) path);
                if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                    path.setPath(buildClipPath(size.toSize(), element));
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Renders a node built by the shape converter's parseShapeNode with flag passed through, then
     * clips, styles and adds it and applies start, mid and end markers as for paths.
     */
    void renderGroupElement(SvgElement element, Canvas2 canvas, SizeF2 size, boolean flag) {
        try {
            PathNode path = this.shapeFactory.parseShapeNode(element, size.toSize(), flag);
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setPath(buildClipPath(size.toSize(), element));
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
            canvas.addNode((ApsNode) path);
            new StartMarker().apply(element, path, canvas, size.toSize(), this);
            new MidMarker().apply(element, path, canvas, size.toSize(), this);
            new EndMarker().apply(element, path, canvas, size.toSize(), this);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Renders an ellipse: clip, then transform, then style, then add it to the canvas.
     */
    void renderBasicElement(SvgElement element, Canvas2 canvas, SizeF2 size) {
        try {
            PathNode path = new PathNode();
            path.addChild((ApsNode) this.shapeFactory.parseEllipse(element, size.toSize()));
            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setPath(buildClipPath(size.toSize(), element));
            }

            if (element.attributes.containsKey("transform")) {
                this.transformApplier.applyTransform(element, path, size.toSize());
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
            canvas.addNode((ApsNode) path);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Renders a line as a polyline of the four values x1, y1, x2, y2; a missing coordinate stays
     * 0, e.g. only x2 = 10 gives a line from (0, 0) to (10, 0).
     */
    void renderLineElement(SvgElement element, Canvas2 canvas, SizeF2 size) {
        try {
            PathNode path = new PathNode();
            float[] fs = new float[4];

            for (Map.Entry entry : element.attributes.entrySet()) {
                switch (tokenLookup.indexOf(((String) entry.getKey()).toString())) {
                    case 20: // x1
                        fs[0] = this.valueParser.parse((String) element.attributes.get("x1"), "x1", element);
                        continue;
                    case 21: // y1
                        fs[1] = this.valueParser.parse((String) element.attributes.get("y1"), "y1", element);
                        continue;
                    case 22: // x2
                        fs[2] = this.valueParser.parse((String) element.attributes.get("x2"), "x2", element);
                        continue;
                    case 23: // y2
                        fs[3] = this.valueParser.parse((String) element.attributes.get("y2"), "y2", element);
                        continue;
                    default:
                        continue;
                }
            }

            PolyLineSegment polyline = new PolyLineSegment(fs);
            PathFigure figure = new PathFigure();
            figure.addSegment(polyline);
            path.addChild((ApsNode) figure);
            if (element.attributes.containsKey("transform")) {
                this.transformApplier.applyTransform(element, path, size.toSize());
            }

            if (element.attributes.containsKey("clip-path") || element.attributes.containsKey("view-clip-id")) {
                path.setPath(buildClipPath(size.toSize(), element));
            }

            this.styleApplier.applyStyle(path, element, size.toSize(), canvas);
            canvas.addNode((ApsNode) path);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Strips a url reference down to its id: removes "url(", then every single quote if the text
     * starts with one, then a leading # and a trailing ). E.g. "url('#clip1')" gives "clip1" and
     * "#a" gives "a". The text left after removing "url(" must not be empty, since its first
     * character is read.
     */
    String extractUrlId(String s) {
        String result = "";
        String url = StringHelper.replace(s, "url(", "");
        if (url.charAt(0) == '\'') {
            url = StringHelper.replace(url, "'", "");
        }

        if (url.charAt(0) == '#') {
            url = StringHelper.remove(url, 0, 1);
        }

        if (url.endsWith(")")) {
            url = StringHelper.substring(url, 0, url.length() - 1);
        }

        return url;
    }

    /**
     * Builds a clip node from the element's clip-path value split on semicolons. Each entry's id
     * is looked up in definitions, and the circle, ellipse, path, polygon and rect children of
     * that entry are converted. Returns null when nothing matched or the result has no children.
     */
    PathNode buildClipPath(SizeF2 size, SvgElement element) {
        PathNode path = null;
        // Tags whose attributes are rescaled when the clip uses object bounding box units.
        List list = new LinkedList(Arrays.asList("circle", "ellipse", "path", "polygon", "rect"));
        if (element.attributes.containsKey("clip-path")) {
            String[] ss = StringHelper.split((String) element.attributes.get("clip-path"), new String[]{";"}, 1);

            for (String s : ss) {
                String id = extractUrlId(s);
                if (this.definitions.containsKey(id)) {
                    SvgElement clipElement = this.definitions.get(id);
                    // With clipPathUnits set to objectBoundingBox, the children are rescaled
                    // against the clipped element's own box from computeBoundingBox.
                    int i = clipElement.attributes.containsKey("clipPathUnits") && "objectBoundingBox".equals(clipElement.attributes.get("clipPathUnits")) ? 1 : 0;
                    RectangleF2 bounds = new RectangleF2();
                    if (i != 0) {
                        computeBoundingBox(element, size.toSize()).copyTo(bounds);
                    }

                    // Each matching entry starts a fresh node, so with several entries only the
                    // last one that matched is returned.
                    path = new PathNode();
                    path.setFillMode(1);

                    for (SvgElement child : clipElement.getChildren()) {
                        if (i != 0 && list.contains(child.tagName)) {
                            // Each child gets its own copy of the box. The child is the shared
                            // definition's element, so its rewritten attributes stay in place for
                            // every later use of the same clip path.
                            this.scaleToBoundingBox(child, bounds.copy());
                        }

                        // Children with any other tag, polyline among them, add nothing.
                        switch (tokenLookup.indexOf(child.tagName)) {
                            case 24: // circle
                                path.addChild((ApsNode) this.getShapeFactory().parseCircle(child, true, size.toSize()));
                                continue;
                            case 25: // ellipse
                                path.addChild((ApsNode) this.getShapeFactory().parseEllipse(child, size.toSize()));
                                continue;
                            case 26: // path
                                path.addChild((ApsNode) createPath(child, size.toSize()));
                                continue;
                            case 27: // polygon
                                path = this.getShapeFactory().parseShapeNode(child, size.toSize(), true);
                                continue;
                            case 28: // rect
                                path.addChild((ApsNode) this.getShapeFactory().parseRect(child, size.toSize()));
                                continue;
                            default:
                                continue;
                        }
                    }
                }
            }
        }

        if (element.attributes.containsKey("view-clip-id")) {
        }

        if (path != null && path.getChildCount() != 0) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * Multiplies x, cx, r, rx and width by the box width, and y, cy, ry and height by the box height,
     * then adds the box location to x, cx, y and cy. The results are stored with a "pt" suffix,
     * e.g. cx 0.5 with width 200 at x 10 gives 110. All other
     * attributes are dropped and the element's attribute map is replaced, so a second call
     * rescales the stored values again. Values must parse as plain decimals.
     */
    private void scaleToBoundingBox(SvgElement element, RectangleF2 bounds) {
        List list = new LinkedList(Arrays.asList("x", "cx", "r", "rx", "width"));
        List list1 = new LinkedList(Arrays.asList("y", "cy", "ry", "height"));
        Map map = new HashMap();

        for (Map.Entry entry : element.attributes.entrySet()) {
            if (!list.contains(((String) entry.getKey()).toString()) && !list1.contains(((String) entry.getKey()).toString())) {
                continue;
            }

            float value = ValueConverter.toFloat(ObjectConverter.toDecimal(((String) entry.getValue()).toString(), CultureInfo.invariant()), 15);
            if (list.contains(((String) entry.getKey()).toString())) {
                value = value * bounds.getWidth();
            }

            if (list1.contains(((String) entry.getKey()).toString())) {
                value = value * bounds.getHeight();
            }

            if ("x".equals(entry.getKey()) || "cx".equals(entry.getKey())) {
                value = value + bounds.getX();
            }

            if ("y".equals(entry.getKey()) || "cy".equals(entry.getKey())) {
                value = value + bounds.getY();
            }

            map.put(((String) entry.getKey()).toString(), StringHelper.concat5(new String[]{FloatHelper.format(value), "pt"}));
        }

        element.attributes = map;
    }

    /**
     * Measures an element's shape by building it with the shape converter, or with createPath for
     * a path, and returning its bounds; an unrecognised tag gives an empty RectangleF2.
     */
    RectangleF2 computeBoundingBox(SvgElement element, SizeF2 size) {
        RectangleF2 bounds = new RectangleF2();
        switch (tokenLookup.indexOf(element.tagName)) {
            case 24: // circle
                {
                    PathNode path = new PathNode();
                    path.addChild((ApsNode) this.getShapeFactory().parseCircle(element, true, size.toSize()));
                    bounds = measureBounds(path);
                    break;
                }
            case 25: // ellipse
                {
                    PathNode path = new PathNode();
                    path.addChild((ApsNode) this.getShapeFactory().parseEllipse(element, size.toSize()));
                    bounds = measureBounds(path);
                    break;
                }
            case 26: // path
                bounds = measureBounds(createPath(element, size.toSize()));
                break;
            case 27: // polygon
                bounds = measureBounds(getShapeFactory().parseShapeNode(element, size.toSize(), true));
                break;
            case 28: // rect
                {
                    PathFigure figure = this.getShapeFactory().parseRect(element, size.toSize());
                    PathNode path = new PathNode();
                    path.addChild((ApsNode) figure);
                    bounds = measureBounds(path);
                    break;
                }
            case 29: // polyline
                bounds = measureBounds(this.getShapeFactory().parseShapeNode(element, size.toSize(), true));
                break;
            default:
                break;
        }

        return bounds;
    }

    /**
     * Returns the bounds of the node's geometry as the calculator measures it; unlike
     * applyBlurFilter, no path matrix is applied here.
     */
    RectangleF2 measureBounds(PathNode path) {
        BoundsCalculator calculator = new BoundsCalculator();
        path.accept(calculator);
        return calculator.getResult().getBounds();
    }

}
