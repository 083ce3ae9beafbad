/*
 * Expands the target shorthand into target-name, target-new and target-position declarations. It
 * looks up the three sub-property readers in the resolver by their CodeType kinds. Each component
 * token is then sorted into per-property lists by checking the keyword tables those readers
 * expose, and each list is written out. The class keeps no state of its own between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Iterator;

public class TargetProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase {

    @Override
    public java.lang.String getTypeName() {
        return "target";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.Target;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList declarations, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken token, boolean immediate) {
        // The resolver must already hold readers for all three kinds. Each reader is cast to
        // NamedTypeReader to reach its keyword table.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> targetName = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader) resolver.getValueByNode(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetName)).getLookupTable();
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> targetNew = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader) resolver.getValueByNode(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetNew)).getLookupTable();
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> targetPosition = ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader) resolver.getValueByNode(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetPosition)).getLookupTable();
        ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken> targetNameTokens = new ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken>();
        ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken> targetNewTokens = new ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken>();
        ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken> targetPositionTokens = new ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken>();
        // Component values are walked in source order, so each per-property list keeps the order
        // in which the tokens were written.
        Iterator<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken> tokens = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues.ofToken(token).iterator();
        while (tokens.hasNext()) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken t = tokens.next();
            switch (t.getType()) {
                // Tokens of type 35 are lowercased with invariant rules before lookup, so TAB
                // matches tab. A keyword found in no table is silently dropped.
                case 35:
                    // a keyword may belong to any of the three sub-properties
                    final String key = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.toLowerInvariant(t.getText());
                    // The three checks are independent rather than else-if, so a keyword present
                    // in several tables is added to each list. For "parent tab front" the lists
                    // become [parent], [tab] and [front].
                    if (targetName.get(key) != null)
                        targetNameTokens.addItem(t);
                    if (targetNew.get(key) != null)
                        targetNewTokens.addItem(t);
                    if (targetPosition.get(key) != null)
                        targetPositionTokens.addItem(t);
                    break;
                // Tokens of type 36 go to target-name with no table lookup. Tokens of any other
                // type match no case and are ignored.
                case 36:
                    targetNameTokens.addItem(t);
                    break;
            }
        }
        // All three lists are written in this fixed order on every call, even when a list is
        // empty, and immediate is passed through unchanged.
        writeList(declarations, "target-name", targetNameTokens, immediate);
        writeList(declarations, "target-new", targetNewTokens, immediate);
        writeList(declarations, "target-position", targetPositionTokens, immediate);
    }
}
