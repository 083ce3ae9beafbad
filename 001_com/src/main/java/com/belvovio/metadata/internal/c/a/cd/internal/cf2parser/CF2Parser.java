/*
 * Reads a line-based CF2 drawing from a stream and fills a CF2Image with its ORDER properties, AUX
 * line types, MAIN settings and elements, and named SUB blocks. parse runs a state machine over
 * ParserState values: each accepted line goes to the handler for the current state, and that
 * handler returns the state for the next line. END leads back to section headers and $EOF ends the
 * file. The handlers share the image, the sub being filled and a pending text element, and a text
 * element takes the following line as its content. readStandardMessages and isValidHeader read
 * from the same reader, so every call consumes lines that later calls will not see.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cf2parser;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Aux;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Line;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2LineTypeDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Main;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Order;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Property;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2PropertyCustom;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2PropertyStandard;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2StandardMessage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Sub;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2SubInsert;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2SystemCoordinate;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Text;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.io.TextReader;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.KernelException;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.system.io.StreamReader;

/// <summary>
/// Represents a CF2Parser.
/// </summary>
public class CF2Parser
{
    /**
     * Filters every line in parse: a line holding any character outside letters, digits,
     * underscore, comma, minus, plus, percent, dollar, colon, dot and whitespace is skipped
     * without error. The class needs at least one character, so an empty line never passes.
     */
    private final PatternMatcher validTextPattern = new PatternMatcher("^[A-Za-z0-9_\\,\\-\\+\\%\\$\\:\\.\\s]+$");
    /**
     * The digits after V form group 1, and both parse and isValidHeader accept only values up to
     * 2. So V0, V1 and V2 pass, and V3 is rejected.
     */
    private final PatternMatcher versionPattern = new PatternMatcher("^V(?<versnumber>[0-9]+)$");
    /**
     * Group 1 is the section keyword and group 2 is the whole optional comma part, so SUB,PART1
     * gives ,PART1 and handleSectionLine strips the comma. The pattern is not anchored at the end,
     * so text after a valid prefix is ignored.
     */
    private final PatternMatcher sectionPattern = new PatternMatcher("^(?<sectiontype>[A-Z\\$]+){1}(,(?<name>[A-Za-z0-9_\\-\\+]+))?");
    /**
     * Same layout as the section pattern but anchored at both ends: group 1 is the command and
     * group 2 is the comma plus its arguments. For example, L,1,2,0,0,0,10,0,0,0 gives L and
     * ,1,2,0,0,0,10,0,0,0.
     */
    private final PatternMatcher elementPattern = new PatternMatcher("^(?<nameelement>[A-Z]+){1}(,(?<containt>[A-Za-z0-9_\\-\\+\\,\\.]+))?$");
    /**
     * Group 1 is the whole key, which starts with % only for a standard property; group 2 is the
     * standard number, group 3 a custom name and group 4 the value. Neither key form can hold a
     * colon, so the key ends at the first colon, while the value may contain more colons.
     */
    private final PatternMatcher propertyPattern = new PatternMatcher("^(%(?<standart>[0-9]+)|(?<custom>[A-Za-z0-9_\\-\\+\\,\\.\\s]+)){1}[\\s]*:[\\s]*(?<containt>[A-Za-z0-9_:\\-\\+\\,\\.\\s]+)$");
    /**
     * Requires an index, a type number and at least one more character. handleLineTypeLine cuts
     * the values out of the line by hand rather than through groups.
     */
    private final PatternMatcher lineTypePattern = new PatternMatcher("^(?<index>[0-9]+){1},(?<linetype>[0-9]+){1}(.)+");
    private final PatternMatcher languagePattern = new PatternMatcher("^(?<groupindex>[0-9]+){1},(?<language>[A-Za-z0-9_\\-\\.\\s]+){1},(?<containt>[A-Za-z0-9_\\,\\-\\+\\%\\$\\:\\.\\s]*){1}$");
    /**
     * Group indices count every capturing group from the left, including the unnamed decimal-part
     * groups, so x is group 1 and y is group 3. The larger patterns below are read the same way,
     * with each number taking two slots.
     */
    private final PatternMatcher signedPointPattern = new PatternMatcher("^(?<x>[+-]?([0-9]*[.])?[0-9]+){1},(?<y>[+-]?([0-9]*[.])?[0-9]+){1}$");
    /**
     * Unsigned variant used for SCALE, so a scale line with a negative value fails to match and
     * raises an error.
     */
    private final PatternMatcher pointPattern = new PatternMatcher("^(?<x>([0-9]*[.])?[0-9]+){1},(?<y>([0-9]*[.])?[0-9]+){1}$");
    /**
     * Arguments of a C line in MAIN: the sub name, x, y, angle and the two scales. By the
     * left-to-right count they sit in groups 1, 2, 4, 6, 8 and 10.
     */
    private final PatternMatcher subInsertPattern = new PatternMatcher(StringHelper.concat(new String[]{"^(?<subname>[A-Za-z0-9_\\-\\s]+){1},",
        "(?<x>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<y>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<angle>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<scalex>([0-9]*[.])?[0-9]+){1},",
        "(?<scaley>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * Arguments of an L element: the integers p, t and at are groups 1 to 3, the start point is
     * groups 4 and 6, and the end point is groups 8 and 10. The bridge count is group 12 and the
     * bridge width group 13.
     */
    private final PatternMatcher linePattern = new PatternMatcher(StringHelper.concat(new String[]{
        "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},",
        "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<ex>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<ey>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<nBridges>[0-9]+){1},(?<wBridges>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * Arguments of an A element: the same as the line pattern plus a centre in groups 12 and 14
     * and a direction of 1, +1 or -1 in group 16. This pushes the bridge count and width to groups
     * 17 and 18.
     */
    private final PatternMatcher arcPattern = new PatternMatcher(StringHelper.concat(new String[]{
        "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},",
        "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<ex>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<ey>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<cx>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<cy>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<dir>[+-]?1){1},(?<nBridges>[0-9]+){1},(?<wBridges>([0-9]*[.])?[0-9]+){1}$"}));
    /**
     * Arguments of a T element: p, t and at in groups 1 to 3, the point in groups 4 and 6, then
     * angle, height and width in groups 8, 10 and 12. The text itself comes on the next line.
     */
    private final PatternMatcher textPattern = new PatternMatcher(StringHelper.concat(new String[]{
        "^(?<p>[0-9]+){1},(?<t>[0-9]+){1},(?<at>[0-9]+){1},",
        "(?<sx>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<sy>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<angle>[+-]?([0-9]*[.])?[0-9]+){1},",
        "(?<height>([0-9]*[.])?[0-9]+){1},",
        "(?<width>([0-9]*[.])?[0-9]+){1}$"}));

    /// <summary>
    /// The CF2 file reader
    /// </summary>
    final TextReader reader;

    /**
     * Target of parse, set when parse starts. The handlers write sections into it and fail when a
     * single-use section already exists.
     */
    public CF2Image image;

    /*
     * Sub section being filled, and text element waiting for its content line
     */
    CF2Sub currentSub;
    /**
     * currentText stays set from a T element until finishText consumes the next accepted line.
     * currentSub is set only by a SUB header, which is the only route into subElementExpect.
     */
    CF2Text currentText;

    private final static KeywordTable keywords = new KeywordTable(
        "ORDER", //0
        "AUX", //1
        "MAIN", //2
        "SUB", //3
        "$EOF", //4
        "UM", //5
        "UI", //6
        "LL", //7
        "UR", //8
        "SCALE", //9
        "C", //10
        "L", //11
        "A", //12
        "T", //13
        "X", //14
        "I", //15
        "G" //16
    );

    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dwg"></param>
    public CF2Parser(Stream dwg)
    {
        // Every public reading method draws lines from this one reader, so all calls on the
        // instance share a single forward pass over the stream.
        this.reader = new StreamReader(dwg);
    }

    /// <summary>
    /// Parse 
    /// </summary>
    public final void parse(CF2Image img)
    {
        // The state starts at bofExpect and moves through the version state to the section states;
        // from then on each handler returns the state for the next line.
        int state = ParserState.bofExpect;
        this.image = img;

        String currentLine;
        while ((currentLine = this.reader.readLine()) != null)
        {
            // Once $EOF has been seen, the first empty line stops reading. Before that, empty
            // lines fail the text filter below and are simply skipped.
            if (currentLine.length() == 0 && state == ParserState.eofHappened)
            {
                break;
            }

            // The silent skip also applies to the line after a T element: a text line with other
            // characters is dropped, and the next accepted line becomes the text.
            if (!validTextPattern.match(currentLine).isSuccess())
            {
                continue;
            }

            // Starting from the current state means the default branch, which only eofHappened
            // reaches, keeps that state for any further accepted lines.
            int intermediateResult = state; // return state of internal action
            switch (state)
            {
                case ParserState.bofExpect: //Expect BOF
                    if (!"$BOF".equals(currentLine))
                    {
                        // Code 128 is the one error this parser raises for every format violation.
                        throw new KernelException().withCode(128);
                    }
                    else
                    {
                        intermediateResult = ParserState.versionExpect;
                    }
                    break;
                case ParserState.versionExpect: // Expect Version
                    BlobFunction match = versionPattern.match(currentLine);
                    if (!match.isSuccess())
                    {
                        throw new KernelException().withCode(128);
                    }

                    // For example, V2 yields 2 and passes, while V10 yields 10 and fails.
                    int ver = NumericConverter.toInt(match.getGroups().get(1).getValue());
                    if (ver > 2)
                    {
                        throw new KernelException().withCode(128);
                    }

                    intermediateResult = ParserState.sectionExpect;
                    break;
                case ParserState.sectionExpect:
                    intermediateResult = handleSectionLine(currentLine);
                    break;
                case ParserState.mainContaintExpect:
                    intermediateResult = handleMainLine(currentLine);
                    break;
                case ParserState.subElementExpect:
                    intermediateResult = handleDrawnElementLine(currentLine);
                    break;
                case ParserState.orderPropertyExpect:
                    intermediateResult = handlePropertyLine(currentLine);
                    break;
                case ParserState.auxLineTypeExpect:
                    intermediateResult = handleLineTypeLine(currentLine);
                    break;
                default:
                    break;

            }
            state = intermediateResult;

        }

        // A stream that ends without $EOF, including an empty one, is rejected even when every
        // section it held was complete.
        if (state != ParserState.eofHappened)
        {
            throw new KernelException().withCode(128);
        }

        // finish runs only after a well-formed end and itself requires a MAIN section.
        finish();
    }

    /// <summary>
    /// Reads the standard messages.
    /// </summary>
    /// <returns></returns>
    public final Dictionary<Integer, Dictionary<String, CF2StandardMessage>> readStandardMessages()
    {
        // The outer key is the group index and the inner key the normalised language, so one
        // message is kept for each pair of group and language.
        Dictionary<Integer, Dictionary<String, CF2StandardMessage>> messages = new Dictionary<Integer, Dictionary<String, CF2StandardMessage>>();

        String curentLine;

        // Reads from wherever the shared reader currently stands, not from the start of the
        // stream. It does not use the text filter or the state machine of parse.
        while ((curentLine = this.reader.readLine()) != null)
        {
            BlobFunction match = languagePattern.match(curentLine);
            if (!match.isSuccess())
            {
                // Lines that do not match are skipped. For example, 3,EN,Hello gives group index
                // 3, the language EN passed through StringHelper.normalize, and the text Hello.
                continue;
            }

            CF2StandardMessage msg = new CF2StandardMessage();

            msg.groupIndex = NumericConverter.toInt(match.getGroups().get(1).getValue());
            msg.language = StringHelper.normalize(match.getGroups().get(2).getValue());
            msg.text = match.getGroups().get(3).getValue();

            if (!messages.containsKey(msg.groupIndex))
            {
                // Creating the inner dictionary the first time a group appears lets later
                // languages of the same group share it.
                messages.addItem(msg.groupIndex, new Dictionary<String, CF2StandardMessage>());
            }

            messages.get_Item(msg.groupIndex).set_Item(msg.language, msg);
        }

        return messages;
    }

    /// <summary>
    /// Tests the BOF and Version strings read from the stream to ensure
    /// it looks like a CF2 file.
    /// </summary>
    /// <returns>True if it is okay, false otherwise.</returns>
    public final boolean isValidHeader()
    {
        // Consumes the first two lines, so a later parse on the same instance no longer sees the
        // $BOF line. A null line from an empty stream fails the equals test and returns false.
        String bof = this.reader.readLine();
        if (!"$BOF".equals(bof))
        {
            return false;
        }

        String ver = this.reader.readLine();
        BlobFunction match = this.versionPattern.match(ver);
        if (!match.isSuccess())
        {
            return false;
        }

        int version = NumericConverter.toInt(match.getGroups().get(1).getValue());
        if (version > 2)
        {
            return false;
        }

        return true;
    }

    /// <summary>
    /// Handle section line
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns>new state</returns>
    /// <exception cref="KernelException">line not recognized.</exception>
    public final int handleSectionLine(String line)
    {
        // A header that does not match is a hard error, unlike the silent skip given to lines that
        // fail the text filter.
        BlobFunction match = this.sectionPattern.match(line);
        if (!match.isSuccess())
        {
            throw new KernelException().withCode(128);
        }

        String sectiontypeText = match.getGroups().get(1).getValue();
        String name = match.getGroups().get(2).getValue();

        // Removes the comma captured with the optional name. The length check keeps an empty value
        // from being indexed.
        if (name.length() > 0 && name.charAt(0) == ',')
        {
            name = name.substring(1);
        }

        // Only indices 0 to 4 are headers here. A MAIN-only keyword such as UM, or any unknown
        // word, ends in the default error.
        switch (keywords.indexOf(sectiontypeText))
        {
            case 0: // ORDER
                // ORDER, AUX and MAIN may each appear only once; a second header of the same kind
                // is an error.
                if (this.image.order != null)
                {
                    throw new KernelException().withCode(128);
                }

                this.image.order = new CF2Order();
                return ParserState.orderPropertyExpect;
            case 1: // AUX
                {
                    if (this.image.aux != null)
                    {
                        throw new KernelException().withCode(128);
                    }

                    this.image.aux = new CF2Aux();
                    return ParserState.auxLineTypeExpect;
                }
            case 2: // MAIN
                {
                    if (this.image.main != null)
                    {
                        throw new KernelException().withCode(128);
                    }

                    // MAIN keeps its name, which may be empty, while SUB below requires one.
                    this.image.main = new CF2Main(name);
                    return ParserState.mainContaintExpect;
                }
            case 3: // SUB
                {
                    // A SUB needs a non-empty name that has not been used before, because subs are
                    // stored by name in image.subs.
                    if (StringHelper.isNullOrEmpty(name) || this.image.subs.containsKey(name))
                    {
                        throw new KernelException().withCode(128);
                    }

                    this.currentSub = new CF2Sub(name);
                    // The sub is registered before any of its elements are read, and later
                    // elements go straight into its list through currentSub.
                    this.image.subs.addItem(name, this.currentSub);

                    return ParserState.subElementExpect;
                }
            case 4: // $EOF
                // No further section is accepted after this point, and parse stays in eofHappened.
                return ParserState.eofHappened;
            default:
                throw new KernelException().withCode(128);
        }
    }

    /// <summary>
    /// Handles the drawn element line.
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns></returns>
    /// <exception cref="KernelException">line not recognized.</exception>
    public final int handleDrawnElementLine(String line)
    {
        // The pending-text check comes before the END test. So after a T element even a line
        // reading END is taken as the text, and the sub stays open.
        if (this.finishText(line))
        {
            return ParserState.subElementExpect;
        }

        if ("END".equals(line)) // indicates end of sub 
        {
            return ParserState.sectionExpect;
        }

        BlobFunction match = this.elementPattern.match(line);
        if (!match.isSuccess())
        {
            throw new KernelException().withCode(128);
        }

        String commandName = match.getGroups().get(1).getValue();
        String containtText = match.getGroups().get(2).getValue();

        // For example, L,1,2,0,0,0,10,0,0,0 gives ,1,2,0,0,0,10,0,0,0 in group 2. The leading
        // comma is removed before the element pattern is applied.
        if (containtText.length() > 0 && containtText.charAt(0) == ',')
        {
            containtText = containtText.substring(1);
        }

        // Only L, A and T yield an element. Any other command that matches the element pattern
        // returns null, and its line is dropped without error.
        CF2DrawnElement element = parseDrawnElement(commandName, containtText);
        if (element != null)
        {
            // A T element is added now and gets its text when the next line arrives, because the
            // list holds the same object as currentText.
            this.currentSub.elements.addItem(element);
        }

        return ParserState.subElementExpect;
    }

    /// <summary>
    /// Handles the line type line.
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns>new State</returns>
    /// <exception cref="KernelException">line not recognized.</exception>
    public final int handleLineTypeLine(String line)
    {
        // AUX has no text elements, so END is tested directly, with no pending text to consume
        // first.
        if ("END".equals(line))
        {
            return ParserState.sectionExpect;
        }

        BlobFunction match = this.lineTypePattern.match(line);
        if (!match.isSuccess())
        {
            throw new KernelException().withCode(128);
        }

        CF2LineTypeDefinition def = new CF2LineTypeDefinition();

        def.index = NumericConverter.toInt(match.getGroups().get(1).getValue());
        // The duplicate index is checked before the try block, so a repeat raises an error instead
        // of being skipped like a bad value.
        if (this.image.aux.lineTypes.containsKey(def.index))
        {
            throw new KernelException().withCode(128);
        }

        try
        {
            def.lineType = NumericConverter.toInt(match.getGroups().get(2).getValue());
            switch (def.lineType)
            {
                // Types 40 and 46 keep one integer value taken from the first field after the
                // type.
                case 40:
                    // Takes the first field after the second comma; for example, 3,40,7,2 gives 7.
                    def.values.addItem(NumericConverter.toInt(line.substring(line.indexOf(',', line.indexOf(',') + 1) + 1).split(",")[0]));
                    break;
                case 46:
                    def.values.addItem(NumericConverter.toInt(line.substring(line.indexOf(',', line.indexOf(',') + 1) + 1).split(",")[0]));
                    break;
                default:
                    // For other types every field after the second comma becomes a float; for
                    // example, 3,1,0.5,1.2 gives 0.5 and 1.2. With no second comma substr stays
                    // empty, and split passes one empty segment to the converter.
                    String substr = "";
                    int pos;
                    pos = line.indexOf(',', 0);
                    // indexOf returns -1 when a comma is missing, so each step runs only when the
                    // previous comma was found.
                    if (pos > 0)
                    {
                        pos = line.indexOf(',', pos + 1);
                    }

                    if (pos > 0)
                    {
                        substr = line.substring(pos + 1);
                    }

                    String[] segs = substr.split(",");
                    for (String seg : segs)
                    {
                        def.values.addItem(NumericConverter.toFloat(seg, Encodings.getFormatProvider()));
                    }
                    break;
            }
        }
        catch (RuntimeException e)
        {
            // A value that fails to convert drops the whole definition, and reading continues in
            // AUX with nothing added to lineTypes.
            return ParserState.auxLineTypeExpect;
        }

        this.image.aux.lineTypes.addItem(def.index, def);
        return ParserState.auxLineTypeExpect;
    }

    /// <summary>
    /// Handles the main section line.
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns>new sate</returns>
    /// <exception cref="KernelException">line not recognized.</exception>
    public final int handleMainLine(String line)
    {
        // As in subs, a pending text takes this line first, even when the line is END.
        if (this.finishText(line))
        {
            return ParserState.mainContaintExpect;
        }

        if ("END".equals(line)) // indicates end of main 
        {
            return ParserState.sectionExpect;
        }

        BlobFunction match = this.elementPattern.match(line);
        if (!match.isSuccess())
        {
            throw new KernelException().withCode(128);
        }

        String commandName = match.getGroups().get(1).getValue();
        String containtText = match.getGroups().get(2).getValue();

        if (containtText.length() > 0 && containtText.charAt(0) == ',')
        {
            containtText = containtText.substring(1);
        }

        CF2Main main = this.image.main;
        // Indices 5 to 10 are MAIN settings and sub references. Everything else, including section
        // words, goes to parseDrawnElement.
        switch (keywords.indexOf(commandName)) // UM|UI|LL|UR|SCALE|C|L|A|T|I|G|X
        {
            case 5: // UM
                // A repeated setting overwrites the earlier one, so the last UM or UI line decides
                // the units chosen in finish.
                main.systemCoordinate = CF2SystemCoordinate.UM;
                break;
            case 6: // UI
                main.systemCoordinate = CF2SystemCoordinate.UI;
                break;
            case 7: // LL
                // LL and UR accept signed coordinates; for example, LL,-10.5,0 gives the point
                // (-10.5, 0).
                match = this.signedPointPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }
                main.lowerLeft = new NullableDouble<PointF>(new PointF(NumericConverter.toFloat(match.getGroups().get(1).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(3).getValue(), Encodings.getFormatProvider())));
                break;
            case 8: // UR
                match = this.signedPointPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }
                main.upperRight = new NullableDouble<PointF>(new PointF(NumericConverter.toFloat(match.getGroups().get(1).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(3).getValue(), Encodings.getFormatProvider())));
                break;
            case 9: // SCALE
                // SCALE uses the unsigned pattern, so 1,1 passes and -1,1 is an error.
                match = this.pointPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }
                main.scale = new PointF(NumericConverter.toFloat(match.getGroups().get(1).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(3).getValue(), Encodings.getFormatProvider()));
                break;
            case 10: // C (sub reference)
                match = this.subInsertPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }

                // For example, C,PART1,10,20,90,1,1 gives sub PART1 at (10, 20) with angle 90 and
                // scale (1, 1). Only the name is stored, and nothing here looks it up in
                // image.subs.
                CF2SubInsert callout = new CF2SubInsert();
                callout.subName = match.getGroups().get(1).getValue();
                callout.position = new PointF(NumericConverter.toFloat(match.getGroups().get(2).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(4).getValue(), Encodings.getFormatProvider()));
                callout.angle = NumericConverter.toFloat(match.getGroups().get(6).getValue(), Encodings.getFormatProvider());
                callout.scale = new PointF(NumericConverter.toFloat(match.getGroups().get(8).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(10).getValue(), Encodings.getFormatProvider()));

                main.elements.addItem(callout);
                break;
            default: // handle main graphic element, other than sub reference
                // MAIN and SUB share this element parsing, so L, A and T behave the same in both,
                // while X, I, G and unknown commands are dropped.
                CF2DrawnElement element = parseDrawnElement(commandName, containtText);
                if (element != null)
                {
                    main.elements.addItem(element);
                }
                break;
        }

        return ParserState.mainContaintExpect;
    }

    /// <summary>
    /// Handles the property line.
    /// </summary>
    /// <param name="line">The line.</param>
    /// <returns></returns>
    /// <exception cref="KernelException">line not recognized.</exception>
    public final int handlePropertyLine(String line)
    {
        // END closes ORDER. Any other line must match the property pattern, or the parse fails.
        if ("END".equals(line))
        {
            return ParserState.sectionExpect;
        }

        BlobFunction match = this.propertyPattern.match(line);
        if (!match.isSuccess())
        {
            throw new KernelException().withCode(128);
        }

        String commandName = match.getGroups().get(1).getValue();

        // Group 1 holds the whole key, so a leading % marks a standard property. For %12:abc the
        // id is 12 and the value abc; for Colour:red the custom name is Colour and the value red.
        boolean standartProperty = (commandName.length() > 0 && commandName.charAt(0) == '%');
        String id = "";
        String customName = "";
        String containtText = "";

        if (standartProperty)
        {
            id = match.getGroups().get(2).getValue();
            containtText = match.getGroups().get(4).getValue();
        }
        else
        {
            customName = match.getGroups().get(3).getValue();
            containtText = match.getGroups().get(4).getValue();
        }

        CF2Property property;
        // An empty id means the custom branch was taken, because the standard branch always
        // captures at least one digit.
        if (StringHelper.areEqual(id, StringHelper.EMPTY))
        {
            property = new CF2PropertyCustom(customName, containtText);
        }
        else
        {
            property = new CF2PropertyStandard(NumericConverter.toInt(id), containtText);
        }

        // image.order exists here, because orderPropertyExpect is reached only through an ORDER
        // header.
        this.image.order.properties.addItem(property);
        return ParserState.orderPropertyExpect;
    }

    // A text element takes the line that follows it as its content.
    private boolean finishText(String line)
    {
        // With no text pending, the caller goes on to treat the line as a normal element or END.
        if (this.currentText == null)
        {
            return false;
        }

        this.currentText.text = line;
        // Clearing the field ensures each T element takes exactly one line.
        this.currentText = null;

        return true;
    }

    /**
     * Builds L, A and T elements from the arguments that follow the command, and returns null for
     * any other command. A T element is also left in currentText so that the next line fills in
     * its text.
     */
    public final CF2DrawnElement parseDrawnElement(String commandName, String containtText)
    {
        BlobFunction match;

        switch (keywords.indexOf(commandName)) // L|A|T
        {
            case 11: // L
                match = this.linePattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }

                CF2Line line = new CF2Line();
                line.pointage = NumericConverter.toInt(match.getGroups().get(1).getValue());
                // Only the t field is guarded. If its conversion throws, lineType keeps the value
                // the new element already had and parsing goes on, while failures in the other
                // fields propagate.
                try
                {
                    line.lineType = NumericConverter.toInt(match.getGroups().get(2).getValue());
                }
                catch (RuntimeException e3)
                {
                }

                line.auxType = NumericConverter.toInt(match.getGroups().get(3).getValue());
                line.position = new PointF(NumericConverter.toFloat(match.getGroups().get(4).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(6).getValue(), Encodings.getFormatProvider()));
                line.end = new PointF(NumericConverter.toFloat(match.getGroups().get(8).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(10).getValue(), Encodings.getFormatProvider()));
                line.bridgeCount = NumericConverter.toInt(match.getGroups().get(12).getValue());
                line.bridgeWidth = NumericConverter.toFloat(match.getGroups().get(13).getValue(), Encodings.getFormatProvider());

                return line;
            case 12: // A
                match = this.arcPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }

                CF2Arc arc = new CF2Arc();
                arc.pointage = NumericConverter.toInt(match.getGroups().get(1).getValue());
                try
                {
                    arc.lineType = NumericConverter.toInt(match.getGroups().get(2).getValue());
                }
                catch (RuntimeException e1)
                {
                }
                arc.auxType = NumericConverter.toInt(match.getGroups().get(3).getValue());
                arc.position = new PointF(NumericConverter.toFloat(match.getGroups().get(4).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(6).getValue(), Encodings.getFormatProvider()));
                arc.endPoint = new PointF(NumericConverter.toFloat(match.getGroups().get(8).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(10).getValue(), Encodings.getFormatProvider()));
                arc.centerPoint = new PointF(NumericConverter.toFloat(match.getGroups().get(12).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(14).getValue(), Encodings.getFormatProvider()));
                // A direction of 1 sets clockwise, and -1 leaves it false.
                arc.clockwise = NumericConverter.toInt(match.getGroups().get(16).getValue()) == 1;
                arc.bridgeCount = NumericConverter.toInt(match.getGroups().get(17).getValue());
                arc.bridgeWidth = NumericConverter.toFloat(match.getGroups().get(18).getValue(), Encodings.getFormatProvider());

                return arc;
            case 13: // T
                match = this.textPattern.match(containtText);
                if (!match.isSuccess())
                {
                    throw new KernelException().withCode(128);
                }

                // The element is returned and added to its list at once; finishText sets its text
                // on the next accepted line.
                this.currentText = new CF2Text();
                this.currentText.pointage = NumericConverter.toInt(match.getGroups().get(1).getValue());
                try
                {
                    this.currentText.lineType = NumericConverter.toInt(match.getGroups().get(2).getValue());
                }
                catch (RuntimeException e)
                {
                }

                this.currentText.auxType = NumericConverter.toInt(match.getGroups().get(3).getValue());
                this.currentText.position = new PointF(NumericConverter.toFloat(match.getGroups().get(4).getValue(), Encodings.getFormatProvider()),
                    NumericConverter.toFloat(match.getGroups().get(6).getValue(), Encodings.getFormatProvider()));
                this.currentText.angle = NumericConverter.toFloat(match.getGroups().get(8).getValue(), Encodings.getFormatProvider());
                this.currentText.size.setHeight(NumericConverter.toFloat(match.getGroups().get(10).getValue(), Encodings.getFormatProvider()));
                this.currentText.size.setWidth(NumericConverter.toFloat(match.getGroups().get(12).getValue(), Encodings.getFormatProvider()));

                return this.currentText;
        }

        return null;
    }

    private void finish()
    {
        // A file may omit ORDER, AUX and every SUB, but not MAIN.
        if (this.image.main == null)
        {
            throw new KernelException().withCode(128);
        }

        // Only UI selects inches; any other systemCoordinate value gives millimetres.
        UnitType units = this.image.main.systemCoordinate == CF2SystemCoordinate.UI ? UnitType.Inch : UnitType.Millimeter;
        this.image.setUnitType(units);
        this.image.updateSize();
    }
}
