/*
 * Expands a border-right shorthand value into its three longhands: border-right-color,
 * border-right-style and border-right-width. writeProperty borrows the keyword tables of the
 * readers the resolver holds for those longhands. It sorts each component token of the shorthand
 * into one or more of three lists, by token type and by keyword membership. Each list is then
 * written through the inherited writeList with the same important flag, and any list left empty is
 * given an "initial" value first, so all three longhands are always written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.bundled.engine.pd.internal.collections.ObjectList;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BorderRightProperty extends PropertyWriterBase
{
    @Override
    public String getName()
    {
        return "border-right";
    }

    @Override
    public CodeType getKind()
    {
        return CodeType.BorderRight;
    }

    @Override
    public boolean isInheritable()
    {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken token, boolean important)
    {
        // The casts require the resolver to hold a NamedTypeReader for the color and style kinds
        // and a CollectionTypeReader for the width kind; any other reader type throws
        // ClassCastException here, before any declaration is written.
        KeywordMap colorsLookupTable = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderRightColor))
                .getLookupTable();
        KeywordMap stylesLookupTable = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderRightStyle))
                .getLookupTable();
        KeywordMap widthsLookupTable = ((CollectionTypeReader)resolver.getValueByNode(CodeType.BorderRightWidth))
                .getLookupTable();
        ObjectList colors = new ObjectList();
        ObjectList styles = new ObjectList();
        ObjectList widths = new ObjectList();
        // Each component token is classified on its own, so color, style and width may appear in
        // any order in the shorthand.
        Iterator iterator = ComponentValues.toList(token).iterator();
        while (iterator.hasNext())
        {
            CssToken value = (CssToken)iterator.next();
            switch (value.getType())
            {
                // A token of this type is copied into all three lists, so it reaches every
                // longhand.
                case 12:
                    colors.addItem(value);
                    styles.addItem(value);
                    widths.addItem(value);
                    break;

                // Tokens of these types can only be widths and go to that list alone.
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
                case 13:
                    widths.addItem(value);
                    break;

                // Keywords are matched case-insensitively against each longhand's table, and one
                // keyword lands in every list whose table has it; a keyword in no table is
                // dropped, as is any token whose type has no case here.
                case 35:
                    String name = StringHelper.toLowerInvariant(value.getText());
                    if (colorsLookupTable.get(name) != null)
                    {
                        colors.addItem(value);
                    }
                    if (stylesLookupTable.get(name) != null)
                    {
                        styles.addItem(value);
                    }
                    if (widthsLookupTable.get(name) != null)
                    {
                        widths.addItem(value);
                    }
                    break;

                case 27:
                    colors.addItem(value);
                    break;
            }
        }
        // An empty list would leave its longhand without a value, so it gets a created "initial"
        // value instead; a shorthand holding only one width-type token yields that token for width
        // plus "initial" for color and style.
        if (colors.isEmpty())
        {
            colors.addItem(ComponentValues.createValue(null, "initial"));
        }
        if (styles.isEmpty())
        {
            styles.addItem(ComponentValues.createValue(null, "initial"));
        }
        if (widths.isEmpty())
        {
            widths.addItem(ComponentValues.createValue(null, "initial"));
        }
        // Writes one declaration per list, in color, style, width order, all carrying the
        // shorthand's important flag.
        writeList(declarations, "border-right-color", colors, important);
        writeList(declarations, "border-right-style", styles, important);
        writeList(declarations, "border-right-width", widths, important);
    }

}
