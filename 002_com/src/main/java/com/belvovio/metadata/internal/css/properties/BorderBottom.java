/*
 * Splits a border-bottom shorthand value into border-bottom-color, border-bottom-style and
 * border-bottom-width. expand reads the keyword maps of properties 59, 62 and 63 from the context.
 * It sorts each token into one or more of three lists by its token type and, for keyword tokens,
 * by which maps hold the lower-cased text. It then fills any empty list with an initial token
 * before handing the lists to addLonghand. Within each list, tokens keep their input order.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.markup.styling.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.core.markup.styling.ms.System.Disposable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.markup.styling.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import java.util.Iterator;

public class BorderBottom extends CssShorthandProperty
{
    @Override
    public String getCssName()
    {
        return "border-bottom";
    }

    @Override
    public int getId()
    {
        return 33;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CssContext context, CssDeclarationSink sink, CssToken cssToken, boolean important)
    {
        // The context must hold properties 59 and 62 as CssKeywordProperty and property 63 as
        // CompositeKeywordProperty. Otherwise these casts throw ClassCastException.
        KeywordMap<CssValue> colorKeywords = ((CssKeywordProperty)context.getProperty(59)).getKeywords();
        KeywordMap<CssValue> borderPropKeywords = ((CssKeywordProperty)context.getProperty(62)).getKeywords();
        KeywordMap<CssValue> widthKeywords = ((CompositeKeywordProperty)context.getProperty(63)).getKeywords();
        Collection2<CssToken> _clr = new ItemList<CssToken>();
        Collection2<CssToken> _prop = new ItemList<CssToken>();
        Collection2<CssToken> _wth = new ItemList<CssToken>();

        boolean _isNone = false;
        Iterator<CssToken> w = CssTokenUtils.toList(cssToken).iterator();
        try
        {
            while (w.hasNext())
            {
                CssToken _t = w.next();
                // Token types not listed in the switch fall through without a match and are
                // dropped without error.
                switch (_t.getTokenType())
                {
                    // Tokens of type 27 go only to the color list.
                    case 27:
                        _clr.addItem(_t);
                        break;
                    // A keyword's lower-cased text is checked against each map separately, so a
                    // word found in two maps is added to both lists. A word found in none of the
                    // maps is dropped.
                    case 35:
                        String _k = _t.getText();
                        _k = StringHelper.toLower(_k);
                        if (colorKeywords.get(_k) != null)
                            _clr.addItem(_t);

                        if (borderPropKeywords.get(_k) != null)
                        {
                            _prop.addItem(_t);
                            _isNone = "none".equals(_k);
                        }

                        if (widthKeywords.get(_k) != null)
                            _wth.addItem(_t);

                        break;
                    // A type 12 token is copied into all three lists, so that one token sets
                    // color, style and width alike.
                    case 12:
                        _clr.addItem(_t);
                        _prop.addItem(_t);
                        _wth.addItem(_t);
                        break;
                    // Types 13 through 23 feed only the width list.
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
                        _wth.addItem(_t);
                        break;
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable. The finally block runs
            // even if a map lookup throws.
            if (TypeConverter.isIterator(w, Disposable.class))
            {
                ((Disposable)w).dispose();
            }
        }

        // A longhand that received no tokens is still emitted, set to a fresh initial token. For
        // example, a value holding only a type 27 token yields that color plus initial style and
        // width.
        if (_clr.size() == 0)
            _clr.addItem(CssTokenUtils.createToken(null, "initial"));
        if (_prop.size() == 0)
            _prop.addItem(CssTokenUtils.createToken(null, "initial"));
        if (_wth.size() == 0)
            _wth.addItem(CssTokenUtils.createToken(null, "initial"));

        // Emission happens only after all sorting, in color, style, width order, each with the
        // same important flag.
        addLonghand(sink, "border-bottom-color", _clr, important);
        addLonghand(sink, "border-bottom-style", _prop, important);
        addLonghand(sink, "border-bottom-width", _wth, important);
    }
}
