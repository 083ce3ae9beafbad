package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

/**
 * Represents style rule detected in CSS.
 */
public class StyleRule extends CssRule implements IStyleRule {
    private SelectorList selectors;
    private DeclarationBlock style;

    /**
     * Initializes a new instance of the {@link StyleRule} class.
     *
     * @param styleSheet The style sheet.
     * @param parent     The parent.
     */
    public StyleRule(StyleSheet styleSheet, ParentRule parent) {
        super(styleSheet, parent, KIND_STYLE);

        this.selectors = new SelectorList(this);
        // The style block is bound to this rule as its parent.
        this.style = new CssDeclarations(this);
    }


    /**
     * Get or Set list of selectors of the style rule.
     */
    public SelectorList getSelectors() {
        return this.selectors;
    }

    public void setSelectors(SelectorList value) {
        // The replacement list is not rebound to this rule; its selectors keep whatever owner they
        // had.
        this.selectors = value;
    }

    /**
     * Gets the CSS text.
     *
     * @return A <see cref="String"></see> object containing the text.
     */
    @Override
    public String cssText() {
        // With selector "h1" and style "color: red" this gives "h1 { color: red }".
        return StringHelper.format("{0} {{ {1} }}", this.getSelectorText(), this.getStyle());
    }

    /**
     * Sets the CSS text.
     *
     * @param value The <see cref="String"></see> to set.
     */
    @Override
    public void setCssText(String value) {
        // Assigned text is treated as declarations only; the selectors are left unchanged.
        this.style.expandShorthand(value);
    }

    /**
     * Gets the selector text.
     */
    @Override
    public String getSelectorText() {
        return this.selectors.toString();
    }

    /**
     * Gets the style of this rule.
     */
    @Override
    public CssDeclarationBlock getStyle() {
        return this.style;
    }
}
