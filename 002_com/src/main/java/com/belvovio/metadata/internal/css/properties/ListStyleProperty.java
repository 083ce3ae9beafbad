/*
 * Splits the list-style shorthand, id 158, into list-style-type, list-style-position and
 * list-style-image declarations. It fetches the keyword maps of three other properties through the
 * context, then sorts each shorthand token into one or more per-longhand lists by token type and
 * by keyword membership. When no token reaches the image list, that list gets a "none" token. The
 * three lists are then written to the sink in that fixed order.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.propertytypes.KeywordProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.core.markup.engine.ms.System.StringHelper;
import java.util.Iterator;

public class ListStyleProperty extends CssShorthandProperty {
    @Override
    public String getPropertyName() {
        return "list-style";
    }

    @Override
    public int getPropertyId() {
        return 158;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandShorthand(CssContext context, CssDeclarationSink declarationSink, CssToken cssToken, boolean b) {
        // Properties 161 and 160 must be CssKeywordProperty instances and 159 a KeywordProperty,
        // or these casts throw ClassCastException.
        KeywordMap<CssValue> listStyleTypeKeywords = ((CssKeywordProperty) context.getProperty(161)).getKeywords();
        KeywordMap<CssValue> listStylePositionKeywords = ((CssKeywordProperty) context.getProperty(160)).getKeywords();
        KeywordMap<CssValue> listStyleImageKeywords = ((KeywordProperty) context.getProperty(159)).getKeywords();

        ItemList<CssToken> listStyleType = new ItemList();
        ItemList<CssToken> listStylePosition = new ItemList();
        ItemList<CssToken> listStyleImage = new ItemList();

        {
            Iterator iterator = CssTokenUtils.toList(cssToken).getIterator();
            try {
                while (iterator.hasNext()) {
                    CssToken token = (CssToken) iterator.next();
                    switch (token.getTokenType()) {
                        // Tokens of types 41, 36 and 24 go only to the image list, with no keyword
                        // check.
                        case 41:
                        case 36:
                        case 24:
                            listStyleImage.addItem(token);
                            break;
                        // A word found in none of the three maps is dropped.
                        case 35:
                            // A keyword goes to every sub-property that accepts it
                            String keyword = StringHelper.normalizeCase(token.getText());
                            if (listStyleTypeKeywords.lookup(keyword) != null) {
                                listStyleType.addItem(token);
                            }
                            if (listStylePositionKeywords.lookup(keyword) != null) {
                                listStylePosition.addItem(token);
                            }
                            if (listStyleImageKeywords.lookup(keyword) != null) {
                                listStyleImage.addItem(token);
                            }
                            break;
                        // A type-12 token is copied into all three lists alike; any other unlisted
                        // type is ignored.
                        case 12:
                            listStyleType.addItem(token);
                            listStylePosition.addItem(token);
                            listStyleImage.addItem(token);
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // Disposal sits in finally, so the iterator is released even when a cast or lookup
                // throws.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // For example, input holding only a word found in the map of 161 leaves this list empty,
        // so a "none" token is added; the type and position lists get no such default.
        if (listStyleImage.size() == 0) {
            listStyleImage.addItem(CssTokenUtils.createToken(null, "none"));
        }

        addDeclarations(declarationSink, "list-style-type", listStyleType, b);
        addDeclarations(declarationSink, "list-style-position", listStylePosition, b);
        addDeclarations(declarationSink, "list-style-image", listStyleImage, b);
    }
}
