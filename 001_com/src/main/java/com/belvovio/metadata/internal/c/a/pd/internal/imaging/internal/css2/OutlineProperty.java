/*
 * Expands an outline shorthand into outline-color, outline-style and outline-width declarations.
 * It takes the keyword tables from the resolver's readers for those three longhands and sorts each
 * component token of the shorthand into lists by token type and keyword membership. Each list is
 * then written with the shorthand's important flag. Apart from the tables, the keyword "invert" is
 * accepted as a color.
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

public class OutlineProperty extends PropertyWriterBase
{
    @Override
    public String getName()
    {
        return "outline";
    }

    @Override
    public CodeType getKind()
    {
        return CodeType.Outline;
    }

    @Override
    public boolean isInheritable()
    {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken token, boolean important)
    {
        // The resolver must return a NamedTypeReader for the color and style kinds and a
        // CollectionTypeReader for the width kind; otherwise the cast throws before anything is
        // written.
        KeywordMap colorsLookupTable = ((NamedTypeReader)resolver.getValueByNode(CodeType.OutlineColor))
                .getLookupTable();
        KeywordMap stylesLookupTable = ((NamedTypeReader)resolver.getValueByNode(CodeType.OutlineStyle))
                .getLookupTable();
        KeywordMap widthsLookupTable = ((CollectionTypeReader)resolver.getValueByNode(CodeType.OutlineWidth))
                .getLookupTable();
        ObjectList colors = new ObjectList();
        ObjectList styles = new ObjectList();
        ObjectList widths = new ObjectList();
        // Each component token is classified on its own, so the parts may come in any order;
        // tokens whose type has no case below are dropped.
        Iterator iterator = ComponentValues.toList(token).iterator();
        while (iterator.hasNext())
        {
            CssToken value = (CssToken)iterator.next();
            switch (value.getType())
            {
                // This type is copied into all three lists, one entry per longhand.
                case 12:
                    colors.addItem(value);
                    styles.addItem(value);
                    widths.addItem(value);
                    break;

                // Tokens of these types count as widths only.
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

                case 35:
                    // Lowercasing makes every match below case-insensitive, so "INVERT" is
                    // accepted too.
                    String name = StringHelper.toLowerInvariant(value.getText());
                    // invert counts as a color whether or not the color table has it; any keyword
                    // found in several tables is added to each matching list.
                    if ("invert".equals(name))
                    {
                        colors.addItem(value);
                    }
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

                // This type goes to the color list only.
                case 27:
                    colors.addItem(value);
                    break;
            }
        }
        // No "initial" fallback is added here, so a list that matched nothing reaches writeList
        // empty.
        writeList(declarations, "outline-color", colors, important);
        writeList(declarations, "outline-style", styles, important);
        writeList(declarations, "outline-width", widths, important);
    }

}
