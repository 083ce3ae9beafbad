/*
 * Expands the border-top shorthand into its three longhand declarations. It sorts the tokens of
 * one value into color, style and width lists, using the keyword maps of properties 59, 62 and 63.
 * Each longhand that gets no token receives an "initial" identifier, and the three lists are then
 * emitted through addDeclaration in color, style, width order with the same important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.lib.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.lib.engine.core.ms.System.Disposable;
import com.belvovio.metadata.internal.lib.engine.core.ms.System.StringHelper;

import java.util.Iterator;

public class BorderTopProperty
        extends CssShorthandProperty {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public int getId() {
        return 58;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(CssContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        // Properties 59 and 62 are fetched from the context by id and cast to CssKeywordProperty,
        // and property 63 (BorderTopWidthProperty below) to CompositeKeywordProperty; a registered
        // property of another type would make these casts throw.
        KeywordMap colorKeywords = ((CssKeywordProperty) context.getProperty(59)).getKeywords();
        KeywordMap styleKeywords = ((CssKeywordProperty) context.getProperty(62)).getKeywords();
        KeywordMap widthKeywords = ((CompositeKeywordProperty) context.getProperty(63)).getKeywords();
        // One token list per longhand; a token may land in several lists, and token types not
        // handled by the switch are dropped without error.
        ItemList colorValues = new ItemList();
        ItemList styleValues = new ItemList();
        ItemList widthValues = new ItemList();
        // sort the tokens into the color, style and width longhands
        Iterator iterator = CssTokenUtils.toList(token).iterator();
        try {
            while (iterator.hasNext()) {
                CssToken nextToken = (CssToken) iterator.next();
                switch (nextToken.getTokenType()) {
                    // Type 27 tokens go to the color list only, with no keyword check.
                    case 27:
                        colorValues.addItem(nextToken);
                        break;
                    // The identifier is lowercased before lookup, so "SOLID" and "solid" match the
                    // same entry; it is checked against all three maps independently, so a word
                    // present in two maps is added to both lists.
                    case 35:
                        String keyword = StringHelper.toLowerInvariant(nextToken.getText());
                        if (colorKeywords.get(keyword) != null) {
                            colorValues.addItem(nextToken);
                        }
                        if (styleKeywords.get(keyword) != null) {
                            styleValues.addItem(nextToken);
                        }
                        if (widthKeywords.get(keyword) != null) {
                            widthValues.addItem(nextToken);
                        }
                        break;
                    // All eleven token types from 13 to 23 are taken as widths without any keyword
                    // check.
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
                        widthValues.addItem(nextToken);
                        break;
                    // A type 12 token is copied into all three lists, so each longhand gets the
                    // same token.
                    case 12:
                        colorValues.addItem(nextToken);
                        styleValues.addItem(nextToken);
                        widthValues.addItem(nextToken);
                        break;
                }
            }
        } finally {
            // Runs even if sorting throws, releasing the iterator when it implements Disposable;
            // plain Java iterators are left alone.
            if (TypeConverter.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Padding the empty lists keeps each longhand declared even when the shorthand names only
        // one part; for example, a value with just one style keyword gives a style list of one
        // token and "initial" for color and width.
        if (colorValues.size() == 0) {
            colorValues.addItem(CssTokenUtils.createIdentifier(null, "initial"));
        }
        if (styleValues.size() == 0) {
            styleValues.addItem(CssTokenUtils.createIdentifier(null, "initial"));
        }
        if (widthValues.size() == 0) {
            widthValues.addItem(CssTokenUtils.createIdentifier(null, "initial"));
        }
        // Declarations are written in color, style, width order and all carry the shorthand's
        // important flag.
        addDeclaration(sink, "border-top-color", colorValues, important);
        addDeclaration(sink, "border-top-style", styleValues, important);
        addDeclaration(sink, "border-top-width", widthValues, important);
    }
}
