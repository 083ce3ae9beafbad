/*
 * Reads a plotter command stream one command at a time. parse gathers each two-letter mnemonic and
 * its operands into a text buffer. dispatchCommand then looks the mnemonic up in the table that
 * registerCommands fills and hands the command object and the full text to processCommand. Label
 * (LB), data-block (DT) and encoded (PE) operands are read raw by helper methods, because letters
 * or spaces inside them would otherwise end the command. The dataType field carries state across
 * commands: readDataBlock parses DT text into it, readLabel stops at its code, and each label
 * command receives its copy(). ESC sequences are matched by tryReadEscapeCode and
 * tryReadUniversalExit, which dispatch them under the keys %A and %X or rewind the stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.operands.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.PercentMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.OddFlagToken;
import com.belvovio.metadata.internal.attributes.internal.fields.InitializeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputPenCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputRelativeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputWindowCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CoordinatePair;
import com.belvovio.metadata.internal.attributes.internal.fields.ViewAttributes;
import com.belvovio.metadata.internal.attributes.internal.fields.DimensionInfo;
import com.belvovio.metadata.internal.attributes.internal.fields.DistanceRatio;
import com.belvovio.metadata.internal.attributes.internal.fields.LabelBinding;
import com.belvovio.metadata.internal.attributes.internal.fields.LineOption;
import com.belvovio.metadata.internal.attributes.internal.fields.DataType;
import com.belvovio.metadata.internal.attributes.internal.fields.LayerAttributes;
import com.belvovio.metadata.internal.attributes.internal.fields.LineTypeStyle;
import com.belvovio.metadata.internal.attributes.internal.fields.MarkerColor;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ValueListAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.NewPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenColorCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenDownCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenThicknessCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenUpCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenWidthCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenPatternCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PlotAbsoluteCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PassthroughCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.UserDefinedCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.LineTypeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.VelocityCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenWidthUnit;
import com.belvovio.metadata.internal.attributes.internal.fields.PlotRelative;
import com.belvovio.metadata.internal.attributes.internal.fields.PageSize;
import com.belvovio.metadata.internal.attributes.internal.fields.PolygonMode;
import com.belvovio.metadata.internal.attributes.internal.fields.PolylineEncoded;
import com.belvovio.metadata.internal.attributes.internal.fields.PenQuality;
import com.belvovio.metadata.internal.attributes.internal.fields.RasterFill;
import com.belvovio.metadata.internal.attributes.internal.fields.RelativeCharacterSize;
import com.belvovio.metadata.internal.attributes.internal.fields.Rotation;
import com.belvovio.metadata.internal.attributes.internal.fields.Scale2;
import com.belvovio.metadata.internal.attributes.internal.fields.ScreenedVectors;
import com.belvovio.metadata.internal.attributes.internal.fields.SetAbsolute;
import com.belvovio.metadata.internal.attributes.internal.fields.ScalePointCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.FillIntensityCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.FontNameCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.StandardSymbolCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SymbolDataCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SymbolModeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.TokenCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.TransparencyCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AreaStyleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.FillStyleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.LineFeedCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.LineLimitCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.MultiLineCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.NoExtendCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.BezierSplineCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ClipFillCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ClipTextCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CircleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ColorRangeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.DefineFontCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.DashPatternCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EndPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipseArcCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipseRadiiCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipticWedgeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EmbeddedCommentCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.IntegerFlagAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.AreaAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.AreaRelativeAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.FontAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.BeginPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PageAdvanceCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AnchorTextCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.RotateTextCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ArcAngleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ArcCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.BezierCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.WedgeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AxisCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AxisDataCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CharacterSizeCommand;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class HpglParser extends AttributeReaderBase {
    public HpglParser() {
        initialize();
    }

    public HpglParser(com.belvovio.metadata.internal.c.a.cd.internal.options.ReaderOptions options) {
        super(options);
        initialize();
    }

    /**
     * Label state shared by every command this reader handles: readDataBlock updates it through
     * parse, readLabel reads its getCode() as the label terminator, and dispatchCommand passes its
     * copy() to each LabelBinding.
     */
    private DataType dataType;

    /**
     * Both constructors call this, so dataType exists before parse can reach readLabel or
     * dispatchCommand, which use it without a null check.
     */
    private void initialize() {
        this.dataType = new DataType();
    }

    /**
     * Returns true when the stream ends, when an escape sequence is consumed, or when an
     * IOException has been passed to handleException. Returns false once the first two buffered
     * characters are not letters that findCommand resolves. Throws ParseException when the first
     * two significant characters are neither two letters nor begin with ESC.
     */
    @Override
    public boolean parse(int nextCh, Stream stream) {
        TextBuilder text = new TextBuilder();
        try {
            char dataCh = (char) nextCh;
            boolean wasDispatch = false;
            // Whitespace and NUL bytes before the first significant character are skipped, so text
            // index 0 holds either a mnemonic letter or ESC.
            while (CharHelper.isWhiteSpace(dataCh) || dataCh == '\0') {
                dataCh = (char) stream.readByte();
            }
            text.append((char) dataCh);

            // sPos is the offset of the second character, so rewinding to it lets
            // tryReadEscapeCode read that character again as the '%' of an escape sequence.
            long sPos = stream.getPosition();
            char chSec = (char) stream.readByte();
            text.append(chSec);
            // Example: "IN;" gives text "IN" and skips this block; ESC followed by "%0A" rewinds
            // and is dispatched as %A; "12" throws because '1' is neither a letter nor ESC.
            if (!(CharHelper.isLetter(text.charAt(0)) && CharHelper.isLetter(text.charAt(1)))) {
                // Anything other than a two-letter command must start with ESC
                if (!((text.charAt(0) == '\u001b'))) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.errors.ParseException(
                            StringHelper.fromChars(new char[]{text.charAt(0), text.charAt(1)}));
                }

                stream.seek(sPos, 0);
                // If no escape code follows, the main loop starts with the stream back at sPos and
                // text still holding ESC and the character after it.
                if (tryReadEscapeCode(stream)) {
                    return true;
                }
            }

            // nextCh keeps the previous byte between passes. Each pass reads the next byte that is
            // not whitespace; whitespace between two operands is kept as a comma below.
            while (nextCh != -1) {
                // Each pass takes one new non-blank byte in nextCh and decides whether it ends the
                // buffered command, opens an escape sequence, starts raw LB, DT or PE operand
                // text, or is appended to text.
                dataCh = (char) nextCh;
                boolean spaceSkipped = false;
                nextCh = stream.readByte();
                // Skipped whitespace is only recorded in spaceSkipped, so spaces reach text only
                // inside quoted strings or through the raw readers.
                while (CharHelper.isWhiteSpace((char) nextCh)) {
                    spaceSkipped = true;
                    nextCh = stream.readByte();
                }

                // At end of input the buffer is dispatched as the last command, so a final command
                // without ';' is still processed. dispatchCommand ignores text shorter than two
                // characters.
                if (nextCh == -1) {
                    dispatchCommand(text.toString(), stream);
                    break;
                }

                // A letter after a complete mnemonic ends the command as if ';' had been read
                if (text.length() > 1 && CharHelper.isLetter((char) nextCh)
                        && !StringHelper.areEqual(text.toString(), "PE")
                        && !StringHelper.areEqual(text.toString(), "LB")
                        && !StringHelper.areEqual(text.toString(), "SM")) {
                    // seek(-1, 1) steps back one byte from the current position, so the letter is
                    // read again on the next pass as the start of the following command. For
                    // example, "PUPD" dispatches "PU" and then reads "PD". LB, PE and SM are
                    // excluded so that a letter directly after them stays their operand; "SMA"
                    // keeps its 'A'.
                    stream.seek(-1L, 1);
                    // 59 is ';', so the branches below dispatch the buffered text exactly as they
                    // would for an explicit terminator.
                    nextCh = 59;
                }

                // A space between two operands separates them like a comma
                if (spaceSkipped && text.length() > 2 && text.charAt(text.length() - 1) != ','
                        && (Character.isDigit((char) nextCh) || nextCh == '-' || nextCh == '+' || nextCh == '.')) {
                    // Example: "PA10 20" becomes "PA10,20". Requiring more than two characters
                    // stops a space right after the mnemonic from producing a leading comma, and
                    // the last-character test avoids doubling an explicit comma as in "PA10, 20".
                    text.append(',');
                }

                // Text is empty only after a command ended with ';' or its operands were read raw.
                // ESC here may open an escape code or the universal exit; if neither matches, the
                // ESC is appended below like any other byte.
                if (text.length() == 0) {
                    if (nextCh == 27) {
                        if (tryReadEscapeCode(stream) || tryReadUniversalExit(stream)) {
                            return true;
                        }
                    }
                } else if (text.length() == 1) {
                    // A one-character buffer holding a space, tab, ';' or separator, followed by a
                    // letter or ESC, is discarded. dispatchCommand returns at once for it, and
                    // wasDispatch restarts the buffer with nextCh.
                    if ((CharHelper.isLetter((char) nextCh) || nextCh == 27)
                            && (text.charAt(0) == ' ' || text.charAt(0) == '\t'
                                    || text.charAt(0) == ';'
                                    || CharHelper.isSeparatorChar(text.charAt(0)))) {
                        wasDispatch = true;
                        dispatchCommand(text.toString(), stream);
                        if (nextCh == 27) {
                            if (tryReadEscapeCode(stream)) {
                                return true;
                            }
                        }
                    }
                } else {
                    // ESC after a buffer of two or more characters ends that command before the
                    // escape sequence is tried.
                    if (nextCh == 27) {
                        wasDispatch = true;
                        dispatchCommand(text.toString(), stream);
                        if (tryReadEscapeCode(stream)) {
                            return true;
                        }
                    }

                    // The mnemonic is matched in either case. The buffer holds exactly the
                    // mnemonic here, because a two-character buffer is tested before any further
                    // byte is added, so nextCh is the first label character. Whitespace between LB
                    // and its text was already skipped above and is not part of the label.
                    if ((text.charAt(0) == 'L' || text.charAt(0) == 'l') && (text.charAt(1) == 'B' || text.charAt(1) == 'b')) {
                        readLabel(nextCh, stream);
                        text = new TextBuilder();
                        continue;
                    }

                    // DT operands are not dispatched as a command. readDataBlock reads them up to
                    // ';' and parses them into dataType, which readLabel later consults through
                    // getCode.
                    if ((text.charAt(0) == 'D' || text.charAt(0) == 'd') && (text.charAt(1) == 'T' || text.charAt(1) == 't')) {
                        readDataBlock(nextCh, stream);
                        text = new TextBuilder();
                        continue;
                    }

                    // PE operands are read raw up to ';', so letters and spaces inside them do not
                    // split the command.
                    if ((text.charAt(0) == 'P' || text.charAt(0) == 'p') && (text.charAt(1) == 'E' || text.charAt(1) == 'e')) {
                        readPassthrough(nextCh, stream);
                        text = new TextBuilder();
                        continue;
                    }

                    // A two-letter buffer followed directly by another letter is dispatched, and
                    // wasDispatch makes that letter start the next command. SM is excluded, so its
                    // letter operand is appended instead.
                    if (CharHelper.isLetter((char) nextCh) && CharHelper.isLetter(text.charAt(0)) && CharHelper.isLetter(text.charAt(1))
                            && !StringHelper.areEqual(text.toString(), "SM")) {
                        wasDispatch = true;
                        dispatchCommand(text.toString(), stream);
                    } else if (nextCh == 59) {
                        dispatchCommand(text.toString(), stream);
                        text = new TextBuilder();
                        continue;
                    } else if (nextCh == 34) {
                        text.append((char) nextCh);
                        while ((nextCh = stream.readByte()) != 34 && nextCh != -1) {
                            text.append((char) nextCh);
                        }
                    }
                }

                // After a dispatch the buffer restarts with the byte that ended the previous
                // command, such as the first letter of the next mnemonic.
                if (wasDispatch) {
                    text = new TextBuilder();
                    text.append((char) nextCh);
                    wasDispatch = false;
                } else {
                    text.append((char) nextCh);
                    // Once two characters are buffered, every pass checks that they are letters
                    // and that findCommand returns a command for them. Any other text makes parse
                    // return false, with the stream left just after the offending byte.
                    if (text.length() >= 2) {
                        if (CharHelper.isLetter(text.charAt(0)) && CharHelper.isLetter(text.charAt(1))) {
                            if (findCommand(StringHelper.substring(text.toString(), 0, 2)) == null) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }

            return true;
        } catch (IOException e) {
            // parse still reports true after the stream fails, once handleException has the
            // IOException.
            handleException(e);
            return true;
        }
    }

    /**
     * Builds the table key from the text: normally its first two characters, but text starting
     * with '%' uses '%' plus its last character. So "%0A" and "%1A" become %A and "%-12345X"
     * becomes %X, matching the keys in registerCommands. The whole text, mnemonic included, goes
     * to processCommand.
     */
    private void dispatchCommand(String cmdStr, Stream stream) {
        if (cmdStr.length() < 2) {
            return;
        }

        String nCmd = StringHelper.substring(cmdStr, 0, 2);
        if (cmdStr.charAt(0) == '%') {
            nCmd = StringHelper.concat(new String[]{"%", StringHelper.substringFrom(cmdStr, cmdStr.length() - 1)});
        }

        PathOperand command = findCommand(nCmd);
        // Before a label is processed, its command object is given dataType.copy(), which ties it
        // to the DataType state in force at that point in the stream.
        if (StringHelper.areEqual(StringHelper.normalizeCase(nCmd), StringHelper.normalizeCase("LB"))) {
            ((LabelBinding) command).setMarker(this.dataType.copy());
        }

        // Text whose key findCommand does not resolve is dropped without any error.
        if (command != null) {
            processCommand(command, cmdStr, stream);
        }
    }

    /**
     * Collects label text from fCh up to the byte equal to dataType.getCode() or end of input; the
     * terminator is consumed but not kept. If fCh is itself the terminator, "LB" alone is
     * dispatched. Example: "LBHELLO" followed by the terminator dispatches "LBHELLO".
     */
    private void readLabel(int fCh, Stream stream) {
        TextBuilder text = new TextBuilder();
        int nextCh;
        if (fCh != this.dataType.getCode()) {
            text.append((char) fCh);
            while ((nextCh = stream.readByte()) != this.dataType.getCode() && nextCh != -1) {
                text.append((char) nextCh);
            }
        }
        dispatchCommand(StringHelper.concat(new String[]{"LB", text.toString()}), stream);
    }

    /**
     * Collects DT operand text from fCh up to ';' or end of input and consumes the ';'. When fCh
     * is already ';', an empty string is parsed. The result only changes dataType and is never
     * dispatched, so it affects labels read afterwards.
     */
    private void readDataBlock(int fCh, Stream stream) {
        TextBuilder text = new TextBuilder();
        int nextCh = fCh;
        if (nextCh != 59) {
            do {
                text.append((char) nextCh);
            } while ((nextCh = stream.readByte()) != 59 && nextCh != -1);
        }
        this.dataType.parse(text.toString());
    }

    /**
     * Uses the same reading rule as readDataBlock, but dispatches "PE" plus the collected
     * operands, so letters and spaces inside them reach processCommand unchanged.
     */
    private void readPassthrough(int fCh, Stream stream) {
        TextBuilder text = new TextBuilder();
        int nextCh = fCh;
        if (nextCh != 59) {
            text.append((char) nextCh);
            while ((nextCh = stream.readByte()) != 59 && nextCh != -1) {
                text.append((char) nextCh);
            }
        }
        dispatchCommand(StringHelper.concat(new String[]{"PE", text.toString()}), stream);
    }

    // Looks for "%-12345X"; rewinds the stream when it is not there
    private boolean tryReadUniversalExit(Stream stream) {
        boolean res = false;
        TextBuilder text = new TextBuilder();
        long sPos = stream.getPosition();
        int nextCh = stream.readByte();
        if (nextCh == 37) {
            text.append((char) nextCh);
            // Exactly seven more bytes follow the '%' to form the eight-character candidate. At
            // end of input, readByte's -1 becomes a char that cannot match, so the rewind below
            // applies.
            for (int i = 0; i < 7; i++) {
                text.append((char) stream.readByte());
            }
            if ("%-12345X".equals(text.toString())) {
                res = true;
                // On a match the text is dispatched under key %X, and the stream stays just after
                // the 'X'.
                dispatchCommand(text.toString(), stream);
            }
        }

        if (!res) {
            // seek(sPos, 0) is an absolute seek to where this method started, so on failure the
            // caller sees no bytes consumed.
            stream.seek(sPos, 0);
        }

        return res;
    }

    // Looks for "%0A" / "%1A"; a 'B' in place of 'A' dispatches "%0A" and steps back before the '%'
    private boolean tryReadEscapeCode(Stream stream) {
        boolean res = false;
        TextBuilder text = new TextBuilder();
        long nSPos = stream.getPosition();
        int nCh = stream.readByte();
        if (nCh == 37) {
            text.append((char) nCh);
            // 48 and 49 are '0' and '1', and 65 is 'A'. A full "%0A" or "%1A" is dispatched under
            // key %A, and the stream stays after the 'A'.
            if ((nCh = stream.readByte()) == 48 || nCh == 49) {
                text.append((char) nCh);
                if ((nCh = stream.readByte()) == 65) {
                    text.append((char) nCh);
                    res = true;
                    dispatchCommand(text.toString(), stream);
                } else if (nCh == 66) {
                    dispatchCommand("%0A", stream);
                    // nSPos - 1 is the byte before '%'. At every call site in parse that byte is
                    // the ESC just read, so the ESC is read again after %0A is dispatched.
                    stream.seek(nSPos - 1L, 0);
                    res = true;
                }
            }
        }

        if (!res) {
            // Without a match the stream returns to where this method started, leaving the '%' and
            // following bytes for the caller.
            stream.seek(nSPos, 0);
        }

        return res;
    }

    /**
     * Fills commandTable with each key and the type registered for it. Keys must match what
     * dispatchCommand builds, two characters of the text or '%' plus its last character, which is
     * why the escape sequences appear here as %X and %A.
     */
    @Override
    void registerCommands() {
        this.commandTable.addItem("IN", TypeConverter.getTypeInfo(InitializeCommand.class));
        this.commandTable.addItem("IP", TypeConverter.getTypeInfo(InputPenCommand.class));
        this.commandTable.addItem("IR", TypeConverter.getTypeInfo(InputRelativeCommand.class));
        this.commandTable.addItem("IW", TypeConverter.getTypeInfo(InputWindowCommand.class));

        this.commandTable.addItem("RO", TypeConverter.getTypeInfo(Rotation.class));
        this.commandTable.addItem("SC", TypeConverter.getTypeInfo(Scale2.class));
        this.commandTable.addItem("BP", TypeConverter.getTypeInfo(BeginPathCommand.class));
        this.commandTable.addItem("PG", TypeConverter.getTypeInfo(PageAdvanceCommand.class));

        this.commandTable.addItem("%X",
                TypeConverter.getTypeInfo(PercentMarkerToken.class));
        this.commandTable.addItem("PS", TypeConverter.getTypeInfo(PageSize.class));
        this.commandTable.addItem("QL", TypeConverter.getTypeInfo(PenQuality.class));
        this.commandTable.addItem("PP", TypeConverter.getTypeInfo(PenPatternCommand.class));
        this.commandTable.addItem("PT", TypeConverter.getTypeInfo(PenThicknessCommand.class));
        this.commandTable.addItem("EC", TypeConverter.getTypeInfo(EmbeddedCommentCommand.class));

        this.commandTable.addItem("DF", TypeConverter.getTypeInfo(DefineFontCommand.class));
        this.commandTable.addItem("NE", TypeConverter.getTypeInfo(NoExtendCommand.class));
        this.commandTable.addItem("ZZ", TypeConverter.getTypeInfo(PassthroughCommand.class));
        this.commandTable.addItem("FS", TypeConverter.getTypeInfo(FillStyleCommand.class));
        this.commandTable.addItem("AS", TypeConverter.getTypeInfo(AreaStyleCommand.class));
        this.commandTable.addItem("LF", TypeConverter.getTypeInfo(LineFeedCommand.class));
        this.commandTable.addItem("ML", TypeConverter.getTypeInfo(MultiLineCommand.class));
        this.commandTable.addItem("LL", TypeConverter.getTypeInfo(LineLimitCommand.class));
        this.commandTable.addItem("NR", TypeConverter.getTypeInfo(ValueListAttribute.class));
        this.commandTable.addItem("SV", TypeConverter.getTypeInfo(ScreenedVectors.class));
        this.commandTable.addItem("AT", TypeConverter.getTypeInfo(AnchorTextCommand.class));
        this.commandTable.addItem("RT", TypeConverter.getTypeInfo(RotateTextCommand.class));
        this.commandTable.addItem("AA", TypeConverter.getTypeInfo(ArcAngleCommand.class));
        this.commandTable.addItem("AR", TypeConverter.getTypeInfo(ArcCommand.class));
        this.commandTable.addItem("BZ", TypeConverter.getTypeInfo(BezierCommand.class));
        this.commandTable.addItem("BR", TypeConverter.getTypeInfo(BezierSplineCommand.class));
        this.commandTable.addItem("CI", TypeConverter.getTypeInfo(CircleCommand.class));
        this.commandTable.addItem("PD", TypeConverter.getTypeInfo(PenDownCommand.class));
        this.commandTable.addItem("PU", TypeConverter.getTypeInfo(PenUpCommand.class));
        this.commandTable.addItem("PA", TypeConverter.getTypeInfo(PlotAbsoluteCommand.class));
        this.commandTable.addItem("PR", TypeConverter.getTypeInfo(PlotRelative.class));
        this.commandTable.addItem("PE", TypeConverter.getTypeInfo(PolylineEncoded.class));
        this.commandTable.addItem("CT", TypeConverter.getTypeInfo(ClipTextCommand.class));
        this.commandTable.addItem("EP", TypeConverter.getTypeInfo(EndPathCommand.class));
        this.commandTable.addItem("EA", TypeConverter.getTypeInfo(EllipseArcCommand.class));
        this.commandTable.addItem("ER", TypeConverter.getTypeInfo(EllipseRadiiCommand.class));
        this.commandTable.addItem("EW", TypeConverter.getTypeInfo(EllipticWedgeCommand.class));
        this.commandTable.addItem("FP", TypeConverter.getTypeInfo(IntegerFlagAttribute.class));
        this.commandTable.addItem("RA", TypeConverter.getTypeInfo(AreaAttribute.class));
        this.commandTable.addItem("RR", TypeConverter.getTypeInfo(AreaRelativeAttribute.class));
        this.commandTable.addItem("WG", TypeConverter.getTypeInfo(WedgeCommand.class));
        this.commandTable.addItem("PM", TypeConverter.getTypeInfo(PolygonMode.class));
        this.commandTable.addItem("SM", TypeConverter.getTypeInfo(SymbolModeCommand.class));
        this.commandTable.addItem("AC", TypeConverter.getTypeInfo(AxisCommand.class));
        this.commandTable.addItem("FT", TypeConverter.getTypeInfo(FontAttribute.class));
        this.commandTable.addItem("LA", TypeConverter.getTypeInfo(LayerAttributes.class));
        this.commandTable.addItem("LT", TypeConverter.getTypeInfo(LineTypeStyle.class));
        this.commandTable.addItem("MC", TypeConverter.getTypeInfo(MarkerColor.class));
        this.commandTable.addItem("PW", TypeConverter.getTypeInfo(PenWidthCommand.class));
        this.commandTable.addItem("RF", TypeConverter.getTypeInfo(RasterFill.class));
        this.commandTable.addItem("SP", TypeConverter.getTypeInfo(ScalePointCommand.class));
        this.commandTable.addItem("TR", TypeConverter.getTypeInfo(TransparencyCommand.class));
        this.commandTable.addItem("UL", TypeConverter.getTypeInfo(LineTypeCommand.class));
        this.commandTable.addItem("WU", TypeConverter.getTypeInfo(PenWidthUnit.class));
        this.commandTable.addItem("SI", TypeConverter.getTypeInfo(CharacterSizeCommand.class));
        this.commandTable.addItem("AD", TypeConverter.getTypeInfo(AxisDataCommand.class));
        this.commandTable.addItem("CF", TypeConverter.getTypeInfo(ClipFillCommand.class));
        this.commandTable.addItem("CP", TypeConverter.getTypeInfo(CoordinatePair.class));
        this.commandTable.addItem("DV", TypeConverter.getTypeInfo(ViewAttributes.class));
        this.commandTable.addItem("DI", TypeConverter.getTypeInfo(DimensionInfo.class));
        this.commandTable.addItem("DR", TypeConverter.getTypeInfo(DistanceRatio.class));
        this.commandTable.addItem("LB", TypeConverter.getTypeInfo(LabelBinding.class));
        this.commandTable.addItem("LO", TypeConverter.getTypeInfo(LineOption.class));
        this.commandTable.addItem("DT", TypeConverter.getTypeInfo(DataType.class));

        this.commandTable.addItem("SR", TypeConverter.getTypeInfo(RelativeCharacterSize.class));
        this.commandTable.addItem("SA", TypeConverter.getTypeInfo(SetAbsolute.class));
        this.commandTable.addItem("FI", TypeConverter.getTypeInfo(FillIntensityCommand.class));
        this.commandTable.addItem("FN", TypeConverter.getTypeInfo(FontNameCommand.class));
        this.commandTable.addItem("SS", TypeConverter.getTypeInfo(StandardSymbolCommand.class));
        this.commandTable.addItem("SD", TypeConverter.getTypeInfo(SymbolDataCommand.class));
        this.commandTable.addItem("CR", TypeConverter.getTypeInfo(ColorRangeCommand.class));
        this.commandTable.addItem("NP", TypeConverter.getTypeInfo(NewPathCommand.class));
        this.commandTable.addItem("PC", TypeConverter.getTypeInfo(PenColorCommand.class));
        this.commandTable.addItem("%A", TypeConverter.getTypeInfo(OddFlagToken.class));
        this.commandTable.addItem("VS", TypeConverter.getTypeInfo(VelocityCommand.class));
        this.commandTable.addItem("TK", TypeConverter.getTypeInfo(TokenCommand.class));
        this.commandTable.addItem("D", TypeConverter.getTypeInfo(DashPatternCommand.class));
        this.commandTable.addItem("U", TypeConverter.getTypeInfo(UserDefinedCommand.class));
    }

}
