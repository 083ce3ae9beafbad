/*
 * Turns a compact drawing-path string into an array of path segment objects. insertCommandSpaces
 * first pads command letters and minus signs so the string splits on single spaces. parseSegments
 * then walks the tokens and keeps the last command letter, so bare numbers repeat it. Each command
 * goes to a parse helper that reads its numbers, scales them by scaleW and scaleH, and offsets
 * them by currentPos when the segment is relative. The helper stores the result on the segment and
 * returns the next token index. The helpers share no state; that returned index is the only thing
 * threaded through the main loop.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.document.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.OdfSection;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LineToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.MoveToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.OdfTextPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ClipElement;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.OdfMeasureLine;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.EllipseSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.OdfTextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;

public final class PathParser {
    /**
     * Returns one segment per command occurrence, in input order, each built with parent.
     * isSimplified changes what the v/V and s/S letters produce. A letter with no case, or a token
     * that no command consumes, raises the library Exception. Missing or non-numeric values raise
     * ArgumentException from the helpers.
     */
    public static PathSegment[] parseSegments(String path, OdfNode parent, double scaleW, double scaleH, PointF currentPos, boolean isSimplified) {
        ObjectList<PathSegment> segments = new ObjectList();
        String[] arguments = StringExtensions.splitByChar(insertCommandSpaces(path), ' ');
        int i = 0;
        // command survives across iterations, so a token that is not a letter reuses the last
        // command; for example 'L 1 2 3 4' yields two line segments, the second starting at the
        // token '3'.
        String command = StringExtensions.empty;
        while (i < arguments.length) {
            int start = i;
            String arg = StringExtensions.trim(arguments[i]);
            // Only a single-character token from the letter set counts as a command; longer tokens
            // and other letters are left for the current command to read as numbers.
            if ((arg.length() == 1 && StringExtensions.contains("ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz", arg))) {
                i++;
                command = arg;
            }

            PathSegment t = null;
            // The case numbers pair up with consecutive entries of commandIndex. In every pair the
            // relative flag is set from the uppercase letter, so here uppercase means offset by
            // currentPos and lowercase means absolute.
            switch (commandIndex.indexOf(command)) {
                case 0:
                case 1:
                    t = new LineToSegment(parent);
                    ((LineToSegment)t).setRelative("L".equals(command));
                    i = parseLineTo(arguments, i, (LineToSegment)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 2:
                case 3:
                    t = new MoveToSegment(parent);
                    ((MoveToSegment)t).setRelative("M".equals(command));
                    i = parseMoveTo(arguments, i, (MoveToSegment)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 4:
                case 5:
                    t = new ArcSegment(parent);
                    ((ArcSegment)t).setRelative("U".equals(command));
                    i = parseArc(arguments, i, (ArcSegment)t, (float)scaleW, (float)scaleH, currentPos);
                    ((ArcSegment)t).setSegmentCount(3);
                    break;
                case 6:
                case 7:
                    t = new OdfTextBlock(parent);
                    ((OdfTextBlock)t).setRelative("C".equals(command));
                    i = parsePolyline(arguments, i, (OdfTextBlock)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 8:
                case 9:
                    t = new ClipElement(parent);
                    ((ClipElement)t).setRelative("B".equals(command));
                    i = parseCubicBezier(arguments, i, (ClipElement)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 10:
                case 11:
                    // With isSimplified, v/V is a single-value vertical line; otherwise it reads
                    // the same eight values as b/B and marks the curve symmetric and not reversed,
                    // while w/W below is symmetric and reversed.
                    if (isSimplified) {
                        t = new LineToSegment(parent);
                        ((LineToSegment)t).setRelative("V".equals(command));
                        ((LineToSegment)t).setVertical(true);
                        i = parseVerticalLineTo(arguments, i, (LineToSegment)t, (float)scaleW, (float)scaleH, currentPos);
                    } else {
                        t = new ClipElement(parent);
                        ((ClipElement)t).setRelative("V".equals(command));
                        i = parseCubicBezier(arguments, i, (ClipElement)t, (float)scaleW, (float)scaleH, currentPos);
                        ((ClipElement)t).setSymmetric(true);
                        ((ClipElement)t).setReversed(false);
                    }
                    break;
                case 12:
                case 13:
                    t = new LineToSegment(parent);
                    ((LineToSegment)t).setRelative("H".equals(command));
                    ((LineToSegment)t).setHorizontal(true);
                    i = parseHorizontalLineTo(arguments, i, (LineToSegment)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 14:
                case 15:
                    t = new ClipElement(parent);
                    ((ClipElement)t).setRelative("W".equals(command));
                    i = parseCubicBezier(arguments, i, (ClipElement)t, (float)scaleW, (float)scaleH, currentPos);
                    ((ClipElement)t).setSymmetric(true);
                    ((ClipElement)t).setReversed(true);
                    break;
                case 16:
                case 17:
                    // z/Z, n/N and f/F read no numbers; only the letter token itself advances i,
                    // so a number after them with no new letter trips the i == start check.
                    t = new ClosePathSegment(parent);
                    break;
                case 18:
                case 19:
                    t = new EllipseSegment(parent);
                    break;
                case 20:
                case 21:
                    t = new OdfSection(parent);
                    break;
                case 22:
                case 23:
                    // Without isSimplified, s/S reads no numbers, like z/Z; with it, the points
                    // are read as a polyline into an OdfTextPath, which parsePolyline accepts as
                    // an OdfTextBlock.
                    if (!isSimplified) {
                        t = new BezierSegment(parent);
                    } else {
                        t = new OdfTextPath(parent);
                        ((OdfTextPath)t).setRelative("S".equals(command));
                        i = parsePolyline(arguments, i, (OdfTextPath)t, (float)scaleW, (float)scaleH, currentPos);
                    }
                    break;
                case 24:
                case 25:
                    t = new OdfMeasureLine(parent);
                    ((OdfMeasureLine)t).setRelative("Y".equals(command));
                    ((OdfMeasureLine)t).setHorizontal(false);
                    i = parsePoint(arguments, i, (OdfMeasureLine)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                case 26:
                case 27:
                    t = new OdfMeasureLine(parent);
                    ((OdfMeasureLine)t).setRelative("X".equals(command));
                    ((OdfMeasureLine)t).setHorizontal(true);
                    i = parsePoint(arguments, i, (OdfMeasureLine)t, (float)scaleW, (float)scaleH, currentPos);
                    break;
                default:
                    break;
            }
            // t stays null when command matches no case: tokens before the first letter leave
            // command empty, and letters such as A, Q or T pass the letter test but are absent
            // from commandIndex.
            if (t == null) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        StringExtensions.format("Unknown character - {0}", new Object[]{command}));
            }
            // Stops an endless loop when this round consumed neither a command letter nor any
            // argument. Example: 'Z 5' reads Z, then '5' repeats Z, which reads nothing, so i
            // still equals start and '5' is reported.
            if (i == start) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        StringExtensions.format("Unexpected argument - {0}", new Object[]{arg}));
            }
            segments.addItem(t);
        }


        return segments.toArray(new PathSegment[0]);
    }

    // Separates command letters and minus signs from their neighbouring tokens with spaces.
    public static String insertCommandSpaces(String path) {
        String value = path;
        // Each mark gets its own pass over the growing string, so spaces inserted for one mark are
        // already present when later marks are checked.
        for (int i = 0; i < "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".length(); i++) {
            int index = StringExtensions.indexOfCharFrom(value, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), 0);
            while (index > -1)
            {
                int oldIndex = index;
                int left = index - 1;
                int right = index + 1;

                if (value.length() > right) {
                    // A space goes after a letter unless one is already there; nothing is added
                    // after a minus, so it stays attached to the digits that follow it.
                    if (value.charAt(right) != ' ' && value.charAt(index) != '-'){
                        value = StringExtensions.insertAt(value, right, " ");
                    }
                    // oldIndex moves past the neighbour so the next search cannot find the same
                    // mark; when a space is then inserted before the mark, it shifts right by one
                    // and the search from oldIndex + 1 still lands past it.
                    oldIndex = right;
                }

                // left must exceed 0, so a mark at index 1 never gets a space before it. Traces:
                // 'M10L5' becomes 'M 10 L 5' (the L pass runs before the M pass), and '10-3'
                // becomes '10 -3'. When the mark is the last character, oldIndex stays on it, so
                // after this insertion it is found once more, and the space now to its left
                // prevents a second insertion.
                if (left > 0 && value.charAt(left) != ' ') {
                    value = StringExtensions.insertAt(value, index, " ");
                }
                index = StringExtensions.indexOfCharFrom(value, "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz-".charAt(i), oldIndex + 1);
            }
        }
        return value;
    }

    /**
     * Reads an x, y pair starting at i and returns the index after it. The length test requires
     * both tokens to exist, so a trailing lone x throws before any parsing.
     */
    private static int parseLineTo(String[] arguments, int i, LineToSegment segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            // Reassigning the parameter affects only this call, so absolute segments ignore the
            // caller's position. parseSegments never advances currentPos, so every relative
            // segment in one path is offset from the same starting point.
            currentPos = PointF.getEmpty();
        }
        if (i + 1 >= arguments.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float x = 0;
        float y = 0;
        float[] xValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], xValue)) {
            x = xValue[0];
        } else {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }

        float[] yValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], yValue)) {
            y = yValue[0];
        } else {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }

        // Example: relative with scaleW 2, scaleH 3, currentPos (10, 20) and input '1 4' gives
        // (12, 32).
        segment.setPoint(new PointF(x * scaleW + currentPos.getX(), y * scaleH + currentPos.getY()));
        return i;
    }

    /**
     * Reads a single y value starting at i; the stored point has x fixed at 0, and only y is
     * scaled and offset.
     */
    private static int parseVerticalLineTo(String[] arguments, int i, LineToSegment segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        // One token at i is enough here, unlike the two-value readers.
        if (i >= arguments.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float y = 0;
        float[] yValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], yValue)) {
            y = yValue[0];
        } else {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }

        segment.setPoint(new PointF(0.0F, y * scaleH + currentPos.getY()));
        return i;
    }

    /**
     * Mirrors parseVerticalLineTo: reads one x value, scales and offsets it, and stores y as 0.
     */
    private static int parseHorizontalLineTo(String[] arguments, int i, LineToSegment segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        if (i >= arguments.length) {
            throw new ArgumentException("The LineTo have two arguments");
        }
        float x = 0;
        float[] xValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], xValue)) {
            x = xValue[0];
        } else {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }

        segment.setPoint(new PointF(x * scaleW + currentPos.getX(), 0.0F));
        return i;
    }

    /**
     * Same two-token check, scaling and offset as parseLineTo, but the point lands on a
     * MoveToSegment.
     */
    private static int parseMoveTo(String[] arguments, int i, MoveToSegment segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        if (i + 1 >= arguments.length) {
            throw new ArgumentException("The MoveTo have two arguments");
        }
        float x = 0;
        float y = 0;
        float[] xValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], xValue)) {
            x = xValue[0];
        } else {
            throw new ArgumentException("The MoveTo x argument expected numeric");
        }

        float[] yValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], yValue)) {
            y = yValue[0];
        } else {
            throw new ArgumentException("The MoveTo y argument expected numeric");
        }

        segment.setPoint(new PointF(x * scaleW + currentPos.getX(), y * scaleH + currentPos.getY()));
        return i;
    }

    /**
     * Reads six values in order: centre x and y, radii width and height, then start and end
     * angles. All six tokens must exist before any is parsed, and the index after the last one is
     * returned.
     */
    private static int parseArc(String[] arguments, int i, ArcSegment segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        if (i + 5 >= arguments.length) {
            throw new ArgumentException("The AngleEllipse have six arguments");
        }
        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;
        float startAngle = 0;
        float endAngle = 0;
        float[] xValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], xValue)) {
            x = xValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }

        float[] yValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], yValue)) {
            y = yValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }

        float[] widthValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], widthValue)) {
            width = widthValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse width argument expected numeric");
        }

        float[] heightValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], heightValue)) {
            height = heightValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse height argument expected numeric");
        }

        float[] startAngleValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], startAngleValue)) {
            startAngle = startAngleValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse startAngle argument expected numeric");
        }

        float[] endAngleValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], endAngleValue)) {
            endAngle = endAngleValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse endAngle argument expected numeric");
        }

        x = x * scaleW;
        y = y * scaleH;
        width *= scaleW;
        height *= scaleH;
        // The centre and radii become a bounding box. Example: absolute x 10, y 20, width 5 and
        // height 4 at scale 1 give left 5, top 16, size 10 by 8. The angles are not scaled.
        segment.setBounds(new RectangleF(currentPos.getX() + (x - width), currentPos.getY() + (y - height), width * 2.0F, height * 2.0F));
        segment.setStartAngle(startAngle);
        // The sixth value is stored as the sweep angle as read, without subtracting the start
        // angle.
        segment.setSweepAngle(endAngle);
        return i;
    }

    /**
     * Reads x, y pairs until a token fails to parse or the tokens run out, with no count check, so
     * zero pairs give an empty point array. The returned index is the first unread token: for
     * tokens '1 2 3 4 L' starting at i, it is the index of 'L', with two points stored.
     */
    private static int parsePolyline(String[] arguments, int i, OdfTextBlock segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        int next = i;
        ObjectList<PointF> points = new ObjectList();
        for (int index = next; index < arguments.length; index += 2) {
            float x = 0;
            float y = 0;
            next = index;
            float[] xValue = {0.0F};
            if (FloatParser.tryParse(arguments[index], xValue)) {
                x = xValue[0];
            } else {
                break;
            }

            // next moves past x before y is checked, so a dangling x at the end, or one followed
            // by a letter, is skipped and adds no point.
            next = index + 1;
            if (arguments.length > index + 1) {
                float[] yValue = {0.0F};
                if (FloatParser.tryParse(arguments[index + 1], yValue)) {
                    y = yValue[0];
                } else {
                    break;
                }

                PointF point = new PointF(x * scaleW, y * scaleH);
                points.addItem(new PointF(point.getX() + currentPos.getX(), point.getY() + currentPos.getY()));
            }
        }
        segment.setPoints(points.toArray(new PointF[0]));
        return next;
    }

    /**
     * Reads eight values as start point, two control points and end point. All eight tokens must
     * exist before parsing begins, and the index after them is returned.
     */
    private static int parseCubicBezier(String[] arguments, int i, ClipElement segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        if (i + 7 >= arguments.length) {
            throw new ArgumentException("The AngleEllipse have eight arguments");
        }
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;
        float x3 = 0;
        float y3 = 0;
        float x4 = 0;
        float y4 = 0;
        float[] x1Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], x1Value)) {
            x1 = x1Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse x1 argument expected numeric");
        }

        float[] y1Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], y1Value)) {
            y1 = y1Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse y1 argument expected numeric");
        }

        float[] x2Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], x2Value)) {
            x2 = x2Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse x2 argument expected numeric");
        }

        float[] y2Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], y2Value)) {
            y2 = y2Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse y2 argument expected numeric");
        }

        float[] x3Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], x3Value)) {
            x3 = x3Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse x3 argument expected numeric");
        }

        float[] y3Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], y3Value)) {
            y3 = y3Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse y3 argument expected numeric");
        }

        float[] x4Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], x4Value)) {
            x4 = x4Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse x4 argument expected numeric");
        }

        float[] y4Value = {0.0F};
        if (FloatParser.tryParse(arguments[i++], y4Value)) {
            y4 = y4Value[0];
        } else {
            throw new ArgumentException("The AngleEllipse y4 argument expected numeric");
        }

        // Every point, the start included, is scaled the same way and offset by the same
        // currentPos, not by the previous point.
        x1 = x1 * scaleW + currentPos.getX();
        y1 = y1 * scaleH + currentPos.getY();
        x2 = x2 * scaleW + currentPos.getX();
        y2 = y2 * scaleH + currentPos.getY();
        x3 = x3 * scaleW + currentPos.getX();
        y3 = y3 * scaleH + currentPos.getY();
        x4 = x4 * scaleW + currentPos.getX();
        y4 = y4 * scaleH + currentPos.getY();
        segment.setStart(new PointF(x1, y1));
        segment.setControl1(new PointF(x2, y2));
        segment.setControl2(new PointF(x3, y3));
        segment.setEnd(new PointF(x4, y4));
        return i;
    }

    /**
     * Reads one x, y pair for a measure line. Both coordinates are scaled and offset whether x/X
     * or y/Y chose this path; only the horizontal flag set by the caller tells them apart.
     */
    private static int parsePoint(String[] arguments, int i, OdfMeasureLine segment, float scaleW, float scaleH, PointF currentPos) {
        if (!segment.isRelative()) {
            currentPos = PointF.getEmpty();
        }
        if (i + 1 >= arguments.length) {
            throw new ArgumentException("The AngleEllipse have eight arguments");
        }
        float x = 0;
        float y = 0;
        float[] xValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], xValue)) {
            x = xValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }

        float[] yValue = {0.0F};
        if (FloatParser.tryParse(arguments[i++], yValue)) {
            y = yValue[0];
        } else {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }

        x = x * scaleW + currentPos.getX();
        y = y * scaleH + currentPos.getY();
        segment.setPoint(new PointF(x, y));
        return i;
    }


    /**
     * Command letter table. The switch in parseSegments depends on the position of each entry, two
     * per command, so inserting or reordering letters shifts every case number. The H pair lists
     * uppercase first, unlike the others, but both letters reach the same case block.
     */
    private static final KeywordTable commandIndex;

    static {
        commandIndex = new KeywordTable("l", "L", "m", "M", "u", "U", "c", "C", "b", "B", "v", "V", "H", "h", "w", "W",
                "z", "Z", "n", "N", "f", "F", "s", "S", "y", "Y", "x", "X");
    }

    /**
     * Blocks instances; the class is used only through its static methods.
     */
    private PathParser() {}
}
