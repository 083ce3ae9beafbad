/*
 * Builds the item list for a CSS content value, with the quotes value supplying the strings for
 * open and close quotes. The constructor walks the content list once and turns each entry into a
 * ContentItem. Quote keywords read and change a nesting level stored statically on TiffDirectory.
 * That level is shared state, so it carries over between create calls: a quote opened in one value
 * is closed by a later value, and the order of create calls decides which quote strings are
 * chosen. getStringValue joins the text of the items in list order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

public class ContentValue extends Descriptor {
    private boolean none;
    private boolean normal;

    private ObjectList<ContentItem> items;

    /**
     * The none and normal keywords leave items null, so callers must check isNone or isNormal
     * before calling getItems.
     */
    private ContentValue(CssValue value, CssValue quotes) {
        super(value);

        CssValueList quoteList;
        // A quotes value of none becomes one pair of empty strings, so open and close quotes still
        // resolve but produce no text.
        if (quotes == CssValues.Colors.none) {
            quoteList = new CssValueList(new CssIdent(StringHelper.empty), new CssIdent(StringHelper.empty));
        } else {
            quoteList = ValueConverter.asType(quotes, CssValueList.class);
        }

        if (CssValues.Colors.none == value) {
            this.none = true;
        } else if (CssValues.Colors.normal == value) {
            this.normal = true;
        } else {
            this.items = new ObjectList<ContentItem>();
            for (CssValue x : (CssValueList) value) {
                if (CssValues.Colors.openQuote == x) {
                    // The level is read before it is incremented, so the first open quote uses
                    // pair 0, and a nested one uses pair 1.
                    int nestingLevel = TiffDirectory.getNestingLevel();
                    TiffDirectory.setNestingLevel(nestingLevel + 1);
                    getItems().addItem(ContentItem.ofText(ContentType.OPEN_QUOTE, getOpenQuote(quoteList, nestingLevel)));
                } else if (CssValues.Colors.closeQuote == x) {
                    // A close quote decrements first and then looks up the close string at the new
                    // level, so it matches the pair its open quote used. At level 0 it gets no
                    // text at all.
                    if (TiffDirectory.getNestingLevel() != 0) {
                        TiffDirectory.setNestingLevel(TiffDirectory.getNestingLevel() - 1);
                        int nestingLevel = TiffDirectory.getNestingLevel();
                        getItems().addItem(ContentItem.ofText(ContentType.CLOSE_QUOTE, getCloseQuote(quoteList, nestingLevel)));
                    } else {
                        getItems().addItem(ContentItem.ofType(ContentType.CLOSE_QUOTE));
                    }
                } else if (CssValues.Colors.noOpenQuote == x) {
                    // no-open-quote and no-close-quote change the depth like real quotes but store
                    // no text. The close form never lets the level drop below zero.
                    TiffDirectory.setNestingLevel(TiffDirectory.getNestingLevel() + 1);
                    getItems().addItem(ContentItem.ofType(ContentType.NO_OPEN_QUOTE));
                } else if (CssValues.Colors.noCloseQuote == x) {
                    if (TiffDirectory.getNestingLevel() != 0) {
                        TiffDirectory.setNestingLevel(TiffDirectory.getNestingLevel() - 1);
                    }
                    getItems().addItem(ContentItem.ofType(ContentType.NO_CLOSE_QUOTE));
                } else {
                    // Other entries are classified by unit type: 21 becomes STRING, 22 URL, 24
                    // ATTRIBUTE and 25 COUNTER. Entries with any other unit type are dropped
                    // without an item.
                    switch (((CssTypedValue) x).getUnitType()) {
                        case 21:
                            getItems().addItem(ContentItem.ofValue(ContentType.STRING, x));
                            break;
                        case 22:
                            getItems().addItem(ContentItem.ofValue(ContentType.URL, x));
                            break;
                        case 24:
                            getItems().addItem(ContentItem.ofValue(ContentType.ATTRIBUTE, x));
                            break;
                        case 25:
                            getItems().addItem(ContentItem.ofValue(ContentType.COUNTER, x));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static ContentValue create(CssValue value, CssValue quotes) {
        return new ContentValue(value, quotes);
    }

    /**
     * Open quotes sit at even indexes. A level past the last pair falls back to the last pair, so
     * a four-entry list at level 2 gives 4 >= 4 and returns index 2. The list must hold at least
     * two entries.
     */
    static String getOpenQuote(CssValueList quotes, int nestingLevel) {
        if (nestingLevel * 2 >= quotes.size()) {
            return quotes.get(quotes.size() - 2).getText();
        }

        return quotes.get(nestingLevel * 2).getText();
    }

    /**
     * Close quotes sit at odd indexes with the same fallback: a four-entry list at level 2 gives 5
     * >= 4 and returns index 3.
     */
    static String getCloseQuote(CssValueList quotes, int nestingLevel) {
        if (nestingLevel * 2 + 1 >= quotes.size()) {
            return quotes.get(quotes.size() - 1).getText();
        }

        return quotes.get(nestingLevel * 2 + 1).getText();
    }

    public boolean isNone() {
        return none;
    }

    public boolean isNormal() {
        return normal;
    }

    public ElementList<ContentItem> getItems() {
        return items;
    }

    /**
     * Each item contributes whatever its getText returns. URL items and the no-quote items return
     * null.
     */
    @Override
    public String getStringValue() {
        if (none || normal) {
            return StringHelper.empty;
        }

        TextBuilder sb = new TextBuilder();
        for (int i = 0, loopTo = items.size(); i < loopTo; i++) {
            sb.append(items.get_Item(i).getText());
        }

        return sb.toString();
    }

    /**
     * A STRING, URL, ATTRIBUTE or COUNTER item holds the CSS value. A quote item holds resolved
     * text instead, because the quote text depends on the nesting level at build time.
     */
    public static class ContentItem {
        private final int type;
        private CssValue value;
        private String text;

        private ContentItem(int type) {
            this.type = type;
        }

        private ContentItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        private ContentItem(int type, CssValue value) {
            this.type = type;
            this.value = value;
        }

        static ContentItem ofType(int type) {
            return new ContentItem(type);
        }

        static ContentItem ofText(int type, String text) {
            return new ContentItem(type, text);
        }

        static ContentItem ofValue(int type, CssValue value) {
            return new ContentItem(type, value);
        }

        /**
         * Matches a backslash followed by one to six hex digits, newlines, carriage returns or
         * form feeds, plus any whitespace after them.
         */
        private static final RegexPattern ESCAPE_PATTERN = new RegexPattern("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*", 0);
        /**
         * Runs of two or more spaces, which getText collapses into a single space.
         */
        private static final RegexPattern WHITESPACE_PATTERN = new RegexPattern("[ ]{2,}", 0);

        private static final char BACKSLASH = '\\';
        private static final String BACKSLASH_STRING = "\\";

        /**
         * Drops the leading backslash and parses the rest as hex. For example, the match "\41 "
         * parses "41 " to 0x41 and returns "A". If parsing fails, the escape is replaced by an
         * empty string.
         */
        private static String unescapeCodePoint(RegexMatch match) {
            int codePoint = 0;
            int[] parsed = {0};
            // 515: hexadecimal digits, leading and trailing white space allowed
            boolean success = IntFormatter.tryParse(StringHelper.substringFrom(match.getText(), 1), 515,
                    CultureInfo.invariantCulture, parsed);
            codePoint = parsed[0];
            if (success) {
                return StringHelper.repeatChar((char) codePoint, 1);
            }

            return StringHelper.empty;
        }

        public int getType() {
            return type;
        }

        public CssValue getValue() {
            return value;
        }

        /**
         * A STRING item is unescaped only when it contains a backslash. Hex escapes are replaced
         * first, then every remaining backslash is removed, which keeps the character that
         * followed it. Spaces are collapsed last, so spaces produced by escapes are collapsed too.
         */
        public String getText() {
            if (ContentType.ATTRIBUTE == type || ContentType.COUNTER == type) {
                return ((CssTypedValue) value).getStringValue();
            } else if (ContentType.STRING == type) {
                String source = ((CssTypedValue) value).getStringValue();
                if (StringHelper.indexOfChar(source, BACKSLASH) != -1) {
                    source = StringHelper.replaceText(ESCAPE_PATTERN.replace(source, new MatchEvaluator() {
                        @Override
                        public String evaluate(RegexMatch match) {
                            return unescapeCodePoint(match);
                        }
                    }), BACKSLASH_STRING, StringHelper.empty);
                }

                source = WHITESPACE_PATTERN.replace(source, " ");
                return source;
            } else if (ContentType.OPEN_QUOTE == type) {
                return text;
            } else if (ContentType.CLOSE_QUOTE == type) {
                return text;
            }

            return null;
        }
    }

    /**
     * The numbers must stay in step with the names registered below; the constructor's switch and
     * getText compare against these ints.
     */
    public static final class ContentType extends EnumBase {
        public static final int STRING = 0;
        public static final int URL = 1;
        public static final int COUNTER = 2;
        public static final int ATTRIBUTE = 3;
        public static final int OPEN_QUOTE = 4;
        public static final int CLOSE_QUOTE = 5;
        public static final int NO_OPEN_QUOTE = 6;
        public static final int NO_CLOSE_QUOTE = 7;

        private ContentType() {
        }

        private static final class ContentTypeRegistrar extends EnumTypeBuilder {
            ContentTypeRegistrar() {
                super(ContentType.class, Integer.class);
                addConstant("String", 0L);
                addConstant("Url", 1L);
                addConstant("Counter", 2L);
                addConstant("Attribute", 3L);
                addConstant("OpenQuote", 4L);
                addConstant("CloseQuote", 5L);
                addConstant("NoOpenQuote", 6L);
                addConstant("NoCloseQuote", 7L);
            }
        }

        static {
            // Runs when ContentType is loaded and registers each name with the same number as its
            // field.
            EnumBase.register(new ContentTypeRegistrar());
        }
    }
}
