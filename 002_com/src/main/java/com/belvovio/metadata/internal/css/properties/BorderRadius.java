/*
 * Expands border-radius into its four corner longhands. expand collects tokens into a first list
 * until a type 4 token switches collection to a second list. expandBoxValues then widens each
 * non-empty list to four entries. Each corner receives one token from the first list, paired with
 * one from the second list when it exists, in top-left, top-right, bottom-right, bottom-left
 * order.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.markup.styling.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.core.markup.styling.ms.System.Disposable;
import com.belvovio.metadata.internal.core.markup.styling.ms.System.SystemArray;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import java.util.Iterator;

public class BorderRadius extends CssShorthandProperty
{
    @Override
    public String getCssName()
    {
        return "border-radius";
    }

    @Override
    public int getId()
    {
        return 51;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void expand(CssContext base, CssDeclarationSink sink, CssToken cssToken, boolean important)
    {
        // _current points at the list being filled; it starts at the first list and can switch
        // only once.
        Collection2<CssToken> _horizontal = new ItemList<CssToken>();
        Collection2<CssToken> _vertical = new ItemList<CssToken>();

        Collection2<CssToken> _current = _horizontal;
        Iterator<CssToken> _it = CssTokenUtils.toList(cssToken).iterator();
        try
        {
            while (_it.hasNext())
            {
                CssToken _t = _it.next();
                // token type 4 separates the first radius list from the second; a second separator is an error
                if (_t.getTokenType() == 4)
                {
                    if (_current == _vertical)
                        throw unexpectedToken(_t.getTokenType());

                    // A separator with nothing after it leaves the second list empty. That case is
                    // then handled exactly as if no separator had appeared.
                    _current = _vertical;
                }
                else
                {
                    _current.addItem(_t);
                }
            }
        }
        finally
        {
            if (TypeConverter.isIterator(_it, Disposable.class))
            {
                ((Disposable)_it).dispose();
            }
        }

        // The first list is always expanded. get_Item reads indexes 0 to 3 below, so the expanded
        // list must hold at least four items.
        Collection2<CssToken> _horizontalExpanded = expandBoxValues(_horizontal, CssToken.class);
        // The second list is replaced by its expanded form only when non-empty. This keeps the
        // size check below a valid test of whether a second list was given.
        if (_vertical.size() != 0)
            _vertical = expandBoxValues(_vertical, CssToken.class);

        if (_vertical.size() != 0)
        {
            // Index i of each expanded list goes to the corner at position i. For a first list a b
            // c d and a second list w x y z, top-left gets a w, top-right b x, bottom-right c y
            // and bottom-left d z.
            addLonghand(sink, "border-top-left-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(0), _vertical.get_Item(0)}), important);
            addLonghand(sink, "border-top-right-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(1), _vertical.get_Item(1)}), important);
            addLonghand(sink, "border-bottom-right-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(2), _vertical.get_Item(2)}), important);
            addLonghand(sink, "border-bottom-left-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(3), _vertical.get_Item(3)}), important);
        }
        else
        {
            // Without a second list, each corner gets a single token from the first list.
            addLonghand(sink, "border-top-left-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(0)}), important);
            addLonghand(sink, "border-top-right-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(1)}), important);
            addLonghand(sink, "border-bottom-right-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(2)}), important);
            addLonghand(sink, "border-bottom-left-radius", SystemArray.asList(new CssToken[]{_horizontalExpanded.get_Item(3)}), important);
        }
    }
}
