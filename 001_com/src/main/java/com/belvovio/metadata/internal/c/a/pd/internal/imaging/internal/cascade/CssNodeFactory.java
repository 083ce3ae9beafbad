package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

public class CssNodeFactory {
    /**
     * Creates a new instance of the rule factory.
     *
     * @return The new instance of the rule factory.
     */
    public static CssNodeFactory create() {
        return new CssNodeFactory();
    }

    /**
     * Creates a new instance of the given rule type.
     *
     * @param type       The type of the rule.
     * @param styleSheet The style sheet.
     * @param parent     The parent rule.
     * @return The new instance.
     */
    public ParentRule createNode(short type, StyleSheet styleSheet, ParentRule parent) {
        // Kind codes map to classes by this switch alone; KIND_VIEWPORT builds a CounterStyleRule,
        // KIND_IMPORT a CharsetRule, and KIND_CHARSET a CharsetRule2.
        switch(type) {
            case AbstractCssNode.KIND_STYLE:
                return new StyleRule(styleSheet, parent);

            case AbstractCssNode.KIND_VIEWPORT:
                return new CounterStyleRule(styleSheet, parent);

            case AbstractCssNode.KIND_MEDIA:
                return new MediaRule(styleSheet, parent);

            case AbstractCssNode.KIND_PAGE:
                return new PageRule(styleSheet, parent);

            case AbstractCssNode.KIND_FONT_FACE:
                return new FontFaceRule(styleSheet, parent);

            case AbstractCssNode.KIND_KEYFRAMES:
                return new KeyframesRule(styleSheet, parent);

            case AbstractCssNode.KIND_IMPORT:
                return new CharsetRule(styleSheet, parent);

            case AbstractCssNode.KIND_CHARSET:
                return new CharsetRule2(styleSheet, parent);

            // Unknown kinds return null, so callers must check before use.
            default:
                return null;
        }
    }

    /**
     * Creates a new instance of the style sheet rule.
     *
     * @param styleSheet The style sheet.
     * @param parent     The parent rule.
     * @return The new instance.
     */
    public IStyleRule createStyleRule(StyleSheet styleSheet, ParentRule parent) {
        return new StyleRule(styleSheet, parent);
    }
}
