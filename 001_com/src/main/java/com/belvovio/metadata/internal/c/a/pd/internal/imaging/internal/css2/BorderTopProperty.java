/*
 * Expands a border-top shorthand into its three longhands: color, style and width. writeProperty
 * takes the keyword tables of the color, style and width readers held by the StyleResolver. It
 * sorts each component token into one, two or all three candidate lists, by token type and, for
 * keywords, by which tables contain the word. Each list is then written under its longhand name. A
 * longhand that received no token is written as the keyword initial.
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
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BorderTopProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "border-top";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BorderTop;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver styles, CssDeclarationList declarations, CssToken token, boolean important) {
        // The casts expect the resolver to hold a NamedTypeReader for the color and style codes
        // and a CollectionTypeReader for the width code; any other reader type under these codes
        // fails with ClassCastException.
        KeywordMap colorKw
            = ((NamedTypeReader) styles.getValueByNode(CodeType.BorderTopColor)).getLookupTable();
        KeywordMap styleKw
            = ((NamedTypeReader) styles.getValueByNode(CodeType.BorderTopStyle)).getLookupTable();
        KeywordMap widthKw
            = ((CollectionTypeReader) styles.getValueByNode(CodeType.BorderTopWidth)).getLookupTable();

        ObjectList colorItems = new ObjectList();
        ObjectList styleItems = new ObjectList();
        ObjectList widthItems = new ObjectList();

        // Distribute each component to the longhand properties that can accept it
        for (Object item : ComponentValues.toList(token)) {
            CssToken i = (CssToken) item;
            // Token type 12 goes to all three lists, 27 only to color, and 13 through 23 only to
            // width. A type 35 token goes to each list whose table has its lowercased text, so a
            // word found in two tables lands in both lists. Any other token type is dropped
            // without an error.
            switch (i.getTokenType()) {
                case 12:
                    colorItems.addItem(i);
                    styleItems.addItem(i);
                    widthItems.addItem(i);
                    break;
                case 27: {
                    colorItems.addItem(i);
                    break;
                }
                case 35:
                {
                    // Lookup uses the invariant lowercase form, so "SOLID" is tried as "solid"
                    // against each table.
                    String lookup = StringHelper.toLowerInvariant(i.getStringValue());
                    if(colorKw.get(lookup) != null) colorItems.addItem(i);
                    if(styleKw.get(lookup) != null) styleItems.addItem(i);
                    if(widthKw.get(lookup) != null) widthItems.addItem(i);
                    break;
                }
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
                    widthItems.addItem(i);
                    break;
            }
        }

        // Filling empty lists with initial means all three longhands are always written; for
        // example "border-top: red" gives color red, with style and width both initial.
        if(colorItems.isEmpty()) colorItems.addItem(ComponentValues.createKeyword(null, "initial"));
        if(styleItems.isEmpty()) styleItems.addItem(ComponentValues.createKeyword(null, "initial"));
        if(widthItems.isEmpty()) widthItems.addItem(ComponentValues.createKeyword(null, "initial"));

        // The three writes run in color, style, width order, each with the same important flag.
        writeList(declarations, "border-top-color", colorItems, important);
        writeList(declarations, "border-top-style", styleItems, important);
        writeList(declarations, "border-top-width", widthItems, important);
    }
}
