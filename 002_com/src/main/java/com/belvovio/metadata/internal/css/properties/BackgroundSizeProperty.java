/*
 * Defines the background-size property: its name, id, non-inheritance, initial value and keyword
 * table, plus a parser that turns a chain of value tokens into a list. The composite-keyword
 * superclass parses each token, and the cover or contain keyword ends the loop as a single value.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValueList;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BackgroundSizeProperty extends CompositeKeywordProperty {
    /**
     * Static and shared by all instances, filled once when the class loads, and handed out through
     * getKeywords.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("cover", CssValues.CssKeywords.COVER);
        keywords.add("contain", CssValues.CssKeywords.CONTAIN);
        keywords.add("auto", CssValues.CssKeywords.AUTO);
    }

    @Override
    public String getName() {
        return "background-size";
    }

    @Override
    public int getId() {
        return 25;
    }

    @Override
    public boolean isInherited() {
        // Not inherited, so children use the initial size unless they set their own.
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Builds a new one-item list holding AUTO on each call, the same list shape that
        // parseValue returns for non-cover values.
        return new CssValueList(CssValues.CssKeywords.AUTO);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken value, CssContext context) {
        // A null token yields this empty list. For "auto auto" the loop appends AUTO twice and
        // returns a two-item list, while "auto cover" returns COVER and drops the AUTO already
        // appended.
        CssValueList list = new CssValueList();

        while (value != null) {
            CssValue temp = super.parseValue(value, context);
            // "cover" and "contain" stand alone as the whole value
            if (CssValues.CssKeywords.COVER == temp || CssValues.CssKeywords.CONTAIN == temp) {
                return temp;
            }

            list.append(temp);
            value = value.getNext();
        }

        return list;
    }
}
