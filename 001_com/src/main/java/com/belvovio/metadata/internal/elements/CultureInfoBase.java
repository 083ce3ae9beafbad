/*
 * Builds a framed block of text from a pattern and keeps static caches of zero-padded number
 * strings. The caches are filled once when the class loads. Each constructor settles the pattern
 * first: it uses the default when the given text is null or blank, then appends decoded text and
 * the current time. Only after that does buildFormattedText read the pattern and store the framed
 * result in formattedText.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.core.api.elements.internal.basics.StringFormatter;
import com.belvovio.metadata.internal.core.api.elements.internal.basics.Int32Formatter;
import com.belvovio.metadata.internal.core.api.elements.internal.text.StringJoiner;
import com.belvovio.metadata.internal.core.api.elements.system.DateTime;

public abstract class CultureInfoBase implements CultureProvider {
    static final String MARK = StringDecoder.decode(new byte[] {});
    /**
     * The decoded template is formatted with the product name and the fixed text "23.5" as its two
     * arguments.
     */
    private static final String DEFAULT_PATTERN = StringFormatter.format(
        StringDecoder.decode(new byte[] {}),
        new Object[] { ProductInfo.PRODUCT_NAME, "23.5" });
    private static final String BLOCK_OPEN = StringDecoder.decode(new byte[] {});
    private static final String LINE_PREFIX = StringDecoder.decode(new byte[] {});
    static final String SEPARATOR = StringFormatter.fromChars(new char[] {});
    private static CultureProvider DEFAULT_PROVIDER = new DefaultCultureProvider();
    private String formattedText = StringFormatter.EMPTY;
    private String pattern;
    private static final String[] ONE_BASED_NAMES = new String[] {
        "", // 0
        StringDecoder.decode(new byte[] {}), // 1
        StringDecoder.decode(new byte[] {}), // 2
        StringDecoder.decode(new byte[] {}), // 3
        StringDecoder.decode(new byte[] {}), // 4
        StringDecoder.decode(new byte[] {}), // 5
        StringDecoder.decode(new byte[] {}), // 6
        StringDecoder.decode(new byte[] {}), // 7
        StringDecoder.decode(new byte[] {}), // 8
        StringDecoder.decode(new byte[] {}), // 9
        StringDecoder.decode(new byte[] {}), // 10
        StringDecoder.decode(new byte[] {}), // 11
        StringDecoder.decode(new byte[] {}) // 12
    };
    private static final String[] ONE_BASED_ALT_NAMES = new String[] {
        "", // 0
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {})
    };
    private static final String[] EMPTY_ARRAY = new String[] {};
    private static final String[] SEVEN_NAMES = new String[] {
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {}),
        StringDecoder.decode(new byte[] {})
    };
    /**
     * Fifty hyphens, used to frame the header strings below.
     */
    private static final String DASH_LINE = StringFormatter.repeat('-', 50);
    static final String MID_YEAR_DATE_TEXT = new DateTime(2000, 7, 1).toString(StringDecoder.decode(new byte[] {}));
    static final String YEAR_START_DATE_TEXT = new DateTime(2000, 1, 1).toString(StringDecoder.decode(new byte[] {}));
    /**
     * Size 61 covers indices 0 to 60 inclusive, so each two-digit value up to 60 has an entry.
     */
    private static final String[] TWO_DIGIT_CACHE = new String[61];
    /**
     * Holds three-digit text for 0 to 999, for example 7 as "007" and 42 as "042".
     */
    private static final String[] NUMBER_CACHE = new String[1000];
    /**
     * Sized so index 2100 fits, but only 1900 to 2100 are filled, so any lower index holds null.
     */
    private static final String[] YEAR_CACHE = new String[2101];
    /**
     * Hyphen line followed by the separator.
     */
    private String headerPrefix = StringFormatter.concat(new String[] { CultureInfoBase.DASH_LINE, CultureInfoBase.SEPARATOR });
    /**
     * Separator, hyphen line, then separator again, so the frame closes on its own line.
     */
    private String headerSuffix = StringFormatter.concat(new String[] { CultureInfoBase.SEPARATOR, CultureInfoBase.DASH_LINE, CultureInfoBase.SEPARATOR });

    // Caches of zero-padded number strings
    static {
        String twoZeros = "00";
        // Single digits get two leading zeros, giving three characters.
        for (int i = 0; i < 10; i++) {
            NUMBER_CACHE[i] = StringFormatter.concat(new String[] { twoZeros, Int32Formatter.toText(i) });
        }
        String oneZero = "0";
        // Two-digit values get one leading zero, so every entry from 0 to 999 is three characters
        // wide.
        for (int i = 10; i < 100; i++) {
            NUMBER_CACHE[i] = StringFormatter.concat(new String[] { oneZero, Int32Formatter.toText(i) });
        }
        for (int i = 100; i < 1000; i++) {
            NUMBER_CACHE[i] = Int32Formatter.toText(i);
        }
        String oneZeroShort = "0";
        // Single digits get one zero, for example 5 becomes "05"; from 10 on the plain number is
        // already two digits.
        for (int i = 0; i < 10; i++) {
            TWO_DIGIT_CACHE[i] = StringFormatter.concat(new String[] { oneZeroShort, Int32Formatter.toText(i) });
        }
        for (int i = 10; i <= 60; i++) {
            TWO_DIGIT_CACHE[i] = Int32Formatter.toText(i);
        }
        for (int i = 1900; i <= 2100; i++) {
            YEAR_CACHE[i] = Int32Formatter.toText(i);
        }
    }

    protected CultureInfoBase() {
        this(DEFAULT_PATTERN);
    }

    /**
     * A null or blank value falls back to DEFAULT_PATTERN; any other value is kept as given,
     * untrimmed.
     */
    protected CultureInfoBase(String value) {
        String text = value;
        // Null is turned into empty text so that trim and equals below never receive null.
        if (text == null) {
            text = StringFormatter.EMPTY;
        }

        // Only whitespace counts as blank here: "   " selects the default, while " abc " is kept
        // with its spaces.
        pattern = StringFormatter.equals(StringFormatter.trim(text), StringFormatter.EMPTY) ? DEFAULT_PATTERN : value;
        // Appends the decoded text and the creation time, so two instances built from the same
        // value still get different patterns.
        pattern = StringFormatter.concat(pattern,
            StringFormatter.concat(new String[] { StringDecoder.decode(new byte[] {}), DateTime.now().toString() }));
        // Must run after the pattern is final, because the block is built only from pattern.
        buildFormattedText();
    }

    private void buildFormattedText() {
        // Each newline-separated piece becomes one prefixed output line.
        String[] lines = StringFormatter.split(pattern, '\n');
        StringJoiner joiner = new StringJoiner();
        // Output starts with a blank line and then the opening line.
        joiner.newLine();
        joiner.appendLine(BLOCK_OPEN);
        for (String line : lines) {
            // Each line is trimmed and written after the prefix and a space; pieces "a" and " b"
            // become prefix+" a" and prefix+" b".
            joiner.append(LINE_PREFIX).append(" ").append(StringFormatter.trim(line)).newLine();
        }

        // The same line closes the block, followed by a trailing blank line.
        joiner.appendLine(BLOCK_OPEN).newLine();
        formattedText = joiner.toString();
    }
}
