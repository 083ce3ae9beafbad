/*
 * Represents an import at-rule that holds a URL, a media rule and a media query list created
 * together with the rule. toCssText writes only the URL; the media rule and the list are reached
 * through their getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ImportRuleBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;

public class ImportRule extends CssRule implements ImportRuleBase {
    private String url;
    private StyleRule media;
    private MediaQueryList ruleList = new MediaQueryList();

    public ImportRule(StyleSheet owner, ParentRule parent) {
        // Rule kind 3 is passed to the base rule.
        super(owner, parent, (short)3);
    }

    @Override
    public String toCssText() {
        return StringHelper.format("@import url({0});", new Object[]{this.url});
    }

    @Override
    public void setText(String value) {
        throw new NotImplementedException();
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * getRules and getRulesRef return the same list object, so a change made through one is seen
     * through the other.
     */
    public CssRuleList getRules() {
        return this.getRuleList();
    }

    public MediaQueryList getRuleList() {
        return ruleList;
    }

    @Override
    public StyleRule getMedia() {
        return this.media;
    }

    public void setMedia(StyleRule value) {
        this.media = value;
    }

    @Override
    public CssRuleList getRulesRef() {
        return this.getRuleList();
    }
}
