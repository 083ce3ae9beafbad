/*
 * Converts HTML markup into a brace-delimited text format. format first runs the input through
 * escapeText, then the nested Tokenizer splits it into text runs, entity references and tags, and
 * each token is routed by its kind and by mode flags held on the instance. Tags go through
 * appendText, which updates those flags, picks indent, width and margin values from lookup tables
 * by exact or prefix match, and renders through formatTag or formatOpeningTag, while tagStack
 * pairs closing tags with their openers. Colors and borders met in attributes are added to
 * colorTable and borderTable, whose indices are written into the output. format resets none of
 * this state, so one instance handles one document at a time and later calls see what earlier ones
 * left behind.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.common.mime.internal.calendar.Culture;
import com.belvovio.metadata.internal.core.common.mime.internal.collections.Stack;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ByteParser;
import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.core.common.mime.internal.convert.LengthLimit;
import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.core.common.mime.internal.regex.Match;
import com.belvovio.metadata.internal.core.common.mime.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.core.common.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.core.common.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.core.common.mime.internal.util.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.core.common.mime.system.Predicate;
import com.belvovio.metadata.internal.core.common.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.core.common.mime.system.collections.generic.List2;

/**
 * Formats HTML markup.
 */
class HtmlFormatter {
    /**
     * Pattern used by isValidName, which readTag consults only for tags that contain an '@'
     * between '<' and the next '>'.
     */
    private static final Regex nameValidator = new Regex(StringDecoder.decode(new byte[]{}), 0);
    /**
     * Emitted before tagTemplate by formatTag and by one styleTemplates entry; closingMarker
     * begins another entry.
     */
    private static final String openingMarker = StringDecoder.decode(new byte[]{});
    private static final String closingMarker = StringDecoder.decode(new byte[]{});
    private static final String separator = StringDecoder.decode(new byte[]{});
    /**
     * Filled with two arguments, the computed indent and the full tag text, by formatTag and
     * renderValue; the style templates keep its placeholders unfilled for renderValue to fill.
     */
    private static final String tagTemplate = StringDecoder.decode(new byte[]{});
    /**
     * attributeTemplate and pairTemplate are each filled with a single argument while
     * styleTemplates is built, and the result is appended after tagTemplate.
     */
    private static final String attributeTemplate = StringDecoder.decode(new byte[]{});
    private static final String pairTemplate = StringDecoder.decode(new byte[]{});
    private static final String emptyTemplate = StringDecoder.decode(new byte[]{});
    /**
     * Read by applyIndentFor(name, true) during loadSettings and written into indentBase before a
     * tag is rendered.
     */
    private final Dictionary2<String, Integer> indentLevels;
    /**
     * Read by applyIndentFor(name, false) after a tag is rendered, so indentBase then holds this
     * spacing value for the whitespace and blocks that follow.
     */
    private final Dictionary2<String, Integer> spacingLevels;
    /**
     * Supplies indentWidth through resolveWidth; names that match no key get 240.
     */
    private final Dictionary2<String, Integer> widthTable;
    /**
     * Supplies extraIndent through resolveMargin; names that match no key get 0.
     */
    private final Dictionary2<String, Integer> marginTable;
    /**
     * Maps upper-cased tag text to an output template; renderValue fills each template with the
     * formatted indent and the original tag.
     */
    private final Dictionary2<String, String> styleTemplates;
    /**
     * Entity token to replacement text, read by escapeEntity before it falls back to pattern
     * parsing.
     */
    private final Dictionary2<String, String> entityEscapes;
    /**
     * Substitutions applied by parseBorder before the named-color search; a key mapped to an empty
     * value makes parseBorder return null.
     */
    public final Dictionary2<String, String> keywordAliases;
    /**
     * indentBase + indentWidth + extraIndent gives the indent written for a tag; with the start
     * values 0 + 16 + 0 that is 16.
     */
    private int indentBase = 0;
    private int indentWidth = 16;
    private int extraIndent = 0;
    /**
     * Counter for list items: -1 means off, updateFlags sets 1 and format raises it by one for
     * each item it numbers.
     */
    private int listLevel = -1;
    /**
     * Set by updateFlags and cleared by format once the next text token has been numbered, so only
     * that first token gets a number.
     */
    private boolean pendingBreak;
    /**
     * Seeded with one entry in the constructor and only ever added to here, so index 0 exists and
     * formatTag can read the last entry.
     */
    private final List2<ColorEntry> colorTable;
    /**
     * Seeded with one black entry; indexOfBorder appends new colors and returns their positions.
     */
    private final List2<NamedColor> borderTable;
    /**
     * Holds the full text of opening tags; formatTag pops the matching one when a closing tag
     * arrives.
     */
    private final Stack<String> tagStack;
    /**
     * Scratch value for the predicate in indexOfColor, since the anonymous Predicate reads it
     * through the instance.
     */
    private String currentName;
    /**
     * Scratch value for the predicate in indexOfBorder, set before findIndex runs.
     */
    private NamedColor currentBorder;
    /**
     * inTextBlock and inPreformatted are reassigned together by appendText and choose how format
     * renders the text tokens that follow.
     */
    private boolean inTextBlock;
    /**
     * Set when a tag starts with one of two prefixes and cleared once a text token has been
     * rewritten, or at once when the output already ends in CR LF.
     */
    private boolean pendingLineStart;
    private boolean inPreformatted;
    private boolean inInlineStyle;
    /**
     * Counts opening tags rendered by formatOpeningTag and not yet closed; a closing tag emits its
     * closer only while this is positive.
     */
    private int closeDepth;
    /**
     * Keyed by tag name; holds only widths found by prefix scan or fallback, since exact hits
     * return before the cache is read.
     */
    private final LruCache<String, Integer> widthCache = new LruCache<>(20);
    /**
     * Keyed by tag text plus indent, because the same template gives different text for different
     * indents.
     */
    private final LruCache<HtmlFormatter.CacheKey, String> formatCache = new LruCache<>(100);
    /**
     * applyProperty, mapKeyword and keywordType switch on its classify result with values from 0
     * to 11, twelve in number like the arguments given here.
     */
    private static final KindResolver keywordMap = new KindResolver(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "2", "3", "4",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Fills every lookup table the formatter uses; the entries are fixed for the life of the
     * instance apart from the color and border tables, which grow while formatting.
     */
    HtmlFormatter() {
        // The only table built with DefaultOptions.comparer(); the others use the default comparer
        // of Dictionary2.
        this.keywordAliases = new Dictionary2<>(DefaultOptions.comparer());
        this.keywordAliases.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.tagStack = new Stack<>();
        this.colorTable = new List2<>();
        // This seed makes the first color index written into the output 0 and any name added later
        // start at 1.
        this.colorTable.addItem(new ColorEntry(StringDecoder.decode(new byte[]{}), 10.0F));
        this.borderTable = new List2<>();
        this.borderTable.addItem(new NamedColor(StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) 0));
        // Values 2 and 3, copied into indentBase by applyIndentFor before the tag is rendered.
        this.indentLevels = new Dictionary2<>();
        this.indentLevels.addItem(StringDecoder.decode(new byte[]{}), 3);
        this.indentLevels.addItem(StringDecoder.decode(new byte[]{}), 2);
        this.indentLevels.addItem(StringDecoder.decode(new byte[]{}), 3);
        // Values 0 to 2, copied into indentBase after the tag is rendered and so used by the
        // indent lines and blocks that follow it.
        this.spacingLevels = new Dictionary2<>();
        this.spacingLevels.addItem(StringDecoder.decode(new byte[]{}), 0);
        this.spacingLevels.addItem(StringDecoder.decode(new byte[]{}), 1);
        this.spacingLevels.addItem(StringDecoder.decode(new byte[]{}), 2);
        this.spacingLevels.addItem(StringDecoder.decode(new byte[]{}), 2);
        // Widths from 16 to 144 by tag name; resolveWidth tries an exact key, then its cache, then
        // the first key that is a prefix of the name.
        this.widthTable = new Dictionary2<>();
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 48);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 48);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 32);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 32);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 16);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 16);
        this.widthTable.addItem("", 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem("", 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 64);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem("", 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 80);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 96);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 112);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 144);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 144);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 144);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 144);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 128);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 128);
        this.widthTable.addItem(StringDecoder.decode(new byte[]{}), 128);
        // Margins of 4, 8 and 12 by tag name, matched by resolveMargin with the same
        // exact-then-prefix order.
        this.marginTable = new Dictionary2<>();
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        // Keys are matched against upper-cased tag text, so this literal applies to closing tags
        // such as "</P" when no exact key hits first.
        this.marginTable.addItem("</", 8);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem("", 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 4);
        this.marginTable.addItem(StringDecoder.decode(new byte[]{}), 12);
        // Each value joins tagTemplate, still holding its own placeholders, with another template
        // already filled with one argument, so renderValue only needs the indent and the tag.
        this.styleTemplates = new Dictionary2<>();
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{}));
        // This entry puts a line break between two pair parts, so the output of that tag spans two
        // lines.
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{StringHelper.format(pairTemplate, new Object[]{StringDecoder.decode(new byte[]{})}), NewLine.value(), tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringDecoder.decode(new byte[]{})})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringDecoder.decode(new byte[]{})})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringDecoder.decode(new byte[]{})})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringDecoder.decode(new byte[]{})})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringDecoder.decode(new byte[]{})})}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        // Ends with openingMarker; the entry below starts with closingMarker, the markers
        // formatTag also uses.
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty}), openingMarker}));
        this.styleTemplates.addItem(StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{closingMarker, StringDecoder.decode(new byte[]{}), tagTemplate, StringHelper.format(pairTemplate, new Object[]{StringHelper.empty})}));
        // Several keys map to literal characters such as the double quote, angle brackets and
        // ampersand; escapeEntity writes the key together with the mapped text.
        this.entityEscapes = new Dictionary2<>();
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), "\"");
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), "<");
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), ">");
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), "&");
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        this.entityEscapes.addItem(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Converts one document; relies on instance state from earlier calls, such as the tag stack,
     * color table and mode flags.
     */
    public final String format(String formatString) {
        ArgumentGuard.checkNotNull(formatString, StringDecoder.decode(new byte[]{}));
        // The tokenizer reads the escaped text, so backslashes, braces and non-ASCII characters
        // are already rewritten before any token is cut.
        HtmlFormatter.Tokenizer tokenizer = new HtmlFormatter.Tokenizer(escapeText(formatString));
        // The check uses the raw input length and runs after escapeText has already processed the
        // whole string.
        if (formatString.length() > 50000000) {
            LengthLimit.check();
        }

        // The raw length is only a starting capacity; escaping and tags can make the output
        // longer.
        MutableString out = new MutableString(formatString.length());

        // hasNext reads the next token and reports whether one exists; getValue, isComment and
        // isDeclaration then describe that token.
        while (tokenizer.hasNext()) {
            String token = tokenizer.getValue();
            // The tokenizer sets isComment for ordinary tags longer than one character and for
            // comment blocks, so markup takes this branch.
            if (tokenizer.isComment()) {
                this.appendText(token, out);
            } else if (tokenizer.isDeclaration()) {
                out.append(this.escapeEntity(token));
            } else {
                // Single-element arrays serve as out parameters for countWhitespace.
                int[] tabs = new int[]{0};
                int[] newlines = new int[]{0};
                // Only a token made of spaces, CR, tabs and newlines with at least one tab or
                // newline counts; for "\n\t\t" newlines is 1 and tabs is 2, while a token of
                // spaces alone falls through to the text branches.
                boolean isWhitespace = this.countWhitespace(token, tabs, newlines) && (tabs[0] > 0 || newlines[0] > 0);
                int tabCount = tabs[0];
                int newlineCount = newlines[0];
                if (isWhitespace) {
                    this.appendIndent(newlineCount, out, tabCount);
                } else if (this.listLevel > 0 && this.pendingBreak) {
                    out.appendFormat(StringHelper.concatStrings(new String[]{}), this.listLevel, token);
                    ++this.listLevel;
                    this.pendingBreak = false;
                } else if (this.inTextBlock) {
                    out.append(StringHelper.containsString(token, StringDecoder.decode(new byte[]{}))
                            ? StringHelper.replaceText(token, StringDecoder.decode(new byte[]{}), StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})}))
                            : StringHelper.replaceText(token, "\n", StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), "\n"})));
                } else if (this.inPreformatted) {
                    this.appendBlock(out, token);
                } else if (this.pendingLineStart && StringHelper.containsString(token, StringDecoder.decode(new byte[]{}))) {
                    out.append(StringHelper.replaceText(Regex.replace(token, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                    this.pendingLineStart = false;
                } else if (this.inInlineStyle && StringHelper.containsString(token, StringDecoder.decode(new byte[]{}))) {
                    out.append(StringHelper.replaceText(Regex.replace(token, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                } else {
                    // Plain text outside any mode gets only the single regex rewrite.
                    out.append(Regex.replace(token, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                }
            }
        }

        // The prefix is inserted at 0 after the loop and the closing brace appended, wrapping
        // everything written for the tokens.
        out.insert(0, StringHelper.concatStrings(new String[]{}));
        out.append("}");
        return out.toString();
    }

    /**
     * Returns false as soon as the tokenizer yields a tag or comment, true for input that holds
     * none, including an empty string; unlike format it tokenizes the text without escaping it
     * first.
     */
    public static boolean isPlainText(String styleText) {
        ArgumentGuard.checkNotNull(styleText, StringDecoder.decode(new byte[]{}));
        HtmlFormatter.Tokenizer tokenizer = new HtmlFormatter.Tokenizer(styleText);
        while (tokenizer.hasNext()) {
            if (tokenizer.isComment()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes a block on a new line: a prefix, the padding number, a space, the rewritten text and
     * a closing brace; with indentBase 2, indentWidth 16 and extraIndent 4 the number is 22.
     */
    private void appendBlock(MutableString out, String text) {
        int padding = this.indentBase + this.indentWidth + this.extraIndent;
        out.append(NewLine.value());
        out.append(StringDecoder.decode(new byte[]{}));
        out.appendInt(padding);
        out.appendChar(' ');
        out.append(StringHelper.replaceText(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        out.appendChar('}');
    }

    private void appendIndent(int lineCount, MutableString out, int tabCount) {
        // A bitwise AND, not a sum: it keeps only bit 2 of the margin, so 12 gives 4, 4 gives 4
        // and 8 gives 0.
        int lineIndent = this.extraIndent & 4;

        // One output line per newline in the whitespace token, each carrying the same indent
        // number.
        for (int i = 0; i < lineCount; ++i) {
            out.append(NewLine.value());
            out.append(StringDecoder.decode(new byte[]{}));
            out.appendInt(this.indentBase + lineIndent);
            out.append(StringDecoder.decode(new byte[]{}));
        }

        // Tabs add one more line with indentBase + 240, then one marker per tab, then " }"; two
        // tabs with indentBase 1 give 241 and two markers.
        if (tabCount > 0) {
            out.append(NewLine.value());
            out.append(StringDecoder.decode(new byte[]{}));
            out.appendInt(this.indentBase + 240);

            for (int i = 0; i < tabCount; ++i) {
                out.append(StringDecoder.decode(new byte[]{}));
            }

            out.append(" }");
        }
    }

    /**
     * Handles one tag: records line-start state, updates flags, picks the renderer and finally
     * switches indentBase to the spacing value for the tag.
     */
    private void appendText(String text, MutableString out) {
        if (!this.pendingLineStart) {
            // Comparison mode 5 is used for these checks, while the table lookups elsewhere use
            // mode 4.
            this.pendingLineStart = StringHelper.startsWithStringComparison(text, StringDecoder.decode(new byte[]{}), (short) 5)
                    || StringHelper.startsWithStringComparison(text, StringDecoder.decode(new byte[]{}), (short) 5);
            // When the output already ends with CR LF, a space goes before that pair and the flag
            // is cleared at once, so the next text token is not rewritten.
            if (this.pendingLineStart && out.length() > 1 && out.charAt(out.length() - 2) == '\r' && out.charAt(out.length() - 1) == '\n') {
                out.insertChar(out.length() - 2, ' ');
                this.pendingLineStart = false;
            }
        }

        // The upper-cased copy drives the table lookups and flags; the original text is what gets
        // written out.
        String comment = StringHelper.toUpper(text);
        this.updateFlags(comment);
        String textValue;
        // Tags starting with this prefix keep a mapped form of their newlines and switch inline
        // style on; other tags have newlines turned into spaces and may switch it off.
        if (StringHelper.startsWithStringComparison(text, StringDecoder.decode(new byte[]{}), (short) 5)) {
            textValue = StringHelper.replaceText(text, NewLine.value(), StringDecoder.decode(new byte[]{}));
            this.inInlineStyle = true;
        } else {
            textValue = StringHelper.replaceText(text, NewLine.value(), " ");
            if (StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5)) {
                this.inInlineStyle = false;
            }
        }

        // Tags starting with this prefix leave both block flags as they were; any other tag sets
        // each flag to whether it starts with that flag's prefix.
        if (!StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5)) {
            this.inTextBlock = StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5);
            this.inPreformatted = StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5);
        }

        // Tags starting with either prefix are rendered by formatOpeningTag; all others go through
        // formatTag with the upper-cased text.
        if (!StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5)) {
            if (!StringHelper.startsWithStringComparison(textValue, StringDecoder.decode(new byte[]{}), (short) 5)) {
                out.append(this.formatTag(textValue, comment));
            } else {
                out.append(this.formatOpeningTag(textValue));
            }
        } else {
            out.append(this.formatOpeningTag(textValue));
        }

        // Runs after rendering, so the tag itself used the indentLevels value set in loadSettings
        // and the tokens after it use the spacing value.
        this.applyIndentFor(comment, false);
    }

    /**
     * Counts tabs and newlines and returns true only if every character is a tab, newline, CR or
     * space; it returns false at the first other character, leaving partial counts, and an empty
     * string returns true with both counts 0.
     */
    private boolean countWhitespace(String text, int[] tabCount, int[] newlineCount) {
        tabCount[0] = 0;
        newlineCount[0] = 0;

        for (int i = 0; i < text.length(); ++i) {
            switch (text.charAt(i)) {
                case '\t':
                    ++tabCount[0];
                    break;
                case '\n':
                    ++newlineCount[0];
                    break;
                case '\r':
                case ' ':
                    break;
                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Order matters only for the shared fields: indentBase, indentWidth and extraIndent are each
     * set once, and formatTag sums them right after this call.
     */
    private void loadSettings(String name) {
        this.applyIndentFor(name, true);
        this.resolveWidth(name);
        this.resolveMargin(name);
    }

    /**
     * Tries an exact key, then the first key in iteration order that is a prefix of the name; if
     * none matches, indentBase keeps its old value, unlike resolveMargin, which resets to 0.
     */
    private void applyIndentFor(String name, boolean isIndent) {
        Dictionary2<String, Integer> table = isIndent ? this.indentLevels : this.spacingLevels;
        if (table.containsKey(name)) {
            this.indentBase = table.get_Item(name);
            return;
        }

        for (String key : table.keys()) {
            if (StringHelper.startsWithStringComparison(name, key, (short) 4)) {
                this.indentBase = table.get_Item(key);
                return;
            }
        }
    }

    /**
     * Returns after the first of exact key, cached name, prefix key or fallback 240 that applies,
     * writing the result into indentWidth.
     */
    private void resolveWidth(String name) {
        if (this.widthTable.containsKey(name)) {
            this.indentWidth = this.widthTable.get_Item(name);
            return;
        }

        Integer cached = this.widthCache.get(name);
        if (cached != null) {
            this.indentWidth = cached;
            return;
        }

        for (String key : this.widthTable.keys()) {
            if (StringHelper.startsWithStringComparison(name, key, (short) 4)) {
                this.indentWidth = this.widthTable.get_Item(key);
                // Prefix results are cached under the full name so a later call with the same name
                // skips the scan.
                this.widthCache.put(name, this.indentWidth);
                return;
            }
        }

        // Names matching no key get width 240, and that is cached too, so repeats skip the scan.
        this.indentWidth = 240;
        this.widthCache.put(name, this.indentWidth);
    }

    /**
     * Same exact-then-prefix lookup as applyIndentFor, but a miss resets extraIndent to 0 instead
     * of leaving it.
     */
    private void resolveMargin(String name) {
        if (this.marginTable.containsKey(name)) {
            this.extraIndent = this.marginTable.get_Item(name);
            return;
        }

        for (String key : this.marginTable.keys()) {
            if (StringHelper.startsWithStringComparison(name, key, (short) 4)) {
                this.extraIndent = this.marginTable.get_Item(key);
                return;
            }
        }

        this.extraIndent = 0;
    }

    /**
     * fullTag is the original tag text and value its upper-cased form; settings are looked up by
     * the part before the first space, so "<TD CLASS=X>" uses "<TD".
     */
    private String formatTag(String fullTag, String value) {
        int idx = StringHelper.indexOfChar(value, ' ');
        this.loadSettings(idx > 0 ? StringHelper.substringRange(value, 0, idx) : value);
        int expectedIndent = this.indentBase + this.indentWidth + this.extraIndent;
        // Tags whose second character is '!' or 'I' and that start with one of two prefixes skip
        // the stack handling and get the plain template at the end.
        if (fullTag.charAt(1) != '!' && fullTag.charAt(1) != 'I'
                || !StringHelper.startsWithStringComparison(fullTag, StringDecoder.decode(new byte[]{}), (short) 4)
                && !StringHelper.startsWithStringComparison(value, StringDecoder.decode(new byte[]{}), (short) 4)) {
            if (StringHelper.startsWithCulture(value, StringDecoder.decode(new byte[]{}))) {
                return StringHelper.concatStrings(new String[]{});
            }

            // A '/' right after '<' marks a closing tag; a tag ending in "/>" is written at once
            // and never pushed.
            int closingState = fullTag.charAt(1) == '/' ? 1 : 0;
            if (closingState == 0 && StringHelper.endsWithStringComparison(fullTag, "/>", (short) 4)) {
                return StringHelper.format(tagTemplate, new Object[]{expectedIndent, fullTag});
            }

            // name starts as the tag on top of the stack, or empty when the stack is empty, and
            // decides below whether renderValue runs.
            String name = this.tagStack.size() > 0 ? this.tagStack.peek() : StringHelper.empty;
            // A closing tag either pops its opener directly, when it matches the top by
            // sameTagName, or goes through the unwind below; name becomes the popped tag, or empty
            // when none matches.
            if (closingState != 0 && this.tagStack.size() != 0) {
                if (!StringHelper.isNullOrEmpty(name) && sameTagName(name, value)) {
                    name = this.tagStack.pop();
                } else if (!StringHelper.isNullOrEmpty(name)) {
                    // Unwind to the matching opening tag, then put back the tags popped on the way
                    Stack<String> temp = new Stack<>();
                    // Scans down from the top for an entry whose start matches the closing tag's
                    // bare name; entries passed on the way move to temp, and with no match the
                    // whole stack is moved and name ends empty.
                    while (this.tagStack.size() > 0) {
                        if (StringHelper.startsWithCulture(StringHelper.trimStartChars(this.tagStack.peek(), new char[]{}), StringHelper.trimChars(fullTag, '<', '/', '>'))) {
                            name = this.tagStack.pop();
                            break;
                        }

                        name = StringHelper.empty;
                        temp.push(this.tagStack.pop());
                    }

                    // temp reversed the popped tags, so popping it pushes them back in their first
                    // order, leaving only the matched opener removed.
                    while (temp.size() > 0) {
                        String fTag = temp.pop();
                        this.tagStack.push(fTag);
                    }
                }
            } else {
                // Opening tags, and closing tags that meet an empty stack, are pushed and become
                // name.
                this.tagStack.push(fullTag);
                name = this.tagStack.peek();
            }

            if (!StringDecoder.decode(new byte[]{}).equals(value) && !StringHelper.startsWithStringComparison(value, StringDecoder.decode(new byte[]{}), (short) 4)) {
                if (StringHelper.startsWithStringComparison(value, StringDecoder.decode(new byte[]{}), (short) 4)) {
                    // Tags starting with this prefix are framed by openingMarker and separator
                    // around the plain template and skip renderValue.
                    return StringHelper.format(StringHelper.concatStrings(new String[]{openingMarker, tagTemplate, separator}), new Object[]{expectedIndent, fullTag});
                }

                // renderValue runs only when name is non-empty, which holds after a push or a
                // successful pop.
                if (!StringHelper.isNullOrEmpty(name)) {
                    return this.renderValue(fullTag, value, expectedIndent);
                }

                return StringHelper.format(tagTemplate, new Object[]{expectedIndent, fullTag});
            }

            // Reads the count and last entry of colorTable, which the constructor's seed keeps
            // non-empty.
            String othersTemplate = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{this.colorTable.size(), this.colorTable.get_Item(this.colorTable.size() - 1).getValue()});
            return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{});
        }

        return StringHelper.format(tagTemplate, new Object[]{expectedIndent, fullTag});
    }

    /**
     * A null name is rejected without running the pattern.
     */
    private static boolean isValidName(String text) {
        return text == null ? false : nameValidator.isMatch(text);
    }

    /**
     * Fills the template for value with the indent, formatted through NumberUtil, and the original
     * tag; exact template key, prefix key and tagTemplate fallback are tried in that order.
     */
    private String renderValue(String fullTag, String value, int expectedIndent) {
        // Key combines text and indent, so "<B" at indent 16 and at indent 32 are cached
        // separately.
        HtmlFormatter.CacheKey key = new HtmlFormatter.CacheKey(value, expectedIndent);
        // Lookups and stores use fresh copies, so the cache never holds the local key object
        // itself.
        String cached = this.formatCache.get(key.copy());
        if (cached != null) {
            return cached;
        }

        // Every result, whether exact, prefix or fallback, is cached before returning, so a
        // repeated text and indent skips all lookups.
        if (this.styleTemplates.containsKey(value)) {
            String formatted = StringHelper.format(this.styleTemplates.get_Item(value), new Object[]{NumberUtil.formatNumber(expectedIndent), fullTag});
            this.formatCache.put(key.copy(), formatted);
            return formatted;
        }

        for (String element : this.styleTemplates.keys()) {
            if (StringHelper.startsWithStringComparison(value, element, (short) 4)) {
                String formatted = StringHelper.format(this.styleTemplates.get_Item(element), new Object[]{NumberUtil.formatNumber(expectedIndent), fullTag});
                this.formatCache.put(key.copy(), formatted);
                return formatted;
            }
        }

        String formatted = StringHelper.format(tagTemplate, new Object[]{NumberUtil.formatNumber(expectedIndent), fullTag});
        this.formatCache.put(key.copy(), formatted);
        return formatted;
    }

    /**
     * Turns an entity token into output: a table hit first, then a numeric form parsed from the
     * token, then a regex match, then a generic form with the token alone.
     */
    private String escapeEntity(String value) {
        if (this.entityEscapes.containsKey(value)) {
            return StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{value, this.entityEscapes.get_Item(value)});
        }

        if (Regex.isMatch(value, StringDecoder.decode(new byte[]{}))) {
            int[] px = new int[]{0};
            // Parses the text between the first three characters and the last one; a 10-character
            // token yields its 6 characters at offsets 3 to 8, using style flags 515 and the
            // invariant culture.
            boolean ranges = IntegerText.tryParse(StringHelper.substringRange(value, 3, value.length() - 4), 515, Culture.invariant(), px);
            int ox = px[0];
            if (ranges) {
                // The parsed number minus 65536 is written; a parsed 65601 becomes 65.
                return StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{value, NumberUtil.formatNumber(ox - 65536)});
            }
        }

        Match match = new Regex(StringDecoder.decode(new byte[]{})).match(value);
        if (match.isSuccess()) {
            // Longer matches have "&#" removed and are written with the token; shorter ones are
            // written along with the token with "&#" removed.
            if (match.getValue().length() > 2) {
                return StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{value, StringHelper.replaceText(match.getValue(), "&#", StringHelper.empty)});
            }

            return StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{value, match.getValue(), StringHelper.replaceText(value, "&#", StringHelper.empty)});
        }

        return StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{value});
    }

    /**
     * Rewrites characters before tokenizing; null returns null, and the buffer starts at twice the
     * input length because most rewrites grow the text.
     */
    private static String escapeText(String input) {
        if (input == null) {
            return null;
        }

        MutableString result = new MutableString(input.length() * 2);

        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);
            switch (c) {
                case '&':
                    // When the given text follows '&', both the '&' and that text are dropped and
                    // i skips past the text; otherwise '&' is kept as is.
                    if (TextMatcher.startsAt(input, i + 1, StringDecoder.decode(new byte[]{}))) {
                        i += StringDecoder.decode(new byte[]{}).length();
                        break;
                    }
                    result.appendChar('&');
                    break;
                case '<':
                    // Same rule for '<': a following match drops the pair, otherwise '<' is kept
                    // so the tokenizer still sees tags.
                    if (TextMatcher.startsAt(input, i + 1, StringDecoder.decode(new byte[]{}))) {
                        i += StringDecoder.decode(new byte[]{}).length();
                        break;
                    }
                    result.appendChar('<');
                    break;
                // Backslash and both braces are replaced by sequences, since the output format
                // gives them their own meaning.
                case '\\':
                    result.append(StringDecoder.decode(new byte[]{}));
                    break;
                case '{':
                    result.append(StringDecoder.decode(new byte[]{}));
                    break;
                case '}':
                    result.append(StringDecoder.decode(new byte[]{}));
                    break;
                default:
                    // ASCII passes through; any other character becomes a prefix, its numeric
                    // value from ValueConverter.toInt32 and " ?", so 'é' gives 233.
                    if (c < '\u0080') {
                        result.appendChar(c);
                        break;
                    }
                    result.append(StringDecoder.decode(new byte[]{}));
                    result.appendInt(ValueConverter.toInt32(Character.valueOf(c)));
                    result.append(" ?");
                    break;
            }
        }

        return result.toString();
    }

    /**
     * A closing tag emits its closer only while closeDepth is positive and otherwise nothing; an
     * opening tag is turned into a group built from its attributes and counted in closeDepth.
     */
    private String formatOpeningTag(String fullTag) {
        if (StringHelper.startsWithStringComparison(fullTag, "</", (short) 4)) {
            if (this.closeDepth > 0) {
                --this.closeDepth;
                return StringHelper.concatStrings(new String[]{});
            }
            return StringHelper.empty;
        }

        MutableString result = new MutableString(StringHelper.concatStrings(new String[]{}));
        // The content starts after a fixed prefix whose length is skipped, then is split into
        // attribute parts.
        String content = StringHelper.substringFrom(fullTag, StringDecoder.decode(new byte[]{}).length());
        String[] parts = StringHelper.splitStrings(content, new String[]{StringDecoder.decode(new byte[]{})}, 1);

        for (String part : parts) {
            // Only parts that split into exactly two pieces are used; parts without a value or
            // with extra pieces are ignored.
            String[] keyAndValue = StringHelper.splitCharsComparison(part, new char[]{}, (short) 1);
            if (keyAndValue.length == 2) {
                String key = StringHelper.trimChars(keyAndValue[0], new char[]{});
                // Quotes, spaces, '>', CR and LF are trimmed from the value, so name="x"> yields
                // x.
                String value = StringHelper.trimChars(StringHelper.replaceText(keyAndValue[1], StringDecoder.decode(new byte[]{}), StringHelper.empty), ' ', '"', '>', '\n', '\r');
                this.applyProperty(key, value, result);
            }
        }

        result.append(StringDecoder.decode(new byte[]{}));
        // Raised for every opening tag handled here, so the next "</" met by this method emits a
        // closer.
        ++this.closeDepth;
        return StringHelper.concatStrings(new String[]{NewLine.value(), result.toString()});
    }

    /**
     * Writes one attribute into the group by its classify kind: 0 writes a color index, 1 a border
     * index and 2 a mapped keyword; other kinds write nothing.
     */
    private void applyProperty(String name, String value, MutableString result) {
        switch (keywordMap.classify(name)) {
            case 0: {
                int l = -1;

                // When looking up the value throws, the lookup is retried with a fixed fallback
                // name instead of skipping the attribute.
                try {
                    l = this.indexOfColor(value);
                } catch (Throwable e) {
                    l = this.indexOfColor(StringDecoder.decode(new byte[]{}));
                }

                // Only non-negative indices are written; an empty color value gives -1 and adds
                // nothing.
                if (l >= 0) {
                    result.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{NumberUtil.formatNumber(l)});
                }
                break;
            }
            case 1: {
                int j = this.indexOfBorder(value);
                if (j >= 0) {
                    result.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{NumberUtil.formatNumber(j)});
                }
                break;
            }
            case 2: {
                // Only kinds 3, 4 and 5 map to a value; others return null and nothing is
                // appended.
                String str = this.mapKeyword(value);
                if (!StringHelper.isNullOrEmpty(str)) {
                    result.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{str});
                }
                break;
            }
            default:
                break;
        }
    }

    private String mapKeyword(String keyword) {
        switch (keywordMap.classify(keyword)) {
            case 3:
                return "20";
            case 4:
                return "24";
            case 5:
                return "28";
            default:
                return null;
        }
    }

    /**
     * Uses the text before the first comma as the name, so "a,b" looks up "a"; an unseen name is
     * appended and gets the next index, for example 1 right after the seed.
     */
    private int indexOfColor(String colorText) {
        if (StringHelper.isNullOrEmpty(colorText)) {
            return -1;
        }

        this.currentName = StringHelper.splitChar(colorText, ',')[0];
        // findIndex calls matchesColor per entry, which compares against currentName set just
        // above.
        int index = this.colorTable.findIndex(new Predicate() {
            @Override
            public boolean invoke(Object o) {
                return HtmlFormatter.this.matchesColor((ColorEntry) o);
            }
        });
        if (index < 0) {
            this.colorTable.addItem(new ColorEntry(this.currentName, 10.0F));
            index = this.colorTable.size() - 1;
        }

        return index;
    }

    private boolean matchesColor(ColorEntry entry) {
        // Ordinal comparison, so names differing only in case get separate table entries.
        return StringHelper.equalsOrdinal(entry.getName(), this.currentName);
    }

    /**
     * Returns the table index of the parsed border color, appending it when no entry compares
     * equal by value, or -1 when parsing fails.
     */
    private int indexOfBorder(String borderText) {
        this.currentBorder = this.parseBorder(borderText);
        if (this.currentBorder != null) {
            int index = this.borderTable.findIndex(new Predicate() {
                @Override
                public boolean invoke(Object o) {
                    return HtmlFormatter.this.matchesBorder((NamedColor) o);
                }
            });
            if (index < 0) {
                this.borderTable.addItem(this.currentBorder);
                index = this.borderTable.size() - 1;
            }

            return index;
        }

        return -1;
    }

    private boolean matchesBorder(NamedColor c) {
        return this.currentBorder.compareByValue(c) == 0;
    }

    /**
     * Resolves a value to a color: alias substitution, then a case-insensitive named-color search,
     * then two regex forms that need exactly three numeric matches.
     */
    private NamedColor parseBorder(String paint) {
        if (StringHelper.isNullOrEmpty(paint)) {
            return null;
        }

        if (this.keywordAliases.containsKey(paint)) {
            paint = this.keywordAliases.get_Item(paint);
            if (StringHelper.isNullOrEmpty(paint)) {
                return null;
            }
        }

        for (NamedColor kvp : NamedColor.getNamedColors()) {
            if (!StringHelper.isNullOrEmpty(paint) && !StringHelper.isNullOrEmpty(kvp.getName())) {
                String lname = StringHelper.toLower(kvp.getName());
                String lpaint = StringHelper.toLower(paint);
                // Both sides are lower-cased, so named colors match regardless of case.
                if (StringHelper.equalsOrdinal(lname, lpaint)) {
                    return kvp;
                }
            }
        }

        // The first form uses regex options 66 and parses each of the three matches with
        // ByteParser.parseByte; any other count returns null.
        if (Regex.matchesWithOptions(paint, StringDecoder.decode(new byte[]{}), 66)) {
            MatchCollection matches = Regex.matches(paint, StringDecoder.decode(new byte[]{}));
            if (matches.getCount() == 3) {
                return new NamedColor(ByteParser.parseByte(matches.getGroup(0).getValue()), ByteParser.parseByte(matches.getGroup(1).getValue()), ByteParser.parseByte(matches.getGroup(2).getValue()));
            }
            return null;
        }

        // The second form parses each match with ByteParser.parseByte using flags 512 and also
        // requires exactly three matches.
        if (Regex.isMatch(StringHelper.trimStartChars(paint, new char[]{}), StringDecoder.decode(new byte[]{}))) {
            MatchCollection matches = Regex.matches(paint, StringDecoder.decode(new byte[]{}));
            if (matches.getCount() == 3) {
                return new NamedColor(ByteParser.parseByte(matches.getGroup(0).getValue(), 512), ByteParser.parseByte(matches.getGroup(1).getValue(), 512), ByteParser.parseByte(matches.getGroup(2).getValue(), 512));
            }
        }

        return null;
    }

    /**
     * Compares the two tags from index 1 onward, up to the end of the opening tag or the trimmed
     * end of the closing tag; running out without a mismatch counts as equal, so for "<ab x>" and
     * "<ab/>" the end is 2, 'a' and 'b' match, and the result is true.
     */
    private static boolean sameTagName(String openTag, String closeTag) {
        int i = 1;
        int j = 1;
        int end;
        // skip trailing '>' and '/' of the closing tag
        for (end = closeTag.length() - 1; end > 0 && (closeTag.charAt(end) == '>' || closeTag.charAt(end) == '/'); --end) {
        }

        for (; i < openTag.length() && j <= end; ++i, ++j) {
            // Each character is passed through CharClassifier.normalize before comparing, so the
            // two tags need not match in case.
            if (CharClassifier.normalize(openTag.charAt(i)) != CharClassifier.normalize(closeTag.charAt(j))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes one row per colorTable entry with its index, type name and name; rows are separated
     * by line breaks, and a closing line follows the last.
     */
    private String buildColorTable() {
        MutableString table = new MutableString();
        table.appendLine(StringDecoder.decode(new byte[]{}));

        for (int i = 0; i < this.colorTable.size(); ++i) {
            table.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{NumberUtil.formatNumber(i), keywordType(this.colorTable.get_Item(i).getName()), this.colorTable.get_Item(i).getName()}));
            if (i < this.colorTable.size() - 1) {
                table.append(NewLine.value());
            }
        }

        table.appendLine("}");
        return table.toString();
    }

    /**
     * Cases 7, 8 and 9 share one result; any kind not listed gets the default.
     */
    private static String keywordType(String name) {
        switch (keywordMap.classify(name)) {
            case 6:
                return StringDecoder.decode(new byte[]{});
            case 7:
            case 8:
            case 9:
                return StringDecoder.decode(new byte[]{});
            case 10:
                return StringDecoder.decode(new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Writes one formatted entry per border color, starting with the seed, and closes the table
     * with a brace.
     */
    private String buildBorderTable() {
        MutableString table = new MutableString(StringDecoder.decode(new byte[]{}));

        for (NamedColor clr : this.borderTable) {
            table.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{NumberUtil.formatNumber(clr.getRed()), NumberUtil.formatNumber(clr.getBlue()), NumberUtil.formatNumber(clr.getGreen())}));
        }

        table.append("}");
        return table.toString();
    }

    /**
     * Checks the upper-cased tag against three prefixes one after another, so one tag can set
     * pendingBreak and also start or end a list.
     */
    private void updateFlags(String keyword) {
        if (StringHelper.startsWithStringComparison(keyword, StringDecoder.decode(new byte[]{}), (short) 4)) {
            this.pendingBreak = true;
        }

        if (StringHelper.startsWithStringComparison(keyword, StringDecoder.decode(new byte[]{}), (short) 4)) {
            this.listLevel = 1;
        }

        if (StringHelper.startsWithStringComparison(keyword, StringDecoder.decode(new byte[]{}), (short) 4)) {
            this.listLevel = -1;
        }
    }

    /**
     * Cursor over the escaped input: each hasNext call cuts one token from position and sets
     * value, isComment and isDeclaration for format to read.
     */
    private static class Tokenizer {
        private final String input;
        private int position;
        private boolean isComment;
        private boolean isDeclaration;
        private String value;
        /**
         * Position of the next '&' reused across readText calls and searched again only once it is
         * at or before the current start; its start value 0 forces a search on the first call.
         */
        private int ampersandIndex;

        public Tokenizer(String input) {
            this.input = input;
            this.position = 0;
        }

        public final String getValue() {
            return this.value;
        }

        public final boolean isComment() {
            return this.isComment;
        }

        public final boolean isDeclaration() {
            return this.isDeclaration;
        }

        public final boolean hasNext() {
            if (this.position >= this.input.length()) {
                return false;
            }

            // '&' starts an entity, '<' a tag, and any other character a text run.
            switch (this.input.charAt(this.position)) {
                case '&':
                    return this.readAmpersand();
                case '<':
                    return this.readTag();
                default:
                    return this.readText();
            }
        }

        private boolean readText() {
            // start is taken before whitespace is skipped, so leading whitespace stays in the
            // token that format later checks with countWhitespace.
            int start = this.position;
            this.skipWhitespace();
            // value still holds the previous token here, so the tag just read decides whether text
            // runs to the next '<' or '&' or to a fixed end marker.
            if (!StringDecoder.decode(new byte[]{}).equals(this.value) && !StringDecoder.decode(new byte[]{}).equals(this.value)) {
                int tagIndex = StringHelper.indexOfCharFrom(this.input, '<', start);
                if (this.ampersandIndex >= 0 && this.ampersandIndex <= start) {
                    this.ampersandIndex = StringHelper.indexOfCharFrom(this.input, '&', start);
                }

                // An '&' before the next '<' ends the run at the '&'; when no '<' remains tagIndex
                // is -1, this test fails and the run goes to the end of input.
                if (this.ampersandIndex >= 0 && this.ampersandIndex < tagIndex) {
                    // After a particular comment-flagged tag the run skips past any '&' to the
                    // next '<', or to the end of input.
                    if (this.isComment() && !this.isDeclaration() && StringDecoder.decode(new byte[]{}).equals(this.value)) {
                        this.position = tagIndex >= 0 ? tagIndex : this.input.length();
                    } else {
                        this.position = this.ampersandIndex;
                    }
                } else if (tagIndex >= 0) {
                    this.position = tagIndex;
                } else {
                    this.position = this.input.length();
                }

                this.value = StringHelper.substringRange(this.input, start, this.position - start);
            } else {
                // Looks for the first end marker, then the second, and takes the rest of the input
                // when neither occurs.
                int endIdx = StringHelper.indexOfStringFrom(this.input, StringDecoder.decode(new byte[]{}), start);
                if (endIdx < 0) {
                    endIdx = StringHelper.indexOfStringFrom(this.input, StringDecoder.decode(new byte[]{}), start);
                }

                if (endIdx >= 0) {
                    this.position = endIdx;
                } else {
                    this.position = this.input.length();
                }

                this.value = this.decodeEntities(StringHelper.substringRange(this.input, start, this.position - start));
            }

            this.isComment = false;
            this.isDeclaration = false;
            return true;
        }

        /**
         * A '&' followed by a space is a one-character text token; otherwise the token runs
         * through the next ';' and is flagged as a declaration.
         */
        private boolean readAmpersand() {
            int start = this.position;
            if (this.input.length() > this.position + 1 && this.input.charAt(this.position + 1) == ' ') {
                this.advance(1);
                this.value = StringHelper.substringRange(this.input, start, this.position - start);
                this.isComment = false;
                this.isDeclaration = false;
                return true;
            }

            // When no ';' follows, indexOfCharFrom gives -1 and advance moves to the end of input,
            // so "&amp;x" gives "&amp;" but a bare "&x" takes the rest.
            this.position = StringHelper.indexOfCharFrom(this.input, ';', this.position);
            this.advance(1);
            this.value = StringHelper.substringRange(this.input, start, this.position - start);
            this.isComment = false;
            this.isDeclaration = true;
            return true;
        }

        /**
         * Tags containing '@' that pass isValidName run to the next '>'; otherwise the character
         * after '<' selects a quoted form, a comment block or an ordinary tag.
         */
        private boolean readTag() {
            int start = this.position;
            int end = StringHelper.indexOfCharFrom(this.input, '>', start);
            // The '@' search stops at the next '>', or at the end of input when there is none.
            if (this.hasAtSign(this.input, start, end >= 0 ? end : this.input.length()) && HtmlFormatter.isValidName(end == -1
                    ? StringHelper.substringFrom(this.input, start + 1)
                    : StringHelper.substringRange(this.input, start + 1, end - start - 1))) {
                this.position = end;
                this.advance(1);
                this.value = StringHelper.substringRange(this.input, start, this.position - start);
                this.isComment = false;
                return true;
            }

            // Moves past '<' so peekChar(0) reads the character after it.
            this.advance(1);
            char ch = this.peekChar(0);
            if (ch == '"') {
                String comment = StringDecoder.decode(new byte[]{});
                this.position = StringHelper.indexOfComparisonFrom(this.input, comment, this.position, (short) 4);
                this.advance(comment.length());
                this.value = StringHelper.substringRange(this.input, start, this.position - start);
                this.isComment = false;
                return true;
            }

            // "<!--" opens a comment: it runs to the fixed terminator, has entities decoded and a
            // replacement applied, and is flagged so format passes it to appendText.
            if (ch == '!' && this.peekChar(1) == '-' && this.peekChar(2) == '-') {
                String comment = StringDecoder.decode(new byte[]{});
                this.position = StringHelper.indexOfComparisonFrom(this.input, comment, this.position, (short) 4);
                this.advance(comment.length());
                this.value = StringHelper.substringRange(this.input, start, this.position - start);
                this.value = this.decodeEntities(this.value);
                this.value = StringHelper.replaceText(this.value, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                this.isComment = true;
                return true;
            }

            // With no '>' left, end is -1 and advance moves to the end of input, so "<abc" becomes
            // one tag token.
            this.position = end;
            this.advance(1);
            this.value = StringHelper.substringRange(this.input, start, this.position - start);
            // Only a lone "<" at the end of input is length 1 and left unflagged; format then
            // treats it as text.
            this.isComment = this.value.length() > 1;
            this.isDeclaration = false;
            return true;
        }

        private String decodeEntities(String text) {
            return Regex.replace(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        private boolean hasAtSign(String text, int start, int end) {
            for (int i = start; i < end; ++i) {
                if (text.charAt(i) == '@') {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns '\0' past the end, so checks near the end of input compare against that
         * character instead of throwing.
         */
        private char peekChar(int offset) {
            int index = this.position + offset;
            return index < this.input.length() ? this.input.charAt(index) : '\0';
        }

        /**
         * Clamps to the input length, and a position of -1 left by a failed search also jumps to
         * the end, which ends the token loop.
         */
        private void advance(int count) {
            int newPosition = this.position + count;
            if (this.position != -1 && newPosition <= this.input.length()) {
                this.position = newPosition;
            } else {
                this.position = this.input.length();
            }
        }

        private void skipWhitespace() {
            int length = this.input.length();
            while (this.position < length && CharClassifier.isWhitespace(this.input.charAt(this.position))) {
                ++this.position;
            }
        }
    }

    /**
     * Key for formatCache made of the tag text and indent.
     */
    private static class CacheKey extends ObjectBase {
        private String text;
        private int index;

        public CacheKey() {
        }

        public CacheKey(String text, int index) {
            this.text = text;
            this.index = index;
        }

        @Override
        public int hashCode() {
            // Multiplies the text hash by 397 and XORs in the index; with null text and index 5
            // the hash is 5.
            return (this.text != null ? this.text.hashCode() : 0) * 397 ^ this.index;
        }

        @Override
        public String toString() {
            // Only the text is shown, so two keys differing only in index print alike.
            return this.text;
        }

        public void copyTo(HtmlFormatter.CacheKey target) {
            target.text = this.text;
            target.index = this.index;
        }

        /**
         * Gives a new key with the same fields, which renderValue uses for each cache lookup and
         * store.
         */
        public HtmlFormatter.CacheKey copy() {
            HtmlFormatter.CacheKey res = new HtmlFormatter.CacheKey();
            this.copyTo(res);
            return res;
        }

        /**
         * Both clone methods return copy(), so either gives a new key with the same text and
         * index.
         */
        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
