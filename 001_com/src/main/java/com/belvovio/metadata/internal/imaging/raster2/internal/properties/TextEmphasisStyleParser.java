/*
 * Parses a single text-emphasis-style token by its type code, without calling the inherited
 * EnumValueParser parse, using the eight-keyword table here. TextEmphasisParser also reads the
 * table of the parser registered under this Key to decide which shorthand keywords are style
 * tokens.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.properties;

import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.conversion.Numbers;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.internal.parsers.EnumValueParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.syntax.Token;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.CssValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.values.keywords.Keywords;

public class TextEmphasisStyleParser extends EnumValueParser {
    /**
     * Static and shared; filled once at class load, read both by parse below and by
     * getKeywordTable callers.
     */
    private static KeyedList<CssValue> keywords = new KeyedList<>();

    static {
        keywords.put("none", Keywords.NONE);
        keywords.put("filled", Keywords.FILLED);
        keywords.put("open", Keywords.OPEN);
        keywords.put("dot", Keywords.DOT);
        keywords.put("circle", Keywords.CIRCLE);
        keywords.put("double-circle", Keywords.DOUBLE_CIRCLE);
        keywords.put("triangle", Keywords.TRIANGLE);
        keywords.put("sesame", Keywords.SESAME);
    }

    @Override
    public String getName() {
        return "text-emphasis-style";
    }

    @Override
    public Key getKey() {
        return Key.TEXT_EMPHASIS_STYLE;
    }

    @Override
    public KeyedList<CssValue> getKeywordTable() {
        return keywords;
    }

    @Override
    public CssValue parse(Token value, StyleSheetContext context) {
        // Token type codes: 12 shared token, 35 keyword, 36 literal value.
        switch (value.getType()) {
            // Any type 12 token becomes Keywords.INHERIT, whatever its text.
            case 12:
                return Keywords.INHERIT;
            case 35: {
                // The text is looked up as given, with no StringExtensions.normalize call, and
                // only this token is read; later tokens in the chain are not examined.
                CssValue keyword = keywords.get(value.getText());

                // An unknown name throws unknownValue, while "dot", for example, returns
                // Keywords.DOT.
                if (keyword == null) {
                    throw unknownValue(value.getText());
                }
                return keyword;
            }
            case 36:
                // Literal tokens become a number value through Numbers.parseNumber.
                return Numbers.parseNumber(value.getText());
            default:
                // Only the three listed types are accepted; any other type throws unexpectedType.
                throw unexpectedType(value.getType());
        }
    }
}
