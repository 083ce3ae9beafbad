/*
 * Turns a stream of HPGL text into command objects queued on the PCL parser. parseCommands reads
 * one character at a time, drops whitespace, and builds the current command's text in a
 * StringBuilder until a ';', a following letter, an escape character or end of stream closes it.
 * dispatchCommand then maps the text's two-letter code to a registered class through the base
 * class and executes it. LB, DT and PE are read by dedicated helpers because their arguments may
 * contain letters or separators. A DT updates the parser's own terminatorCommand, and each later
 * LB receives what terminatorCommand.copy() returns. ESC followed by %0A or %1A ends HPGL mode and
 * makes parseCommands return; mark and reset are used, so the stream must support them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.UnknownCommandException;
import com.belvovio.metadata.internal.pd.internal.hpgl.AlternateCharSizeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.AlternateCharsetCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.AbsoluteCharSizeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.BezierRelativeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.CharacterFillCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.CharacterRotationCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.CharacterSize;
import com.belvovio.metadata.internal.pd.internal.hpgl.CircleCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ColumnMarginCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.CursorPositionCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.Direction;
import com.belvovio.metadata.internal.pd.internal.hpgl.DirectionCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.DrawingVectorCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.EdgePolygonCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.EdgeRectangleAbsoluteCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.EdgeRectangleRelativeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.EdgeWedgeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillPattern;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillRectangleAbsoluteCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillRectangleRelativeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillRuleCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillTypeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillWedgeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FontIdCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.FontNumberCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ImageWindowCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.InputP1P2Command;
import com.belvovio.metadata.internal.pd.internal.hpgl.InputRelativeWindowCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LabelCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LabelTerminator;
import com.belvovio.metadata.internal.pd.internal.hpgl.LineAttributesCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LineTypeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.MoveToOp;
import com.belvovio.metadata.internal.pd.internal.hpgl.OrientationCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.PenColor;
import com.belvovio.metadata.internal.pd.internal.hpgl.PenDown;
import com.belvovio.metadata.internal.pd.internal.hpgl.PenWidth;
import com.belvovio.metadata.internal.pd.internal.hpgl.PlotAbsolute;
import com.belvovio.metadata.internal.pd.internal.hpgl.PlotRelative;
import com.belvovio.metadata.internal.pd.internal.hpgl.PolygonMode;
import com.belvovio.metadata.internal.pd.internal.hpgl.PolylineEncodedCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.RasterFill;
import com.belvovio.metadata.internal.pd.internal.hpgl.Rotation;
import com.belvovio.metadata.internal.pd.internal.hpgl.ScaleCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.SelectPenCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.StandardCharDescriptorCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.StandardCharsetCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.SymbolModeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.TransparencyModeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.UserDefinedLineTypeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.UserDefinedWidthCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.BeginContentOp;
import com.belvovio.metadata.internal.pd.internal.hpgl.AutoCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ArcAbsoluteCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ArcRelativeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ArcThreePointCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.BezierCurveCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.RoundedThreePointCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.ops.EndLayerOp;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * HPGL parser. This parser expects HPGL stream modes
 */
public class HpglParser extends CommandParser {
    /**
     * Holds the label terminator set by the latest DT. It lives as long as the parser, so a DT
     * affects every LB parsed after it, across calls to parseCommands.
     */
    private LabelTerminator terminatorCommand = new LabelTerminator();

    public HpglParser(PCLParser pclParser) {
        // registerCommands runs inside this call, before terminatorCommand is initialized; that is
        // fine only because it touches commandTypes alone.
        super(pclParser);
    }

    /**
     * Parses instructions from the stream until its end or an escape sequence that leaves HPGL mode
     */
    @Override
    public boolean parseCommands(int cCurrent, InputStream stream) {
        StringBuilder sb = new StringBuilder();
        try {
            // read command code
            int cNext = -1;
            int cFirst;
            // read and skip white space
            while (Character.isWhitespace(cFirst = stream.read())) ;

            // On an empty stream cFirst is -1. (char)-1 is neither a letter nor ESC, so the check
            // below throws UnknownCommandException, which is unchecked and leaves this method.
            sb.append((char) cFirst);
            // The mark lets reset go back to just after the first character, so readEscapeSequence
            // can re-read the character taken for the second slot.
            stream.mark(2);
            sb.append((char) stream.read());

            // The first two non-space characters must form a two-letter code such as IN. A leading
            // ESC that is not followed by %0A or %1A falls through with ESC and the next character
            // kept in sb.
            if (!(Character.isLetter(sb.charAt(0)) && Character.isLetter(sb.charAt(1)))) {
                if (sb.charAt(0) == 0x1b) {
                    // Some files begin with escape sequence
                    stream.reset();
                    if (readEscapeSequence(stream)) {
                        return true;
                    }
                } else {
                    throw new UnknownCommandException(new String(new char[]{sb.charAt(0), sb.charAt(1)}));
                }
            }

            // newCmd tells the tail of the loop to restart sb with only cCurrent, the first
            // character of the next command.
            boolean newCmd = false;
            int distToSpace = 0;

            // The cCurrent argument only decides whether the loop runs; if it is -1, the two
            // characters already in sb are never dispatched. Inside the loop, cCurrent holds the
            // latest non-space character.
            while (cCurrent != -1) {
                cNext = -1;
                boolean spaceSkipped = false;
                // read and skip white space
                while (Character.isWhitespace(cNext = stream.read())) {
                    // Whitespace is never stored; this flag lets the argument rule below turn it
                    // into a comma.
                    spaceSkipped = true;
                }

                char prev = (char) cCurrent;
                cCurrent = cNext;

                // End of stream flushes whatever command text is pending; dispatchCommand ignores
                // it if it has fewer than two characters.
                if (cCurrent == -1) {
                    dispatchCommand(sb.toString(), stream);
                    break;
                }

                // A letter after a command of two or more characters ends it, except for LB and PE
                if (sb.length() > 1 && Character.isLetter((char) cCurrent)
                        && !sb.toString().equals("PE")
                        && !sb.toString().equals("LB"))
                {
                    // Push the letter back and treat it as a ';' delimiter
                    stream.skip(-1);
                    // The ';' then takes the ';' branch further down, which dispatches sb and
                    // starts an empty buffer. Exact-case PE and LB are exempt so the following
                    // character reaches readPenEncoded or readLabel as data.
                    cCurrent = ';';
                }

                // A space between two arguments separates them like a comma
                if (spaceSkipped && sb.length() > 2 && sb.charAt(sb.length() - 1) != ','
                        && (Character.isDigit((char) cCurrent) || cCurrent == '-' || cCurrent == '+' || cCurrent == '.')) {
                    // Example: for PA10 20, when '2' arrives sb is PA10, so a comma is added and
                    // the text becomes PA10,20. Requiring more than two characters keeps PA 10
                    // from becoming PA,10 with an empty first argument.
                    sb.append(',');
                }

                // An empty buffer follows a command closed by ';', LB, DT or PE. Only ESC needs
                // handling here; any other character simply starts the next command below.
                if (sb.length() == 0) {
                    if (cCurrent == 27) {
                        if (readEscapeSequence(stream)) {
                            return true;
                        }
                        System.out.println(
                                "!!! Escape sequence in HPGL mode that is not exit command !!!!");
                    }
                } else if (sb.length() == 1) {
                    // A single stray ';' or digit left in sb, such as the second ';' of PD;;PU, is
                    // dropped. dispatchCommand ignores text under two characters, and newCmd
                    // restarts sb at the letter or ESC.
                    if ((Character.isLetter((char) cCurrent) || cCurrent == 27) &&
                            (sb.charAt(0) == ' ' || sb.charAt(0) == '\t' ||
                                    sb.charAt(0) == ';' || Character.isDigit(sb.charAt(0)))

                    ) {
                        dispatchCommand(sb.toString(), stream);
                        newCmd = true;
                        if (cCurrent == 27) {
                            if (readEscapeSequence(stream)) {
                                return true;
                            }
                            System.out.println(
                                    "!!! Escape sequence in HPGL mode that is not exit command !!!!");
                        }
                    }
                } else {
                    // An ESC closes the pending command before the escape sequence is examined. If
                    // true comes back, HPGL mode ends with that command already queued.
                    if (cCurrent == 27) {
                        dispatchCommand(sb.toString(), stream);
                        newCmd = true;
                        if (readEscapeSequence(stream)) {
                            return true;
                        }
                        System.out.println(
                                "!!! Escape sequence in HPGL mode that is not exit command !!!!");
                    }
                    // LB is matched in either case on its first two characters. cCurrent is the
                    // first non-space character after the code, so whitespace right after LB is
                    // not part of the label.
                    if ((sb.charAt(0) == 'L' || sb.charAt(0) == 'l') &&
                            (sb.charAt(1) == 'B' || sb.charAt(1) == 'b')) {
                        readLabel(cCurrent, stream);
                        sb = new StringBuilder();
                        continue;
                    } else {
                        if ((sb.charAt(0) == 'D' || sb.charAt(0) == 'd') &&
                                (sb.charAt(1) == 'T' || sb.charAt(1) == 't')) {
                            // DT does not queue a command; it changes terminatorCommand, and the
                            // new terminator applies only to LB commands that follow it.
                            readLabelTerminator(cCurrent, stream);
                            sb = new StringBuilder();
                            continue;
                        } else {
                            if ((sb.charAt(0) == 'P' || sb.charAt(0) == 'p') &&
                                    (sb.charAt(1) == 'E' || sb.charAt(1) == 'e')) {
                                // PE data is read raw up to ';' because its encoded coordinates
                                // may contain characters that the general rules above would split
                                // or rewrite.
                                readPenEncoded(cCurrent, stream);
                                sb = new StringBuilder();
                                continue;
                            }

                            //Starting a new command while not finished with previous
                            if (Character.isLetter((char) cCurrent) && Character.isLetter(sb.charAt(0))
                                    && Character.isLetter(sb.charAt(1))
                                    // SM is excluded: its parameter may be a letter
                                    && !sb.toString().equals("SM")
                            ) {
                                dispatchCommand(sb.toString(), stream);
                                newCmd = true;
                                // A ';' delimiter ends the current command
                            } else if (cCurrent == ';') {
                                // The ';' itself is never stored, so dispatched text holds only
                                // the code and its arguments, for example PD10,20.
                                dispatchCommand(sb.toString(), stream);
                                sb = new StringBuilder();
                                continue;
                            }
                        }
                    }
                }

                if (newCmd) {
                    sb = new StringBuilder();
                    sb.append((char) cCurrent);
                    newCmd = false;
                } else {
                    sb.append((char) cCurrent);
                }
            }
        } catch (IOException ex) {
            // Checked exceptions are rethrown unchecked through throwError, so none of these paths
            // reaches the final return.
            throwError(ex);
        } catch (IllegalAccessException e) {
            throwError(e);
        } catch (InstantiationException e) {
            throwError(e);
        }
        // Every return in this method yields true, whether the stream ended or an escape sequence
        // left HPGL mode.
        return true;
    }

    /**
     * Takes the code from the first two characters and looks it up case-sensitively, so pd is
     * recorded as unsupported and skipped. Text starting with '%' is keyed as '%' plus its last
     * character: %0A and %1A both become %A. The full text, code included, goes to executeCommand,
     * which parses it and queues the command.
     */
    private void dispatchCommand(String cmdText, InputStream stream)
            throws IOException, IllegalAccessException, InstantiationException {
        // Shorter text, such as an empty buffer or a lone ';' or digit, is dropped without notice.
        if (cmdText.length() < 2) {
            return;
        }
        String newCmd = cmdText.substring(0, 2);
        if (cmdText.charAt(0) == '%') {
            newCmd = "%" + cmdText.substring(cmdText.length() - 1);
        }

        Element2 command = createCommand(newCmd);
        // Each label receives terminatorCommand.copy() rather than the shared field itself, taken
        // at the moment the label is dispatched.
        if (newCmd.equalsIgnoreCase("LB")) {
            ((LabelCommand) command).setTerminator(terminatorCommand.copy());
        }

        if (command != null) {
            executeCommand(command, cmdText, stream);
        }
    }

    /**
     * Reads label text raw up to the current terminator character, which is consumed but not kept,
     * or up to end of stream. If the first character is already the terminator, only LB is
     * dispatched. Example: with initial 'H' and then 'I' followed by the terminator, LBHI is
     * dispatched.
     */
    private void readLabel(int initial, InputStream stream)
            throws IOException, IllegalAccessException, InstantiationException {
        StringBuilder buffer = new StringBuilder();
        int cCurrent;
        if (initial != terminatorCommand.getLabelTerminator()) {
            buffer.append((char) initial);
            while ((cCurrent = stream.read()) != terminatorCommand.getLabelTerminator() && cCurrent != -1) {
                buffer.append((char) cCurrent);
            }
        }
        dispatchCommand("LB" + buffer.toString(), stream);
    }

    /**
     * Collects the DT argument, starting with the character that followed DT, up to but not
     * including ';' or end of stream, and parses it into terminatorCommand. DT; gives an empty
     * argument string.
     */
    private void readLabelTerminator(int initial, InputStream stream) throws IOException {
        StringBuilder buffer = new StringBuilder();
        int cCurrent = initial;
        if (cCurrent != ';') {
            do {
                buffer.append((char) cCurrent);
            } while ((cCurrent = stream.read()) != ';' && cCurrent != -1);
        }
        terminatorCommand.parse(buffer.toString());
    }

    /**
     * Uses the same scan as readLabelTerminator, but for PE: the data up to ';' is appended to PE
     * and dispatched, and PE; dispatches PE alone.
     */
    private void readPenEncoded(int initial, InputStream stream)
            throws IOException, IllegalAccessException, InstantiationException {
        StringBuilder buffer = new StringBuilder();
        int cCurrent = initial;
        if (cCurrent != ';') {
            buffer.append((char) cCurrent);
            while ((cCurrent = stream.read()) != ';' && cCurrent != -1) {
                buffer.append((char) cCurrent);
            }
        }
        dispatchCommand("PE" + buffer.toString(), stream);
    }

    /**
     * Called with the stream just after ESC. For %0A or %1A, the sequence itself is dispatched,
     * mapping to %A, and true makes parseCommands return. For %0B or %1B, a %0A command is
     * dispatched instead and the stream is reset to the mark, so the '%' sequence is read again.
     * Any other input returns false. mark and reset need a stream that supports them, such as a
     * BufferedInputStream; otherwise reset throws IOException.
     */
    private boolean readEscapeSequence(InputStream stream)
            throws IOException, IllegalAccessException, InstantiationException {
        int cCurrent;
        boolean readMoreData = false;
        StringBuilder countCommand = new StringBuilder();
        // Handles the sequences %0A, %1A, %0B and %1B

        stream.mark(5);
        if ((cCurrent = stream.read()) == '%') {
            countCommand.append((char) cCurrent);
            if ((cCurrent = stream.read()) == '0' ||
                    cCurrent == '1') {
                countCommand.append((char) cCurrent);
                if ((cCurrent = stream.read()) == 'A') {
                    countCommand.append((char) cCurrent);
                    readMoreData = true;
                    dispatchCommand(countCommand.toString(), stream);
                } else if (cCurrent == 'B') {
                    dispatchCommand("%0A", stream);
                    stream.reset();
                    stream.skip(-1);
                    readMoreData = true;
                }
            }
        }
        return readMoreData;
    }

    /**
     * Keys are upper-case two-letter codes plus %A, which dispatchCommand produces for the %0A and
     * %1A escapes. A code missing here is recorded by createCommand and skipped. Each class is
     * built with newInstance, so it needs an accessible no-argument constructor.
     */
    @Override
    protected void registerCommands() {
        commandTypes.put("IN", BeginContentOp.class);
        commandTypes.put("IP", InputP1P2Command.class);
        commandTypes.put("IR", InputRelativeWindowCommand.class);
        commandTypes.put("IW", ImageWindowCommand.class);
        commandTypes.put("RO", Rotation.class);
        commandTypes.put("SC", ScaleCommand.class);
        commandTypes.put("AT", ArcThreePointCommand.class);
        commandTypes.put("RT", RoundedThreePointCommand.class);
        commandTypes.put("AA", ArcAbsoluteCommand.class);
        commandTypes.put("AR", ArcRelativeCommand.class);
        commandTypes.put("BZ", BezierCurveCommand.class);
        commandTypes.put("BR", BezierRelativeCommand.class);
        commandTypes.put("CI", CircleCommand.class);
        commandTypes.put("PD", PenDown.class);
        commandTypes.put("PU", MoveToOp.class);
        commandTypes.put("PA", PlotAbsolute.class);
        commandTypes.put("PR", PlotRelative.class);
        commandTypes.put("PE", PolylineEncodedCommand.class);
        commandTypes.put("EP", EdgePolygonCommand.class);
        commandTypes.put("EA", EdgeRectangleAbsoluteCommand.class);
        commandTypes.put("ER", EdgeRectangleRelativeCommand.class);
        commandTypes.put("EW", EdgeWedgeCommand.class);
        commandTypes.put("FP", FillRuleCommand.class);
        commandTypes.put("RA", FillRectangleAbsoluteCommand.class);
        commandTypes.put("RR", FillRectangleRelativeCommand.class);
        commandTypes.put("WG", FillWedgeCommand.class);
        commandTypes.put("PM", PolygonMode.class);
        commandTypes.put("SM", SymbolModeCommand.class);
        commandTypes.put("AC", AutoCommand.class);
        commandTypes.put("FT", FillTypeCommand.class);
        commandTypes.put("LA", LineAttributesCommand.class);
        commandTypes.put("LT", LineTypeCommand.class);
        commandTypes.put("MC", ColumnMarginCommand.class);
        commandTypes.put("PW", PenWidth.class);
        commandTypes.put("RF", RasterFill.class);
        commandTypes.put("SP", SelectPenCommand.class);
        commandTypes.put("TR", TransparencyModeCommand.class);
        commandTypes.put("UL", UserDefinedLineTypeCommand.class);
        commandTypes.put("WU", UserDefinedWidthCommand.class);
        commandTypes.put("SI", AbsoluteCharSizeCommand.class);
        commandTypes.put("AD", AlternateCharSizeCommand.class);
        commandTypes.put("CF", CharacterFillCommand.class);
        commandTypes.put("CP", CursorPositionCommand.class);
        commandTypes.put("DV", DrawingVectorCommand.class);
        commandTypes.put("DI", Direction.class);
        commandTypes.put("DR", DirectionCommand.class);
        // dispatchCommand casts whatever is created for LB to LabelCommand, so this entry must
        // stay a LabelCommand type.
        commandTypes.put("LB", LabelCommand.class);
        commandTypes.put("LO", OrientationCommand.class);
        // DT is registered, but parseCommands sends DT text to readLabelTerminator, which never
        // dispatches it.
        commandTypes.put("DT", LabelTerminator.class);
        commandTypes.put("SR", CharacterSize.class);
        commandTypes.put("SA", AlternateCharsetCommand.class);
        commandTypes.put("FI", FontIdCommand.class);
        commandTypes.put("FN", FontNumberCommand.class);
        commandTypes.put("SS", StandardCharsetCommand.class);
        commandTypes.put("SD", StandardCharDescriptorCommand.class);
        commandTypes.put("CR", CharacterRotationCommand.class);
        commandTypes.put("NP", FillPattern.class);
        commandTypes.put("PC", PenColor.class);
        commandTypes.put("%A", EndLayerOp.class);
    }
}
