/*
 * Splits a column-rule shorthand value into its color, style and width longhands. writeProperty
 * fetches the keyword tables of three readers registered with the style resolver, walks the
 * components of the given token, and adds each component to one or more of three lists, chosen by
 * its token type or by keyword lookup. It then writes each list under its longhand name. The
 * resolver must hold readers for ColorKeywords and StyleKeywords that are NamedTypeReader
 * instances and one for WidthKeywords that is a CollectionTypeReader, or the casts throw
 * ClassCastException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

import java.util.Iterator;

public class ColumnRuleProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "column-rule";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColumnRule;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver styleResolver,
            CssDeclarationList declarationList, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken cssToken, boolean important) {
        // The tables are fetched from the resolver on every call rather than cached, so they
        // reflect whatever readers it holds at the time.
        KeywordMap colorKeywords = ((NamedTypeReader) styleResolver.getValueByNode(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColorKeywords)).getLookupTable();
        KeywordMap styleKeywords = ((NamedTypeReader) styleResolver.getValueByNode(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.StyleKeywords)).getLookupTable();
        KeywordMap widthKeywords = ((CollectionTypeReader) styleResolver.getValueByNode(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.WidthKeywords)).getLookupTable();
        ObjectList colorTokens = new ObjectList();
        ObjectList styleTokens = new ObjectList();
        ObjectList widthTokens = new ObjectList();
        // Sort each component of the shorthand into the color, style and width longhands
        Iterator iterator = ComponentValues.getComponents(cssToken).iterator();
        while (iterator.hasNext()) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken component = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken) iterator.next();
            switch (component.getType()) {
                // Type 12 components are not tied to one longhand, so each of the three lists
                // receives them.
                case 12:
                    colorTokens.addItem(component);
                    styleTokens.addItem(component);
                    widthTokens.addItem(component);
                    break;
                // Types 13 through 23 go only to the width list.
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
                    widthTokens.addItem(component);
                    break;
                // Type 27 goes only to the color list.
                case 27:
                    colorTokens.addItem(component);
                    break;
                case 35:
                    // Lowercasing makes the keyword match case-insensitive, since the tables are
                    // keyed in lowercase. The three checks are independent, so a word found in two
                    // tables lands in both lists. A component of any type not listed above is
                    // dropped from all three.
                    String keyword = StringHelper.toLowerInvariant(component.getText());
                    if (colorKeywords.get(keyword) != null) {
                        colorTokens.addItem(component);
                    }
                    if (styleKeywords.get(keyword) != null) {
                        styleTokens.addItem(component);
                    }
                    if (widthKeywords.get(keyword) != null) {
                        widthTokens.addItem(component);
                    }
                    break;
            }
        }
        // All three longhands are written, even when a list is empty, and each carries the same
        // important flag as the shorthand.
        writeList(declarationList, "column-rule-color", colorTokens, important);
        writeList(declarationList, "column-rule-style", styleTokens, important);
        writeList(declarationList, "column-rule-width", widthTokens, important);
    }
}
