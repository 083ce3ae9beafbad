package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IMediaQueryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

/**
 * Represents @media rule in CSS.
 */
public class MediaRule extends CssRule implements IMediaRule {
    private CssNodeCollection rules;
    private MediaQueryList mediaList;

    /**
     * Initializes a new instance of the {@link MediaRule} class.
     *
     * @param styleSheet The style sheet.
     * @param parent     The parent rule.
     */
    public MediaRule(StyleSheet styleSheet, ParentRule parent) {
        super(styleSheet, parent, KIND_MEDIA);
        rules = new CssNodeCollection(styleSheet);
        mediaList = new MediaQueryList();
    }

    /**
     * Gets the CSS text.
     *
     * @return A <see cref="String"></see> object containing the text.
     */
    @Override
    public String cssText() {
        // The doubled braces emit literal braces, so a list with media text "print" and one rule
        // gives "@media print { rule }"; an empty media list leaves a double space after "@media".
        return StringHelper.format("@media {0} {{ {1} }}", this.mediaList.getMediaText(), this.getRules());
    }

    /**
     * Sets the CSS text.
     *
     * @param value The <see cref="String"></see> to set.
     */
    @Override
    public void setCssText(String value) {
        // Rules in this block cannot be reparsed from text; callers must build them through
        // getRules and getMediaListImpl.
        throw new NotImplementedException();
    }

    /**
     * Gets list of media queries.
     */
    public IMediaQueryList getMediaListView() {
        // Both getters return the same live list, so edits through either view change this rule.
        return this.mediaList;
    }

    /**
     * Gets list of media queries.
     */
    public MediaQueryList getMediaListImpl() {
        return this.mediaList;
    }


    /**
     * Gets rules in the media block.
     */
    @Override
    public CssNodeList getRules() {
        return this.rules;
    }

    @Override
    public long compareOrder(String text, long min) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    @Override
    public IMediaQueryList getMediaList() {
        // Delegates so the interface view and the concrete list stay one object.
        return this.getMediaListImpl();
    }
}
