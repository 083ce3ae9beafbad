/*
 * Converts path-data strings into ordered arrays of GraphicShape objects owned by an OdfDocument.
 * parsePathData first runs separateCommandLetters so that letters and minus signs become
 * space-delimited tokens. It then walks the tokens with one shared index: a single-letter token
 * selects the current command, and the matching private helper reads that command's numbers from
 * the index and returns the index just past them. Each helper scales x by scaleWidth and y by
 * scaleHeight, and offsets the point by startPoint for absolute commands or by PointF.getEmpty()
 * for relative ones. parseEllipseShapes handles only the "ellipse" entry and emits a full arc
 * followed by a ClosePath and an EmptyPath.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.OdfDocument;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.ArcPath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.ClosePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.CubicCurvePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.EmptyPath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.FillPath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.GraphicShape;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.LinePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.MoveToPath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.PolylinePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.ShortCurvePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.SmoothCurvePath;
import com.belvovio.metadata.internal.core.engine.imaging.fileformats.opendocument.objects.graphic.StrokePath;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.engine.imaging.internal.numeric.FloatParser;
import com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList;

/**
 * Parse and create path element data
 */
public final class PathDataParser {
    /**
     * Maps each command name to its position, and the case numbers in both public methods use
     * these positions, so inserting or reordering entries shifts every case. Upper- and lower-case
     * letters have separate entries, and every pair except H/h lists the lower case first.
     */
    private static final StringIndexMap commands = new StringIndexMap(
            "ellipse", "l", "L", "m", "M", "u", "U", "c", "C", "b", "B", "v",
            "V", "H", "h", "w", "W", "z", "Z", "n", "N", "f", "F", "s", "S", "y", "Y", "x", "X"
    );

    /**
     * Only the "ellipse" entry (index 0) produces a shape, and any other string returns an empty
     * array. The arc is absolute, runs from 0 to 360 degrees inside the given bounds, and uses arc
     * type 3, the same type parsePathData gives U/u arcs.
     */
    public static GraphicShape[] parseEllipseShapes(String pathData, OdfDocument document, RectangleF bounds) {
        ObjectList shapes = new ObjectList();
        switch (commands.indexOf(pathData)) {
            case 0: {
                ArcPath arc = new ArcPath(document);
                arc.setAbsolute(true);
                arc.setArcType(3);
                arc.setBounds(bounds);
                arc.setStartAngle(0.0f);
                arc.setEndAngle(360.0f);
                shapes.addItem(arc);
                break;
            }
        }
        // The close and end markers are added only after an arc was built, so an unmatched string
        // yields nothing at all rather than a lone pair of markers.
        if (shapes.size() > 0) {
            // close
            shapes.addItem(new ClosePath(document));
            // end path
            shapes.addItem(new EmptyPath(document));
        }
        return (GraphicShape[]) shapes.toArray(new GraphicShape[0]);
    }

    /**
     * Produces one shape per command occurrence, and coordinate groups that follow without a new
     * letter reuse the last letter: "L 1 2 3 4" yields two LinePath shapes. isPath switches V/v
     * between a vertical line and a clockwise cubic curve, and switches S/s between a short curve
     * and a StrokePath. Helpers throw ArgumentException for missing or non-numeric arguments, and
     * this method throws CssExceptionFactory for a letter with no shape or a token that nothing
     * consumes.
     */
    public static GraphicShape[] parsePathData(
            String pathData,
            OdfDocument document,
            double scaleWidth, double scaleHeight,
            PointF startPoint, boolean isPath) {
        ObjectList shapes = new ObjectList();

        // Blank or whitespace-only data returns an empty array before any tokenising.
        if ("".equals(StringHelper.trim(pathData))) {
            return new GraphicShape[0];
        }

        // split
        String[] parts = StringHelper.split(separateCommandLetters(pathData), ' ');

        // actual symbol
        int i = 0;
        // cmd carries over between iterations and holds the last letter seen, which is what lets
        // bare numbers repeat the previous command.
        String cmd = StringHelper.empty;

        while (i < parts.length) {
            // tokenStart records where this pass began so that the check after the switch can
            // catch a pass that consumed nothing; without that check the while loop would never
            // end.
            int tokenStart = i;
            String s = StringHelper.trim(parts[i]);
            // Only a one-character token from this set counts as a command, so numbers such as
            // "-5" stay arguments. The set also admits A, Q and T, which have no entry in commands
            // and so reach the null-shape error below.
            if ((s.length() == 1) && StringHelper.contains("ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz", s)) {
                // Stepping past the letter before the switch means each helper starts at its first
                // numeric argument.
                i++;
                cmd = s;
            }
            // process descriptor
            GraphicShape shape = null;
            // Z, N and F consume no tokens, so i must only ever reach them just past the letter.
            // Z, N or F followed by numbers is rejected below, because i would never advance.
            switch (commands.indexOf(cmd)) {
                case 1: //"l":
                case 2: //L
                    LinePath p = new LinePath(document);
                    p.setAbsolute("L".equals(cmd));
                    i = parseLineTo(parts, i, p, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = p;
                    break;
                case 3: //m
                case 4: //M
                    MoveToPath moveTo = new MoveToPath(document);
                    moveTo.setAbsolute("M".equals(cmd));
                    i = parseMoveTo(parts, i, moveTo, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = moveTo;
                    break;
                case 5: //u
                case 6: //U
                    ArcPath arc = new ArcPath(document);
                    arc.setAbsolute("U".equals(cmd));
                    // Reads six numbers: centre x, centre y, x radius, y radius, start angle and
                    // end angle.
                    i = parseAngleEllipse(parts, i, arc, (float) scaleWidth, (float) scaleHeight, startPoint);
                    // set default arc type
                    arc.setArcType(3);
                    shape = arc;
                    break;
                case 7: //c
                case 8: //C
                    PolylinePath polyline = new PolylinePath(document);
                    polyline.setAbsolute("C".equals(cmd));
                    // Polyline is the only command that reads a variable count of numbers; it
                    // stops at the first non-numeric token, so it normally absorbs every number up
                    // to the next letter.
                    i = parsePolyline(parts, i, polyline, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = polyline;
                    break;
                case 9: //b
                case 10: //B
                    CubicCurvePath bezierCurve = new CubicCurvePath(document);
                    bezierCurve.setAbsolute("B".equals(cmd));
                    i = parseCubicCurve(parts, i, bezierCurve, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = bezierCurve;
                    break;
                case 11: //v
                case 12: { //V
                    // In path data V/v is a one-coordinate vertical line; otherwise the same
                    // letters take eight numbers as a clockwise cubic curve with arcTo off, the
                    // counterpart of W/w below.
                    if (isPath) {
                        // p is the variable declared in the l/L case; it is still in scope across
                        // the switch block, so it is only reassigned here and in the H/h case.
                        p = new LinePath(document);
                        p.setAbsolute("V".equals(cmd));
                        p.setVertical(true);
                        i = parseVerticalLineTo(parts, i, p, (float) scaleWidth, (float) scaleHeight, startPoint);
                        shape = p;
                    } else {
                        CubicCurvePath cubicCurve = new CubicCurvePath(document);
                        cubicCurve.setAbsolute("V".equals(cmd));
                        i = parseCubicCurve(parts, i, cubicCurve, (float) scaleWidth, (float) scaleHeight, startPoint);
                        cubicCurve.setClockwise(true);
                        cubicCurve.setArcTo(false);
                        shape = cubicCurve;
                    }
                    break;
                }
                case 13: //H
                case 14: //h
                    p = new LinePath(document);
                    p.setAbsolute("H".equals(cmd));
                    p.setHorizontal(true);
                    // H/h reads a single x and sets the horizontal flag, the mirror of the
                    // path-data V/v line.
                    i = parseHorizontalLineTo(parts, i, p, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = p;
                    break;
                case 15: //w
                case 16: //W
                    CubicCurvePath cubicCurve = new CubicCurvePath(document);
                    cubicCurve.setAbsolute("W".equals(cmd));
                    i = parseCubicCurve(parts, i, cubicCurve, (float) scaleWidth, (float) scaleHeight, startPoint);
                    cubicCurve.setClockwise(true);
                    // Same eight-number curve as V/v outside path data, differing only in that
                    // arcTo is enabled.
                    cubicCurve.setArcTo(true);
                    shape = cubicCurve;
                    break;
                case 17: //z
                case 18: //Z
                    shape = new ClosePath(document);
                    break;
                case 19: //n
                case 20: //N
                    shape = new EmptyPath(document);
                    break;
                case 21: //f
                case 22: //F
                    shape = new FillPath(document);
                    break;
                case 23: //s
                case 24: //S
                    // Only path data reads an end point for S/s. Outside it S/s becomes an
                    // argument-free StrokePath, which, like Z, N and F, throws if a number follows
                    // it.
                    if (isPath) {
                        // parseSmoothCurve accepts this object because ShortCurvePath must be a
                        // SmoothCurvePath for the call to compile.
                        ShortCurvePath shortCurve = new ShortCurvePath(document);
                        shortCurve.setAbsolute("S".equals(cmd));
                        i = parseSmoothCurve(parts, i, shortCurve, (float) scaleWidth, (float) scaleHeight, startPoint);
                        shape = shortCurve;
                    } else {
                        shape = new StrokePath(document);
                    }
                    break;
                case 25: //y
                case 26: //Y
                    // Y/y and X/x share parseSmoothCurve and differ only in the quadrant flag:
                    // false here, true for X/x.
                    SmoothCurvePath smoothCurveRX = new SmoothCurvePath(document);
                    smoothCurveRX.setAbsolute("Y".equals(cmd));
                    smoothCurveRX.setXQuadrant(false);
                    i = parseSmoothCurve(parts, i, smoothCurveRX, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = smoothCurveRX;
                    break;
                case 27: //x
                case 28: //X
                    SmoothCurvePath smoothCurveRY = new SmoothCurvePath(document);
                    smoothCurveRY.setAbsolute("X".equals(cmd));
                    smoothCurveRY.setXQuadrant(true);
                    i = parseSmoothCurve(parts, i, smoothCurveRY, (float) scaleWidth, (float) scaleHeight, startPoint);
                    shape = smoothCurveRY;
                    break;
            }

            // Reached when cmd has no case in the switch, such as the letters A, Q or T.
            if (shape == null) {
                throw new CssExceptionFactory(StringHelper.format("Unknown character - {0}", new Object[]{cmd}));
            }
            // Reached when a no-argument command is followed by a token that is not a letter; s is
            // reported because that token is the one left unconsumed.
            if (i == tokenStart) {
                throw new CssExceptionFactory(StringHelper.format("Unknown character - {0}", new Object[]{s}));
            }
            shapes.addItem(shape);
        }
        return (GraphicShape[]) shapes.toArray(new GraphicShape[0]);
    }

    /**
     * Separate command letters from string arguments
     */
    public static String separateCommandLetters(String pathData) {
        // Inserts spaces so that splitting on ' ' isolates each command letter and keeps a minus
        // sign attached to its number. Example: "M10-5" becomes "M 10 -5". The M gets a space
        // after it, and the minus gets a space before it only.
        String value = pathData;
        // The minus sign joins the letter list so that a run like "10-5" splits into "10 -5", with
        // the sign staying on the following number.
        String commands = "ABCFHLMNQSTUVWXYZabcfhlmnqstuvwxyz" + "-";
        // One scan runs per character of this list, so spaces are added in the list's order rather
        // than in the input's order, and each insertion shifts the positions of later characters
        // by one.
        for (int k = 0; k < commands.length(); k++) {
            int f = StringHelper.indexOfCharFrom(value, commands.charAt(k), 0);
            while (f > -1) {
                int next = f;
                int third = f - 1;
                int second = f + 1;
                // A space goes after a letter unless one is already there or the letter ends the
                // string; a minus sign never gets one, so its digits stay attached.
                if (value.length() > second) {
                    if (value.charAt(second) != ' ' && value.charAt(f) != '-') {
                        value = StringHelper.insertAt(value, second, " ");
                    }
                    // next is set before any space is inserted in front of the match. When that
                    // insertion happens, the match moves onto next and the search resumes just
                    // past it. Example: "10L2" becomes "10L 2" and then "10 L 2", and the next
                    // search starts after L.
                    next = second;
                }
                if (third > 0) {
                    // A space before the match is added only when the preceding character is not
                    // already a space, so already-spaced input is left unchanged.
                    if (value.charAt(third) != ' ') {
                        value = StringHelper.insertAt(value, f, " ");
                    }
                }
                f = StringHelper.indexOfCharFrom(value, commands.charAt(k), next + 1);
            }
        }
        return value;
    }

    // l
    private static int parseLineTo(String[] parts, int startIndex, LinePath lineTo, float scaleWidth, float scaleHeight, PointF startPoint) {
        // Absolute commands are offset by the caller's startPoint and relative ones by
        // PointF.getEmpty(). Example: L 3 4 with scales 2 and 1 and startPoint (10,20) gives
        // (3*2+10, 4*1+20) = (16,24).
        startPoint = lineTo.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal, yVal;
        float[] x = {0}, y = {0};
        int i = startIndex;
        // Two tokens must remain from startIndex; this check raises ArgumentException before any
        // array access can run past the end.
        if (i + 1 >= parts.length) {
            throw new ArgumentException("The LineTo has two arguments");
        }
        // Each post-increment moves i past the token just read, so the method returns startIndex +
        // 2, the position of the next letter or repeated pair.
        boolean parsed = FloatParser.tryParse(parts[i++], x);
        xVal = x[0];
        if (!parsed) {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y);
        yVal = y[0];
        if (!parsed) {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }

        // render and add point
        lineTo.setPoint(new PointF(xVal * scaleWidth + startPoint.getX(), yVal * scaleHeight + startPoint.getY()));
        return i;
    }

    // v
    private static int parseVerticalLineTo(
            String[] parts,
            int startIndex,
            LinePath lineTo,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        // Reads one token, the y value. The point's x is fixed at 0 and gets no startPoint offset,
        // so only the vertical coordinate is carried.
        startPoint = lineTo.isAbsolute() ? startPoint : PointF.getEmpty();
        float yVal;
        float[] y = {0};
        int i = startIndex;
        // Only one remaining token is needed here, and the method returns startIndex + 1.
        if (i >= parts.length) {
            throw new ArgumentException("The LineTo must have two arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], y);
        yVal = y[0];
        if (!parsed) {
            throw new ArgumentException("The LineTo y argument expected numeric");
        }

        // render and add point
        lineTo.setPoint(new PointF(0, yVal * scaleHeight + startPoint.getY()));
        return i;
    }

    // h
    private static int parseHorizontalLineTo(
            String[] parts,
            int startIndex,
            LinePath lineTo,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        // Reads one token, the x value. The point's y is fixed at 0 with no offset, mirroring
        // parseVerticalLineTo.
        startPoint = lineTo.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal;
        float[] x = {0};
        int i = startIndex;
        if (i >= parts.length) {
            throw new ArgumentException("The LineTo must have two arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], x);
        xVal = x[0];
        if (!parsed) {
            throw new ArgumentException("The LineTo x argument expected numeric");
        }

        // render and add point
        lineTo.setPoint(new PointF(xVal * scaleWidth + startPoint.getX(), 0));
        return i;
    }

    // m
    private static int parseMoveTo(
            String[] parts, int startIndex,
            MoveToPath moveTo,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        // Uses the same two-token read and the same scale-and-offset transform as parseLineTo, and
        // stores the result as the move target.
        startPoint = moveTo.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal, yVal;
        float[] x = {0}, y = {0};
        int i = startIndex;
        if (i + 1 >= parts.length) {
            throw new ArgumentException("The MoveTo has two arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], x);
        xVal = x[0];
        if (!parsed) {
            throw new ArgumentException("The MoveTo x argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y);
        yVal = y[0];
        if (!parsed) {
            throw new ArgumentException("The MoveTo y argument expected numeric");
        }

        // render and add point
        moveTo.setPoint(new PointF(xVal * scaleWidth + startPoint.getX(), yVal * scaleHeight + startPoint.getY()));
        return i;
    }

    // u
    private static int parseAngleEllipse(
            String[] parts, int startIndex,
            ArcPath angleEllipse,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        startPoint = angleEllipse.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal, yVal, wVal, hVal, sVal, eVal;
        float[] x = {0}, y = {0}, w = {0}, h = {0}, s = {0}, e = {0};
        int i = startIndex;
        // The check passes only when at least six tokens remain from i, as six are read.
        if (i + 5 >= parts.length) {
            throw new ArgumentException("The AngleEllipse must have six arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], x);
        xVal = x[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y);
        yVal = y[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], w);
        wVal = w[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse width argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], h);
        hVal = h[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse height argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], s);
        sVal = s[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse startAngle argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], e);
        eVal = e[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse endAngle argument expected numeric");
        }

        // render and add point
        xVal = xVal * scaleWidth;
        yVal = yVal * scaleHeight;
        wVal = wVal * scaleWidth;
        hVal = hVal * scaleHeight;
        angleEllipse.setBounds(new RectangleF(
                        startPoint.getX() + (xVal - wVal),
                        startPoint.getY() + (yVal - hVal), wVal * 2, hVal * 2));
        // Angles are stored as read, with no scale or offset applied.
        angleEllipse.setStartAngle(sVal);
        angleEllipse.setEndAngle(eVal);
        return i;
    }

    // c
    private static int parsePolyline(String[] parts, int startIndex, PolylinePath polyLine, float scaleWidth, float scaleHeight, PointF startPoint) {
        startPoint = polyLine.isAbsolute() ? startPoint : PointF.getEmpty();
        int i = startIndex;
        ObjectList poitArray = new ObjectList();
        // read coordinate pairs until a token is not numeric
        for (int k = i; k < parts.length; k += 2) {
            // i is set before each x is parsed, so on a non-numeric x the method returns that
            // token's index and leaves it for the main loop.
            i = k;
            float[] x = {0};
            boolean parsed = FloatParser.tryParse(parts[k], x);
            if (!parsed) {
                break;
            }
            // An x that parsed counts as consumed even when its y is missing or non-numeric, so a
            // lone trailing number is dropped. Example: "C 1 2 3 M …" yields one point and returns
            // the index of M.
            i = k + 1;
            // At the end of the array a final x has no partner, so no point is added for it.
            if (parts.length > k + 1) {
                float[] y = {0};
                parsed = FloatParser.tryParse(parts[k + 1], y);
                if (!parsed) {
                    break;
                }
                PointF point = new PointF(x[0] * scaleWidth, y[0] * scaleHeight);
                poitArray.addItem(new PointF(point.getX() + startPoint.getX(), point.getY() + startPoint.getY()));
            }
        }
        // The array is empty when the first token is not numeric or no tokens remain, for example
        // C directly followed by another letter.
        polyLine.setPoints((PointF[]) poitArray.toArray(new PointF[0]));
        return i;
    }

    // b, v, w
    private static int parseCubicCurve(
            String[] parts, int startIndex,
            CubicCurvePath cubicCurve,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        // Serves b/B, V/v outside path data, and W/w; the caller sets the clockwise and arcTo
        // flags afterwards.
        startPoint = cubicCurve.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal1, yVal1, xVal2, yVal2, xVal3, yVal3, xVal4, yVal4;
        float[] x1 = {0}, y1 = {0}, x2 = {0}, y2 = {0}, x3 = {0}, y3 = {0}, x4 = {0}, y4 = {0};
        int i = startIndex;
        // The check passes only when at least eight tokens remain from i. Four points are read in
        // order, as first to fourth.
        if (i + 7 >= parts.length) {
            throw new ArgumentException("The AngleEllipse must have eight arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], x1);
        xVal1 = x1[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x1 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y1);
        yVal1 = y1[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y1 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], x2);
        xVal2 = x2[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x2 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y2);
        yVal2 = y2[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y2 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], x3);
        xVal3 = x3[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x3 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y3);
        yVal3 = y3[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y3 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], x4);
        xVal4 = x4[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x4 argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y4);
        yVal4 = y4[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y4 argument expected numeric");
        }

        // render and add point
        PointF p1 = new PointF(xVal1 * scaleWidth + startPoint.getX(), yVal1 * scaleHeight + startPoint.getY());
        PointF p2 = new PointF(xVal2 * scaleWidth + startPoint.getX(), yVal2 * scaleHeight + startPoint.getY());
        PointF p3 = new PointF(xVal3 * scaleWidth + startPoint.getX(), yVal3 * scaleHeight + startPoint.getY());
        PointF p4 = new PointF(xVal4 * scaleWidth + startPoint.getX(), yVal4 * scaleHeight + startPoint.getY());

        // set points
        cubicCurve.setFirstPoint(new PointF(p1.getX(), p1.getY()));
        cubicCurve.setSecondPoint(new PointF(p2.getX(), p2.getY()));
        cubicCurve.setThirdPoint(new PointF(p3.getX(), p3.getY()));
        cubicCurve.setFourthPoint(new PointF(p4.getX(), p4.getY()));
        return i;
    }

    // s, x, y
    private static int parseSmoothCurve(
            String[] parts, int startIndex,
            SmoothCurvePath cubicCurve,
            float scaleWidth, float scaleHeight,
            PointF startPoint) {
        // Serves S/s in path data, Y/y and X/x, and reads one end point with the same transform as
        // parseLineTo, returning startIndex + 2.
        startPoint = cubicCurve.isAbsolute() ? startPoint : PointF.getEmpty();
        float xVal1, yVal1;
        float[] x1 = {0}, y1 = {0};
        int i = startIndex;
        // The check passes only when at least two tokens remain from i. Just one end point is
        // read, as x then y.
        if (i + 1 >= parts.length) {
            throw new ArgumentException("The AngleEllipse must have eight arguments");
        }
        boolean parsed = FloatParser.tryParse(parts[i++], x1);
        xVal1 = x1[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse x argument expected numeric");
        }
        parsed = FloatParser.tryParse(parts[i++], y1);
        yVal1 = y1[0];
        if (!parsed) {
            throw new ArgumentException("The AngleEllipse y argument expected numeric");
        }
        // render and add point
        PointF p1 = new PointF(xVal1 * scaleWidth + startPoint.getX(), yVal1 * scaleHeight + startPoint.getY());
        cubicCurve.setEndPoint(new PointF(p1.getX(), p1.getY()));
        return i;
    }
}
