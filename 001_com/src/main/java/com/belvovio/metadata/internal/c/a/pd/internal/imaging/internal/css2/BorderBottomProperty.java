/*
 * Expands a border-bottom shorthand into border-bottom-color, border-bottom-style and
 * border-bottom-width declarations. writeProperty splits the value into component tokens and sorts
 * each token into one or more of three lists. The sorting uses the token type and lookups in the
 * keyword tables of the border-top color, style and width readers. Any list left empty gets an
 * "initial" keyword, and then one declaration is appended per list. The resolver must return those
 * readers as NamedTypeReader and CollectionTypeReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// <summary>
/// Border bottom property.
/// </summary>
public class BorderBottomProperty extends PropertyWriterBase
{
	/// <summary>
	/// Gets the name.
	/// </summary>
	@Override
	public String getName()
	{
		return "border-bottom";
	}

	/// <summary>
	/// Gets the kind.
	/// </summary>
	@Override
	public CodeType getKind()
	{
		return CodeType.BorderBottom;
	}

	/// <summary>
	/// Gets a value that indicates whether the property is inherited.
	/// </summary>
	@Override
	public boolean isInheritable()
	{
		return false;
	}

	/// <summary>
	/// Writes the shorthand descendants.
	/// </summary>
	/// <param name="resolver">The resolver to use for descendants.</param>
	/// <param name="list">The list to append declarations to.</param>
	/// <param name="startToken">The start token.</param>
	/// <param name="isImportant">Whether the declarations are important.</param>
    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken startToken, boolean isImportant)
    {
        // The top-side readers' keyword tables are reused to classify bottom-side identifiers.
        // Each cast throws ClassCastException if the resolver returns a different reader type for
        // that code.
        KeywordMap colors = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderTopColor)).getLookupTable();
        KeywordMap style = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderTopStyle)).getLookupTable();
        KeywordMap widths = ((CollectionTypeReader)resolver.getValueByNode(CodeType.BorderTopWidth)).getLookupTable();

        ObjectList br_color = new ObjectList();
        ObjectList br_style = new ObjectList();
        ObjectList br_width = new ObjectList();
        ElementList<CssToken> components = ComponentValues.parseComponents(startToken);

        // Tokens whose type matches no case are dropped, so they reach none of the three
        // declarations.
        for (CssToken component : components)
        {
            switch (component.getType())
            {
                case 27:
                    br_color.addItem(component);
                    break;
                case 35:
                    // Lowercasing makes the lookup case-insensitive. One identifier may be added
                    // to several lists if it appears in more than one table, or to none if no
                    // table holds it.
                    String value = StringHelper.toLowerInvariant(component.getText());

                    if (colors.get(value) != null)
                    {
                        br_color.addItem(component);
                    }

                    if (style.get(value) != null)
                    {
                        br_style.addItem(component);
                    }

                    if (widths.get(value) != null)
                    {
                        br_width.addItem(component);
                    }
                    break;
                // A token of this type is copied into all three lists, so each longhand receives
                // the same component.
                case 12:
                    br_color.addItem(component);
                    br_style.addItem(component);
                    br_width.addItem(component);
                    break;
                // These token types are treated as widths only.
                case 14:
                case 13:
                case 19:
                case 23:
                case 17:
                case 21:
                case 18:
                case 15:
                case 16:
                case 20:
                case 22:
                    br_width.addItem(component);
                    break;
            }
        }

        // An empty list is filled so that each longhand is still written. For example, when only a
        // type-14 token is given, color and style both become "initial" and width gets that token.
        if (br_color.isEmpty())
        {
            br_color.addItem(ComponentValues.createKeyword(null, "initial"));
        }

        if (br_style.isEmpty())
        {
            br_style.addItem(ComponentValues.createKeyword(null, "initial"));
        }

        if (br_width.isEmpty())
        {
            br_width.addItem(ComponentValues.createKeyword(null, "initial"));
        }

        // Declarations are appended in the order color, style, width, and all of them carry the
        // same importance flag.
        this.writeList(list, "border-bottom-color", br_color, isImportant);
        this.writeList(list, "border-bottom-style", br_style, isImportant);
        this.writeList(list, "border-bottom-width", br_width, isImportant);
    }
}
