/*
 * Handles image-resolution: each token of the value is read in turn by the inherited lookup reader
 * and collected into a CssValueList, with from-image and snap as the accepted keywords. It is
 * inherited, and its default is a one-item list of oneUnit30.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedLookupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;

/// Object model type reader for property "image-resolution"
public class ImageResolutionProperty extends NamedLookupReader {
	
	private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("from-image", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.fromImage);
        keywordMap.put("snap", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.snap);
    }

    @Override
    public String getName() {
        return "image-resolution";
    }

    @Override
    public CodeType getKind() {
        return CodeType.IMAGE_RESOLUTION;
    }

    @Override
    public boolean isInheritable() {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        // A fresh list is built on each call, so callers do not share one default instance.
        return new CssValueList(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.oneUnit30);
    }
    
	@Override
	public KeywordMap<CssValue> getAllowedValues() {
		return keywordMap;
	}
	
	@Override
	public CssValue readValue(CssToken token, StyleResolver styleResolver)
	{
	    // Unlike border-spacing, no count or sign check is made: every token's value is kept in
	    // order, so three tokens yield a three-item list. The first token must be non-null, since
	    // the loop reads it before testing.
	    CssValueList list = new CssValueList();

	    do
	    {
	        CssValue item = super.readValue(token, styleResolver);
	        list.add(item);
	        token = token.getNext();
	    
	    } while (token != null);

	    return list;
	}
}
