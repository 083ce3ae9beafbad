/*
 * Describes image-resolution as an inherited list property with id 146 that recognises the
 * from-image and snap keywords. parse turns every token in the chain into its own list entry using
 * the base class parser. The default is a list that wraps the initial-value keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.engine.core.internal.propertybase.CssListProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues.CssKeywords;

/**
 * {@code image-resolution} property.
 */
public class ImageResolution extends CssListProperty {

    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static {
		keywords.put("from-image", CssKeywords.FROM_IMAGE);
		keywords.put("snap", CssKeywords.SNAP);
	}

    @Override
    public String getName() {
        return "image-resolution";
    }

    @Override
	public int getId() {
        return 146;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list on each call, wrapping the shared initial-value keyword.
        return new CssValueList(CssValues.CssKeywords.INITIAL_VALUE);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        CssValueList list = new CssValueList();
        // The first token is parsed before any null test, so a null token fails. Each later token
        // is reached through next(), and an error from the base parser stops the whole parse.
        do {
            list.add(super.parse(token, context));
            token = token.next();
        } while (token != null);
        return list;
    }

}
