/*
 * Parses one printer escape sequence per call from a byte stream, once its ESC byte has been
 * consumed, and runs the command object chosen for it. processByte reads the bytes of the sequence
 * into a text buffer. parseCommand reduces that text to a lookup key, or picks a command class
 * from the text's two-character prefix, and passes the object to the inherited executeCommand. The
 * key table filled by registerCommands, the reader context and an HpglParser are shared by these
 * steps. Sequences that match the exit pattern, and the special byte 3 at stream position 1, hand
 * the bytes that follow to that parser.
 */
package com.belvovio.metadata.internal.thirdparty.cad.cd.internal.attributes;

import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.pclActions.ActionToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.actions.LevelActionToken;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.context.ReaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.CompositeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.DefaultTimeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.KelvinToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.LevelFloatToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.controls.LevelSwitchToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.OddFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.XFloatToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.YFloatToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.diagnostics.UnknownCode;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.EndMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.PercentMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.ZeroFlagToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.operands.AbstractAttribute;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.operands.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.CursorPositionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.CursorResetCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.HorizontalMotionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.LeftMarginCommand;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.page.LineSpacingCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.LinesPerInchCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.OrientationCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PaperSizeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PaperSourceCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PerforationCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.RightMarginCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.TopMarginCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.TopMarginCommand2;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternFillCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternLevel;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternLimit;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternWeight;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.RegionSelect;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ResetFlag;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ToggleFlag;
import com.belvovio.metadata.internal.pcl.FontDataCommand;
import com.belvovio.metadata.internal.pcl.FontDescriptorCommand;
import com.belvovio.metadata.internal.pcl.FontIdCommand;
import com.belvovio.metadata.internal.pcl.FontName;
import com.belvovio.metadata.internal.pcl.FontNameCommand;
import com.belvovio.metadata.internal.pcl.FontSelectionCommand;
import com.belvovio.metadata.internal.pcl.FontSizeCommand;
import com.belvovio.metadata.internal.pcl.FontStyleCommand;
import com.belvovio.metadata.internal.pcl.HorizontalPitchCommand;
import com.belvovio.metadata.internal.pcl.MacroCall;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.pcl.PitchModeCommand;
import com.belvovio.metadata.internal.pcl.PrimaryFontReset;
import com.belvovio.metadata.internal.pcl.ProportionalSpacing;
import com.belvovio.metadata.internal.pcl.SoftFontCommand;
import com.belvovio.metadata.internal.pcl.StrokeWeight;
import com.belvovio.metadata.internal.pcl.SymbolSetAction;
import com.belvovio.metadata.internal.pcl.SymbolSetCloseCommand;
import com.belvovio.metadata.internal.pcl.SymbolSetIdentifier;
import com.belvovio.metadata.internal.pcl.SymbolSetOpenCommand;
import com.belvovio.metadata.internal.pcl.SymbolSetSelect;
import com.belvovio.metadata.internal.pcl.TextStyle;
import com.belvovio.metadata.internal.pcl.Typeface;
import com.belvovio.metadata.internal.pcl.Underline;
import com.belvovio.metadata.internal.pcl.UnderlineOffCommand;
import com.belvovio.metadata.internal.pcl.VerticalPitchCommand;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.ArrowHead;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.CharacterStyle;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.printing.CursorAdjustCommand;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.printing.CursorColumnCommand;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.FontStretch;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.MoveToXOp;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.printing.PatternPositionCommand;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.printing.PatternXCommand;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.PenLineCap;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.PenLineJoin;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.printing.PrintModeCommand;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.RotationAngle;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.VerticalOffset;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.YPosition;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ClampedIntToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.CompressionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.HorizontalResolutionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOffCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOnCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFrameCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterQualityCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterScaleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterSizeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterTimeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterTypeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterYOffsetCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ShortFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ShortToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.VerticalResolutionCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.FillPatternCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.HorizontalCursorCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.RectangleAttributesCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.RectangleHeightCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.RectangleWidthCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.VerticalCursorCommand;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.regex.PatternMatch;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.DepthToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.IndexToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.NullToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.ScaleToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.SizeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.StyleToken;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.commands.TableRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.BooleanFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.ColorComponentsToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueAToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueBToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueCToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.ImageWidthToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.IndexedPositionToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.LevelToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.LineWeightToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.OffsetToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PaletteIndexToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.PatternPositionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PositionCodeToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.PositionSizeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PositionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.RangeToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.RasterUnitToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.ScaleFactorToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.StyleIndexToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.tokens.TextJustifyToken;
import com.belvovio.metadata.internal.thirdparty.cad.cd.internal.types.Type;
import com.belvovio.metadata.internal.thirdparty.cad.cd.system.io.Stream;

/**
 * Each call handles at most one sequence and leaves the stream at the first byte after it.
 * Multi-letter codes that no branch recognizes are recorded in both the inherited unknownCodes
 * list and the context's result.
 */
public class EscapeSequenceReader extends AttributeReaderBase {

    /**
     * Byte 27. processByte rejects any other triggering value, except the byte-3 case at position
     * 1, and the group loop treats this byte as the start of the next sequence.
     */
    public static final char ESCAPE = '\u001B';

    /**
     * Matches "%0B", "%1B" and "%-1B". After parsing such text, processByte reads one more byte
     * and gives it to the parser.
     */
    private static final PatternMatcher UNIVERSAL_EXIT = new PatternMatcher("%(0|1|-1)B");
    /**
     * A '(' or ')' prefix, one or more digits and one listed suffix letter. Matching input such as
     * "(8U" becomes the two-character key "(U".
     */
    private static final PatternMatcher SYMBOL_SET_PATTERN =
            new PatternMatcher("[\\(|\\)]\\d+[U|N|T|E|J|M|S|G|D|F|L|R|H|V]{1}");
    /**
     * A '(' prefix, digits and a final 'X', for example "(12X", which becomes the key "(X" mapped
     * to SymbolSetSelect.
     */
    private static final PatternMatcher X_SET_PATTERN = new PatternMatcher("[\\(]\\d+[X]{1}");
    /**
     * This prefix and STYLE_CLOSE send long multi-letter style sequences to FontSelectionCommand
     * rather than to the keyed "(s" entries.
     */
    private static final String STYLE_OPEN = "(s";
    private static final String STYLE_CLOSE = ")s";
    /**
     * Receives control after an exit sequence. It is built from this reader's context in
     * initialize, and setParser can replace it.
     */
    private HpglParser parser;

    /**
     * The parser is built only after super() returns, so it uses whatever context the base
     * constructor has set.
     */
    public EscapeSequenceReader() {
        super();

        this.initialize();
    }

    /**
     * Both readers see the same context object, so diagnostics recorded by either one land in the
     * same result.
     */
    public EscapeSequenceReader(ReaderContext context) {
        super(context);

        this.initialize();
    }

    /**
     * Called by both constructors. Anything that replaces the context later does not rebuild the
     * parser.
     */
    private void initialize() {
        this.parser = new HpglParser(this.context);
    }

    public HpglParser getParser() {
        return parser;
    }

    /**
     * Later hand-offs in processByte go to the new parser. A null value would make those hand-offs
     * fail when they call it.
     */
    public void setParser(HpglParser parser) {
        this.parser = parser;
    }

    /**
     * @param val the char
     * @param stream the stream
     * @return always true
     */
    @Override
    public boolean processByte(int val, Stream stream) {
        // Taken before any further read. The byte-3 check tests it, and the ESC-ESC case seeks
        // back to it so that the second ESC is read again.
        final long position = stream.getPosition();

        // When byte 3 arrives at stream position 1, no ESC is needed: the reader parses an exit
        // with the fixed text "%-1B" (key "%B"), then runs the parser's "PS" command.
        if (position == 1 && val == 3) {
            this.parseCommand("%-1B", stream, true);
            PathOperand cancelCommand = this.parser.findCommand("PS");
            // The fixed text is handed over as the command's argument string, exactly as if it had
            // been read from the stream.
            this.parser.executeCommand(cancelCommand, "PS9600,7100", stream);
            // A 0 byte is fed to the parser afterwards, just as an exit sequence ended by ';'
            // feeds 0 below.
            this.parser.processByte(0, stream);
            return true;
        }

        // Every other call must start at an ESC. Callers therefore dispatch to this reader only
        // after seeing byte 27.
        if (val != ESCAPE) {
            throw new ArgumentException("Character must be equal to 27 (Escape).");
        }

        // Collects the sequence without the ESC. For ESC "&l1o2A" it ends up holding "&l1o2A".
        final TextBuilder builder = new TextBuilder();

        try {
            // The first byte after ESC decides the path. Bytes 48 to 126 are single-character
            // commands, bytes 33 to 47 open a grouped sequence, a second ESC rewinds, and any
            // other byte ends the call.
            int b = stream.readByte();
            builder.append((char) b);
            // Within this range, only 'E', '9' and '=' reach parseCommand. Each arrives as
            // one-character input, and its key is the character itself, as registered at the end
            // of the table.
            if (b > 47 && b < 127) {
                // Only these single-character commands are parsed; any other character is stepped back over.
                if (b != "E".charAt(0)
                        && b != "9".charAt(0)
                        && b != "=".charAt(0)
                        && b != "(".charAt(0)
                        && b != ")".charAt(0)
                        ) {
                    // Only the byte after ESC is stepped back over. The ESC itself stays consumed,
                    // so the caller reads that byte again as ordinary data.
                    stream.seek(stream.getPosition() - 1, 0);

                    // The call returns without running a command, which leaves the character for
                    // whoever reads the stream next.
                    return true;
                }
            } else if (b > 32 && b < 48) {

                // Grouping command (e.g. "[ESC]&aa2L") parse character until 
                // end marker or new command is encountered.
                boolean bEncounteredTerminatingCharacter = false;
                // Reading also stops when readByte returns -1 at the end of the stream. Lowercase
                // letters, digits and most punctuation are kept, so parameters such as "1o2" in
                // "&l1o2A" collect until a terminator arrives.
                while (!bEncounteredTerminatingCharacter && b != -1) {
                    b = stream.readByte();
                    builder.append((char) b);

                    // A terminator is a byte from '@' to '^', which covers uppercase letters. A
                    // '-' also ends the sequence when the character before it is a digit, so in
                    // "&a5-..." the hyphen closes the sequence and stays in the buffer.
                    if (b > 63 && b < 95 ||
                            b == 45 && builder.length() > 1 && CharHelper.isDigit(builder.charAt(builder.length() - 2))) {
                        // found end marker a letter and a hyphen which attaches to the next command code.
                        bEncounteredTerminatingCharacter = true;
                    } else if (b == 27) {
                        // new command
                        bEncounteredTerminatingCharacter = true;
                        // The next sequence's ESC must not become part of this command's text.
                        // Removing it keeps the last buffered character as the final code.
                        builder.remove(builder.length() - 1, 1);
                        // Stepping back lets the caller see this ESC and start the next sequence
                        // from it.
                        stream.seek(stream.getPosition() - 1, 0);
                    }
                }

                // An exit sequence is parsed as a cancel, with the key taken from its first and
                // last characters ("%-1B" gives "%B"), and the parser then takes over.
                if (UNIVERSAL_EXIT.match(builder.toString()).isSuccess()) {
                    this.parseCommand(builder.toString(), stream, true);
                    // This byte is consumed here and does not become part of the escape sequence.
                    int cancelByte = stream.readByte();
                    if (cancelByte == ';') {
                        cancelByte = 0; // ';' is handed over to the parser as 0
                    }
                    // A ';' arrives at the parser as 0. Any other byte is passed unchanged.
                    this.parser.processByte(cancelByte, stream);
                    return true;
                }

            } else if (b == 27) {
                // Another escape follows; rewind so it is read again
                stream.seek(position, 0);
            } else {
                // Bytes of 32 or less (other than 27), and bytes of 127 or more, are consumed and
                // nothing is parsed.
                return true;
            }
            // Reached by E/9/= and by grouped sequences that are not exits. For ESC ESC, the
            // buffer holds the second ESC after the rewind and is parsed as one-character input.
            this.parseCommand(builder.toString(), stream, false);
        } catch (IOException ex) {
            // Read failures are passed to the base class handler. processByte itself returns true
            // either way.
            this.handleError(ex);
        }

        return true;
    }

    /**
     * Derives the key from the collected text, builds or looks up the command object, and returns
     * executeCommand's value, or 0 when nothing runs. With isCancel set, the key is the first and
     * last characters only.
     */
    private int parseCommand(String input, Stream stream, boolean isCancel) {
        // Input of one character, such as "E", "9" or "=", is its own key.
        String commandName = StringHelper.substring(input, 0, 1);

        if (input.length() > 1) {
            if (isCancel) {
                // For "%-1B", "%0B" or "%1B", this gives "%B", which is registered as
                // LevelSwitchToken.
                commandName = StringHelper.concat(new String[]{StringHelper.substring(input, 0, 1), StringHelper.substringFrom(input, input.length() - 1)});
            } else {
                // The key is the first two characters plus the last one, so "&a2L" gives "&aL" and
                // "(s3B" gives "(sB".
                commandName = StringHelper.concat(new String[]{StringHelper.substring(input, 0, 2), StringHelper.substringFrom(input, input.length() - 1)});
                // Text ended by the next ESC or by the end of the stream can close on a digit. For
                // "&l12", the derived "&l2" ends in a digit, so the whole input "&l12" is used as
                // the key.
                if (CharHelper.isDigit(commandName.charAt(commandName.length() - 1))) {
                    commandName = input;
                }
                // Symbol set selections such as "(10U" are keyed by their first and last characters, e.g. "(U".
                if (SYMBOL_SET_PATTERN.match(input).isSuccess()) {
                    commandName = StringHelper.concat(new String[]{StringHelper.substring(input, 0, 1), StringHelper.substringFrom(input, input.length() - 1)});
                }

                // This check runs after the symbol set check, so "(12X" is keyed as "(X" even
                // though the general rule gives "(1X".
                if (X_SET_PATTERN.match(input).isSuccess()) {
                    commandName = StringHelper.concat(new String[]{StringHelper.substring(input, 0, 1), StringHelper.substringFrom(input, input.length() - 1)});
                }
            }
        }

        // A null value means nothing runs. The method returns 0 for unknown keys, handled font
        // attribute splits and the *v color split.
        PathOperand op = null;
        String groupName;

        // Inputs of up to four characters skip the multi-letter handling and are always looked up
        // by their derived key, apart from "&apP".
        if (input.length() > 4) {
            // With more than two letters, several parameters share one prefix, as in "&l1o2A".
            // Recognized prefixes build their command object directly, and that object receives
            // the whole text instead of going through the key table.
            if (hasSeveralLetters(input)) {
                if (StringHelper.startsWith(input, "&l")) {
                    op = new PageSetupCommand();
                } else if (StringHelper.startsWith(input, STYLE_OPEN) || StringHelper.startsWith(input, STYLE_CLOSE)) {
                    op = new FontSelectionCommand();
                } else if (StringHelper.startsWith(input, "*b")) {
                    op = new RasterTimeCommand();
                } else if (StringHelper.startsWith(input, "*p")) {
                    op = new PatternPositionCommand();
                } else if (StringHelper.startsWith(input, "&f")) {
                    // An "&f" group ending in 'X' is split by parseFontAttributes into one command
                    // per letter, and nothing further runs here.
                    if (input.charAt(input.length() - 1) == 'X') {
                        this.parseFontAttributes(input);
                        return 0;
                    }
                    op = new CharacterStyle();
                } else if (StringHelper.startsWith(input, "&p")) {
                    op = new PositionToken();
                } else if (StringHelper.startsWith(input, "*r")) {
                    op = new RasterFrameCommand();
                } else if (StringHelper.startsWith(input, "*t")) {
                    op = new RasterSizeCommand();
                } else if (StringHelper.startsWith(input, "&a")) {
                    // The choice depends on the pattern held by CursorPositionCommand. Text that
                    // does not match falls back to CursorAdjustCommand.
                    if (CursorPositionCommand.pattern.match(input).isSuccess()) {
                        op = new CursorPositionCommand(true);
                    } else {
                        op = new CursorAdjustCommand();
                    }
                } else if (StringHelper.startsWith(input, "*v")) {
                    // The final letter chooses the path. A letter up to 'I', or 'S', means
                    // combined color components; any other letter goes to PatternSettings.
                    char ch = input.charAt(input.length() - 1);
                    if (ch <= 73 || ch == 83) {
                        // Split the combined sequence into single color component commands
                        PatternMatcher r = new PatternMatcher("\\*v\\d+a\\d+b\\d+c\\d+[i|I](\\d[s|S])?");
                        PatternMatch match = r.match(input);
                        while (match.isSuccess()) {
                            String colorComponent = match.getValue();
                            // Drops as many leading characters as the matched text has and puts
                            // "*v" back in front. For "*v1a2b3c4i5a6b7c8I", the first pass runs
                            // "*v1a2b3c4i" and leaves "*v5a6b7c8I" for the next match.
                            input = StringHelper.format("{0}{1}", new Object[]{"*v", StringHelper.substring(input, colorComponent.length(), input.length() - colorComponent.length())});
                            this.executeCommand(new ColorComponentsToken(), colorComponent, stream);
                            match = r.match(input);
                        }
                        // Only the matched pieces run, each as its own ColorComponentsToken. Text
                        // with a qualifying final letter but no match runs nothing.
                        return 0;
                    } else {
                        op = new PatternSettings();
                    }
                } else if (StringHelper.startsWith(input, "*c")) {
                    // Q, G and W go to PatternFillCommand, and H, V, A, B and P go to
                    // RectangleAttributesCommand. Any other final letter builds a CompositeToken.
                    char ch = input.charAt(input.length() - 1);
                    if (ch == 'Q' || ch == 'G' || ch == 'W') {
                        op = new PatternFillCommand();
                    } else if (ch == 'H' || ch == 'V' || ch == 'A' || ch == 'B' || ch == 'P') {
                        op = new RectangleAttributesCommand();
                    } else {
                        op = new CompositeToken();
                    }
                } else {
                    // For other prefixes, extractCode may shorten text whose second and third
                    // letters repeat. For example, "&k1h2H" becomes "&k2H", which reaches the
                    // four-character path and the key "&kH".
                    groupName = extractCode(input);
                    // The recursion happens only when the shortened text differs. That rules out
                    // an endless loop on text that extractCode returns unchanged.
                    if (groupName != null && !StringHelper.areEqual(groupName, input)) {
                        return this.parseCommand(groupName, stream, isCancel);
                    }
                    // The derived key is recorded, not the full input, in this reader's list and
                    // again in the context result.
                    this.unknownCodes.addItem(commandName);
                    this.context.getResult().getUnknownCodes().addItem(new UnknownCode(commandName));
                }
            } else {
                // Multi-letter text with at most two letters, such as "&l12D", uses the key from
                // the general rule ("&lD").
                op = this.findCommand(commandName);
            }
        } else if (StringHelper.areEqual(input, "&apP")) {
            op = new CursorPositionCommand(true);
        } else {
            // The "&vS" key is rewritten to "*vS", so it shares StyleIndexToken.
            if (StringHelper.areEqual(commandName, "&vS")) {
                commandName = "*vS";
            }
            op = this.findCommand(commandName);
        }

        // Unregistered keys are not recorded here. Only unknown multi-letter codes are recorded as
        // unknown.
        if (op == null) {
            return 0;
        }

        return this.executeCommand(op, input, stream);
    }

    /**
     * Counts every letter, including the group letter after the prefix, so "&a2L" counts two and
     * "&l1o2A" counts three.
     */
    private static boolean hasSeveralLetters(String command) {
        int counter = 0;

        for (char ch : StringHelper.toCharArray(command)) {
            if (CharHelper.isLetter(ch)) {
                counter++;
            }
        }

        return counter > 2;
    }

    /**
     * Returns null unless the second and third letters of the text are equal when case is ignored.
     * parseCommand calls it only for text with more than two letters.
     */
    private static String extractCode(String command) {
        // Counts the letters seen so far. The first letter, at count 0, is the group letter and is
        // not stored.
        int ch = 0;
        // Holds the second letter in slot 0 and the third in slot 1.
        char[] letters = new char[2];

        for (char c : StringHelper.toCharArray(command)) {
            if (CharHelper.isLetter(c)) {
                if (ch > 0 && ch < 3) {
                    letters[ch - 1] = c;
                } else {
                    // A fifth letter gives up. A fourth letter is counted but not stored.
                    if (ch > 3) {
                        return null;
                    }
                }
                ch++;
            }
        }

        if (CharHelper.toUpper(letters[0]) == CharHelper.toUpper(letters[1])) {
            // The result starts with the first two characters of the input, the introducer and the
            // group letter.
            TextBuilder sb = new TextBuilder(StringHelper.substring(command, 0, 2));
            // Finds the first place where the second letter occurs. If that letter equals the
            // group letter, the position is the group letter itself, and for "&a1a2A" the result
            // is the input unchanged.
            int position = StringHelper.indexOf(command, letters[0]);
            // Takes the characters after that position up to, but not including, the final
            // character. For "&k1h2H", the position is 3 and the length is 6-2-3 = 1, which gives
            // "2".
            sb.append(StringHelper.substring(command, position + 1, command.length() - 2 - position));
            // Closes the result with the third letter, which replaces the final character. For
            // "&k1h2H", that gives "&k2H".
            sb.append(letters[1]);

            return sb.toString();
        }

        return null;
    }

    /**
     * Takes text such as "&f1y2X" and runs one command per letter: "&f1y" as LevelActionToken and
     * "&f2X" as ActionToken.
     */
    private void parseFontAttributes(String command) {
        // Skips the "&f" prefix so that its letter 'f' is not treated as a parameter letter.
        String postfix = StringHelper.substringFrom(command, 2);
        TextBuilder sb = new TextBuilder();

        for (char c : StringHelper.toCharArray(postfix)) {
            if (CharHelper.isLetter(c)) {
                // The name carries only the digits collected since the previous letter. Other
                // characters, such as '-' or '.', are skipped and do not appear in it.
                final String commandName = StringHelper.concat(new String[]{"&f", sb.toString(), CharHelper.toString(c)});

                AbstractAttribute op = null;
                if (c == 'x' || c == 'X') {
                    op = new ActionToken();
                } else if (c == 'y' || c == 'Y') {
                    op = new LevelActionToken();
                } else if (c == 's' || c == 'S') {
                    op = new FontStretch();
                }

                if (op != null) {
                    // No stream is passed, so these commands work from the name text alone.
                    // Letters other than x, y and s run nothing but still clear the digits.
                    this.executeCommand(op, commandName, null);
                }

                // Starts the digit collection over for the next parameter.
                sb = new TextBuilder();
            } else if (CharHelper.isDigit(c)) {
                sb.append(c);
            }
        }
    }

    /**
     * Fills the key table that findCommand looks up. Most keys are the introducer, the group
     * letter and the final character, exactly as parseCommand derives them. A few are one or two
     * characters long.
     */
    @Override
    void registerCommands() {
        commands.addItem("&lS", Type.of(StyleToken.class));
        commands.addItem("&aG", Type.of(IndexToken.class));
        commands.addItem("&lU", Type.of(SizeToken.class));
        commands.addItem("&lZ", Type.of(ScaleToken.class));
        commands.addItem("&uD", Type.of(DepthToken.class));
        commands.addItem("&aN", Type.of(ArrowHead.class));
        // "%X" is keyed from "%-12345X"-style text only if it ends in X. The exit forms ending in
        // B resolve to "%B" further down.
        commands.addItem("%X", Type.of(PercentMarkerToken.class));

        commands.addItem("*lO", Type.of(PenLineJoin.class));
        commands.addItem("*vP", Type.of(NullToken.class));

        commands.addItem("&lX", Type.of(TableRecord.class));
        // One-character keys, such as this one, "=" and "E", match the single-character path in
        // processByte.
        commands.addItem("9", Type.of(CursorResetCommand.class));
        commands.addItem("&kH", Type.of(HorizontalMotionCommand.class));
        commands.addItem("&aL", Type.of(LeftMarginCommand.class));
        commands.addItem("&lD", Type.of(LinesPerInchCommand.class));
        commands.addItem("&lO", Type.of(OrientationCommand.class));
        // Two-character keys such as "&l", "*b", "*r", "*t", "*v", "*c", "&a", "*p" and "&p" sit
        // next to the prefix classes that parseCommand builds directly for multi-letter input.
        commands.addItem("&l", Type.of(PageSetupCommand.class));
        commands.addItem("&lA", Type.of(PaperSizeCommand.class));
        commands.addItem("&lH", Type.of(PaperSourceCommand.class));
        commands.addItem("&lL", Type.of(PerforationCommand.class));
        commands.addItem("&aP", Type.of(CursorPositionCommand.class));
        commands.addItem("&aM", Type.of(RightMarginCommand.class));
        commands.addItem("&lF", Type.of(TopMarginCommand.class));
        commands.addItem("&lE", Type.of(TopMarginCommand2.class));

        commands.addItem("&lC", Type.of(LineSpacingCommand.class));
        commands.addItem("&nW", Type.of(FontNameCommand.class));
        commands.addItem("*cE", Type.of(FontSizeCommand.class));
        commands.addItem("(sW", Type.of(FontDescriptorCommand.class));
        commands.addItem("(fW", Type.of(FontDataCommand.class));
        commands.addItem("&d@", Type.of(UnderlineOffCommand.class));

        commands.addItem("*cF", Type.of(SoftFontCommand.class));
        commands.addItem(")sW", Type.of(FontStyleCommand.class));
        commands.addItem("*cD", Type.of(FontIdCommand.class));

        // Font keys such as "(sW", "(sV" and "(sH" come from the general first-two-plus-last rule,
        // so "(s14V" looks up "(sV".
        commands.addItem("()", Type.of(FontSelectionCommand.class));
        commands.addItem("(sV", Type.of(VerticalPitchCommand.class));
        commands.addItem("(sH", Type.of(HorizontalPitchCommand.class));
        commands.addItem("&kS", Type.of(PitchModeCommand.class));


        // Each suffix character gets both an open "(" and a close ")" entry, matching the
        // prefix-plus-suffix keys built for symbol set selections.
        Character[] charset = FontTables.getSuffixChars();
        // For each suffix character, "(" plus the character maps to SymbolSetOpenCommand and ")"
        // plus the character maps to SymbolSetCloseCommand.
        for (char sym : charset) {
            commands.addItem(StringHelper.concat(new Object[]{"(", sym}), Type.of(SymbolSetOpenCommand.class));
            commands.addItem(StringHelper.concat(new Object[]{")", sym}), Type.of(SymbolSetCloseCommand.class));
        }
        // Reached through X_SET_PATTERN, which turns "(12X" into "(X".
        commands.addItem("(X", Type.of(SymbolSetSelect.class));
        // '@' ends a grouped sequence, so "(3@" is keyed as itself.
        commands.addItem("(3@", Type.of(PrimaryFontReset.class));
        commands.addItem("(sP", Type.of(ProportionalSpacing.class));
        commands.addItem("(sB", Type.of(StrokeWeight.class));
        commands.addItem("(sS", Type.of(TextStyle.class));
        commands.addItem("*cS", Type.of(SymbolSetAction.class));
        commands.addItem("*cR", Type.of(SymbolSetIdentifier.class));
        commands.addItem("&pX", Type.of(MacroCall.class));
        commands.addItem("(sT", Type.of(Typeface.class));
        commands.addItem("&dD", Type.of(Underline.class));
        // Reachable only when the derived key is exactly "(-". The general rule gives that for the
        // two-character input "(-".
        commands.addItem("(-", Type.of(FontName.class));

        commands.addItem("*bM", Type.of(CompressionCommand.class));
        commands.addItem("*tV", Type.of(VerticalResolutionCommand.class));
        commands.addItem("*tH", Type.of(HorizontalResolutionCommand.class));
        commands.addItem("*rC", Type.of(RasterFlagOffCommand.class));
        commands.addItem("*rB", Type.of(RasterFlagOnCommand.class));
        commands.addItem("*b", Type.of(RasterTimeCommand.class));
        commands.addItem("*rT", Type.of(RasterTypeCommand.class));
        commands.addItem("*r", Type.of(RasterFrameCommand.class));
        commands.addItem("*t", Type.of(RasterSizeCommand.class));
        commands.addItem("*rF", Type.of(RasterFlagCommand.class));
        commands.addItem("*tR", Type.of(RasterQualityCommand.class));
        commands.addItem("*rS", Type.of(RasterScaleCommand.class));
        commands.addItem("*bY", Type.of(RasterYOffsetCommand.class));

        // "*rA", "*bV" and "*bW" cover short raster inputs. Multi-letter inputs with the "*r" or
        // "*b" prefix go to RasterFrameCommand or RasterTimeCommand.
        commands.addItem("*rA", Type.of(ClampedIntToken.class));
        commands.addItem("*bV", Type.of(ShortToken.class));
        commands.addItem("*bW", Type.of(ShortFlagToken.class));

        commands.addItem("*v", Type.of(PatternSettings.class));
        commands.addItem("*cQ", Type.of(PatternOperation.class));
        commands.addItem("*cG", Type.of(PatternLimit.class));
        commands.addItem("*vO", Type.of(ToggleFlag.class));
        commands.addItem("*vT", Type.of(PatternLevel.class));
        commands.addItem("*pR", Type.of(RegionSelect.class));
        commands.addItem("*vN", Type.of(ResetFlag.class));
        commands.addItem("*cW", Type.of(PatternWeight.class));

        // Short "*c" inputs are looked up here by their final letter. Multi-letter "*c" inputs are
        // routed by parseCommand's letter groups.
        commands.addItem("*c", Type.of(PatternFillCommand.class));
        commands.addItem("*cP", Type.of(FillPatternCommand.class));
        commands.addItem("*cH", Type.of(HorizontalCursorCommand.class));
        commands.addItem("*cA", Type.of(RectangleWidthCommand.class));
        commands.addItem("*cV", Type.of(VerticalCursorCommand.class));
        commands.addItem("*cB", Type.of(RectangleHeightCommand.class));

        commands.addItem("&a", Type.of(CursorAdjustCommand.class));
        commands.addItem("*p", Type.of(PatternPositionCommand.class));
        commands.addItem("=", Type.of(PrintModeCommand.class));
        commands.addItem("&aC", Type.of(CursorColumnCommand.class));
        commands.addItem("&aH", Type.of(MoveToXOp.class));
        commands.addItem("*pX", Type.of(PatternXCommand.class));

        commands.addItem("&kG", Type.of(PenLineCap.class));
        commands.addItem("&fS", Type.of(FontStretch.class));
        commands.addItem("&aV", Type.of(VerticalOffset.class));
        commands.addItem("&aR", Type.of(RotationAngle.class));
        commands.addItem("*pY", Type.of(YPosition.class));

        // The "%" keys are reached by inputs such as "%1A" and by the exit sequences, which
        // parseCommand keys by their first and last characters.
        commands.addItem("%A", Type.of(OddFlagToken.class));
        commands.addItem("*cX", Type.of(XFloatToken.class));
        commands.addItem("*cK", Type.of(KelvinToken.class));
        commands.addItem("*cL", Type.of(LevelFloatToken.class));
        commands.addItem("*cT", Type.of(DefaultTimeToken.class));
        commands.addItem("%B", Type.of(LevelSwitchToken.class));
        commands.addItem("*cY", Type.of(YFloatToken.class));
        commands.addItem("&sC", Type.of(ZeroFlagToken.class));
        // Single-character key for ESC E. It is one of the three characters that processByte
        // passes on.
        commands.addItem("E", Type.of(EndMarkerToken.class));

        commands.addItem("*vI", Type.of(PaletteIndexToken.class));
        commands.addItem("*vA", Type.of(FloatValueAToken.class));
        commands.addItem("*vB", Type.of(FloatValueBToken.class));
        commands.addItem("*vC", Type.of(FloatValueCToken.class));
        commands.addItem("*lW", Type.of(LineWeightToken.class));
        commands.addItem("*vW", Type.of(LevelToken.class));
        commands.addItem("*mW", Type.of(RangeToken.class));
        commands.addItem("*oW", Type.of(OffsetToken.class));
        commands.addItem("*bF", Type.of(FlagToken.class));
        // Also reached from "&vS", which parseCommand rewrites to this key.
        commands.addItem("*vS", Type.of(StyleIndexToken.class));
        commands.addItem("*tI", Type.of(ScaleFactorToken.class));
        commands.addItem("&bM", Type.of(BooleanFlagToken.class));

        commands.addItem("&p", Type.of(PositionToken.class));
        commands.addItem("&pC", Type.of(PositionCodeToken.class));
        commands.addItem("&pI", Type.of(IndexedPositionToken.class));
        commands.addItem("*pP", Type.of(PatternPositionToken.class));
        commands.addItem("*tJ", Type.of(TextJustifyToken.class));
        commands.addItem("&pS", Type.of(PositionSizeToken.class));
        commands.addItem("*rU", Type.of(RasterUnitToken.class));
        commands.addItem("*iW", Type.of(ImageWidthToken.class));

        // Short "&f…X" and "&f…Y" inputs resolve through these keys to the same token types that
        // parseFontAttributes builds for multi-letter "&f" groups.
        commands.addItem("&fX", Type.of(ActionToken.class));
        commands.addItem("&fY", Type.of(LevelActionToken.class));
    }
}
