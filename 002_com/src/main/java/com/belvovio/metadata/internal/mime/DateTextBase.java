/*
 * Builds a framed, multi-line text block from a format string when an object is constructed, and
 * keeps the result in an instance field. Either constructor settles the format, falling back to a
 * default built from the product name, and appends the text of FormatInfo.getNow(). formatLines
 * then turns each line into a tagged entry between two openTag lines. A static initializer fills
 * the zero-padded number tables once, when the class loads.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.shared.core.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.shared.core.mime.internal.helpers.IntegerText;
import com.belvovio.metadata.internal.shared.core.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.shared.core.mime.system.FormatInfo;

public abstract class DateTextBase implements AttributeList {
    static final String marker = Strings2.decode(new byte[]{});
    /**
     * StringHelper.format fills this default with the product name and the literal "23.5" as
     * arguments.
     */
    private static final String defaultFormat = StringHelper.format(Strings2.decode(new byte[]{}), new Object[]{ProductInfo.productName, "23.5"});
    private static final String openTag = Strings2.decode(new byte[]{});
    private static final String lineTag = Strings2.decode(new byte[]{});
    static final String spaceText = StringHelper.fromCharArray(new char[]{});
    private static AttributeList defaultFormatter = new DefaultAttributeList();
    private String formatted = StringHelper.empty;
    private String format;
    private static final String[] monthNames = {"", Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{})};
    private static final String[] monthAbbreviations = {"", Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{})};
    private static final String[] emptyNames = new String[0];
    private static final String[] dayNames = {Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{})};
    private static final String separatorLine = StringHelper.repeatChar('-', 50);
    static final String midYearDate = new FormatInfo(2000, 7, 1).toString(Strings2.decode(new byte[]{}));
    static final String yearStartDate = new FormatInfo(2000, 1, 1).toString(Strings2.decode(new byte[]{}));
    /**
     * Sized 61 so that indexes 0 through 60 can hold two-digit strings.
     */
    private static final String[] twoDigitCache = new String[61];
    private static final String[] threeDigitCache = new String[1000];
    /**
     * Indexed directly by year; only 1900 to 2100 are filled, so lower indexes stay null.
     */
    private static final String[] yearCache = new String[2101];
    /**
     * 50 dashes followed by spaceText; footerLine also puts spaceText before the dashes.
     */
    private String headerLine = StringHelper.concatStrings(new String[]{separatorLine, spaceText});
    private String footerLine = StringHelper.concatStrings(new String[]{spaceText, separatorLine, spaceText});

    // Pre-builds zero-padded number strings.
    static {
        // This runs after the field initializers above, so the arrays are already allocated. The
        // three ranges give every value from 0 to 999 three digits: 7 becomes "007", 42 becomes
        // "042", and 123 stays "123".
        String padding = "00";
        for (int i = 0; i < 10; ++i) {
            threeDigitCache[i] = StringHelper.concatStrings(new String[]{padding, IntegerText.toText(i)});
        }

        padding = "0";
        for (int i = 10; i < 100; ++i) {
            threeDigitCache[i] = StringHelper.concatStrings(new String[]{padding, IntegerText.toText(i)});
        }

        for (int i = 100; i < 1000; ++i) {
            threeDigitCache[i] = IntegerText.toText(i);
        }

        // In the two-digit table, 5 becomes "05", and 10 through 60 stay as they are.
        padding = "0";
        for (int i = 0; i < 10; ++i) {
            twoDigitCache[i] = StringHelper.concatStrings(new String[]{padding, IntegerText.toText(i)});
        }

        for (int i = 10; i <= 60; ++i) {
            twoDigitCache[i] = IntegerText.toText(i);
        }

        for (int i = 1900; i <= 2100; ++i) {
            yearCache[i] = IntegerText.toText(i);
        }
    }

    protected DateTextBase() {
        // Delegates with defaultFormat, so both constructors share the suffix and line-building
        // steps.
        this(defaultFormat);
    }

    protected DateTextBase(String text) {
        String nonNullText = text;
        if (text == null) {
            nonNullText = StringHelper.empty;
        }

        // Blank input, such as null or "   ", selects defaultFormat; any other input is kept
        // exactly as passed, without trimming.
        this.format = StringHelper.equalsOrdinal(StringHelper.trim(nonNullText), StringHelper.empty) ? defaultFormat : text;
        // The decoded text and the text of FormatInfo.getNow() are appended after the chosen
        // format, before it is split into lines.
        this.format = StringHelper.concat(this.format, StringHelper.concatStrings(new String[]{Strings2.decode(new byte[]{}), FormatInfo.getNow().toString()}));
        // Must run last, once format is final, because it reads format and overwrites formatted.
        this.formatLines();
    }

    // Builds the framed text block, one tagged line per line of the format.
    private void formatLines() {
        String[] lines = StringHelper.splitChar(this.format, '\n');
        MutableString builder = new MutableString();
        // The block opens with a newline and then openTag on its own line, which sets it apart
        // from any preceding text.
        builder.appendNewLine();
        builder.appendLine(openTag);
        String[] items = lines;
        int count = lines.length;

        for (int index = 0; index < count; ++index) {
            String line = items[index];
            // Each entry is lineTag, a space, then the trimmed line; a format of "A\nB" gives two
            // tagged lines.
            builder.append(lineTag).append(" ").append(StringHelper.trim(line)).appendNewLine();
        }

        // The same openTag closes the block, followed by one more newline.
        builder.appendLine(openTag).appendNewLine();
        this.formatted = builder.toString();
    }
}
