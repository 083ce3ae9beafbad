/*
 * Expands the cue shorthand into cue-before and cue-after declarations, both carrying the caller's
 * important flag. It accepts one or two component values and duplicates a single value to cover
 * both sides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/**
 Handles reading of property 'cue'
*/
public class CueProperty extends PropertyWriterBase
{
    @Override
    public String getTypeName()
    {
			return "cue";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.cue;
    }

    @Override
    public boolean isArrayType()
    {
			return false;
    }

    @Override
    public void writeProperty(StyleResolver _rule, CssDeclarationList declarations, CssToken token, boolean important)
    {
			ElementList l = ComponentValues.splitComponents(token);
			// A third component fails the whole shorthand, and the exception quotes that third
			// token's text.
			if (l.size() > 2)
			{
				throw CssExceptions.invalidValue(((CssToken) l.get_Item(2)).toString());
			}
			// A single value is repeated, so "cue: none" writes none for both cue-before and
			// cue-after.
			if (l.size() == 1)
			{
				l.addItem(l.get_Item(0));
			}
			// The first component always goes to cue-before and the second to cue-after, in that
			// order.
			declarations.add("cue-before", (CssToken) l.get_Item(0), important);
			declarations.add("cue-after", (CssToken) l.get_Item(1), important);
    }
}
