package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleSheet;

/**
 * Creates style rules.
 */
public class StyleRuleFactory
{
    /**
     * Creates a style sheet rule.
     *
     * @param href       Href to be used for style sheet
     * @param mediaQuery Media query; not used
     * @return New style sheet
     */
    public StyleRule createStyleRule(String href, String mediaQuery)
    {
        // The media query argument is ignored; only the href reaches the new sheet, which is
        // returned as the rule.
        StyleSheet sheet = new StyleSheet();
        sheet.setHref(href);
        return sheet;
    }
}
