/*
 * Expands the text-decoration shorthand into its three longhands. It sorts each component token
 * into a color, style or line list. Color, style and line are written in that order with the
 * shared important flag. Words are classified using the keyword tables of the longhand readers
 * registered with the resolver, so those readers must be resolvable before this runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Iterator;

public class TextDecorationShorthand extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "text-decoration";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextDecoration;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken reader, boolean important) {
        // Each reader registered for these three codes must be a NamedTypeReader, or the cast
        // throws. Only their keyword tables are used, and only to classify words.
        KeywordMap<?> lookupColor = ((NamedTypeReader) resolver.getValueByNode(CodeType.TextDecorationColor)).getLookupTable();
        KeywordMap<?> lookupStyle = ((NamedTypeReader) resolver.getValueByNode(CodeType.TextDecorationStyle)).getLookupTable();
        KeywordMap<?> lookupLine = ((NamedTypeReader) resolver.getValueByNode(CodeType.TextDecorationLine)).getLookupTable();
        ObjectList<CssToken> color = new ObjectList<CssToken>();
        ObjectList<CssToken> style = new ObjectList<CssToken>();
        ObjectList<CssToken> line = new ObjectList<CssToken>();

        Iterator iterator = ComponentValues.toList(reader).iterator();
        while (iterator.hasNext()) {
            CssToken component = (CssToken) iterator.next();
            // A component whose type matches none of the three cases below is skipped and reaches
            // no list.
            switch (component.getType()) {
                case 27:
                    color.addItem(component);
                    continue;

                case 35: {
                    // Lowercasing makes the lookup case-insensitive. Tables are tried in the order
                    // color, style, line, so a word found in several goes to the first. A word
                    // found in none aborts the whole shorthand through unsupported.
                    String text = StringHelper.toLowerInvariant(component.getText());
                    if (lookupColor.get(text) != null) {
                        color.addItem(component);
                    } else if (lookupStyle.get(text) != null) {
                        style.addItem(component);
                    } else if (lookupLine.get(text) != null) {
                        line.addItem(component);
                    } else throw unsupported(text);
                    continue;
                }

                // A component of this type is copied into all three lists, so each longhand
                // receives the same token.
                case 12: {
                    color.addItem(component);
                    style.addItem(component);
                    line.addItem(component);
                    continue;
                }
            }
        }

        // Lists are written only after every component is sorted. For example, given one word
        // known only to the style table and one known only to the line table, the color list stays
        // empty and style and line each hold one token.
        writeList(list, "text-decoration-color", color, important);
        writeList(list, "text-decoration-style", style, important);
        writeList(list, "text-decoration-line", line, important);
    }
}
