/*
 * Parses and resolves text-align as an array-type keyword property whose default is left.
 * readValue maps initial to that default, and the static table gives the accepted words.
 * resolveValue runs two passes over the entry at index. On a computed entry, the first pass can
 * turn a centered block with no margins into auto margins. The second pass swaps left and right
 * under rtl direction and fills in left where nothing else applies. Because the first pass writes
 * margins into the block it is given, the caller's declarations change as a side effect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssValueWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextAlign extends NamedTypeReader {
    /**
     * One table is shared by every instance and filled once by the static block. getLookupTable
     * hands this same table to the parent reader for parsing.
     */
    private static KeywordMap<CssValue> alignValues = new KeywordMap<CssValue>();

    @Override
    public String getTypeName() {
        return "text-align";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextAlign;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.left;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return alignValues;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String name, CssDeclarationBlock block, CssValue value, int index) {
        // The centering rewrite applies only to a computed entry. The context must be a
        // ContainerNode here, or the cast throws.
        if (block.isComputed(index)) {
            CssContext ctx = StyleResolver.resolveContext((ContainerNode) context);
            if (ctx != null) {
                CssDeclarationBlock decls = ctx.getDeclarations(null);
                // Both tests compare by identity: the resolved context must declare display block
                // and text-align center.
                if (decls != null &&
                        decls.getValue(resolver.getIndexByNode(CodeType.Display)) == CssValues.Colors.block &&
                        decls.getValue(resolver.getIndexByNode(CodeType.TextAlign)) == CssValues.Colors.center) {
                    int marginLeft = resolver.getIndexByNode(CodeType.MarginLeft);
                    int marginRight = resolver.getIndexByNode(CodeType.MarginRight);

                    // A centered block without explicit margins is centered through auto margins instead
                    if (block.getValue(marginLeft) == null && block.getValue(marginRight) == null) {
                        value = CssValues.Colors.left;

                        // These calls write into the block passed in, so the auto margins persist
                        // in the caller's declarations. Because value was reset to left, the
                        // direction step below sees left.
                        block.setValue(marginLeft, CssValues.Colors.auto);
                        block.setValue(marginRight, CssValues.Colors.auto);
                    }
                }
            }
        }
        // The second pass handles a value that is null, wrapped or computed. Direction is resolved
        // through the same resolver and name.
        if (value == null || TypeCast.isInstanceOf(value, CssValueWrapper.class) || block.isComputed(index)) {
            CssValue direction = resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.Direction));
            // Under rtl, left and right trade places, so left becomes right. Any other value, null
            // included, matches neither branch and is returned unchanged by the final return.
            if (direction == CssValues.Colors.rtl) {
                if (value == CssValues.Colors.left) {
                    return CssValues.Colors.right;
                } else if (value == CssValues.Colors.right) {
                    return CssValues.Colors.left;
                }
            } else if (block.isComputed(index) && value != null) {
                return value;
            } else return CssValues.Colors.left;
        }
        return value;
    }

    @Override
    public CssValue readValue(CssToken reader, StyleResolver resolver) {
        CssValue value = super.readValue(reader, resolver);
        // initial is replaced with getDefaultValue, so it reads as left.
        if (value == CssValues.Colors.initial) {
            return getDefaultValue();
        }
        return value;
    }

    static {
        alignValues.add("left", CssValues.Colors.left);
        alignValues.add("right", CssValues.Colors.right);
        alignValues.add("center", CssValues.Colors.center);
        alignValues.add("justify", CssValues.Colors.justify);
        // middle is an alias and parses to the same center constant.
        alignValues.add("middle", CssValues.Colors.center);
    }
}
