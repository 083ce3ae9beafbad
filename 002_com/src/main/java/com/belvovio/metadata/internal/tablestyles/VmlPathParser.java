/*
 * Turns VML shape markup into drawing data along two routes. parsePath walks a path string with a
 * shared int[] cursor, alternating nextToken and nextArguments, and turns each figure closed by e
 * into a GraphicsPath whose coordinates are shifted by the origin and scaled by coordsize.
 * applyAdjustments reads the adjust list and, for shapes at type -1 or 0, rebuilds the geometry's
 * formula root through buildGeometry, which combines adjust values, guide formulas and path data
 * split into PathCommand objects. Every switch here uses formulaKeywords, and each case number is
 * a keyword's position in that table. readRect and parseLongs supply the coordsize and origin
 * values used by the geometry route.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlFill;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlFormula;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlFormulas;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlPath;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShape2;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlShape5;
import com.belvovio.metadata.internal.c.a.s.internal.util.ArrayHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.LongParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNumberParser;

/**
 * Вспомогательный класс для парсинга Vml path
 */
class VmlPathParser {

    /**
     * Holds one command of a path string, split out by buildPaths: the keyword and the text that
     * followed it up to the next lower-case letter, and converts it into segment codes and point
     * values.
     */
    private static final class PathCommand {

        public final java.lang.String getCommand() {
            return command;
        }
        private final String command;
        /**
         * Raw text between this command's letter and the next lower-case letter; it may be empty.
         */
        private final String arguments;

        public PathCommand(String command, String arguments) {
            // Only the keyword is trimmed; the arguments keep their blanks because parseArguments
            // treats each blank as a separator.
            this.command = StringHelper.trim(command);
            this.arguments = arguments;
        }

        /**
         * Letters that buildPaths treats as one-letter commands; any other lower-case letter
         * starts a two-letter keyword such as nf or ns.
         */
        public static boolean isCommandLetter(char letter) {
            return letter == 'm'
                    || letter == 'l'
                    || letter == 'c'
                    || letter == 'x'
                    || letter == 'e'
                    || letter == 't'
                    || letter == 'r'
                    || letter == 'v';
        }

        /**
         * Only ASCII a to z count, so upper-case letters, digits and signs stay inside the current
         * command's arguments.
         */
        public static boolean isLowerCaseLetter(char letter) {
            return letter >= 'a' && letter <= 'z';
        }

        /**
         * Appends one segment code per segment to path and that segment's values to points: m
         * gives code 1 with two values, each group of six values under c gives code 5, each pair
         * under l gives code 2, and x gives code 0 with no values. Other keywords such as v, r and
         * t add nothing here. Example: arguments 0,0,10,10 under l give codes 2,2 and points
         * 0,0,10,10.
         */
        public final void appendTo(ItemList<Byte> path, ItemList<Long> points) {
            long[] values = parseArguments();
            switch (formulaKeywords.indexOf(command)) {
                case 0: // "m":
                    path.addItem((byte) 1);
                    points.addItem(values[0]);
                    points.addItem(values[1]);
                    break;
                case 1: //"c":
                    // Values are taken six at a time, so the count must be a multiple of six; a c
                    // with twelve values yields two codes.
                    for (int i = 0; i < values.length; i += 6) {
                        path.addItem((byte) 5);
                        points.addItem(values[i]);
                        points.addItem(values[i + 1]);
                        points.addItem(values[i + 2]);
                        points.addItem(values[i + 3]);
                        points.addItem(values[i + 4]);
                        points.addItem(values[i + 5]);
                    }
                    break;
                case 25://"x":
                    path.addItem((byte) 0);
                    break;
                case 3: //"l":
                    // Values are taken in pairs, so the count must be even.
                    for (int i = 0; i < values.length; i += 2) {
                        path.addItem((byte) 2);
                        points.addItem(values[i]);
                        points.addItem(values[i + 1]);
                    }
                    break;
                default:
                    break;
            }
        }

        private long[] parseArguments() {
            ItemList<Long> result = new ItemList<Long>();
            int start = 0;
            boolean relative = false;
            for (int i = 0; i < arguments.length(); i++) {
                char c = arguments.charAt(i);
                if (c == '@') {
                    // An '@' at index 0 or right after a separator pushes nothing, so a reference
                    // does not create an empty zero entry before itself.
                    if (i > start) result.addItem(parseSegment(start, i, relative));
                    // The flag marks the following segment as a reference; the next comma or blank
                    // clears it.
                    relative = true;
                    start = i + 1;
                } else if (c == ',' || c == ' ') {
                    // A comma or blank always ends a segment, even an empty one, so 10 ,5 yields
                    // 10, 0 and 5.
                    result.addItem(parseSegment(start, i, relative));
                    relative = false;
                    start = i + 1;
                }
            }
            // The tail is added unconditionally, so empty arguments yield a single 0.
            result.addItem(parseSegment(start, arguments.length(), relative));
            return ArrayHelper.toLongArray(result);
        }

        /**
         * end is exclusive; the text between start and end is parsed as a long and, when relative,
         * offset with the same constant resolveValue uses for '@' references.
         */
        private long parseSegment(int start, int end, boolean relative) {
            // An empty segment yields 0 without parsing.
            if (end - start == 0) return 0;
            long n = XmlNumberParser.parseLong(StringHelper.substring(arguments, start, end - start));
            // '@' prefixed values are encoded as formula references
            if (relative) return -27273042329612L - n;
            else return n;
        }
    }

    /**
     * Keyword table shared by every switch in this class; each case number is the keyword's index
     * here, so inserting or reordering entries would change the meaning of those cases. Path
     * commands sit at 0 to 5, formula operators at 6 to 22, nf and ns at 23 and 24, and x at 25.
     */
    private static final AttributeNameTable formulaKeywords = new AttributeNameTable(
            "m", // mi 0
            "c", // mi 1
            "v", // mi 2
            "l", // mi 3
            "r", // mi 4
            "e", // mi 5
            "val", // mi 6
            "sum", // mi 7
            "prod", // mi 8
            "product", // mi 9
            "mid", // mi 10
            "abs", // mi 11
            "min", // mi 12
            "max", // mi 13
            "if", // mi 14
            "mod", // mi 15
            "atan", // mi 16
            "sin", // mi 17
            "cos", // mi 18
            "cosatan2", // mi 19
            "sinatan2", // mi 20
            "sqrt", // mi 21
            "tan", // mi 22
            "nf", // mi 23
            "ns",  // mi 24
            "x");  // mi 25

    /**
     * - Parsing Vml path element into GraphicsPath array
     */
    public static GraphicsPath[] parsePath(VmlElement element, float scaleX, float scaleY) {
        // Walks the path with a shared cursor: nextToken reads a keyword, nextArguments reads the
        // value strings after it, the keyword is applied, and the pair is read again until no
        // keyword is left. lastX and lastY carry the current point in unscaled path units; each
        // segment scales its ends only when it is added. A figure enters the result only when an e
        // closes it, so a trailing figure without e is dropped. A null or empty path gives an
        // empty array.
        String strPath = element.getPath();
        if (strPath == null || strPath.length() <= 0) return new GraphicsPath[0];

        long originX = 0;
        long originY = 0;

        String origin = element.getOrigin();
        if (origin != null && origin.length() > 0) {
            // Blanks are removed and the text split on commas; the origin text must hold at least
            // two comma-separated numbers, taken as the x and y shifts.
            String[] originItems = StringHelper.split(StringHelper.replace(origin, " ", ""), ',');
            originX = XmlNumberParser.parseLong(originItems[0]);
            originY = XmlNumberParser.parseLong(originItems[1]);
        }

        // Without a coordsize the canvas is 1000 by 1000 units here, whereas readRect and
        // buildGuides fall back to 10000.
        long sizeX = 1000;
        long sizeY = 1000;

        String size = element.getCoordSize();
        if (size != null && size.length() > 0) {
            String[] sizeItems = StringHelper.split(StringHelper.replace(size, " ", ""), ',');
            sizeX = XmlNumberParser.parseLong(sizeItems[0]);
            sizeY = XmlNumberParser.parseLong(sizeItems[1]);
        }

        // Trimming before the scan keeps leading and trailing blanks away from the cursor helpers.
        strPath = StringHelper.trim(strPath);

        // Single-element array used as a cursor that nextToken and nextArguments advance in place,
        // so each read starts where the previous one stopped.
        int[] pos = new int[] { 0 };

        // The first keyword and its values are read before the loop; each pass then applies them
        // and reads the next pair at its end.
        String command = nextToken(strPath, pos);
        pos[0] = pos[0];
        String[] values = nextArguments(strPath, pos);
        pos[0] = pos[0];

        float lastX = 0;
        float lastY = 0;

        GraphicsPath path = null;

        ItemList<GraphicsPath> paths = new ItemList<GraphicsPath>();

        // nextToken returns an empty string once the cursor is out of range, which ends the loop.
        while (command.length() > 0) {
            // Index into values for the current keyword; the curve and line cases consume values
            // until it reaches the end, so one keyword may carry several segments.
            int currParam = 0;

            // interpretation of the current command
            switch (formulaKeywords.indexOf(command)) {
                case 0: // "m":
                    // A move starts a new GraphicsPath and only sets the current point; no segment
                    // is drawn, and a previous figure not closed by e is discarded.
                    path = new GraphicsPath();
                    lastX = FloatChecks.parseFloat(values[currParam++]);
                    lastY = FloatChecks.parseFloat(values[currParam++]);
                    break;
                case 1: // "c":
                    // Each pass takes six values, two control points and an end point in absolute
                    // units, drawn from the current point, and the end point becomes the new
                    // current point. Example with coordsize 1000, origin 0 and scaleX 200: current
                    // x 0 and values 100,0,200,0,300,0 give x coordinates 0, 20, 40 and 60.
                    while (currParam < values.length) {
                        //x - is the last point coordinates, processing curves
                        float x1 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float y1 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        float x2 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]),
                                (float) originX, sizeX, scaleX);
                        float y2 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]),
                                (float) originY, sizeY, scaleY);
                        float x3 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]),
                                (float) originX, sizeX, scaleX);
                        float y3 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]),
                                (float) originY, sizeY, scaleY);
                        lastX = FloatChecks.parseFloat(values[currParam++]);
                        lastY = FloatChecks.parseFloat(values[currParam++]);
                        float x4 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float y4 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);

                        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
                    }
                    break;
                case 2: //"v":
                    // Same as c, but all six values are offsets from the current point as it stood
                    // before this curve; only after the curve does its end point become the
                    // current point. Example: current x 100 and values 10,0,20,0,30,0 give
                    // unscaled x 100, 110, 120 and 130.
                    while (currParam < values.length) {
                        //x - is the last point coordinates, processing curves
                        float xx1 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yy1 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        float xx2 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]) + lastX,
                                (float) originX, sizeX, scaleX);
                        float yy2 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]) + lastY,
                                (float) originY, sizeY, scaleY);
                        float xx3 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]) + lastX,
                                (float) originX, sizeX, scaleX);
                        float yy3 = scaleCoordinate(FloatChecks.parseFloat(values[currParam++]) + lastY,
                                (float) originY, sizeY, scaleY);
                        lastX = lastX + FloatChecks.parseFloat(values[currParam++]);
                        lastY = lastY + FloatChecks.parseFloat(values[currParam++]);
                        float xx4 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yy4 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        path.addBezier(xx1, yy1, xx2, yy2, xx3, yy3, xx4, yy4);
                    }
                    break;
                case 3: //"l":
                    // Each pair of values is an absolute end point; a line runs from the current
                    // point to it, and it then becomes the current point.
                    while (currParam < values.length) {
                        //x - is the last point coordinates, processing straight segments
                        float xxx3 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yyy3 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        lastX = FloatChecks.parseFloat(values[currParam++]);
                        lastY = FloatChecks.parseFloat(values[currParam++]);
                        float xxx4 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yyy4 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        path.addLine(xxx3, yyy3, xxx4, yyy4);
                    }
                    break;
                case 4: //"r":
                    // Each pair is an offset added to the current point. Example: current point
                    // 10,10 and values 5,0,0,5 give lines to 15,10 and then to 15,15.
                    while (currParam < values.length) {
                        //x - is the last point coordinates, processing relative straight segments
                        float xxx1 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yyy1 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        lastX = lastX + FloatChecks.parseFloat(values[currParam++]);
                        lastY = lastY + FloatChecks.parseFloat(values[currParam++]);
                        float xxx2 = scaleCoordinate(lastX, (float) originX, sizeX, scaleX);
                        float yyy2 = scaleCoordinate(lastY, (float) originY, sizeY, scaleY);
                        path.addLine(xxx1, yyy1, xxx2, yyy2);
                    }
                    break;
                case 23:// "nf":
                case 24://"ns":
                    // TODO nf and ns are not supported
                    break;
                case 5: //"e":
                    // end of the current figure
                    paths.addItem(path);
                    // Cleared so the next figure starts only with an m that creates a new path;
                    // this case falls through to default, which only breaks.
                    path = null;
                // Any other keyword, including x and t, leaves the path unchanged.
                default:
                    break;
            }

            pos[0] = pos[0];
            // The next keyword is read first, since nextArguments expects the cursor right after
            // it.
            command = nextToken(strPath, pos);
            pos[0] = pos[0];

            // parsing values for the following command
            values = nextArguments(strPath, pos);
            pos[0] = pos[0];

        }

        // Copies the collected figures into an array in the order their e commands appeared.
        GraphicsPath[] paths_array = new GraphicsPath[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            paths_array[i] = paths.get_Item(i);
        }

        return paths_array;
    }

    /**
     * - scaling single coordinate
     */
    private static float scaleCoordinate(float value, float shiftValue, long canvas, float scale) {
        // Shifts the value by the origin, then maps the coordsize extent onto scale. Example:
        // value 600, shift 100, canvas 1000 and scale 200 give (600 - 100) * 200 / 1000 = 100. The
        // division is done in float, so a zero canvas gives an infinite or NaN result rather than
        // an exception.
        return ((value - shiftValue) * scale) / canvas;
    }

    /**
     * - getting next command, considering all the necessary delimiters
     */
    private static String nextToken(String str, int[] pos) {
        // Returns the next keyword and leaves the cursor just past it; blanks, then commas, then
        // blanks are skipped before it. An out-of-range cursor gives an empty string, which
        // parsePath reads as the end.
        if (pos[0] < 0 || pos[0] >= str.length()) return StringHelper.EMPTY;

        while (str.charAt(pos[0]) == ' ' && pos[0] < str.length()) pos[0]++;
        while (str.charAt(pos[0]) == ',' && pos[0] < str.length()) pos[0]++;
        while (str.charAt(pos[0]) == ' ' && pos[0] < str.length()) pos[0]++;

        if (pos[0] >= str.length()) return StringHelper.EMPTY;

        int start = pos[0];

        char ch = str.charAt(pos[0]);
        // For 'n', 'a', 'q' and 'w', two letters are taken, so a two-letter keyword such as "nf"
        // comes back whole.
        if (ch == 'n' || ch == 'a' || ch == 'q' || ch == 'w') {
            pos[0] = Math.min(pos[0] + 2, str.length());
            return StringHelper.substring(str, start, pos[0] - start);
        }

        // Every other character, letter or not, is returned alone as a one-character keyword.
        pos[0]++;
        return CharHelper.toString(ch);
    }

    /**
     * - parsing parameters for the command
     */
    private static String[] nextArguments(String str, int[] pos) {
        // Returns the value strings after a keyword and leaves the cursor on the first character
        // that is not a digit, minus sign, comma or blank. Returns null when the cursor is already
        // at or past the end.
        if (pos[0] < 0 || pos[0] >= str.length()) return null;

        while (str.charAt(pos[0]) == ' ' && pos[0] < str.length()) pos[0]++;
        if (pos[0] >= str.length()) return null;

        // start is taken before leading commas are skipped, so those commas stay in the text and
        // become empty items, which the loop below turns into 0. Example: ,5 gives 0 and 5.
        int start = pos[0];

        while (str.charAt(pos[0]) == ',' && pos[0] < str.length()) pos[0]++;
        while (str.charAt(pos[0]) == ' ' && pos[0] < str.length()) pos[0]++;

        char ch = str.charAt(pos[0]);
        // A decimal point, '@', '#' or letter ends the run, so only integers with optional minus
        // signs are read.
        while ((ch >= '0' && ch <= '9')
                || ch == '-'
                || ch == ','
                || ch == ' ') {
            pos[0]++;
            if (pos[0] >= str.length()) break;
            ch = str.charAt(pos[0]);
        }

        // Blanks are removed before splitting, so only commas separate values.
        String[] result = StringHelper.split(StringHelper.replace(StringHelper.substring(str, start, pos[0] - start), " ", ""), ',');

        // empty values are treated as zero
        for (int i = 0; i < result.length; i++) {
                if (result[i].length() == 0) result[i] = "0";
        }

        return result;
    }

    /**
     * - parsing and adjusting Vml element
     */
    public static void applyAdjustments(AutoShape autoShape, VmlElement element, VmlShape5 shapeType) {
        // Items that don't parse become 10000, and an absent or empty adjust attribute gives no
        // values.
        long[] adjustmentValues = parseLongs(element.getAdjustments(), 10000);

        if (shapeType != null) {
            // The shape type is set from shapeType before the check below, so it decides whether
            // the geometry rebuild runs.
            autoShape.setShapeType(ColorFactory.fromCode(TypeConverter.toInt32(shapeType.getRotation(), 13)));
            // the vertical adjustment of shape type 41 is halved
            if(autoShape.getShapeType() == 41 && adjustmentValues.length > 1)
            {
                adjustmentValues[1] /= 2;
            }

            // Each long is narrowed with a plain cast, which keeps only the low 32 bits of values
            // outside the int range.
            int[] adj = new int[adjustmentValues.length];

            for (int i = 0; i < adjustmentValues.length; i++) {
                adj[i] = (int) adjustmentValues[i];
            }

            ColorFactory.applyShapeAdjust(
                    autoShape.getGeometry().getColorTable(),
                    autoShape.getShapeType(),
                    adj,
                    autoShape.getBounds().getWidth(),
                    autoShape.getBounds().getHeight());
        }

        // Runs for types -1 and 0 whether or not shapeType was given; without shapeType
        // applyGeometryData returns at once and only the copy below happens.
        if (autoShape.getShapeType() == -1 || autoShape.getShapeType() == 0) {
            applyGeometryData(autoShape, shapeType);

            // Copies only as many values as both lists hold; extra values on either side are left
            // alone, and the long values are used, not the int copies.
            for (int i = 0; i < adjustmentValues.length && i < autoShape.getAdjustValues().size(); i++) {
                autoShape.getAdjustValues().getAdjustValueAt(i).setValue(adjustmentValues[i]);
            }
        }
    }

    /**
     * - applying geometric shape transformation to current AutoShape element
     */
    private static void applyGeometryData(AutoShape autoShape, VmlShape5 shapeType) {
        // Keeps the existing formula root object and replaces its nodes, errors and operations
        // with those of a freshly built node, so the root object itself is kept.
        if (shapeType == null || autoShape == null) return;

        try {
            FormulaNode oldNode = autoShape.getGeometry().getFormulaRoot();
            // The kind is reset before the build, so it stays 0 even when the build throws and the
            // node contents are left unchanged.
            oldNode.setKind(0);
            // Any RuntimeException thrown while building lands in the catch below.
            FormulaNode node = buildGeometry(shapeType);
            oldNode.setNodes(node.getNodes());
            oldNode.setErrors(node.getErrors());
            oldNode.setOperations(node.getOperations());
        } catch (RuntimeException ex) {
            // fall back to shape type 5 when the geometry can't be built
            autoShape.setShapeType(5);
        }
    }

    /**
     * - building geometric shape from Vml element
     */
    private static FormulaNode buildGeometry(VmlElement element) {
        // Combines the element's adjust values, guide formulas and path data with two connection
        // sites at the corners of the rectangle from readRect, received through single-element
        // arrays. Example: coordsize 200,100 and origin -50,0 give sites at -50,0 and 150,100.
        long x = 0, y = 0, cx = 0, cy = 0;
        long[] xRef = new long[]{x}, yRef = new long[]{y},
                cxRef = new long[]{cx}, cyRef = new long[]{cy};
        readRect(element, xRef, yRef, cxRef, cyRef);
        x = xRef[0];
        y = yRef[0];
        cx = cxRef[0];
        cy = cyRef[0];

        return new FormulaNode(
                buildAdjustments(element),
                buildFormulas(element),
                null,
                null,
                buildPaths(element),
                new ShapeConnectionSite(x, y),
                new ShapeConnectionSite(x + cx, y + cy));
    }

    /**
     * - building Adjust elements
     */
    private static AdjustValue[] buildAdjustments(VmlElement element) {
        // Each adjust value is named adj followed by its position. Example: 5400,,3 gives adj0
        // 5400, adj1 10000 because the empty item takes the default, and adj2 3.
        long[] valuesLong = parseLongs(element.getAdjustments(), 10000);
        AdjustValue[] values = new AdjustValue[valuesLong.length];

        for (int i = 0; i < values.length; i++) {
            values[i] = new AdjustValue(StringHelper.concat("adj", IntegerFormatter.toString(i)), (valuesLong[i]));
        }

        return values;
    }

    /**
     * - building geometric formulas from Vml element
     */
    private static ShapeGuide[] buildFormulas(VmlElement element) {
        // No formulas child means no guides; otherwise the guide table is built once and shared by
        // every equation.
        VmlFormulas formulas = (VmlFormulas) element.getChild("formulas");

        if (formulas == null) return new ShapeGuide[0];

        Dictionary<String, Long> guides = buildGuides(element);

        VmlFormula[] eqs = formulas.getFormulaItems();

        ShapeGuide[] result = new ShapeGuide[eqs.length];

        for (int i = 0; i < eqs.length; i++) {
            // Equations are lower-cased to match the lower-case keywords and guide names, then
            // split on single blanks, so parts[0] is the operator and the following parts are its
            // operands.
            result[i] = buildFormula(i, StringHelper.split(StringHelper.toLowerInvariant(eqs[i].getEquation()), ' '), guides);
        }

        return result;
    }

    /**
     * - building list of temporary guides
     */
    private static Dictionary<String, Long> buildGuides(VmlElement element) {
        // Builds the named values an equation operand may use instead of a number: canvas size and
        // centre, scaled sizes, the path limo values, and flags for stroke and fill. Example:
        // coordsize 1000,2000 and origin 100,0 give xcenter 600, ycenter 1000, pixelwidth 750 and
        // emuwidth 0.
        Dictionary<String, Long> guides = new Dictionary<String, Long>();
        long[] dimensions = parseLongs(element.getCoordSize(), 10000);

        // Both sizes fall back to 10000 unless exactly two items were given.
        long width = dimensions.length == 2 ? dimensions[0] : 10000;
        long height = dimensions.length == 2 ? dimensions[1] : 10000;

        long[] origin = parseLongs(element.getOrigin(), 0);
        long xcenter = origin.length == 2 ? origin[0] : 0;
        long ycenter = origin.length == 2 ? origin[1] : 0;

        guides.addItem("width", width);
        guides.addItem("height", height);
        guides.addItem("xcenter", xcenter + width / 2);
        guides.addItem("ycenter", ycenter + height / 2);

        // TODO: Not support for line width.
        guides.addItem("pixellinewidth", 0L);

        // Integer division truncates: width 1000 gives pixelwidth 750, and width 25400 gives
        // emuwidth 2 and emuwidth2 1.
        guides.addItem("pixelwidth", width * 72L / 96L);
        guides.addItem("pixelheight", height * 72L / 96L);
        guides.addItem("emuwidth", width / 12700L);
        guides.addItem("emuheight", height / 12700L);
        guides.addItem("emuwidth2", width / 2 / 12700L);
        guides.addItem("emuheight2", height / 2 / 12700L);

        // Take the guides from path
        VmlPath path = (VmlPath) element.getChild("path");
        if (path != null) {
            // Added only when limo holds exactly two items; otherwise those names are absent and
            // an operand using them is parsed as a number.
            long[] limo = parseLongs(path.getLimo(), 0);
            if (limo.length == 2) {
                guides.addItem("xlimo", limo[0]);
                guides.addItem("ylimo", limo[1]);
            }
        }

        // Take the guides from stroke
        VmlShape2 stroke = (VmlShape2) element.getChild("stroke");
        if (stroke != null) {
            // Both flags come from the same visible value of the stroke child; without a stroke
            // child both are 0.
            guides.addItem("linedrawn", (long) (VmlElement.parseBoolean(stroke.getVisible(), true) ? 1 : 0));
            guides.addItem("hasstroke", (long) (VmlElement.parseBoolean(stroke.getVisible(), true) ? 1 : 0));
        } else {
            guides.addItem("linedrawn", 0L);
            guides.addItem("hasstroke", 0L);
        }

        // Take the guides from fill
        VmlFill fill = (VmlFill) element.getChild("fill");
        if (fill != null) {
            // Without a fill child hasfill is 0.
            guides.addItem("hasfill", (long) (VmlElement.parseBoolean(fill.getFilled(), true) ? 1 : 0));
        } else {
            guides.addItem("hasfill", 0L);
        }

        return guides;
    }

    /**
     * - building shape guide
     */
    private static ShapeGuide buildFormula(int index, String[] parts, Dictionary<String, Long> guides) {
        // Maps an equation to a guide named g_ plus its position, with an operation code and three
        // operand values; the equation needs as many operand words as its operator reads. Most
        // operators take operands in order and pad the rest with 0; val puts its value second
        // after 0 with 50000 third, and mid passes 2 as third operand. Any other first word, path
        // letters included, throws ScaleException. Example: sum width 0 #0 at index 2 with no
        // coordsize gives g_2 with code 1 and operands 10000, 0 and 27273042316901.
        switch (formulaKeywords.indexOf(parts[0])) {
            case 6: // "val"
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 11,
                        0,
                        resolveValue(parts[1], guides),
                        50000L);

            case 7: // "sum"
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 1,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 8: // "prod"
            case 9: // "product"
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 0,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 10: //"mid":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 2,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        2L);

            case 11: //"abs":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 4,
                        resolveValue(parts[1], guides),
                        0,
                        0);

            case 12: //"min":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 9,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);

            case 13: //"max":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 8,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);

            case 14: //"if":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 3,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 15: //"mod":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 10,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 16: //"atan":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 5,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);

            case 17: //"sin":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 13,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);
            case 18: //"cos":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 7,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);

            case 19: //"cosatan2":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 6,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 20: //"sinatan2":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 12,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        resolveValue(parts[3], guides));

            case 21: // "sqrt":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 14,
                        resolveValue(parts[1], guides),
                        0,
                        0);

            case 22: // "tan":
                return new ShapeGuide(
                        StringHelper.concat("g_", IntegerFormatter.toString(index)),
                        (byte) 15,
                        resolveValue(parts[1], guides),
                        resolveValue(parts[2], guides),
                        0);

            default:
                throw new ScaleException("Can't read Vml geometry formula");
        }
    }

    /**
     * - resolving constants to geometric shape parameters
     */
    private static long resolveValue(String value, Dictionary<String, Long> guides) {
        // Operands resolve in order: a guide name from the table, then '#n', then '@n', then a
        // plain number. Example: #1 gives 27273042316902 and @2 gives -27273042329614. The trimmed
        // text must not be empty, because its first character is read.
        value = StringHelper.trim(value);
        if (guides.containsKey(value)) return guides.get_Item(value);
        // '#' prefixed values are encoded as adjust value references
        if (value.charAt(0) == '#') {
            return 27273042316901L
                    + XmlNumberParser.parseLong(
                    StringHelper.substringFrom(value, 1)
            );
        }

        // '@' prefixed values are encoded as formula references
        if (value.charAt(0) == '@') {
            return -27273042329612L
                    - XmlNumberParser.parseLong(
                    StringHelper.substringFrom(value, 1)
            );
        }

        return XmlNumberParser.parseLong(value);
    }

    /**
     * - building geometric paths
     */
    private static SvgPathData[] buildPaths(VmlElement element) {
        // Splits the path text into PathCommand objects at each lower-case letter, then replays
        // them into segment codes and points, emitting one SvgPathData per figure closed by e.
        // Example: m0,0l10,10xe gives commands m 0,0, l 10,10, x and e, which produce one figure
        // with codes 1, 2, 0 and points 0,0,10,10.
        ItemList<PathCommand> commands = new ItemList<PathCommand>();

        int start = 0;
        String name = null;

        String path = element.getPath();

        if (path == null) path = "";

        // Each lower-case letter closes the previous command, taking the text since its letter as
        // arguments. A command letter starts a one-letter keyword; any other lower-case letter
        // takes the next character too, so nf becomes one keyword and its second letter is
        // skipped.
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (PathCommand.isLowerCaseLetter(c)) {
                if (name != null) {
                    int len = i - start;
                    String values = (len == 0)
                            ? "" : StringHelper.substring(path, start, len);

                    commands.addItem(new PathCommand(name, values));
                    name = null;
                    start = i;
                }

                if (PathCommand.isCommandLetter(c)) {
                    name = CharHelper.toString(c);
                    start = i + 1;
                } else {
                    name = StringHelper.substring(path, i, 2);
                    i = i + 1;
                    start = i + 1;
                }
            }
        }

        // The final command gets no arguments, which suits a path ending with e; text after the
        // last letter is not kept.
        if (name != null) commands.addItem(new PathCommand(name, ""));

        ItemList<SvgPathData> paths = new ItemList<SvgPathData>();
        long x, y, cx, cy;
        x = y = cx = cy = 0;

        long[] xRef = new long[]{x}, yRef = new long[]{y},
                cxRef = new long[]{cx}, cyRef = new long[]{cy};

        // Only cx and cy from readRect are passed on, as each figure's extent.
        VmlPathParser.readRect(element, xRef, yRef, cxRef, cyRef);

        x = xRef[0];
        y = yRef[0];
        cx = cxRef[0];
        cy = cyRef[0];

        // Fill and stroke start on for each figure; nf or ns turns one off until the e that closes
        // that figure.
        boolean isFill = true;
        boolean isStroke = true;

        ItemList<Byte> pathAux = new ItemList<Byte>();
        ItemList<Long> pointsAux = new ItemList<Long>();

        Iterator iterator = commands.getIterator();
        try {
            while (iterator.hasNext()) {
                PathCommand command = (PathCommand) iterator.next();
                switch (formulaKeywords.indexOf(command.getCommand())) {
                    case 5: //"e":
                        // The figure gets the collected codes and points, the coordsize as its
                        // extent, fill as byte 1 or 0, and the stroke flag.
                        paths.addItem(new SvgPathData(
                                ArrayHelper.toByteArray(pathAux),
                                ArrayHelper.toLongArray(pointsAux),
                                cx,
                                cy,
                                isFill ? (byte) 1 : 0,
                                isStroke,
                                true));

                        // Buffers and flags are reset so the next figure starts empty with fill
                        // and stroke on.
                        pathAux.clear();
                        pointsAux.clear();
                        isStroke = true;
                        isFill = true;
                        break;
                    case 23://"nf":
                        isFill = false;
                        break;
                    case 24://"ns":
                        isStroke = false;
                        break;
                    default:
                        // Other keywords reach appendTo as well, but only m, l, c and x add to the
                        // buffers, and anything after the last e is never emitted.
                        command.appendTo(pathAux, pointsAux);
                        break;
                }
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if a command throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return paths.toArray(new SvgPathData[0]);
    }

    /**
     * - reading origin and boundaries of the Vml element
     */
    private static void readRect(VmlElement element, long[] x, long[] y, long[] cx, long[] cy) {
        // Reads coordsize into cx and cy and origin into x and y through single-element arrays.
        // Each pair keeps its default, 10000 for the size and 0 for the origin, unless exactly two
        // items were given, so one or three items also fall back.
        long[] dimensions = parseLongs(element.getCoordSize(), 10000);
        cx[0] = dimensions.length == 2 ? dimensions[0] : 10000;
        cy[0] = dimensions.length == 2 ? dimensions[1] : 10000;

        long[] origin = parseLongs(element.getOrigin(), 0);
        x[0] = origin.length == 2 ? origin[0] : 0;
        y[0] = origin.length == 2 ? origin[1] : 0;
    }

    /**
     * Splits comma-separated text into longs after removing blanks. The result has one entry per
     * item, each empty or unparsable item becomes defaultValue, and null or empty text gives an
     * empty array. Example: 10, x,,7 with default 0 gives 10, 0, 0, 7.
     */
    static long[] parseLongs(String str, long defaultValue) {
        if (!StringHelper.isNullOrEmpty(str)) {
            String[] strItems = StringHelper.split(StringHelper.replace(str, " ", ""), ',');
            long[] result = new long[strItems.length];
            for (int i = 0; i < result.length; i++) {
                long num = 0;
                long[] extracted = new long[]{num};
                boolean success = !StringHelper.isNullOrEmpty(strItems[i]) && LongParser.tryParse(strItems[i], extracted);
                num = extracted[0];
                result[i] = success ? num : defaultValue;
            }

            return result;
        } else {
            return new long[0];
        }
    }

}
