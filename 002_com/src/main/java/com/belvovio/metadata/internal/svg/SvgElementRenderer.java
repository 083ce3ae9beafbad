/*
 * Turns SVG elements into GraphicsPath nodes on a Drawing2. buildPath parses a path's d attribute,
 * and the other render methods wrap shape figures produced by Dimensions; each result can get a
 * clip path and then has its attributes applied by SvgStyleParser. buildPath works in two passes.
 * The first tokenizes d into AxisElement commands, with convertCommands splitting implicit
 * repeats. The second walks those commands with a PathState that gathers straight points into
 * LineSegments, while curves and arcs go straight into the current PathBuilder figure. Clip ids
 * are resolved through the definitions map, and renderElement can replace the vector path with a
 * blurred bitmap when an feGaussianBlur filter applies.
 */
package com.belvovio.metadata.internal.svg;

import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.internal.brushes.Color2;
import com.belvovio.metadata.internal.imaging.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.imaging.internal.brushes.GradientStop;
import com.belvovio.metadata.internal.imaging.internal.brushes.SolidColorFill;
import com.belvovio.metadata.internal.imaging.internal.conversion.BrushConverter;
import com.belvovio.metadata.internal.imaging.internal.conversion.TransformConverter;
import com.belvovio.metadata.internal.imaging.internal.dom.SvgElement;
import com.belvovio.metadata.internal.imaging.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.imaging.internal.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.internal.drawing.PointF;
import com.belvovio.metadata.internal.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.imaging.internal.filters.BlurFilter;
import com.belvovio.metadata.internal.imaging.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.imaging.internal.graphics.BitmapNode;
import com.belvovio.metadata.internal.imaging.internal.graphics.CubicSegment;
import com.belvovio.metadata.internal.imaging.internal.graphics.Drawing2;
import com.belvovio.metadata.internal.imaging.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.imaging.internal.graphics.LineSegment;
import com.belvovio.metadata.internal.imaging.internal.graphics.PathBuilder;
import com.belvovio.metadata.internal.imaging.internal.lang.CharUtils;
import com.belvovio.metadata.internal.imaging.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IntFloatDictionary;
import com.belvovio.metadata.internal.imaging.internal.nodes.SvgNodeRenderer2;
import com.belvovio.metadata.internal.imaging.internal.rendering.GeometryCollector;
import com.belvovio.metadata.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.metadata.internal.imaging.internal.runtime.StringIndexMap;
import com.belvovio.metadata.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.internal.sets.CharList;
import com.belvovio.metadata.internal.imaging.internal.sets.IntList;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.imaging.internal.tables.HashtableEntry;
import com.belvovio.metadata.internal.imaging.system.Disposable;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ItemEntry;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.system.io.ByteStream;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SvgElementRenderer {

    /**
     * One name table serves two lookups. Indices 0 to 19 are the path letters that getCommandIndex
     * maps to command codes. Indices 20 to 29 are the line attributes and shape tag names matched
     * in renderLine, buildClipPath and getBoundingBox. The order must stay in step with the
     * X1..Polyline constants and the case labels in getCommandIndex.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "M", "m", "Z", "z",
            "L", "l",
            "H", "h",
            "V", "v",
            "C", "c",
            "S", "s",
            "Q", "q",
            "T", "t",
            "A", "a",
            "x1", "y1", "x2", "y2",
            "circle", "ellipse", "path", "polygon", "rect", "polyline");

    /**
     * Letters that buildPath pads with spaces so each becomes its own token, e.g. "M10L5" turns
     * into " M 10 L 5 ". Exponent markers e and E are not in the list, so they stay inside their
     * number.
     */
    private static final CharList pathCommandChars = new CharList(
            'M', 'm',
            'Z', 'z',
            'L', 'l',
            'H', 'h',
            'V', 'v',
            'C', 'c',
            'S', 's',
            'Q', 'q',
            'T', 't',
            'A', 'a');

    // Path command codes returned by getCommandIndex; 'Z' and 'z' share one code.
    private static final int M = 0;
    private static final int m = 1;
    private static final int Z = 2;
    private static final int L = 3;
    private static final int l = 4;
    private static final int H = 5;
    private static final int h = 6;
    private static final int V = 7;
    private static final int v = 8;
    private static final int C = 9;
    private static final int c = 10;
    private static final int S = 11;
    private static final int s = 12;
    private static final int Q = 13;
    private static final int q = 14;
    private static final int T = 15;
    private static final int t = 16;
    private static final int A = 17;
    private static final int a = 18;

    // Indices of attribute and element names in elementNames.
    private static final int X1 = 20;
    private static final int Y1 = 21;
    private static final int X2 = 22;
    private static final int Y2 = 23;
    private static final int Circle = 24;
    private static final int Ellipse = 25;
    private static final int Path = 26;
    private static final int Polygon = 27;
    private static final int Rect = 28;
    private static final int Polyline = 29;

    /**
     * Created in the constructor with a back-reference to this renderer and used by every render
     * method on the finished path; renderElement reads the path's pen and brush only after this
     * step.
     */
    private final SvgStyleParser styleApplier;
    private final SvgRenderer context;
    private final IntFloatDictionary scratchBuffer = new IntFloatDictionary();
    private final LengthResolver lengthParser;
    private final Dimensions shapeConverter;
    /**
     * Codes 9 to 16, the C, c, S, s, Q, q, T and t commands, which buildPath passes to
     * Dimensions.convert as cubic segments instead of collecting them as straight points.
     */
    private final IntList arcCommandCodes = new IntList(9, 10, 11, 12, 13, 14, 15, 16);
    /**
     * Codes of M and m; when the command after a curve is one of these, buildPath ends the current
     * figure right after the curve.
     */
    private final IntList moveCommandCodes = new IntList(0, 1);
    private final SvgTransformParser transformer;
    /**
     * Elements keyed by id, exposed through getDefinitions; buildClipPath looks each clip-path url
     * id up here and skips ids that are not present.
     */
    private final ItemMap<String, SvgElement> definitions = new ItemMap<String, SvgElement>();

    /**
     * The same length parser and transformer go to the Dimensions and SvgStyleParser instances
     * built here, so all three resolve lengths and transforms through shared objects.
     */
    SvgElementRenderer(SvgRenderer context, LengthResolver lengthParser, SvgTransformParser transformer) {
        this.context = context;
        this.lengthParser = lengthParser;
        shapeConverter = new Dimensions(this.lengthParser, transformer);
        this.transformer = transformer;
        styleApplier = new SvgStyleParser(this, this.lengthParser, this.transformer);
    }

    /**
     * Runs after every token buildPath reads and only splits the newest command, so each implicit
     * repeat is peeled off as soon as it appears. The current command code, possibly changed, goes
     * back to the caller through code[0]. Any RuntimeException is swallowed, which leaves the
     * lists as far as they got.
     */
    static void convertCommands(final IndexedNameMap<AxisElement> commands, int[] code) {
        try {
            AxisElement last = commands.get(commands.size() - 1);
            // A third number after M or m starts an implicit lineto. It moves into a new L or l
            // element, e.g. M[10,20] plus 30 becomes M[10,20] and L[30]. Because code now becomes
            // L or l, the numbers that follow go to that element.
            if (code[0] == 1 || code[0] == 0) {
                if (last.coords.getCount() > 2) {
                    AxisElement next = new AxisElement(code[0], new IntFloatDictionary());
                    if (code[0] == 1) next.command = 4;
                    if (code[0] == 0) next.command = 3;
                    code[0] = next.command;
                    next.coords.add(next.coords.getCount(), last.coords.get(last.coords.getCount() - 1));
                    last.coords.removeAt(last.coords.getCount() - 1);
                    commands.add(commands.size(), next);
                }
            }
            // A seventh number after C or c moves into a new element of the same command, so each
            // one keeps a single set of six numbers; e.g. C with the values 1 to 7 becomes C[1..6]
            // and C[7].
            if (code[0] == 10 || code[0] == 9) {
                if (last.coords.getCount() > 6) {
                    AxisElement next = new AxisElement(code[0], new IntFloatDictionary());
                    if (code[0] == 10) next.command = 10;
                    if (code[0] == 9) next.command = 9;
                    code[0] = next.command;
                    next.coords.add(next.coords.getCount(), last.coords.get(last.coords.getCount() - 1));
                    last.coords.removeAt(last.coords.getCount() - 1);
                    commands.add(commands.size(), next);
                }
            }
            if (code[0] == 11 || code[0] == 12) {
                if (last.coords.getCount() > 5) {
                    // groupCount is the number of whole four-number groups, and groups after the
                    // first are copied into new elements and removed from last. This first fires
                    // at the eighth number, e.g. S[1..8] becomes S[1..4] and S[5..8], and later
                    // numbers go to the new element.
                    int groupCount = last.coords.getCount() / 4;
                    int offset = 4;
                    for (int group = 1; group < groupCount; group++) {
                        AxisElement next = new AxisElement(code[0], new IntFloatDictionary());
                        next.command = last.command;
                        next.coords.add(0, last.coords.get(offset));
                        next.coords.add(1, last.coords.get(offset + 1));
                        next.coords.add(2, last.coords.get(offset + 2));
                        next.coords.add(3, last.coords.get(offset + 3));
                        commands.add(commands.size(), next);
                        last.coords.removeAt(offset + 3);
                        last.coords.removeAt(offset + 2);
                        last.coords.removeAt(offset + 1);
                        last.coords.removeAt(offset);
                        offset += 4;
                    }
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    private static ObjectList<String> splitNumbers(String[] strings) {
        ObjectList<String> list = new ObjectList<String>();
        list.addRange(strings);
        for (int index = 0; index < list.size(); index++) {
            String current = list.get_Item(index);
            int i = StringHelper.indexOfChar(current, '.');
            if (i >= 0) {
                i = StringHelper.indexOfCharFrom(current, '.', i + 1);
                if (i >= 0) {
                    list.set_Item(index, StringHelper.substring(current, 0, i));
                    list.insertItem(index + 1, StringHelper.substringFrom(current, i));
                }
            }
        }
        return list;
    }

    public ItemMap<String, SvgElement> getDefinitions() {
        return definitions;
    }

    LengthResolver getLengthParser() {
        return lengthParser;
    }

    public SvgStyleParser getStyleApplier() {
        return styleApplier;
    }

    public SvgRenderer getContext() {
        return context;
    }

    /**
     * Reads the d attribute and returns a GraphicsPath with one figure per subpath and the
     * element's state transform attached. The first pass builds AxisElement commands that hold raw
     * numbers. The second pass resolves them to absolute points and records those points in each
     * command's resolved list for moves, lines and closes. Each command in the second pass has its
     * own try, so a command that throws is skipped and the rest still draw.
     */
    GraphicsPath buildPath(SvgElement element) {
        GraphicsPath path = new GraphicsPath();
        String item = element.getAttributes().getItem("d").toString();
        StringBuilder data = new StringBuilder();
        // Separate command letters and signs into tokens; a '-' after an exponent marker stays attached.
        for (char c : item.toCharArray()) {
            String replace = CharUtils.toText(c);
            // A minus sign starts a new number unless it follows e or E, so "10-5" splits into 10
            // and -5 while "1e-5" stays whole. getChars reads the character that was written last.
            if ('-' == c) {
                char[] buffer = new char[1];
                data.getChars(data.length() - 1, data.length(), buffer, 0);
                switch (buffer[0]) {
                    case 'e':
                    case 'E':
                        break;
                    default:
                        replace = " -";
                        break;
                }
            }
            if (pathCommandChars.contains(c)) {
                data.append(' ').append(replace).append(' ');
            } else {
                data.append(replace);
            }
        }
        // SPP splits on space, comma, CR, LF and tab and drops empty pieces, so " M 10 -5 L 3,4"
        // (from "M10-5L3,4") gives M, 10, -5, L, 3, 4.
        String[] tokens = SPP(data.toString(), "[ ,\r\n\t]");
        ObjectList<String> mass = splitNumbers(tokens);
        // 19 is what getCommandIndex returns for anything that is not a path letter, so iCmd and
        // code both start as "no command yet". code later holds the command left after the
        // previous token's split and feeds the implicit-close test.
        int iCmd = 19;
        int pairToggle = 0;
        IndexedNameMap<AxisElement> commands = new IndexedNameMap<AxisElement>();
        int leadingMove = 0;
        int tokenIndex = 0;
        int code = 19;
        String str;
        for (Iterator locator = mass.getEnumerator(); locator.hasNext(); ++tokenIndex) {
            str = ((String) locator.next());
            int commandIndex = getCommandIndex(str);
            // A leading relative moveto followed by more numbers continues as a relative lineto.
            if (leadingMove != 0 && tokenIndex == 3 && commandIndex == 19) {
                // This runs before the number is stored, so in "m 10 20 5 5" the fourth token
                // opens a relative l element and 5, 5 are taken relative to (10,20). Without it,
                // convertCommands would see the leading m already turned into M and make them an
                // absolute L.
                commands.add(commands.size(), new AxisElement(4, new IntFloatDictionary()));
                iCmd = 4;
                leadingMove = 0;
            }
            if (commandIndex != 19) {
                // A leading m has no prior point to be relative to, so it is stored as M, and
                // leadingMove records that its extra pairs must stay relative.
                if (commands.size() == 0 && commandIndex == 1) {
                    commandIndex = 0;
                    leadingMove = 1;
                }
                // Before a new moveto, an open subpath gets an implicit Z element when a Z or z
                // token still appears from this position on. No close is added when no command
                // came before or the previous one was already Z.
                if ((commandIndex == 1 || commandIndex == 0) && (code != 19 && code != 2) && (mass.indexOf("Z", tokenIndex) >= 0 || mass.indexOf("z", tokenIndex) >= 0))
                    commands.add(commands.size(), new AxisElement(2, new IntFloatDictionary()));
                commands.add(commands.size(), new AxisElement(commandIndex, new IntFloatDictionary()));
                iCmd = commandIndex;
                pairToggle = 0;
            } else {
                // Numbers are appended to the newest command after being resolved as lengths with
                // no attribute name.
                AxisElement axisElement = commands.get(commands.size() - 1);
                int count = axisElement.coords.getCount();
                axisElement.coords.add(count, lengthParser.resolveLength(str, StringHelper.empty, element));
                if (pairToggle != 0)
                    pairToggle = 0;
                else if (iCmd != 17 && iCmd != 18)
                    pairToggle = 1;
            }
            // convertCommands may split the newest command and switch the current code, e.g. from
            // M to L; code keeps that value for the implicit-close test at the next command
            // letter.
            int[] codeHolder = new int[]{iCmd};
            convertCommands(commands, codeHolder);
            iCmd = codeHolder[0];
            code = iCmd;
        }
        // Second pass. currentX/currentY track the pen position, and startX/startY track the start
        // of the current subpath for Z. pathState gathers the straight points of the current run
        // until a move, curve, arc or close flushes them into figure as one LineSegment.
        PathState pathState = new PathState();
        float currentX = 0.0f;
        float currentY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;
        // Index of the first command of the current subpath. It stays 0 until a Z that is not the
        // last command, and only while it is 0 does Z add the first command's first resolved point
        // as the closing point.
        int subpathStart = 0;
        PathBuilder figure = new PathBuilder();
        for (int i = 0; i < commands.size(); i++) {
            scratchBuffer.clear();
            try {
                AxisElement command = commands.get(i);
                AxisElement nextCommand = null;
                if (i < commands.size() - 1) nextCommand = commands.get(i + 1);
                AxisElement prev;
                if (i > 0) {
                    prev = commands.get(i - 1);
                } else {
                    prev = null;
                }
                // When two or more points are pending, starting a new subpath flushes them as a
                // segment, marks that figure closed, adds it to path and starts a fresh figure.
                // With fewer than two points pending nothing is flushed, so a lone earlier point
                // stays and joins the new one.
                if (command.command == M) {
                    if (pathState.hasEnoughPoints()) {
                        figure.addSegment(pathState.toSegment());
                        figure.setClosed(true);
                        pathState.reset();
                        if (figure.getCount() > 0) path.addPath(figure);
                        figure = new PathBuilder();
                    }
                    // Each pair is an absolute point. addPoint drops an exact repeat of the last
                    // point, and only points it adds update the pen and the resolved list; the
                    // final pen position becomes the subpath start.
                    for (int j = 0; j < command.coords.getCount(); j += 2) {
                        if (pathState.addPoint(command.coords.get(j), command.coords.get(j + 1))) {
                            currentX = pathState.getLastX();
                            currentY = pathState.getLastY();
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                    }
                    startX = currentX;
                    startY = currentY;
                } else if (command.command == m) {
                    if (pathState.hasEnoughPoints()) {
                        figure.addSegment(pathState.toSegment());
                        figure.setClosed(true);
                        pathState.reset();
                        if (figure.getCount() > 0) path.addPath(figure);
                        figure = new PathBuilder();
                    }
                    for (int j = 0; j < command.coords.getCount(); j += 2) {
                        if (pathState.addPoint(currentX + command.coords.get(j), currentY + command.coords.get(j + 1))) {
                            currentX = pathState.getLastX();
                            currentY = pathState.getLastY();
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                    }
                    startX = currentX;
                    startY = currentY;
                } else if (command.command == L) {
                    // A LineTo needs at least one full pair; fewer values are rejected by
                    // throwing.
                    if (command.coords.getCount() < 2)
                        throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                    // After a curve, arc or close, pathState is empty, so the pen point is added
                    // first to make the line start there; the first command has no pen point to
                    // add.
                    if (prev != null && pathState.isAtStart()) pathState.addPoint(currentX, currentY);
                    float lineX = command.coords.get(0);
                    float lineY = command.coords.get(1);
                    for (int j = 0; j < command.coords.getCount(); j += 2) {
                        lineX = command.coords.get(j);
                        lineY = command.coords.get(j + 1);
                        if (pathState.addPoint(lineX, lineY)) {
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                    }
                    // The pen moves to the last pair given, even where addPoint skipped a repeat.
                    currentX = lineX;
                    currentY = lineY;
                } else if (command.command == l) {
                    // Relative lines offset each pair from the pen, which moves after every added
                    // point; e.g. l 5 0 5 0 from (10,10) adds (15,10) and then (20,10).
                    if (prev != null && pathState.isAtStart()) pathState.addPoint(currentX, currentY);
                    for (int j = 0; j < command.coords.getCount(); j += 2) {
                        if (pathState.addPoint(currentX + command.coords.get(j), currentY + command.coords.get(j + 1))) {
                            currentX = pathState.getLastX();
                            currentY = pathState.getLastY();
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                    }
                } else if (command.command == H) {
                    // The pen point is added first, and addPoint drops it when it repeats the last
                    // point. Each value is then a new x with y kept, e.g. H 30 from (10,5) adds
                    // (30,5).
                    if (prev != null) {
                        pathState.addPoint(currentX, currentY);
                    }
                    for (int j = 0; j < command.coords.getCount(); j += 1) {
                        if (pathState.addPoint(command.coords.get(j), currentY)) {
                            currentX = pathState.getLastX();
                            currentY = pathState.getLastY();
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                    }
                } else if (command.command == h) {
                    // h, V and v do nothing when they are the first command. Otherwise each value
                    // moves x (h) or y (V, v) while the other coordinate is kept, e.g. v -5 from
                    // (10,5) adds (10,0).
                    if (prev != null) {
                        pathState.addPoint(currentX, currentY);
                        for (int j = 0; j < command.coords.getCount(); j += 1) {
                            if (pathState.addPoint(currentX + command.coords.get(j), currentY)) {
                                currentX = pathState.getLastX();
                                currentY = pathState.getLastY();
                                command.resolved.add(command.resolved.getCount(), currentX);
                                command.resolved.add(command.resolved.getCount(), currentY);
                            }
                        }
                    }
                } else if (command.command == V) {
                    if (prev != null) {
                        pathState.addPoint(currentX, currentY);
                        for (int j = 0; j < command.coords.getCount(); j += 1) {
                            if (pathState.addPoint(currentX, command.coords.get(j))) {
                                currentX = pathState.getLastX();
                                currentY = pathState.getLastY();
                                command.resolved.add(command.resolved.getCount(), currentX);
                                command.resolved.add(command.resolved.getCount(), currentY);
                            }
                        }
                    }
                } else if (command.command == v) {
                    if (prev != null) {
                        pathState.addPoint(currentX, currentY);
                        for (int j = 0; j < command.coords.getCount(); j += 1) {
                            if (pathState.addPoint(currentX, currentY + command.coords.get(j))) {
                                currentX = pathState.getLastX();
                                currentY = pathState.getLastY();
                                command.resolved.add(command.resolved.getCount(), currentX);
                                command.resolved.add(command.resolved.getCount(), currentY);
                            }
                        }
                    }
                } else if (command.command != A && command.command != a) {
                    if (arcCommandCodes.contains(command.command)) {
                        // Pending straight points are flushed first, so the line run comes before
                        // the curve in the figure. prev gives Dimensions.convert the previous
                        // command, and the end point of the last returned segment becomes the pen
                        // position.
                        if (pathState.hasEnoughPoints()) figure.addSegment(pathState.toSegment());
                        CubicSegment[] segments = Dimensions.convert(element, new AxisElement[]{command}, prev, true, currentX, currentY);
                        for (CubicSegment seg : segments) figure.addSegment(seg);
                        // A curve followed by M or m must end its figure here. pathState is reset
                        // just below, so the move branch would find no points to flush and would
                        // not add this figure.
                        if (nextCommand != null && moveCommandCodes.contains(nextCommand.command)) {
                            if (figure.getCount() > 0) path.addPath(figure);
                            figure = new PathBuilder();
                        }
                        pathState.reset();
                        PointF2 endPoint = segments[segments.length - 1].getEnd().copy();
                        currentX = endPoint.getX();
                        currentY = endPoint.getY();
                    } else if (command.command == Z) {
                        // The pen point is added. For the first subpath only, the first command's
                        // first resolved point is added as the closing point; later subpaths get
                        // only setClosed.
                        pathState.addPoint(currentX, currentY);
                        if (subpathStart == 0 && pathState.addPoint(commands.get(0).resolved.get(0), commands.get(0).resolved.get(1))) {
                            currentX = pathState.getLastX();
                            currentY = pathState.getLastY();
                            command.resolved.add(command.resolved.getCount(), currentX);
                            command.resolved.add(command.resolved.getCount(), currentY);
                        }
                        if (pathState.hasEnoughPoints()) figure.addSegment(pathState.toSegment());
                        figure.setClosed(true);
                        if (figure.getCount() > 0) path.addPath(figure);
                        figure = new PathBuilder();
                        // After closing, the pen returns to the subpath start as SVG closepath
                        // defines, while startX/startY take the last point of the closed run.
                        // pathState is then emptied for the next subpath.
                        currentX = pathState.getLastX();
                        currentY = pathState.getLastY();
                        float savedX = startX;
                        float savedY = startY;
                        startX = currentX;
                        startY = currentY;
                        currentX = savedX;
                        currentY = savedY;
                        pathState.reset();
                        if (i < commands.size() - 1) subpathStart = i + 1;
                    }
                } else {
                    // Arc commands. Pending straight points are flushed first. Each group of seven
                    // numbers is then read as rx, ry, x-axis rotation, large-arc flag, sweep flag,
                    // x and y, and any non-zero flag counts as true.
                    if (pathState.hasEnoughPoints()) figure.addSegment(pathState.toSegment());
                    for (int j = 0; j < command.coords.getCount(); j += 7) {
                        float offsetX = 0.0F;
                        float offsetY = 0.0F;
                        // For a, the end point is offset from the pen, which moves after each
                        // group; e.g. a 5 5 0 0 1 10 0 from (20,20) ends at (30,20).
                        if (command.command == a) {
                            offsetX = currentX;
                            offsetY = currentY;
                        }
                        // TableReader.searchRange receives the pen point, the end point, the
                        // radii, the rotation, both flags and the current figure.
                        TableReader.searchRange(new PointF2(currentX, currentY), new PointF2(command.coords.get(j + 5) + offsetX, command.coords.get(j + 6) + offsetY), new PointF(command.coords.get(j), command.coords.get(j + 1)), command.coords.get(j + 2), command.coords.get(j + 3) != 0.0F, command.coords.get(j + 4) != 0.0F, figure);
                        currentX = command.coords.get(j + 5) + offsetX;
                        currentY = command.coords.get(j + 6) + offsetY;
                    }
                    pathState.reset();
                }
            } catch (RuntimeException ex) {
            }
        }
        // Points left after the last command are flushed, and the last figure is added only if it
        // holds a segment, so an empty d gives a path without figures.
        if (pathState.hasEnoughPoints()) figure.addSegment(pathState.toSegment());
        if (figure.getCount() > 0) path.addPath(figure);
        // The transform is attached to the path rather than applied to its coordinates;
        // renderElement's blur step reads it back to measure bounds.
        path.setTransform(element.getState().getTransform());
        return path;
    }

    /**
     * Splits value using separators as a regular expression and drops empty pieces, so leading,
     * doubled or trailing separators add no tokens; e.g. "a;;b" with "[;]" gives a and b.
     */
    private static String[] SPP(String value, String separators) {
        String[] strArray = value.split(separators);
        List<String> linkedList = new LinkedList<String>();
        for (String t : strArray) {
            if (t != null && !t.isEmpty()) linkedList.add(t);
        }
        return linkedList.toArray(new String[0]);
    }

    /**
     * Draws a path element by building its GraphicsPath, clip and styles. If the filter attribute
     * names a definition with an feGaussianBlur child and the transformed bounds cover at most
     * 4,000,000 square units, a blurred bitmap is added and the method returns early. Otherwise
     * the vector path is added and passed on to the apply chain. Any RuntimeException stops the
     * element at the point where it happened.
     */
    final void renderElement(SvgElement element, Drawing2 drawing, PointF point, SvgNodeRenderer2 nodeRenderer) {
        try {
            Hashtable2 attributesCollection = element.getAttributes();
            GraphicsPath path = buildPath(element);
            // view-clip-id alone also leads to this call, but buildClipPath resolves only
            // clip-path and returns null otherwise.
            if (attributesCollection.containsKey("clip-path") || attributesCollection.containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
            // A pen left at width 0 by the style step is drawn 1 unit wide.
            if (path.getPen() != null) {
                if (path.getPen().getWidth() == 0.0F) path.getPen().setWidth(1.0F);
            }
            if (attributesCollection.contains("filter")) {
                String filterValue = (String) attributesCollection.getItem("filter");
                if (StringHelper.startsWith(filterValue, "url(#")) {
                    String key = extractUrlId(filterValue);
                    // The filter id is looked up in the same map the style parser keeps for
                    // gradients; an unknown id leaves the path unfiltered.
                    if (styleApplier.getGradientDefs().containsKey(key)) {
                        Iterator iterator = ((SvgElement) styleApplier.getGradientDefs().get_Item(key)).children.iterator();
                        try {
                            CultureInfo2 invariant = CultureInfo2.getInvariant();
                            while (iterator.hasNext()) {
                                IndexedNameMap.Entry next = (IndexedNameMap.Entry) iterator.next();
                                if ("feGaussianBlur".equals(((SvgElement) next.getValue()).tagName)) {
                                    GeometryCollector collector = new GeometryCollector();
                                    path.accept(collector);
                                    // Bounds are taken from the collected geometry under the
                                    // path's own transform, or an identity Matrix when it has
                                    // none. area is width times height, e.g. 200 by 300 gives
                                    // 60,000.
                                    RectangleF transformBounds = collector.getPath().transformBounds(path.getTransform() != null ? TransformConverter.toMatrix(path.getTransform()) : new Matrix());
                                    RectangleF bounds = transformBounds.copy();
                                    float area = transformBounds.getWidth() * transformBounds.getHeight();
                                    if (area <= 4000000f) {
                                        PathRenderer pathRenderer = new PathRenderer();
                                        // stdDeviation is read with invariant culture and defaults
                                        // to 1, and the bounds are inflated by it in both
                                        // directions before the bitmap is sized.
                                        float deviation = 1f;
                                        SvgElement svgElement = (SvgElement) next.getValue();
                                        if (svgElement.getAttributes().contains("stdDeviation")) deviation = ObjectConverter.toSingle((String) svgElement.getAttributes().getItem("stdDeviation"), invariant);
                                        bounds.inflate(deviation, deviation);
                                        // The bitmap is 1.25 times the inflated bounds in each
                                        // direction, at 120 by 120 resolution. The transform below
                                        // scales by 0.75 and moves the bounds' corner to the
                                        // origin; e.g. bounds at (10,20) map to pixel (0,0), and a
                                        // point 100 units to the right of that corner maps to x
                                        // 75.
                                        RasterImage rasterImage = new RasterImage(TypeHelper.floatToInt(bounds.getWidth() * 1.25f), TypeHelper.floatToInt(bounds.getHeight() * 1.25f), 2498570);
                                        try {
                                            rasterImage.setResolution(120f, 120f);
                                            Canvas canvas = Canvas.create(rasterImage);
                                            try {
                                                // The bitmap is first filled with the path's own
                                                // solid colour at alpha 1 out of 255, or with white
                                                // at alpha 1 when the brush is neither a solid fill
                                                // nor a gradient. The path is then drawn over it.
                                                TransformablePaint brush = new SolidBrush(ArgbColor.fromArgb(1, 255, 255, 255));
                                                SolidColorFill solidFill = TypeHelper.castTo(path.getBrush(), SolidColorFill.class);
                                                if (solidFill != null) {
                                                    SolidBrush solidBrush = (SolidBrush) BrushConverter.convert(solidFill);
                                                    solidBrush.setColor(ArgbColor.fromArgb(1, solidBrush.getColor().getRed() & 255, solidBrush.getColor().getGreen() & 255, solidBrush.getColor().getBlue() & 255));
                                                    brush = solidBrush;
                                                } else {
                                                    GradientBrush gradientBrush = TypeHelper.castTo(path.getBrush(), GradientBrush.class);
                                                    if (gradientBrush != null) {
                                                        // For a gradient, each stop's alpha is saved and set
                                                        // to 0 while BrushConverter builds the background
                                                        // brush, then written back. The background is
                                                        // therefore the fully transparent gradient, and the
                                                        // stops end with their original alphas.
                                                        GradientStop[] stops = gradientBrush.getStops();
                                                        int[] alphas = new int[stops.length];
                                                        for (int i = 0; i < stops.length; i++) {
                                                            GradientStop gradientStop = stops[i];
                                                            Color2 color = gradientStop.getColor();
                                                            alphas[i] = color.getAlpha();
                                                            gradientStop.setColor(Color2.fromArgb(0, color.getRed(), color.getGreen(), color.getBlue()));
                                                        }
                                                        brush = BrushConverter.convert(gradientBrush);
                                                        for (int i = 0; i < stops.length; i++) {
                                                            GradientStop gradientStop = stops[i];
                                                            Color2 color = gradientStop.getColor();
                                                            gradientStop.setColor(Color2.fromArgb(alphas[i], color.getRed(), color.getGreen(), color.getBlue()));
                                                        }
                                                    }
                                                }
                                                canvas.fill(brush, new RectangleF(0f, 0f, rasterImage.getWidth(), rasterImage.getHeight()));
                                                canvas.appendTransform(new Matrix(0.75f, 0.0f, 0.0f, 0.75f, (-bounds.getX()) * 0.75f, (-bounds.getY()) * 0.75f));
                                                pathRenderer.render(path, canvas);
                                            } finally {
                                                canvas.dispose();
                                            }
                                            float opacity = 1f;
                                            if (attributesCollection.contains("opacity")) opacity = ObjectConverter.toSingle((String) attributesCollection.getItem("opacity"), invariant);
                                            // The kernel size is 17 unless a side of the
                                            // transformed bounds is under 10 or the area exceeds
                                            // 1,000,000, which both give 3; e.g. 200 by 300
                                            // (60,000) keeps 17, while 1500 by 800 (1,200,000)
                                            // gets 3.
                                            int kernelSize = 17;
                                            if (transformBounds.getWidth() < 10f || transformBounds.getHeight() < 10f) {
                                                kernelSize = 3;
                                            } else if (area > 1000000f) {
                                                kernelSize = 3;
                                            } else if (area > 5000000f) {
                                                kernelSize = 15;
                                            }
                                            // The element's opacity attribute, default 1 and read
                                            // with invariant culture, goes to the blur together
                                            // with the kernel built from the size and deviation.
                                            RasterImage blur = BlurFilter.blur(rasterImage, BlurFilter.createKernel(kernelSize, deviation), opacity, 1.0d, 0);
                                            try {
                                                // The blurred image is encoded in the default image
                                                // format and added as a BitmapNode covering the
                                                // inflated bounds. Returning skips the vector node
                                                // and the apply chain, while the finally blocks
                                                // still dispose the blurred image, the raster image
                                                // and the iterator.
                                                ByteStream byteStream = new ByteStream();
                                                blur.save(byteStream, ImageFormat.getDefaultFormat());
                                                drawing.addNode(new BitmapNode(bounds.getLocation(), bounds.getSize(), byteStream));
                                                return;
                                            } finally {
                                                blur.dispose();
                                            }
                                        } finally {
                                            rasterImage.dispose();
                                        }
                                    }
                                    // Only the first blur filter is considered; too large areas are drawn unfiltered.
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isIteratorOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            // Reached when no blur bitmap was made. The vector path is added, and QrSymbol,
            // MemoryStream and RowGrid then each get the element, path, drawing and this renderer,
            // in that order.
            drawing.addNode(path);
            new QrSymbol().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
            new MemoryStream().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
            new RowGrid().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
        } catch (RuntimeException ex) {
        }
    }

    // Case labels are indices in elementNames, results are path command codes.
    private static int getCommandIndex(String value) {
        switch (elementNames.indexOf(value)) {
            case 0: return M;
            case 1: return m;
            case 2:
            case 3: return Z;
            case 4: return L;
            case 5: return l;
            case 6: return H;
            case 7: return h;
            case 8: return V;
            case 9: return v;
            case 10: return C;
            case 11: return c;
            case 12: return S;
            case 13: return s;
            case 14: return Q;
            case 15: return q;
            case 16: return T;
            case 17: return t;
            case 18: return A;
            case 19: return a;
            // Numbers and any other token give 19, which buildPath treats as a value for the
            // current command.
            default: return 19;
        }
    }

    /**
     * Adds an empty node to the drawing first, then fills it with the figure from the Dimensions
     * overload that buildClipPath uses for circle; the clip and styles are set only after the node
     * is in the drawing.
     */
    void renderPath(SvgElement element, Drawing2 drawing, PointF point, boolean flag, SvgNodeRenderer2 nodeRenderer) {
        try {
            GraphicsPath path = new GraphicsPath();
            drawing.addNode(path);
            path.addPath(shapeConverter.convert(element, flag, point));
            Hashtable2 attributesCollection = element.getAttributes();
            if (attributesCollection.containsKey("clip-path") || attributesCollection.containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Uses the Dimensions overload that buildClipPath uses for rect, passing false as its flag.
     * The node is added after styling, and the clip path is set last.
     */
    void renderFill(SvgElement element, Drawing2 drawing, PointF point, boolean flag, SvgNodeRenderer2 nodeRenderer) {
        try {
            PathBuilder figure = shapeConverter.convert(element, false);
            GraphicsPath path = new GraphicsPath();
            path.addPath(figure);
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
            drawing.addNode(path);
            Hashtable2 attributesCollection = element.getAttributes();
            if (attributesCollection.containsKey("clip-path") || attributesCollection.containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Uses the Dimensions overload that returns a whole GraphicsPath, the one buildClipPath uses
     * for polygon. It then clips, styles and adds the path and runs the same QrSymbol,
     * MemoryStream and RowGrid chain as renderElement.
     */
    void renderGroup(SvgElement element, Drawing2 drawing, PointF point, boolean flag, SvgNodeRenderer2 nodeRenderer) {
        try {
            GraphicsPath path = shapeConverter.convert(element, point, flag);
            if (element.getAttributes().containsKey("clip-path") || element.getAttributes().containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
            drawing.addNode(path);
            new QrSymbol().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
            new MemoryStream().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
            new RowGrid().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Uses the Dimensions overload that buildClipPath uses for ellipse. Unlike renderPath, it
     * applies the transform attribute itself through the transformer before styling.
     */
    void renderTransformed(SvgElement element, Drawing2 drawing, PointF point, SvgNodeRenderer2 nodeRenderer) {
        try {
            GraphicsPath path = new GraphicsPath();
            path.addPath(shapeConverter.convert(element, point));
            Hashtable2 attributesCollection = element.getAttributes();
            if (attributesCollection.containsKey("clip-path") || attributesCollection.containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
            if (attributesCollection.containsKey("transform")) transformer.applyTransform(element, path, point);
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
            drawing.addNode(path);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Builds one line from x1, y1, x2 and y2, each resolved as a length under its own attribute
     * name. An absent attribute stays 0, so only x2="50" gives a line from (0,0) to (50,0).
     * Afterwards only QrSymbol and RowGrid run.
     */
    void renderLine(SvgElement element, Drawing2 drawing, PointF point, SvgNodeRenderer2 nodeRenderer) {
        try {
            GraphicsPath path = new GraphicsPath();
            float[] lineCoords = new float[4];
            Hashtable2 attributesCollection = element.getAttributes();
            Iterator iterator = attributesCollection.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    HashtableEntry current = (HashtableEntry) iterator.next();
                    // Attribute keys are matched through elementNames, so keys other than the four
                    // line coordinates fall through the switch.
                    switch (elementNames.indexOf(current.getKey().toString())) {
                        case X1:
                            lineCoords[0] = lengthParser.resolveLength(attributesCollection.getItem("x1").toString(), "x1", element);
                            break;
                        case Y1:
                            lineCoords[1] = lengthParser.resolveLength(attributesCollection.getItem("y1").toString(), "y1", element);
                            break;
                        case X2:
                            lineCoords[2] = lengthParser.resolveLength(attributesCollection.getItem("x2").toString(), "x2", element);
                            break;
                        case Y2:
                            lineCoords[3] = lengthParser.resolveLength(attributesCollection.getItem("y2").toString(), "y2", element);
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isIteratorOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }
            // lineCoords is in x1, y1, x2, y2 order, the same flat point layout
            // PathState.toSegment hands to LineSegment.
            LineSegment segment = new LineSegment(lineCoords);
            PathBuilder figure = new PathBuilder();
            figure.addSegment(segment);
            path.addPath(figure);
            if (attributesCollection.containsKey("transform")) transformer.applyTransform(element, path, point);
            if (attributesCollection.containsKey("clip-path") || attributesCollection.containsKey("view-clip-id")) path.setClipPath(buildClipPath(point, element));
            styleApplier.applyElementAttributes(path, element, point, nodeRenderer);
            drawing.addNode(path);
            new QrSymbol().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
            new RowGrid().apply(element, path, drawing, point, this, lengthParser, nodeRenderer);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * True only for values starting with url(# or url('#; null gives false.
     */
    static public boolean isUrlReference(String value) {
        return (value != null) && (StringHelper.startsWith(value, "url(#") || StringHelper.startsWith(value, "url('#"));
    }

    /**
     * Strips "url(", cuts at the first ')', trims single quotes and drops one leading '#'. Both
     * "url('#clip1')" and "#clip1" give clip1. An id that ends up empty makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    static String extractUrlId(String value) {
        String text = StringHelper.replaceValue(value, "url(", StringHelper.empty);
        int index = StringHelper.indexOfChar(text, ')');
        if (index != -1) text = StringHelper.substring(text, 0, index);
        text = StringHelper.trimChars(text, new char[]{'\''});
        if (text.charAt(0) == '#') text = StringHelper.removeRange(text, 0, 1);
        return text;
    }

    /**
     * Returns the combined clip shapes, or null when there is no clip-path attribute, no listed id
     * is in definitions, or the shapes add nothing. The value is split on ';' and each id is
     * looked up. Every match starts a new result, so when several ids match only the last one's
     * shapes are kept.
     */
    GraphicsPath buildClipPath(PointF point, SvgElement element) {
        GraphicsPath result = null;
        if (element.getAttributes().containsKey("clip-path")) {
            ObjectList<String> mass = new ObjectList<String>(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
            String[] list = SPP(element.getAttributes().getItem("clip-path").toString(), "[;]");
            for (String key : list) {
                String clipId = extractUrlId(key);
                if (definitions.containsKey(clipId)) {
                    SvgElement svgElement = definitions.get_Item(clipId);
                    Hashtable2 attributesCollection = svgElement.getAttributes();
                    // With objectBoundingBox, child shapes are scaled to the size of the
                    // referencing element's box and moved to its location.
                    boolean flag = attributesCollection.containsKey("clipPathUnits") && "objectBoundingBox".equals(attributesCollection.getItem("clipPathUnits").toString());
                    RectangleF bbox = new RectangleF();
                    if (flag) getBoundingBox(element, point).copyTo(bbox);
                    result = new GraphicsPath();
                    Iterator iterator = svgElement.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            SvgElement current = (SvgElement) ((IndexedNameMap.Entry) iterator.next()).getValue();
                            // scaleShapeAttributes replaces the child's attributes; the originals
                            // are put back once the child has been converted.
                            Hashtable2 originalAttributes = current.getAttributes();
                            if (flag && mass.containsItem(current.tagName)) scaleShapeAttributes(new SvgElement[]{current}, bbox);
                            // Children are matched by tag through elementNames, using the same
                            // Dimensions overloads as getBoundingBox; any other tag, polyline
                            // included, adds nothing to the clip.
                            switch (elementNames.indexOf(current.tagName)) {
                                case Circle:
                                    result.addPath(shapeConverter.convert(current, true, point));
                                    break;
                                case Ellipse:
                                    result.addPath(shapeConverter.convert(current, point));
                                    break;
                                case Path:
                                    result.addPath(buildPath(current));
                                    break;
                                case Polygon:
                                    result.addPath(shapeConverter.convert(current, point, true));
                                    break;
                                case Rect:
                                    result.addPath(shapeConverter.convert(current, true));
                                    break;
                            }
                            current.setAttributes(originalAttributes);
                        }
                    } finally {
                        if (TypeHelper.isIteratorOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
                    }
                    // The clipPath element's own transform is applied to the whole result after
                    // all children have been added.
                    if (svgElement.getAttributes().contains("transform")) transformer.applyTransform(svgElement, result, point);
                }
            }
        }
        // An empty result becomes null, so the caller's path gets no clip at all.
        if (result == null || result.getCount() == 0) result = null;
        return result;
    }

    /**
     * Multiplies x, cx, r, rx and width by the box width, and y, cy, ry and height by the box height,
     * then adds the box location to x, cx, y and cy. Results are written with a "pt" suffix, for
     * example cx "0.5" with width 200 at x 0 becomes "100.0pt". Every other attribute is dropped,
     * and only the first array element is used.
     */
    private static void scaleShapeAttributes(SvgElement[] elementArray, RectangleF box) {
        List<String> list = Arrays.asList(new String[] { "x", "cx", "r", "rx", "width" });
        List<String> list2 = Arrays.asList(new String[] { "y", "cy", "ry", "height" });
        ItemMap<String, String> map = new ItemMap<String, String>();
        Iterator iterator = elementArray[0].getAttributes().getEnumerator();
        try {
            CultureInfo2 invariant = CultureInfo2.getInvariant();
            StringBuilder stringBuilder = new StringBuilder(50);
            while (iterator.hasNext()) {
                HashtableEntry current = (HashtableEntry) iterator.next();
                String key = current.getKey().toString();
                if (list.contains(key) || list2.contains(key)) {
                    float single = ObjectConverter.toSingle(current.getValue().toString(), invariant);
                    if (list.contains(key)) single *= box.getWidth();
                    if (list2.contains(key)) single *= box.getHeight();
                    if ("x".equals(key) || "cx".equals(key)) single += box.getX();
                    if ("y".equals(key) || "cy".equals(key)) single += box.getY();
                    stringBuilder.delete(0, stringBuilder.length()).append(single).append("pt");
                    map.addItem(key, stringBuilder.toString());
                }
            }
        } finally {
            if (TypeHelper.isIteratorOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        Hashtable2 hashtableCollection = new Hashtable2();
        Iterator itemEntryEnumerator = map.getEntries();
        while (itemEntryEnumerator.hasNext()) {
            ItemEntry<String, String> current2 = (ItemEntry) itemEntryEnumerator.next();
            hashtableCollection.addEntry(current2.getKey(), current2.getValue());
        }
        elementArray[0].setAttributes(hashtableCollection);
    }

    /**
     * Tags other than these shapes give an empty rectangle.
     */
    RectangleF getBoundingBox(SvgElement element, PointF point) {
        RectangleF bounds = new RectangleF();
        // Each shape uses the same Dimensions overload as in buildClipPath, and getBounds measures
        // the resulting path.
        switch (elementNames.indexOf(element.tagName)) {
            case Circle: {
                GraphicsPath path = new GraphicsPath();
                path.addPath(shapeConverter.convert(element, true, point));
                getBounds(path).copyTo(bounds);
            } break;
            case Ellipse: {
                GraphicsPath path = new GraphicsPath();
                path.addPath(shapeConverter.convert(element, point));
                getBounds(path).copyTo(bounds);
            } break;
            case Path: {
                getBounds(buildPath(element)).copyTo(bounds);
            } break;
            case Polygon:
            case Polyline: {
                getBounds(shapeConverter.convert(element, point, true)).copyTo(bounds);
            } break;
            case Rect: {
                PathBuilder figure = shapeConverter.convert(element, true);
                GraphicsPath path = new GraphicsPath();
                path.addPath(figure);
                getBounds(path).copyTo(bounds);
            } break;
        }
        return bounds;
    }

    /**
     * Visits the path with a GeometryCollector and returns the bounds of the geometry it gathered;
     * renderElement uses the same collector but asks for transformed bounds.
     */
    static RectangleF getBounds(GraphicsPath path) {
        GeometryCollector collector = new GeometryCollector();
        path.accept(collector);
        return collector.getPath().getBounds();
    }

    /**
     * Holds the pending straight-line points as flat x, y pairs. pointCount is the number of
     * floats stored and is always even, so the last point sits at pointCount - 2 and pointCount -
     * 1.
     */
    private static class PathState
    {
        private final IntFloatDictionary points = new IntFloatDictionary();

        private int pointCount;

        /**
         * True once two points (four floats) are held, the threshold buildPath checks before
         * turning the points into a segment.
         */
        public final boolean hasEnoughPoints()
        {
            return points.getCount() >= 4;
        }

        public final boolean isAtStart()
        {
            return pointCount == 0;
        }

        /**
         * Only meaningful after at least one point has been added, since the index is taken from
         * pointCount.
         */
        public final float getLastX()
        {
            return points.get(pointCount - 2);
        }

        public final float getLastY()
        {
            return points.get(pointCount - 1);
        }

        public final void reset()
        {
            points.clear();
            pointCount = 0;
        }

        /**
         * Appends the point unless it equals the last point exactly, and returns whether it was
         * appended; e.g. adding (5,5) twice in a row stores it once and returns false the second
         * time. Repeats that are not adjacent are kept.
         */
        public final boolean addPoint(float x, float y)
        {
            if (pointCount != 0 && points.get(pointCount - 2) == x && points.get(pointCount - 1) == y) return false;
            points.add(pointCount++, x);
            points.add(pointCount++, y);
            return true;
        }

        /**
         * Copies the pending floats into a new array for LineSegment, so a later reset does not
         * change the segment's input.
         */
        public final LineSegment toSegment()
        {
            float[] arr = new float[pointCount];
            for (int i = 0; i < pointCount; i++)
            {
                arr[i] = points.get(i);
            }
            return new LineSegment(arr);
        }
    }
}
