/*
 * Splits the list-style shorthand into list-style-type, list-style-position and list-style-image.
 * writeProperty borrows the keyword tables of the three longhand readers registered with the style
 * resolver. It sorts each component token into one or more per-longhand lists by token type and
 * supplies a none image when no token reached the image list. Each list is then handed to
 * writeList with the shorthand's importance flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssOtherPropertyBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class ListStyleProperty extends PropertyWriterBase {
    @Override
    public String getTypeName() {
        return "list-style";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.ListStyle;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver styleResolver, CssDeclarationList declarations, CssToken token, boolean isImportant) {
        // The casts require the resolver to hold readers of these classes for the three longhand
        // codes; any other registration fails here with a ClassCastException before any token is
        // examined.
        final KeywordMap<CssValue> typeLookup =
                ((NamedTypeReader) styleResolver.getValueByNode(CodeType.ListStyleType)).getLookupTable();
        final KeywordMap<CssValue> positionLookup =
                ((NamedTypeReader) styleResolver.getValueByNode(CodeType.ListStylePosition)).getLookupTable();
        final KeywordMap<CssValue> imageLookup =
                ((CssOtherPropertyBase) styleResolver.getValueByNode(CodeType.ListStyleImage)).getLookupTable();

        // Each longhand gets its own list, because one token can be copied into several of them.
        final ObjectList<CssToken> type = new ObjectList<CssToken>();
        final ObjectList<CssToken> position = new ObjectList<CssToken>();
        final ObjectList<CssToken> image = new ObjectList<CssToken>();

        // Component tokens whose type matches none of the cases below are dropped without error.
        for (final CssToken t : ComponentValues.getComponents(token)) {
            switch (t.getType()) {
                // goes to every longhand
                case 12:
                    type.addItem(t);
                    position.addItem(t);
                    image.addItem(t);
                    break;
                // keyword: each longhand takes it if its lookup table knows it
                case 35:
                    // Lower-casing with the invariant culture makes the lookup case-insensitive. A
                    // keyword known to more than one table is added to each, so one word can set
                    // two longhands at once. For example, a keyword found only in the position
                    // table lands in the position list alone.
                    final String keyword = StringHelper.toLowerInvariant(t.getValue());
                    if (typeLookup.get(keyword) != null) type.addItem(t);
                    if (positionLookup.get(keyword) != null) position.addItem(t);
                    if (imageLookup.get(keyword) != null) image.addItem(t);
                    break;
                // accepted by list-style-image only
                case 24:
                case 36:
                case 41:
                    image.addItem(t);
                    break;
            }
        }

        // Only the image list gets a default. The type and position lists can still reach
        // writeList empty.
        if (image.isEmpty()) {
            image.addItem(ComponentValues.createToken(null, "none"));
        }

        writeList(declarations, "list-style-type", type, isImportant);
        writeList(declarations, "list-style-position", position, isImportant);
        writeList(declarations, "list-style-image", image, isImportant);
    }
}
