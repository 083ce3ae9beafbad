/*
 * Stores one drawing path as a byte array of command codes and a flat array of long operands, and
 * turns it into path text or drawable geometry. Each constructor fills both arrays from its own
 * input: polygon points, an SVG-style path string, a tree of named path segments, raw arrays or
 * lists, or a letter-coded path string whose arcs and ellipses become cubic segments.
 * toPathString, toPath, toFloatPath and transform each walk the commands in order with one cursor
 * into coordinates, taking two operands for a move or line, four for an arc or quadratic curve,
 * six for a cubic curve and none for a close. Code that builds or edits the arrays must keep that
 * count in step with the commands. widthEmu and heightEmu are the source size that toPath and
 * toFloatPath scale against, and transform resets both to zero.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.common.Fixed;
import com.belvovio.metadata.internal.tablestyles.internal.css.ListConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.NameTable;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.ArcSegment;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.CoordinatePair;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.CubicSegment;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.LineToSegment;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.MoveToSegment;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.PathSource;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.QuadSegment;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleParser;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;

/**
 * Instances are mutable. transform rewrites coordinates in place, appendCommands replaces both
 * arrays, and the setters change size and flags, so a path shared between callers changes for all
 * of them.
 */
class FormatRun {
    /**
     * Operands for all commands, stored flat in command order. An arc holds width radius, height
     * radius, start angle and sweep angle, in that order. Every reader assumes this layout.
     */
    private long[] coordinates;
    /**
     * Source width that toPath and toFloatPath divide the target width by. A value of zero or less
     * makes them fall back to dividing coordinates by 12700 alone.
     */
    private long widthEmu;
    private long heightEmu;
    /**
     * One byte per command, using the codes 0 to 5 described below. A fresh array is zero-filled,
     * so any slot left unwritten reads as close.
     */
    private byte[] commands;
    /**
     * A value of 0 makes toPathString emit "F", and it is set to 0 by the 'F' command of the
     * letter-coded constructor. Other constructors keep 1 unless a value is passed in.
     */
    private byte fillMode = 1;
    /**
     * When false, toPathString emits "S" and toPath passes the flag on to DrawingPathImpl. The
     * letter 'S' in the letter-coded constructor clears it.
     */
    private boolean stroke = true;
    /**
     * Only constructors that take a closed argument change this value. There is no setter.
     */
    private boolean closed = true;
    // command codes: 0 = close, 1 = moveTo, 2 = lnTo, 3 = arcTo, 4 = quadBezTo, 5 = cubicBezTo
    public static final NameTable COMMAND_NAMES = new NameTable(new String[] { "close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo" });
    /**
     * Both tables list the same six names in the same order, so an index from either one is the
     * command code. The segment-tree constructor sizes its arrays with COMMAND_LOOKUP and fills
     * them with COMMAND_NAMES.
     */
    private static final AttributeNameTable COMMAND_LOOKUP = new AttributeNameTable("close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo");

    /**
     * The first point becomes a moveTo and every later point a lnTo, with two coordinates per
     * point and no close command added. For example, three points give commands {1,2,2} and six
     * coordinates. An empty list gives empty arrays. Fill, stroke and closed keep their defaults.
     */
    public FormatRun(ItemList<int[]> polyPoints, long widthEmu, long heightEmu) {
        commands = new byte[polyPoints.size()];
        coordinates = new long[polyPoints.size() * 2]; // No arcs
        int correspondingTag = 0;
        int coordinateIndex = 0;
        // This starting array is replaced on each pass through the loop. Only the first two
        // entries of each point are read, so every point must hold at least two.
        int[] coordinate = new int[2];

        for (int i = 0; i < polyPoints.size(); i++) {
            if (i == 0) {
                commands[correspondingTag++] = 1; // moveTo
            } else {
                commands[correspondingTag++] = 2; // lnTo
            }

            coordinate = polyPoints.get_Item(i);
            coordinates[coordinateIndex++] = coordinate[0];
            coordinates[coordinateIndex++] = coordinate[1];
        }

        this.widthEmu = widthEmu;
        this.heightEmu = heightEmu;
    }

    /**
     * Emits the flags first, then one letter per command followed by its operands. Each operand
     * becomes text through FormulaNode.toFormulaText, so it may come out as a number or as a
     * formula reference. For example, stroke false with commands {1,2,0} gives "S M x0 y0 L x1 y1
     * Z". Command codes outside 0 to 5 write nothing and do not move the cursor.
     */
    public final String toPathString(ShapeGuide[] guides, AdjustValue[] adjustVals, String[] variables) {
        int index = 0;
        String pathString = "";
        // Every token is written with a leading space, and the final trim removes the one in front
        // of the first token.
        if (fillMode == 0) {
            pathString = " F"; // F = no fill
        }

        if (!stroke) {
            pathString += " S"; // S = no stroke
        }

        // index is the shared cursor into coordinates. Each case advances it by exactly the
        // operand count of its command.
        for (byte command : this.commands) {
            switch (command) {
                case 1:
                    pathString += " M " // M = move to
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(this.coordinates[index++], guides, adjustVals, variables));
                    break;
                case 2:
                    pathString += " L " // L = lineto
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables));
                    break;
                case 4:
                    pathString += " Q " // Q = quadratic Bezier curve
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables));
                    break;
                case 5:
                    pathString += " C " // C = curveto
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables)) + " "
                            + (FormulaNode.toFormulaText(coordinates[index++], guides, adjustVals, variables));
                    break;
                case 3:
                    // The four arc operands are still skipped so that the commands after the arc
                    // read their own operands.
                    index += 4;
                    break; // the arc is not written to the path string
                case 0:
                    pathString += " Z"; // Z = Close
                    break;
            }
        }

        return StringHelper.trim(pathString);
    }

    /**
     * Reads an SVG-style path in two passes. The first pass counts commands and coordinates so
     * that both arrays can be allocated at their exact size. The second pass fills them, turning
     * H, V, S and T into lnTo, cubic or quadratic commands, and adding the current point to the
     * values of lowercase relative commands. Width and height are stored unchanged.
     */
    public FormatRun(String path, long widthEmu, long heightEmu) {
        // Each match is one command letter followed by its run of spaces, digits, commas, '.', '?',
        // 'f' and '-' characters. Characters outside that set end the match.
        MatchCollection matchCollection = Regex.matches(path, "[mMZzLlHhVvCcSsQqTtAa][ 0-9?f,.-]*");

        // Create an array of char containing all the commands (action)
        char[] splitChars = new char[] { ' ', ',' };
        // This local array shadows the field of the same name. The field is reached only through
        // this and is allocated after the counting pass.
        char[] commands = new char[matchCollection.getCount()];
        String[][] pointsSplit = new String[matchCollection.getCount()][];

        int capacityCommands = 0;
        int capacityPoints = 0;
        for (int i = 0; i < matchCollection.getCount(); i++) {
            commands[i] = matchCollection.getMatch(i).getValue().charAt(0);
            // Drops the command letter, inserts a space before each '-' and splits on spaces and
            // commas. For example, "L10-5,3" yields the tokens "10", "-5" and "3", so numbers
            // written together with a minus sign still separate.
            pointsSplit[i] = StringHelper.split(StringHelper.trim(StringHelper.replace(
                    StringHelper.remove(matchCollection.getMatch(i).getValue(), 0, 1), "-",
                    " -")), splitChars, (short) 1);
            // The counts here must match exactly what the second pass writes. For M and L, each
            // pair of tokens is one command with two coordinates, so "M 0 0 10 10" counts 4
            // coordinates and 2 commands. H and V turn each single token into one command with two
            // coordinates.
            switch (commands[i]) {
                case 'm':
                case 'M':
                case 'l':
                case 'L':
                    capacityPoints += pointsSplit[i].length;
                    capacityCommands += pointsSplit[i].length / 2;
                    break;
                // Z takes a command slot but no coordinates. The second pass only steps over the
                // slot, and the zero-filled array leaves code 0 there.
                case 'z':
                case 'Z':
                    capacityCommands++;
                    break;
                case 'h':
                case 'H':
                    capacityPoints += pointsSplit[i].length * 2;
                    capacityCommands += pointsSplit[i].length;
                    break;
                case 'v':
                case 'V':
                    capacityPoints += pointsSplit[i].length * 2;
                    capacityCommands += pointsSplit[i].length;
                    break;
                // Each six tokens give one cubic command, and all the tokens are stored as
                // coordinates.
                case 'C':
                case 'c':
                    capacityPoints += pointsSplit[i].length;
                    capacityCommands += pointsSplit[i].length / 6;
                    break;
                case 'S':
                case 's':
                    // Each group of four tokens becomes one cubic command, with two extra
                    // coordinates for the current point that the second pass inserts. For example,
                    // 8 tokens count 8 + 4 = 12 coordinates and 2 commands.
                    capacityPoints += pointsSplit[i].length + (pointsSplit[i].length / 4 * 2);
                    capacityCommands += pointsSplit[i].length / 4;
                    break;
                case 'Q':
                case 'q':
                    // Each group of four tokens gives one quadratic command, and all the tokens
                    // are stored.
                    capacityPoints += pointsSplit[i].length;
                    capacityCommands += pointsSplit[i].length / 4;
                    break;
                case 'T':
                case 't':
                    // Each pair of tokens becomes a quadratic command, with two extra coordinates
                    // for the current point used as the control point. For example, 4 tokens count
                    // 8 coordinates and 2 commands.
                    capacityPoints += pointsSplit[i].length + (pointsSplit[i].length / 2 * 2);
                    capacityCommands += pointsSplit[i].length / 2;
                    break;
                case 'A':
                case 'a':
                    capacityPoints += pointsSplit[i].length / 3;
                    capacityCommands += pointsSplit[i].length / 6;
                    break;
            }
        }

        this.coordinates = new long[capacityPoints];
        this.commands = new byte[capacityCommands];
        int index = 0;
        int correspondingTag = 0;
        // The current point that lowercase commands are relative to. It starts at the origin.
        long lastPointX = 0;
        long lastPointY = 0;

        for (int i = 0; i < matchCollection.getCount(); i++) {
            // Splits the token again in exactly the same way as the first pass, so the counts made
            // there stay valid.
            commands[i] = matchCollection.getMatch(i).getValue().charAt(0);
            pointsSplit[i] = StringHelper.split(StringHelper.trim(StringHelper.replace(
                    StringHelper.remove(matchCollection.getMatch(i).getValue(), 0, 1), "-",
                    " -")), splitChars, (short) 1);
            // A decimal value is rounded to the nearest whole number.
            for (int k = 0; k < pointsSplit[i].length; k++) {
                // Only tokens that contain a '.' go through Math.round. For example, "12.6"
                // becomes "13" and "-2.5" becomes "-2", while integer tokens go straight to
                // parseInt64.
                if (pointsSplit[i][k].indexOf('.') >= 0) {
                    pointsSplit[i][k] = String.valueOf(Math.round(Double.parseDouble(pointsSplit[i][k])));
                }
            }
            switch (commands[i]) {
                case 'm':
                case 'M':
                    // Every pair, not only the first, becomes a moveTo. For example, "m 5 5 10 0"
                    // starting at (100,100) gives moveTo (105,105), then moveTo (115,105), because
                    // the current point moves after each value.
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 2 == 0) {
                            this.commands[correspondingTag++] = 1; // moveTo
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'M' ? 0 : lastPointX);
                            lastPointX = this.coordinates[index - 1];
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'M' ? 0 : lastPointY);
                            lastPointY = this.coordinates[index - 1];
                        }
                    }

                    break;
                case 'l':
                case 'L':
                    // Same pairing as M, but each pair becomes a lnTo. Each value of a relative l
                    // is added to the current point left by the previous value on its own axis.
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 2 == 0) {
                            this.commands[correspondingTag++] = 2; // lnTo
                            coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'L' ? 0 : lastPointX);
                            lastPointX = this.coordinates[index - 1];
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'L' ? 0 : lastPointY);
                            lastPointY = this.coordinates[index - 1];
                        }
                    }

                    break;
                case 'z':
                case 'Z':
                    correspondingTag++;
                    break;
                case 'h':
                case 'H':
                    // Each value gives a lnTo that keeps the current y. For example, "h 10"
                    // starting at (5,7) gives lnTo (15,7).
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        this.commands[correspondingTag++] = 2; // lnTo
                        coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                + (commands[i] == 'H' ? 0 : lastPointX);
                        lastPointX = this.coordinates[index - 1];
                        coordinates[index++] = lastPointY;
                    }

                    break;
                case 'v':
                case 'V':
                    // Each value gives a lnTo that keeps the current x, and only y moves.
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        this.commands[correspondingTag++] = 2; // lnTo
                        this.coordinates[index++] = lastPointX;
                        this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                + (commands[i] == 'V' ? 0 : lastPointY);
                        lastPointY = this.coordinates[index - 1];
                    }

                    break;
                case 'C':
                case 'c':
                    // For a relative c, the three points of one segment are all offsets from the
                    // segment's start. So the current point moves only when a new group of six
                    // begins, taking the endpoint just written. For example, "c 1 1 2 2 3 3 1 0 2
                    // 0 3 0" starting at (10,10) gives (11,11) (12,12) (13,13), then (14,13)
                    // (15,13) (16,13).
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 6 == 0) {
                            this.commands[correspondingTag++] = 5; // cubicBezTo

                            if (j != 0) {
                                lastPointX = this.coordinates[index - 2];
                                lastPointY = this.coordinates[index - 1];
                            }
                        }

                        if (j % 2 == 0) {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'C' ? 0 : lastPointX);
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'C' ? 0 : lastPointY);
                        }
                    }

                    // After the loop, the current point becomes the endpoint of the last segment,
                    // which is the last two coordinates written.
                    lastPointX = this.coordinates[index - 2];
                    lastPointY = this.coordinates[index - 1];
                    break;
                case 'S':
                case 's':
                    // The first control point of each cubic is the current point, written before
                    // the two token pairs. For example, "S 20 0 30 10" starting at (0,0) gives a
                    // cubic with points (0,0), (20,0) and (30,10).
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 4 == 0) {
                            this.commands[correspondingTag++] = 5; // cubicBezTo
                            this.coordinates[index++] = lastPointX;
                            this.coordinates[index++] = lastPointY;

                            if (j != 0) {
                                lastPointX = this.coordinates[index - 2];
                                lastPointY = this.coordinates[index - 1];
                            }
                        }

                        if (j % 2 == 0) {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'S' ? 0 : lastPointX);
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'S' ? 0 : lastPointY);
                        }
                    }

                    lastPointX = this.coordinates[index - 2];
                    lastPointY = this.coordinates[index - 1];
                    break;
                case 'Q':
                case 'q':
                    // Works like C, with four tokens per quadratic. A relative q offsets both
                    // points from the start of its segment, and the current point moves only at
                    // each new group.
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 4 == 0) {
                            this.commands[correspondingTag++] = 4; // quadBezTo

                            if (j != 0) {
                                lastPointX = this.coordinates[index - 2];
                                lastPointY = this.coordinates[index - 1];
                            }
                        }

                        if (j % 2 == 0) {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'Q' ? 0 : lastPointX);
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'Q' ? 0 : lastPointY);
                        }
                    }

                    lastPointX = this.coordinates[index - 2];
                    lastPointY = this.coordinates[index - 1];
                    break;
                case 'T':
                case 't':
                    // The control point of each quadratic is the current point, and the token pair
                    // is the endpoint. For example, "T 10 20" starting at (0,0) gives quadBezTo
                    // (0,0) (10,20). Before each later pair, the current point becomes the
                    // endpoint just written.
                    for (int j = 0; j < pointsSplit[i].length; j++) {
                        if (j % 2 == 0) {
                            this.commands[correspondingTag++] = 4; // quadBezTo

                            if (j != 0) {
                                lastPointX = this.coordinates[index - 2];
                                lastPointY = this.coordinates[index - 1];
                            }

                            this.coordinates[index++] = lastPointX;
                            this.coordinates[index++] = lastPointY;

                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'T' ? 0 : lastPointX);
                        } else {
                            this.coordinates[index++] = ValueConverter.parseInt64(pointsSplit[i][j])
                                    + (commands[i] == 'T' ? 0 : lastPointY);
                        }
                    }

                    lastPointX = this.coordinates[index - 2];
                    lastPointY = this.coordinates[index - 1];
                    break;
            }
        }

        // Fill mode, stroke and closed keep their defaults here.
        this.widthEmu = widthEmu;
        this.heightEmu = heightEmu;
    }

    /**
     * Stores both arrays as given, without copying. Later changes by the caller, or by transform
     * on this path, show through on both sides.
     */
    public FormatRun(byte[] commands, long[] coordinates, long widthEmu, long heightEmu, byte fillMode, boolean stroke,
                     boolean closed) {
        this.widthEmu = widthEmu;
        this.heightEmu = heightEmu;
        this.commands = commands;
        this.coordinates = coordinates;
        this.fillMode = fillMode;
        this.stroke = stroke;
        this.closed = closed;
    }

    /**
     * Copies length boxed values starting at startIndex. For example, startIndex 4 and length 6
     * copy list elements 4 to 9. Each value is unboxed, so a null element throws
     * NullPointerException. The commands array is stored without copying.
     */
    public FormatRun(byte[] commands, ItemList<Long> coordinates, int startIndex, int length, long widthEmu,
                     long heightEmu, byte fillMode, boolean stroke, boolean closed) {
        this.widthEmu = widthEmu;
        this.heightEmu = heightEmu;
        this.commands = commands;
        this.coordinates = new long[length];
        Long[] longs = new Long[length];
        coordinates.copyTo(startIndex, longs, 0, length);
        for (int i = 0; i < length; i++) {
            this.coordinates[i] = longs[i];
        }

        this.fillMode = fillMode;
        this.stroke = stroke;
        this.closed = closed;
    }

    /**
     * Width and height are zero, so toPath and toFloatPath use the fallback scale of 1/12700. Fill
     * mode, stroke and closed keep their defaults.
     */
    public FormatRun(ItemList<Byte> commands, ItemList<Long> coordinates) {
        this.widthEmu = 0;
        this.heightEmu = 0;
        this.commands = ListConverter.toByteArray(commands);
        this.coordinates = ListConverter.toLongArray(coordinates);
    }

    /**
     * An empty path. Every output method returns an empty result for it, and transform only resets
     * width and height.
     */
    public FormatRun() {
        this.widthEmu = 0;
        this.heightEmu = 0;
        this.commands = new byte[0];
        this.coordinates = new long[0];
    }

    /**
     * Reads a tree of named segments in two passes. Every child adds one command slot, but only
     * the five drawing names add operands. The second pass then resolves each operand in the order
     * the readers expect. Size, fill mode, stroke and closed come from vmlPath.
     */
    public FormatRun(PathSource vmlPath,
                     Dictionary2<String, Integer> scope,
                     ItemList<ShapeGuide> variables) {

        int tagsCount = 0;
        int coordinatesCount = 0;
        for (VmlChild pathChild : vmlPath.getSegments()) {
            switch (COMMAND_LOOKUP.indexOf(pathChild.getName())) {
                case 1: // moveTo
                    coordinatesCount += 2;
                    break;
                case 2: // lnTo
                    coordinatesCount += 2;
                    break;
                case 3: // arcTo
                    coordinatesCount += 4;
                    break;
                case 4: // quadBezTo
                    coordinatesCount += 4;
                    break;
                case 5: // cubicBezTo
                    coordinatesCount += 6;
                    break;
            }

            tagsCount++;
        }

        coordinates = new long[coordinatesCount];
        commands = new byte[tagsCount];
        int correspondingTag = 0;
        int coordinateIndex = 0;
        for (VmlChild pathChild : vmlPath.getSegments()) {
            // The command code is the index of the segment's name. The case that matches then
            // casts the segment to its concrete type, so a segment of another type throws
            // ClassCastException.
            byte command = (byte) COMMAND_NAMES.indexOf(pathChild.getName());
            commands[correspondingTag++] = command;
            switch (command) {
                case 1:
                    MoveToSegment moveTo = (MoveToSegment) pathChild.getSegment();
                    CoordinatePair moveToPoint = moveTo.getPoint();
                    coordinates[coordinateIndex++] = resolveOperand(moveToPoint.getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(moveToPoint.getY(), scope, variables);
                    break;
                case 2:
                    LineToSegment lineTo = (LineToSegment) pathChild.getSegment();
                    CoordinatePair lineToPoint = lineTo.getPoint();
                    coordinates[coordinateIndex++] = resolveOperand(lineToPoint.getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(lineToPoint.getY(), scope, variables);
                    break;
                // The radii are stored before the angles, the same order in which toPath,
                // toFloatPath and transform read them.
                case 3:
                    ArcSegment arc = (ArcSegment) pathChild.getSegment();
                    coordinates[coordinateIndex++] = resolveOperand(arc.getWidthRadius(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(arc.getHeightRadius(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(arc.getStartAngle(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(arc.getSweepAngle(), scope, variables);
                    break;
                case 4:
                    QuadSegment quadBep = (QuadSegment) pathChild.getSegment();
                    coordinates[coordinateIndex++] = resolveOperand(quadBep.getPoint1().getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(quadBep.getPoint1().getY(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(quadBep.getPoint2().getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(quadBep.getPoint2().getY(), scope, variables);
                    break;
                case 5:
                    CubicSegment cubicBep = (CubicSegment) pathChild.getSegment();
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint1().getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint1().getY(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint2().getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint2().getY(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint3().getX(), scope, variables);
                    coordinates[coordinateIndex++] = resolveOperand(cubicBep.getPoint3().getY(), scope, variables);
                    break;
            }
        }

        // The path size is multiplied by 12700 before conversion, which is the same factor toPath
        // and toFloatPath divide by.
        this.widthEmu = Fixed.toInt64(vmlPath.getWidth() * 12700.0, 14);
        this.heightEmu = Fixed.toInt64(vmlPath.getHeight() * 12700.0, 14);
        this.fillMode = vmlPath.getFillMode();
        this.stroke = vmlPath.isStroke();
        this.closed = vmlPath.isClosed();
    }

    /**
     * The single place where the segment-tree constructor turns an operand into its stored long.
     * FormulaNode.parseOperand receives the scope and the guide list with it.
     */
    private static long resolveOperand(String rawValue, Dictionary2<String, Integer> scope,
                                       ItemList<ShapeGuide> variables) {
        return FormulaNode.parseOperand(rawValue, scope, variables);
    }

    /**
     * Returns the internal array itself, so changes a caller makes to it change this path.
     */
    public final long[] getCoordinates() {
        return coordinates;
    }

    public final long getWidthEmu() {
        return widthEmu;
    }

    /**
     * Changes the scale used by later calls to toPath and toFloatPath. Zero or a negative value
     * selects the fallback scale.
     */
    public final void setWidthEmu(long value) {
        widthEmu = value;
    }

    public final long getHeightEmu() {
        return heightEmu;
    }

    public final void setHeightEmu(long value) {
        heightEmu = value;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final byte getFillMode() {
        return fillMode;
    }

    public final void setFillMode(byte value) {
        fillMode = value;
    }

    public final boolean isStroke() {
        return stroke;
    }

    public final void setStroke(boolean value) {
        stroke = value;
    }

    public final byte[] getCommands() {
        return commands;
    }

    /**
     * Scale factors are the target size divided by the source size and then by 12700, and offsets
     * are divided by 12700. For example, with widthEmu 21600 and targetWidth 914400, sx is 914400
     * / 21600 / 12700, about 0.003333, so an x that evaluates to 21600 maps to 72 plus ox. An
     * xOffset of 127000 gives ox = 10.
     */
    public final DrawingPathImpl toPath(FormulaNode formulaEvaluator, double[] adjustVals, byte[] adjustValuesType,
                                        float xOffset, float yOffset, float targetWidth, float targetHeight) {
        DrawingPathImpl path = new DrawingPathImpl(getFillMode(), isStroke());
        final double C = 12700.0;
        double ox = xOffset / C;
        double oy = yOffset / C;
        double x = 0, y = 0, xc0, xc1, xc2, yc0, yc1, yc2;
        int j = 0;
        // A width of zero or less keeps sx at 1/12700, so the target width is then ignored. The
        // guard to 1 only keeps the division defined.
        long sourceWidthEmu = (widthEmu > 0) ? widthEmu : 1;
        long sourceHeightEmu = (heightEmu > 0) ? heightEmu : 1;
        double sx = 1.0 / C;
        double sy = 1.0 / C;
        if (widthEmu > 0) {
            sx = (targetWidth / sourceWidthEmu) / 12700.0F;
        }

        if (heightEmu > 0) {
            sy = (targetHeight / sourceHeightEmu) / 12700.0F;
        }

        // j advances by the operand count of each command. Codes outside 0 to 5 consume nothing.
        for (byte command : commands) {
            switch (command) {
                case 1:
                    // Each operand is evaluated through formulaEvaluator with the adjust values
                    // before it is scaled and offset.
                    x = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    y = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    path.moveTo((float) x, (float) y);
                    break;
                case 2:
                    xc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    path.lineTo((float) (xc0), (float) (yc0));
                    y = yc0;
                    x = xc0;
                    break;
                case 3:
                    // radii are scaled but not offset; the angles are passed through
                    xc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx;
                    yc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy;
                    path.arcTo((float) xc0, (float) yc0,
                            formulaEvaluator.evaluateInMinutes(adjustVals, adjustValuesType, coordinates[j++]),
                            formulaEvaluator.evaluateInMinutes(adjustVals, adjustValuesType, coordinates[j++]));
                    break;
                case 5:
                    xc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    xc1 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc1 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    xc2 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc2 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    path.cubicBezierTo((float) (xc0), (float) (yc0), (float) (xc1), (float) (yc1), (float) (xc2),
                            (float) (yc2));
                    y = yc2;
                    x = xc2;
                    break;
                case 4:
                    xc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc0 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    xc1 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx + ox;
                    yc1 = formulaEvaluator.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy + oy;
                    path.quadBezierTo((float) (xc0), (float) (yc0), (float) (xc1), (float) (yc1));
                    y = yc1;
                    x = xc1;
                    break;
                case 0:
                    path.close();
                    break;
            }
        }

        return path;
    }

    /**
     * Builds a GraphicsPath directly, keeping the current point in (x2, y2) itself. A move only
     * sets that point, and each later command adds geometry that starts from it. Scaling and
     * offsets work as in toPath.
     */
    public final GraphicsPath toFloatPath(FormulaNode fe, double[] adjustVals, byte[] adjustValuesType, float xOffset,
                                          float yOffset, float widthScaled, float heightScaled) {
        GraphicsPath path = new GraphicsPath();
        final double C = 12700.0;
        double ox = xOffset / C;
        double oy = yOffset / C;
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3, y3, x4, y4;
        int j = 0;
        long sourceWidthEmu = (widthEmu > 0) ? widthEmu : 1;
        long sourceHeightEmu = (heightEmu > 0) ? heightEmu : 1;
        double sx = 1.0 / C;
        double sy = 1.0 / C;
        if (widthEmu > 0) {
            sx = (widthScaled / sourceWidthEmu) / 12700.0F;
        }

        if (heightEmu > 0) {
            sy = (heightScaled / sourceHeightEmu) / 12700.0F;
        }

        for (byte command : commands) {
            switch (command) {
                case 1:
                    path.markDirty();
                    // The new current point. Nothing is added to the path until a later command
                    // draws from it.
                    x2 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y2 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    break;
                case 2:
                    x3 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y3 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    // Adds a line from the current point, which then moves to the line's end.
                    path.addLine((float) (x2), (float) (y2), (float) (x3), (float) (y3));
                    x2 = x3;
                    y2 = y3;
                    break;
                case 3:
                    // Radii are scaled but not offset. The two angles go through evaluateInMinutes
                    // and are not scaled.
                    float widthRadius = (float) (fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    float heightRadius = (float) (fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    float startAngle = fe.evaluateInMinutes(adjustVals, adjustValuesType, coordinates[j++]);
                    float sweepAngle = fe.evaluateInMinutes(adjustVals, adjustValuesType, coordinates[j++]);
                    // All four operands are already read at this point, so skipping the arc keeps
                    // the cursor aligned and leaves the current point unchanged.
                    if (MathHelper.abs(widthRadius) + MathHelper.abs(heightRadius) < 0.005) {
                        break; // degenerate arc
                    }

                    // A zero radius is replaced by 1e-05 so that the divisions in paramC stay
                    // finite. For example, radii (2, 0) are treated as (2, 1e-05).
                    if (heightRadius == 0) {
                        heightRadius = 1e-05f;
                    }
                    if (widthRadius == 0) {
                        widthRadius = 1e-05f;
                    }
                    double startRadians = startAngle / 180.0F * Math.PI;
                    // The branch is taken when sx/sy lies outside 0.9999 to 1.0001. Each angle is
                    // moved to the point the scaling would carry it to. For example, 45 degrees
                    // with sx twice sy becomes atan2(sin 45, 2·cos 45), about 26.57 degrees.
                    if (sx / sy < 0.9999 || sx / sy > 1.0001) {
                        // non-uniform scaling: map start and end angles onto the scaled ellipse
                        double endRadians = (startAngle + sweepAngle) / 180.0F * Math.PI;
                        double startX = MathHelper.cos(startRadians) * sx;
                        startRadians = MathHelper.atan2(MathHelper.sin(startRadians) * sy, startX);
                        startAngle = (float) (startRadians * 180.0 / Math.PI);
                        double endX = MathHelper.cos(endRadians) * sx;
                        float sweepAngleSome = (float) (MathHelper.atan2(MathHelper.sin(endRadians) * sy, endX) * 180.0
                                / Math.PI) - startAngle;
                        // keep the direction of the original sweep
                        if (sweepAngle < 0.0F && sweepAngleSome > 0.0F) {
                            // For example, an original sweep of -90 whose recomputed value comes
                            // out as 270 becomes 270 - 360 = -90.
                            sweepAngle = sweepAngleSome - 360.0F;
                        } else if (sweepAngle > 0.0F && sweepAngleSome <= 0.0F) {
                            sweepAngle = sweepAngleSome + 360.0F;
                        } else {
                            sweepAngle = sweepAngleSome;
                        }
                    }

                    // The current point lies on the ellipse at the start angle. paramC is the
                    // ellipse's distance from its center at that angle, 1/sqrt(cos²/a² + sin²/b²),
                    // and the box is the center minus the radii. For example, radii 2 and 1, start
                    // 0 and current point (10,5) give paramC 2, center (8,5) and a box at (6,4) of
                    // size 4×2.
                    double mx = MathHelper.cos(startRadians);
                    double my = MathHelper.sin(startRadians);
                    double paramC = MathHelper.sqrt(1.0 / (mx * mx / widthRadius / widthRadius + my * my / heightRadius / heightRadius));
                    path.addArc((float) (x2 - mx * paramC) - widthRadius, (float) (y2 - my * paramC) - heightRadius, widthRadius * 2.0F, heightRadius * 2.0F, startAngle, sweepAngle);
                    // The new current point is the last point of the whole path after the arc is
                    // added. With fewer than two points, the current point resets to the origin.
                    int pointCount = path.getPointCount();
                    if (pointCount >= 2) {
                        PointF currentPoint = path.getPoints()[pointCount - 1].copy();
                        x2 = currentPoint.getX();
                        y2 = currentPoint.getY();
                    } else {
                        x2 = y2 = 0;
                    }

                    break;
                case 5:
                    // The three pairs are the two control points and the endpoint. The current
                    // point serves as the start of the curve.
                    x3 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y3 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    x4 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y4 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    x1 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y1 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    path.addBezier((float) (x2), (float) (y2), (float) (x3), (float) (y3), (float) (x4), (float) (y4), (float) (x1),
                            (float) (y1));
                    x2 = x1;
                    y2 = y1;
                    break;
                case 4:
                    // quadratic curve converted to a cubic one
                    x3 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y3 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    x1 = (float) (ox + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sx);
                    y1 = (float) (oy + fe.evaluateFloat(adjustVals, adjustValuesType, (coordinates[j++])) * sy);
                    // Each cubic control point lies two thirds of the way from an end point toward
                    // the quadratic control point. For example, start (0,0), control (3,3) and end
                    // (6,0) give control points (2,2) and (4,2).
                    float xcontrol1 = x2 + (x3 - x2) * 2.0F / 3.0F;
                    float ycontrol1 = y2 + (y3 - y2) * 2.0F / 3.0F;
                    float xcontrol2 = x1 + (x3 - x1) * 2.0F / 3.0F;
                    float ycontrol2 = y1 + (y3 - y1) * 2.0F / 3.0F;
                    path.addBezier((float) (x2), (float) (y2), xcontrol1, ycontrol1, xcontrol2, ycontrol2, (float) (x1),
                            (float) (y1));
                    x2 = x1;
                    y2 = y1;
                    break;
                case 0:
                    // closeIfOpen on GraphicsPath is used here, while toPath calls close on
                    // DrawingPathImpl.
                    path.closeIfOpen();
                    break;
            }
        }

        return path;
    }

    /**
     * Replaces each operand in place with the value CoordinateResolver returns for it, using the
     * width and height held at the time of the call. Points use resolveX and resolveY, arc radii
     * use resolveWidth and resolveHeight, and arc angles stay as they are. The counter indexes
     * coordinates, not commands.
     */
    public final void transform(ItemList<ShapeGuide> variables, byte[] adjustValuesType) {
        int correspondingTag = 0;
        CoordinateResolver coordinateResolver = new CoordinateResolver(this.widthEmu, this.heightEmu);
        for (int command : this.commands) {
            switch (command) {
                case 1:
                case 2:
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    break;
                case 3:
                    this.coordinates[correspondingTag] = coordinateResolver.resolveWidth(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveHeight(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    // startAngle & sweepAngle are angles
                    correspondingTag += 2;
                    break;
                case 5:
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    break;
                case 4:
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveX(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    this.coordinates[correspondingTag] = coordinateResolver.resolveY(variables,
                            this.coordinates[correspondingTag], adjustValuesType);
                    correspondingTag++;
                    break;
                default:
                    break;
            }
        }

        // Afterwards toPath and toFloatPath use the fallback scale of 1/12700. A second call to
        // transform builds its resolver with a size of zero.
        this.heightEmu = 0;
        this.widthEmu = 0;
    }

    /**
     * Reads a letter-coded path in which an operand is either an integer or a name. Names are
     * resolved through scope and variables for storage, and through values for tracking the
     * current point. The first pass notes which letters appear, and computes adjust values only
     * when an arc letter is present. The second pass turns each letter into commands. Arcs and
     * ellipses become moveTo and cubic segments produced through GraphicsPath. Width and height
     * default to 21600 when zero.
     */
    public FormatRun(String path, long widthEmu, long heightEmu, GeometryDefinition geometry,
                     Dictionary2<String, Integer> scope,
                     ItemList<ShapeGuide> variables,
                     Dictionary2<String, Double> values) {
        // Only the listed uppercase letters start a command. Lowercase letters, digits and other
        // characters stay in the operand text, so names written in lowercase are kept whole.
        MatchCollection matchCollection = Regex.matches(path, "[ABCFLMNQSTUVWXYZ][^ABCFLMNQSTUVWXYZ]*");
        char[] splitChars = new char[] { ' ', ',' };
        char[] commandChars = new char[matchCollection.getCount()];
        StringMatrix pointsSplit = new StringMatrix(new String[matchCollection.getCount()][]);
        boolean hasZCommand = false;
        boolean hasNCommand = false;
        boolean hasFCommand = false;
        int stopIndex = Integer.MIN_VALUE;
        boolean hasArcs = false;

        // first pass: find which commands occur and where parsing may stop
        for (int i = 0; i < matchCollection.getCount(); i++) {
            // The check runs before command i is read, so stopIndex is the first index after F, N
            // and Z have all appeared. For example, in "M 0 0 Z N F M 5 5" the F at index 3
            // completes the set, stopIndex becomes 4, and the second pass drops the last M.
            if (hasFCommand && hasNCommand && hasZCommand && stopIndex == Integer.MIN_VALUE) {
                stopIndex = i;
                break;
            }
            commandChars[i] = matchCollection.getMatch(i).getValue().charAt(0);
            // Splits on spaces and commas only. Unlike the SVG-style parser, no space is inserted
            // before '-'.
            pointsSplit.setRow(i, StringHelper.split(StringHelper.trim(StringHelper.substring(
                    matchCollection.getMatch(i).getValue(), 1)), splitChars));
            switch (commandChars[i]) {
                case 'A':
                case 'B':
                case 'V':
                case 'W':
                    hasArcs = true;
                    break;
                case 'F':
                    hasFCommand = true;
                    break;
                case 'N':
                    hasNCommand = true;
                    break;
                case 'Z':
                    hasZCommand = true;
                    break;
                default:
                    break;
            }
        }

        ItemList<Long> coordinateList = new ItemList<>();
        ItemList<Byte> commandList = new ItemList<>();
        double lastPointY = 0.0;
        double lastPointX = 0.0;
        // start angles (in 60000ths of a degree) of the elliptical quadrants
        long[] xQuadrantStartAngles = { 16200000L, 16200000L, 5400000L, 5400000L };
        // X reads the first table and Y the second. The entry is chosen by quadrantIndex, which
        // counts arc commands across all X and Y letters, so alternating X and Y steps through the
        // four entries in turn.
        long[] yQuadrantStartAngles = { 0L, 10800000L, 10800000L, 0L };
        // Only arc letters pass these to the evaluator. Without arcs they stay zero-filled arrays
        // of the geometry's length.
        double[] adjustValues = new double[geometry.getAdjustValues().length];
        byte[] adjustValueTypes = new byte[geometry.getAdjustValues().length];
        if (hasArcs) {
            // One-element arrays act as out parameters, and the results are read back from them
            // after the call.
            byte[][] typesHolder = { adjustValueTypes };
            double[][] valuesHolder = { adjustValues };
            geometry.computeAdjustValues(widthEmu, heightEmu, typesHolder, valuesHolder);
            adjustValueTypes = typesHolder[0];
            adjustValues = valuesHolder[0];
        }

        FormulaNode formulaEvaluator = geometry.getFormulaEvaluator();
        int quadrantIndex = 0;
        for (int i = 0; i < matchCollection.getCount(); i++) {
            commandChars[i] = matchCollection.getMatch(i).getValue().charAt(0);
            pointsSplit.setRow(i, StringHelper.split(StringHelper.trim(StringHelper.substring(
                    matchCollection.getMatch(i).getValue(), 1)), splitChars));
            // The row is split before the stop check, but nothing from the stop index on is turned
            // into commands.
            if (i == stopIndex) {
                break;
            }

            switch (commandChars[i]) {
                // A and B are counterclockwise arcs. The lists and current point are passed
                // through holders so that addArcSegment can append to them and move the point.
                case 'A':
                case 'B': {
                    ItemList[] commandsHolder = { commandList };
                    ItemList[] coordinatesHolder = { coordinateList };
                    double[] lastXHolder = { lastPointX };
                    double[] lastYHolder = { lastPointY };
                    addArcSegment(commandsHolder, coordinatesHolder, lastXHolder, lastYHolder, pointsSplit, values, i,
                            widthEmu, heightEmu, false, adjustValueTypes, adjustValues, formulaEvaluator);
                    commandList = commandsHolder[0];
                    coordinateList = coordinatesHolder[0];
                    lastPointX = lastXHolder[0];
                    lastPointY = lastYHolder[0];
                    break;
                }
                case 'C':
                    // Every six tokens start a cubic, and each token is stored through
                    // parseOperand.
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        if (j % 6 == 0) {
                            commandList.addItem((byte) 5);
                        }
                        coordinateList.addItem(FormulaNode.parseOperand(pointsSplit.get(i, j), scope, variables));
                    }
                    // The current point becomes the last token pair, taken from values when the
                    // token is a known name and parsed as an integer otherwise. For example, "0 0
                    // 5 5 w h" with w=100 and h=50 gives (100,50).
                    String endXToken = pointsSplit.get(i, pointsSplit.getRow(i).length - 2);
                    String endYToken = pointsSplit.get(i, pointsSplit.getRow(i).length - 1);
                    lastPointX = values.containsKey(endXToken) ? values.get_Item(endXToken).doubleValue()
                            : ValueConverter.parseInteger(endXToken);
                    lastPointY = values.containsKey(endYToken) ? values.get_Item(endYToken).doubleValue()
                            : ValueConverter.parseInteger(endYToken);
                    break;
                case 'F':
                    fillMode = 0;
                    break;
                // A token that starts with a digit or '-' is read as an integer. Any other token
                // is looked up in values to track the current point.
                case 'L':
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        char first = pointsSplit.charAt(i, j, 0);
                        boolean isName = !(first >= '0' && first <= '9' || first == '-');
                        if (j % 2 == 0) {
                            commandList.addItem((byte) 2);
                        }
                        coordinateList.addItem(FormulaNode.parseOperand(pointsSplit.get(i, j), scope, variables));
                        if (j % 2 == 0) {
                            lastPointX = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                        } else {
                            lastPointY = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                        }
                    }
                    break;
                // A single moveTo comes first, and every later pair adds a lnTo. For example, "M 0
                // 0 10 0 10 10" gives commands {1,2,2}. Here only a leading digit counts as a
                // number, and a name missing from values falls back to parsing.
                case 'M':
                    commandList.addItem((byte) 1);
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        char first = pointsSplit.charAt(i, j, 0);
                        boolean isName = !(first >= '0' && first <= '9');
                        if (j > 1 && j % 2 == 0) {
                            commandList.addItem((byte) 2);
                        }
                        coordinateList.addItem(FormulaNode.parseOperand(pointsSplit.get(i, j), scope, variables));
                        String token = pointsSplit.get(i, j);
                        if (j % 2 == 0) {
                            lastPointX = isName && values.containsKey(token) ? values.get_Item(token).doubleValue()
                                    : ValueConverter.parseInteger(token);
                        } else {
                            lastPointY = isName && values.containsKey(token) ? values.get_Item(token).doubleValue()
                                    : ValueConverter.parseInteger(token);
                        }
                    }
                    break;
                case 'Q':
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        if (j % 4 == 0) {
                            commandList.addItem((byte) 4);
                        }
                        coordinateList.addItem(FormulaNode.parseOperand(pointsSplit.get(i, j), scope, variables));
                    }
                    endXToken = pointsSplit.get(i, pointsSplit.getRow(i).length - 2);
                    endYToken = pointsSplit.get(i, pointsSplit.getRow(i).length - 1);
                    lastPointX = values.containsKey(endXToken) ? values.get_Item(endXToken).doubleValue()
                            : ValueConverter.parseInteger(endXToken);
                    lastPointY = values.containsKey(endYToken) ? values.get_Item(endYToken).doubleValue()
                            : ValueConverter.parseInteger(endYToken);
                    break;
                case 'S':
                    stroke = false;
                    break;
                case 'T':
                case 'U':
                    // full ellipse from center and size
                    for (int j = 0; j < pointsSplit.getRow(i).length; j += 6) {
                        PointF center = new PointF((float) lastPointX, (float) lastPointY);
                        String centerXToken = pointsSplit.get(i, j);
                        double[] parsed = { 0.0 };
                        boolean centerXParsed = DoubleParser.tryParse(centerXToken, parsed);
                        double centerX = parsed[0];
                        if (centerXParsed) {
                            center.setX((float) centerX);
                        } else {
                            Double[] found = { 0.0 };
                            if (values.tryGetValue(centerXToken, found)) {
                                center.setX(found[0].floatValue());
                            }
                        }

                        String centerYToken = pointsSplit.get(i, j + 1);
                        parsed[0] = centerX;
                        boolean centerYParsed = DoubleParser.tryParse(centerYToken, parsed);
                        double centerY = parsed[0];
                        if (centerYParsed) {
                            center.setY((float) centerY);
                        } else {
                            Double[] found = { 0.0 };
                            if (values.tryGetValue(centerYToken, found)) {
                                center.setY(found[0].floatValue());
                            }
                        }

                        SizeF size = new SizeF(1.0F, 1.0F);
                        String radiusXToken = pointsSplit.get(i, j + 2);
                        parsed[0] = centerY;
                        boolean radiusXParsed = DoubleParser.tryParse(radiusXToken, parsed);
                        double radiusX = parsed[0];
                        if (radiusXParsed) {
                            size.setWidth((float) radiusX * 2.0F);
                        } else {
                            Double[] found = { 0.0 };
                            if (values.tryGetValue(radiusXToken, found)) {
                                size.setWidth(found[0].floatValue() * 2.0F);
                            }
                        }

                        String radiusYToken = pointsSplit.get(i, j + 3);
                        parsed[0] = radiusX;
                        boolean radiusYParsed = DoubleParser.tryParse(radiusYToken, parsed);
                        double radiusY = parsed[0];
                        if (radiusYParsed) {
                            size.setHeight((float) radiusY * 2.0F);
                        } else {
                            Double[] found = { 0.0 };
                            if (values.tryGetValue(radiusYToken, found)) {
                                size.setHeight(found[0].floatValue() * 2.0F);
                            }
                        }

                        // The box is centered on the center point and is twice the radii in size.
                        // For example, center (100,100) with radii 50 and 25 gives a box at
                        // (50,75) of size 100×50.
                        RectangleF bounds = new RectangleF(new PointF(center.getX() - size.getWidth() / 2.0F,
                                center.getY() - size.getHeight() / 2.0F), size.copy());
                        ItemList[] commandsHolder = { commandList };
                        ItemList[] coordinatesHolder = { coordinateList };
                        // A start of 0 with a sweep of 360 and startWithMove true adds a moveTo
                        // followed by the cubic segments of the whole ellipse.
                        appendArc(bounds.copy(), 0.0F, 360.0F, true, commandsHolder, coordinatesHolder);
                        commandList = commandsHolder[0];
                        coordinateList = coordinatesHolder[0];
                        // The current point becomes the stored endpoint of the last segment, read
                        // back as the long value that was written.
                        lastPointX = coordinateList.get_Item(coordinateList.size() - 2).longValue();
                        lastPointY = coordinateList.get_Item(coordinateList.size() - 1).longValue();
                    }
                    break;
                case 'V':
                // V and W use the same arc conversion as A and B, but clockwise.
                case 'W': {
                    ItemList[] commandsHolder = { commandList };
                    ItemList[] coordinatesHolder = { coordinateList };
                    double[] lastXHolder = { lastPointX };
                    double[] lastYHolder = { lastPointY };
                    addArcSegment(commandsHolder, coordinatesHolder, lastXHolder, lastYHolder, pointsSplit, values, i,
                            widthEmu, heightEmu, true, adjustValueTypes, adjustValues, formulaEvaluator);
                    commandList = commandsHolder[0];
                    coordinateList = coordinatesHolder[0];
                    lastPointX = lastXHolder[0];
                    lastPointY = lastYHolder[0];
                    break;
                }
                case 'X':
                    // Each pair gives one arc whose radii are the absolute distances from the
                    // current point to the target. The start angle comes from
                    // xQuadrantStartAngles, and the sweep sign alternates with quadrantIndex. For
                    // example, the first X from (0,0) to (10,20) uses radii from 10 and 20, a
                    // start of 16200000 and a sweep of -5400000. For counts 1 to 4, both branches
                    // of the index choice pick the same entry.
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        char first = pointsSplit.charAt(i, j, 0);
                        boolean isName = !(first >= '0' && first <= '9' || first == '-');
                        if (j % 2 == 0) {
                            double value = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                            commandList.addItem((byte) 3);
                            quadrantIndex++;
                            coordinateList.addItem(Fixed.toInt64(MathHelper.abs(lastPointX - value), 14));
                            lastPointX = value;
                        } else {
                            coordinateList.addItem(Fixed.toInt64(MathHelper.abs(lastPointY
                                    - (isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j)))), 14));
                            coordinateList.addItem(quadrantIndex <= 4 ? xQuadrantStartAngles[quadrantIndex - 1]
                                    : xQuadrantStartAngles[(quadrantIndex - 1) % 4]);
                            coordinateList.addItem((long) (quadrantIndex % 2 == 0 ? 5400000 : -5400000));
                            lastPointY = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                        }
                    }
                    break;
                case 'Y':
                    // Works like X, but with yQuadrantStartAngles and the opposite sweep sign for
                    // each parity of quadrantIndex.
                    for (int j = 0; j < pointsSplit.getRow(i).length; j++) {
                        char first = pointsSplit.charAt(i, j, 0);
                        boolean isName = !(first >= '0' && first <= '9' || first == '-');
                        if (j % 2 == 0) {
                            double value = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                            commandList.addItem((byte) 3);
                            quadrantIndex++;
                            coordinateList.addItem(Fixed.toInt64(MathHelper.abs(lastPointX - value), 14));
                            lastPointX = value;
                        } else {
                            coordinateList.addItem(Fixed.toInt64(MathHelper.abs(lastPointY
                                    - (isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j)))), 14));
                            coordinateList.addItem(quadrantIndex <= 4 ? yQuadrantStartAngles[quadrantIndex - 1]
                                    : yQuadrantStartAngles[(quadrantIndex - 1) % 4]);
                            coordinateList.addItem((long) (quadrantIndex % 2 == 0 ? -5400000 : 5400000));
                            lastPointY = isName ? values.get_Item(pointsSplit.get(i, j)).doubleValue()
                                    : ValueConverter.parseInteger(pointsSplit.get(i, j));
                        }
                    }
                    break;
                case 'Z':
                    // A close takes a command slot and no operands.
                    commandList.addItem((byte) 0);
                    break;
                default:
                    break;
            }
        }

        this.coordinates = ListConverter.toLongArray(coordinateList);
        this.commands = ListConverter.toByteArray(commandList);
        // A size of zero defaults to 21600, so toPath and toFloatPath always have a positive
        // divisor for paths built here.
        this.widthEmu = widthEmu != 0L ? widthEmu : 21600L;
        this.heightEmu = heightEmu != 0L ? heightEmu : 21600L;
    }

    /**
     * Converts one A, B, V or W command into cubic segments. The command gives sets of 8 values: a
     * bounding box (left, top, right, bottom), then a start point and an end point. clockwise is
     * true for V and W. The arrays act as reference parameters, and the current point is written
     * back through them.
     */
    private void addArcSegment(ItemList<Byte>[] commandsHolder, ItemList<Long>[] coordinatesHolder, double[] lastPointX,
                               double[] lastPointY, StringMatrix pointsSplit, Dictionary2<String, Double> values,
                               int index, float widthEmu, float heightEmu, boolean clockwise, byte[] adjustValueTypes,
                               double[] adjustValues, FormulaNode formulaEvaluator) {
        String[] row = pointsSplit.getRow(index);
        // Each set of eight values is one arc, and the sets are drawn one after another.
        if (row.length > 8) {
            // For example, 16 tokens give two recursive calls, each on a one-row matrix read at
            // index 0. A final group shorter than 8 is passed as well, and its missing values stay
            // 0.
            for (int g = 0; g < row.length; g += 8) {
                String[] group = new String[Math.min(8, row.length - g)];
                System.arraycopy(row, g, group, 0, group.length);
                addArcSegment(commandsHolder, coordinatesHolder, lastPointX, lastPointY,
                        new StringMatrix(new String[][] { group }), values, 0, widthEmu, heightEmu, clockwise,
                        adjustValueTypes, adjustValues, formulaEvaluator);
            }

            return;
        }

        // bounding box (left, top, right, bottom), start point and end point
        int count = 0;
        // Holds left, top, right, bottom, start x, start y, end x and end y. Any value not
        // supplied stays 0.
        long[] arcValues = new long[8];
        for (int j = 0; j < pointsSplit.getRow(index).length; j++) {
            char first = pointsSplit.charAt(index, j, 0);
            // A token that does not start with a digit or '-' is a name looked up in values.
            if (!(first >= '0' && first <= '9' || first == '-')) {
                // A name is normalized and looked up in values, then rounded before conversion. A
                // numeric token is parsed directly.
                arcValues[count++] = Fixed.toInt64(MathHelper.round(lookupValue(values, pointsSplit.get(index, j))), 14);
            } else {
                arcValues[count++] = ValueConverter.parseInteger(pointsSplit.get(index, j));
            }
        }

        // Integer division truncates, so a box from 0 to 7 gives radiusX 3.
        long radiusX = (arcValues[2] - arcValues[0]) / 2L;
        long radiusY = (arcValues[3] - arcValues[1]) / 2L;
        // If both radii are 0, nothing is appended and the current point stays as it was.
        if (MathHelper.abs(radiusX) + MathHelper.abs(radiusY) < 0.005) {
            return;
        }

        // Applies only when the last command is a moveTo, the arc is clockwise and the box's left
        // or top is negative. The moveTo's point is then shifted by subtracting left and top,
        // rewritten in the list, and becomes the current point. For example, a moveTo at (10,10)
        // with left -5 and top 0 becomes (15,10).
        if (commandsHolder[0].size() > 0 && commandsHolder[0].get_Item(commandsHolder[0].size() - 1).byteValue() == 1 && clockwise
                && (arcValues[0] < 0L || arcValues[1] < 0L)) {
            lastPointX[0] = MathHelper.round(lastPointX[0] - arcValues[0]);
            lastPointY[0] = MathHelper.round(lastPointY[0] - arcValues[1]);
            coordinatesHolder[0].set_Item(coordinatesHolder[0].size() - 2, Fixed.toInt64(lastPointX[0], 14));
            coordinatesHolder[0].set_Item(coordinatesHolder[0].size() - 1, Fixed.toInt64(lastPointY[0], 14));
        }

        // The angles of the start and end points around the box center. For a counterclockwise arc
        // a start of 0 becomes 360, and for a clockwise arc an end of 0 becomes 360. A negative
        // clockwise sweep wraps by 360. For example, clockwise from 270 to 0 becomes 270 to 360, a
        // sweep of 90.
        int startAngle = getPointAngle(arcValues[0], arcValues[1], arcValues[2], arcValues[3], arcValues[4], arcValues[5]);
        if (!clockwise && startAngle == 0) {
            startAngle = 360;
        }

        int endAngle = getPointAngle(arcValues[0], arcValues[1], arcValues[2], arcValues[3], arcValues[6], arcValues[7]);
        if (clockwise && endAngle == 0) {
            endAngle = 360;
        }

        int sweep = endAngle - startAngle;
        if (clockwise && sweep < 0) {
            sweep += 360;
        }

        // Radii and angles pass through the evaluator with the adjust values computed in the
        // constructor before they are used as floats.
        float widthRadius = formulaEvaluator.evaluateFloat(adjustValues, adjustValueTypes, radiusX);
        float heightRadius = formulaEvaluator.evaluateFloat(adjustValues, adjustValueTypes, radiusY);
        float start = formulaEvaluator.evaluateFloat(adjustValues, adjustValueTypes, startAngle);
        float sweepAngle = formulaEvaluator.evaluateFloat(adjustValues, adjustValueTypes, sweep);
        // The center is found as in toFloatPath: the current point is taken to lie on the ellipse
        // at the start angle, and the box is placed around it.
        double mx = MathHelper.cos(start * Math.PI / 180.0);
        double my = MathHelper.sin(start * Math.PI / 180.0);
        double paramC = MathHelper.sqrt(1.0 / (mx * mx / widthRadius / widthRadius + my * my / heightRadius / heightRadius));
        float left = (float) (lastPointX[0] - mx * paramC - widthRadius);
        float top = (float) (lastPointY[0] - my * paramC - heightRadius);
        // A zero sweep appends nothing and leaves the current point unchanged. Otherwise the
        // current point becomes the last stored endpoint.
        if (sweepAngle != 0.0F) {
            appendArc(new RectangleF(left, top, widthRadius * 2.0F, heightRadius * 2.0F), start, sweepAngle, false,
                    commandsHolder, coordinatesHolder);
            lastPointX[0] = coordinatesHolder[0].get_Item(coordinatesHolder[0].size() - 2).longValue();
            lastPointY[0] = coordinatesHolder[0].get_Item(coordinatesHolder[0].size() - 1).longValue();
        }
    }

    private void appendArc(RectangleF bounds, float startAngle, float sweepAngle, boolean startWithMove,
                           ItemList<Byte>[] commandsHolder, ItemList<Long>[] coordinatesHolder) {
        GraphicsPath arcPath = new GraphicsPath();
        // GraphicsPath turns the arc into points: one start point followed by three points for
        // each cubic piece.
        arcPath.addArcInRect(bounds.copy(), startAngle, sweepAngle);
        PointF[] points = arcPath.getPoints();
        // the arc is flattened into cubic Bezier segments of three points each
        int segmentCount = (points.length - 1) / 3;
        // For example, 13 points give 4 cubics built from points 1–3, 4–6, 7–9 and 10–12. A moveTo
        // to point 0 is added only when startWithMove is set and there is at least one cubic. Each
        // value is rounded before conversion.
        if (segmentCount > 0 && startWithMove) {
            commandsHolder[0].addItem((byte) 1);
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[0].getX()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[0].getY()), 14));
        }

        for (int j = 0; j < segmentCount * 3; j += 3) {
            commandsHolder[0].addItem((byte) 5);
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[1 + j].getX()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[1 + j].getY()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[2 + j].getX()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[2 + j].getY()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[3 + j].getX()), 14));
            coordinatesHolder[0].addItem(Fixed.toInt64(MathHelper.round(points[3 + j].getY()), 14));
        }
    }

    private static double lookupValue(Dictionary2<String, Double> values, String name) {
        // The name is normalized before the lookup. The other lookups in this file use the raw
        // token.
        return values.get_Item(FormulaNames.normalize(name)).doubleValue();
    }

    final void appendCommands(byte[] extraCommands, long[] extraCoordinates) {
        // Builds new lists from the current arrays, appends the extra commands and coordinates,
        // and replaces both arrays. Arrays returned earlier by the getters no longer reflect the
        // path. A null argument is skipped. The caller must supply operands in the number the new
        // commands expect.
        ItemList commandList = new ItemList<>(ArrayHelper.toEnumerable(ArrayHelper.toBoxed(commands)));
        ItemList coordinateList = new ItemList<>(ArrayHelper.toEnumerable(ArrayHelper.toBoxed(coordinates)));
        if (extraCommands != null) {
            commandList.addRange(ArrayHelper.toEnumerable(ArrayHelper.toBoxed(extraCommands)));
        }

        if (extraCoordinates != null) {
            coordinateList.addRange(ArrayHelper.toEnumerable(ArrayHelper.toBoxed(extraCoordinates)));
        }

        commands = ListConverter.toByteArray(commandList);
        coordinates = ListConverter.toLongArray(coordinateList);
    }

    // angle in degrees of a point relative to the center of the box (left, top, right, bottom)
    final int getPointAngle(long left, long top, long right, long bottom, long x, long y) {
        // Entries are added to the raw angle for quadrants 1 to 4. After the absolute value this
        // gives θ, 180−θ, 180+θ and 360−θ.
        int[] quadrantOffsets = { 0, -180, 180, -360 };
        // The center is the rounded midpoint of the box, converted before it is compared with the
        // point.
        int centerX = Fixed.toInt32(MathHelper.round((right + left) / 2.0), 14);
        int centerY = Fixed.toInt32(MathHelper.round((bottom + top) / 2.0), 14);
        // Every point other than the center falls into one of the four quadrants. A point exactly
        // at the center keeps 0 and returns 0 through the dx check below.
        int quadrant = 0;
        if (x > centerX && y >= centerY) {
            quadrant = 1;
        } else if (x <= centerX && y > centerY) {
            quadrant = 2;
        } else if (x < centerX && y <= centerY) {
            quadrant = 3;
        } else if (x >= centerX && y < centerY) {
            quadrant = 4;
        }

        long absX = MathHelper.abs(x);
        // Distances from the center are taken from the absolute values of the point's coordinates.
        float dy = MathHelper.abs(MathHelper.abs(y) - centerY);
        float dx = MathHelper.abs(absX - centerX);
        // Points on an axis return exact values: 0 to the right, 90 below, 180 to the left and 270
        // above. Here "below" means a larger y.
        if (quadrant == 1 && dy == 0.0F) {
            return 0;
        }

        if (quadrant == 2 && dx == 0.0F) {
            return 90;
        }

        if (quadrant == 3 && dy == 0.0F) {
            return 180;
        }

        if (quadrant == 4 && dx == 0.0F) {
            return 270;
        }

        if (dx == 0.0F) {
            return 0;
        }

        // For example, a point 10 to the right and 10 below the center gives 45. One 10 to the
        // left and 10 below gives |45 − 180| = 135. One to the left and above gives 225, and one
        // to the right and above gives 315.
        return Fixed.toInt32(MathHelper.abs(MathHelper.round(MathHelper.atan(dy / dx) * 180.0 / Math.PI
                + quadrantOffsets[quadrant - 1])), 14);
    }
}
