/*
 * Splits a text-emphasis shorthand into text-emphasis-color and text-emphasis-style declarations.
 * apply fetches the keyword table of the property registered in the context under a fixed id. It
 * walks the token list once, sorting each token into a style list, a color list or both. It then
 * hands both lists to addList with the shorthand's important flag. An unknown token type aborts
 * with unexpectedToken before anything is added to the sink.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.ported.rendering.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.rendering.ms.System.StringHelper;

import java.util.Iterator;

public class TextEmphasisProperty extends CssShorthandProperty
{
    @Override
	public String getName()
    {
        return "text-emphasis";
    }
    
    @Override
	public int getPropertyId()
    {
        return 249;
    }
    
    @Override
	public boolean isInherited()
    {
        return true;
    }
    
    @Override
	public void apply(CssContext context, CssDeclarationSink sink, CssToken token, boolean important)
    {
        // Identifiers known as style keywords go to the style part, all other identifiers to the color part
        KeywordMap<CssValue> keywords = ((CssKeywordProperty)context.getProperty(252)).getKeywords();
        ItemList<CssToken> styleTokens = new ItemList<>();
        ItemList<CssToken> colorTokens = new ItemList<>();
        
        // The iterator is raw, so each element is cast to CssToken inside the loop.
        Iterator iterator = CssTokenUtils.getTokenList(token).getIterator();
        try
        {
            while (iterator.hasNext())
            {
                CssToken current = (CssToken) iterator.next();
                switch (current.getType())
                {
    	            // Type 12 tokens are copied into both lists, so each longhand keeps them at
    	            // the same place in its own sequence.
    	            case 12: 
    	            {
    	                styleTokens.addItem(current);
    	                colorTokens.addItem(current);
    	                break;
    	            }
                    case 35: 
                    {
                        // The lookup ignores case: the text is lowercased invariantly first, so a
                        // keyword written in capitals still matches its lowercase key.
                        if (keywords.containsKey(StringHelper.toLowerInvariant(current.getText())))
                        {
                            styleTokens.addItem(current);
                        }
                        else
                        {
                            colorTokens.addItem(current);
                        }
                        break;
                    }
                    // Type 36 tokens always count as style, with no keyword check.
                    case 36: 
                    {
                        styleTokens.addItem(current);
                        break;
                    }
                    // Any other type stops the whole shorthand; the exception still runs the
                    // finally block and skips both addList calls.
                    default: 
                    	throw unexpectedToken(current.getType());
                }
            }
        }
        finally
        {
            // Runs on normal exit and on an exception alike, and disposes the iterator only when
            // it implements Disposable.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        
        // Color is added before style. Either list may lack real values: if every type 35 token
        // matched a style keyword, the color list holds only type 12 tokens, or nothing at all.
        addList(sink, "text-emphasis-color", colorTokens, important);
        addList(sink, "text-emphasis-style", styleTokens, important);
    }
}
