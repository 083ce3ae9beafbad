/*
 * Turns a CSS content value plus a quotes value into a list of content items, or flags it as none
 * or normal. The constructor resolves open and close quotes to their text at once. It uses the
 * quotes list and a nesting level shared through TagReader, so the order in which values are
 * parsed decides which quote pair each item gets. Other tokens are kept as operands and only
 * turned into text when ContentItem.getText is called, which unescapes strings and collapses their
 * spaces. getText joins all those texts.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.thirdparty.ported.css.internal.core.IntParser;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.core.Strings;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.lang.Operators;
import com.belvovio.metadata.internal.tags.reader.TagReader;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.nodes.StringNode;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.regex.Match;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.regex.Regex;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValues;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.Enum;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.collections.Generic.List;

public class ContentValue extends ValueBase {
    private boolean none;
    private boolean normal;
    private List<ContentItem> items;
    private int quoteDepth;

    private ContentValue(CssValue value, CssValue quotes) {
        super(value);
        CssValueList q;
        // A none quotes value becomes one pair of empty strings, so open and close quotes still
        // resolve, but to empty text.
        if (CssValues.CssKeywords.NONE == quotes) {
            q = new CssValueList(new StringNode(Strings.EMPTY), new StringNode(Strings.EMPTY));
        }
        else {
            q = Operators.as(quotes, CssValueList.class);
        }

        // None and normal are tested by identity with the shared keyword objects; in these cases
        // items is never created and getItems returns null.
        if (CssValues.CssKeywords.NONE == value) {
            none = true;
        }
        else if (CssValues.CssKeywords.NORMAL == value) {
            normal = true;
        }
        else {
            items = new List<>();
            // Any content value other than none or normal must be a CssValueList, or this cast
            // throws.
            for (IGenericEnumerator<CssValue> enumerator = ((CssValueList)value).iterator(); enumerator.hasNext(); ) {
                CssValue i = enumerator.next();
                if (CssValues.CssKeywords.OPEN_QUOTE == i) {
                    // The quote text is looked up at the level before it is raised. Opening at
                    // level 0 uses the first pair's open quote and leaves the level at 1.
                    int level = TagReader.getLevel();
                    TagReader.setLevel(level + 1);
                    this.getItems().addItem(ContentItem.create(ContentType.OPEN_QUOTE, openQuoteAt(q, level)));
                }
                else if (CssValues.CssKeywords.CLOSE_QUOTE == i) {
                    // Closing lowers the level before the lookup, so it uses the same pair as the
                    // matching open quote. At level 0 the level is left alone and the item carries
                    // no text.
                    if (TagReader.getLevel() != 0) {
                        TagReader.setLevel(TagReader.getLevel() - 1);
                        int level = TagReader.getLevel();
                        this.getItems().addItem(ContentItem.create(ContentType.CLOSE_QUOTE, closeQuoteAt(q, level)));
                    }
                    else {
                        this.getItems().addItem(ContentItem.create(ContentType.CLOSE_QUOTE));
                    }
                }
                else if (CssValues.CssKeywords.NO_OPEN_QUOTE == i) {
                    // no-open-quote raises the level without producing text, so later quotes nest
                    // one level deeper.
                    TagReader.setLevel(TagReader.getLevel() + 1);
                    this.getItems().addItem(ContentItem.create(ContentType.NO_OPEN_QUOTE));
                }
                else if (CssValues.CssKeywords.NO_CLOSE_QUOTE == i) {
                    // As with close-quote, the level is never lowered below zero.
                    if (TagReader.getLevel() != 0) {
                        TagReader.setLevel(TagReader.getLevel() - 1);
                    }
                    this.getItems().addItem(ContentItem.create(ContentType.NO_CLOSE_QUOTE));
                }
                else {
                    // The numeric kind is mapped as 21 to STRING, 22 to URL, 24 to ATTRIBUTE and
                    // 25 to COUNTER. Any other kind adds no item, and a token that is not a
                    // CssNumericValue makes the cast throw.
                    switch (((CssNumericValue)i).getKind()) {
                        case 21:
                            this.getItems().addItem(ContentItem.create(ContentType.STRING, i));
                            break;
                        case 22:
                            this.getItems().addItem(ContentItem.create(ContentType.URL, i));
                            break;
                        case 24:
                            this.getItems().addItem(ContentItem.create(ContentType.ATTRIBUTE, i));
                            break;
                        case 25:
                            this.getItems().addItem(ContentItem.create(ContentType.COUNTER, i));
                            break;
                    }
                }
            }
        }
    }

    public static ContentValue parse(CssValue value, CssValue quotes) {
        return new ContentValue(value, quotes);
    }

    // quotes are stored as open/close pairs; deeper levels reuse the last pair
    String openQuoteAt(CssValueList quotes, int depth) {
        // The list holds open and close quotes alternately, so depth d reads index 2d. With two
        // pairs (size 4), depth 0 reads index 0, depth 1 reads 2, and depth 2 fails the check and
        // falls back to index 2.
        if (depth * 2 >= quotes.size()) {
            return (quotes.get(quotes.size() - 2)).getText();
        }
        return (quotes.get(depth * 2)).getText();
    }

    String closeQuoteAt(CssValueList quotes, int depth) {
        // Same fallback for the close quote at index 2d+1. With size 4, depth 2 gives 5, which is
        // 4 or more, so index 3 is used.
        if (depth * 2 + 1 >= quotes.size()) {
            return (quotes.get(quotes.size() - 1)).getText();
        }
        return (quotes.get(depth * 2 + 1)).getText();
    }

    public boolean isNone() {
        return none;
    }

    public boolean isNormal() {
        return normal;
    }

    public IGenericList<ContentItem> getItems() {
        return items;
    }

    @Override
    public String getText() {
        // Concatenates every item's text in list order. None and normal yield an empty string.
        if (!none && !normal) {
            TextBuilder sb = new TextBuilder();
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                sb.append(this.items.get_Item(i).getText());
            }
            return sb.toString();
        }
        return Strings.EMPTY;
    }

    /**
     * Int constants for ContentItem.kind, registered with display names for the Enum helper.
     */
    public final static class ContentType extends Enum {
        public static final int STRING = 0;
        public static final int URL = 1;
        public static final int COUNTER = 2;
        public static final int ATTRIBUTE = 3;
        public static final int OPEN_QUOTE = 4;
        public static final int CLOSE_QUOTE = 5;
        public static final int NO_OPEN_QUOTE = 6;
        public static final int NO_CLOSE_QUOTE = 7;

        static {
            register(new SimpleEnum(ContentType.class, Integer.class) {
                {
                    addConstant("String", STRING);
                    addConstant("Url", URL);
                    addConstant("Counter", COUNTER);
                    addConstant("Attribute", ATTRIBUTE);
                    addConstant("OpenQuote", OPEN_QUOTE);
                    addConstant("CloseQuote", CLOSE_QUOTE);
                    addConstant("NoOpenQuote", NO_OPEN_QUOTE);
                    addConstant("NoCloseQuote", NO_CLOSE_QUOTE);
                }
            });
        }

        private ContentType() {
        }
    }

    /**
     * One piece of generated content. String, URL, attribute and counter items keep their operand
     * and compute text on demand. Quote items carry text already resolved by the constructor, or
     * none at all.
     */
    public static class ContentItem {
        private int kind;
        private CssValue operand;
        private String text;
        /**
         * A match covers the backslash, one to six hex digits or line-break characters, and any
         * whitespace after them, so the space that ends an escape is consumed with it.
         */
        private static final Regex escapePattern = new Regex("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*", 0);
        private static final Regex spacesPattern = new Regex("[ ]{2,}", 0);
        private static final char backslash = '\\';
        private static final String backslashText= String.valueOf(backslash);

        private ContentItem(int kind) {
            this.kind = kind;
        }

        private ContentItem(int kind, String t) {
            this.kind = kind;
            this.text = t;
        }

        private ContentItem(int kind, CssValue operand) {
            this.kind = kind;
            this.operand = operand;
        }

        static ContentItem create(int kind) {
            return new ContentItem(kind);
        }

        static ContentItem create(int kind, String t) {
            return new ContentItem(kind, t);
        }

        static ContentItem create(int kind, CssValue operand) {
            return new ContentItem(kind, operand);
        }

        // turns a hexadecimal escape sequence into its character, or nothing if it is not a number
        private static String decodeEscape(Match m) {
            int[] parsed = new int[]{0};
            // Parses the match without its leading backslash. When parsing fails, the whole match
            // is replaced by nothing.
            boolean success = IntParser.tryParse(Strings.substring(m.getValue(), 1), 515, CultureInfo.ENGLISH_US, parsed);
            int c = parsed[0];
            if (success) {
                return Strings.repeat((char)c, 1);
            }
            return Strings.EMPTY;
        }

        public int getKind() {
            return kind;
        }

        public CssValue getOperand() {
            return operand;
        }

        public String getText() {
            // Attribute and counter items return their operand's string value unchanged.
            if (3 == this.kind || 2 == this.kind) {
                return ((CssNumericValue)operand).getStringValue();
            }
            if (0 == this.kind) {
                String text = ((CssNumericValue)operand).getStringValue();
                // Escape handling runs only when the string contains a backslash.
                if (Strings.indexOf(text, backslash) != -1) {
                    text = escapePattern.replace(text, new MatchEvaluator() {
                        @Override
                        public String evaluate(Match m) {
                            return ContentItem.decodeEscape(m);
                        }
                    });
                    // After escapes are decoded, any backslashes left over are dropped and the
                    // character after each is kept, so an escaped quote becomes a plain quote.
                    text = Strings.replace(text, backslashText, Strings.EMPTY);
                }
                // Runs of two or more spaces collapse to one for every string, with or without
                // escapes. For example, "a   b" becomes "a b".
                text = spacesPattern.replace(text, " ");
                return text;
            }
            else if (4 == this.kind) {
                return text;
            }
            else if (5 == this.kind) {
                return text;
            }
            // URL, no-open-quote and no-close-quote items have no text here and return null.
            return null;
        }
    }
}
