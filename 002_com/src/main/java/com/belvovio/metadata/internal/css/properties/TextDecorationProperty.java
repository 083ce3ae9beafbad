/*
 * Expands the inherited text-decoration shorthand into text-decoration-color,
 * text-decoration-style and text-decoration-line. applyDecorations takes the keyword maps of
 * properties 245, 248 and 246 from the context and walks every token of the value. It sorts each
 * token into a color, style or line list by its type and by keyword lookup. Each list is then
 * declared under its longhand name with the caller's importance flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import java.util.Iterator;

public class TextDecorationProperty extends CssShorthandProperty {
    @Override
    public String getPropertyName() {
        return "text-decoration";
    }

    @Override
    public int getId() {
        return 244;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyDecorations(CssContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        // The context must hold properties 245, 248 and 246 as CssKeywordProperty instances, or
        // these casts fail.
        KeywordMap<CssValue> colorKeywords = ((CssKeywordProperty)context.getProperty(245)).getKeywordMap();
        KeywordMap<CssValue> styleKeywords = ((CssKeywordProperty)context.getProperty(248)).getKeywordMap();
        KeywordMap<CssValue> lineKeywords = ((CssKeywordProperty)context.getProperty(246)).getKeywordMap();
        ItemList<CssToken> colorTokens = new ItemList<>();
        ItemList<CssToken> styleTokens = new ItemList<>();
        ItemList<CssToken> lineTokens = new ItemList<>();
        Iterator<CssToken> iterator = CssTokenUtils.enumerate(token).iterator();
        try {
            while (iterator.hasNext()) {
                CssToken part = iterator.next();
                // A token of any type other than 12, 27 or 35 matches no case and joins no list.
                switch (part.getTokenType()) {
                    case 12:
                        // goes to every longhand
                        colorTokens.addItem(part);
                        styleTokens.addItem(part);
                        lineTokens.addItem(part);
                        break;

                    // Type-27 tokens go only to the color list.
                    case 27:
                        colorTokens.addItem(part);
                        break;

                    case 35:
                        // The maps are tried in the order color, style, line, so a keyword found
                        // in more than one map goes only to the first. A name in both the style
                        // and line maps ends up only in styleTokens. A name in none of them throws
                        // before any longhand is declared.
                        String key = StringHelper.normalize(part.getValue());
                        if (colorKeywords.get(key) != null)
                            colorTokens.addItem(part);
                        else if (styleKeywords.get(key) != null)
                            styleTokens.addItem(part);
                        else if (lineKeywords.get(key) != null)
                            lineTokens.addItem(part);
                        else
                            throw invalidKeyword(key);
                        break;
                }
            }
        }
        finally {
            // Runs even when a keyword throws, and disposes the iterator when
            // TypeConverter.isIterator reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Longhands are declared only after every token is sorted, color first. A list may be
        // empty when the value held nothing for that longhand.
        declareLonghand(sink, "text-decoration-color", colorTokens, important);
        declareLonghand(sink, "text-decoration-style", styleTokens, important);
        declareLonghand(sink, "text-decoration-line", lineTokens, important);
    }
}
