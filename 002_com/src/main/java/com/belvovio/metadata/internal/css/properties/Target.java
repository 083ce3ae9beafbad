/*
 * Expands the target shorthand into target-name, target-new and target-position. It borrows each
 * longhand's keyword table from the context by property id and then walks every token in the
 * chain. Tokens of type 35 go into each list whose table knows them, tokens of type 36 go only
 * into the name list, and all other types are dropped. The three lists are then emitted with the
 * same important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.css.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.types.TypeExtensions;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.ms.System.IDisposable;
import com.belvovio.metadata.internal.css.engine.core.ms.System.StringHelper;

import java.util.Iterator;

/**
 * {@code target} property.
 */
public class Target extends CssShorthandProperty {

    @Override
	public String getName() {
        return "target";
    }

    @Override
	public int getId() {
        return 297;
    }

    @Override
	public boolean isInherited() {
        return false;
    }

    @Override
	public void expand(CssContext context, CssDeclarationSink sink, CssToken token, boolean important) {
        // Properties 296, 295 and 294 must be keyword properties, or these casts throw
        // ClassCastException.
        KeywordMap<CssValue> nameKeywordMap = ((CssKeywordProperty)context.getProperty(296)).getKeywords();
        KeywordMap<CssValue> newKeywordMap = ((CssKeywordProperty)context.getProperty(295)).getKeywords();
        KeywordMap<CssValue> positionKeywordMap = ((CssKeywordProperty)context.getProperty(294)).getKeywords();

        ItemList<CssToken> name = new ItemList<CssToken>();
        ItemList<CssToken> newItem = new ItemList<CssToken>();
        ItemList<CssToken> position = new ItemList<CssToken>();

        Iterator iterator = CssTokenUtils.wrap(token).getEnumerator();
        // The finally block disposes the enumerator if it implements IDisposable, even when a
        // lookup or cast throws.
        try {
            while (iterator.hasNext()) {
                CssToken token2 = (CssToken) iterator.next();
                switch (token2.getType()) {
                    case 35: {
                        // a keyword goes to every longhand that accepts it
                        String ident = StringHelper.normalize(token2.getValue());
                        // Lookups use the normalized text, and the three tests are independent. A
                        // word found in both the name and position tables is therefore added to
                        // both lists.
                        if(nameKeywordMap.get(ident) != null) {
                            name.addItem(token2);
                        }
                        if(newKeywordMap.get(ident) != null) {
                            newItem.addItem(token2);
                        }
                        if(positionKeywordMap.get(ident) != null) {
                            position.addItem(token2);
                        }
                        break;
                    }
                    case 36:
                        // Type 36 tokens skip the keyword tables and always go to the name list.
                        name.addItem(token2);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeExtensions.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Emission order is fixed: name, then new, then position.
        emit(sink, "target-name", name, important);
        emit(sink, "target-new", newItem, important);
        emit(sink, "target-position", position, important);
    }

}
