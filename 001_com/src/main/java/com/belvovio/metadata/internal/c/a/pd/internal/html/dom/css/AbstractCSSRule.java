/*
 * Base for CSS rule objects: it holds the owning style sheet, the enclosing rule and a short type
 * code, while subclasses supply the rule's CSS text. Equality and hashing are built only from that
 * type code and the text returned by getCSSText, so two rules from different sheets or parents can
 * still compare equal. The constructor casts the given sheet to CssStyleSheet, so callers must
 * pass that implementation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ShortHelper;

public abstract class AbstractCSSRule extends DOMObject implements ICSSRule {
    public static final short UNKNOWN_RULE = 0;
    public static final short STYLE_RULE = 1;
    public static final short CHARSET_RULE = 2;
    public static final short IMPORT_RULE = 3;
    public static final short MEDIA_RULE = 4;
    public static final short FONT_FACE_RULE = 5;
    public static final short PAGE_RULE = 6;
    /**
     * Codes do not follow declaration order: KEYFRAMES_RULE and KEYFRAME_RULE take 7 and 8,
     * MARGIN_RULE and COUNTER_STYLE_RULE take 9 and 11, and no constant here takes 10.
     */
    public static final short MARGIN_RULE = 9;
    public static final short COUNTER_STYLE_RULE = 11;
    public static final short KEYFRAMES_RULE = 7;
    public static final short KEYFRAME_RULE = 8;

    private final CssStyleSheet styleSheet;
    private final ICSSRule parentRule;
    private final short type;

    protected AbstractCSSRule(ICSSStyleSheet styleSheet, ICSSRule parentRule, short type) {
        // The cast fails at construction for any ICSSStyleSheet that is not a CssStyleSheet.
        this.styleSheet = (CssStyleSheet) styleSheet;
        this.parentRule = parentRule;
        this.type = type;
    }

    public static boolean isEqual(AbstractCSSRule value1, AbstractCSSRule value2) {
        return ObjectUtils.areEqual(value1, value2);
    }

    public static boolean isNotEqual(AbstractCSSRule value1, AbstractCSSRule value2) {
        return !ObjectUtils.areEqual(value1, value2);
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    abstract public String getCSSText();

    @Override
    public abstract void setCSSText(String cssText);

    /**
     * Returns the same object as getParentStyleSheet, typed as the concrete sheet for callers
     * inside the package.
     */
    public CssStyleSheet getStyleSheet() {
        return styleSheet;
    }

    @Override
    public ICSSStyleSheet getParentStyleSheet() {
        return styleSheet;
    }

    @Override
    public ICSSRule getParentRule() {
        return parentRule;
    }

    protected boolean isContentEqual(AbstractCSSRule other) {
        // Protected so subclasses can widen the comparison; the base version needs both texts
        // equal and the type codes equal.
        return ObjectUtils.areEqual(getCSSText(), other.getCSSText()) && type == other.type;
    }

    @Override
    public int hashCode() {
        String cssText = getCSSText();
        // Uses the same two inputs as equals, so equal rules hash alike; a null text contributes
        // 0, e.g. a type-1 rule with null text hashes to just the hash of 1.
        return ((cssText != null ? cssText.hashCode() : 0) * 397) ^ ShortHelper.getHashCode(type);
    }

    @Override
    public boolean equals(Object obj) {
        final AbstractCSSRule other = ValueConverter.castTo(obj, AbstractCSSRule.class);
        // A null from castTo makes the comparison unequal, so isContentEqual is never given a
        // null.
        if (other == null) {
            return false;
        }
        if(ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Checking the cheap type code first avoids calling getCSSText, which subclasses compute,
        // when the kinds already differ.
        if (other.getType() != this.getType()) {
            return false;
        }
        return isContentEqual(other);
    }
}
