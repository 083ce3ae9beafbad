/*
 * Expands the border-left shorthand into its color, style and width longhands. The keyword maps of
 * three other properties are fetched from the context by id. Each token of the value is sorted
 * into one or more candidate lists by its token type or by keyword membership. Any list that ends
 * up empty receives an "initial" token. The three lists are then written to the sink in a fixed
 * order, all with the caller's priority flag.
 */
package com.belvovio.metadata.internal.css.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.vendor.rendering.html.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.IDisposable;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.StringHelper;

public class BorderLeftProperty extends CssShorthandProperty {
    @Override
    public java.lang.String getCssName() {
        return "border-left";
    }

    @Override
    public int getPropertyId() {
        return 47;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(CssContext context, CssDeclarationSink propertySink, CssToken value, boolean priority) {
        // The casts fix the expected types: ids 59 and 62 must resolve to CssKeywordProperty and
        // id 63 to CompositeKeywordProperty, or a ClassCastException is thrown before any token is
        // read.
        KeywordMap<CssValue> colorKeywords = ((CssKeywordProperty) context.getPropertyById(59)).getKeywordMap();
        KeywordMap<CssValue> styleKeywords = ((CssKeywordProperty) context.getPropertyById(62)).getKeywordMap();
        KeywordMap<CssValue> widthKeywords = ((CompositeKeywordProperty) context.getPropertyById(63)).getKeywordMap();
        // The lists are not exclusive, so one token can land in several of them; each longhand
        // receives every token that could belong to it.
        ItemList<CssToken> color = new ItemList<CssToken>();
        ItemList<CssToken> style = new ItemList<CssToken>();
        ItemList<CssToken> width = new ItemList<CssToken>();
        boolean noneStyle = false;
        // The token chain is flattened into a list and walked in order, so tokens keep their
        // original order within each longhand list.
        Iterator iterator = CssTokenUtils.toList(value).getEnumerator();
        try {
            while (iterator.hasNext()) {
                CssToken token = (CssToken) iterator.next();
                switch (token.getTokenType()) {
                    // Tokens of any type not listed below are silently dropped and reach no
                    // longhand.
                    default:
                        break;
                    case 12:
                        // Type 12 tokens are copied into all three lists, so each longhand sees
                        // them.
                        color.addItem(token);
                        style.addItem(token);
                        width.addItem(token);
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        // Types 13 through 23 count only toward width.
                        width.addItem(token);
                        break;
                    case 27:
                        // Type 27 tokens count only toward color.
                        color.addItem(token);
                        break;
                    case 35:
                        String ident;
                        // The text is normalized once, then checked against each map
                        // independently; a word found in several maps, for example one that is
                        // both a color and a width keyword, is added to each matching list.
                        ident = StringHelper.normalize(token.getValueText());
                        if (colorKeywords.lookup(ident) != null) {
                            color.addItem(token);
                        }
                        if (styleKeywords.lookup(ident) != null) {
                            style.addItem(token);
                            if ("none".equals(ident)) {
                                noneStyle = true;
                            }
                        }
                        if (widthKeywords.lookup(ident) != null) {
                            width.addItem(token);
                        }
                        break;
                }
            }
        } finally {
            // The iterator is released in the finally block even when a cast or lookup throws
            // midway.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Example: a value holding only one type-27 token leaves style and width empty, so each
        // gets a single "initial" token while color keeps the original token.
        if (color.size() == 0) {
            color.addItem(CssTokenUtils.createIdentToken(null, "initial"));
        }
        if (style.size() == 0) {
            style.addItem(CssTokenUtils.createIdentToken(null, "initial"));
        }
        if (width.size() == 0) {
            width.addItem(CssTokenUtils.createIdentToken(null, "initial"));
        }
        // Longhands are always emitted as color, style, width, whatever order the tokens came in.
        setLonghandTokens(propertySink, "border-left-color", color, priority);
        setLonghandTokens(propertySink, "border-left-style", style, priority);
        setLonghandTokens(propertySink, "border-left-width", width, priority);
    }
}
