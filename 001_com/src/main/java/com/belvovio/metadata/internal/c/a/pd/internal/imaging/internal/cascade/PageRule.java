package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

/**
 * Represents @page rule detected in CSS.
 */
public class PageRule extends CssRule implements IPageRule {
    private SelectorList selectors;
    private CssDeclarations style;

    /**
     * Initializes a new instance of the {@link PageRule} class.
     *
     * @param styleSheet The style sheet.
     * @param parent     The parent.
     */
    public PageRule(StyleSheet styleSheet, ParentRule parent) {
        super(styleSheet, parent, KIND_PAGE);

        this.selectors = new SelectorList(this);
        this.style = new CssDeclarations(this);
    }

    /**
     * Gets the CSS text.
     *
     * @return A <see cref="String"></see> object containing the text.
     */
    @Override
    public String cssText() {
        // With no selectors and an empty style this yields "@page {}", with no spaces inside the
        // braces, unlike StyleRule.
        return StringHelper.format("{0} {{{1}}}", this.getSelectorText(), this.getStyle());
    }

    /**
     * Sets the CSS text.
     *
     * @param value The <see cref="String"></see> to set.
     */
    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the selector text.
     */
    @Override
    public String getSelectorText() {
        // An empty selector list gives bare "@page"; otherwise selectors follow one space after
        // it, for example "@page :first".
        if (this.selectors.getCount() == 0L) {
            return "@page";
        }

        return StringHelper.format("{0} {1}", "@page", this.selectors);
    }

    /**
     * Sets the selector text.
     */
    @Override
    public void setSelectorText(String value) {
        // Selector text is read-only here; add selectors through getSelectors instead.
        throw new NotImplementedException();
    }

    /**
     * Gets the style of this rule.
     */
    @Override
    public CssDeclarationBlock getStyle() {
        return this.style;
    }

    public SelectorList getSelectors() {
        return this.selectors;
    }
}
