/*
 * A style rule node, created with node kind 1, that pairs a selector with a rule body, and the
 * constructor builds both with a back reference to this rule. The selector text is the selector's
 * string form, and setBodyText hands new text straight to the body block.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

public class StyleRule extends StyleNode implements com.belvovio.metadata.internal.c.a.s.internal.cssom.SelectorRule {

    public StyleRule(StyleContext context, com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleBase baseRule) {
        super(context, baseRule, (short) 1);
        selector = new RuleSelector(this);
        body = new RuleBody(this);
    }

    private RuleSelector selector;

    public final RuleSelector getSelector() {
        return selector;
    }

    @Override
    public String toDebugString() {
        // Doubled braces are literal braces in the pattern, so a rule with selector "p" prints as
        // "p { ", then the body's string form, then " }".
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.format("{0} {{ {1} }}", new Object[]{getSelectorText(), getBody()});
    }

    @Override
    public void setBodyText(String body) {
        this.body.setText(body);
    }

    @Override
    public final String getSelectorText() {
        return selector.toString();
    }

    private RuleBlock body;

    @Override
    public final com.belvovio.metadata.internal.c.a.s.internal.cssom.CssComputedStyle getBody() {
        return body;
    }
}
