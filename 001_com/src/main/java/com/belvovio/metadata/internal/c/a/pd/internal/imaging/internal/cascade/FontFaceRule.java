/*
 * Represents a font-face at-rule whose descriptors are stored in one declaration block. toCssText
 * wraps the block's text, and each font getter reads one descriptor from that block. A getter maps
 * its property code to a number through the descriptor's index table and passes that number to the
 * block's getNameAt.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontFaceRuleBase;

public class FontFaceRule extends CssRule implements FontFaceRuleBase {
    /**
     * Created once per rule with this rule as owner, so getBlock returns the same block that
     * toCssText writes.
     */
    private final DeclarationBlock block = new CssDeclarations(this);

    public FontFaceRule(StyleSheet owner, ParentRule parent) {
        // Rule kind 5 is passed to the base rule.
        super(owner, parent, (short)5);
    }

    @Override
    public String toCssText() {
        return StringHelper.format("@font-face {{ {0} }}", new Object[]{this.block.toCssText()});
    }

    @Override
    public void setText(String value) {
        throw new NotImplementedException();
    }

    @Override
    public CssDeclarationBlock getBlock() {
        return this.block;
    }

    /**
     * Returns the value text of the font-family declaration, or null when the block has none. The
     * getters below work the same way for their own codes.
     */
    @Override
    public String getFontFamily() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontFamily));
    }

    @Override
    public String getFontStyle() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontStyle));
    }

    @Override
    public String getFontWeight() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontWeight));
    }

    @Override
    public String getFontVariant() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontVariant));
    }

    @Override
    public String getFontSrc() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontSrc));
    }

    @Override
    public String getFontFeature() {
        return this.block.getNameAt(getDescriptor().getIndexTable().indexOf(CodeType.FontFeature));
    }
}
