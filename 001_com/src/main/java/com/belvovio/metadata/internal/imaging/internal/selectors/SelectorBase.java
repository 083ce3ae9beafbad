/*
 * Common base for simple selectors. It holds the kind codes 0 to 13 and the rule the selector
 * belongs to. Subclasses report these kinds, for example IdSelector reports 5 and ClassSelector
 * reports 9.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;

public abstract class SelectorBase implements Combinator {
    public static final short SELECTOR_KIND_0 = 0;
    public static final short SELECTOR_KIND_1 = 1;
    public static final short SELECTOR_KIND_2 = 2;
    public static final short SELECTOR_KIND_3 = 3;
    public static final short SELECTOR_KIND_4 = 4;
    public static final short SELECTOR_KIND_5 = 5;
    public static final short SELECTOR_KIND_6 = 6;
    public static final short SELECTOR_KIND_7 = 7;
    public static final short SELECTOR_KIND_8 = 8;
    public static final short SELECTOR_KIND_9 = 9;
    public static final short SELECTOR_KIND_10 = 10;
    public static final short SELECTOR_KIND_11 = 11;
    public static final short SELECTOR_KIND_12 = 12;
    public static final short SELECTOR_KIND_13 = 13;

    /**
     * Null until setStyleSheet is called. CompoundSelector2.setOwner and NotSelector.setStyleSheet
     * set it, and ClassSelector.matches dereferences it, so matching a class selector before the
     * rule is assigned fails there.
     */
    private CssRule styleSheet;

    protected CssRule getStyleSheet() {
        return this.styleSheet;
    }
    public void setStyleSheet(CssRule value) {
        this.styleSheet = value;
    }
}
